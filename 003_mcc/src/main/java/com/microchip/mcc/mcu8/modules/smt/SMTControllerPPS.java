/*
 * Configures one SMT peripheral: it creates the module's custom keys, keeps a 24-bit period value
 * and its three period byte registers in step through on-set handlers, and turns PPS window and
 * signal pin inputs on or off to match the selected sources. It publishes whether SOSC is needed
 * whenever clock or window select changes, and on unload. validate checks register ranges and
 * whether the modules behind the chosen sources are loaded. getGeneratableItems gathers everything
 * the code template needs. createCustomKeys must run first, since it assigns keyHelper,
 * pinManager, the period keys and the interrupt names that later methods read.
 */
package com.microchip.mcc.mcu8.modules.smt;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

@MCCHelpMap(helpFilePath = "smt.hs", helpTopicMapId = "mcu8_smt_controls")
public class SMTControllerPPS extends DefaultModuleController {
    /**
     * Assigned in createCustomKeys; nothing else in this controller reads it.
     */
    protected ASystemManagerController systemManager;
    /**
     * Assigned in createCustomKeys, then used by load and reload to register the PPS window and
     * signal inputs.
     */
    protected IPinService pinManager;
    /**
     * The SMTPRH, SMTPRL and SMTPRU setting keys hold the high, low and upper bytes of the period
     * as decimal strings; both sync directions read and write them.
     */
    ITokenKey smtphKey;
    ITokenKey smtplKey;
    ITokenKey smtpuKey;
    /**
     * Custom key holding the whole period as a decimal string, kept in step with the three byte
     * keys.
     */
    ITokenKey periodValueKey;
    /**
     * Counter key starting at "0" and raised by one on every load or unload of another module.
     */
    ITokenKey dependentModuleKey;
    protected KeyHelper keyHelper;
    public ITokenKey winSelPinKey;
    public ITokenKey signalPinKey;
    /**
     * Maps a signal or window source option name to the module that must be loaded for it. Filled
     * in createCustomKeys and matched case-insensitively in validate.
     */
    Map<String, String> optionModuleMap = new HashMap<>();
    private GenericPublisher publisher = new GenericPublisher(this);
    /**
     * One property object is reused for every SOSC publication; its value is overwritten before
     * each publish.
     */
    private StringProperty soscPropertyValue = new SimpleStringProperty();

