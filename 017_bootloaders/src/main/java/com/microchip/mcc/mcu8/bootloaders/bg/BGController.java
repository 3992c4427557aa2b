/*
 * Bootloader module controller, which holds the bootloader's settings, picks the EUSART that
 * carries its transport from the publishers of the EUSART interface topic, and manages its entry
 * and indicator pins. createCustomKeys declares every setting with its default and options. It
 * also wires a publisher observer so the subscriber always follows the selected EUSART, and it
 * creates the pin mapper, which the pin handlers and generation rely on. load and unload attach
 * and detach the topic subscription. The set handlers keep the interrupt vectors in step with the
 * reset vector and add or remove pins. getGeneratableItems gathers the EUSART functions, the pin
 * settings and the device's flash description for the generator.
 */
package com.microchip.mcc.mcu8.bootloaders.bg;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.modules.x2cscope.support.ModuleSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bootloader generator: the bootloader's settings, the EUSART that carries its transport (chosen
 * among the publishers of the EUSART interface topic), and its entry and indicator pins.
 */
public class BGController extends BaseSoftwareController {

    /**
     * Shared option values for every enabled/disabled setting declared below.
     */
    private static final String ENABLED = "enabled";
    private static final String DISABLED = "disabled";

    /**
     * Tracks the modules that publish the EUSART interface topic and the one the user selects
     * among them.
     */
    private final ModuleSubscriber eusartModuleSubscriber = new ModuleSubscriber(this, BGEusartSubscriber.EUSART_INTERFACE_TOPIC);
    /**
     * Receives the selected EUSART publisher; its function map feeds generation and its loaded
     * state drives the warning in validate.
     */
    private final BGEusartSubscriber eusartSubscriber = new BGEusartSubscriber(this);
    /**
     * Created at the end of createCustomKeys, so it is null until the keys exist; the pin handlers
     * and getGeneratableItems depend on it.
     */
    private BGPinMapper pinMapper;

    @Override
    protected void createCustomKeys() {
        // Only whether the device name contains PIC18 matters; every other family takes the
        // single-vector defaults.
        String device = ServiceFactory.getProjectService().getProject().getDeviceName();
        boolean pic18 = device.contains("PIC18");

        tokenKeys.addCustomKey("TransportMethod", "UART");
        // The application starts after the bootloader; its interrupt vectors follow its reset
        // vector (PIC18: high +0x08, low +0x18; PIC10/12/16: one vector at +0x04).
        tokenKeys.addCustomKey("NewResetVector", pic18 ? "0x2000" : "0x800");
        tokenKeys.addCustomKey("NewInterruptVector_High", pic18 ? "0x2008" : "");
        tokenKeys.addCustomKey("NewInterruptVector_Low", pic18 ? "0x2018" : "0x804");
        tokenKeys.addCustomKey("EraseControl", "Page Erase");
        tokenKeys.addCustomOptionKey("EraseControl", "Chip Erase");
        tokenKeys.addCustomKey("FuseAppEnd", "0x0");
        // Each memory feature defaults to enabled and offers disabled as its alternative.
        for (String feature : new String[] {"SupportFlashRead", "SupportEEDataRead", "SupportEEDataWrite", "Verify", "SelfProtection"}) {
            tokenKeys.addCustomKey(feature, ENABLED);
            tokenKeys.addCustomOptionKey(feature, DISABLED);
        }
        // The pin options are the reverse: off by default, with enabled as the option, so no pin
        // is claimed until asked for.
        for (String pinOption : new String[] {"Bootloader_Running_IO", "IO_Pin_Entry"}) {
            tokenKeys.addCustomKey(pinOption, DISABLED);
            tokenKeys.addCustomOptionKey(pinOption, ENABLED);
        }
        tokenKeys.addCustomKey("EntryPin", "");
        tokenKeys.addCustomKey("IndicatorPin", "");

        // Creates the transport-source selection key; the observer then hands each newly selected
        // publisher to the subscriber, so the two stay in step.
        eusartModuleSubscriber.createCustomKeys("BGTransportSource");
        eusartModuleSubscriber.registerPublisherObserver((observable, module) -> eusartSubscriber.setPublisher(eusartModuleSubscriber.getSelectedPublisher()));
        // Built after all custom keys exist, since the mapper is given the key set.
        pinMapper = new BGPinMapper(this, tokenKeys);
    }

    @Override
    protected void load() {
        // The base load runs first, then the topic subscription is made.
        super.load();
        eusartSubscriber.subscribeTopics();
    }

