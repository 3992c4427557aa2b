/*
 * Turns the touch-sensing configuration held in the module's model into a list of FreeMarker files
 * to generate and into the data map those templates read. getItems checks that sensors exist and
 * that validation raises no WARNING or SEVERE alert. It then picks template names from the ADC
 * type and the enabled features and wraps each in a FreeMarkerFile that shares one
 * BasicTouchLibraryModelAdaptor. During rendering that adaptor's addModel builds nested maps under
 * the keys pic and mtouch, reading device data through ServiceFactory and sensor data through the
 * mTouchGeneratedSensor and mTouchGeneratedScanGroup wrappers. getItems fills the controller and
 * model fields that the adaptor reads, so it must run before any template renders.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.controller;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.FreeMarkerFile;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.generation.TokenStoreModelAdaptor;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButton;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButtonCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface.HostInterfaceTableRow;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.proximity.TouchProximity;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.proximity.TouchProximityCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.slider.TouchSlider;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.slider.TouchSliderCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.surface.TouchSurface;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.surface.TouchSurfaceCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds the list of mTouch files to generate and the data model used by the FTL templates.
 */


public class MTouchGenerator {
    
    /**
     * Owning module; it supplies the controller and the ADC type string that steers both the
     * template choice and the model building.
     */
    private MTouch module;
    /**
     * Assigned at the start of each getItems call, before any early return; the inner adaptor
     * reads it, so it stays null until getItems has run once.
     */
    private MTouchController controller;
    /**
     * Taken from the controller in getItems and shared with every inner class; all feature flags
     * and collections read during model building come from here.
     */
    private MTouchModel model;

    /**
     * Stores only the module; controller and model stay null until getItems fetches them.
     */
    protected MTouchGenerator(MTouch module) {
        this.module = module;
    }

    /**
     * This class contains all file constants required for generating ftl files
     */
    public class MTouchTemplate {

        /**
         * Values for the isInMtouchFolder argument: true places the output under /mtouch, false at
         * the top level of the generated output.
         */
        public static final boolean IN_MTOUCH_FOLDER = true;
        public static final boolean IN_MCC_FOLDER = false;
        private static final String MTOUCH_FOLDER = "/mtouch";
        private static final String TEMPLATE_FOLDER = "/resources/mTouchTemplates/";
        private static final String TEMPLATE_EXT = ".ftl";

        /**
         * Template base name without folder or .ftl extension; dest is the generated file name,
         * which differs from it only when several template variants produce one output name, such
         * as the ones that all produce mtouch.c.
         */
        private String file;
        private String dest;
        private boolean isInMtouchFolder;

        /**
         * Generic constructor for files
         * @param file the freemarker file for the template
         * @param dest the name of the file when generated
         * @param isInMtouchFolder if true, file exists in /mtouch folder, if false is placed in top level
         */
        MTouchTemplate(String file, String dest, boolean isInMtouchFolder) {
            this.file = file;
            this.dest = dest;
            this.isInMtouchFolder = isInMtouchFolder;
        }

        /**
         * Helper to be used if a file needs to be renamed when generated.
         * This usually means multiple templates produce the same file name with different implementations
         *
         * @param file the freemarker file for the template
         * @param dest the name of the file when generated
         */
        MTouchTemplate(String file, String dest) {
            this(file, dest, IN_MTOUCH_FOLDER);
        }

        /**
         * Helper to be used if a file isn't in mtouch folder
         *
         * @param file the freemarker file for the template
         * @param isInMtouchFolder if true, file exists in /mtouch folder, if false is placed in top level
         */
        MTouchTemplate(String file, boolean isInMtouchFolder) {
            this(file, file, isInMtouchFolder);
        }

        /**
         * Helper to be used if a file keeps its name and will always be generated in mtouch folder
         *
         * @param file the freemarker file for the template
         */
        MTouchTemplate(String file) {
            this(file, file, IN_MTOUCH_FOLDER);
        }

        /**
         * Joins the template folder, the base name and the extension, so "mtouch.h" resolves to
         * "/resources/mTouchTemplates/mtouch.h.ftl".
         */
        public String getTemplate() {
            return TEMPLATE_FOLDER + file + TEMPLATE_EXT;
        }

        public String getDestFolder() {
            return isInMtouchFolder ? MTOUCH_FOLDER : "";
        }

        public String getDestFile() {
            return dest;
        }
    }

    /**
     * Returns one FreeMarkerFile per chosen template, or an empty list when there are no sensors
     * or validation reports a WARNING or SEVERE alert. Each call also refreshes the controller and
     * model fields that the adaptor reads while rendering.
     */
    public Collection<IGeneratable> getItems() {
        /* Keep controller and model for use by the adaptor */
        controller = module.getController();
        model = controller.getModel();

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        List<MTouchTemplate> templates = new ArrayList<>();
        // One adaptor instance is passed to every file created below, so all templates of a run
        // share it and the fields it reads.
        BasicTouchLibraryModelAdaptor adaptor = new BasicTouchLibraryModelAdaptor();

        /* if no sensors are added, nothing to generate */
        if (model.getSensorList().isEmpty()) {
            return Collections.emptyList();
        }
        
        /* Check for validation errors */
        List<ANotification> alerts = controller.validate(null);
        if (!alerts.isEmpty()) {
            for (ANotification alert : alerts) {
                // One blocking alert is enough: the loop returns the empty list at the first match
                // without looking at the rest.
                if (alert.propertyType().getValue().equals("WARNING") || alert.propertyType().getValue().equals("SEVERE")) {                
                    return Collections.emptyList();
                }
            }
        }

        // These three headers are added for every configuration that reaches this point; the
        // source files below vary with the ADC type.
        templates.add(new MTouchTemplate("mtouch.h"));
        templates.add(new MTouchTemplate("mtouch_config.h"));
        templates.add(new MTouchTemplate("mtouch_sensor.h"));

        String adcType = module.getADCType();
        // Each ADC type maps to one mtouch_sensor.c and one mtouch.c variant: normal_ADC uses the
        // softwareCVD sensor source, the three ADCC-style types share the ADCC sources, and
        // dual_ADC uses its own sensor source with the nonADCC mtouch.c. An ADC type matching no
        // case adds neither file.
        switch (adcType) {
            case "normal_ADC":
                templates.add(new MTouchTemplate("mtouch_sensor(softwareCVD).c", "mtouch_sensor.c"));
                templates.add(new MTouchTemplate("mtouch(nonADCC).c", "mtouch.c"));
                break;
            case "ADCC_12bit":
            case "ADC3_12bit":
            case "ADCC":
                templates.add(new MTouchTemplate("mtouch_sensor(ADCC).c", "mtouch_sensor.c"));
                templates.add(new MTouchTemplate("mtouch(ADCC).c", "mtouch.c"));
                break;
            case "dual_ADC":
                templates.add(new MTouchTemplate("mtouch_sensor(dual ADC).c", "mtouch_sensor.c"));
                templates.add(new MTouchTemplate("mtouch(nonADCC).c", "mtouch.c"));
                break;
        }

        // Random-number files are added only when AFA is off and the ADC type is none of ADCC,
        // ADCC_12bit or ADC3_12bit; normal_ADC or dual_ADC with AFA off gets them, while ADCC
        // never does.
        if (!model.afa_on_off.getValue() && !adcType.equals("ADCC") && !adcType.equals("ADCC_12bit") && !adcType.equals("ADC3_12bit")) {
            templates.add(new MTouchTemplate("mtouch_random.h"));
            templates.add(new MTouchTemplate("mtouch_random.c"));
        }

        /* Only add the base sensor CVD library if a single ADC is selected and there are sensors*/
        if (adcType.equals("normal_ADC") && !model.getSensorCollection().getChildren().isEmpty()) {
            // The scan header and its renamed source are added together, so a normal_ADC build
            // with sensors gets both mtouch_sensor_scan.h and mtouch_sensor_scan.c.
            templates.add(new MTouchTemplate("mtouch_sensor_scan.h"));
            templates.add(new MTouchTemplate("mtouch_sensor_scan_cvd_pic16f1.c", "mtouch_sensor_scan.c"));
        }

        // Each touch feature adds its header and source pair only when its collection has
        // children, so an unused feature produces no files.
        if (!model.getButtonCollection().getChildren().isEmpty()) {
            templates.add(new MTouchTemplate("mtouch_button.h"));
            templates.add(new MTouchTemplate("mtouch_button.c"));
        }

        if (!model.getProximityCollection().getChildren().isEmpty()) {
            templates.add(new MTouchTemplate("mtouch_proximity.h"));
            templates.add(new MTouchTemplate("mtouch_proximity.c"));
        }

        if (!model.getSliderCollection().getChildren().isEmpty()) {
            templates.add(new MTouchTemplate("mtouch_slider.h"));
            templates.add(new MTouchTemplate("mtouch_slider.c"));
        }

        // Surface files depend on isSurfaceAvailable rather than on the child list, and gesture
        // files are nested inside that check, so gesture files are never generated without surface
        // files.
        if (model.getSurfaceCollection().isSurfaceAvailable()) {
            templates.add(new MTouchTemplate("mtouch_surface.h"));
            templates.add(new MTouchTemplate("mtouch_surface.c"));

            if (model.getSurfaceCollection().isGestureEnabled()) {
                templates.add(new MTouchTemplate("mtouch_gesture.h"));
                templates.add(new MTouchTemplate("mtouch_gesture.c"));
            }
        }

        // Debug output takes exactly one of two file sets. A method matching DEBUG_DATAVISUALIZER
        // gets the streamer sources plus three support files under their own names. Any other
        // method gets the 2D memory and comm sources. The adaptor makes the same choice when
        // adding dataStreamer or surfaceUtility to the model.
        if (model.dataDebug_on_off.getValue().equals(true)) {

            if (model.getDataDebugMethod().matches(MTouchModel.DEBUG_DATAVISUALIZER.get())) {
                templates.add(new MTouchTemplate("mtouch_datastreamer.h"));
                templates.add(new MTouchTemplate("mtouch_datastreamer.c"));
                // These three support files use the one-argument constructor, so their output name
                // equals the template name and they land in /mtouch.
                templates.add(new MTouchTemplate("03EB00000000000000AA5501.ds"));
                templates.add(new MTouchTemplate("03EB00000000000000AA5501.db"));
                templates.add(new MTouchTemplate("03EB00000000000000AA5501.sc"));
            } 
            else {
                templates.add(new MTouchTemplate("mtouch_memory_2D.h"));
                templates.add(new MTouchTemplate("mtouch_memory_2D.c"));
                templates.add(new MTouchTemplate("mtouch_comm.h"));
                templates.add(new MTouchTemplate("mtouch_comm.c"));
            }
        }

        // The API example source is added for every configuration that passes the checks above.
        templates.add(new MTouchTemplate("mtouch_api_example.c"));

        // Host-interface memory files follow the same flag that makes addModel add the
        // hostInterfaceComms map.
        if (model.hostInterface_on_off.getValue().equals(true)) {
            templates.add(new MTouchTemplate("mtouch_memory.c"));
            templates.add(new MTouchTemplate("mtouch_memory.h"));
        }

        // BIST files follow the same flag that makes the sensor model carry bist set to "True".
        if (model.BISTEnable.getValue().equals(true)) {
            templates.add(new MTouchTemplate("mtouch_bist.c"));
            templates.add(new MTouchTemplate("mtouch_bist.h"));
        }

        // Templates are wrapped in the order they were added; each FreeMarkerFile gets the
        // resolved template path, the destination folder and name, and the shared adaptor.
        for (MTouchTemplate template : templates) {
            listOfFilesToGenerate.add(new FreeMarkerFile(this, template.getTemplate(), template.getDestFolder(),
                                                                                       template.getDestFile(),
                                                                                       adaptor));
        }

        return listOfFilesToGenerate;
    }

    /**
     * This class contains all the methods required to access mTouch pin data required by generator
     */
    public static class mTouchGeneratedPin {
        /**
         * replaceFirst keeps only the captured letter when the name has the form R, a capital
         * letter and digits: "RB4" gives "B" and "RA10" gives "A". A name that does not contain
         * the pattern is returned unchanged.
         */
        public static String getPort(String pinName) {
            return pinName.replaceFirst("R([A-Z])\\d+", "$1");
        }

        /**
         * Same pattern but keeps the digits: "RB4" gives "4" and "RC12" gives "12".
         */
        public static String getPin(String pinName) {
            return pinName.replaceFirst("R[A-Z](\\d+)", "$1");
        }
    }

    /**
     * This class contains all the methods required to access mTouch Sensor data required by generator
     */
    public class mTouchGeneratedSensor {
        /**
         * Wrapped sensor; every data getter delegates to it. Scan groups represent an empty ADC
         * slot by wrapping a bare TouchSensor named dummy.
         */
        TouchSensor sensor;
        /**
         * Set only by createGeneratedSensors when a single sensor ends up referencing itself;
         * createSensorModel then emits the self reference type instead of the IO one.
         */
        public boolean selfReference = false;
        /**
         * Neighbouring sensor used as the measurement reference. createGeneratedSensors links each
         * sensor to the one before it and the first to the last, forming a ring; wrappers made
         * elsewhere, such as dummy ones, keep it null.
         */
        public mTouchGeneratedSensor reference;