    /**
     * Collects every value the SMT template needs under fixed item names and returns the
     * generator's items. It reads keyHelper and the interrupt names set in createCustomKeys, so it
     * only works after those have run.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        SMTGenerator generatable = new SMTGenerator();
        // Reads the interrupt manager's own tokens; further down this supplies the multi-vector
        // switch and the vector table base address.
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
        generatable.setModule(getModule());
        generatable.addMetaData();

        PeripheralModuleDescription smtDescription = ((PeripheralModule) getModule()).getModuleDescription();
        String version = smtDescription.getVersion();

        generatable.setTemplateVersion(version);
        StringBuilder sbInit = new StringBuilder();
        // The initializer name is the module name in upper case plus "_Initialize", for example
        // "SMT1_Initialize" for a module named smt1.
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");

        generatable.addInitializers(new String [] {sbInit.toString()});

        generatable.addItem("instanceNumber", instance);

        StringBuilder sb = new StringBuilder();
        ITokenKey key;

        // Each bit item is added only when the device defines that alias. The text names the
        // register bitfield, e.g. with instance 1 and a key named GO it reads "SMT1CON1bits.GO".
        key = getTokenManager().getSettingKeyForAlias("SMTGO");
        if (key != null) {
            sb.append("SMT").append(instance).append("CON1bits.").append(key.getName());
            generatable.addItem("SMTGO_Bit", sb.toString());
        }

        // A fresh builder for each bit keeps the previous bit's text from being carried into the
        // next item.
        sb = new StringBuilder();
        key = getTokenManager().getSettingKeyForAlias("SMTSTP");
        if (key != null) {

            sb.append("SMT").append(instance).append("CON0bits.").append(key.getName());
            generatable.addItem("SMTSTP_Bit", sb.toString());
        }

        sb = new StringBuilder();
        key = getTokenManager().getSettingKeyForAlias("SMTREPEAT");
        if (key != null) {
            sb.append("SMT").append(instance).append("CON1bits.").append(key.getName());
            generatable.addItem("SMTREPEAT_Bit", sb.toString());

        }

        sb = new StringBuilder();
        key = getTokenManager().getSettingKeyForAlias("SMTCPRUP");
        if (key != null) {
            sb.append("SMT").append(instance).append("STATbits.").append(key.getName());
            generatable.addItem("SMTCPRUP_Bit", sb.toString());

        }

        sb = new StringBuilder();
        key = getTokenManager().getSettingKeyForAlias("SMTCPWUP");
        if (key != null) {
            sb.append("SMT").append(instance).append("STATbits.").append(key.getName());
            generatable.addItem("SMTCPWUP_Bit", sb.toString());

        }

        sb = new StringBuilder();
        key = getTokenManager().getSettingKeyForAlias("SMTRST");
        if (key != null) {
            sb.append("SMT").append(instance).append("STATbits.").append(key.getName());
            generatable.addItem("SMTRST_Bit", sb.toString());
        }

        sb = new StringBuilder();
        key = getTokenManager().getSettingKeyForAlias("SMTWS");
        if (key != null) {
            sb.append("SMT").append(instance).append("STATbits.").append(key.getName());
            generatable.addItem("SMTWS_Bit", sb.toString());
        }

        sb = new StringBuilder();
        key = getTokenManager().getSettingKeyForAlias("SMTAS");
        if (key != null) {
            sb.append("SMT").append(instance).append("STATbits.").append(key.getName());
            generatable.addItem("SMTAS_Bit", sb.toString());

        }

        sb = new StringBuilder();
        key = getTokenManager().getSettingKeyForAlias("SMTTS");
        if (key != null) {
            sb.append("SMT").append(instance).append("STATbits.").append(key.getName());
            generatable.addItem("SMTTS_Bit", sb.toString());
        }

        String smtGo = keyHelper.getStringValueForKey("CUST", "smtgo");
        generatable.addItem("SMTGO", smtGo);

        // Interrupt switches are stored as strings; only a case-insensitive "enabled" turns the
        // template flag on.
        String useOverflowIntr = keyHelper.getStringValueForKey("INTR", KeyConstants.INT_OVERFLOW_INTERRUPT);
        generatable.addItem("usesOverflowInterrupt", "enabled".equalsIgnoreCase(useOverflowIntr));
        generatable.addItem("overflowInterruptFunctionName", "Overflow_ISR");

        // Flag and enable bit names come from the interrupt description found under the name that
        // createCustomKeys stored in KeyConstants.
        Interrupt overflowReg = keyHelper.getInterruptRegister(KeyConstants.INT_OVERFLOW_INTERRUPT);
        generatable.addItem("overflowInterruptFlagName", overflowReg.getFlag());
        generatable.addItem("overflowInterruptEnableBitName", overflowReg.getEnable());

        String usePWAcquIntr = keyHelper.getStringValueForKey("INTR", KeyConstants.INT_PW_ACQ_INTERRUPT);
        generatable.addItem("usesPWAcquInterrupt", "enabled".equalsIgnoreCase(usePWAcquIntr));
        generatable.addItem("PWAcquInterruptFunctionName", "PW_ACQ_ISR");

        Interrupt pwAcquReg = keyHelper.getInterruptRegister(KeyConstants.INT_PW_ACQ_INTERRUPT);
        generatable.addItem("PWAcquInterruptFlagName", pwAcquReg.getFlag());
        generatable.addItem("PWAcquInterruptEnableBitName", pwAcquReg.getEnable());

        String usePRAcquIntr = keyHelper.getStringValueForKey("INTR", KeyConstants.INT_PR_ACQ_INTERRUPT);
        generatable.addItem("usesPRAcquInterrupt", "enabled".equalsIgnoreCase(usePRAcquIntr));
        generatable.addItem("PRAcquInterruptFunctionName", "PR_ACQ_ISR");

        Interrupt prAcquReg = keyHelper.getInterruptRegister(KeyConstants.INT_PR_ACQ_INTERRUPT);
        generatable.addItem("PRAcquInterruptFlagName", prAcquReg.getFlag());
        generatable.addItem("PRAcquInterruptEnableBitName", prAcquReg.getEnable());

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        boolean isVectoredInterrupt = false;
        // Only device names containing one of these family tags take the vectored path, which adds
        // priority levels, IRQ handler names and the vector table base address.
        if (device.getName().contains("K42") || device.getName().contains("K83") || device.getName().contains("Q43") || device.getName().contains("Q83") || device.getName().contains("Q84") || device.getName().contains("Q40") || device.getName().contains("Q41")) {
            isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE"));
            Interrupt overflowInterrupt = keyHelper.getInterruptRegister(KeyConstants.INT_OVERFLOW_INTERRUPT);
            SettingKey settingOverflowKeyForAlias = getTokenManager().getSettingKeyForAlias(overflowInterrupt.getAlias(), "priority");
            String overflowValue = (String) tokenStore.getValue(settingOverflowKeyForAlias);
            // Priority counts as high when the stored value is "enabled" or "1"; any other value,
            // null included, gives false.
            generatable.addItem("overflowHighPriorityInterrupt", "enabled".equalsIgnoreCase(overflowValue) || "1".equals(overflowValue));
            if (overflowInterrupt.getHandler_name() != null) {
                // Underscores are removed from the handler name, so "A_B_C" becomes "ABC".
                generatable.addItem("interruptIRQOverflowName", overflowInterrupt.getHandler_name().replaceAll("_", ""));
            }

            Interrupt pwInterrupt = keyHelper.getInterruptRegister(KeyConstants.INT_PW_ACQ_INTERRUPT);
            SettingKey settingKeyPWForAlias = getTokenManager().getSettingKeyForAlias(pwInterrupt.getAlias(), "priority");
            String pwvalue = (String) tokenStore.getValue(settingKeyPWForAlias);
            generatable.addItem("PWAcquHighPriorityInterrupt", "enabled".equalsIgnoreCase(pwvalue) || "1".equals(pwvalue));
            if (pwInterrupt.getHandler_name() != null) {
                generatable.addItem("interruptIRQPWAcquName", pwInterrupt.getHandler_name().replaceAll("_", ""));
            }

            Interrupt prInterrupt = keyHelper.getInterruptRegister(KeyConstants.INT_PR_ACQ_INTERRUPT);
            SettingKey settingKeyPRForAlias = getTokenManager().getSettingKeyForAlias(prInterrupt.getAlias(), "priority");
            String prvalue = (String) tokenStore.getValue(settingKeyPRForAlias);
            generatable.addItem("PRAcquHighPriorityInterrupt", "enabled".equalsIgnoreCase(prvalue) || "1".equals(prvalue));
            if (prInterrupt.getHandler_name() != null) {
                generatable.addItem("interruptIRQPRAcquName", prInterrupt.getHandler_name().replaceAll("_", ""));
            }

            String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
            // The base address item is left out when the setting is an empty string.
            if (!baseAddress.isEmpty()) {
                generatable.addItem("IVTBaseAddress", baseAddress);
            }

            // Both branches add the three vectored flags, so the template always receives them; on
            // other devices they are false.
            generatable.addItem("isVectoredOverflowInterruptEnabled", isVectoredInterrupt);
            generatable.addItem("isVectoredPWAcquInterruptEnabled", isVectoredInterrupt);
            generatable.addItem("isVectoredPRAcquInterruptEnabled", isVectoredInterrupt);

        } else {
            generatable.addItem("isVectoredOverflowInterruptEnabled", isVectoredInterrupt);
            generatable.addItem("isVectoredPWAcquInterruptEnabled", isVectoredInterrupt);
            generatable.addItem("isVectoredPRAcquInterruptEnabled", isVectoredInterrupt);
        }

        // The template gets the device's actual register names for the period registers, not the
        // aliases.
        ITokenKey pruRegTokenKey = getTokenManager().getRegisterKeyForAlias("SMTPRU");
        generatable.addItem("SMTPRU", pruRegTokenKey.getName());

        ITokenKey prhRegTokenKey = getTokenManager().getRegisterKeyForAlias("SMTPRH");
        generatable.addItem("SMTPRH", prhRegTokenKey.getName());

        ITokenKey prlRegTokenKey = getTokenManager().getRegisterKeyForAlias("SMTPRL");
        generatable.addItem("SMTPRL", prlRegTokenKey.getName());

        // Register data for these nine registers is what the template uses to write the
        // initialization values.
        generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"SMTCON0", "SMTCON1", "SMTSTAT", "SMTCLK", "SMTWIN", "SMTSIG", "SMTPRU", "SMTPRH", "SMTPRL"}));

        listGeneratables.addAll(generatable.getItems());
        return listGeneratables;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String,  Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String,  Integer> getInitializers() {
        Map<String,  Integer> initializers = new HashMap<>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    @Override
    protected void createCustomKeys() {
        this.systemManager = ((ASystemManagerController) ServiceFactory.getProjectService()
                .getProject().getSystemManagerController().get());
        this.pinManager = ((IPinService) ServiceFactory.getPinManagerService().get());
        this.keyHelper = new KeyHelper(getTokenManager());

        // Both pin keys default to enabled; onWindowSelect and onSignalSelect later switch them
        // based on the selected source.
        this.winSelPinKey = createCustomKey("winPin", Arrays.asList(new String[]{"enabled", "disabled"}), "enabled");
        this.signalPinKey = createCustomKey("signalPin", Arrays.asList(new String[]{"enabled", "disabled"}), "enabled");

        // smtgo is created disabled; getGeneratableItems reads it back under the "CUST" key type.
        this.tokenKeys.addCustomKey("smtgo", BaseViewer.DISABLED);
        this.periodValueKey = this.tokenKeys.addCustomKey("smtPeriodValue");

        List<String> interruptNames = new ArrayList<String>();
        // Interrupt names are taken from the device's description of this module.
        List<Interrupt> interrupts = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule(this.moduleName).getInterrupts();

        for (Interrupt interrupt : interrupts) {
            interruptNames.add(interrupt.getName());
        }

        // The module must list at least one interrupt, because the first name is read without a
        // check. A first name containing "SMU" selects the SMU-prefixed names, otherwise the
        // SMT-prefixed ones are used. These are fields of KeyConstants, not of this controller, so
        // every reader sees the names chosen by the most recent run of this step.
        if (interruptNames.get(0).contains("SMU")) {
            KeyConstants.INT_PR_ACQ_INTERRUPT = "SMUPRAI";
            KeyConstants.INT_PW_ACQ_INTERRUPT = "SMUPWAI";
            KeyConstants.INT_OVERFLOW_INTERRUPT = "SMUI";
        } else {
            KeyConstants.INT_PR_ACQ_INTERRUPT = "SMTPRAI";
            KeyConstants.INT_PW_ACQ_INTERRUPT = "SMTPWAI";
            KeyConstants.INT_OVERFLOW_INTERRUPT = "SMTI";
        }
        // Default ISR function names for the three interrupts; they match the function names
        // getGeneratableItems hands to the template.
        this.tokenKeys.addCustomDefaultOptionKey(this.tokenKeys.getISRFunctionKeyName(KeyConstants.INT_PR_ACQ_INTERRUPT), "PR_ACQ_ISR");
        this.tokenKeys.addCustomDefaultOptionKey(this.tokenKeys.getISRFunctionKeyName(KeyConstants.INT_PW_ACQ_INTERRUPT), "PW_ACQ_ISR");
        this.tokenKeys.addCustomDefaultOptionKey(this.tokenKeys.getISRFunctionKeyName(KeyConstants.INT_OVERFLOW_INTERRUPT), "Overflow_ISR");
        // The period register keys are looked up once here and reused by the sync handlers and by
        // validate.
        this.smtphKey = this.tokenKeys.getSettingKeyForAlias("SMTPRH");
        this.smtplKey = this.tokenKeys.getSettingKeyForAlias("SMTPRL");
        this.smtpuKey = this.tokenKeys.getSettingKeyForAlias("SMTPRU");

        this.dependentModuleKey = this.tokenKeys.addCustomKey("dependentModuleKey", "0");
        // Clearing first means a repeated call rebuilds the map from scratch. Entries added twice
        // below simply overwrite themselves with the same module.
        this.optionModuleMap.clear();
        this.optionModuleMap.put("AT", "AT");
        this.optionModuleMap.put("C1_OUT_sync", "CMP1");
        this.optionModuleMap.put("C2_OUT_sync", "CMP2");
        this.optionModuleMap.put("C3_OUT_sync", "CMP3");
        this.optionModuleMap.put("C4_OUT_sync", "CMP4");
        this.optionModuleMap.put("C1OUT_sync", "CMP1");
        this.optionModuleMap.put("C2OUT_sync", "CMP2");
        this.optionModuleMap.put("C3OUT_sync", "CMP3");
        this.optionModuleMap.put("C4OUT_sync", "CMP4");
        this.optionModuleMap.put("CMP1_out", "CMP1");
        this.optionModuleMap.put("CMP2_out", "CMP2");
        this.optionModuleMap.put("ZCD1_out", "ZCD");
        this.optionModuleMap.put("ZCDOUT", "ZCD");
        this.optionModuleMap.put("TMR2_postscaled", "TMR2");
        this.optionModuleMap.put("TMR4_postscaled", "TMR4");
        this.optionModuleMap.put("TMR6_postscaled", "TMR6");
        this.optionModuleMap.put("CLC1OUT", "CLC1");
        this.optionModuleMap.put("CLC2OUT", "CLC2");
        this.optionModuleMap.put("CLC3OUT", "CLC3");
        this.optionModuleMap.put("CLC4OUT", "CLC4");
        this.optionModuleMap.put("CLC5OUT", "CLC5");
        this.optionModuleMap.put("CLC6OUT", "CLC6");
        this.optionModuleMap.put("CLC7OUT", "CLC7");
        this.optionModuleMap.put("CLC8OUT", "CLC8");
        this.optionModuleMap.put("Tmr1_Overflow", "TMR1");
        this.optionModuleMap.put("Tmr3_Overflow", "TMR3");
        this.optionModuleMap.put("Tmr5_Overflow", "TMR5");
        this.optionModuleMap.put("TMR1_postscaled", "TMR1");
        this.optionModuleMap.put("TMR2_postscaled", "TMR2");
        this.optionModuleMap.put("TMR3_postscaled", "TMR3");
        this.optionModuleMap.put("TMR4_postscaled", "TMR4");
        this.optionModuleMap.put("TMR5_postscaled", "TMR5");
        this.optionModuleMap.put("SMU2_Overflow", "SMU2");
        this.optionModuleMap.put("Tmr0_Overflow", "TMR0");
        this.optionModuleMap.put("CCP1_OUT", "CCP1");
        this.optionModuleMap.put("CCP2_OUT", "CCP2");
        this.optionModuleMap.put("CCP3_OUT", "CCP3");
        this.optionModuleMap.put("CCP4_OUT", "CCP4");
        this.optionModuleMap.put("CCP5_OUT", "CCP5");
        this.optionModuleMap.put("NCO_OUT", "NCO");
        this.optionModuleMap.put("NCO1_out", "NCO1");
        this.optionModuleMap.put("NCO2_out", "NCO2");
        this.optionModuleMap.put("NCO3_out", "NCO3");
        this.optionModuleMap.put("PWM1_OUT1", "PWM1");
        this.optionModuleMap.put("PWM1_OUT2", "PWM1");
        this.optionModuleMap.put("PWM2_OUT1", "PWM2");
        this.optionModuleMap.put("PWM2_OUT2", "PWM2");
        this.optionModuleMap.put("PWM3_OUT1", "PWM3");
        this.optionModuleMap.put("PWM3_OUT2", "PWM3");
        this.optionModuleMap.put("PWM4_OUT1", "PWM4");
        this.optionModuleMap.put("PWM4_OUT2", "PWM4");
        this.optionModuleMap.put("PWM3OUT", "PWM3");
        this.optionModuleMap.put("PWM4OUT", "PWM4");
        this.optionModuleMap.put("PWM5OUT", "PWM5");
        this.optionModuleMap.put("PWM6OUT", "PWM6");
        this.optionModuleMap.put("PWM7OUT", "PWM7");
        this.optionModuleMap.put("PWM8OUT", "PWM8");
        this.optionModuleMap.put("SMT2_Overflow", "SMT2");
        this.optionModuleMap.put("SMT1_Overflow", "SMT1");
        this.optionModuleMap.put("SMT1_match", "SMT1");
        this.optionModuleMap.put("SMT2_match", "SMT2");
        this.optionModuleMap.put("CLKREF", "CLKREF");
        this.optionModuleMap.put("RTCC_Seconds", "RTCC");
        this.optionModuleMap.put("TU16A_OUT", "TU16A");
        this.optionModuleMap.put("TU16B_OUT", "TU16B");
    }

    /**
     * Adds a custom key, then its default option and its allowed options. A null default or a null
     * option list skips that step.
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
        ITokenKey key = this.tokenKeys.addCustomKey(keyName);
        if (defaultValue != null) {
            this.tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
        }
        if (options != null) {
            for (String option : options) {
                this.tokenKeys.addCustomOptionKey(keyName, option);
            }
        }
        return key;
    }

    /**
     * Runs when the user edits the whole period value and splits it into the three byte registers.
     */
    @MCCOnSetFunction(custom="smtPeriodValue")
    public boolean handleSmtPeriodValueOnSet(ITokenKey key) {
        return updatePeriodRegisterValues((String)this.tokenStore.getValue(key));
    }

