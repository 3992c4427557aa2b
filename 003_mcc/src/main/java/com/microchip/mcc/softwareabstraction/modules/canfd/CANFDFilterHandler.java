/*
 * Manages the CAN FD acceptance filters: it creates one row of token keys per filter plus an
 * option key and an add key, and tracks the filters the user has added in filterPaneMap.
 * handleFilterDefaultSettings reads the filter count and names from init JSON, and
 * createCustomKeys builds rows for whatever count is current when it runs. Adding takes the
 * selected filter name and the lowest-numbered Receive FIFO; removing resets the row after a
 * confirmation; both move the option key to the smallest free name or "NA". Message ID changes
 * arrive through handleOnSet and become filter, mask and enable values plus a bit-pattern string.
 * Reload rebuilds the added set from token values, and the rest exports the configuration and
 * warns about filters whose FIFO is not a Receive FIFO.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Class to handle all Custom Keys and other configurations for CAN Filter Object keys
 */
class CANFDFilterHandler {

    /**
     * Supplies the token store, FIFO handler, module status and interface lookups used throughout.
     */
    private final CANFDController controller;
    private final BaseCustomKeyDefinition filterOptionKey = new FilterOptionKey();
    private final BaseCustomKeyDefinition addFilterPaneKey = new AddFilterPaneKey();
    /**
     * One key row per filter, keyed "Filter0", "Filter1" and so on; filled by createCustomKeys and
     * only read afterwards.
     */
    private Map<String, CANFDFilterKeyDefinition> filterKeyRowMap = new HashMap<>();
    /**
     * Keys are the filters the user has added; a value is null when the filter was added through
     * the token-change flow, so readers must allow for null panes.
     */
    private Map<String, CANFDFilterObjPaneViewer> filterPaneMap = new HashMap<>();
    /**
     * Replaced by the "filterCount" entry of the init JSON; it bounds both how many key rows are
     * created and how many filters can be added.
     */
    private int maxFilterCount = 32; // Default max CAN filter count set to 32;
    /**
     * Every filter name on offer, built from filterCount; the free names are this list minus the
     * keys of filterPaneMap.
     */
    private ArrayList<String> filterSelOptions = new ArrayList<>();
    private ArrayList<String> fifoPtrOptions = new ArrayList<>();
    private String defaultFifoPtr;
    private final JsonDataValidator jsonValidator = new JsonDataValidator();

    /**
     * Constructs a CAN Filter Object handler instance
     *
     * @param controller Reference to the CAN module controller
     */
    public CANFDFilterHandler(CANFDController controller) {
        this.controller = controller;
    }

    /**
     * Creates the necessary Custom Keys for Filter handling
     */
    protected void createCustomKeys() {
        // The row count is maxFilterCount at call time: 32 unless handleFilterDefaultSettings has
        // already replaced it.
        for (int i = 0; i < maxFilterCount; i++) {
            String filterRowNo = "Filter" + Integer.toString(i);
            CANFDFilterKeyDefinition filterRow = new CANFDFilterKeyDefinition(controller, filterRowNo);
            filterRow.createCustomKeys();
            filterKeyRowMap.put(filterRowNo, filterRow);
        }

        // Other custom keys
        getController().createCustomKey(filterOptionKey);
        getController().createCustomKey(addFilterPaneKey);
    }

    /**
     * Sets the values for the keys on user value change
     *
     * @param key Reference to the token key which value is set
     */
    protected void handleOnSet(ITokenKey key) {
        if (key != null) {
            String keyName = key.getName();
            if (keyName != null) {
                // One or two digits are accepted, so "Filter0 Message ID" through "Filter99
                // Message ID" reach the handler, with the value read back from the token store as
                // a String.
                if (keyName.matches("Filter(\\d\\d?) Message ID")) {
                    handleMsgIDKeyChange(keyName, (String) controller.tokenStore.getValue(key));
                } else if (keyName.matches("Add filter pane")) {
                    // The add only runs once the module is LOADED or RELOADED, and passes true so
                    // no pane viewer is built and null is recorded for the filter.
                    AModuleController.Status status = getController().getStatus();
                    if (status == AModuleController.Status.LOADED || status == AModuleController.Status.RELOADED) {
                        onAddFilterPane(true);
                    }
                }
            }
        }
    }

    /**
     * Reference to the CAN modules controller
     *
     * @return instance of CANFDController
     */
    protected CANFDController getController() {
        return controller;
    }

