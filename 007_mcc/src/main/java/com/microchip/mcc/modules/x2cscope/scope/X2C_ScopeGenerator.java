/*
 * Supplies the code-generation step for X2Cscope. It names four templates rendered into the
 * project's /X2Cscope folder. It chooses which prebuilt static library archives to copy there by
 * testing substrings of the device name and, for some families, the GPIO module's multicore
 * property. It also adds UART-load flags and an 8-bit-family flag to the template model. Both
 * getStaticItems and addModel read the current device from the project service, so a device must
 * be selected before generation runs.
 */
package com.microchip.mcc.modules.x2cscope.scope;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class X2C_ScopeGenerator extends BaseGenerator {

    private static final String GROUP_GPIO = "GPIO";
    private static final String PROP_MULTICORE = "multicore";
    private static final String SYSTEM_MANAGER = "System Module";

    public final static String MASTER_CORE_DEVICE = "master";
    public final static String SLAVE_CORE1_DEVICE = "slave1";
    public final static String SLAVE_CORE2_DEVICE = "slave2";
    /**
     * Defines what generation should be performed. To add future generation file, add here.
     *
     * @return the list of @BaseGenerationFile to generate
     */
    @Override
    public Collection<IGeneratable> getItems() {
        // Each entry pairs a template name with an output folder and an output file name. All four
        // write to /X2Cscope, so the generated C sources and headers sit beside any archive copied
        // by getStaticItems.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(
                this, "X2Cscope.c.ftl", "/X2Cscope", "X2Cscope.c"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(
                this, "X2Cscope.h.ftl", "/X2Cscope", "X2Cscope.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(
                this, "X2CscopeComm.c.ftl", "/X2Cscope", "X2CscopeComm.c"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(
                this, "X2CscopeComm.h.ftl", "/X2Cscope", "X2CscopeComm.h"));     

        return listOfFilesToGenerate;
    }    

    @Override
    public Collection<IGeneratable> getStaticItems() {

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // Every branch below tests substrings of this name, and the tests are independent, so a
        // name matching several branches adds several archives. For example, a name containing
        // both "CK" and "MC" matches only the first block, because the second block requires that
        // "MC" be absent.
        DeviceDescription device = ServiceFactory.getProjectService()
                .getProject()
                .getDevice()
                .get();


        if (device.getName().contains("CK") && device.getName().contains("MC")) {
            listOfFilesToGenerate.add(new CopyGeneratable(
                    "libx2cscope-33ck_mc-elf.a",
                    "/X2Cscope", "libx2cscope-33ck_mc-elf.a", module));
        }

        if (device.getName().contains("CK") && !device.getName().contains("MC")) {
            listOfFilesToGenerate.add(new CopyGeneratable(
                    "libx2cscope-33ck-elf.a",
                    "/X2Cscope", "libx2cscope-33ck-elf.a", module));
        }

        if (device.getName().contains("EP")) {
            listOfFilesToGenerate.add(new CopyGeneratable(
                    "libx2cscope-33ep-elf.a",
                    "/X2Cscope", "libx2cscope-33ep-elf.a", module));
        }

        // For names containing "CH", the multicore property picks the archive: "master" adds the
        // master library and "slave1" adds the slave library. Any other value, or no property,
        // adds neither. The null test runs first, so equals is never called on a missing value.
        if (getMultiCoreProperty() != null && device.getName().contains("CH") && getMultiCoreProperty().equals("master")) {
            listOfFilesToGenerate.add(new CopyGeneratable(
                    "libx2cscope-33ch_master-elf.a",
                    "/X2Cscope", "libx2cscope-33ch_master-elf.a", module));
        }

        if (getMultiCoreProperty() != null && device.getName().contains("CH") && getMultiCoreProperty().equals("slave1")) {
            listOfFilesToGenerate.add(new CopyGeneratable(
                    "libx2cscope-33ch_slave-elf.a",
                    "/X2Cscope", "libx2cscope-33ch_slave-elf.a", module));
        }

        // These remaining families also require the multicore property to be "slave1", so on a
        // device without that property none of these archives is copied.
        if (getMultiCoreProperty() != null && device.getName().contains("MM") && getMultiCoreProperty().equals("slave1")) {
            listOfFilesToGenerate.add(new CopyGeneratable(
                    "libx2cscope-32mm-elf.a",
                    "/X2Cscope", "libx2cscope-32mm-elf.a", module));
        }

        if (getMultiCoreProperty() != null && device.getName().contains("24FJ") && getMultiCoreProperty().equals("slave1")) {
            listOfFilesToGenerate.add(new CopyGeneratable(
                    "libx2cscope-24fj-elf.a",
                    "/X2Cscope", "libx2cscope-24fj-elf.a", module));
        }

        if (getMultiCoreProperty() != null && device.getName().contains("33FJ") && getMultiCoreProperty().equals("slave1")) {
            listOfFilesToGenerate.add(new CopyGeneratable(
                    "libx2cscope-24fj-elf.a",
                    "/X2Cscope", "libx2cscope-24fj-elf.a", module));
        }

        return listOfFilesToGenerate;
    }

    /**
     * Returns the multicore property of the device's GPIO module,
     * or null if the device has no such property.
     */
    private String getMultiCoreProperty( ) {

        // Reads the device again on each call, so every call reflects the project's current
        // device. getStaticItems calls this up to twice per branch.
        DeviceDescription device = ServiceFactory.getProjectService()
                .getProject()
                .getDevice()
                .get();

        PeripheralModuleDescription gpioModule = device.getManager(SYSTEM_MANAGER).getModule(GROUP_GPIO);
        // A missing GPIO module and a missing multicore property both yield null, which fails
        // every multicore test in getStaticItems.
        if ((null != gpioModule) && gpioModule.getPropertyByName(PROP_MULTICORE) != null) {
            return gpioModule.getPropertyByName(PROP_MULTICORE).getValue();
        }

        return null;
    }

    /**
     * Defines what additional values should be passed to the templates.
     */
    @Override
    protected void addModel(Map<String, Object> aArguments) {
        super.addModel(aArguments);

        // Each flag is the string "enabled" or "disabled" rather than a boolean, so the templates
        // compare text. Only UART1 to UART3 are checked.
        aArguments.put("UART1Loaded", isUARTLoaded("UART1"));
        aArguments.put("UART2Loaded", isUARTLoaded("UART2"));
        aArguments.put("UART3Loaded", isUARTLoaded("UART3"));
        // The 8-bit UART drivers name their status functions UARTx_is_rx_ready/_is_tx_ready, the
        // 16-bit ones UARTx_IsRxReady/_IsTxReady.
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        // True for PIC10, PIC12, PIC16 and PIC18 devices, and false for every other device.
        aArguments.put("mcu8", device.isPIC10() || device.isPIC12() || device.isPIC16() || device.isPIC18());
    }

    private String isUARTLoaded(String uartModule){
        
        // Defaults to "disabled". A null or empty module name never queries the module service.
        String isLoaded = "disabled";
        if(uartModule != null && !uartModule.isEmpty()) {
             if(ServiceFactory.getModuleService().isModuleLoaded(uartModule)) {
                isLoaded = "enabled";              
            } 
        }
        return isLoaded;
    }
}
