/*
 * Publishes EUSART data for other modules. The baud rate and interrupt state go out as token-value
 * topics, and a table of function and register-bit name strings is served under three interface
 * topics. publishTopics must run before refreshApi, since it creates the map publisher that
 * refreshApi notifies. The table is filled on first request or again by refreshApi, and all three
 * topics and getFunctionMap share the same map object. Token keys are found by name through a
 * linear search over the token manager's keys.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EUSARTPublisher {

    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    /**
     * Shared by all three interface topics; populateFunctions clears and refills it.
     */
    private final Map<String, String> functionMap = new HashMap<>();

    public static final String BAUDRATE_TOPIC = "EUSART/baudrate";
    public static final String INTERRUPT_STATE_TOPIC = "EUSART/interruptState";
    public static final String EUSART_INTERFACE_TOPIC = "EUSART/interface";
    public static final String EUSART_INTERFACE_V2_TOPIC = "EUSART/interfaceV2";
    public static final String EUSART_LIN_INTERFACE_TOPIC = "EUSART/LIN/interface";

    private ABasePublisherData<Map<String, String>> eusartInterfacePublisher;

    public EUSARTPublisher(DefaultModuleController controller) {
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {
        publisher.publish(new TokenValuePublisherData(BAUDRATE_TOPIC, findKey("baudRateComboBox")));
        publisher.publish(new TokenValuePublisherData(INTERRUPT_STATE_TOPIC, findKey("eusartInterrupts")));
        // One data object answers all three interface topics, so they always return the same map.
        eusartInterfacePublisher = new MapPublisherData(new HashSet(Arrays.asList(EUSART_INTERFACE_TOPIC, EUSART_INTERFACE_V2_TOPIC, EUSART_LIN_INTERFACE_TOPIC)));
        publisher.publish(eusartInterfacePublisher);
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    private class MapPublisherData extends ABasePublisherData<Map<String, String>> {

        public MapPublisherData(String topic) {
            super(topic);
        }

        public MapPublisherData(Set<String> topics) {
            super(topics);
        }

        /**
         * Fills the table on the first request while it is still empty. A non-empty map is
         * returned as it stands, so later changes need refreshApi.
         */
        @Override
        public Map<String, String> getData(String topic) {
            if (getFunctionMap().isEmpty()) {
                populateFunctions();
            }
            return getFunctionMap();
        }
    }

    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    /**
     * Rebuilds the table and notifies subscribers of the interface topics;
     * eusartInterfacePublisher is null until publishTopics runs.
     */
    public void refreshApi() {
        populateFunctions();
        eusartInterfacePublisher.notifyChanged();
    }

    private void populateFunctions() {
        String eusartName = controller.getModule().getName();
        Register TXSTA = controller.getTokenManager().getRegisterKeyForAlias("TXSTA").getRegister();
        Register RCSTA = controller.getTokenManager().getRegisterKeyForAlias("RCSTA").getRegister();
        // Cleared first so that entries from a previous fill, such as the interrupt handler names,
        // do not linger once their condition no longer holds.
        functionMap.clear();
        // Names are the module name plus a suffix, so module EUSART1 gives EUSART1_Initialize for
        // Initialize.
        functionMap.put("Initialize", eusartName + "_Initialize");
        functionMap.put("TransmitReady", eusartName + "_is_tx_ready");
        functionMap.put("DataReady", eusartName + "_is_rx_ready");
        functionMap.put("TransmitDone", eusartName + "_is_tx_done");

        functionMap.put("Read", eusartName + "_Read");
        functionMap.put("Write", eusartName + "_Write");
        // TXIE and RCIE take the enable name of the interrupt behind each alias's enable setting.
        functionMap.put("TXIE", ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("TXI").get("enable")).getRegister()).getEnable());
        functionMap.put("RCIE", ((Interrupt) ((SettingKey) controller.getTokenManager().getInterruptKeyForAlias("RCI").get("enable")).getRegister()).getEnable());
        functionMap.put("uartheader", controller.getModule().getName().toLowerCase() + ".h");
        // Bit entries join the register name, bits. and the setting's name, so register R with
        // setting S gives Rbits.S.
        functionMap.put("TRMT", TXSTA.getName() + "bits." + TXSTA.getSettingByAlias("TRMT").getName());
        functionMap.put("CREN", RCSTA.getName() + "bits." + RCSTA.getSettingByAlias("CREN").getName());
        functionMap.put("SENDB", TXSTA.getName() + "bits." + TXSTA.getSettingByAlias("SENDB").getName());
        functionMap.put("FERR", RCSTA.getName() + "bits." + RCSTA.getSettingByAlias("FERR").getName());

        ITokenKey interruptKey = findKey("eusartInterrupts");
        // Interrupt handler entries are added only when the eusartInterrupts key exists, has a
        // value, and that value equals enabled ignoring case; a missing key or any other value
        // leaves them out.
        if (interruptKey != null && controller.tokenStore.hasKey(interruptKey) && controller.tokenStore.hasValue(interruptKey) && ((String) controller.tokenStore.getValue(interruptKey)).equalsIgnoreCase("enabled")) {
            functionMap.put("SetTxISR", eusartName + "_SetTxInterruptHandler");
            functionMap.put("SetRxISR", eusartName + "_SetRxInterruptHandler");
            functionMap.put("TxDefaultISR", eusartName + "_Transmit_ISR");
            functionMap.put("RxDefaultISR", eusartName + "_Receive_ISR");
        }
        functionMap.put("setFramingErrorHandler", eusartName + "_SetFramingErrorHandler");
        functionMap.put("setOverrunErrorHandler", eusartName + "_SetOverrunErrorHandler");
        functionMap.put("setErrorHandler", eusartName + "_SetErrorHandler");
        functionMap.put("rxDataHandler", eusartName + "_RxDataHandler");
        functionMap.put("getLastStatus", eusartName + "_get_last_status");
        functionMap.put("getFramingError", eusartName + "_get_last_status().ferr");
        functionMap.put("getOverrunError", eusartName + "_get_last_status().oerr");
    }

    /**
     * Returns the first key whose name matches exactly, or null when none does; the search walks
     * the whole key set in the worst case.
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