    /**
     * Retrieves the filter keys definition
     *
     * @return map containing the filter keys definition
     */
    protected Map<String, CANFDFilterKeyDefinition> getFilterKeyRowMap() {
        return filterKeyRowMap;
    }

    /**
     * Retrieves the UI panes related to filter keys
     *
     * @return map containing the filter UI panes
     */
    protected Map<String, CANFDFilterObjPaneViewer> getFilterPaneMap() {
        return filterPaneMap;
    }

    /**
     * Gets the remaining filter IDs
     *
     * @return list of all remaining filter IDs
     */
    protected ArrayList<String> updateFilterSelOptions() {
        // Works on a copy so filterSelOptions keeps the full list; e.g. Filter0..Filter3 with
        // panes Filter0 and Filter2 gives [Filter1, Filter3].
        ArrayList<String> filterOptions = new ArrayList<>(filterSelOptions);
        for (String filterOption : filterPaneMap.keySet()) {
            filterOptions.remove(filterOption);
        }
        return filterOptions;
    }

    /**
     * Picks the lowest number rather than the lowest string: for ["Filter10", "Filter2"] compare
     * sees 10 > 2, so "Filter2" wins where string order would pick "Filter10". On a tie the
     * earlier entry stays, since only a strictly greater result replaces it.
     */
    private String getSmallestString(ArrayList<String> options) {
        String smallest = null;

        for (String str : options) {
            if (smallest == null || compare(smallest, str) > 0) {
                smallest = str;
            }
        }
        // An empty list yields "" rather than null, and callers write that value to a token as is.
        if (smallest == null) {
            smallest = "";
        }
        return smallest;
    }

    private int compare(String filter1, String filter2) {
        // Strips every non-digit and parses the rest, so each option must contain at least one
        // digit or parseInt throws NumberFormatException; "FIFO12" compares as 12.
        int id1 = Integer.parseInt(filter1.replaceAll("\\D", ""));
        int id2 = Integer.parseInt(filter2.replaceAll("\\D", ""));
        return Integer.compare(id1, id2);
    }

    /**
     * Clears the filter related options and UI pane information
     */
    protected void clearFilterData() {
        // Only the per-session lists and panes are emptied; filterKeyRowMap and maxFilterCount are
        // kept.
        filterSelOptions.clear();
        fifoPtrOptions.clear();
        filterPaneMap.clear();
    }

    /**
     * Handles on add button click event
     */
    protected CANFDFilterObjPaneViewer onAddFilterPane() {
        // UI path: passes false so a pane viewer is built and returned to the caller.
        return onAddFilterPane(false);
    }

    /**
     * On add filter pane operation
     *
     * @param fromTokenKeyChange if true the filter pane addition is done from Add filter pane token change flow
     * @return Instance of CANFDFilterObjPaneViewer if filter is added else null
     */
    protected CANFDFilterObjPaneViewer onAddFilterPane(boolean fromTokenKeyChange) {
        CANFDFilterObjPaneViewer filterObjPane = null;
        int filterCount = filterPaneMap.size();

        // The map size also counts entries holding null, so filters added through tokens count
        // against the limit.
        if (filterCount < maxFilterCount) {
            ArrayList<String> rxFifoOptions = getController().getCanFifoHandler().getRxFifoOptions();
            // With no Receive FIFO there is nothing to point the filter at, so the user is told
            // and nothing is added.
            if (rxFifoOptions.isEmpty()) {
                displayAddFilterPopUpMsg("Each filter needs to be mapped to a Receive FIFO . Add and configure a Receive FIFO as part of FIFO Settings.");
                return filterObjPane;
            }
            String selectedFilter = getFilterOptionKeyVal();
            // The new filter points at the lowest-numbered Receive FIFO; with FIFO names numbered
            // 3 and 1, the one numbered 1 is chosen.
            String rxFifoPtr = getSmallestString(rxFifoOptions);

            if (selectedFilter != null && rxFifoPtr != null) {
                CANFDFilterKeyDefinition filterKeys = getFilterKeyRowMap().get(selectedFilter);

                // A selection of "NA" finds no row, and a filter already added is refused, so in
                // both cases nothing changes and null is returned.
                if (filterKeys != null && !filterPaneMap.containsKey(selectedFilter)) {
                    getController().tokenStore.setValue(filterKeys.getFilterFifoPtrKey().getKey(), rxFifoPtr);
                    // The message ID and its derived strings start empty for the new filter.
                    getController().tokenStore.setValue(filterKeys.getFilterMsgIDKey().getKey(), "");
                    getController().tokenStore.setValue(filterKeys.getFilterInvalidMsgIDKey().getKey(), "");
                    getController().tokenStore.setValue(filterKeys.getFilterPermissibleIDKey().getKey(), "");

                    if (!fromTokenKeyChange) {
                        filterObjPane = new CANFDFilterObjPaneViewer(selectedFilter, rxFifoPtr, "", "");
                    }

                    // Stored even when filterObjPane is null, so containsKey still reports the
                    // filter as added.
                    filterPaneMap.put(selectedFilter, filterObjPane);

                    // Set the next available option in the drop down OR disable on resource limit
                    filterCount++;
                    // With maxFilterCount 4 and Filter0 and Filter1 added, adding Filter2 makes
                    // the count 3 and the option becomes the smallest free name, Filter3; adding
                    // Filter3 next reaches 4 and the option becomes "NA".
                    if (filterCount == maxFilterCount) {
                        getController().tokenStore.setValue(filterOptionKey.getKey(), "NA");
                    } else {
                        // Computed after the put, so the filter just added is no longer offered.
                        getController().tokenStore.setValue(filterOptionKey.getKey(), updateFilterOptionVal());
                    }
                    // Undo history is cleared after these programmatic token writes.
                    getController().tokenStore.clearUndo();
                }
            }
        } else {
            displayAddFilterPopUpMsg("All Filter's are already configured.");
        }
        return filterObjPane;
    }

