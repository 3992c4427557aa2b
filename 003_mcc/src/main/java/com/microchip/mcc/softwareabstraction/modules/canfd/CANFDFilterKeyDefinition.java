/*
 * Builds the set of configuration keys for one CAN FD filter and registers them with the
 * controller. The constructor derives every key name by appending a fixed suffix to the filter
 * label, so the label "Filter 1" yields names such as "Filter 1 Message ID" and "Filter 1 Fifo
 * Pointer Name". Getters and setters expose the key objects. createCustomKeys hands the ten key
 * objects held in the fields at that moment to the controller, so a key replaced through a setter
 * before that call is the one that gets registered.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;

/**
 * CANFDFilter Key Definition
 *
 */
class CANFDFilterKeyDefinition {

    /*
    Filter keys
     */
    protected BaseCustomKeyDefinition filterFifoPtrKey;
    protected BaseCustomKeyDefinition filterMsgIDKey;
    protected BaseCustomKeyDefinition filterInvalidMsgIDKey;
    protected BaseCustomKeyDefinition filterPermissibleIDKey;
    protected BaseCustomKeyDefinition filterEIDKey;
    protected BaseCustomKeyDefinition filterSIDKey;
    protected BaseCustomKeyDefinition maskEIDKey;
    protected BaseCustomKeyDefinition maskSIDKey;
    protected BaseCustomKeyDefinition mideKey;
    protected BaseCustomKeyDefinition exideKey;
    /**
     * Owner of the key registry; it is used only by createCustomKeys.
     */
    private final CANFDController controller;

    /**
     * filterNo is used verbatim as the name prefix, so two instances built with the same label
     * produce keys with identical names.
     */
    CANFDFilterKeyDefinition(CANFDController controller, String filterNo) {
        this.controller = controller;
        filterFifoPtrKey = new FilterFifoPtrKey(filterNo);
        filterMsgIDKey = new FilterMsgIDKey(filterNo);
        filterInvalidMsgIDKey = new FilterInvalidMsgIDKey(filterNo);
        filterPermissibleIDKey = new FilterPermissibleIDKey(filterNo);
        filterEIDKey = new FilterEIDKey(filterNo);
        filterSIDKey = new FilterSIDKey(filterNo);
        maskEIDKey = new MaskEIDKey(filterNo);
        maskSIDKey = new MaskSIDKey(filterNo);
        mideKey = new MideKey(filterNo);
        exideKey = new ExideKey(filterNo);
    }

    protected BaseCustomKeyDefinition getFilterFifoPtrKey() {
        return filterFifoPtrKey;
    }

    protected BaseCustomKeyDefinition getFilterEIDKey() {
        return filterEIDKey;
    }

    protected BaseCustomKeyDefinition getFilterSIDKey() {
        return filterSIDKey;
    }

    protected BaseCustomKeyDefinition getMaskEIDKey() {
        return maskEIDKey;
    }

    protected BaseCustomKeyDefinition getMaskSIDKey() {
        return maskSIDKey;
    }

    protected BaseCustomKeyDefinition getMideKey() {
        return mideKey;
    }

    protected BaseCustomKeyDefinition getExideKey() {
        return exideKey;
    }

    protected void setFilterFifoPtrKey(BaseCustomKeyDefinition filterFifoPtrKey) {
        this.filterFifoPtrKey = filterFifoPtrKey;
    }

    protected BaseCustomKeyDefinition getFilterMsgIDKey() {
        return filterMsgIDKey;
    }

    protected void setFilterMsgIDKey(BaseCustomKeyDefinition filterMsgIDKey) {
        this.filterMsgIDKey = filterMsgIDKey;
    }

    protected BaseCustomKeyDefinition getFilterInvalidMsgIDKey() {
        return filterInvalidMsgIDKey;
    }

    protected void setFilterInvalidMsgIDKey(BaseCustomKeyDefinition filterInvalidMsgIDKey) {
        this.filterInvalidMsgIDKey = filterInvalidMsgIDKey;
    }

