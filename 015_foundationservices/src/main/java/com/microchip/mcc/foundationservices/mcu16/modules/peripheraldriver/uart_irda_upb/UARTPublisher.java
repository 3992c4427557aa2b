/*
 * Publishes a UART module's baud-rate token, its interrupt-state token and a map of generated
 * driver API names on subscription topics. publishTopics must run first, because it registers the
 * topics and creates uartInterfacePublisher, which refreshApi later notifies. populateFunctions
 * rebuilds the API map from the module name and token manager registers on every read. Its
 * interrupt-related entries appear only while the AllInterrupts token is set to enabled.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart_irda_upb;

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

    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    /**
     * Every reader shares this one map instance, and populateFunctions clears and refills it, so a
     * caller holding the returned reference sees later rebuilds.
     */
    private final Map<String, String> functionMap = new HashMap<>();
    public static final String BAUDRATE_TOPIC = "EUSART/baudrate";
    public static final String INTERRUPT_STATE_TOPIC = "EUSART/interruptState";
    public static final String EUSART_INTERFACE_TOPIC = "EUSART/interfaceV2";
    private String uartName;
    private ABasePublisherData<Map<String, String>> uartInterfacePublisher;

    public UARTPublisher(DefaultModuleController controller) {
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {
        final PeripheralTokenManager tokenKeys = controller.getTokenManager();
        publisher.publish(new TokenValuePublisherData(BAUDRATE_TOPIC, tokenKeys.getCustomKeyForName("BaudRate")));
        publisher.publish(new TokenValuePublisherData(INTERRUPT_STATE_TOPIC, findKey("AllInterrupts")));
        uartInterfacePublisher = new ABasePublisherData<Map<String, String>>(EUSART_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // The map is recomputed on each request, so subscribers get names derived from the
                // module's current state rather than a snapshot from publish time.
                return getFunctionMap();
            }
        };
        publisher.publish(uartInterfacePublisher);
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        populateFunctions();
        return functionMap;
    }

    /**
     * Rebuilds the map and notifies subscribers of the interface topic; calling it before
     * publishTopics would dereference a null uartInterfacePublisher.
     */
    public void refreshApi() {
        populateFunctions();
        uartInterfacePublisher.notifyChanged();
    }

    private void populateFunctions() {
        uartName = controller.getModule().getName();
        Register TXSTA = controller.getTokenManager().getRegisterKeyForAlias("USTA").getRegister();
        Register RCSTA = controller.getTokenManager().getRegisterKeyForAlias("USTA").getRegister();
        // Clearing first drops the handler entries when interrupts were turned off since the last
        // rebuild.
        functionMap.clear();
        // Names are prefixed with the module name, so a module named UART1 yields
        // UART1_Initialize, UART1_IsTxReady and so on, plus a header entry of uart1.h.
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
        ITokenKey interruptKey = findKey("AllInterrupts");
        // All checks must pass before the value is cast and compared, and the comparison ignores
        // case, so "Enabled" also adds the handler and interrupt-enable entries.
        if (interruptKey != null && controller.tokenStore.hasKey(interruptKey) && controller.tokenStore.hasValue(interruptKey) && ((String) controller.tokenStore.getValue(interruptKey)).equalsIgnoreCase("enabled")) {
            functionMap.put("SetTxISR", uartName + "_SetTxInterruptHandler");
            functionMap.put("SetRxISR", uartName + "_SetRxInterruptHandler");
            functionMap.put("TxDefaultISR", uartName + "_Transmit_ISR");
            functionMap.put("RxDefaultISR", uartName + "_Receive_ISR");
            //interrupts
            functionMap.put("TXIE", ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("UTXI").get("enable")).getRegister()).getEnable());
            functionMap.put("RCIE", ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("URXI").get("enable")).getRegister()).getEnable());
        }
    }

    /**
     * Scans the token manager's keys for an exact name match and returns the first match in the
     * set's iteration order, or null when no key has that name.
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