    @Override
    protected void load() {
        addMappers();
        this.pinManager.setPpsInputEnabled(this, "SMT" + this.instance + "WIN", this.winSelPinKey);
        this.pinManager.setPpsInputEnabled(this, "SMT" + this.instance + "SIG", this.signalPinKey);
        super.load();
        this.tokenStore.setValue(this.tokenKeys.getSettingKeyForAlias("SMTEN"), "enabled");
    }

    @Override
    protected void unload() {
        this.soscPropertyValue.setValue("disabled");
        this.publisher.publish("PIC8/SOSC_ENABLE", (Property) this.soscPropertyValue);
        super.unload();
    }

    @Override
    protected void reload() {
        addMappers();
        this.pinManager.setPpsInputEnabled(this, "SMT" + this.instance + "WIN", this.winSelPinKey);
        this.pinManager.setPpsInputEnabled(this, "SMT" + this.instance + "SIG", this.signalPinKey);
        super.reload();
    }

    private void addMappers() {
    }

    // Combines the upper, high and low period bytes into the 24-bit period value.
    boolean setPeriodValueFromRegisters() {
        String tmrhValue = (String)this.tokenStore.getValue(this.smtphKey);
        String tmrlValue = (String)this.tokenStore.getValue(this.smtplKey);
        String tmruValue = (String)this.tokenStore.getValue(this.smtpuKey);
        BigInteger tmrhInt = new BigInteger(tmrhValue);
        if (tmrhInt.compareTo(new BigInteger("255")) > 0) {
            return false;
        }
        BigInteger tmrlInt = new BigInteger(tmrlValue);
        if (tmrlInt.compareTo(new BigInteger("255")) > 0) {
            return false;
        }
        BigInteger tmruInt = new BigInteger(tmruValue);
        if (tmruInt.compareTo(new BigInteger("255")) > 0) {
            return false;
        }
        BigInteger reloadValue = tmrhInt.shiftLeft(8).add(tmrlInt);
        reloadValue = tmruInt.shiftLeft(16).add(reloadValue);
        Map<ITokenKey, String> map = new HashMap<>();
        map.put(this.periodValueKey, reloadValue.toString());
        return this.tokenStore.setValues(map);
    }