        public mTouchGeneratedSensor(TouchSensor sensor) {
            this.sensor = sensor;
        }

        public mTouchGeneratedSensor getReference() {
            return reference;
        }

        /**
         * Builds a C expression for ADCON0 from the device's ADC group: the CHS option value for
         * this sensor's analog name is shifted left by two and OR'd with the ADON enabled value.
         * With option values 5 and 1 the text is "( 5<<2 | 1 )". Used for normal_ADC sensors and
         * their references.
         */
        public String getADCON0() {
            PeripheralModuleDescription ADC = ServiceFactory.getProjectService().getProject().getDevice().get().getGroup("ADC");
            String adcon0_adon = ADC.getSetting("ADON").getOptionByAlias("enabled").getValue();
            String adcon0_chs = ADC.getSettingByAlias("CHS").getOptionByAlias(getAnalogName()).getValue();

            return "( " + adcon0_chs + "<<2 | " + adcon0_adon + " )";
        }

        /**
         * Dual-ADC variant in the same "( chs<<2 | adon )" form. The channel setting comes from
         * getADCIndex: CHS1 for Common and ADC1, CHS2 for ADC2. An index of "error" yields "0x00".
         */
        public String getADxCON0() {
            PeripheralModuleDescription ADC = ServiceFactory.getProjectService().getProject().getDevice().get().getGroup("ADC");
            String adcon0_adon = ADC.getSetting("ADON").getOptionByAlias("enabled").getValue();

            /* Common channels use the ADC1 channel selection */
            switch (getADCIndex()) {
                case "Common":
                    String adcon0_chs = ADC.getSettingByAlias("CHS1").getOptionByAlias(getAnalogName()).getValue();

                    return "( " + adcon0_chs + "<<2 | " + adcon0_adon + " )";
                case "ADC1":
                    String ad1con0_chs = ADC.getSettingByAlias("CHS1").getOptionByAlias(getAnalogName()).getValue();

                    return "( " + ad1con0_chs + "<<2 | " + adcon0_adon + " )";
                case "ADC2":
                    String ad2con0_chs = ADC.getSettingByAlias("CHS2").getOptionByAlias(getAnalogName()).getValue();

                    return "( " + ad2con0_chs + "<<2 | " + adcon0_adon + " )";
                default:
                    return "0x00";
            }

        }

        /**
         * Decides which converter serves this sensor by matching the analog name: AN1x or AN3x
         * (for example AN13 or AN31) is ADC1, and AN2x or AN4x is ADC2. AN0, AN1 and AN2 are
         * shared, so they return Common with no secondary channel, or else follow the first listed
         * secondary channel: "AN0" with "AN21,AN22" gives ADC2. Anything else, such as AN5, gives
         * "error".
         */
        public String getADCIndex() {
            // matches() tests the whole string and \d+ needs at least one digit, so "AN1" itself
            // matches neither pattern while "AN10" and "AN105" match the ADC1 pattern.
            String ADC1_PATTERN = "AN1\\d+|AN3\\d+";
            String ADC2_PATTERN = "AN2\\d+|AN4\\d+";

            /* AN0, AN1 and AN2 are shared by ADC1 and ADC2 */
            if (getAnalogName().equals("AN0") || getAnalogName().equals("AN1") || getAnalogName().equals("AN2")) {
                /* No secondary signal input is selected, so the sensor stays Common. */
                if (getSecondaryChannels().equals("")) {
                    return "Common";
                } else {
                    // When the first secondary channel fits neither pattern, no branch returns
                    // here and control falls through to the checks below, which give "error" for
                    // AN0 to AN2.
                    if (getSecondaryChannels().split(",")[0].matches(ADC1_PATTERN))
                        return "ADC1";
                    else if (getSecondaryChannels().split(",")[0].matches(ADC2_PATTERN))
                        return "ADC2";
                }
            }

            if (getAnalogName().matches(ADC1_PATTERN)) {
                return "ADC1";
            } else if (getAnalogName().matches(ADC2_PATTERN)) {
                return "ADC2";
            } else {
                return "error";
            }
        }

        /**
         * Uses the last four characters of the comma-separated secondary channel string, so
         * "AN11,AN23" is judged by "AN23" and gives ADC2. createSensorModel calls it only for
         * non-empty strings, and it expects the last entry to be four characters long.
         */
        public String getADCIndexBySecondaryChannel() {
            String ADC1_PATTERN = "AN1\\d+|AN3\\d+";
            String ADC2_PATTERN = "AN2\\d+|AN4\\d+";

            String lastSecondaryChannel = getSecondaryChannels();
            // always use the last secondary channel to decide which ADC.
            lastSecondaryChannel = lastSecondaryChannel.substring(lastSecondaryChannel.length() - 4);
            if (lastSecondaryChannel.matches(ADC1_PATTERN)) {
                return "ADC1";
            } else if (lastSecondaryChannel.matches(ADC2_PATTERN)) {
                return "ADC2";
            } else {
                return "error";
            }
        }

        /**
         * Reads the ADCC group for ADCC and ADCC_12bit and the ADC with Computation and Context
         * group otherwise. It then looks up this sensor's analog name under the CHS setting, or
         * under ADCHS when CHS is absent. The result is an empty string when the group has neither
         * setting.
         */
        public String getADPCH() {

            PeripheralModuleDescription ADC;
            if(module.getADCType().equals("ADCC") || module.getADCType().equals("ADCC_12bit")){
                ADC = ServiceFactory.getProjectService().getProject().getDevice().get().getGroup("ADCC");
            }
            else {
                ADC = ServiceFactory.getProjectService().getProject().getDevice().get().getGroup("ADC with Computation and Context");
            }
            
            String adpch_chs;
            if(ADC.getSettingByAlias("CHS") != null)
                adpch_chs = ADC.getSettingByAlias("CHS").getOptionByAlias(getAnalogName()).getValue();
            else if(ADC.getSettingByAlias("ADCHS") != null)
                adpch_chs = ADC.getSettingByAlias("ADCHS").getOptionByAlias(getAnalogName()).getValue();
            else
                adpch_chs = "";
            return adpch_chs;
        }

        public String getSecondaryChannels() {
            return sensor.getSecondaryChannel();
        }

        public String getAnalogName() {
            return sensor.getAnalogName();
        }

        public String getName() {
            return sensor.getName();
        }

        public String getPinName() {
            return sensor.getPinName();
        }

        /**
         * Port letter and pin number come from the sensor's pin name through mTouchGeneratedPin,
         * so pin RC3 gives port "C" and pin "3".
         */
        public String getPort() {
            return mTouchGeneratedPin.getPort(sensor.getPinName());
        }

        public String getPin() {
            return mTouchGeneratedPin.getPin(sensor.getPinName());
        }

        /**
         * Timing and oversampling getters return the model's strings unchanged;
         * createGeneratedScanGroups compares them with equals, so two sensors pair only when the
         * strings match exactly.
         */
        public String getOversampling() {
            return sensor.getOversamplingValue();
        }

        public String getPrechargeTime() {
            return sensor.getPreChargeTimeValue();
        }

        public String getAcquisitionTime() {
            return sensor.getAcquisitionTimeValue();
        }

        public String getAdditionalCap() {
            return sensor.getAdditionalCapValue();
        }

        /**
         * Returns a Boolean object that scan-group matching compares with equals, so it is
         * expected to be non-null for real sensors.
         */
        public Boolean isLowPowerMeasurementEnabled() {
            return sensor.getLowPowerMeasurementEnable();
        }
    }


    /**
     * This class contains all the methods required to access mTouch ScanGroup data required by generator
     */
    public class mTouchGeneratedScanGroup {
        /**
         * Two sensors converted together, one per converter: sensor1 feeds ADC1 and sensor2 feeds
         * ADC2. Either may be a wrapper named dummy, which marks that converter's slot as unused.
         */
        mTouchGeneratedSensor sensor1;
        mTouchGeneratedSensor sensor2;

        public mTouchGeneratedScanGroup(mTouchGeneratedSensor sensor1, mTouchGeneratedSensor sensor2) {
            this.sensor1 = sensor1;
            this.sensor2 = sensor2;
        }

        /**
         * A dummy ADC1 slot yields the literal "0x00" instead of a channel expression from
         * getADxCON0.
         */
        public String getADC1CON0() {
            if (!sensor1.getName().equals("dummy")) {
                return sensor1.getADxCON0();
            } else {
                return "0x00";
            }
        }

        public String getADC2CON0() {
            if (!sensor2.getName().equals("dummy")) {
                return sensor2.getADxCON0();
            } else {
                return "0x00";
            }
        }

        /**
         * Returns the sensor name, which createScanGroupModel replaces with DUMMY_SENSOR when it
         * is dummy.
         */
        public String getADC1_Index() {
            return sensor1.getName();
        }

        public String getADC2_Index() {
            return sensor2.getName();
        }

        /**
         * Timing values come from sensor1 unless it is the dummy, then from sensor2. Two real
         * sensors were paired only with equal oversampling, precharge and acquisition strings, so
         * either side gives the same value.
         */
        public String getOversampling() {
            if (!sensor1.getName().equals("dummy")) {
                return sensor1.getOversampling();
            } else {
                return sensor2.getOversampling();
            }
        }

        public String getPrechargeTime() {
            if (!sensor1.getName().equals("dummy")) {
                return sensor1.getPrechargeTime();
            } else {
                return sensor2.getPrechargeTime();
            }
        }

        public String getAcquisitionTime() {
            if (!sensor1.getName().equals("dummy")) {
                return sensor1.getAcquisitionTime();
            } else {
                return sensor2.getAcquisitionTime();
            }
        }
    }

    /**
     * This is an adaptor to allow generated file access to model objects
     */

    public class BasicTouchLibraryModelAdaptor extends TokenStoreModelAdaptor {

        /**
         * Adds two entries on top of the base token-store model: pic, with device and ADC register
         * data, and mtouch, with one sub-map per feature. Sensor, button, proximity, slider,
         * surface and gesture maps are always added, each empty when its feature has nothing
         * configured. scangroup, hostInterfaceComms and the debug maps are added only under their
         * conditions.
         */
        @Override
        public void addModel(Map<String, Object> properties) {
            // The base adaptor fills properties first; pic and mtouch are put afterwards, so they
            // replace any entries of the same names.
            super.addModel(properties);

            /* PIC specific options */
            Map<String, Object> pic = createPicModel();
            properties.put("pic", pic);

            Map<String, Object> mtouch = new HashMap<>();

            /* Scan groups are only used with dual ADC */
            if (module.getADCType().equals("dual_ADC")) {                
                // Scan groups pair sensors across the two converters, so only dual_ADC gets this
                // entry and templates for other types cannot rely on it.
                mtouch.put("scangroup", createScanGroupModel());
            }

            /* sensors */
            mtouch.put("sensor", createSensorModel());

            /* buttons */
            mtouch.put("button", createButtonModel());

            /* proximity */
            mtouch.put("prox", createProximityModel());

            /* slider */
            mtouch.put("slider", createSliderModel());

            /* surface */
            mtouch.put("surface", createSurfaceModel());

            /* gesture */
            mtouch.put("gesture", createGestureModel());

            /* host interface communication */
            if (model.hostInterface_on_off.getValue().equals(true)) {
                mtouch.put("hostInterfaceComms", createHostInterfaceModel());
            }

            // Mirrors the file choice in getItems: the data streamer map for the
            // DEBUG_DATAVISUALIZER method, and the surface utility map for any other method.
            if (model.dataDebug_on_off.getValue().equals(true)) {

                if (model.getDataDebugMethod().matches(MTouchModel.DEBUG_DATAVISUALIZER.get())) {
                    mtouch.put("dataStreamer", createDataStreamerModel());

                } else {
                    mtouch.put("surfaceUtility", createSurfaceUtilityModel());

                }
            }

            /* Scan rate control*/
            mtouch.put("scanRateControl", createScanRateControlModel());
            mtouch.put("lowPower", createLowPowerModeModel());

            // shareADC is the string "true" for every configuration.
            mtouch.put("shareADC", "true");

            properties.put("mtouch", mtouch);
        }

        /**
         * Character.isDigit accepts Unicode digits as well as 0 to 9. An empty string has no
         * characters to reject, so "" returns true while null returns false.
         */
        public boolean isNumeric(String str) {
            if (str == null) {
                return false;
            }
            for (char c : str.toCharArray()) {
                if (!Character.isDigit(c)) return false;
            }
            return true;
        }
        