    /**
     * Display the warning pop up message on add filter operation for user notification
     */
    protected void displayAddFilterPopUpMsg(String message) {
        IPopUpService warningPopUp = ServiceFactory.getPopUpService();
        warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION,
                message,
                IPopUpService.buttonType.OK);
        warningPopUp.setTitle("Filter Object Settings");
        // Blocks until the user dismisses the dialog.
        warningPopUp.showAndWait();
    }

    /**
     * Gets the selected Filter option from Combo Key
     *
     * @return the filter option name
     */
    protected String getFilterOptionKeyVal() {
        return filterOptionKey.getValue();
    }

    /**
     * Handles callback on Remove Filter button selection
     *
     * @param selectedFilter The selected filter pane name
     * @return instance of CANFDFilterObjPaneViewer if pane is removed else null
     */
    protected CANFDFilterObjPaneViewer onRemoveFilterPane(String selectedFilter) {
        CANFDFilterObjPaneViewer filterObjPane = null;
        boolean removeFilter = displayRemoveFilterPopUpMsg(selectedFilter);

        if (removeFilter) {
            CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(selectedFilter);
            CANFDFilterObjPaneViewer filterObj = filterPaneMap.get(selectedFilter);

            // Both must exist; a filter whose pane entry is null, as the token-change flow stores
            // it, is not removed here and null is returned.
            if (filterKeys != null && filterObj != null) {
                filterObjPane = filterObj;
                filterPaneMap.remove(selectedFilter);
                // The reset writes "NA" as the FIFO pointer, which marks the row as unused at
                // reload.
                setDefaultValueForFilterKey(selectedFilter);
                // Set the next available option in the drop down OR disable on resource limit
                String filterOptionKeyVal = filterOptionKey.getValue();
                // The option only needs a new value when it was "NA" because every filter was
                // taken; otherwise the current selection stays.
                if (filterOptionKeyVal != null && filterOptionKeyVal.equals("NA")) {
                    getController().tokenStore.setValue(filterOptionKey.getKey(), updateFilterOptionVal());
                }
                getController().tokenStore.clearUndo();
            }
        }
        return filterObjPane;
    }

    protected boolean displayRemoveFilterPopUpMsg(String filter) {
        boolean removeFilter = true;
        IPopUpService warningPopUp = ServiceFactory.getPopUpService();
        String message = "Are you sure you want to remove " + filter + " from Filter Object Settings?";
        warningPopUp.createAlert(IPopUpService.AlertType.CONFIRMATION,
                message,
                IPopUpService.buttonType.YES,
                IPopUpService.buttonType.NO);
        warningPopUp.setTitle("Filter Object Settings");
        warningPopUp.showAndWait();

        // Only a non-null answer other than YES cancels; a null result leaves removeFilter true,
        // so the filter is removed.
        if ((warningPopUp.getResult() != null) && (warningPopUp.getResult() != IPopUpService.buttonType.YES)) {
            removeFilter = false;
        }
        return removeFilter;
    }

    protected void setDefaultValueForFilterKey(String filter) {
        Map<ITokenKey, String> map = new HashMap<>();
        CANFDFilterKeyDefinition filterRow = filterKeyRowMap.get(filter);
        // For an unknown filter name the map stays empty and an empty set of values is written.
        if (filterRow != null) {
            map.put(filterRow.getFilterMsgIDKey().getKey(), "");
            map.put(filterRow.getFilterInvalidMsgIDKey().getKey(), "");
            // "NA" is the marker updateCANFilterPaneListAtReload uses to tell unused rows from
            // added ones.
            map.put(filterRow.getFilterFifoPtrKey().getKey(), "NA");
            map.put(filterRow.getFilterPermissibleIDKey().getKey(), "");
        }
        // Set the default value to reset the filter row keys
        getController().tokenStore.setValues(map);
    }

    private String updateFilterOptionVal() {
        // Smallest-numbered filter name not yet added, or "" when none is free.
        return getSmallestString(updateFilterSelOptions());
    }

    /**
     * Handles a change of a filter's message ID key
     *
     * @param keyName   the Token key name
     * @param msgIDKeyVal the Token key value
     */
    protected void handleMsgIDKeyChange(String keyName, String msgIDKeyVal) {
        // "Filter3 Message ID" becomes "Filter3", the row key.
        String filter = keyName.replace(" Message ID", "");
        CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);
        if (filterKeys != null && msgIDKeyVal != null) {
            // All spaces are removed, so "0x120, 0x121" parses as "0x120,0x121"; a value of only
            // spaces counts as empty and resets the row.
            msgIDKeyVal = msgIDKeyVal.replace(" ","");
            if (msgIDKeyVal.isEmpty()){
                setDefaultFilterVal(filterKeys);
            }
            else{
                calcFilterMaskId(filterKeys, msgIDKeyVal);
            }
        }
    }

    /**
     * Calculates the filter mask IDs and sets the token values
     *
     * @param filterKeys  reference to the filter row keys
     * @param msgIDKeyVal message ID token key values
     */
    protected void calcFilterMaskId(CANFDFilterKeyDefinition filterKeys, String msgIDKeyVal) {
        // Fields are comma separated; a field that does not match the pattern below is skipped.
        String[] msgIDStrSet = msgIDKeyVal.split(",");
        // Standard ID
        Integer maskSIDAnd = CANFDStringConstants.CAN_11BIT_VAL;
        Integer maskSIDOr = 0;
        Integer maskSIDVal = 0;
        // Extended ID
        Integer maskEIDAnd = CANFDStringConstants.CAN_18BIT_VAL;
        Integer maskEIDOr = 0;
        Integer maskEIDVal = 0;
        // Filter Values
        Integer filterSIDVal = null;
        Integer filterEIDVal = 0;

        boolean isEIDValPresent = false;
        boolean isSIDValPresent = false;
        boolean setFirstSidId = false;
        boolean setFirstEidId = false;
        for (String idStr : msgIDStrSet) {
            // Accepts hex with a 0x prefix and an optional trailing x marking an extended ID, e.g.
            // "0x1ABx" versus "0x1AB", in either case.
            if (idStr.matches("0[xX]([\\da-fA-F]+)([xX]?)") && !idStr.equals("")) {
                boolean isExtendedID = false;
                idStr = idStr.toLowerCase();
                int idSIDVal = 0;
                int idEIDVal = 0;
                Integer idVal;
                if (idStr.endsWith("x")) { // Extended ID
                    // The bits from 18 up, shifted down, become the SID and the low part kept by
                    // CAN_18BIT_VAL the EID; e.g. 0x40001 gives SID 1. parseUnsignedInt throws on
                    // more than eight hex digits.
                    idVal = Integer.parseUnsignedInt(idStr.replaceFirst("0x", "").replace("x", ""), 16);
                    idSIDVal = idVal >> 18;
                    idEIDVal = idVal & CANFDStringConstants.CAN_18BIT_VAL;
                    isExtendedID = true;
                    // The first extended ID sets both filter fields, replacing a SID taken earlier
                    // from a standard ID, so in a mixed list it becomes the filter value.
                    if(!isEIDValPresent){
                        filterSIDVal =idSIDVal;
                        filterEIDVal = idEIDVal;
                    }
                    isEIDValPresent = true;
                } else { // Standard ID
                    // A standard ID's whole value is used as its SID.
                    idVal = Integer.parseUnsignedInt(idStr.replace("0x", ""), 16);
                    idSIDVal = idVal;
                    isSIDValPresent = true;
                }

                // Still null here only when the first valid ID is standard; it then supplies the
                // filter SID while the filter EID stays 0.
                if(filterSIDVal == null){
                    filterSIDVal =idVal;
                }
                // Standard IDs
                if(!setFirstSidId){
                    maskSIDOr = idSIDVal;
                    setFirstSidId = true;
                }

                // IDs 0x120 and 0x121 give AND 0x120, OR 0x121 and XOR 0x001, so only bit 0
                // differs. In mixed lists, standard IDs and the SID part of extended IDs all feed
                // this mask.
                maskSIDAnd = maskSIDAnd & idSIDVal;
                maskSIDOr = maskSIDOr | idSIDVal;
                maskSIDVal = maskSIDAnd ^ maskSIDOr;

                // Extended IDs
                if (isExtendedID) {
                    if(!setFirstEidId){
                        maskEIDOr = idEIDVal;
                        setFirstEidId = true;
                    }
                    maskEIDAnd = maskEIDAnd & idEIDVal;
                    maskEIDOr = maskEIDOr | idEIDVal;
                    maskEIDVal = maskEIDAnd ^ maskEIDOr;
                }
            }
        }

        // If no field was valid, nothing is written and the row keeps its earlier values.
        if (filterSIDVal != null) {
            // Calculate Mask value and write to the Token Store
            maskSIDVal = CANFDStringConstants.CAN_11BIT_VAL ^ maskSIDVal;
            // Without extended IDs the EID mask stays 0.
            if (isEIDValPresent) {
                maskEIDVal = CANFDStringConstants.CAN_18BIT_VAL ^ maskEIDVal;
            }

            Map<ITokenKey, String> map = new HashMap<>();
            // A mix of standard and extended disables both EXIDE and MIDE; only standard enables
            // MIDE and disables EXIDE; only extended enables both.
            if (isEIDValPresent && isSIDValPresent) {
                map.put(filterKeys.getExideKey().getKey(), "disabled");
                map.put(filterKeys.getMideKey().getKey(), "disabled");
            } else {
                // Enable the filters
                map.put(filterKeys.getMideKey().getKey(), "enabled");
                if (isEIDValPresent) {
                    map.put(filterKeys.getExideKey().getKey(), "enabled");
                } else {
                    map.put(filterKeys.getExideKey().getKey(), "disabled");
                }
            }
            map.put(filterKeys.getFilterEIDKey().getKey(), Integer.toString(filterEIDVal));
            map.put(filterKeys.getFilterSIDKey().getKey(), Integer.toString(filterSIDVal));
            map.put(filterKeys.getMaskEIDKey().getKey(), Integer.toString(maskEIDVal));
            map.put(filterKeys.getMaskSIDKey().getKey(), Integer.toString(maskSIDVal));
            // Permissible IDs
            int filterIDVal = (filterEIDVal << CANFDStringConstants.SID_MAX_BITSIZE) + filterSIDVal;
            int maskIDVal = (maskEIDVal << CANFDStringConstants.SID_MAX_BITSIZE) + maskSIDVal;
            // Lists with any extended ID are rendered from the message ID text instead, over the
            // full extended width.
            if(!isEIDValPresent ){
                map.put(filterKeys.getFilterPermissibleIDKey().getKey(), getPermissibleIdStr(filterIDVal, maskIDVal));
            } else {
                map.put(filterKeys.getFilterPermissibleIDKey().getKey(), getPermissibleIdStrForEID(msgIDKeyVal));
            }
            getController().tokenStore.setValues(map);
        }
    }

    /**
     * Used when the message ID is cleared: register values go to zero and both enables to
     * disabled, while the FIFO pointer is left as it is.
     */
    private void setDefaultFilterVal(CANFDFilterKeyDefinition filterKeys) {
        Map<ITokenKey, String> map = new HashMap<>();
        map.put(filterKeys.getFilterEIDKey().getKey(), "0");
        map.put(filterKeys.getFilterSIDKey().getKey(), "0");
        map.put(filterKeys.getMaskEIDKey().getKey(), "0");
        map.put(filterKeys.getMaskSIDKey().getKey(), "0");
        map.put(filterKeys.getExideKey().getKey(), "disabled");
        map.put(filterKeys.getMideKey().getKey(), "disabled");
        map.put(filterKeys.getFilterPermissibleIDKey().getKey(), "");
        // Set the default value to reset the filter row keys
        getController().tokenStore.setValues(map);
    }

    /**
     * Calculates the Permissible IDs for StandardID
     *
     * @param filterIDVal Filter Value
     * @param maskIDVal   Mask Value
     * @return Permissible IDs list
     */
    private String getPermissibleIdStr(int filterIDVal, int maskIDVal) {
        // Digits are inserted at the front while walking from bit 0 upward, so the result reads
        // most significant bit first.
        StringBuilder permIDStr = new StringBuilder("");
        int totalBits = CANFDStringConstants.SID_MAX_BITSIZE;
        for (int i = 0; i < totalBits; i++) {
            if (i != 0) {
                // A space goes in before every fourth bit counted from the low end, so any short
                // group lands at the left; e.g. bit 0 unmasked and bits 1-3 masked with filter
                // bits 0 build "000X", then i = 4 gives " 000X".
                if (i % 4 == 0) {
                    permIDStr.insert(0, " ");
                }
            }
            // A mask bit of 0 means the bit is not compared and prints as X; a 1 prints the
            // filter's bit.
            if (((maskIDVal >> i) & 1) != 1) {
                permIDStr.insert(0, "X");
            } else {
                permIDStr.insert(0, Integer.toString((filterIDVal >> i) & 1));
            }
        }
        permIDStr.insert(0, "0b ");
        return permIDStr.toString();
    }

    /**
     * Calculates the Permissible IDs for Extended ID
     *
     * @param msgIDKeyVal Message ID token key value
     * @return Permissible IDs list
     */
    private String getPermissibleIdStrForEID(String msgIDKeyVal) {
        // Recomputes the mask over whole values, standard and extended alike, rather than reusing
        // the split SID/EID results.
        int totalBits = CANFDStringConstants.EID_MAX_BITSIZE;
        Integer maskIDAnd = CANFDStringConstants.CAN_29BIT_VAL;
        Integer maskIDOr = 0;
        Integer maskIDVal = 0;
        // The first valid ID is the reference whose bits are printed in the compared positions.
        Integer referenceID = 0;
        boolean setFirstId = false;
        StringBuilder permIDStr = new StringBuilder("");

        // Calculate the Filter and Mask Values
        if (msgIDKeyVal != null) {
            String[] msgIDStrSet = msgIDKeyVal.split(",");
            for (int i = 0; i < msgIDStrSet.length; i++) {
                String idStr = msgIDStrSet[i];
                int idVal = 0;
                if (idStr.matches("0[xX]([\\da-fA-F]+)([xX]?)") && !idStr.equals("")) {
                    idStr = idStr.toLowerCase();
                    if (idStr.endsWith("x")) { // Extended ID
                        idVal = Integer.parseUnsignedInt(idStr.replaceFirst("0x", "").replace("x", ""), 16);
                    } else {
                        idVal = Integer.parseUnsignedInt(idStr.replace("0x", ""), 16);
                    }
                } else {
                    continue;
                }

                if (!setFirstId) {
                    maskIDOr = idVal;
                    referenceID = idVal;
                    setFirstId = true;
                }
                maskIDAnd = maskIDAnd & idVal;
                maskIDOr = maskIDOr | idVal;
                maskIDVal = maskIDAnd ^ maskIDOr;
            }

            // Shared bits become 1 and differing bits 0 within CAN_29BIT_VAL; with no valid field
            // the mask is CAN_29BIT_VAL itself and the reference 0 is printed.
            maskIDVal = maskIDVal ^ CANFDStringConstants.CAN_29BIT_VAL;

            // Same grouping and X rules as getPermissibleIdStr, over EID_MAX_BITSIZE bits.
            for (int i = 0; i < totalBits; i++) {
                if (i != 0) {
                    if (i % 4 == 0) {
                        permIDStr.insert(0, " ");
                    }
                }
                if (((maskIDVal >> i) & 1) != 1) {
                    permIDStr.insert(0, "X");
                } else {
                    permIDStr.insert(0, Integer.toString((referenceID >> i) & 1));
                }
            }
            permIDStr.insert(0, "0b ");
        }
        // Null input returns an empty string.
        return permIDStr.toString();
    }

    /**
     * update the CAN Filter Pane List at reload
     */
    protected void updateCANFilterPaneListAtReload() {
        // Rebuilds the added set entirely from token values.
        filterPaneMap.clear();
        if (!filterKeyRowMap.isEmpty()) {
            for (String filter : filterKeyRowMap.keySet()) {
                CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);
                // if user has added any filter, Add to UI List
                String filterFifoPtr = filterKeys.getFilterFifoPtrKey().getValue();
                // A row counts as added when its FIFO pointer is set and not "NA", the value a
                // removal writes.
                if (filterFifoPtr != null && !filterFifoPtr.equals("NA")) {
                    CANFDFilterObjPaneViewer filterObjPane;
                    String inputMsgID = filterKeys.getFilterMsgIDKey().getValue();
                    String permissibleMsgId = filterKeys.getFilterPermissibleIDKey().getValue();
                    String addFilterPaneKeyValue = addFilterPaneKey.getValue();
                    // This key does not change inside the loop, so when it holds anything other
                    // than "0" (case ignored) every row is skipped and filterPaneMap stays empty.
                    if (addFilterPaneKeyValue != null && !CANFDFilterHandler.AddFilterPaneKey.DEFAULT_VALUE.equalsIgnoreCase(addFilterPaneKeyValue)) {
                        continue;
                    }
                    // If either stored string is null, both are shown empty.
                    if (inputMsgID != null && permissibleMsgId != null) {
                        filterObjPane = new CANFDFilterObjPaneViewer(filter, filterFifoPtr, inputMsgID, permissibleMsgId);
                    } else {
                        filterObjPane = new CANFDFilterObjPaneViewer(filter, filterFifoPtr, "", "");
                    }
                    filterPaneMap.put(filter, filterObjPane);
                }
            }
        }
    }

    /**
     * To Convert CAN Filter Object Settings JSON String to Map
     *
     * @param filterJsonStr JSON String containing Filter Object Settings data
     */
    protected void handleFilterDefaultSettings(String filterJsonStr) {
        // An empty Optional from the parser leaves all settings unchanged.
        Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(filterJsonStr);
        if (jsonData.isPresent()) {
            Map<String, Object> filterSettingsMap = jsonData.get();
            String topicVersion = jsonValidator.getVersion(filterSettingsMap, "version");
            // The expected entries come from the interface definition for this topic at the
            // version named in the JSON.
            Map<String, String> interfaceMap = getController().getCanfdInterface().getInterface("TOPIC_CANFD_FILTER_OBJECT_INIT", topicVersion);
            boolean validInterfaceMap = jsonValidator.validateJsonInterfaceMap(filterSettingsMap, interfaceMap);
            if (validInterfaceMap) {
                // parseInt throws if "filterCount" is not a plain integer. Names are appended to
                // any already present, so a second call without clearFilterData adds them again.
                maxFilterCount = Integer.parseInt(jsonValidator.getStringData(filterSettingsMap, "filterCount"));
                filterSelOptions.addAll(getFilterOptions(maxFilterCount));
                defaultFifoPtr = jsonValidator.getStringData(filterSettingsMap, "defaultFifoPtr");
                fifoPtrOptions.addAll(jsonValidator.getListData(filterSettingsMap, "fifoOptions"));
            } else {
                // On a mismatch nothing is changed and the validator's message is logged as a
                // warning.
                BaseLoggingService.Log.Warning(this, "For TOPIC_CANFD_FILTER_OBJECT_INIT " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * Get the available filter options
     *
     * @param maxFilters the max number of filters
     * @return the list of filter options
     */
    protected ArrayList<String> getFilterOptions(int maxFilters) {
        // A count of 0 or less gives an empty list; 3 gives Filter0, Filter1, Filter2.
        ArrayList<String> filterOptions = new ArrayList<>();
        for (int i = 0; i < maxFilters; i++) {
            filterOptions.add("Filter" + Integer.toString(i));
        }
        return filterOptions;
    }


    /**
     * To Convert CAN Filter Object's Config Set to Map
     */
    protected Map<String, Object> getFilterConfigurationSet() {
        // One entry per added filter, in HashMap order, plus a fixed "version" entry of "v1".
        Map<String, Object> map = new HashMap<>();
        for (String filter : filterPaneMap.keySet()) {
            map.put(filter, getFilterDataList(filter));
        }
        map.put("version", "v1");
        return map;
    }

    /**
     * Collects the register values of a filter as "NAME:value" strings
     */
    private List<String> getFilterDataList(String filter) {
        // Entries keep a fixed order: MASKSID, MASKEID, FILTERSID, FILTEREID, EXIDE, MIDE,
        // FIFOPTR. A null token value is concatenated as the text "null", and an unknown filter
        // gives an empty list.
        List<String> filterDataList = new ArrayList<>();
        CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);
        if (filterKeys != null) {
            String maskSid = "MASKSID:" + filterKeys.getMaskSIDKey().getValue();
            String maskEid = "MASKEID:" + filterKeys.getMaskEIDKey().getValue();
            String filterSid = "FILTERSID:" + filterKeys.getFilterSIDKey().getValue();
            String filterEid = "FILTEREID:" + filterKeys.getFilterEIDKey().getValue();
            String exide = "EXIDE:" + filterKeys.getExideKey().getValue();
            String mide = "MIDE:" + filterKeys.getMideKey().getValue();
            String fifoPtr = "FIFOPTR:" + filterKeys.getFilterFifoPtrKey().getValue();

            filterDataList.add(maskSid);
            filterDataList.add(maskEid);
            filterDataList.add(filterSid);
            filterDataList.add(filterEid);
            filterDataList.add(exide);
            filterDataList.add(mide);
            filterDataList.add(fifoPtr);
        }
        return filterDataList;
    }

    /**
     * Validates if the configured filter values are configured in a valid FIFO Object
     * @return list of all the Warning Alerts
     */
    protected List<ANotification> validateFilterSettings(){
        List<ANotification> alertList = new ArrayList<>();
        // Nothing is checked when no filter has been added.
        if(!filterPaneMap.isEmpty()){
            alertList.addAll(validateFifoBufferPtr());
        }
        return alertList;
    }

    /**
     * Validates if the configured filter values are configured in a valid FIFO Object
     * @return list of all the Warning Alerts
     */
    private List<ANotification> validateFifoBufferPtr(){
        List<ANotification> alertList = new ArrayList<>();
        Collection<CANFDFilterObjPaneViewer> filterPaneList = filterPaneMap.values();
        // The current Receive FIFO names are fetched once, and each added filter is checked
        // against them.
        ArrayList<String> rxFifoOptions = getController().getCanFifoHandler().getRxFifoOptions();
        if(filterPaneList != null){
            for(CANFDFilterObjPaneViewer filterPane : filterPaneList) {
                // Null panes, as the token-change flow stores them, are skipped, so those filters
                // are not checked.
                if(filterPane != null){
                    String filter = filterPane.getFilter();
                    CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);
                    if(filterKeys != null && filterKeys.getFilterFifoPtrKey().getValue() != null){
                        String filterRxFifo = filterKeys.getFilterFifoPtrKey().getValue();
                        // A FIFO pointer not among the Receive FIFO names yields a WARNING
                        // notification naming the filter and that FIFO.
                        if(!rxFifoOptions.contains(filterRxFifo)){
                            NotificationAlert notification = new NotificationAlert(controller,filterPane.getFilter() + " : Add and configure " + filterRxFifo + " as a Receive FIFO in FIFO Settings.");
                            notification.propertyType().set("WARNING");
                            alertList.add(notification);
                        }
                    }
                }
            }
        }
        return alertList;
    }

    /**
     * Combo key holding the next filter to add; it starts at "Filter0" and is set to "NA" when
     * every filter is taken.
     */
    public static class FilterOptionKey extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Filter Option";

        public FilterOptionKey() {
            super(KEY_NAME);
            this.setDefaultOption("Filter0");
        }
    }

    /**
     * Token key whose change triggers an add through handleOnSet; at reload, any value other than
     * DEFAULT_VALUE stops panes from being rebuilt.
     */
    public static class AddFilterPaneKey extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Add filter pane";
        protected static final String DEFAULT_VALUE = "0";

        public AddFilterPaneKey() {
            super(KEY_NAME);
            this.setDefaultOption(DEFAULT_VALUE);
        }
    }
}