    protected BaseCustomKeyDefinition getFilterPermissibleIDKey() {
        return filterPermissibleIDKey;
    }

    protected void setFilterPermissibleIDKey(BaseCustomKeyDefinition filterPermissibleIDKey) {
        this.filterPermissibleIDKey = filterPermissibleIDKey;
    }

    /**
     * Reads the fields at call time, so any setter must run first for its replacement key to be
     * registered; the two ID-type keys go last, with exide before mide.
     */
    protected void createCustomKeys() {
        controller.createCustomKey(filterFifoPtrKey);
        controller.createCustomKey(filterMsgIDKey);
        controller.createCustomKey(filterInvalidMsgIDKey);
        controller.createCustomKey(filterPermissibleIDKey);
        controller.createCustomKey(filterEIDKey);
        controller.createCustomKey(filterSIDKey);
        controller.createCustomKey(maskEIDKey);
        controller.createCustomKey(maskSIDKey);
        controller.createCustomKey(exideKey);
        controller.createCustomKey(mideKey);
    }

    public static class FilterFifoPtrKey extends BaseCustomKeyDefinition {

        /**
         * The leading space in each suffix separates it from the filter label when the two strings
         * are concatenated.
         */
        public static final String FIFOPTRNAME = " Fifo Pointer Name";

        public FilterFifoPtrKey(String filterNo) {
            super(filterNo + FIFOPTRNAME);
        }

    }

    public static class FilterMsgIDKey extends BaseCustomKeyDefinition {

        public static final String MSG_ID = " Message ID";

        public FilterMsgIDKey(String filterNo) {
            super(filterNo + MSG_ID);
            // Message ID is the only key in this class given a default option, "0"; the others
            // start without one.
            setDefaultOption("0");

        }
    }

    public static class FilterInvalidMsgIDKey extends BaseCustomKeyDefinition {

        public static final String INVALID_MSG_ID = " Invalid Message ID";

        public FilterInvalidMsgIDKey(String filterNo) {
            super(filterNo + INVALID_MSG_ID);

        }

    }

    public static class FilterPermissibleIDKey extends BaseCustomKeyDefinition {

        private static final String PERMISSIBLE_ID = " Permissible ID";

        public FilterPermissibleIDKey(String filterNo) {
            super(filterNo + PERMISSIBLE_ID);

        }

    }

    public static class FilterEIDKey extends BaseCustomKeyDefinition {

        /**
         * The EID and SID suffixes end in a space, so these key names end with a trailing space,
         * e.g. "Filter 1 Filter EID "; an exact-name match against these keys has to include it.
         */
        private static final String EID = " Filter EID ";

        public FilterEIDKey(String filterNo) {
            super(filterNo + EID);

        }

    }

    public static class FilterSIDKey extends BaseCustomKeyDefinition {

        private static final String SID = " Filter SID ";

        public FilterSIDKey(String filterNo) {
            super(filterNo + SID);

        }

    }

    public static class MaskEIDKey extends BaseCustomKeyDefinition {

        /**
         * The word "Mask" keeps these names distinct from the filter EID and SID names of the same
         * filter, even though the constants in both classes are called EID and SID.
         */
        private static final String EID = " Mask EID ";

        public MaskEIDKey(String filterNo) {
            super(filterNo + EID);

        }

    }

    public static class MaskSIDKey extends BaseCustomKeyDefinition {

        private static final String SID = " Mask SID ";

        public MaskSIDKey(String filterNo) {
            super(filterNo + SID);

        }

    }

    public static class ExideKey extends BaseCustomKeyDefinition {

        private static final String EXIDE = " Exide";

        public ExideKey(String filterNo) {
            super(filterNo + EXIDE);

        }

    }

    public static class MideKey extends BaseCustomKeyDefinition {

        private static final String MIDE = " Mide";

        public MideKey(String filterNo) {
            super(filterNo + MIDE);

        }

    }
}