        /**
         * Wraps every TouchSensor in the model's sensor list in a fresh mTouchGeneratedSensor,
         * keeping list order, and links references in a ring. With sensors A, B and C, B
         * references A, C references B and A references C. Each call makes new wrappers, so the
         * sensor model, scan groups and TX register code each work on their own copies. A
         * non-empty list must hold at least one TouchSensor, because the first and last wrapped
         * entries are read after the loop.
         */
        private ArrayList<mTouchGeneratedSensor> createGeneratedSensors() {
           
             ArrayList<mTouchGeneratedSensor> generatedSensors = new ArrayList<>();
            mTouchGeneratedSensor last = null;

            /* each sensor uses the previous sensor as reference */
            if (!model.getSensorList().isEmpty()) {
                // Items that are not TouchSensor are skipped without breaking the chain; the next
                // sensor links to the last one wrapped.
                for (TouchItem sensor : model.getSensorList()) {
                    if (sensor instanceof TouchSensor) {
                        mTouchGeneratedSensor generated = new mTouchGeneratedSensor((TouchSensor) sensor);
                        generatedSensors.add(generated);
                        if (last != null)
                            generated.reference = last;

                        last = generated;
                    }
                }
                /* close loop of references: the first sensor has the last sensor as reference */
                generatedSensors.get(0).reference = generatedSensors.get(generatedSensors.size() - 1);

                /* a single sensor references itself */
                if (generatedSensors.size() == 1) {
                    // With one sensor the ring closes onto itself, so A references A and gets the
                    // flag that createSensorModel turns into MTOUCH_OPTION_REFTYPE_SELF.
                    generatedSensors.get(0).selfReference = true;
                }
            }
            
            return generatedSensors;
        }