    @MCCOnSetFunction(settingAlias="SMTPRH")
    public boolean handleSmtprhOnSet(ITokenKey key) {
        return setPeriodValueFromRegisters();
    }

    @MCCOnSetFunction(settingAlias="SMTPRL")
    public boolean handleSmtprlOnSet(ITokenKey key) {
        return setPeriodValueFromRegisters();
    }

    @MCCOnSetFunction(settingAlias="SMTPRU")
    public boolean handleSmtpruOnSet(ITokenKey key) {
        return setPeriodValueFromRegisters();
    }

    @MCCOnSetFunction(settingAlias="SMTCSEL")
    public void handleSMTCSELOnSet(ITokenKey key) {
        publishSoscEnableData();
    }

    @MCCOnSetFunction(settingAlias="SMTWSEL")
    public void handleSMTWSELOnSet(ITokenKey key) {
        publishSoscEnableData();
    }

    private void publishSoscEnableData()  {
        // SOSC counts as needed when either the clock source or the window source is "SOSC",
        // compared without case. Otherwise "disabled" is published.
        String clockSelValue = this.keyHelper.getStringValueForKey("SET", "SMTCSEL");
        String windowSelValue = this.keyHelper.getStringValueForKey("SET", "SMTWSEL");
        if ((clockSelValue.equalsIgnoreCase("SOSC")) || (windowSelValue.equalsIgnoreCase("SOSC")))
            this.soscPropertyValue.setValue("enabled");
        else
            this.soscPropertyValue.setValue("disabled");
        this.publisher.publish("PIC8/SOSC_ENABLE", (Property) this.soscPropertyValue);
    }