    @Override
    protected void unload() {
        // The subscription is dropped after the base unload.
        super.unload();
        eusartSubscriber.unsubscribe();
    }

    /**
     * Nothing is re-derived when the module is reloaded.
     */
    @Override
    protected void reloaded() {
    }

    public ModuleSubscriber getEusartModuleSubscriber() {
        return eusartModuleSubscriber;
    }

    /**
     * Recomputes both interrupt vectors whenever the reset vector is set.
     */
    @MCCOnSetFunction(custom = "NewResetVector")
    public void handleResetVector(ITokenKey key) {
        String value = tokenStore.getValue(key);
        // Accepts hex digits with an optional 0x or 0X prefix; an empty, null or non-hex value
        // leaves the vectors as they are.
        if (value == null || !value.matches("(0[xX])?[0-9a-fA-F]+")) {
            return;
        }
        // The prefix is stripped before parsing as base 16. On a PIC18, 0x3000 gives a high vector
        // of 0x3008 and a low one of 0x3018. On other devices, 0x800 gives a low vector of 0x804
        // and an empty high vector.
        long resetVector = Long.parseLong(value.replaceFirst("^0[xX]", ""), 16);
        boolean pic18 = ServiceFactory.getProjectService().getProject().getDeviceName().contains("PIC18");
        tokenStore.setValue(tokenKeys.getCustomKeyForName("NewInterruptVector_High"), pic18 ? hex(resetVector + 0x08) : "");
        tokenStore.setValue(tokenKeys.getCustomKeyForName("NewInterruptVector_Low"), hex(resetVector + (pic18 ? 0x18 : 0x04)));
    }

    @MCCOnSetFunction(custom = "IO_Pin_Entry")
    public void handleEntryPin(ITokenKey key) {
        // Any value other than enabled, null included, removes the entry pin.
        if (ENABLED.equals(tokenStore.getValue(key))) {
            pinMapper.addEntryPin();
        } else {
            pinMapper.removeEntryPin();
        }
    }

    @MCCOnSetFunction(custom = "Bootloader_Running_IO")
    public void handleIndicatorPin(ITokenKey key) {
        // Same rule for the indicator pin: only the exact text enabled adds it.
        if (ENABLED.equals(tokenStore.getValue(key))) {
            pinMapper.addIndicatorPin();
        } else {
            pinMapper.removeIndicatorPin();
        }
    }

    /**
     * Upper-case hex digits behind a lower-case prefix, so 0x3008 is written as "0x3008" and 0xabc
     * as "0xABC".
     */
    private static String hex(long value) {
        return "0x" + Long.toHexString(value).toUpperCase();
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alerts = new ArrayList<>();
        // Only a missing EUSART publisher is reported, as a warning; otherwise the list comes back
        // empty.
        if (!eusartSubscriber.publisherLoaded()) {
            ANotification alert = new NotificationAlert(this, "Add a UART (EUSART) module to the project: the bootloader talks through it.");
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
        }
        return alerts;
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        BGGenerator generator = new BGGenerator();
        generator.setModule(getModule());
        // The EUSART functions come first, then one set of pin settings each for the entry pin key
        // and the indicator pin key.
        generator.addItems(eusartSubscriber.getFunctionMap());
        generator.addItems(pinMapper.getPinSettings(tokenKeys.getCustomKeyForName("EntryPin")));
        generator.addItems(pinMapper.getPinSettings(tokenKeys.getCustomKeyForName("IndicatorPin")));
        // The flash geometry comes from the device's MEMORY description, when it has one.
        PeripheralModuleDescription memory = ServiceFactory.getProjectService().getProject().getDevice().get().getModule("MEMORY");
        if (memory != null) {
            // Every property of the MEMORY description is passed through under its own name, so
            // the templates read the flash geometry directly.
            for (Property property : memory.getProperties()) {
                generator.addItem(property.getName(), property.getValue());
            }
            // NVMCON1 with a region selection (REG), the older EECON1 registers, or PIC16 PMCON1 ones
            generator.addItem("NVM_STYLE", memory.getRegisterByName("NVMCON1") != null ? "NVMCON1"
                    : memory.getRegisterByName("PMCON1") != null ? "PMCON1" : "EECON1");
        }
        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // The bootloader header is the one include this module contributes, with weight 500.
        includeFiles.put("bootload.h", 500);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        // Last of the initializers, so that the pins and the UART are set up before it runs.
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put("BOOTLOADER_Initialize", Integer.MAX_VALUE);
        return initializers;
    }
}
