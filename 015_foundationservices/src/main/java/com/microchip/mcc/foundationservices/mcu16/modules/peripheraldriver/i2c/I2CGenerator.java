/*
 * Builds the list of C driver files generated for one I2C peripheral, and fills the template model
 * with register names and configured values from the controller's token manager and token store.
 * getItems picks one header and source template pair depending on whether the project device is a
 * PIC32MM, and names the outputs after the lowercase module name. addModel starts from the base
 * model and this generator's own properties map. It then adds baud, control, address, mask and
 * status values. Interrupt entries are added only for interrupt aliases the token manager knows,
 * and register names only for bits the device's peripheral description defines.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class I2CGenerator extends BaseGenerator {

    public final I2CController controller;
    /**
     * Extra model entries copied in near the start of addModel, after the base model and before
     * the fixed keys. An entry here with the same name as a key set later in addModel is
     * overwritten by that key.
     */
    public final Map<String, Object> properties = new HashMap<>();

    public I2CGenerator(I2CController controller) {
        this.controller = controller;
        // Sets the inherited module field, which getItems reads to name the output files.
        module = controller.getModule();
    }

    public Collection<IGeneratable> getItems() {
 
        final List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // The project's device is looked up again on each call rather than being cached in this
        // generator.
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        
        // For example, a module named I2C1 gives the outputs i2c1_driver.h and i2c1_driver.c.
        String i2cName =  module.getName().toLowerCase();
        
        // PIC32MM devices use the _upb template pair and all other devices use the plain pair, but
        // the output file names are the same in both branches.
        if (device.isPIC32MM()) {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "i2c_driver_upb.h.ftl", "", i2cName + "_driver.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "i2c_driver_upb.c.ftl", "", i2cName + "_driver.c"));
        } else {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "i2c_driver.h.ftl", "", i2cName + "_driver.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "i2c_driver.c.ftl", "", i2cName + "_driver.c"));
        }

        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base model goes in first, so any key set below with the same name replaces the base
        // entry.
        super.addModel(properties);
        IModuleDescription moduleDescription = controller.getModule().getModuleDescription();
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        // The peripheral description is used below to test whether each register bit exists on
        // this device before its owning register is looked up.
        PeripheralModuleDescription peripheral = device.getModule(moduleDescription.getName());
        
        // The caller's map gets this generator's entries here, so they override base entries but
        // are themselves overridden by the fixed keys that follow.
        properties.putAll(this.properties);
        properties.put("BAUDRATE", controller.baud.baudRate.getValue());
        // Stores the name of the register holding the BRG setting, not its value; the value
        // follows under BAUDSETTING.
        properties.put("BAUDREGISTER", controller.baud.brg.getKey().getRegister().getName());
        properties.put("BAUDSETTING", controller.baud.brg.getValue());
        properties.put("ENABLEREGISTER", controller.i2cEnableKey.getRegister());
        properties.put("ENENABLESETTING", controller.i2cEnableKey.getSetting());

        // Holds the interrupt aliases the token manager knows. Each of the three blocks below runs
        // only when its alias is present, so a peripheral without BICI gets no BUSCOLLISION keys
        // at all.
        Set<String > Interrupts = controller.getTokenManager().getInterruptKeyMap().keySet();
        if (Interrupts.contains("MICI")) {
            // The register name comes from the enable SettingKey, while the priority and enable
            // values come from the token store.
            properties.put("MASTERINTERRUPT", ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("MICI").get("enable")).getRegister());
            properties.put("MASTERINTERRUPTPRIORITY", controller.tokenStore.getValue((controller.getTokenManager().getSettingKeyForAlias("MICI", "priority"))));
            properties.put("MASTERINTERRUPTENABLE", controller.tokenStore.getValue(controller.getTokenManager().getSettingKeyForAlias("MICI", "enable")));
        }

        if (Interrupts.contains("SICI")) {
            properties.put("SLAVEINTERRUPT", ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("SICI").get("enable")).getRegister());
            properties.put("SLAVEINTERRUPTPRIORITY", controller.tokenStore.getValue((controller.getTokenManager().getSettingKeyForAlias("SICI", "priority"))));
            properties.put("SLAVEINTERRUPTENABLE", controller.tokenStore.getValue(controller.getTokenManager().getSettingKeyForAlias("SICI", "enable")));
        }

        if (Interrupts.contains("BICI")) {
            properties.put("BUSCOLLISIONINTERRUPT", ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("BICI").get("enable")).getRegister());
            properties.put("BUSCOLLISIONINTERRUPTPRIORITY", controller.tokenStore.getValue((controller.getTokenManager().getSettingKeyForAlias("BICI", "priority"))));
            properties.put("BUSCOLLISIONINTERRUPTENABLE", controller.tokenStore.getValue(controller.getTokenManager().getSettingKeyForAlias("BICI", "enable")));
        }
        properties.put("I2CCON", controller.getTokenManager().getRegisterKeyForAlias("I2CCON").getName());
        // The stored control value is a decimal string turned into unpadded lowercase hex. For
        // example, "32768" becomes "0x8000" and "255" becomes "0xff". A non-numeric string throws
        // NumberFormatException, and a non-String value throws ClassCastException.
        properties.put("I2CCONSETTING", "0x" +Integer.toHexString(Integer.parseInt(
                (String) controller.tokenStore.getValue(controller.getTokenManager().getRegisterKeyForAlias("I2CCON")))));
        // The slave's own address and its mask, written by the slave initialisation.
        for (String alias : new String[] { "I2CADD", "I2CMSK" }) {
            // Produces the keys I2CADDREGISTER, I2CADDSETTING, I2CMSKREGISTER and I2CMSKSETTING,
            // with the same decimal-to-hex conversion as I2CCONSETTING.
            properties.put(alias + "REGISTER", controller.getTokenManager().getRegisterKeyForAlias(alias).getName());
            properties.put(alias + "SETTING", "0x" + Integer.toHexString(Integer.parseInt(
                    (String) controller.tokenStore.getValue(controller.getTokenManager().getRegisterKeyForAlias(alias)))));
        }
        // Produces I2CSTAT and I2CSTATSETTING, again converting the stored decimal value to
        // 0x-prefixed hex.
        properties.put("I2CSTAT", controller.getTokenManager().getRegisterKeyForAlias("I2CSTAT").getName());
        properties.put("I2CSTATSETTING", "0x" +Integer.toHexString(Integer.parseInt(
                (String) controller.tokenStore.getValue(controller.getTokenManager().getRegisterKeyForAlias("I2CSTAT")))));
        
        // Each check from here on follows one pattern. If the device defines the bit alias, the
        // name of the register that owns that bit is stored as the alias followed by REGISTER. If
        // it does not, the key is left out of the model rather than set to null.
        if (peripheral.getSettingByAlias("AHEN") != null) {
            properties.put("AHENREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("AHEN")).getName());
        }

        if (peripheral.getSettingByAlias("DHEN") != null) {
            properties.put("DHENREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("DHEN")).getName());
        }

        if (peripheral.getSettingByAlias("STREN") != null) {
            properties.put("STRENREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("STREN")).getName());
        }
        
        if (peripheral.getSettingByAlias("SEN") != null) {
            properties.put("SENREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("SEN")).getName());
        }

        if (peripheral.getSettingByAlias("RSEN") != null) {
           properties.put("RSENREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("RSEN")).getName());
        }

        if (peripheral.getSettingByAlias("PEN") != null) {
            properties.put("PENREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("PEN")).getName());
        }

        if (peripheral.getSettingByAlias("ACKSTAT") != null) {
            properties.put("ACKSTATREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("ACKSTAT")).getName());
        }

        if (peripheral.getSettingByAlias("RCEN") != null) {
            properties.put("RCENREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("RCEN")).getName());
        }

        // I2CTRN is tested as a register alias, not a setting, and its own name is stored
        // directly, because no owning register has to be found.
        if (peripheral.getRegisterByAlias("I2CTRN") != null) {
            properties.put("I2CTRNREGISTER",controller.getTokenManager().getRegisterKeyForAlias("I2CTRN").getName());
        }
        if (peripheral.getSettingByAlias("ACKDT") != null) {
            properties.put("ACKDTREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("ACKDT")).getName());
        }

        if (peripheral.getSettingByAlias("ACKEN") != null) {
            properties.put("ACKENREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("ACKEN")).getName());
        }

        if (peripheral.getSettingByAlias("SCLREL") != null) {
            properties.put("SCLRELREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("SCLREL")).getName());
        }

        if (peripheral.getSettingByAlias("RBF") != null) {
           properties.put("RBFREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("RBF")).getName());
        }

        if (peripheral.getSettingByAlias("TBF") != null) {
            properties.put("TBFREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("TBF")).getName());
        }

        if (peripheral.getSettingByAlias("S") != null) {
            properties.put("SREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("S")).getName());
        }
        
        // On PIC32MM the D_A alias is looked up directly. On other devices the D_nA alias is used,
        // and only when the peripheral defines it. Either way the name lands under D_AREGISTER, so
        // templates read one key for both spellings.
        if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).isPIC32MM()) {
            properties.put("D_AREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("D_A")).getName());
        } else {
            if (peripheral.getSettingByAlias("D_nA") != null) {
                properties.put("D_AREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("D_nA")).getName());
            }
        }

        if (peripheral.getSettingByAlias("P") != null) {
           properties.put("PREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("P")).getName());
        }

        // Same split as D_AREGISTER: R_W on PIC32MM and R_nW elsewhere, both stored under
        // R_WREGISTER.
        if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).isPIC32MM()) {
            properties.put("R_WREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("R_W")).getName());
        } else {
            if (peripheral.getSettingByAlias("R_nW") != null) {
                properties.put("R_WREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("R_nW")).getName());
            }
        }
        // The bit checks continue the same existence-then-owning-register pattern through the
        // final PCIE entry.
        if (peripheral.getSettingByAlias("BCL") != null) {
            properties.put("BCLREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("BCL")).getName());
        }

        if (peripheral.getSettingByAlias("SCIE") != null) {
           properties.put("SCIEREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("SCIE")).getName());
        }

        if (peripheral.getSettingByAlias("PCIE") != null) {
            properties.put("PCIEREGISTER",controller.getTokenManager().getOwningRegister(controller.getTokenManager().getSettingKeyForAlias("PCIE")).getName());
        }        
    }   
}