    @MCCOnSetFunction(registerAlias="SMTCON1",settingAlias="SMTMODE")
    public void handleSmtModeValueOnSet(ITokenKey key)  {
        String value = (String)this.tokenStore.getValue(key);
        switch (value) {
            case "Capture":
            case "Period and Duty-Cycle Acquisition":
            case "Time of flight":
            case "High and low time":
            case "Windowed counter":
            default:
                break;
            case "Gated Timer":
            case "Gated counter":
                this.tokenStore.setValue(this.tokenKeys.getSettingKeyForAlias(KeyConstants.INT_PR_ACQ_INTERRUPT, "enable"), BaseViewer.DISABLED);
                break;
            case "Timer":
                this.tokenStore.setValue(this.tokenKeys.getSettingKeyForAlias(KeyConstants.INT_PR_ACQ_INTERRUPT, "enable"), BaseViewer.DISABLED);
                this.tokenStore.setValue(this.tokenKeys.getSettingKeyForAlias(KeyConstants.INT_PW_ACQ_INTERRUPT, "enable"), BaseViewer.DISABLED);
                break;
            case "Windowed measure":
            case "Gated windowed measure":
            case "Counter":
                this.tokenStore.setValue(this.tokenKeys.getSettingKeyForAlias(KeyConstants.INT_PW_ACQ_INTERRUPT, "enable"), BaseViewer.DISABLED);
                break;
        }

    }