        /* Lists scangroups found */
        private ArrayList<mTouchGeneratedScanGroup> createGeneratedScanGroups() {
            
            // Builds the dual_ADC scan groups in three steps. Sensors are sorted by getADCIndex,
            // shared sensors are spread to balance the two sides, and ADC1 and ADC2 sensors with
            // equal settings are paired. Each sensor left unpaired shares a group with a dummy
            // wrapper, so every real sensor appears in exactly one group.
            ArrayList<mTouchGeneratedScanGroup> generatedScanGroups = new ArrayList<>();
            ArrayList<mTouchGeneratedSensor> sensorOnADC1 = new ArrayList<>();
            ArrayList<mTouchGeneratedSensor> sensorOnADC2 = new ArrayList<>();
            ArrayList<mTouchGeneratedSensor> sensorCommon = new ArrayList<>();
            
            // Every dummy wrapper built below wraps this one TouchSensor named dummy; that name is
            // how the scan-group getters and createScanGroupModel recognise an empty slot.
            TouchSensor dummySensor = new TouchSensor();
            dummySensor.setName("dummy");
            
            boolean findMatch = false;
            
            //To retrieve the sensors list
            ArrayList<mTouchGeneratedSensor> generatedSensors = createGeneratedSensors();
            
            //To loop through all the sensors to divide sensor of ADC1, ADC2 and Common to the respective lists
            for (mTouchGeneratedSensor sensor : generatedSensors) {
                // Sensors with index Common, and also those with "error", land in sensorCommon,
                // since only ADC1 and ADC2 are tested.
                if (sensor.getADCIndex().equals("ADC1")) {
                    sensorOnADC1.add(sensor);
                } else if (sensor.getADCIndex().equals("ADC2")) {
                    sensorOnADC2.add(sensor);
                } else {
                    sensorCommon.add(sensor);
                }
            }
            //To associate the common ADC sensor to the either ADC1 or ADC2 sensor list
            while ((sensorOnADC1.size() != sensorOnADC2.size()) || !sensorCommon.isEmpty()) {
                
                // The loop condition also holds when the sides differ but nothing is shared, and
                // this exit stops it then. Otherwise each pass moves the first shared sensor to
                // the shorter side, or to ADC1 on a tie. Example: ADC1 3, ADC2 1 and shared 2
                // gives ADC2 2, then 3, and the loop ends balanced at 3 and 3.
                if(sensorCommon.isEmpty())
                {
                    break;
                }
                if (sensorOnADC1.size() > sensorOnADC2.size()) {
                    sensorOnADC2.add(sensorCommon.get(0));
                    sensorCommon.remove(0);
                } else {
                    sensorOnADC1.add(sensorCommon.get(0));
                    sensorCommon.remove(0);
                }
            }
            //No sensor on ADC1: pair every ADC2 sensor with a dummy sensor
            if (sensorOnADC1.isEmpty()) {
                for (mTouchGeneratedSensor sensor : sensorOnADC2) {
                    mTouchGeneratedScanGroup generated = new mTouchGeneratedScanGroup(new mTouchGeneratedSensor(dummySensor), sensor);
                    generatedScanGroups.add(generated);
                }
            }
            //No sensor on ADC2: pair every ADC1 sensor with a dummy sensor
            else if (sensorOnADC2.isEmpty()) {
                for (mTouchGeneratedSensor sensor : sensorOnADC1) {
                    mTouchGeneratedScanGroup generated = new mTouchGeneratedScanGroup(sensor, new mTouchGeneratedSensor(dummySensor));
                    generatedScanGroups.add(generated);
                }
            } else {
                /* check if sensor_1 from ADC1 is compatible with any sensor_2 from ADC2 */
                for (mTouchGeneratedSensor sensor1 : sensorOnADC1) {
                    // Each ADC1 sensor takes the first remaining ADC2 sensor with equal
                    // oversampling, acquisition time, precharge time and low-power flag, so list
                    // order decides which of several candidates wins.
                    for (mTouchGeneratedSensor sensor2 : sensorOnADC2) {
                        if (sensor1.getOversampling().equals(sensor2.getOversampling()) &&
                            sensor1.getAcquisitionTime().equals(sensor2.getAcquisitionTime()) &&
                            sensor1.getPrechargeTime().equals(sensor2.getPrechargeTime()) &&
                            sensor1.isLowPowerMeasurementEnabled().equals(sensor2.isLowPowerMeasurementEnabled())) {
                            
                            mTouchGeneratedScanGroup generated = new mTouchGeneratedScanGroup(sensor1, sensor2);
                            generatedScanGroups.add(generated);
                            //Remove the sensor to avoid duplication in processing.
                            sensorOnADC2.remove(sensor2);
                            findMatch = true;
                            // Leaving the inner loop at once is required: sensorOnADC2 was just
                            // modified, and continuing the for-each over it would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                    
                    //Create scan group using dummy sensor of non-match sensor from ADC1
                    if (!findMatch) {
                        mTouchGeneratedScanGroup generated = new mTouchGeneratedScanGroup(sensor1, new mTouchGeneratedSensor(dummySensor));
                        generatedScanGroups.add(generated);
                    } 
                    else {
                        // findMatch is reset so the next ADC1 sensor starts unmatched.
                        findMatch = false;
                    }
                }
                
                //create scan group for remain ADC2
                for (mTouchGeneratedSensor sensor2 : sensorOnADC2) {
                    // ADC2 sensors still in the list found no equal ADC1 partner, and each gets a
                    // group with a dummy in the ADC1 slot.
                    mTouchGeneratedScanGroup generated = new mTouchGeneratedScanGroup(new mTouchGeneratedSensor(dummySensor), sensor2);
                    generatedScanGroups.add(generated);
                }
            }
            return generatedScanGroups;
        }
        

        /**
         * Creates a model available to freemarker for device and settings of PIC
         *
         * @return A map of all parameters specific to device
         */
        private Map<String, Object> createPicModel() {
            Map<String, Object> pic = new HashMap<>();
            // Device flags are plain substring tests on the device name, stored as the strings
            // "true" or "false" rather than booleans; one name can set several, for instance one
            // containing both 18F and Q10 also sets is16F only if it contains 16F.
            String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
            
            /* K40 device checks for some reg bit locations */
            if (deviceName.contains("K40")) {
                pic.put("isK40", "true");
            } else {
                pic.put("isK40", "false");
            }
            /* Q4X devices checks for some reg bit locations */
            if (deviceName.contains("Q4")) {
                pic.put("isQ4x", "true");
            } else {
                pic.put("isQ4x", "false");
            }
            /* LF devices checks for some reg bit locations */
            if (deviceName.contains("LF")) {
                pic.put("isLF", "true");
            } else {
                pic.put("isLF", "false");
            }
            /* 16F devices checks for some reg bit locations */
            if (deviceName.contains("16F")) {
                pic.put("is16F", "true");
            } else {
                pic.put("is16F", "false");
            }
            /* 18Fq10 devices checks for some reg bit locations */
            if (deviceName.contains("18F") && deviceName.contains("Q10")){
                pic.put("is18Fq10", "true");
            } else {
                pic.put("is18Fq10", "false");
            }
 
            // A missing clock frequency becomes 0, so fosc is "0" and every clock-based choice
            // below takes its lowest branch.
            Float clock = module.getController().getClockFrequency();
            if (null == clock) {
                clock = 0.0F;
            }
            // fosc is the frequency truncated to a whole number and written as text, so 32000000.0
            // gives "32000000".
            pic.put("fosc", String.valueOf(clock.longValue()));

            // ADCC, ADCC_12bit and ADC3_12bit share this branch; the first two read the ADCC
            // device group, and ADC3_12bit reads the ADC with Computation and Context group.
            if (module.getADCType().equals("ADCC") || module.getADCType().equals("ADCC_12bit") || module.getADCType().equals("ADC3_12bit")) {
                PeripheralModuleDescription ADCC;
                if(module.getADCType().equals("ADCC") || module.getADCType().equals("ADCC_12bit")){
                    ADCC = ServiceFactory.getProjectService().getProject().getDevice().get().getGroup("ADCC");
                }
                else{
                    ADCC = ServiceFactory.getProjectService().getProject().getDevice().get().getGroup("ADC with Computation and Context");
                }

                Map<String, Object> adc = new HashMap<>();

                // clockScaler is the frequency divided by 1,000,000, raised to at least 2 and up
                // to the next even number: 32000000 gives 32, 5000000 gives 6, and 1000000 gives
                // 2. The 12-bit types then halve it, so 32000000 gives 16 and the lookup below
                // asks for the alias "FOSC/16".
                long clockScaler = clock.longValue() / 1000000;
                if (clockScaler < 2) {
                    clockScaler = 2;
                } else if (clockScaler % 2 != 0) {
                    clockScaler++;
                }
                
                if (module.getADCType().equals("ADCC_12bit") || module.getADCType().equals("ADC3_12bit")) {
                     clockScaler = clockScaler/2;
                }

                // Starts from the fallback "0x0f". It uses the option value for "FOSC/" plus
                // clockScaler from the ADCCS setting when ADCLK has one, and otherwise from the
                // ADCS setting of ADCLK.
                String ADCCS_value = "0x0f";
                if (ADCC.getRegisterByName("ADCLK").getSettingByName("ADCCS")!= null) {
                    ADCCS_value = ADCC.getSettingByAlias("ADCCS").getOptionByAlias("FOSC/" + Long.toString(clockScaler)).getValue();
                } else if (ADCC.getRegisterByName("ADCLK").getSettingByName("ADCS")!= null) {
                    ADCCS_value = ADCC.getRegisterByName("ADCLK").getSettingByName("ADCS").getOptionByAlias("FOSC/" + Long.toString(clockScaler)).getValue();                    
                }
                adc.put("adccs", ADCCS_value);

                // Resolution and bit count follow the type: both 12-bit types get 4096 and 12, and
                // plain ADCC gets 1024 and 10. adcType repeats the type for the templates.
                if (module.getADCType().equals("ADCC_12bit")) {
                    adc.put("resolution", "4096");
                    adc.put("bits", "12");
                    adc.put("adcType", "ADCC_12bit");
                }
                else if(module.getADCType().equals("ADC3_12bit")) {
                    adc.put("resolution", "4096");
                    adc.put("bits", "12");
                    adc.put("adcType", "ADC3_12bit");
                }
                else {
                    adc.put("resolution", "1024");
                    adc.put("bits", "10");
                    adc.put("adcType", "ADCC");
                }
                // interruptIVTName is added only when three conditions hold: the interrupt manager
                // defines an IVT_NAME key, the controller's token store has that key, and the
                // manager's store holds a non-empty value for it. The value itself is then read
                // from the controller's token store.
                AInterruptManagerController interruptManagerController = ServiceFactory.getProjectService().getProject().getInterruptManagerController().get();
                CustomKey ivtNameKey = interruptManagerController.getTokenManager().getCustomKeyForName("IVT_NAME");
                if (ivtNameKey != null && controller.getTokenStore().hasKey(ivtNameKey) && interruptManagerController.tokenStore.hasValue(ivtNameKey) &&
                        !((String)interruptManagerController.tokenStore.getValue(ivtNameKey)).isEmpty()) {
                    adc.put("interruptIVTName", controller.getTokenStore().getValue(ivtNameKey));
                } 
                
                // With multi-vector interrupts "enabled", the threshold interrupt name is "IRQ"
                // plus the ADTI handler name from getInterruptRegister. isHighPriority is "true"
                // when the first ADCC module's ADTI priority token is "enabled", in any letter
                // case, or "1".
                CustomKey isVectoredInterruptKey = interruptManagerController.getTokenManager().getCustomKeyForName("MULTI_VECTOR_ENABLE");
                if(isVectoredInterruptKey != null && interruptManagerController.tokenStore.hasValue(isVectoredInterruptKey) &&
                   ((String)interruptManagerController.tokenStore.getValue(isVectoredInterruptKey)).equals("enabled")) {
                    Interrupt interruptIRQ = getInterruptRegister("ADTI");
                    adc.put("thresholdInterruptIRQName", "IRQ".concat(interruptIRQ.getHandler_name()));                        
                    if(controller.getADCCModules().iterator().hasNext()) {
                        IModule ADCCModule = controller.getADCCModules().iterator().next(); 
                        SettingKey isHighPriorityKey = ((PeripheralTokenManager) ADCCModule.getController().getTokenManager()).getSettingKeyForAlias("ADTI", "priority");
                        adc.put("isHighPriority", Boolean.toString("enabled".equalsIgnoreCase((String)controller.tokenStore.getValue(isHighPriorityKey)) 
                                || "1".equals(controller.tokenStore.getValue(isHighPriorityKey))));                   
                    }
                    
                }
                pic.put("adc", adc);
            } else {
                /* ADCH models */

                PeripheralModuleDescription ADC = ServiceFactory.getProjectService().getProject().getDevice().get().getGroup("ADC");

                Map<String, Object> adc = new HashMap<>();

                // Only normal_ADC is singled out here, compared ignoring case; any other non-ADCC
                // type takes the dual_ADC path.
                if (module.getADCType().equalsIgnoreCase("normal_ADC")) {

                    // Picks the smallest listed divider whose limit the clock does not exceed:
                    // 16000000 gives FOSC/16, 20000000 gives FOSC/32, and anything above 64000000
                    // gives Frc.
                    String adcClock;

                    /* Pick the ADC clock divider from the oscillator frequency */
                    if (clock <= 2000000.0f) {
                        adcClock = "FOSC/2";
                    } else if (clock <= 4000000.0f) {
                        adcClock = "FOSC/4";
                    } else if (clock <= 8000000.0f) {
                        adcClock = "FOSC/8";
                    } else if (clock <= 16000000.0f) {
                        adcClock = "FOSC/16";
                    } else if (clock <= 32000000.0f) {
                        adcClock = "FOSC/32";
                    } else if (clock <= 64000000.0f) {
                        adcClock = "FOSC/64";
                    } else {
                        adcClock = "Frc";
                    }

                    // Register names and bit labels come from the device description by alias, so
                    // generated code uses each device's own names. Labels take the form register
                    // name, "bits.", setting name.
                    String ADCON0_label = ADC.getRegisterByAlias("ADCON0").getName();
                    String ADCON1_label = ADC.getRegisterByAlias("ADCON1").getName();

                    // ADCON2 may be absent, so adcon2_register is added only when the alias
                    // resolves.
                    Register adcon2 = ADC.getRegisterByAlias("ADCON2");
                    if (adcon2 != null) {
                        adc.put("adcon2_register", adcon2.getName());
                    }
                    String ADON_label = ADC.getRegisterByAlias("ADCON0").getName() + "bits." + ADC.getSettingByAlias("ADON").getName();
                    String GO_label = ADC.getRegisterByAlias("ADCON0").getName() + "bits." + ADC.getSettingByAlias("GO_nDONE").getName();

                    // The ADCON1 value is a C expression that ORs three parts inside parentheses:
                    // the ADFM "right" option shifted by 7, the ADCS option for the chosen clock
                    // shifted by 4, and the ADPREF "VDD" option.
                    String ADCON1_value = "( " +
                                          ADC.getSettingByAlias("ADFM").getOptionByAlias("right").getValue() + "<<7 | " +
                                          ADC.getSettingByAlias("ADCS").getOptionByAlias(adcClock).getValue() + "<<4 | " +
                                          ADC.getSettingByAlias("ADPREF").getOptionByAlias("VDD").getValue() +
                                          " )";

                    adc.put("adcon0_register", ADCON0_label);
                    adc.put("adcon1_register", ADCON1_label);

                    adc.put("adon_bit_label", ADON_label);
                    adc.put("go_bit_label", GO_label);

                    adc.put("result_register", "ADRES");


                    adc.put("adcon1_value", ADCON1_value);
                    adc.put("adcType", "normal_ADC");
                    // adcon0_unimpl and go_bit are stored as Integer objects, unlike most entries,
                    // which are strings.
                    adc.put("adcon0_unimpl", 0x71);
                    adc.put("go_bit", 0x01);
                } else {					
                    // The dual ADC ladder uses lower dividers for the same clock: up to 8000000
                    // gives FOSC/2, up to 16000000 FOSC/4, up to 32000000 FOSC/8, up to 64000000
                    // FOSC/16, and above that Frc.
                    String adcClock;

                    /* Pick the ADC clock divider from the oscillator frequency */
                    if (clock <= 2000000.0f) {
                        adcClock = "FOSC/2";
                    } else if (clock <= 4000000.0f) {
                        adcClock = "FOSC/2";
                    } else if (clock <= 8000000.0f) {
                        adcClock = "FOSC/2";
                    } else if (clock <= 16000000.0f) {
                        adcClock = "FOSC/4";
                    } else if (clock <= 32000000.0f) {
                        adcClock = "FOSC/8";
                    } else if (clock <= 64000000.0f) {
                        adcClock = "FOSC/16";
                    } else {
                        adcClock = "Frc";
                    }

                    // Same expression form as ADCON1 on normal_ADC, stored as adcomcon_value.
                    String ADCOMCON_value = "( " +
                                          ADC.getSettingByAlias("ADFM").getOptionByAlias("right").getValue() + "<<7 | " +
                                          ADC.getSettingByAlias("ADCS").getOptionByAlias(adcClock).getValue() + "<<4 | " +
                                          ADC.getSettingByAlias("ADPREF").getOptionByAlias("VDD").getValue() +
                                          " )";

                    adc.put("adcomcon_value", ADCOMCON_value);

                    // trigsel is set only with AFA on and TMR2 or TMR4 selected; any other timer
                    // leaves the key out.
                    if (model.afa_on_off.getValue()) {
                        switch (model.selectedTimer.getValue()) {
                            case "TMR2":
                                adc.put("trigsel", "0b101");
                                break;
                            case "TMR4":
                                adc.put("trigsel", "0b010");
                                break;
                        }
                    }
                    adc.put("adcType", "dual_ADC");
                }
                // Both non-ADCC paths report 10-bit results with 1024 levels.
                adc.put("resolution", "1024");
                adc.put("bits", "10");
                pic.put("adc", adc);
            }
            return pic;
        }

        /**
         * Creates a model available to freemarker for sensor data
         *
         * @return A Map of all values for use in sensors templates
         */
        private Map<String, Object> createSensorModel() {
            // Builds the sensor map. Each wrapped sensor gets an entry with timing, channel, pin,
            // reference and guard data, followed by shared settings such as ADC sample range,
            // packet types, AFA timing, mask type and flags. Returns an empty map when there is no
            // TouchSensor, so templates must cope with a sensor map that has no keys.
            Map<String, Object> sensor = new HashMap<>();
            
            //To retrieve the list of sensors
            ArrayList<mTouchGeneratedSensor> generatedSensors = createGeneratedSensors();
            
            int maxOversampling = 0;
            
            if (generatedSensors.isEmpty()) {
                return sensor;
            }
            
            /* to check if low level implementation like lumping is needed*/
            boolean lumpImplemented = false;
            // Lumping is switched on for the whole map if any one sensor has a secondary channel.
            // Every dual_ADC sensor then gets ADxCH entries, with "0x00" for those that have none.
            for (mTouchGeneratedSensor s : generatedSensors) {
                if (!s.getSecondaryChannels().equals("")) {
                    lumpImplemented = true;
                    break;
                }
            }

            List<Map<String, Object>> sensorItems = new ArrayList<>();
            for (mTouchGeneratedSensor s : generatedSensors) {
                Map<String, Object> individualSensor = new HashMap<>();
                individualSensor.clear();
                individualSensor.put("name", s.getName());

                Map<String, Object> time = new HashMap<>();
                time.put("precharge", s.getPrechargeTime());
                time.put("acquisition", s.getAcquisitionTime());
                // switch and disconnect times are fixed at 0 and 3 for every sensor; only
                // precharge and acquisition come from the sensor.
                time.put("switch", 0);
                time.put("disconnect", 3);
                individualSensor.put("time", time);

                // The channel entry depends on ADC type: adcon0_value from getADCON0 for
                // normal_ADC, from getADxCON0 for dual_ADC, and adpch_value from getADPCH for the
                // three ADCC-style types.
                switch (module.getADCType()) {
                    case "normal_ADC":
                        individualSensor.put("adcon0_value", s.getADCON0());
                        break;
                    case "dual_ADC":
                        individualSensor.put("adcon0_value", s.getADxCON0());
                        //this generates specific group of ports to set input channels for sensors
                        if (lumpImplemented) {						
                            // Device names ending in 1554 or 1559 get one adxch value; others get
                            // adxch0 and adxch1, built from register indexes 0 and 1. Values are
                            // "0x" plus the lowercase hex from generateADxCH, for example "0xa".
                            String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
                            
                            // PIC16F1554 and PIC16F1559 use a single ADxCH value, other devices use ADxCH0 and ADxCH1
                            if (deviceName.endsWith("1559") || deviceName.endsWith("1554")) {                                
                                if (s.getSecondaryChannels().equals("")) {
                                    individualSensor.put("adxch", "0x00");
                                } else {
                                    individualSensor.put("adxch", "0x" + generateADxCH(s.getADCIndexBySecondaryChannel(), 0, s));
                                }

                            } else {
                                if (s.getSecondaryChannels().equals("")) {
                                    individualSensor.put("adxch0", "0x00");
                                    individualSensor.put("adxch1", "0x00");
                                } else {
                                    individualSensor.put("adxch0", "0x" + generateADxCH(s.getADCIndexBySecondaryChannel(), 0, s));
                                    individualSensor.put("adxch1", "0x" + generateADxCH(s.getADCIndexBySecondaryChannel(), 1, s));
                                }                                    
                            }
                        }                                                        
                        break;
                    case "ADC3_12bit":
                    case "ADCC_12bit":
                    case "ADCC":
                        individualSensor.put("adpch_value", s.getADPCH());
                }
                individualSensor.put("functionName", s.getAnalogName());
                individualSensor.put("pinName", s.getPinName());
                individualSensor.put("port", s.getPort());
                individualSensor.put("pin", s.getPin());
                // additionalCap strips " pF" from the model string, so "10 pF" gives "10" for the
                // ADCC types. dual_ADC halves the integer, so "15 pF" gives "7". normal_ADC
                // sensors get no additionalCap key.
                if (model.adcType.getValue().equals("ADCC") || model.adcType.getValue().equals("ADCC_12bit") || model.adcType.getValue().equals("ADC3_12bit")) {
                    individualSensor.put("additionalCap", s.getAdditionalCap().replaceAll(" pF", ""));
                } /* dual ADC halves the additional capacitance */
                else if (model.adcType.getValue().equals("dual_ADC")) {
                    individualSensor.put("additionalCap", Integer.toString(Integer.parseInt(s.getAdditionalCap().replaceAll(" pF", "")) / 2));
                }

                individualSensor.put("oversampling", s.getOversampling());

                // Track the largest oversampling value
                int individualOversampling = Integer.parseInt(s.getOversampling());
                // maxOversampling ends as the largest oversampling value over all sensors and goes
                // into the packet counter map; each oversampling string must parse as an integer.
                if (individualOversampling > maxOversampling) {
                    maxOversampling = individualOversampling;
                }

                // How to setup wpu
                for (Pin pin : ServiceFactory.getProjectService().getProject().getDevice().get().getPins()) {
                    // wpu is "1" when the device pin with the sensor's pin name has a weak pull-up
                    // entry and "0" when it has none. The key is absent when no device pin
                    // matches.
                    if (pin.getName().equals(s.getPinName())) {
                        if (pin.getWpu() != null) {
                            individualSensor.put("wpu", "1");
                        } else {
                            individualSensor.put("wpu", "0");
                        }
                        break;
                    }
                }

                // pre-populate reference object
                Map<String, Object> reference = new HashMap<>();
                // The reference map describes the neighbour from the reference ring; for a lone
                // sensor that neighbour is itself and the type becomes the self type. adcon0_value
                // is added only for normal_ADC, and self_time is fixed at 5.
                if (s.selfReference) {
                    reference.put("type", "MTOUCH_OPTION_REFTYPE_SELF");
                } else {
                    reference.put("type", "MTOUCH_OPTION_REFTYPE_IO");
                }
                reference.put("analog_channel", s.getReference().getAnalogName());
                reference.put("port", s.getReference().getPort());
                reference.put("pin", s.getReference().getPin());
                if (module.getADCType().equalsIgnoreCase("normal_ADC")) {
                    reference.put("adcon0_value", s.getReference().getADCON0());
                }
                reference.put("self_time", 5);			
                individualSensor.put("reference", reference);

                Map<String, Object> guard = new HashMap<>();             
                String guardName = model.guardOutputName.getValue();                
                // A guard map exists only for normal_ADC sensors. A null or empty guard name gives
                // type NONE with empty port and pin; otherwise the IO guard type gets port and pin
                // parsed from the name, so "RA5" gives "A" and "5".
                if(module.getADCType().equals("normal_ADC")) {
                    if (guardName == null) {
                        guard.put("type", "NONE");
                        guard.put("port", "");
                        guard.put("pin", "");
                    }        
                    else if(guardName.isEmpty()) {
                        guard.put("type", "NONE");
                        guard.put("port", "");
                        guard.put("pin", "");
                    }
                    else {
                        guard.put("type", "MTOUCH_OPTION_GUARDTYPE_IO");
                        guard.put("port", mTouchGeneratedPin.getPort(guardName));
                        guard.put("pin", mTouchGeneratedPin.getPin(guardName));
                    }   
                    individualSensor.put("guard", guard);
                }                                
                sensorItems.add(individualSensor);                        
            }

            sensor.put("items", sensorItems);
            sensor.put("adc_type", module.getADCType()); //dual-ADC or single-ADC
            sensor.put("enabled", "true");
            // adxchImplemented is set for device names ending in 1554 or 1559, and
            // adxch0Implemented for 1566 or 1567; other devices get neither, even when lumping is
            // used.
            if (lumpImplemented) {                                                
                
                String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
                if (deviceName.endsWith("1554") || deviceName.endsWith("1559")) {
                    sensor.put("adxchImplemented", "true");
                } else if (deviceName.endsWith("1566") || deviceName.endsWith("1567")) {
                    sensor.put("adxch0Implemented", "true");
                }                                    
            }

            String guardName = model.guardOutputName.getValue();
            
            if (module.getADCType().equals("dual_ADC")) {
                Map<String, Object> guard_dualADC;
                if (!sensor.containsKey("guard_dualadc")) {
                    guard_dualADC = new HashMap<>();
                    // A null or empty guard name leaves the dual ADC guard disabled with no
                    // grdasel entries; this map uses the strings "False" and "True" with capital
                    // letters.
                    if (guardName == null) {
                        guard_dualADC.put("enabled", "False");
                    } else {
                        if (guardName.isEmpty()) {
                            guard_dualADC.put("enabled", "False");
                        } else {
                            // The guard is enabled when it is RB4 or RB5, or when the device is
                            // one of the two listed names. Each GRDASEL option named like the
                            // guard sets grdasel_adc1, and every other option overwrites
                            // grdasel_adc2, so grdasel_adc2 holds the last non-matching option's
                            // value.
                            if (guardName.equals("RB4") || guardName.equals("RB5") || ServiceFactory.getProjectService().getProject().getDevice().get().getName().equals("PIC16LF1559") || ServiceFactory.getProjectService().getProject().getDevice().get().getName().equals("PIC16LF1554")) {
                                guard_dualADC.put("enabled", "True");
                                ManagerModuleDescription pinManager = ServiceFactory.getProjectService().getProject().getDevice().get().getManager("Pin Manager");
                                for (Option guardOption : pinManager.getRegisterByAlias("APFCON").getSettingByAlias("GRDASEL").getOptions()) {
                                    if (guardOption.getName().equals(guardName)) {
                                        guard_dualADC.put("grdasel_adc1", guardOption.getValue());
                                    } else {
                                        guard_dualADC.put("grdasel_adc2", guardOption.getValue());
                                    }
                                }
                            }
                        }
                    }

                    //PIC16F1567/66 TX register settings
                    if ((ServiceFactory.getProjectService().getProject().getDevice().get().getName().equals("PIC16LF1567") || ServiceFactory.getProjectService().getProject().getDevice().get().getName().equals("PIC16LF1566"))) {

                        // txReg is added only for the two listed device names, and only when at
                        // least one transmit bit is set, since generateTxRegSetting returns null
                        // otherwise.
                        if (generateTxRegSetting() != null) {
                            sensor.put("txReg", generateTxRegSetting());
                        }
                    }
                    sensor.put("guard_dualadc", guard_dualADC);
                }                
            } 
            else if (module.getADCType().equals("ADCC") || module.getADCType().equals("ADCC_12bit") || module.getADCType().equals("ADC3_12bit")) {
                // For ADCC-style types a non-empty guard name is passed through as guardName.
                // guardPPSValue is always set. The available ADGRDA pins are copied into a new
                // list that is added only when non-empty.
                if (guardName != null && !sensor.containsKey("guard")) {
                        if (!guardName.isEmpty()){
                            sensor.put("guardName", guardName);
                        }
                }
                sensor.put("guardPPSValue", model.ppsADGRDAPinValue.getValue());
                
                ArrayList<String> localavailablePpsADGRDAPins = new ArrayList<>();
                
                if (!model.availablePpsADGRDAPins.isEmpty()){
                    for (String agdraEntry: model.availablePpsADGRDAPins){
                        localavailablePpsADGRDAPins.add(agdraEntry);
                    }                    
                    sensor.put("availablePpsADGRDAPins", localavailablePpsADGRDAPins);
                }
            }                         
            
            // driveIdleSensor is "guard" only when the idle state is exactly "Driven Shield"; any
            // other value gives "gnd".
            if (model.sensors.idleSensorState.getValue().equals("Driven Shield"))
                sensor.put("driveIdleSensor", "guard");
            else
                sensor.put("driveIdleSensor", "gnd");

            Map<String, Object> adc_sample = new HashMap<>();
            adc_sample.put("type", "uint16_t");
            adc_sample.put("min", "0");

            // The sample maximum matches the converter width: 4095 for the two 12-bit types and
            // 1023 otherwise, including plain ADCC.
            if (model.adcType.getValue().equals("ADCC_12bit") || model.adcType.getValue().equals("ADC3_12bit")) {
                 adc_sample.put("max", "4095");
            } else {
                 adc_sample.put("max", "1023");
            }

            

            sensor.put("adc_sample", adc_sample);

            // Packet entries give C type names and limits as text; counter also carries
            // maxOversampling, and sampledelay gives only a type.
            Map<String, Object> packet = new HashMap<>();
            Map<String, Object> counter = new HashMap<>();
            counter.put("type", "uint8_t");
            counter.put("min", 0);
            counter.put("max", "UINT8_MAX");
            counter.put("maxOversampling", maxOversampling);
            packet.put("counter", counter);

            Map<String, Object> sample = new HashMap<>();
            sample.put("type", "uint16_t");
            sample.put("min", 0);
            sample.put("max", "UINT16_MAX");
            packet.put("sample", sample);

            Map<String, Object> noise = new HashMap<>();
            noise.put("type", "uint16_t");
            noise.put("min", 0);
            noise.put("max", "UINT16_MAX");
            packet.put("noise", noise);

       
            Map<String, Object> sampleDelay = new HashMap<>();
            sampleDelay.put("type", "uint8_t");
            packet.put("sampledelay", sampleDelay);

            sensor.put("packet", packet);
            // AFA timing is filled only when a timer is selected. The timer index is the fourth
            // character of its name, so "TMR2" gives "2"; noisebits is fixed at 2.
            if (model.afa_on_off.getValue()) {
                Map<String, Object> AFA = new HashMap<>();
                AFA.put("enabled", "true");

                if (model.selectedTimer.getValue() != null && !model.selectedTimer.getValue().equals("")) {
                    String timerIndex = model.selectedTimer.getValue().substring(3, 4);
                    AFA.put("timer", timerIndex);
                    AFA.put("noisebits", 2);

                    module.getController().getClockFrequency();
                    // The TCKPS options of the chosen timer list the prescalers it supports;
                    // TCLKCON, when the timer has it, contributes the FOSC/4 clock-source value.
                    PeripheralModuleDescription timer = ServiceFactory.getProjectService().getProject().getDevice().get().getModule(model.selectedTimer.getValue());
                    List<Option> prescalerOption = timer.getRegisterByAlias("TCON").getSettingByAlias("TCKPS").getOptions();
                    Register T2CLKCON = timer.getRegisterByAlias("TCLKCON");
                    if (T2CLKCON != null) {
                        Option systemColock = T2CLKCON.getSettingByAlias("TCS").getOptionByAlias("FOSC/4");
                        AFA.put("TCLKCON", systemColock.getValue());
                    }
                    String tckps = "invalid";
                    float expectedPrescaler = 1;
                    int timerTick = 1;
                    Map<String, Object> samplePeriod;
                    samplePeriod = new HashMap<>();
                    String actualPrescaler = searchPrescaler(expectedPrescaler);
                    // Searches upward from a 1:1 prescaler: each miss doubles timerTick and asks
                    // searchPrescaler for that ratio, so the tries run 1:1, 1:2, 1:4 and on. For a
                    // timer whose smallest option is 1:4, timerTick ends at 4. The sample period
                    // range is then divided by it, giving 50 to 63, or 35 to 63 for dual_ADC.
                    while (true) {
                        for (Option prescaler : prescalerOption) {
                            if (prescaler.getAlias().equals(actualPrescaler)) {
                                tckps = prescaler.getValue();
                                break;
                            }
                        }

                        if (tckps.equals("invalid")) {
                            timerTick *= 2;
                            actualPrescaler = searchPrescaler(expectedPrescaler * timerTick);
                        }
                        if (!tckps.equals("invalid")) {
                            AFA.put("timerPrescaler", tckps);
                            samplePeriod.put("type", "uint8_t");
                            if (module.getADCType().equals("dual_ADC")) {
                                samplePeriod.put("min", 140 / timerTick);
                                samplePeriod.put("max", 255 / timerTick);
                            } else {
                                samplePeriod.put("min", 200 / timerTick);
                                samplePeriod.put("max", 255 / timerTick);
                            }
                            AFA.put("sampleperiod", samplePeriod);

                            break;
                        }
                    }
                }

                sensor.put("AFA", AFA);
            }

            Map<String, Object> mask = new HashMap<>();
            // Sensor mask width grows with the sensor count: up to 8 uses uint8_t, up to 16
            // uint16_t, and any larger count uint32_t.
            if (generatedSensors.size() <= 8) {
                mask.put("type", "uint8_t");
                mask.put("min", 0);
                mask.put("max", "UINT8_MAX");
            } else if (generatedSensors.size() <= 16) {
                mask.put("type", "uint16_t");
                mask.put("min", 0);
                mask.put("max", "UINT16_MAX");
            } else if (generatedSensors.size() <= 24) {
                mask.put("type", "uint32_t");
                mask.put("min", 0);
                mask.put("max", "UINT32_MAX");
            } else if (generatedSensors.size() <= 32) {
                mask.put("type", "uint32_t");
                mask.put("min", 0);
                mask.put("max", "UINT32_MAX");
            } else {
                mask.put("type", "uint32_t");
                mask.put("min", 0);
                mask.put("max", "UINT32_MAX");
            }
            sensor.put("mask", mask);
            
            // autoCalibrationEnable is always present as "True" or "False", whereas bist appears
            // only when enabled.
            if(model.sensorAutoCalibrationEnable.getValue().equals(true)) {
                sensor.put("autoCalibrationEnable", "True");                
            } else {
                sensor.put("autoCalibrationEnable", "False");
            }

            if (model.BISTEnable.getValue().equals(true)) {
                sensor.put("bist", "True");
            }

            return sensor;
        }

        /**
         * Creates a model available to freemarker for scan group data
         *
         * @return A Map of all values for use in scan group templates
         */
        private Map<String, Object> createScanGroupModel() {
            // Lists each scan group as its ADC1 and ADC2 sensor names, in the order
            // createGeneratedScanGroups produced them, and writes DUMMY_SENSOR for an empty slot.
            Map<String, Object> scanGroup = new HashMap<>();
            
            //To get the scan group
            ArrayList<mTouchGeneratedScanGroup> generatedScanGroups = createGeneratedScanGroups();
            
            List<Map<String, Object>> scanGroupItems = new ArrayList<>();
            for(mTouchGeneratedScanGroup sc : generatedScanGroups){
                
                Map<String, Object> individualScanGroup = new HashMap<>();
                // Check if dummy sensor is used for ADC1 
                if (sc.getADC1_Index().equals("dummy"))
                    individualScanGroup.put("adc1_index", "DUMMY_SENSOR");
                else
                    individualScanGroup.put("adc1_index", sc.getADC1_Index()); 
                
                // Check if dummy sensor is used for ADC2 
                if (sc.getADC2_Index().equals("dummy"))
                    individualScanGroup.put("adc2_index", "DUMMY_SENSOR");
                else
                    individualScanGroup.put("adc2_index", sc.getADC2_Index()); 
                
                scanGroupItems.add(individualScanGroup);
            }
            
            scanGroup.put("items", scanGroupItems);
            
            return scanGroup;
        }

        /**
         * Creates a model available to freemarker for button data
         *
         * @return A Map of all values for use in button templates
         */
        private Map<String, Object> createButtonModel() {
            // Builds the button map from the button collection: per-button settings, then
            // collection-wide flags, mask size, and the C types and limits of reading, baseline,
            // deviation, threshold, scaling and counters. An empty collection returns an empty
            // map, so none of these keys exist then.
            Map<String, Object> button = new HashMap<>();
            List<Map<String, Object>> buttonItems = new ArrayList<>();
            TouchButtonCollection collection = model.getButtonCollection();
            boolean aks_group_is_enabled = false;
            boolean button_debounce_count_is_enabled = false;
            boolean individual_hyst_is_enabled = false;
            
            if (collection.getChildren().isEmpty()) {
                return button;
            }
            
            for (TouchItem ti : collection.getChildren()) {
                if (ti instanceof TouchButton) {
                    TouchButton b = (TouchButton) ti;

                    Map<String, Object> individualButton = new HashMap<>();
                    individualButton.clear();
                    individualButton.put("name", b.getName());
                    individualButton.put("deviation_scaling", b.getDeviationScaling());
                    individualButton.put("threshold", b.getThreshold());
                    individualButton.put("sensor", b.getSensor().getName());
                    individualButton.put("aks_group", b.get_AKS_Group());
                    individualButton.put("individual_hysteresis", b.getIndividualHysteresisEnable());
                    // A button with its own hysteresis uses that value and sets
                    // individual_hysteresis_enabled for the whole map; others take the
                    // collection's common hysteresis.
                    if (b.getIndividualHysteresisEnable()) {
                        individualButton.put("hysteresis", b.getHysteresisValue());
                        individual_hyst_is_enabled = true;
                    } else {
                        individualButton.put("hysteresis", collection.getCommonHysteresisValue());
                    }
                    buttonItems.add(individualButton);

                    // aks_group_enabled becomes true once any button's group differs from the
                    // default group.
                    if (b.get_AKS_Group() != TouchButton.DEFAULT_BUTTON_AKS_GROUP.get()) {
                        aks_group_is_enabled = true;
                    }
                }
            }

            /* for ensuring debounce code is not added into the firmware when user does not need button debounce.*/
            if (Integer.parseInt(collection.get_Debounce_Count()) > TouchButtonCollection.BUTTON_DEBOUNCE_COUNT_ENABLE_MIMIMUM.get()) {
                // Debounce is enabled only when the count is strictly above the enable minimum; a
                // count equal to it leaves debounce off, while debounce_count still carries the
                // number.
                button_debounce_count_is_enabled = true;
            }

            button.put("aks_group_enabled", aks_group_is_enabled);
            button.put("debounce_enabled", button_debounce_count_is_enabled);
            button.put("debounce_count", collection.get_Debounce_Count());
            button.put("suspend_mode_enabled", collection.get_Suspendable_State());
            button.put("individual_hysteresis_enabled", individual_hyst_is_enabled);
            button.put("reburst_mode", model.buttons.reburst_mode.getValue());

            if (buttonItems.size() > 0) {
                button.put("enabled", "true");
            }
            button.put("items", buttonItems);

            Map<String, Object> buttonmask = new HashMap<>();
            // Mask size in bytes follows the button count: 1 for up to 8, 2 for up to 16, 3 for up
            // to 24 and 4 beyond. The C type is uint32_t for both of the last two.
            if (buttonItems.size() <= 8) {
                buttonmask.put("type", "uint8_t");
                buttonmask.put("DawnType", "uchar(8-bit)");
                buttonmask.put("size", 1);
            } else if (buttonItems.size() <= 16) {
                buttonmask.put("type", "uint16_t");
                buttonmask.put("DawnType", "uint(16-bit)");
                buttonmask.put("size", 2);
            } else if (buttonItems.size() <= 24) {
                buttonmask.put("type", "uint32_t");
                buttonmask.put("DawnType", "ulong(32-bit)");
                buttonmask.put("size", 3);
            } else {
                buttonmask.put("type", "uint32_t");
                buttonmask.put("DawnType", "ulong(32-bit)");
                buttonmask.put("size", 4);
            }
            button.put("buttonmask", buttonmask);

            Map<String, Object> reading = new HashMap<>();
            reading.put("gain", collection.getReadingGain());
            reading.put("type", "uint16_t");
            reading.put("min", 0);
            reading.put("max", "UINT16_MAX");
            button.put("reading", reading);

            Map<String, Object> baseline = new HashMap<>();
            baseline.put("gain", collection.getBaselineGain());
            // The baseline init is 2 raised to the baseline gain, computed as a double and cast to
            // int, so gain "4" gives "16".
            baseline.put("init", String.valueOf((int) Math.pow(2, Integer.parseInt(collection.getBaselineGain()))));
            baseline.put("rate", collection.getBaselineUpdate());
            baseline.put("type", "uint32_t");
            baseline.put("min", 0);
            baseline.put("max", "UINT32_MAX");
            button.put("baseline", baseline);

            Map<String, Object> deviation = new HashMap<>();
            deviation.put("type", "int8_t");
            deviation.put("min", "INT8_MIN");
            deviation.put("max", "INT8_MAX");
            button.put("deviation", deviation);

            Map<String, Object> threshold = new HashMap<>();
            threshold.put("type", "uint8_t");
            threshold.put("min", 1);
            threshold.put("max", 127);

            button.put("threshold", threshold);

            Map<String, Object> scaling = new HashMap<>();
            scaling.put("type", "uint8_t");
            scaling.put("min", 0);
            scaling.put("max", 8);
            button.put("scaling", scaling);

            Map<String, Object> stateCounter = new HashMap<>();
            stateCounter.put("type", "uint16_t");
            stateCounter.put("min", 0);
            stateCounter.put("max", "UINT16_MAX");
            button.put("stateCounter", stateCounter);

            Map<String, Object> baselineCounter = new HashMap<>();
            baselineCounter.put("type", "uint16_t");
            baselineCounter.put("min", 0);
            baselineCounter.put("max", "UINT16_MAX");
            button.put("baselineCounter", baselineCounter);

            // negativeDeviation carries the consecutive-decode count when negative capacitance
            // handling is on and "0" otherwise; pressTimeout follows the same pattern with the
            // timeout counts.
            if (collection.getNegativeCapEnabled()) {
                button.put("negativeDeviation", collection.get_NCR_ConsecutiveDecodes());
            } else {
                button.put("negativeDeviation", "0");
            }

            if (collection.getTimeoutEnabled()) {
                button.put("pressTimeout", collection.getTimeoutCounts());
            } else {
                button.put("pressTimeout", "0");
            }

            button.put("interfaceMethod", collection.getInterfaceSelection());

            return button;
        }

        /**
         * Creates a model available to freemarker for proximity data
         *
         * @return A Map of all values for use in proximity templates
         */
        private Map<String, Object> createProximityModel() {
            // Mirrors the button model for proximity sensors and adds the integration filter gain,
            // the activity timeout with its time unit, and median filter settings. An empty
            // collection returns an empty map.
            Map<String, Object> prox = new HashMap<>();
            List<Map<String, Object>> proxItems = new ArrayList<>();
            TouchProximityCollection collection = model.getProximityCollection();
            boolean prox_aks_group_is_enabled = false;
            boolean prox_debounce_count_is_enabled = false;
            boolean individual_hyst_is_enabled = false;     

            if (collection.getChildren().isEmpty()) {
                return prox;
            }
            
            for (TouchItem ti : collection.getChildren()) {
                if (ti instanceof TouchProximity) {
                    TouchProximity p = (TouchProximity) ti;

                    Map<String, Object> individualProx = new HashMap<>();
                    individualProx.clear();
                    individualProx.put("name", p.getName());
                    individualProx.put("deviation_scaling", p.getDeviationScaling());
                    individualProx.put("threshold", p.getThreshold());
                    individualProx.put("sensor", p.getSensor().getName());
                    individualProx.put("aks_group", p.get_AKS_Group());
                    // The map is added to the list before hysteresis is set. The list holds the
                    // same map object, so the later puts still appear in it.
                    proxItems.add(individualProx);
                    if (p.getIndividualHysteresisEnable()) {
                        individualProx.put("hysteresis", p.getHysteresisValue());
                        individual_hyst_is_enabled = true;
                    } else {
                        individualProx.put("hysteresis", collection.getCommonHysteresisValue());
                    }
                    if (p.get_AKS_Group() != TouchProximity.DEFAULT_PROXIMITY_AKS_GROUP.get()) {
                        prox_aks_group_is_enabled = true;
                    }
                }
            }

            /* for ensuring debounce code is not added into the firmware when user does not need proximity debounce.*/
            if (Integer.parseInt(collection.get_Debounce_Count()) > TouchProximityCollection.PROX_DEBOUNCE_COUNT_ENABLE_MIMIMUM.get()) {
                prox_debounce_count_is_enabled = true;
            }

            prox.put("aks_group_enabled", prox_aks_group_is_enabled);
            prox.put("debounce_enabled", prox_debounce_count_is_enabled);
            prox.put("debounce_count", collection.get_Debounce_Count());
            prox.put("suspend_mode_enabled", collection.get_Suspendable_State());
            prox.put("individual_hysteresis_enabled", individual_hyst_is_enabled);
            prox.put("reburst_mode", model.proximity.reburst_mode.getValue());

            if (proxItems.size() > 0) {
                prox.put("enabled", "true");
            }
            prox.put("items", proxItems);

            Map<String, Object> proxmask = new HashMap<>();
            if (proxItems.size() <= 8) {
                proxmask.put("type", "uint8_t");
                proxmask.put("DawnType", "uchar(8-bit)");
                proxmask.put("size", 1);
            } else if (proxItems.size() <= 16) {
                proxmask.put("type", "uint16_t");
                proxmask.put("DawnType", "uint(16-bit)");
                proxmask.put("size", 2);
            } else if (proxItems.size() <= 24) {
                proxmask.put("type", "uint32_t");
                proxmask.put("DawnType", "ulong(32-bit)");
                proxmask.put("size", 3);
            } else {
                proxmask.put("type", "uint32_t");
                proxmask.put("DawnType", "ulong(32-bit)");
                proxmask.put("size", 4);
            }
            prox.put("proxmask", proxmask);

            Map<String, Object> reading = new HashMap<>();
            // gain is put twice, and the second put replaces 0 with the collection's reading gain;
            // init 1 stays from the first set.
            reading.put("gain", 0);
            reading.put("init", 1);
            reading.put("type", "uint32_t");
            reading.put("min", 0);
            reading.put("max", "UINT32_MAX");
            reading.put("gain", collection.getReadingGain());
            prox.put("reading", reading);

            Map<String, Object> baseline = new HashMap<>();
            baseline.put("gain", collection.getBaselineGain());
            baseline.put("init", String.valueOf((int) Math.pow(2, Integer.parseInt(collection.getBaselineGain()))));
            baseline.put("rate", collection.getBaselineUpdate());
            baseline.put("type", "uint32_t");
            baseline.put("min", 0);
            baseline.put("max", "UINT32_MAX");
            prox.put("baseline", baseline);

            Map<String, Object> deviation = new HashMap<>();
            deviation.put("type", "int8_t");
            deviation.put("min", "INT8_MIN");
            deviation.put("max", "INT8_MAX");
            deviation.put("deviationIntegrationFiltersGain", collection.getIntegrationFilterGain());
            prox.put("deviation", deviation);

            Map<String, Object> threshold = new HashMap<>();
            threshold.put("type", "uint8_t");
            threshold.put("min", 1);
            threshold.put("max", 127);

            prox.put("threshold", threshold);

            Map<String, Object> scaling = new HashMap<>();
            scaling.put("type", "uint8_t");
            scaling.put("min", 0);
            scaling.put("max", 8);
            prox.put("scaling", scaling);

            Map<String, Object> stateCounter = new HashMap<>();
            stateCounter.put("type", "uint16_t");
            stateCounter.put("min", 0);
            stateCounter.put("max", "UINT16_MAX");
            prox.put("stateCounter", stateCounter);

            Map<String, Object> baselineCounter = new HashMap<>();
            baselineCounter.put("type", "uint16_t");
            baselineCounter.put("min", 0);
            baselineCounter.put("max", "UINT16_MAX");
            prox.put("baselineCounter", baselineCounter);

            if (collection.getNegativeCapEnabled()) {
                prox.put("negativeDeviation", collection.get_NCR_ConsecutiveDecodes());
            } else {
                prox.put("negativeDeviation", "0");
            }

            if (collection.getTimeoutEnabled()) {
                prox.put("activityTimeout", collection.getTimeoutCounts());
            } else {
                prox.put("activityTimeout", "0");
            }

            prox.put("activityTimeoutTimeUnit", collection.getTimeoutUnit());
            prox.put("interfaceMethod", collection.getInterfaceMethod());
            
            // MedianFiltersWindow is present only when the median filter is enabled;
            // medianfilterEnabled is always set, as "true" or "false".
            if (collection.getMedianFilterEnabled()) {
                prox.put("medianfilterEnabled","true");
                prox.put("MedianFiltersWindow", collection.getMedianFilterWindow());
            }            
            else {
                prox.put("medianfilterEnabled","false");
            }
            return prox;
        }

        /**
         * Creates a model available to freemarker for slider data
         *
         * @return A Map of all values for use in slider templates
         */
        private Map<String, Object> createSliderModel() {
            // Collects each TouchSlider's settings into items and adds the interface method. An
            // empty collection returns an empty map, and enabled is set only when at least one
            // TouchSlider was found.
            Map<String, Object> slider = new HashMap<>();
            List<Map<String, Object>> sliderItems = new ArrayList<>();
            TouchSliderCollection collection = model.getSliderCollection();

            if (collection.getChildren().isEmpty()) {
                return slider;
            }
            for (TouchItem ti : collection.getChildren()) {
                if (ti instanceof TouchSlider) {
                    TouchSlider touchSlider = (TouchSlider) ti;

                    Map<String, Object> individualSlider = new HashMap<>();
                    individualSlider.clear();
                    individualSlider.put("name", touchSlider.getName());
                    individualSlider.put("sliderType", touchSlider.getSliderType());
                    individualSlider.put("startSegment", touchSlider.getSliderStartSegmentName());
                    individualSlider.put("segmentCount", touchSlider.getSliderSegmentCount());
                    individualSlider.put("threshold", touchSlider.getSliderThreshold());
                    individualSlider.put("hysteresis", touchSlider.getSliderPositionHysteresis());
                    individualSlider.put("resolution", touchSlider.getSliderResolution());
                    individualSlider.put("deadband", touchSlider.getSliderDeadband());
                    individualSlider.put("aks_group", touchSlider.getSlider_AKS_Group());
                    sliderItems.add(individualSlider);
                }
            }

            if (sliderItems.size() > 0) {
                slider.put("enabled", "true");
            }
            slider.put("items", sliderItems);
            slider.put("interfaceMethod", collection.getInterfaceSelection());

            return slider;
        }

        /**
         * Creates a model available to freemarker for surface data
         *
         * @return A Map of all values for use in surface templates
         */
        private Map<String, Object> createSurfaceModel() {
            // Only the first TouchSurface in the collection is used, so num_surfaces is always
            // "1"; with no surface the map is returned empty.
            Map<String, Object> surface = new HashMap<>();

            TouchSurfaceCollection collection = model.getSurfaceCollection();
            TouchSurface touchSurface = null;
            Integer num_contacts = 1;

            for (TouchItem ti : collection.getChildren()) {
                if (ti instanceof TouchSurface) {
                    touchSurface = (TouchSurface) ti;
                    break;
                }
            }

            if (touchSurface == null) {
                return surface;
            }

            surface.put("enabled", "true");
            surface.put("num_surfaces", "1");
            surface.put("interfaceMethod", collection.getInterfaceSelection());

            // num_contacts is 2 when the gesture mode value matches the third entry of
            // GESTURE_MODE_OPTIONS, and 1 otherwise.
            if (collection.getGestureModeSelection().getValue().matches(TouchSurfaceCollection.GESTURE_MODE_OPTIONS.get(2))) {
                num_contacts = 2;
            }

            surface.put("num_contacts", num_contacts);
            surface.put("name", touchSurface.getName());
            surface.put("start_seg_h", touchSurface.getSurface_horizontal_start_segment());
            surface.put("num_seg_h", touchSurface.getSurface_horizontal_segment_count());
            surface.put("start_seg_v", touchSurface.getSurface_vertical_start_segment());
            surface.put("num_seg_v", touchSurface.getSurface_vertical_segment_count());
            surface.put("min_contact", touchSurface.getSurfaceContactSizeThreshold());
            surface.put("pos_hyst", touchSurface.getSurfacePositionHysteresis());
            surface.put("resolution", touchSurface.getSurfaceResolution());
            surface.put("deadband", touchSurface.getSurfaceDeadband());

            // median_filter_enable uses "1" and "0" rather than "true" and "false".
            if(touchSurface.isSurfaceMedianFilterEnabled()){
                surface.put("median_filter_enable", "1");
            }else{
                surface.put("median_filter_enable", "0");
            }
            surface.put("iir_filter_conf", touchSurface.getSurfacePositionFilter());
            surface.put("aks_group", touchSurface.getSurface_AKS_Group());
            
            return surface;
        }

        /**
         * Creates a model available to freemarker for gesture data
         *
         * @return A Map of all values for use in gesture templates
         */
        private Map<String, Object> createGestureModel() {
            // Adds enabled and all gesture thresholds and timeouts only when the surface
            // collection has children and gestures are enabled; otherwise the map is empty.
            Map<String, Object> gesture = new HashMap<>();

            TouchSurfaceCollection collection = model.getSurfaceCollection();
            if (collection.getChildren().isEmpty()) {
                return gesture;
            }
            /* Only enable gestures if surface exists, then check global setting */
            if (collection.isGestureEnabled()) {
                gesture.put("enabled", "true");

                gesture.put("tap_release_timeout", collection.getGestureReleaseTimeout());
                gesture.put("tap_hold_timeout", collection.getGestureTapHoldTimeout());
                gesture.put("tap_area", collection.getGestureTapArea());
                gesture.put("seq_tap_dist_threshold", collection.getGestureSeqTapDistanceThreshold());
                gesture.put("wheel_postscaler", collection.getGestureWheelPostscaler());
                gesture.put("wheel_start_quadrant_count", collection.getGestureWheelStartQuadrantCount());
                gesture.put("wheel_reverse_quadrant_count", collection.getGestureWheelReverseQuadrantCount());
                gesture.put("edge_boundary", collection.getGestureEdgeBoundary());
                gesture.put("swipe_timeout", collection.getGestureSwipeTimeout());
                gesture.put("horiz_swipe_dist_threshold", collection.getGestureHorizontalSwipeDistanceThreshold());
                gesture.put("vert_swipe_dist_threshold", collection.getGestureVerticalSwipeDistanceThreshold());
                gesture.put("pinch_zoom_threshold", collection.getGesturePinchZoomThreshold());

            }
            return gesture;
        }

        /**
         * Creates a model available to freemarker for Communication data
         *
         * @return A Map of all values for use in Comm templates
         */
        private Map<String, Object> createCommunicationModel() {
            /* Create the base communications object */
            Map<String, Object> Comm = new HashMap<>();
            // The type is fixed as I2C, and the map holds only type and memoryMap.
            Comm.put("type", "I2C");

            Map<String, Object> memoryMap = new HashMap<>();
            // Button entries follow the proximity entries in each memory block
            int numberofProximity = model.getProximityCollection().items.size();
            memoryMap.put("statemaskAddress", "0x0001");
            memoryMap.put("proximityThresholdAddress", "0x0040");
            // Button entries sit after the proximity entries in each block, offset by the
            // proximity count. With 3 proximity items the threshold base 64 becomes 67, written
            // "0x0043". Results stay four hex digits while each sum is below 256.
            memoryMap.put("buttonThresholdAddress", "0x00" + Integer.toHexString(64 + numberofProximity));
            memoryMap.put("proximityScalingAddress", "0x0080");
            memoryMap.put("buttonScalingAddress", "0x00" + Integer.toHexString(128 + numberofProximity));
            memoryMap.put("calibrationAddress", "0x0000");
            memoryMap.put("proximityDeviationAddress", "0x0010");
            memoryMap.put("buttonDeivationAddress", "0x00" + Integer.toHexString(16 + numberofProximity));

            Comm.put("memoryMap", memoryMap);

            return Comm;
        }

        /**
         * Method is to create model for host interface comms
         */
        private Map<String, Object> createHostInterfaceModel() {
            /* Create the base communications object */
            Map<String, Object> hostInterfaceComms = new HashMap<>();

            hostInterfaceComms.put("deviceAddress", model.hostInterfaceConfig.getSelectedHostInterfaceDeviceAddress());
            hostInterfaceComms.put("addressMask", model.hostInterfaceConfig.getSelectedHostInterfaceAddressMask());
            hostInterfaceComms.put("hostInterruptPin", model.hostInterfaceConfig.getSelectedHostInterfaceInterruptPin());
            hostInterfaceComms.put("hostInterruptMode", model.selectedPollInterruptOption.getValue());
            hostInterfaceComms.put("hostInterruptPulseWidth", model.hostInterfaceConfig.selectedHostInterruptPulseWidth.getValue());
            // i2cIndex is the last character of the selected I2C name when it is a digit, so
            // "MSSP1" gives "1"; a name ending in a letter gives an empty index.
            String i2cIndex = model.selectedI2C.getValue().substring(model.selectedI2C.getValue().length() - 1);
            if (!i2cIndex.matches("(.)*(\\d)(.)*")){
                i2cIndex = "";
            }
            // Uses MSSP or I2C slave hardware
            if (model.selectedI2C.getValue().contains("MSSP")){
                // isMSSP is added only for names containing MSSP; for other I2C hardware the key
                // is absent rather than "false".
                hostInterfaceComms.put("isMSSP", "true");
            }
            hostInterfaceComms.put("i2cIndex", i2cIndex);


            List<Map<String, Object>> hostInterfaceItems = new ArrayList<>();
            List<HostInterfaceTableRow> rowList = model.hostInterfaceConfig.getDisplayRowList();

            for (HostInterfaceTableRow row : rowList) {
                Map<String, Object> individualEntry = new HashMap<>();
                individualEntry.put("name", row.getName());
                individualEntry.put("address", row.getAddress());

                // The end address starts from the row's hexadecimal address after its
                // two-character prefix, so "0x10" is 16.
                int endAddress = Integer.parseInt(row.getAddress().substring(2), 16);

                /* Baseline, raw value and reading entries take 2 bytes per count */
                if (row.getCountRef().matches("(.)*(\\d)(.)*")) {
                    // When the count reference contains a digit, the span is count bytes, or twice
                    // that for baseline, raw value and reading rows. Touch Baseline at 0x10 with
                    // count 4 ends at 16 + 8 - 1 = 23, written "0x17". A row without a numeric
                    // count ends at its start address.
                    if (row.getName().equals("Touch Baseline") || row.getName().equals("Sensor Raw Value") || row.getName().equals("Touch Reading")) {
                        endAddress += (Integer.parseInt(row.getCountRef()) * 2) - 1;
                    } else {
                        endAddress += (Integer.parseInt(row.getCountRef())) - 1;
                    }
                }

                // Uppercase hex padded to two digits, so 5 becomes "0x05" and 23 becomes "0x17".
                String endAddressHex = Integer.toHexString(endAddress).toUpperCase(Locale.ENGLISH);
                if (endAddressHex.length() == 1)
                    endAddressHex = "0" + endAddressHex;

                individualEntry.put("endAddress", "0x" + endAddressHex);
                individualEntry.put("RWStatus", row.getReadWrite());
                hostInterfaceItems.add(individualEntry);
            }

            if (hostInterfaceItems.size() > 0) {
                hostInterfaceComms.put("enabled", "true");
            }

            hostInterfaceComms.put("items", hostInterfaceItems);

            return hostInterfaceComms;
        }

        /**
         * Creates a model available to freemarker for Data Visualizer data
         *
         * @return A Map of all values for use in data streamer templates
         */
        private Map<String, Object> createDataStreamerModel() {
            /* Creates the basic data streamer object */
            Map<String, Object> dataStreamer = new HashMap<>();

            // Filled only while data debug is on. HCVD is "false" for normal_ADC and "true" for
            // any other ADC type, and the EUSART name is also given in lowercase for the
            // templates.
            if (model.dataDebug_on_off.getValue()) {

                String eusartName = model.selectedEUSART.getValue();
                dataStreamer.put("EUSART_name", eusartName);
                dataStreamer.put("EUSART_name_lowerCase", eusartName.toLowerCase());
                dataStreamer.put("enabled", "true");
                if (model.adcType.getValue().equals("normal_ADC")) {
                    dataStreamer.put("HCVD", "false");
                } else {
                    dataStreamer.put("HCVD", "true");
                }
            }

            return dataStreamer;
        }

        /**
         * Creates a model available to freemarker for Surface Utility data
         *
         * @return A Map of all values for use in surface utility templates
         */
        private Map<String, Object> createSurfaceUtilityModel() {
            /* Creates the basic surface utility object */
            Map<String, Object> surfaceUtility = new HashMap<>();

            // The EUSART name is put twice with the same value; the result holds the name, its
            // lowercase form and enabled.
            if (model.dataDebug_on_off.getValue()) {
                surfaceUtility.put("EUSART_name", model.selectedEUSART.getValue());
                String eusartName = model.selectedEUSART.getValue();
                surfaceUtility.put("EUSART_name", eusartName);
                surfaceUtility.put("EUSART_name_lowerCase", eusartName.toLowerCase());
                surfaceUtility.put("enabled", "true");
            }

            return surfaceUtility;
        }

        /**
         * Creates a model available to freemarker for Scan Rate Control data
         *
         * @return A Map of all values for use in Scan Rate control templates
         */
        private Map<String, Object> createScanRateControlModel() {
            Map<String, Object> scanRateControl = new HashMap<>();
            String TimerName = null;

            // Scan rate settings are added only when scan rate is enabled. The timer is expected
            // to be TMR1 or TMR2, whose module sets come from the controller, and scanInterval
            // must parse as an integer.
            if (model.sensors.isScanRateEnabled()) {
                scanRateControl.put("enabled", "true");
                scanRateControl.put("scanInterval", Integer.parseInt(model.sensors.scanIntervalValue.getValue()));
                scanRateControl.put("timer", model.sensors.getScanRateTimer());

                Set<IModule> TmrModuleSet = null;
                if (model.sensors.getScanRateTimer().equals("TMR1")) {
                    TmrModuleSet = controller.getTMR1Modules();
                    TimerName = "TMR1";
                } else if (model.sensors.getScanRateTimer().equals("TMR2")) {
                    TmrModuleSet = controller.getTMR2Modules();
                    TimerName = "TMR2";
                }
                if (!TmrModuleSet.isEmpty() ) {
                    String tmrName = TimerName;
                    // Only modules of the chosen set named exactly like the timer and already
                    // loaded are read; if several match, the last one read wins. scanTimerTick is
                    // timerPeriodMin times 1,000,000 as a double. maxTimerInterval is
                    // timerPeriodMax times 1000 rounded to a long, so a max of "0.065" gives 65.
                    TmrModuleSet.stream().filter((TmrModule) -> (TmrModule.getName().equals(tmrName))).forEachOrdered((TmrModule) -> {
                        if (((IModule) TmrModule).getController().isLoaded()) {                            
                            ITokenKey TimerPeriodKey = ((DefaultModuleController) ((IModule) TmrModule).getController()).getTokenManager().getCustomKeyForName("timerPeriodMin");
                            scanRateControl.put("scanTimerTick", Double.parseDouble((String) ServiceFactory.getTokenStoreService().getTokenStore().getValue(TimerPeriodKey)) * 1000000);

                            TimerPeriodKey = ((DefaultModuleController) ((IModule) TmrModule).getController()).getTokenManager().getCustomKeyForName("timerPeriodMax");
                            scanRateControl.put("maxTimerInterval", Math.round(Double.parseDouble((String) ServiceFactory.getTokenStoreService().getTokenStore().getValue(TimerPeriodKey)) * 1000));
                        }
                    });
                }
            }

            return scanRateControl;
        }

        /**
         * Creates a model available to freemarker for Low Power Mode data
         *
         * @return A Map of all values for use in Low Power Mode templates
         */
        private Map<String, Object> createLowPowerModeModel() {
            Map<String, Object> lowPowerMode = new HashMap<>();
            ArrayList<String> scanSensorList = new ArrayList<>();        

            // Low-power data appears only when low-power measurement is enabled; measurementPeriod
            // drops an "ms" suffix, so "100ms" becomes "100".
            if (model.isLowPowerMeasurementEnabled()) {
                lowPowerMode.put("enabled", "true");
                lowPowerMode.put("method", model.lowPowerMeasurementMethod.getValue());
                lowPowerMode.put("timer", model.lowPowerMeasurementTimer.getValue());
                if (model.lowPowerMeasurementPeriod.getValue().contains("ms")){
                    lowPowerMode.put("measurementPeriod", model.lowPowerMeasurementPeriod.getValue().replace("ms", ""));
                } 
                else {
                    lowPowerMode.put("measurementPeriod", model.lowPowerMeasurementPeriod.getValue());
                }
                
                lowPowerMode.put("detectThreshold", model.lowPowerDetectThreshold.getValue());
                lowPowerMode.put("touchInactivityTimeout", model.touchInactivityTimeout.getValue());
                lowPowerMode.put("baselineUpdatePeriod", model.lowPowerBaselineUpdatePeriod.getValue());
                if (!model.getSensorList().isEmpty()) {
                    for (TouchItem sensor : model.getSensorList()) {
                        if (sensor instanceof TouchSensor) {                           
                            // sensorList names only TouchSensor items whose own low-power flag is
                            // on, in model order.
                            if (((TouchSensor) sensor).sensorIndividualLowPowerMeasurementEnable.getValue()) {
                                scanSensorList.add(sensor.getName());
                            }
                        }
                    }
                }
                lowPowerMode.put("sensorList", scanSensorList);                              
            }

            return lowPowerMode;
        }

        /**
         * Maps an expected prescaler to the nearest prescaler alias not below it
         *
         * @param expectedPrescaler the wanted prescaler ratio
         * @return the prescaler alias, e.g. "1:8"
         */
        private String searchPrescaler(float expectedPrescaler) {
            // Rounds up to the next power of two between 1 and 128: 3 gives "1:4", 8 gives "1:8",
            // and anything above 64 gives "1:128".
            String actualPrescaler;

            if (expectedPrescaler <= 1) {
                actualPrescaler = "1:1";
            } else if (expectedPrescaler <= 2) {
                actualPrescaler = "1:2";
            } else if (expectedPrescaler <= 4) {
                actualPrescaler = "1:4";
            } else if (expectedPrescaler <= 8) {
                actualPrescaler = "1:8";
            } else if (expectedPrescaler <= 16) {
                actualPrescaler = "1:16";
            } else if (expectedPrescaler <= 32) {
                actualPrescaler = "1:32";
            } else if (expectedPrescaler <= 64) {
                actualPrescaler = "1:64";
            } else {
                actualPrescaler = "1:128";
            }


            return actualPrescaler;
        }
        
        /**
         * Looks up the named interrupt on the first ADCC module from the controller. Returns null
         * when there is no such module or no enable key for the alias; otherwise returns the
         * enable setting's register, cast to Interrupt.
         */
        private Interrupt getInterruptRegister(String KeyName) {
            if(!controller.getADCCModules().iterator().hasNext())
                return null;
            
            IModule adccModule = controller.getADCCModules().iterator().next(); 

            Map<String, SettingKey> interruptMap = ((PeripheralTokenManager) adccModule.getController().getTokenManager()).getInterruptKeyForAlias(KeyName);                        
            if (!interruptMap.containsKey("enable")) {
                return null;
            }

            SettingKey settingKey = interruptMap.get("enable");

            return (Interrupt) (Object) settingKey.getRegister();
        }

        /**
         * Method is use to extract TX register bit setting for different ADC channel
         *
         * @return the TX register values, or null if no channel transmits
         */
        private Map<String, Object> generateTxRegSetting() {

            Map<String, Object> txReg = new HashMap<>();

            // One accumulator per transmit register; each processed channel ORs its bit in, and
            // the method returns null when all five stay zero.
            Integer ADCTX = 0;
            Integer AD1TX0 = 0;
            Integer AD1TX1 = 0;
            Integer AD2TX0 = 0;
            Integer AD2TX1 = 0;

            Integer channelNumber = 0;
            Integer numberOfSensor = 0;

            //To retrieve the list of sensors
            ArrayList<mTouchGeneratedSensor> generatedSensors = createGeneratedSensors();

            //Recalculate the number of sensor in case driven shield is used
            if(model.sensors.idleSensorState.getValue().equals("Driven Shield")){
                // With a "Driven Shield" idle state every sensor counts, plus one more when a
                // dedicated shield pin is enabled. Otherwise the count is 0 or 1, and only the
                // dedicated shield channel can be processed.
                numberOfSensor = generatedSensors.size();
            }
            
            //Count the dedicated driven shield pin as an extra analog channel
             if(!model.sensors.dedicatedGuardPinName.getValue().equals("No driven shield pin enabled.")) {
                numberOfSensor++;
            }

            //generate register value for each sensor
            for (int i = 0; i < numberOfSensor; i++) {
                // Indexes below the sensor count read the sensor's analog name. The extra index,
                // and every index when the idle state is not driven shield, reads the dedicated
                // shield channel. The number is parsed after the two-letter prefix, so "AN13"
                // gives 13.
                if(model.sensors.idleSensorState.getValue().equals("Driven Shield")){
                if (i < generatedSensors.size()) {
                    mTouchGeneratedSensor s = generatedSensors.get(i);
                    channelNumber = Integer.parseInt(s.getAnalogName().substring(2));		
                }
                else
                {
                    channelNumber = Integer.parseInt(controller.dedicateDrivenShieldANChannel().substring(2));
                }
                }
                else{
                    channelNumber = Integer.parseInt(controller.dedicateDrivenShieldANChannel().substring(2));
                }

                // Channels map to bits by range. AN0 to AN2 set a bit pair in ADCTX, AN0 giving
                // 0x11. 10 to 17 set bit n-10 of AD1TX0, so AN13 sets 0x08. 18 and 19 use AD1TX1
                // from bit 0, and 20 to 27 use AD2TX0. 28 and 29 use AD2TX1. 30 to 35 use AD1TX1
                // from bit 2, and 36 to 45 use AD2TX1 at n-38. Other numbers set nothing.
                if (channelNumber < 3) {
                    switch (channelNumber) {

                        case 0:
                            ADCTX |= 0x11;
                            break;
                        case 1:
                            ADCTX |= 0x22;
                            break;
                        case 2:
                            ADCTX |= 0x44;
                            break;
                    }
                } else if (channelNumber < 18) {
                    AD1TX0 |= (1 << (channelNumber - 10));
                } else if (channelNumber < 20) {
                    AD1TX1 |= (1 << (channelNumber - 18));
                } else if (channelNumber < 28) {
                    AD2TX0 |= (1 << (channelNumber - 20));
                } else if (channelNumber < 30) {
                    AD2TX1 |= (1 << (channelNumber - 28));
                } else if (channelNumber < 36) {
                    AD1TX1 |= (1 << (channelNumber - 28));
                } else if (channelNumber < 46) {
                    AD2TX1 |= (1 << (channelNumber - 38));
                }
            }

            // Return with null if no transmitting channel was found!
            if ((ADCTX + AD1TX0 + AD1TX1 + AD2TX0 + AD2TX1) != 0) {
                // Values are lowercase hex without a prefix, so 0x11 gives "11" and 8 gives "8".
                txReg.put("ADCTX", Integer.toHexString(ADCTX));
                txReg.put("AD1TX0", Integer.toHexString(AD1TX0));
                txReg.put("AD1TX1", Integer.toHexString(AD1TX1));
                txReg.put("AD2TX0", Integer.toHexString(AD2TX0));
                txReg.put("AD2TX1", Integer.toHexString(AD2TX1));
            } else {
                txReg = null;
            }
            return txReg;
        }

        /* Generate CH settings */
        private String generateADxCH(String ADCIndex, int registerIndex, mTouchGeneratedSensor sensor) {
            
            byte registerValue = 0;
            
            // The secondary channel string is split on commas, and each entry's number is read
            // after its first two characters, so "AN11,AN13" yields 11 and 13.
            List<String> secondaryChannelList = Arrays.asList(sensor.getSecondaryChannels().split(","));
            
            if (secondaryChannelList.isEmpty()) {
                registerValue = 0;
            } 
            else {
                for (String channel : secondaryChannelList) {
                    String channelIndex = channel.substring(2);
                    
                    switch (ADCIndex) {                        
                        // For ADC1, register 0 takes channels below 18 at bit n-10. Register 1
                        // takes 18 to 29 at n-18, and 30 and up at n-28. With "AN11,AN13",
                        // register 0 gets bits 1 and 3, giving 0x0a.
                        case "ADC1":
                            if (registerIndex == 0) {
                                if (Integer.parseInt(channelIndex) < 18) {
                                    registerValue |= (byte) (1 << (Integer.parseInt(channelIndex) - 10));
                                }
                            } 
                            else {
                                if (Integer.parseInt(channelIndex) >= 30) {
                                    registerValue |= (byte) (1 << (Integer.parseInt(channelIndex) - 28));
                                } 
                                else if (Integer.parseInt(channelIndex) >= 18) {
                                    registerValue |= (byte) (1 << (Integer.parseInt(channelIndex) - 18));
                                }
                            }
                            break;
                        // ADC2 mirrors this: register 0 takes channels below 28 at bit n-20, and
                        // register 1 takes 28 to 39 at n-28 and 40 and up at n-38. AN22 therefore
                        // sets bit 2 of register 0.
                        case "ADC2":
                            if (registerIndex == 0) {
                                if (Integer.parseInt(channelIndex) < 28) {
                                    registerValue |= (byte) (1 << (Integer.parseInt(channelIndex) - 20));
                                }
                            } 
                            else {
                                if (Integer.parseInt(channelIndex) >= 40) {
                                    registerValue |= (byte) (1 << (Integer.parseInt(channelIndex) - 38));
                                } 
                                else if (Integer.parseInt(channelIndex) >= 28) {
                                    registerValue |= (byte) (1 << (Integer.parseInt(channelIndex) - 28));
                                }
                            }
                            
                            break;
                        default:
                            break;
                    }
                }
            }

            // The byte is masked with 0xFF first, so a set bit 7, held as a negative byte, prints
            // as "80" rather than a negative number. The result is lowercase hex without a prefix,
            // so 10 gives "a".
            return Integer.toString(registerValue & 0xFF, 16);
        }
    }
}
