/*
 * Sets up a software UART: it creates the tokens for the Tx and Rx pins, baud rate, buffer sizes
 * and the derived bit period, puts the two pins into the pin manager, and follows which timer
 * module publishes the timer functions it depends on. createCustomKeys must run before load or
 * reloaded, because those use the txPin, rxPin and baudRate keys it stores. Changing the baud rate
 * rewrites the requiredPeriod text. validate refreshes the displayed actual baud from the timer
 * period and gathers warnings about the timer and the pins. getGeneratableItems hands the timer
 * settings and pin register names to an SWUARTGenerator, which turns them into driver files.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.swUART;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleHandler;
import com.microchip.mcc.foundationservices.resources.CustomPinMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class SWUARTController extends BaseSoftwareController {

    private ITokenStore store;
    /**
     * These handles are set in createCustomKeys and stay null until that method has run.
     */
    protected ITokenKey txPin;
    protected ITokenKey rxPin;
    protected ITokenKey baudRate;
    protected ITokenKey requiredPeriod;

    /**
     * pinMapper registers the Tx and Rx pins and supplies their register settings for generation.
     * timerSubscriber supplies the timer period, prescaler, interrupt state and function map.
     */
    CustomPinMapper pinMapper = new CustomPinMapper(this);
    SWUARTPublisher swUartPublisher = new SWUARTPublisher(this);
    SWUARTTimerSubscriber timerSubscriber = new SWUARTTimerSubscriber(this);

    /**
     * Listens on the "TIMER0/TMR0Functions" topic. Its PublisherObserver, registered in
     * createCustomKeys, passes the chosen publisher on to timerSubscriber.
     */
    private final ModuleSubscriber timerModuleSubscriber = new ModuleSubscriber(this, "TIMER0/TMR0Functions");
    private final SubModuleHandler timerSubModuleHandler = new SubModuleHandler(this);

    /**
     * Holds the displayed text, such as "9615.38 b/s". It is rewritten by updateActualBaudRate
     * each time validate runs.
     */
    private final StringProperty calculatedBaudRateProperty = new SimpleStringProperty();

    @Override
    protected void createCustomKeys() {
        store = ServiceFactory.getProjectService().getProject().getTokenStore();

        // The module name is stored in both lower and upper case, so templates can use either
        // form.
        tokenKeys.addCustomKey("moduleNameLowerCase", moduleName.toLowerCase());
        tokenKeys.addCustomKey("moduleNameUpperCase", moduleName.toUpperCase());

        // An empty string means no pin has been chosen. handleRxPin and validate both treat an
        // empty value as unset.
        txPin = tokenKeys.addCustomKey("TxPin", "");
        rxPin = tokenKeys.addCustomKey("RxPin", "");

        tokenKeys.addCustomKey("redirectStdio", "disabled");
        tokenKeys.addCustomKey("enableAutobaud", "disabled");
        
        // Each buffer size defaults to "8", with "16" as an additional option.
        tokenKeys.addCustomKey("txBufferSize", "8");
        tokenKeys.addCustomOptionKey("txBufferSize", "16");
        
        tokenKeys.addCustomKey("rxBufferSize", "8");
        tokenKeys.addCustomOptionKey("rxBufferSize", "16");
        
        // The default of 9600 is followed by the other selectable rates. The handle_baudRateChange
        // methods turn the chosen rate into requiredPeriod.
        baudRate = tokenKeys.addCustomKey("baudRate", "9600");
        tokenKeys.addCustomOptionKey("baudRate", "300");
        tokenKeys.addCustomOptionKey("baudRate", "1200");
        tokenKeys.addCustomOptionKey("baudRate", "2400");
        tokenKeys.addCustomOptionKey("baudRate", "4800");
        tokenKeys.addCustomOptionKey("baudRate", "10417");
        tokenKeys.addCustomOptionKey("baudRate", "19200");
        tokenKeys.addCustomOptionKey("baudRate", "38400");

        // Bit period needed to produce the requested baud rate
        requiredPeriod = tokenKeys.addCustomKey("requiredPeriod", "0");

        // The subscriber's keys are created before the observer is attached, and this module's own
        // topics are published last.
        timerModuleSubscriber.createCustomKeys();
        timerModuleSubscriber.registerPublisherObserver(new PublisherObserver(timerModuleSubscriber));
        swUartPublisher.publishTopics();

    }

    public ModuleSubscriber getTimerModuleSubscriber() {
        return timerModuleSubscriber;
    }

    @Override
    public void bind() {
        super.bind();
    }

    @Override
    protected void load() {
        super.load();
        // Timer topics are subscribed on both load and reload, so the timer subscription is in
        // place after either path.
        timerSubscriber.subscribeTopics();

        // Tx is mapped as a plain digital output. Rx goes through addIOCPin with the module name,
        // which ties it to interrupt-on-change handling.
        pinMapper.addPin(moduleName + "_TX", txPin, FunctionDirection.OUTPUT, FunctionType.DIGITAL);
        pinMapper.addIOCPin(moduleName, moduleName + "_RX", rxPin, FunctionDirection.INPUT, FunctionType.DIGITAL);

        // Fills requiredPeriod from the stored baud rate, so the shown period agrees with the rate
        // right after loading.
        handle_baudRateChange();
    }

    @Override
    protected void reload() {
        super.reload();
        timerSubscriber.subscribeTopics();


    }

    @Override
    protected void reloaded() {

        // Does the same pin registration and period calculation as load, for a module that has
        // been reloaded.
        pinMapper.addPin(moduleName + "_TX", txPin, FunctionDirection.OUTPUT, FunctionType.DIGITAL);
        pinMapper.addIOCPin(moduleName, moduleName + "_RX", rxPin, FunctionDirection.INPUT, FunctionType.DIGITAL);

        handle_baudRateChange();
    }

    @Override
    protected void unload() {
        super.unload();

        // Frees the pins, then unconfigures the timer submodule before deselecting it.
        pinMapper.removeAllPins();
        timerSubModuleHandler.unConfigureSubModule();
        timerSubModuleHandler.deselectModule();
    }

    public StringProperty getCalculatedBaudRateProperty() {
        return calculatedBaudRateProperty;
    }

    /**
     * Runs whenever RxPin is set, and does nothing if the value is null or empty. Otherwise it
     * turns on the IOC interrupt for the chosen pin. It sets that pin's IOC state to "any" only if
     * the device's IOC options contain "any". That test is a substring check on the joined options
     * text.
     */
    @MCCOnSetFunction(custom = "RxPin")
    public void handleRxPin(ITokenKey key) {
        IPinService pinManager = ServiceFactory.getPinManagerService().get();
       
        if (tokenStore.getValue(key) != null && !(((String)tokenStore.getValue(key)).isEmpty()) )
        {
           tokenStore.setValue(pinManager.getPinManagerTokenManager().getIocInterruptKeyForPin((String)tokenStore.getValue(key)),"enabled");

            ITokenKey IOCValueKey=pinManager.getPinManagerTokenManager().getIocKey(new Pin((String)tokenStore.getValue(key)));
            String[] iocStateOptions=pinManager.getPinManagerTokenManager().getIocStateOptions();

            if(Arrays.toString(iocStateOptions).contains("any"))
            tokenStore.setValue(IOCValueKey,"any");

        }

    }

    /**
     * Builds a new generator on every call. Items added later replace earlier ones that have the
     * same key, because they end up in one HashMap.
     */
    public Collection<IGeneratable> getGeneratableItems() {

        SWUARTGenerator swUartGenerator = new SWUARTGenerator();
        swUartGenerator.addItem("TimerPeriod", timerSubscriber.getPeriod());
        swUartGenerator.addItem("TimerPrescaler", timerSubscriber.getPrescaler());
        swUartGenerator.addItem("TimerInterruptState", timerSubscriber.getInterruptState());

        swUartGenerator.addItems(timerSubscriber.getFunctionMap());
        swUartGenerator.addItems(pinMapper.getPinSettings(txPin));
        swUartGenerator.addItems(pinMapper.getPinSettings(rxPin));
        
        swUartGenerator.addItem("pinHeader",pinMapper.getPinHeader());

        swUartGenerator.setModule(getModule());

        return swUartGenerator.getItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // Requests that "swuart.h" be included, registered with the value 500.
        includeFiles.put("swuart.h", 500);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // The initializer name is built from the module name, so a module named "swuart" gives
        // "SWUART_Initialize".
        initializers.put(module.getName().toUpperCase() + "_Initialize", 500);
        return initializers;
    }

    /**
     * Checks run in this order: notifications from the timer subscriber, a refresh of the actual
     * baud, the timer state, the Rx pin and then the Tx pin. Every problem found is added as a
     * warning or note.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> statusList = new ArrayList<>();

        statusList.addAll(timerModuleSubscriber.getNotifications());

        // The displayed actual baud is refreshed as part of validation, so it follows any change
        // to the timer period.
        updateActualBaudRate();

        String currentSelectedTimer = null;

        // No publisher may be selected yet, in which case currentSelectedTimer stays null.
        if (getTimerModuleSubscriber().getSelectedTopicPublisher().get() != null) {
            currentSelectedTimer = ((IPublisher) getTimerModuleSubscriber().getSelectedTopicPublisher().get()).toString();
        }

        // The placeholder text "No Compatible Publisher Available" is treated the same as having
        // no selection, and both produce the "No Compatible Timer Found" warning.
        if (currentSelectedTimer != null && !currentSelectedTimer.equalsIgnoreCase("No Compatible Publisher Available")) {

            // An unloaded timer gets only the configure warning. A loaded timer gets a "uses"
            // note, plus a warning unless its interrupt state is "enabled".
            if (timerSubscriber.publisherLoaded() == false) {
                ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " (" + getTimerModuleSubscriber().getPublisherLibrary() + ") for " + getModule().getName() + ".");
                timerAlert.propertyType().setValue("WARNING");
                statusList.add(timerAlert);
            } else {
                statusList.add(new NotificationUses(this, getModule().getName() + " uses " + currentSelectedTimer));

                if (timerSubscriber.getInterruptState().equalsIgnoreCase("enabled") == false) {

                    ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " to use Interrupts.");
                    timerAlert.propertyType().setValue("WARNING");
                    statusList.add(timerAlert);
                }
            }

        } else {
            ANotification timerAlert = new NotificationAlert(this, "No Compatible Timer Found");
            timerAlert.propertyType().setValue("WARNING");
            statusList.add(timerAlert);
        }       

        // Rx is checked only if its key exists and holds a value. An empty value asks the user to
        // pick a pin. A chosen pin must have its IOC state set to "any".
        if (tokenStore.hasKey(rxPin) && tokenStore.hasValue(rxPin)) {
            if (tokenStore.getValue(rxPin) != null && !(((String) tokenStore.getValue(rxPin)).isEmpty())) {
                IPinService pinManager = ServiceFactory.getPinManagerService().get();
                ITokenKey IOCValueKey = pinManager.getPinManagerTokenManager().getIocKey(new Pin((String) tokenStore.getValue(rxPin)));

                if (((String)tokenStore.getValue(IOCValueKey)).equalsIgnoreCase("any") == false) {

                    ANotification alert = new NotificationAlert(this, "Enable Positive and Negative IOC for " + (String)tokenStore.getValue(rxPin));
                    alert.propertyType().setValue("WARNING");
                    statusList.add(alert);
                }

            } else {
                ANotification alert = new NotificationAlert(this, "Select an Rx Pin");
                alert.propertyType().setValue("WARNING");
                statusList.add(alert);
            }
        }
        
         // Tx gets a warning only if its key holds a value that is null or empty.
         if (tokenStore.hasKey(txPin) && tokenStore.hasValue(txPin)) {
            if (tokenStore.getValue(txPin) == null || (((String) tokenStore.getValue(txPin)).isEmpty())) {
                ANotification alert = new NotificationAlert(this, "Select a Tx Pin");
                alert.propertyType().setValue("WARNING");
                statusList.add(alert);
            } 
        }
       
        return statusList;
    }

    /**
     * Called from load and reloaded to recalculate the period from the stored baud-rate token.
     */
    public void handle_baudRateChange() {

        handle_baudRateChange((String) tokenStore.getValue(baudRate));

    }

    /**
     * Token hook that runs when baudRate is set; it reads the new value and passes it on.
     */
    @MCCOnSetFunction(custom = "baudRate")
    public void handle_baudRateChange(ITokenKey key) {
        handle_baudRateChange((String) tokenStore.getValue(key));
    }

    /**
     * Turns a baud rate into a bit period in the largest unit that keeps the number at 1 or more,
     * rounded to two decimals. For example, 9600 gives 1/9600 = 0.000104 s, which becomes 0.104
     * ms, then 104.166 us, and is stored as "104.17 us". A rate of 300 gives "3.33 ms". A rate of
     * 0 skips the division and stores "0.0 s". A null value returns early and leaves
     * requiredPeriod as it was.
     */
    public void handle_baudRateChange(String value) {

        if (value == null) {
            return;
        }

        // Text that is not a number makes Float.parseFloat throw NumberFormatException.
        double valueDecimal = Float.parseFloat(value);
        double period = 0;
        int unitIndex = 0;
        String units = "s";

        if (valueDecimal != 0) {
            period = 1 / valueDecimal;

            // Each multiplication by 1000 moves to the next smaller unit, and unitIndex counts
            // those steps for the switch below.
            while (period < 1) {
                period *= 1000.0;

                unitIndex++;
            }

            period = Math.round(period * 100.0) / 100.0;
        }

        switch (unitIndex) {
            case 0:
                units = "s";
                break;
            case 1:
                units = "ms";
                break;
            case 2:
                units = "us";
                break;
            case 3:
                units = "ns";
                break;
        }

        tokenStore.setValue(requiredPeriod, Double.toString(period) + " " + units);

    }

    /**
     * Takes the reciprocal of the timer period and rounds it to two decimals. For example, a
     * period of "0.000104" gives 9615.38 and the text "9615.38 b/s". A period of zero gives "0.0
     * b/s".
     */
    private void updateActualBaudRate() {

        double period = Double.parseDouble(timerSubscriber.getPeriod());
        double baud = 0;
        if (period != 0) {
            baud = 1.0 / period;
        }
        baud = Math.round(baud * 100.0) / 100.0;

        calculatedBaudRateProperty.set(Double.toString(baud) + " b/s");
    }

    /**
     * Runs when the subscriber's selected publisher changes. It acts only if the subscriber's
     * topic is one of timerSubscriber's topics, and then hands both the publisher and its module
     * to the timer.
     */
    private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);

            if (timerSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                timerSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                timerSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
            }

        }

    }

}