    private boolean updatePeriodRegisterValues(String setPeriodValue) {
        // The range check uses the value already stored under the period key, which must lie
        // between 0 and 16777215 (0xFFFFFF). Outside that range the method returns false and
        // leaves the byte registers unchanged.
        String tmrValue = (String)this.tokenStore.getValue(this.periodValueKey);
        if (tmrValue != null) {
            BigInteger tmrInt = new BigInteger(tmrValue);
            if (tmrInt.compareTo(new BigInteger("0")) < 0) {
                return false;
            }

            if (tmrInt.compareTo(new BigInteger("16777215")) > 0) {
                return false;
            }

        }
        Map<ITokenKey, String> inputMap = new HashMap<>();

        Long pValue;
        // A "0x" prefix, in any case, makes the value parse as hex; otherwise it is parsed as
        // decimal.
        if (setPeriodValue.toLowerCase().trim().startsWith("0x")) {
            pValue = Long.parseLong(setPeriodValue.toLowerCase().replace("0x", ""), 16);
        } else {
            pValue = Long.parseLong(setPeriodValue, 10);
        }
        // Shift binds tighter than &, so each byte is (value >> n) & 0xFF. Example: 66051 gives
        // PRU 1, PRH 2, PRL 3. Bits above 24 are dropped.
        String value = Long.toString(pValue >> 16 & 0xFF);
        String value1 = Long.toString(pValue >> 8 & 0xFF);
        String value2 = Long.toString(pValue & 0xFF);
        inputMap.put(this.smtpuKey, value);
        inputMap.put(this.smtphKey, value1);
        inputMap.put(this.smtplKey, value2);
        return this.tokenStore.setValues(inputMap);
    }

