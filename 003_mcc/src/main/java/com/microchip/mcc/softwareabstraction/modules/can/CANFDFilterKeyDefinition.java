/*
 * Builds the set of named custom keys that describe one CAN FD receive filter and registers them
 * with the controller. The constructor names every key by prefixing the filter number to a fixed
 * suffix, for example "Filter0" plus " Message ID" gives "Filter0 Message ID". Callers construct
 * the object, may swap four of the keys through the setters, and then call createCustomKeys. That
 * call registers whatever key objects the fields hold at that moment, so a setter called
 * afterwards does not change what was registered.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;

public class CANFDFilterKeyDefinition {

    /**
     * Ten keys per filter: six describe the filter itself (FIFO pointer, message IDs, invalid IDs,
     * permissible ID, EID, SID) and four describe its mask (EID, SID, MIDE, EXIDE).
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
     * Owner that the keys are registered with in createCustomKeys; it is never replaced after
     * construction.
     */
    private final CANFDController controller;

    /**
     * filterNo becomes the prefix of every key name, so two filters built with the same filterNo
     * produce keys with identical names.
     */
    CANFDFilterKeyDefinition(CANFDController controller, String filterNo) {
        this.controller = controller;

        filterFifoPtrKey = new CANFDFilterKeyDefinition.FilterFifoPtrKey(filterNo);
        filterMsgIDKey = new CANFDFilterKeyDefinition.FilterMsgIDKey(filterNo);
        filterInvalidMsgIDKey = new CANFDFilterKeyDefinition.FilterInvalidMsgIDKey(filterNo);
        filterPermissibleIDKey = new CANFDFilterKeyDefinition.FilterPermissibleIDKey(filterNo);
        filterEIDKey = new CANFDFilterKeyDefinition.FilterEIDKey(filterNo);
        filterSIDKey = new CANFDFilterKeyDefinition.FilterSIDKey(filterNo);

        maskEIDKey = new CANFDFilterKeyDefinition.MaskEIDKey(filterNo);
        maskSIDKey = new CANFDFilterKeyDefinition.MaskSIDKey(filterNo);
        mideKey = new CANFDFilterKeyDefinition.MideKey(filterNo);
        exideKey = new CANFDFilterKeyDefinition.ExideKey(filterNo);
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

    /**
     * Replaces the key object itself, not its value; to take effect in the controller this must
     * run before createCustomKeys.
     */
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
     * Hands all ten current field values to the controller, one createCustomKey call each. A field
     * left null by a setter is passed on as null.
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

    /**
     * Each nested class fixes one suffix and passes filterNo plus that suffix to the base key as
     * its name.
     */
    public static class FilterFifoPtrKey extends BaseCustomKeyDefinition {

        public static final String FIFOPTRNAME = " Fifo Pointer Name";

        public FilterFifoPtrKey(String filterNo) {
            super(filterNo + FIFOPTRNAME);
        }
    }

    public static class FilterMsgIDKey extends BaseCustomKeyDefinition {

        public static final String MSG_ID = " Message ID";

        public FilterMsgIDKey(String filterNo) {
            super(filterNo + MSG_ID);
            // Only the message ID key gets a default option, "0"; the other keys are created with
            // no default here.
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
         * The EID and SID suffixes of the filter and mask keys end in a space, so "Filter0" yields
         * "Filter0 Filter EID " with a trailing blank that any lookup by name must match.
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

    /**
     * Shares its suffix text pattern with FilterEIDKey but reads " Mask EID ", which keeps the
     * filter and mask key names distinct.
     */
    public static class MaskEIDKey extends BaseCustomKeyDefinition {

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
