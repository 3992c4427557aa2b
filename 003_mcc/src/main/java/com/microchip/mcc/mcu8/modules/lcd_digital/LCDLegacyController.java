/*
 * Configures the LCD driver module of an 8-bit device. It builds COM, SEG and bias pin mappers
 * from device pin aliases and the LCDSE/LCDREF register settings, and keeps a shared LCDModelData
 * holding the SEG count, COM count, available pixels and frame frequency. The UI is told of
 * changes through an observable. Setting handlers for LMUX, CS, LP, EN5V and LCDIRS recompute
 * derived values and keep dependent settings consistent, while three clock intermodule links track
 * the main clock, Timer1 and FVR. createCustomKeys must run before load or reload, because it
 * creates the key helper and fills the pin maps those steps register; validate reports
 * configuration problems and getGeneratableItems packs register values and macro tables into an
 * LCDGenerator for code output.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenLCDDataRegisters;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenNumSymbolMacros;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenOldNumSymbolMacros;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenOldPixelMacros;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenPixelMacros;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenPixelMacrosLegacy;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenSegRegisters;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.LCDGenerator;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Observable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "lcd.hs", helpTopicMapId = "mcu8_lcd_controls")
public class LCDLegacyController extends DefaultModuleController implements IClockTarget {

    /**
     * Fetched from the project service in createCustomKeys, so it is null before that call.
     */
    protected ASystemManagerController systemManager;
    /**
     * Pin service that receives the mappers in addMappers; it is only set in createCustomKeys, so
     * addMappers depends on that having run first.
     */
    protected IPinService pinManager;
    protected final List<String> optionsWaveformA = new ArrayList<>();
    protected final List<String> optionsWaveformB = new ArrayList<>();

    /**
     * Model shared with the UI; its SEG and COM counts drive the pixel count, COM pin enabling and
     * the seg/com checks in validate.
     */
    private final LCDModelData mLCDModelData = new LCDModelData();
    /**
     * Observable handed to the model in initLCDEngine and notified with the segment/COM panel,
     * grid and store subjects after each recomputation.
     */
    private final IObservable mObservable = new Observable();

    /**
     * Bias (VLCD/LCDBIAS) mappers keyed by their setting key; registered as analog input mappers
     * in addMappers.
     */
    private final Map<ITokenKey, IPinMapper> pinInMappers = new HashMap<ITokenKey, IPinMapper>();
    /**
     * COM and SEG mappers keyed by custom or setting key; registered as analog output mappers in
     * addMappers.
     */
    private final Map<ITokenKey, IPinMapper> pinOutMapper = new HashMap<ITokenKey, IPinMapper>();
    
    /**
     * COM alias name (for example "COM2") to its custom enable key; updateComPins parses the
     * number after "COM" from these names.
     */
    private final Map<String, ITokenKey> comPins = new HashMap<String, ITokenKey>();
    /**
     * One key per LCDSE setting alias; its size becomes the SEG count in startLCDEngine.
     */
    private final List<ITokenKey> segPins = new ArrayList<ITokenKey>();
    private final List<ITokenKey> biasPins = new ArrayList<ITokenKey>();
    /**
     * Created in createCustomKeys; every method that reads or writes settings through it relies on
     * that call having happened.
     */
    private KeyHelper keyHelper;
    /**
     * Main clock link; getSystemClock points it at the internal LFINTOSC or FOSC source, and
     * clockSourceOnSetValue copies that source's frequency into CUST_SYSTEM_CLOCK_FREQ.
     */
    private final ClockIntermodule clockSource = new ClockIntermodule(this);
    /**
     * Timer1 link; its set and lost callbacks toggle the tmr1EnableKey flag that validate checks
     * when CS selects Timer1.
     */
    private final ClockIntermodule tmr1Source = new ClockIntermodule(this);
    /**
     * FVR link; its set and lost callbacks toggle fvrEnableKey, which validate checks when LCDIRS
     * selects FVR.
     */
    private final ClockIntermodule fvrSource = new ClockIntermodule(this);

    @Override
    protected void preload() {
        super.preload();
        // Wires the model to the token manager and observable before any load, so later model
        // calls can read tokens and publish.
        initLCDEngine();
    }

    @Override
    protected void reload() {
        // Mappers are handed to the pin service before the superclass reload runs.
        addMappers();
        super.reload();
    }

    @Override
    protected void reloaded() {
        super.reloaded();
        // imports old backward design tokens into the new design tokens used by the UI
        mLCDModelData.importBackwardTokens();
        // make sure new data will be published to UI
        startLCDEngine();
        // make sure the LCD module stays enabled
        keyHelper.setStringValueForKey("SET", "LCDEN", "enabled");
        // A restored project may hold an empty background colour; it is reset to the same default
        // used when the key is created.
        if ("".equals(keyHelper.getStringValueForKey("CUST","CUST_BACK_COLOR"))) { 
          keyHelper.setStringValueForKey("CUST", "CUST_BACK_COLOR", "#FFFFA5");
        }
    }

    @Override
    protected void load() {
        // Same ordering as reload: pin mappers are registered before the superclass load.
        addMappers();
        super.load();

        // Derives counts and the frame frequency from the freshly loaded settings and pushes them
        // to the UI.
        startLCDEngine();
    }

    private void initLCDEngine() {
        mLCDModelData.setTokenManager(getTokenManager());
        mLCDModelData.setObservervable(mObservable);

        // Builds the set of valid seg/com pairs that validate later tests each pixel against.
        mLCDModelData.populateValidSegComPair();
    }

    private void startLCDEngine() {
        // SEG count equals the number of LCDSE setting keys collected in addSegPinMapper, not only
        // the enabled ones.
        mLCDModelData.setSEGCount(segPins.size());
        int option = keyHelper.getOptionValueForKey("SET", "LMUX");
        // LMUX option value is zero-based, so option 3 gives 4 COMs; handleSetMUX applies the same
        // plus one.
        option ++; 
        mLCDModelData.setCOMCount(option);
        
        // Pixel count must be computed after both counts are stored, since it multiplies them.
        computeAvailPixels();
        computeFrameFrequency();
        
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
    }

    public LCDModelData getLCDModeldata() {
        return mLCDModelData;
    }

    public IObservable getObservable() {
        return mObservable;
    }

    @Override
    protected void createCustomKeys() {
        // Services are looked up here rather than in a constructor; pinManager and systemManager
        // stay null until this runs.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();        
        keyHelper = new KeyHelper(getTokenManager());

        // All three clock links are registered as intermodule communications so their set and lost
        // callbacks reach this controller.
        intermoduleComms.add(clockSource);
        intermoduleComms.add(tmr1Source);
        intermoduleComms.add(fvrSource);
        
        // Fills comPins, segPins, biasPins and both mapper maps, which addMappers later hands to
        // the pin service.
        addComPinMapper();
        addSegPinMapper();
        addBiasPinMapper();

        // Custom keys hold UI state and derived values (frame frequency, system clock frequency,
        // pixel count, colour) that have no register behind them.
        getTokenManager().addCustomKey("PANEL_LOCK","disabled");
        getTokenManager().addCustomKey("CUSTOM_FRAME_FREQ");
        getTokenManager().addCustomKey("CUST_SYSTEM_CLOCK_FREQ");
        getTokenManager().addCustomKey("CUST_AVAIL_PIXELS","0");
        getTokenManager().addCustomKey("CUST_BACK_COLOR", "#FFFFA5");
                
        // Both flags start disabled and are switched by the clock intermodule callbacks; validate
        // warns while they stay disabled.
        getTokenManager().addCustomKey("tmr1EnableKey","disabled");
        getTokenManager().addCustomKey("fvrEnableKey","disabled");

        // Each override only applies when the device defines the alias, since the lookup returns
        // null otherwise.
        if (getTokenManager().getSettingKeyForAlias("SLPEN") != null) {
            getTokenManager().overrideDefault(getTokenManager().getSettingKeyForAlias("SLPEN"), "disabled");
        }

        if (getTokenManager().getSettingKeyForAlias("LCWDIS") != null) {
            getTokenManager().overrideDefault(getTokenManager().getSettingKeyForAlias("LCWDIS"), "disabled");
        }

        // Defaults LCDEN to enabled; reloaded also forces it to enabled on every reload.
        if (getTokenManager().getSettingKeyForAlias("LCDEN") != null) {
            getTokenManager().overrideDefault(getTokenManager().getSettingKeyForAlias("LCDEN"), "enabled");
        }

        // Creates 384 symbol keys named _SYM00 to _SYM383; indexes below 10 get a leading zero, so
        // 5 gives _SYM05 and 10 gives _SYM10.
        for (int index = 0; index < 384; index++) {
            String sym = index < 10 ? "_SYM0" + index : "_SYM" + index;
            getTokenManager().addCustomKey(sym,"");
        }        
    }
    
    /**
     * Plain substring test on the device name; getGeneratableItems uses it with "K90" to pick the
     * pixel macro generator.
     */
    private boolean ifSpecificFamily(String keyword) {
        boolean status =  false;
        DeviceDescription dd = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());
        if (dd.getName().contains(keyword)) {
            status = true;
        }
        return status;
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        // Collects all named items for code generation; the item names used below are what the
        // output templates refer to.
        LCDGenerator generatable = new LCDGenerator();

        generatable.setModule(getModule());
        generatable.addMetaData();

        // initialize function
        StringBuilder sbInit = new StringBuilder();
        // Module name in upper case plus "_Initialize", the same name getInitializers reports.
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(new String[]{sbInit.toString()});

        // Register values written after the other setup registers; only LCDCON is listed here.
        generatable.addItem("lcdPostReg", keyHelper.getKeyDataRegisterList(new String[]{"LCDCON"}));
        // set segment pins
        generatable.addItem("segRegisters", new GenSegRegisters(getTokenManager()).generate());
       
        // add pixel macros 
        if(ifSpecificFamily("K90")) {
            generatable.addItem("pixelMacros", new GenPixelMacros(getTokenManager(), mLCDModelData).generate());
        } else {
            generatable.addItem("pixelMacros", new GenPixelMacrosLegacy(getTokenManager(), mLCDModelData).generate());
        }
        
        // add Symbol macros
        generatable.addItem("numSymbolMacros", new GenNumSymbolMacros(getTokenManager(), mLCDModelData).generate());
        
        // add seg,com to pin macro mapping
        generatable.addItem("oldPixelMap", new GenOldPixelMacros( mLCDModelData).generate());        
        
        // add backward compatible macros
        generatable.addItem("oldNumSymbolMacros", new GenOldNumSymbolMacros( mLCDModelData).generate());
        
        // Devices with an LCDCST register emit it as the contrast register; otherwise LCDREF is
        // named instead.
        ITokenKey contrastReg = getTokenManager().getRegisterKeyForAlias("LCDCST");
        if (contrastReg != null) {
            generatable.addItem("contrastReg", "LCDCST");
        } else {
            generatable.addItem("contrastReg", "LCDREF");
        }
        

        // set interrupt
        String waveType  = keyHelper.getStringValueForKey("SET", "WFT");
        String mux      = keyHelper.getStringValueForKey("SET", "LMUX");
        
        // Same rule as isInterruptAvail: Type-B waveform and a multiplex mode without "Static" in
        // its name.
        if (waveType.equalsIgnoreCase("Type-B waveform") && (!mux.contains("Static"))) {
            generatable.addItem("interruptAvailable", true);
        } else {
            generatable.addItem("interruptAvailable", false);
        }
        // Interrupt use is emitted separately from availability, so the output can carry both
        // flags.
        String useIntr = keyHelper.getStringValueForKey("INTR", "LCDI");
        generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
        generatable.addItem("interruptFunction", getModule().getName().toUpperCase() + "_ISR");
        // Flag and enable bit names come from the device interrupt description for LCDI.
        Interrupt reg = keyHelper.getInterruptRegister("LCDI");
        generatable.addItem("interruptFlagName", reg.getFlag());
        generatable.addItem("interruptEnableBit", reg.getEnable());

        // generate LCD Data Registers (from the model)
        if ("".equals( keyHelper.getStringValueForKey("SET", "LCDCST"))) {
            generatable.addItem("ifLCDSTAvail", false);
        } else {
            generatable.addItem("ifLCDSTAvail", true);
        }
        // Initial values for prescaler, reference, ladder and contrast registers, followed by the
        // data registers built from the settings and the six segment enable registers.
        generatable.addItem("initUIRegisters", keyHelper.getKeyDataRegisterList(new String[]{"LCDPS", "LCDREF", "LCDRL", "LCDCST"}));
        generatable.addItem("initLCDDataRegisters", new GenLCDDataRegisters(getTokenManager()).generate());
        generatable.addItem("initSEGRegisters", keyHelper.getKeyDataRegisterList(new String[]{"LCDSE0", "LCDSE1", "LCDSE2", "LCDSE3", "LCDSE4", "LCDSE5"}));        

        listGeneratables.addAll(generatable.getItems());

        return listGeneratables;
    }
    
    private boolean isInterruptAvail() {
        String waveType      = keyHelper.getStringValueForKey("SET", "WFT");
        String multiplexBias = keyHelper.getStringValueForKey("SET", "LMUX");
        boolean returnStatus;
        
        // Only a Type-B waveform with a multiplex mode that is not static allows the interrupt,
        // matching the check used during generation.
        if(waveType.equalsIgnoreCase("Type-B waveform") && (!multiplexBias.contains("Static"))) {
            returnStatus = true;
        } else {
            returnStatus = false;
        }
        return returnStatus;
    }

    // builds a list of options from modules pic mod file according to specified mode

    private void createOptionList(String settingAlias, String mode, List<String> map) {
        // Only options whose mode equals the given mode or is "default" are kept; the alias must
        // exist or the lookup fails.
        List<Option> options = getTokenManager().getSettingKeyForAlias(settingAlias).getSetting().getOptions();
        for (Option option : options) {
            if (option.getMode().equals(mode) || option.getMode().equals("default")) {
                map.add(option.getName());
            }
        }
    }

    // gets the selected setting value

    private int getSettingSelectedOptionValue(ITokenKey key) {
        // Matches the stored value against option aliases, ignoring case, and decodes that
        // option's value with Integer.decode, so "0x3" and "3" both give 3.
        String value = (String) tokenStore.getValue(key);
        // Stays -1 when the key is not a SettingKey or no alias matches; handleSetMUX then gets a
        // COM count of 0.
        int returnVal = -1;

        if (SettingKey.class.isAssignableFrom(key.getClass())) {
            List<Option> optionList = ((SettingKey) key).getSetting().getOptions();
            for(Option eachOption : optionList) {
                if (eachOption.getAlias().equalsIgnoreCase(value)) {
                    String optValue = eachOption.getValue();
                    returnVal = Integer.decode(optValue);
                    break;
                }
                    
            }
            
        }

        return returnVal;
    }
    
    private void addMappers() {
        
        // Pins Mapping
        for (IPinMapper pinMapper : pinInMappers.values()) {
            pinManager.addAnalogInputPinMapper(pinMapper);
        }
        for (IPinMapper pinMapper : pinOutMapper.values()) {
            pinManager.addAnalogOutputPinMapper(pinMapper);
        }
        
        // Groups the individual pin functions matching each regular expression under one label,
        // such as all SEGn functions under SEGx.
        pinManager.collapseFunctions(this, "LCDBIASx", "LCDBIAS.*");
        pinManager.collapseFunctions(this, "VLCDx", "VLCD.*");
        pinManager.collapseFunctions(this, "COMx", "COM.*");
        pinManager.collapseFunctions(this, "SEGx", "SEG.*");
        
    }

    private void addSegPinMapper() {
        // Copied so that iterating does not work on the token manager's own map.
        Map<String, RegisterKey> segRegisters = new HashMap<String, RegisterKey>( getTokenManager().getRegisterKeyMap());
        for (String regName : segRegisters.keySet()) {
            if (regName.contains("LCDSE")) {
                List<String> settings = new ArrayList<String>(getTokenManager().getRegisterSettingKeyMap().get(regName).keySet());
                for (String settingAlias :settings) {
                    ITokenKey segKey = getTokenManager().getSettingKeyForAlias(settingAlias);
                    // Setting aliases are expected as "SE" plus a number, for example "SE12",
                    // which becomes SEG12; any other form makes parseInt throw.
                    String pinNo = settingAlias.replace("SE", "");
                    int num = Integer.parseInt(pinNo);
                    segPins.add(segKey);
                    pinOutMapper.put(segKey, new EnablePinMapper(segKey,  "SEG" + num));
                }
            }
        }

    }

    private void addComPinMapper() {
        DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                String aliasName = pinAlias.getAlias();
                for (String modName : pinAlias.getModules()) {
                    // Only aliases of this module containing "COM" qualify; each gets its own
                    // custom enable key that starts disabled.
                    if (modName.equals(getModule().getName()) && aliasName.contains( "COM")) {
                        ITokenKey pinCustKey = getTokenManager().addCustomKey(aliasName, "disabled");
                        comPins.put(aliasName, pinCustKey);
                        pinOutMapper.put(pinCustKey, new EnablePinMapper(pinCustKey, aliasName));
                    }
                } 
            }
        }
    }
    
    private void addBiasPinMapper() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        String pinPrefix;
        // K90 devices name bias pins LCDBIAS, others VLCD; the numbering is the same for both.
        if (device.getName().contains("K90")) {
            pinPrefix = "LCDBIAS";
        } else {
            pinPrefix = "VLCD";
        }
        
        // Requires an LCDREF register with settings; the map lookup for it is used without a null
        // check.
        List<String> settingAliases = new ArrayList<String>( getTokenManager().getRegisterSettingKeyMap().get("LCDREF").keySet());
        for(String settingAlias : settingAliases) {
            if (settingAlias.contains("VLCD")) {
                ITokenKey key = getTokenManager().getSettingKeyForAlias(settingAlias);
                biasPins.add(key);
                // Pins are numbered from 1 in the order VLCD aliases are found, so the first
                // becomes VLCD1 (or LCDBIAS1).
                int pinNo = biasPins.indexOf(key) + 1;
                pinInMappers.put(key, new EnablePinMapper(key, pinPrefix + pinNo));
                 
            }
        }
    }

    // enables the COM pins used by the multiplex mode and disables the rest
    private void updateComPins() {
        // Changes are collected and written in one setValues call.
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        int comCount = mLCDModelData.getCOMCount();
        for(Map.Entry<String, ITokenKey> eachCom : comPins.entrySet()) {
             ITokenKey pinKey = eachCom.getValue();
             String pinName = eachCom.getKey();
             pinName = pinName.replace("COM", "");
             
            // With 3 COMs, COM0 to COM2 are switched on if they were off and COM3 and above are
            // switched off; pins already enabled are left out of the batch.
            if (Integer.parseInt(pinName)  < comCount) {
                if (((String)tokenStore.getValue(pinKey)).equals("disabled")) {
                    map.put(pinKey, "enabled");
                }
            } else {
                // disable coms which are invalid in custom configuration
                map.put(pinKey, "disabled");
            }
        }

        tokenStore.setValues(map);
    }

    private boolean computeFrameFrequency() {
         
         String muxStr = keyHelper.getStringValueForKey("SET", "LMUX"); 
         // LP option index plus one; with index 0 the value is 1.
         int prescaleVal = 1 + keyHelper.getOptionValueForKey("SET", "LP");
         
         BigDecimal clockValue = getSystemClock();
         BigDecimal frameFreqValue;
         
        // Divisor is 4 × (prescale + 1), except 3 × (prescale + 1) for 1/3 multiplex; with SOSC/32
        // giving 1024.00 and LP index 0 the divisor is 8, so the stored frame frequency is 128.00.
        switch (muxStr) {
            case "Static COM0":
            {
                double val = 4 * ((double)prescaleVal + 1);
                frameFreqValue = clockValue.divide(BigDecimal.valueOf(val), 2, RoundingMode.HALF_UP);
                break;
            }
            case "1/2 COM(1:0)":
            {
                double val = 4 * ((double)prescaleVal + 1);
                frameFreqValue = clockValue.divide(BigDecimal.valueOf(val), 2, RoundingMode.HALF_UP);
                break;
            }
            case "1/3 COM(2:0)":
            {
                double val = 3 * ((double)prescaleVal + 1);
                frameFreqValue = clockValue.divide(BigDecimal.valueOf(val), 2, RoundingMode.HALF_UP);
                break;
            }
            case "1/4 COM(3:0)":
            {
                double val = 4 * ((double)prescaleVal + 1);
                frameFreqValue = clockValue.divide(BigDecimal.valueOf(val), 2, RoundingMode.HALF_UP);
                break;
            }
            default:
                // Unrecognised multiplex names, including any "off" option, store a frame
                // frequency of 0.
                BaseLoggingService.Log.Warning(this, "Unexpected multiplex option: " + muxStr);
                
                frameFreqValue = new BigDecimal(0);
                
        }
         // Stored as text in a custom key so the UI can show it; the method returns true so
         // setting handlers can pass the result on.
         keyHelper.setStringValueForKey("CUST" , "CUSTOM_FRAME_FREQ", frameFreqValue.toString());  
         return true;
    }
    
    
    /**
     * Works out the LCD clock from CS and, as a side effect, points the main clock or Timer1 link
     * at the matching source so the frequency callbacks fire.
     */
    private BigDecimal getSystemClock() {
        String value = keyHelper.getStringValueForKey("SET", "CS");
        BigDecimal clockValue = new BigDecimal(0) ;
        String val;
        switch (value) {
            case "SOSC/32":
                // 32768 / 32 = 1024.00, the fixed SOSC rate used here.
                clockValue = new BigDecimal(BigInteger.valueOf(32768l)).divide(BigDecimal.valueOf(32l),2,RoundingMode.HALF_UP);
                break;
            case "LFINTOSC (31 kHz)":

                clockSource.setClockSource("ILFINTOSC");
                // Uses the frequency last copied in by clockSourceOnSetValue; an empty value
                // leaves the clock at 0.
                val = keyHelper.getStringValueForKey("CUST", "CUST_SYSTEM_CLOCK_FREQ");
                if (!"".equals(val)) {
                    clockValue = new BigDecimal(val);
                }
                break;
            
            case "FOSC/256":
                
                
                clockSource.setClockSource("IFOSC");
                val = keyHelper.getStringValueForKey("CUST", "CUST_SYSTEM_CLOCK_FREQ");
                if (!"".equals(val)) {
                    // For example, a stored 16000000 gives 62500.00.
                    clockValue = new BigDecimal(val).divide(BigDecimal.valueOf(256l),2,RoundingMode.HALF_UP);                
                }
                break;
            case "(FOSC/4)/8192":
                
                clockSource.setClockSource("IFOSC");
                val = keyHelper.getStringValueForKey("CUST", "CUST_SYSTEM_CLOCK_FREQ");
                if (!"".equals(val)) {
                    // Divides by 32768 = 4 × 8192; for example, a stored 16000000 gives 488.28.
                    clockValue = new BigDecimal(val).divide(BigDecimal.valueOf(32768l),2,RoundingMode.HALF_UP);                
                }
                break;
            
            case "Timer1 (T1OSC)":
                // The rate stays fixed at 1024.00 regardless of Timer1's own settings; the link
                // only feeds tmr1EnableKey.
                tmr1Source.setClockSource("ITMR1", "TMR1");

                clockValue = new BigDecimal(BigInteger.valueOf(32768l)).divide(BigDecimal.valueOf(32l),2,RoundingMode.HALF_UP);
                break;
            case "INTRC (31.25 kHz/32)":
                // 31250 / 32 = 976.5625, rounded half-up to 976.56.
                clockValue = new BigDecimal(BigInteger.valueOf(31250l)).divide(BigDecimal.valueOf(32l),2,RoundingMode.HALF_UP);
                break;
            default:
                // Unknown clock names log a warning and leave the clock at 0, which makes the
                // frame frequency 0.
                BaseLoggingService.Log.Warning(this, "Unexpected clock source module: " + value);
                break;

        }
        
        return clockValue;

    }


    private void computeAvailPixels( ) {
        
        int comCount = mLCDModelData.getCOMCount();
        int segCount = mLCDModelData.getSEGCount();
        // For example, 24 SEGs and 4 COMs give 96 pixels; an LMUX option that yields 0 COMs gives
        // 0.
        keyHelper.setStringValueForKey("CUST", "CUST_AVAIL_PIXELS", String.valueOf(segCount * comCount));
    }

    //events

    @MCCOnSetFunction(registerAlias = "LCDVCON1", settingAlias = "EN5V")
    public boolean handleSetENV5V(ITokenKey key) {
        boolean isHandled = false;
        // Ignored until the module has loaded, so settings restored during load do not trigger
        // corrections.
        if (getStatus().equals(AModuleController.Status.LOADED)) {
            String value5V       = keyHelper.getStringValueForKey("SET", "EN5V");
            String selectedOption      = keyHelper.getStringValueForKey("SET", "BIAS");
            List<String> itemList;
            
            if ("disabled".equals(value5V)) {
                // BIAS options are filtered by the mode that matches EN5V; the current bias is
                // kept if it is still offered.
                itemList = keyHelper.getOptionListForKey("SET", "BIAS", "EN5V-disabled");
            } else {
                itemList = keyHelper.getOptionListForKey("SET", "BIAS", "EN5V-enabled");
            }
            
            if (! itemList.contains(selectedOption)) {
                // Falls back to the first allowed option; the filtered list is expected to be
                // non-empty.
                selectedOption = itemList.get(0);
                keyHelper.setStringValueForKey("SET", "BIAS", selectedOption);
            }
            
            isHandled = true;
        }
        return isHandled;
    }
    
    @MCCOnSetFunction(settingAlias = "LMUX")
    public boolean handleSetMUX(ITokenKey key) {
        boolean isHandled = false;
        if (getStatus().equals(AModuleController.Status.LOADED)) {
            // Uses the newly set option's decoded value rather than the key helper, then adds one
            // to get the COM count.
            int comCount = getSettingSelectedOptionValue(key);
            comCount ++;
            
            mLCDModelData.setCOMCount(comCount);   
            // Frame frequency depends on the multiplex name and the pixel count on the COM count,
            // so both are refreshed before COM pins are enabled or disabled.
            computeFrameFrequency();
            computeAvailPixels();
            updateComPins(); 
            mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name());
            mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name());
            mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
            
            isHandled = true;
        }
        return isHandled;

    }   
    
    @MCCOnSetFunction(registerAlias = "LCDCON", settingAlias = "CS")
    public boolean handleLocalClockSelections(ITokenKey key) {
        // Any CS change recomputes the frame frequency, which also re-points the clock links
        // through getSystemClock.
        return computeFrameFrequency();
    }
    
    @MCCOnSetFunction(registerAlias = "LCDPS", settingAlias = "LP")
    public boolean handlePrescalerSelections(ITokenKey key) {
        return computeFrameFrequency();
    }
    
    @MCCOnSetFunction(registerAlias = "LCDPS", settingAlias = "WFT")
    public boolean handleWaveformType(ITokenKey key) {
        // Accepts the change with no further work; whether the interrupt is allowed is checked in
        // validate and generation.
        return true;
    }
    
    @MCCOnSetFunction(settingAlias = "LCDIRS")
    public boolean handleInternalLadderSourceSelection( ITokenKey key) {
        
        // Only selecting FVR links the FVR intermodule; choosing another source does not unlink it
        // here.
        if (tokenStore.hasValue(key) && ((String)tokenStore.getValue(key)).contains("FVR")) {
            fvrSource.setClockSource("IHardware", "FVR");
        }
        return true;
    }

    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        
        List<ANotification> statusList = new ArrayList<ANotification>();
        
        // Interrupt use is flagged when enabled under a waveform or mux mode where
        // isInterruptAvail is false.
        if ("enabled".equalsIgnoreCase(keyHelper.getStringValueForKey("INTR","LCDI")) && (!isInterruptAvail()))  {
            statusList.add(new NotificationAlert(this,"Interrupt is available when the waveform type is set to Type-B and bias mode is non static.")); 
        }
        
        String lcdSel=keyHelper.getStringValueForKey("SET","LMUX");
        // Multiplex names containing "off" mean no COMs are driven, so pixels cannot be set up.
        if(lcdSel.contains("off")) {
            statusList.add(new NotificationAlert(this,"Please select a multiplex mode in order to configure the pixels.")); 

        }
        
        
        Map<String, ISymbol> symbolMap = mLCDModelData.getSymbolMap();
        for(Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
            ISymbol symbol = eachEntry.getValue();
            // Completeness is only required for symbols named seven_segment; other symbols may
            // leave pixels unset.
            if ( !"seven_segment".equalsIgnoreCase(symbol.getSymbolName()))
                continue;
            
            boolean isAllPixelConfigured = true;
            List<IPixel> pixelList = symbol.getPixelList();
            for(IPixel eachPixel : pixelList) {
                // A pixel counts as unset if its seg/com text is empty, not two numbers joined by
                // "_", or not in the valid pair set; the first such pixel ends the scan for that
                // symbol.
                if (eachPixel.getSegCom().isEmpty() || (! eachPixel.getSegCom().matches("\\d+_\\d+")) || (! mLCDModelData.getValidSegCompairs().contains(eachPixel.getSegCom()))) {
                    isAllPixelConfigured = false;
                    break;
                }
            }
            
            if (!isAllPixelConfigured) {
                ANotification alert = new NotificationAlert(this,"All the pixels of seven segment symbol " +  symbol.getMacro() + " are not configured.");
                alert.propertyType().setValue("WARNING");
                statusList.add(alert);
            }

        }
        
        
        // Records the first pixel seen for each seg/com pair so later pixels using the same pair
        // can be reported.
        Map<String, IPixel> allSegComMap = new HashMap<String, IPixel>();
        for(Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
            ISymbol symbol = eachEntry.getValue();
            List<IPixel> pixelList = symbol.getPixelList();
            for(IPixel eachPixel : pixelList) {
                // Pixels without a "seg_com" number pair are skipped entirely, so they are never
                // range-checked or marked as duplicates.
                if (eachPixel.getSegCom().isEmpty() || (! eachPixel.getSegCom().matches("\\d+_\\d+"))) 
                    continue;
                // Field 0 of "seg_com" is read as the SEG and field 1 as the COM, so "3_1" gives
                // SEG 3 and COM 1.
                int seg = Integer.parseInt(mLCDModelData.parseStrFromBundle(eachPixel.getSegCom(), 0));
                int com1 = Integer.parseInt(mLCDModelData.parseStrFromBundle(eachPixel.getSegCom(), 1));
                
                // With no SEGs or COMs configured, range checks are meaningless, so the rest of
                // this symbol's pixels are skipped.
                if (mLCDModelData.getSEGCount() == 0 || mLCDModelData.getCOMCount() == 0) {
                    break;
                } 
                
                StringBuilder sbSe = new StringBuilder();
                sbSe.append("SE").append(mLCDModelData.genSegValue(String.valueOf(seg)));
                // The SEG number is turned into a setting alias like the LCDSE settings, and the
                // pixel is flagged if that segment's enable setting is not "enabled".
                String isEnabled  = keyHelper.getStringValueForKey("SET", sbSe.toString() );
                if (! "enabled".equals(isEnabled)) {
                    ANotification alert = new NotificationAlert(this,"Invalid seg value specified for macro " + eachPixel.getMacro() + ". SEG is disabled under Registers tab");
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                } 
                
                // With 4 SEGs, "5_1" is flagged and the message reports 3 as the highest valid
                // SEG.
                if (seg < 0 || seg >= mLCDModelData.getSEGCount()) {
                    ANotification alert = new NotificationAlert(this,"Invalid seg value specified for macro " + eachPixel.getMacro() + ". Max valid seg value is: " + (mLCDModelData.getSEGCount()-1));
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                } 
                
                if(com1 < 0 || com1 >= mLCDModelData.getCOMCount()) {
                    ANotification alert = new NotificationAlert(this,"Invalid com value specified for macro " + eachPixel.getMacro() + ". Max valid com value is: " + (mLCDModelData.getCOMCount()-1));
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                }
                
                if(! mLCDModelData.getValidSegCompairs().contains(eachPixel.getSegCom())) {
                    ANotification alert = new NotificationAlert(this,"Invalid seg/com combination " + eachPixel.getSegCom() + " specified for macro " + eachPixel.getMacro());
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                }

                // The earlier macro is named first and the later one second; only the first
                // occurrence is stored in the map.
                if(allSegComMap.containsKey(eachPixel.getSegCom())) {
                    IPixel duplicatePixel = allSegComMap.get(eachPixel.getSegCom());
                    ANotification alert = new NotificationAlert(this,"Macro " + duplicatePixel.getMacro() + " has seg/com combination " + eachPixel.getSegCom() + " same as macro " + eachPixel.getMacro());
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                } else {
                    allSegComMap.put(eachPixel.getSegCom() , eachPixel);
                }
            }
        }

        String clkSrc =  keyHelper.getStringValueForKey("SET", "CS");  
        
        // Timer1 as the clock needs the Timer1 link to have reported a value; until then a warning
        // asks to configure it, afterwards a uses-notice is shown.
        if (clkSrc.contains("Timer1")) {
            String tmrKeyVal = keyHelper.getStringValueForKey("CUST", "tmr1EnableKey");
            if ("disabled".equalsIgnoreCase(tmrKeyVal) ) {
                ANotification alert = new NotificationAlert(this,"Configure TMR1 module and enable oscillator circuit in it.");
                alert.propertyType().setValue("WARNING");          
                statusList.add(alert);
            } else {
                statusList.add(new NotificationUses( this, "LCD module uses TMR1 as clock source."));
            }
        }
  
        String lcdirs = keyHelper.getStringValueForKey("SET", "LCDIRS");       
        // Same pattern for the FVR ladder source, driven by the fvrEnableKey flag.
        if (lcdirs.contains("FVR")) {
            String fvrKeyVal = keyHelper.getStringValueForKey("CUST", "fvrEnableKey");
            if ("disabled".equalsIgnoreCase(fvrKeyVal) ) {
                ANotification alert = new NotificationAlert(this,"Enable FVR module.");
                alert.propertyType().setValue("WARNING");          
                statusList.add(alert);
          
            } else {
                statusList.add(new NotificationUses( this, "LCD module uses FVR."));
            }
        }
      
        return statusList;
    }

    @Override
    public boolean clockSourceLost(ClockIntermodule source) {
        // Loss of Timer1 or FVR clears its flag so validate warns again; loss of the main clock
        // link changes nothing.
        if (source.equals(tmr1Source)) {
            keyHelper.setStringValueForKey("CUST", "tmr1EnableKey", "disabled");
        } else if (source.equals(fvrSource)) {
            keyHelper.setStringValueForKey("CUST", "fvrEnableKey", "disabled");            
        }

        return true;

    }

    @Override
    public boolean clockSourceOnSetValue(ClockIntermodule source, ITokenKey clockSourceKey) {
        if (source.equals(clockSource)) {
            // The main clock's value is stored as text and read back by getSystemClock for the
            // LFINTOSC and FOSC based sources.
            String clockVal = (String) tokenStore.getValue(clockSourceKey);
            keyHelper.setStringValueForKey("CUST", "CUST_SYSTEM_CLOCK_FREQ", clockVal);
        } else if (source.equals(tmr1Source)) {
            keyHelper.setStringValueForKey("CUST", "tmr1EnableKey", "enabled");
        } else if (source.equals(fvrSource)) {
            keyHelper.setStringValueForKey("CUST", "fvrEnableKey", "enabled");
        } 
        
        return true;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // Header named after the module in lower case, registered with order value 200.
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // Same init function name and order value 200 as the initializer added in
        // getGeneratableItems.
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }
}
