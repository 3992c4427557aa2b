/*
 * Builds the eight custom token key definitions for one FIFO and reports whether that FIFO is
 * enabled. Each key's name is the FIFO identifier followed by a fixed suffix, and the interrupt
 * and enable keys start with the default "disabled". createCustomKeys hands all eight to the
 * controller, and CANFDFifoRow later reads these definitions and converts them to token keys.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;

public class CANFDFifoRowKeyDefinition {

    protected BaseCustomKeyDefinition fifoNameKey;
    protected BaseCustomKeyDefinition fifoDepthKey;
    protected BaseCustomKeyDefinition fifoPayloadKey;
    protected BaseCustomKeyDefinition fifoOperationKey;
    protected BaseCustomKeyDefinition fifoCustomNameKey;
    protected BaseCustomKeyDefinition fifoTransmitPriorityKey;
    protected BaseCustomKeyDefinition fifoInterruptKey;
    protected BaseCustomKeyDefinition fifoEnabledKey;
    /**
     * Used only by createCustomKeys to register the definitions.
     */
    final private CANFDController controller;

    /**
     * For fifoNo "FIFO1" the names are "FIFO1", "FIFO1 Depth", "FIFO1 Payload", "FIFO1 Operation",
     * "FIFO1 Custom Name", "FIFO1 Transmit Priority", "FIFO1 Interrupt" and "FIFO1 Enable".
     */
    public CANFDFifoRowKeyDefinition(CANFDController controller, String fifoNo) {

        this.controller = controller;

        fifoNameKey = new FifoNameKey(fifoNo);
        fifoDepthKey = new FifoDepthKey(fifoNo);
        fifoPayloadKey = new FifoPayloadKey(fifoNo);
        fifoOperationKey = new FifoOperationKey(fifoNo);
        fifoCustomNameKey = new FifoCustomNameKey(fifoNo);
        fifoTransmitPriorityKey = new FifoTransmitPriorityKey(fifoNo);
        fifoInterruptKey = new FifoInterruptKey(fifoNo);
        fifoEnabledKey = new FifoEnableKey(fifoNo);
    }

    /**
     * This method will create tokens with key
     */
    protected void createCustomKeys() {
        // The constructor does not register anything with the controller; this method passes each
        // of the eight definitions to createCustomKey.
        controller.createCustomKey(fifoNameKey);
        controller.createCustomKey(fifoDepthKey);
        controller.createCustomKey(fifoPayloadKey);
        controller.createCustomKey(fifoOperationKey);
        controller.createCustomKey(fifoCustomNameKey);
        controller.createCustomKey(fifoTransmitPriorityKey);
        controller.createCustomKey(fifoInterruptKey);
        controller.createCustomKey(fifoEnabledKey);
    }

    protected BaseCustomKeyDefinition getFifoNameKey() {
        return this.fifoNameKey;
    }

    protected BaseCustomKeyDefinition getFifoDepthKey() {
        return this.fifoDepthKey;
    }

    protected BaseCustomKeyDefinition getFifoPayloadKey() {
        return this.fifoPayloadKey;
    }

    protected BaseCustomKeyDefinition getFifoOperationKey() {
        return this.fifoOperationKey;
    }

    protected BaseCustomKeyDefinition getFifoCustomNameKey() {
        return this.fifoCustomNameKey;
    }

    protected BaseCustomKeyDefinition getFifoTransmitPriorityKey() {
        return this.fifoTransmitPriorityKey;
    }

    protected BaseCustomKeyDefinition getFifoInterruptKey() {
        return this.fifoInterruptKey;
    }

    protected BaseCustomKeyDefinition getFifoEnabledKey() {
        return this.fifoEnabledKey;
    }

    /**
     * True only for the exact value "enabled", the string the row constructor writes; null,
     * "disabled" or any other text gives false.
     */
    protected boolean isFifoEnabled() {
        boolean fifoEnable = false;
        String val = fifoEnabledKey.getValue();
        if (val != null) {
            if (val.equals("enabled")) {
                fifoEnable = true;
            }
        }
        return fifoEnable;
    }

    public static class FifoNameKey extends BaseCustomKeyDefinition {
        /**
         * The name key uses the FIFO identifier unchanged, with no suffix.
         */
        public FifoNameKey(String fifoNo) {
            super(fifoNo);
        }
    }

    public static class FifoDepthKey extends BaseCustomKeyDefinition {

        /**
         * The leading space keeps the suffix apart from the FIFO identifier in the key name.
         */
        public static final String DEPTH = " Depth";

        public FifoDepthKey(String fifoNo) {
            super(fifoNo + DEPTH);
        }
    }

    public static class FifoPayloadKey extends BaseCustomKeyDefinition {

        public static final String PAYLOAD = " Payload";

        public FifoPayloadKey(String fifoNo) {
            super(fifoNo + PAYLOAD);
        }
    }

    public static class FifoOperationKey extends BaseCustomKeyDefinition {

        public static final String OPERATION = " Operation";

        public FifoOperationKey(String fifoNo) {
            super(fifoNo + OPERATION);
        }
    }

    public static class FifoCustomNameKey extends BaseCustomKeyDefinition {

        public static final String CUSTOMNAME = " Custom Name";

        public FifoCustomNameKey(String fifoNo) {
            super(fifoNo + CUSTOMNAME);
        }
    }

    public static class FifoTransmitPriorityKey extends BaseCustomKeyDefinition {

        public static final String TRANSMIT_PRIORITY = " Transmit Priority";

        public FifoTransmitPriorityKey(String fifoNo) {
            super(fifoNo + TRANSMIT_PRIORITY);
        }
    }

    public static class FifoInterruptKey extends BaseCustomKeyDefinition {

        public static final String INTERRUPT = " Interrupt";

        public FifoInterruptKey(String fifoNo) {
            super(fifoNo + INTERRUPT);
            // "disabled" does not match "enabled", so isFifoEnabled reports false for a FIFO whose
            // enable token still holds this default.
            setDefaultOption("disabled");
        }
    }

    public static class FifoEnableKey extends BaseCustomKeyDefinition {

        public static final String ENABLE = " Enable";

        public FifoEnableKey(String fifoNo) {
            super(fifoNo + ENABLE);
            setDefaultOption("disabled");
        }
    }
}
