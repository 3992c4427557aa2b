/*
 * Publishes this UART driver's settings and C API names to other modules through three topics: the
 * baud rate key, the all-interrupts key, and an interface map computed on demand. publishTopics
 * must run before refreshApi, because the interface publisher object is only created there. Every
 * read of the interface topic goes through getFunctionMap, which rebuilds the map from the module
 * name and device registers. So subscribers always see names that match the current module name
 * and interrupt setting.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UARTPublisher {

    /**
     * Created from the controller in the constructor; it owns every topic published here, so
     * unPublishAll withdraws all of them in one call.
     */
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    /**
     * One map instance is reused and cleared on every rebuild, so callers holding a reference
     * returned earlier see it change.
     */
    private final Map<String, String> functionMap = new HashMap<>();

    public static final String BAUDRATE_TOPIC = "EUSART/baudrate";
    public static final String INTERRUPT_STATE_TOPIC = "EUSART/interruptState";
    public static final String EUSART_INTERFACE_TOPIC = "EUSART/interfaceV2";
    private String uartName;

    private ABasePublisherData<Map<String, String>> uartInterfacePublisher;

    public UARTPublisher(DefaultModuleController controller) {
        publisher = new BasePublisher((controller));
        this.controller = controller;
    }

    public void publishTopics() {
        PeripheralTokenManager tokenKeys = controller.getTokenManager();
        // The baud topic carries the controller's custom "BaudRate" key, while the interrupt topic
        // uses the key found by name scan, which may be null.
        publisher.publish(new TokenValuePublisherData(BAUDRATE_TOPIC, tokenKeys.getCustomKeyForName("BaudRate")));
        publisher.publish(new TokenValuePublisherData(INTERRUPT_STATE_TOPIC, findKey("AllInterrupts")));
        // The anonymous publisher supplies data lazily, so the map is rebuilt each time a
        // subscriber asks rather than fixed at publish time.
        uartInterfacePublisher = new ABasePublisherData<Map<String, String>>(EUSART_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                return UARTPublisher.this.getFunctionMap();
            }
        };
        publisher.publish(uartInterfacePublisher);
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     * Rebuilds the map before returning it, so the result reflects the module name and interrupt
     * value at call time.
     */
    public Map<String, String> getFunctionMap() {
        populateFunctions();
        return functionMap;
    }

    /**
     * Rebuilds the map, then tells subscribers to re-read the interface topic; this needs
     * publishTopics to have assigned uartInterfacePublisher first.
     */
    public void refreshApi() {
        populateFunctions();
        uartInterfacePublisher.notifyChanged();
    }

    /**
     * Fills functionMap with driver function names prefixed by the module name, for example
     * "UART1_Read" for a module named UART1. It also adds register bit-field paths such as
     * "<register>bits.<setting>".
     */
    private void populateFunctions() {
        uartName = controller.getModule().getName();
        Register TXSTA = controller.getTokenManager().getRegisterKeyForAlias("USTA").getRegister();
        Register RCSTA = controller.getTokenManager().getRegisterKeyForAlias("USTA").getRegister();

        // Clearing first drops the interrupt entries when interrupts have been turned off since
        // the last rebuild.
        functionMap.clear();

        functionMap.put("Initialize", uartName + "_Initialize");
        functionMap.put("TransmitReady", uartName + "_IsTxReady");
        functionMap.put("DataReady", uartName + "_IsRxReady");
        functionMap.put("TransmitDone", uartName + "_IsTxDone");
        functionMap.put("Read", uartName + "_Read");
        functionMap.put("Write", uartName + "_Write");
        functionMap.put("uartheader", controller.getModule().getName().toLowerCase() + ".h");
        functionMap.put("TRMT", TXSTA.getName() + "bits." + TXSTA.getSettingByAlias("TRMT").getName());
        functionMap.put("CREN", RCSTA.getName() + "bits." + "URXEN");
        functionMap.put("SENDB", TXSTA.getName() + "bits." + TXSTA.getSettingByAlias("UTXBRK").getName());
        functionMap.put("FERR", RCSTA.getName() + "bits." + RCSTA.getSettingByAlias("FERR").getName());

        // Interrupt handler names and enable bits are added only when the key exists, has a value,
        // and that value equals "enabled" in any letter case.
        ITokenKey interruptKey = findKey("AllInterrupts");
        if (interruptKey != null && controller.tokenStore.hasKey(interruptKey) && controller.tokenStore.hasValue(interruptKey) && ((String) controller.tokenStore.getValue(interruptKey)).equalsIgnoreCase("enabled")) {
            functionMap.put("SetTxISR", uartName + "_SetTxInterruptHandler");
            functionMap.put("SetRxISR", uartName + "_SetRxInterruptHandler");
            functionMap.put("TxDefaultISR", uartName + "_Transmit_ISR");
            functionMap.put("RxDefaultISR", uartName + "_Receive_ISR");
            functionMap.put("TXIE", ((Interrupt) (((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("UTXI").get("enable")).getRegister())).getEnable());
            functionMap.put("RCIE", ((Interrupt) (((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("URXI").get("enable")).getRegister())).getEnable());
        }
    }

    /**
     * Linear scan of the token manager's keys; returns the first key whose name matches exactly,
     * or null when none does.
     */
    private ITokenKey findKey(String keyName) {
        Set<ITokenKey> keySet = controller.getTokenManager().getKeySet();
        for (ITokenKey key : keySet) {
            if (key.getName().equals(keyName)) {
                return key;
            }
        }
        return null;
    }

}
