/*
 * Builds the eight custom token keys that describe one CAN FD FIFO row and passes them to the
 * controller. Each key is constructed from the FIFO identifier, either alone (name key) or
 * followed by a fixed suffix. The constructor only creates the keys, and createCustomKeys then
 * hands each one to the controller, so the keys reach the controller only after that second call.
 * The getters expose the same key instances, and isFifoEnabled reads its answer from the enable
 * key's current value.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;

class CANFDFifoRowKeyDefinition {
    protected BaseCustomKeyDefinition fifoNameKey;
    protected BaseCustomKeyDefinition fifoDepthKey;
    protected BaseCustomKeyDefinition fifoPayloadKey;
    protected BaseCustomKeyDefinition fifoOperationKey;
    protected BaseCustomKeyDefinition fifoCustomNameKey;
    protected BaseCustomKeyDefinition fifoTransmitPriorityKey;
    protected BaseCustomKeyDefinition fifoInterruptKey;
    protected BaseCustomKeyDefinition fifoEnabledKey;

    private final CANFDController controller;

    /**
     * Every key string comes from fifoNo. For a fifoNo of "FIFO1", the depth key is built with
     * "FIFO1 Depth", the custom name key with "FIFO1 Custom Name", and the name key with "FIFO1"
     * alone.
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
     * Passes each of the eight keys to the controller once, in field order. The constructor does
     * not do this, so a new instance must have this method called before the controller knows its
     * keys.
     */
    protected void createCustomKeys() {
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
        return fifoNameKey;
    }

    protected BaseCustomKeyDefinition getFifoDepthKey() {
        return fifoDepthKey;
    }

    protected BaseCustomKeyDefinition getFifoPayloadKey() {
        return fifoPayloadKey;
    }

    protected BaseCustomKeyDefinition getFifoOperationKey() {
        return fifoOperationKey;
    }

    protected BaseCustomKeyDefinition getFifoCustomNameKey() {
        return fifoCustomNameKey;
    }

    protected BaseCustomKeyDefinition getFifoTransmitPriorityKey() {
        return fifoTransmitPriorityKey;
    }

    protected BaseCustomKeyDefinition getFifoInterruptKey() {
        return fifoInterruptKey;
    }

    protected BaseCustomKeyDefinition getFifoEnabledKey() {
        return fifoEnabledKey;
    }

    /**
     * Returns true only when the value is exactly "enabled", compared case-sensitively. A null
     * value, "disabled" or any other text all give false.
     */
    protected boolean isFifoEnabled() {
        boolean fifoEnable = false;
        String val = fifoEnabledKey.getValue();
        if (val != null && val.equals("enabled")) fifoEnable = true;
        return fifoEnable;
    }

    /**
     * Unlike the other key types, this one adds no suffix, so its string is the bare FIFO
     * identifier.
     */
    static public class FifoNameKey extends BaseCustomKeyDefinition {
        public FifoNameKey(String fifoNo) {
            super(fifoNo);
        }
    }

    static public class FifoDepthKey extends BaseCustomKeyDefinition {
        /**
         * The leading space in each suffix separates it from the identifier, as in "FIFO1 Depth".
         */
        public static final String DEPTH = " Depth";

        public FifoDepthKey(String fifoNo) {
            super(fifoNo + DEPTH);

        }
    }

    static public class FifoPayloadKey extends BaseCustomKeyDefinition {
        public static final String PAYLOAD = " Payload";

        public FifoPayloadKey(String fifoNo) {
            super(fifoNo + PAYLOAD);

        }
    }

    static public class FifoOperationKey extends BaseCustomKeyDefinition {
        public static final String OPERATION = " Operation";

        public FifoOperationKey(String fifoNo) {
            super(fifoNo + OPERATION);

        }
    }

    static public class FifoCustomNameKey extends BaseCustomKeyDefinition {
        public static final String CUSTOMNAME = " Custom Name";

        public FifoCustomNameKey(String fifoNo) {
            super(fifoNo + CUSTOMNAME);

        }
    }

    static public class FifoTransmitPriorityKey extends BaseCustomKeyDefinition {
        public static final String TRANSMIT_PRIORITY = " Transmit Priority";

        public FifoTransmitPriorityKey(String fifoNo) {
            super(fifoNo + TRANSMIT_PRIORITY);
        }
    }

    static public class FifoInterruptKey extends BaseCustomKeyDefinition {
        public static final String INTERRUPT = " Interrupt";

        public FifoInterruptKey(String fifoNo) {
            super(fifoNo + INTERRUPT);
            // Only this key and the enable key set a default option, and both default to
            // "disabled".
            setDefaultOption("disabled");
        }
    }

    static public class FifoEnableKey extends BaseCustomKeyDefinition {
        public static final String ENABLE = " Enable";

        public FifoEnableKey(String fifoNo) {
            super(fifoNo + ENABLE);
            // The default "disabled" is one of the values for which isFifoEnabled returns false.
            setDefaultOption("disabled");
        }
    }
}