    boolean isModuleLoaded(String moduleName) {
        // True when any loaded peripheral module's description name equals the given name,
        // ignoring case; non-peripheral modules are skipped.
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if ((usedModule instanceof PeripheralModule)) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
        // Both this and moduleLoaded add one, so the value only marks that some module changed,
        // not how many are loaded. Nothing happens when the key has no value.
        if ((this.tokenStore.hasKey(this.dependentModuleKey)) && (this.tokenStore.hasValue(this.dependentModuleKey))) {
            long l = Long.parseLong((String)this.tokenStore.getValue(this.dependentModuleKey));
            this.tokenStore.setValue(this.dependentModuleKey, Long.toString(l + 1L));
        }
    }

    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
        if ((this.tokenStore.hasKey(this.dependentModuleKey)) && (this.tokenStore.hasValue(this.dependentModuleKey))) {
            long l = Long.parseLong((String)this.tokenStore.getValue(this.dependentModuleKey));
            this.tokenStore.setValue(this.dependentModuleKey, Long.toString(l + 1L));
        }
    }

    @MCCOnSetFunction(registerAlias="SMTWIN",settingAlias="SMTWSEL")
    public boolean onWindowSelect(ITokenKey key) {
        if (this.tokenStore.hasValue(key)) {
            if ((((String)this.tokenStore.getValue(key)).toLowerCase()).contains("winpps")) {
                this.tokenStore.setValue(this.winSelPinKey, "enabled");
            } else {
                this.tokenStore.setValue(this.winSelPinKey, "disabled");
            }
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias="SMTSIG",settingAlias="SMTSSEL")
    public boolean onSignalSelect(ITokenKey key) {
        if (this.tokenStore.hasValue(key)) {
            if ((((String)this.tokenStore.getValue(key)).toLowerCase()).contains("sigpps")) {
                this.tokenStore.setValue(this.signalPinKey, "enabled");
            } else {
                this.tokenStore.setValue(this.signalPinKey, "disabled");
            }
        }
        return true;
    }

    /**
     * A null type leaves the notification's type as NotificationAlert sets it.
     */
    private void addAlert(List<ANotification> alertList, String type, String alertMsg) {
        ANotification alert = new NotificationAlert(this, alertMsg);
        if (type != null) {
            alert.propertyType().setValue(type);
        }
        alertList.add(alert);
    }

    private void addWarningAlert(List<ANotification> alertList, String alertMsg) {
        addAlert(alertList, "WARNING", alertMsg);
    }

    /**
     * Builds the alert list shown for this module: range warnings for each period byte and the
     * whole period, plus a warning or a "uses" notice for each selected source that needs another
     * module. An empty list means nothing to report.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<>();
        ITokenKey sigReference = this.tokenKeys.getSettingKeyForAlias("SMTSSEL");
        ITokenKey winReference = this.tokenKeys.getSettingKeyForAlias("SMTWSEL");
        ITokenKey clkReference = this.tokenKeys.getSettingKeyForAlias("SMTCSEL");

        // Each byte is warned about when negative or above 255. Unlike
        // setPeriodValueFromRegisters, this only reports and does not block the value.
        if ((this.tokenStore.hasKey(this.smtphKey)) && (this.tokenStore.hasValue(this.smtphKey))) {
            String tmrValue = (String)this.tokenStore.getValue(this.smtphKey);
            if (tmrValue != null) {
                BigInteger tmrInt = new BigInteger(tmrValue);
                if (tmrInt.compareTo(new BigInteger("0")) < 0) {
                    addWarningAlert(alertList, "Value of SMTPRH must be positive: " + tmrInt.toString(16));
                }

                if (tmrInt.compareTo(new BigInteger("255")) > 0) {
                    addWarningAlert(alertList, "Value of SMTPRH must be Less than 256: 0x" + tmrInt.toString(16));
                }
            }
        }

        if ((this.tokenStore.hasKey(this.smtplKey)) && (this.tokenStore.hasValue(this.smtplKey))) {
            String tmrValue = (String)this.tokenStore.getValue(this.smtplKey);
            if (tmrValue != null) {
                BigInteger tmrInt = new BigInteger(tmrValue);
                if (tmrInt.compareTo(new BigInteger("0")) < 0) {
                    addWarningAlert(alertList, "Value of SMTPRL must be positive: " + tmrInt.toString(16));
                }

                if (tmrInt.compareTo(new BigInteger("255")) > 0) {
                    addWarningAlert(alertList, "Value of SMTPRL must be Less than 256: 0x" + tmrInt.toString(16));
                }
            }
        }

        if ((this.tokenStore.hasKey(this.smtpuKey)) && (this.tokenStore.hasValue(this.smtpuKey))) {
            String tmrValue = (String)this.tokenStore.getValue(this.smtpuKey);
            if (tmrValue != null) {
                BigInteger tmrInt = new BigInteger(tmrValue);
                if (tmrInt.compareTo(new BigInteger("0")) < 0) {
                    addWarningAlert(alertList, "Value of SMTPRU must be positive: " + tmrInt.toString(16));
                }

                if (tmrInt.compareTo(new BigInteger("255")) > 0) {
                    addWarningAlert(alertList, "Value of SMTPRU must be Less than 256: 0x" + tmrInt.toString(16));
                }
            }
        }

        // The period is warned about outside 0 to 16777215, the same limits
        // updatePeriodRegisterValues enforces.
        if ((this.tokenStore.hasKey(this.periodValueKey)) && (this.tokenStore.hasValue(this.periodValueKey))) {
            String tmrValue = (String)this.tokenStore.getValue(this.periodValueKey);
            if (tmrValue != null) {
                BigInteger tmrInt = new BigInteger(tmrValue);
                if (tmrInt.compareTo(new BigInteger("0")) < 0) {
                    addWarningAlert(alertList, "Value of Period must be positive: " + tmrInt.toString(16));
                }

                if (tmrInt.compareTo(new BigInteger("16777215")) > 0) {
                    addWarningAlert(alertList, "Value of Period must be Less than 0xFFFFFF: 0x" + tmrInt.toString(16));
                }
            }
        }

        if (sigReference != null) {
            if ((this.tokenStore.hasKey(sigReference)) && (this.tokenStore.hasValue(sigReference))) {
                String sigSrc = (String)this.tokenStore.getValue(sigReference);
                // Every map entry is compared without case. Example: a signal source "CLC1OUT"
                // maps to CLC1, giving a warning if no CLC1 module is loaded and a "uses CLC1"
                // notice if one is.
                for (String optionName : this.optionModuleMap.keySet()) {
                    if (optionName.equalsIgnoreCase(sigSrc)) {
                        if (!isModuleLoaded(this.optionModuleMap.get(optionName))) {
                            addWarningAlert(alertList, "Configure " + this.optionModuleMap.get(optionName) + " module for Signal select");
                        } else {
                            alertList.add(new NotificationUses(this, this.moduleName + " uses " + this.optionModuleMap.get(optionName) + " for Signal select"));
                        }
                    }
                }
            }
        }

        if (winReference != null) {
            if ((this.tokenStore.hasKey(winReference)) && (this.tokenStore.hasValue(winReference))) {
                String winSrc = (String)this.tokenStore.getValue(winReference);
                // The window source is checked against the same map, with "Window select" in the
                // messages.
                for (String optionName : this.optionModuleMap.keySet()) {
                    if (optionName.equalsIgnoreCase(winSrc)) {
                        if (!isModuleLoaded(this.optionModuleMap.get(optionName))) {
                            addWarningAlert(alertList, "Configure " + this.optionModuleMap.get(optionName) + " module for Window select");
                        } else {
                            alertList.add(new NotificationUses(this, this.moduleName + " uses " + this.optionModuleMap.get(optionName) + " for Window select"));
                        }
                    }
                }
                String smtMode = "";
                if ((this.tokenStore.hasKey(this.tokenKeys.getSettingKeyForAlias("SMTMODE")))
                        && (this.tokenStore.hasValue(this.tokenKeys.getSettingKeyForAlias("SMTMODE")))) {
                    smtMode = (String)this.tokenStore.getValue(this.tokenKeys.getSettingKeyForAlias("SMTMODE"));
                }
            }
        }

        if (clkReference != null) {
            if ((this.tokenStore.hasKey(clkReference)) && (this.tokenStore.hasValue(clkReference))) {
                String clkSrc = (String)this.tokenStore.getValue(clkReference);
                // matches applies a regular expression to the whole string. These patterns hold no
                // special characters, so each works as a case-sensitive exact comparison: "AT"
                // requires the AT module and "Ref Clock Out" requires CLKREF.
                if (clkSrc.matches("AT")) {
                    if (!isModuleLoaded("AT")) {
                        addWarningAlert(alertList, "Configure AT module for clock select");
                    } else
                        alertList.add(new NotificationUses(this, this.moduleName + " uses AT for clock select"));
                }
                if (clkSrc.matches("Ref Clock Out")) {
                    if (!isModuleLoaded("CLKREF")) {
                        addWarningAlert(alertList, "Configure CLKREF module for clock select");
                    } else
                        alertList.add(new NotificationUses(this, this.moduleName + " uses CLKREF for clock select"));
                }
            }
        }
        return alertList;
    }
}
