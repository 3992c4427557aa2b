/*
 * Manages the CAN FD FIFO table by keeping FIFO rows, dropdown options and RAM-usage figures in
 * step with the controller's token store. handleFIFODefaultSettings fills the option lists,
 * defaults and limits from a JSON init message, and new rows read those values, so they stay empty
 * or null until it runs. createCustomKeys makes one row key definition per index below maxFifoRows
 * and registers the table-level keys. Key-set events arrive at handleOnSet, which recalculates
 * RAM, adds a row, or republishes interrupt data. On reload the table is rebuilt from the enabled
 * row key definitions, and the export and validation methods read the current token values.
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

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

// Class for FIFO Table related methods
class CANFDFifoHandler {
    private final CANFDController controller;

    /**
     * Holds the row key definitions for every possible FIFO, whether or not it is in the table,
     * keyed "TXQ" for index 0 and "FIFO<n>" for the others.
     */
    private Map<String, CANFDFifoRowKeyDefinition> fifoMap = new HashMap<>();
    /**
     * Maps a FIFO name to its current table row; add, remove and reload update it together with
     * canFifoTable, and clearFifoData empties it.
     */
    private Map<String, CANFDFifoRow> fifoRowMap = new HashMap<>();
    private final JsonDataValidator jsonValidator = new JsonDataValidator();
    private final CANFDFifoModel canFifoTable = new CANFDFifoModel();
    /**
     * Full list of selectable FIFO names up to maxFifoRows; updateFifoSelOptions works on a copy
     * and subtracts the names already in the table.
     */
    private ArrayList<String> fifoSelOptions = new ArrayList<>();
    private ArrayList<String> trPriorityOptions = new ArrayList<>();
    private ArrayList<String> msgDepthOptions = new ArrayList<>();
    private ArrayList<String> payloadOptions = new ArrayList<>();
    /**
     * The first entry of each interrupt option list becomes the default interrupt for that kind of
     * FIFO.
     */
    private ArrayList<String> txqInterruptOptions = new ArrayList<>();
    private ArrayList<String> txFifoInterruptOptions = new ArrayList<>();
    private ArrayList<String> rxFifoInterruptOptions = new ArrayList<>();
    private String defaultPayload;
    private String defaultDepth;
    private String defaultTrPriority;
    private String defaultTxqInterrupt;
    private String defaultTxFifoInterrupt;
    private String defaultRxFifoInterrupt;
    /**
     * Stays 32 until handleFifoCount overrides it from init data; it limits both how many key
     * definitions createCustomKeys builds and how many rows may be added.
     */
    private int maxFifoRows = 32;
    /**
     * Stays null when the init fifoCount field carries no RAM part, and in that case
     * validateFifoAllocation skips the RAM limit check.
     */
    private Integer maxRam = null;
    /**
     * Peripheral instance text used in default custom names, for example "CAN" + "1" + "_TX_" +
     * "FIFO3" gives "CAN1_TX_FIFO3".
     */
    private String customNameInstance = "";

    /**
     * Binary units of 1024 and 1024 * 1024 bytes, used as the thresholds and divisors in
     * convertBytesToReadableFormat.
     */
    private static final BigDecimal KILOBYTE = new BigDecimal("1024");
    private static final BigDecimal MEGABYTE = new BigDecimal("1048576");

    /**
     * Table-level keys, which createCustomKeys registers with the controller.
     */
    private final BaseCustomKeyDefinition fifoSelKey = new FifoSelOptions();
    private final BaseCustomKeyDefinition fifoCountKey = new FifoCount();
    private final BaseCustomKeyDefinition fifoTotRamSpaceKey = new FifoTotalRamSpace();
    private final BaseCustomKeyDefinition fifoTxRamSpaceKey = new FifoTxRamSpace();
    private final BaseCustomKeyDefinition fifoRxRamSpaceKey = new FifoRxRamSpace();
    private final BaseCustomKeyDefinition addFifoRowKey = new AddFifoRow();

    // CANFDFifoHandler constructor
    public CANFDFifoHandler(CANFDController controller) {
        this.controller = controller;
    }

    // Create FIFO custom keys
    protected void createCustomKeys() {
        // Index 0 is built as "FIFO0" but stored under "TXQ", so fifoMap has no "FIFO0" entry and
        // its keys match the names getFifoOptions produces.
        for (int i = 0; i < maxFifoRows; i++) {
            String fifoRowNo = "FIFO" + Integer.toString(i);

            CANFDFifoRowKeyDefinition fifoRow = new CANFDFifoRowKeyDefinition(
                    controller,
                    fifoRowNo);
            fifoRow.createCustomKeys();

            if (i == 0) {
                fifoMap.put("TXQ", fifoRow);
            } else {
                fifoMap.put(fifoRowNo, fifoRow);
            }
        }

        // Create custom keys for FIFO table.
        getController().createCustomKey(fifoSelKey);
        getController().createCustomKey(fifoCountKey);
        getController().createCustomKey(fifoTotRamSpaceKey);
        getController().createCustomKey(fifoTxRamSpaceKey);
        getController().createCustomKey(fifoRxRamSpaceKey);
        getController().createCustomKey(addFifoRowKey);
        // Read after the keys are registered; later default custom names embed this value.
        customNameInstance = controller.getPeripheralModuleInstance();
    }

    // handleOnSet will be called on key set to the controller
    protected void handleOnSet(ITokenKey key) {
        String keyName = key.getName();

        if (keyName != null) {
            // matches() needs the whole name to fit, and the pattern allows one or two digits
            // after "FIFO", so "FIFO7 Depth" or "FIFO12 Operation" trigger a recalculation.
            if (keyName.matches("FIFO\\d\\d? Payload") || keyName.matches("FIFO\\d\\d? Depth")
                    || keyName.matches("FIFO\\d\\d? Operation")) {
                updateRamCalc();
            } else if (keyName.matches("Add FIFO row")) {
                // Only add a row once the module is loaded or reloaded
                AModuleController.Status status = getController().getStatus();
                // With any other status, setting the key adds no row.
                if (status == AModuleController.Status.LOADED || status == AModuleController.Status.RELOADED) {
                    onAddFifoRow();
                }
            } else if (keyName.matches("FIFO\\d\\d? Interrupt")) {
                // Republishes only when the controller is already publishing this topic, so
                // subscribers receive the current interrupt data.
                if (getController().getSubscriptionService().isPublishing(
                        getController(),
                        "TOPIC_CANFD_INTERRUPT_SET")) {
                    getController().getSubscriptionService().notifyPublished(
                            getController(),
                            "TOPIC_CANFD_INTERRUPT_SET",
                            getController().getPublishedData("TOPIC_CANFD_INTERRUPT_SET"));
                }
            }
        }
    }

    // Returning the mapped FIFO rows
    protected Map<String, CANFDFifoRowKeyDefinition> getFifoMap() {
        // Returns the live map, not a copy.
        return fifoMap;
    }

    // Returning the controller
    protected CANFDController getController() {
        return controller;
    }

    // Returning the FIFO table object
    protected CANFDFifoModel getCanFifoTable() {
        return canFifoTable;
    }

    // Returning FIFO row map
    protected Map<String, CANFDFifoRow> getFifoRowMap() {
        // Returns the live map; changes by callers affect add, remove and reload bookkeeping.
        return fifoRowMap;
    }

    // Returns the FIFO options for the 'Add FIFO' selection list
    protected ArrayList<String> getFifoOptions(int maxRows) {
        // Builds the list from "TXQ" followed by FIFO1 up to FIFO(maxRows-1); for example, maxRows
        // 4 gives [TXQ, FIFO1, FIFO2, FIFO3], and maxRows of 1 or less gives only [TXQ].
        final ArrayList<String> fifoOptions = new ArrayList<>();

        fifoOptions.add("TXQ");

        for (int i = 1; i < maxRows; i++) {
            fifoOptions.add("FIFO" + Integer.toString(i));
        }

        return fifoOptions;
    }

    // Returning Transmit Priority options, Message depth options, Payload options
    protected ArrayList<String> getTrPriorityOptions() {
        // Returns the handler's own list, which row parameters also receive, so clearFifoData
        // empties what they hold too.
        return trPriorityOptions;
    }

    protected ArrayList<String> getMsgDepthOptions() {
        return msgDepthOptions;
    }

    protected ArrayList<String> getPayloadOptions() {
        return payloadOptions;
    }

    protected boolean hasFifoInterrupts() {
        // Is true only when each of the three interrupt lists offers more than one choice; the
        // backward-compatibility default of a single "disabled" entry therefore reports false.
        return txqInterruptOptions.size() > 1 && txFifoInterruptOptions.size() > 1 && rxFifoInterruptOptions.size() > 1;
    }

    protected ArrayList<String> getTxqInterruptOptions() {
        return txqInterruptOptions;
    }

    protected ArrayList<String> getTxFifoInterruptOptions() {
        return txFifoInterruptOptions;
    }

    protected ArrayList<String> getRxFifoInterruptOptions() {
        return rxFifoInterruptOptions;
    }

    // Returning the default Payload, Depth, Priority
    protected String getDefaultPayload() {
        return defaultPayload;
    }

    protected String getDefaultDepth() {
        return defaultDepth;
    }

    protected String getDefaultTrPriority() {
        return defaultTrPriority;
    }

    protected String getDefaultTxqInterrupt() {
        return defaultTxqInterrupt;
    }

    protected String getDefaultTxFifoInterrupt() {
        return defaultTxFifoInterrupt;
    }

    protected String getDefaultRxFifoInterrupt() {
        return defaultRxFifoInterrupt;
    }

    // Returns the FIFO selection options that are not yet in the table
    protected ArrayList<String> updateFifoSelOptions() {
        // Copies the master list so that removing names here leaves fifoSelOptions intact.
        final ArrayList<String> fifoOptions = new ArrayList<>(fifoSelOptions);

        for (CANFDFifoRow fifoRow : canFifoTable.getFifoRows()) {
            // remove(Object) drops the matching name, so each name already in the table disappears
            // from the offered choices.
            fifoOptions.remove(fifoRow.getFifoName().get());
        }

        return fifoOptions;
    }

    protected ArrayList<String> getRxFifoOptions() {
        final ArrayList<String> fifoRxOptions = new ArrayList<>();
        String fifoOperation;

        for (CANFDFifoRow fifoRow : canFifoTable.getFifoRows()) {
            // Rows whose operation token is unset or not "RX" are left out of the result.
            fifoOperation = (String) controller.tokenStore.getValue(fifoRow.getFifoOperationKey());
            if (fifoOperation != null && fifoOperation.equals("RX")) {
                fifoRxOptions.add(fifoRow.getFifoName().get());
            }
        }

        return fifoRxOptions;
    }

    /**
     * Picks the entry with the lowest number by numeric comparison; for example, [FIFO10, FIFO2,
     * FIFO5] gives FIFO2, where plain string order would give FIFO10.
     */
    private String getSmallestString(ArrayList<String> fifoOptions) {
        String smallest = null;

        for (String str : fifoOptions) {
            if (smallest == null || compare(smallest, str) > 0) { // Compare to find the smallest
                smallest = str;
            }
        }

        // Default to an empty string if the list is empty
        if (smallest == null) {
            // An empty list yields "", for example when every FIFO is already in the table.
            smallest = "";
        }

        return smallest;
    }

    private int compare(String fifo1, String fifo2) {
        // Strips every non-digit, so "FIFO12" compares as 12; updateFifoSelVal calls this only
        // after ruling out "TXQ", which has no digits.
        int i1 = Integer.parseInt(fifo1.replaceAll("\\D", ""));
        int i2 = Integer.parseInt(fifo2.replaceAll("\\D", ""));
        return Integer.compare(i1, i2);
    }

    // Clearing the dropdown data
    protected void clearFifoData() {
        // Empties the option lists, selection list, table rows and row map; the default strings,
        // maxFifoRows, maxRam and the fifoMap key definitions are kept.
        trPriorityOptions.clear();
        msgDepthOptions.clear();
        payloadOptions.clear();
        fifoSelOptions.clear();
        txqInterruptOptions.clear();
        txFifoInterruptOptions.clear();
        rxFifoInterruptOptions.clear();
        canFifoTable.getFifoRows().clear();
        fifoRowMap.clear();
    }

    // Adds the selected FIFO to the table
    protected void onAddFifoRow() {
        // Adds a row for the FIFO named by the selection key, starting from the default settings,
        // and then moves the selection on to the next free name.
        final int tableRowCount = canFifoTable.tableRows.size();

        String fifoSelected;
        CANFDFifoRow canfifoRow;

        int fifoRowCount = tableRowCount;

        if (fifoRowCount < maxFifoRows) {
            fifoSelected = fifoSelKey.getValue();

            // Does nothing when the selection key has no value.
            if (fifoSelected != null) {
                fifoRowCount++;

                canfifoRow = new CANFDFifoRow(
                        getCANFDFifoRowParams(fifoSelected));

                canFifoTable.addFIFORow(canfifoRow);
                fifoRowMap.put(fifoSelected, canfifoRow);
                // The count is stored as a decimal string; for example, adding to a table of two
                // rows writes "3".
                getController().tokenStore.setValue(fifoCountKey.getKey(), Integer.toString(fifoRowCount));

                if (fifoRowCount == maxFifoRows) {
                    // When the table becomes full, for example a third row with maxFifoRows 3, the
                    // selection becomes "NA"; onRemoveFifoRow checks for this value to restore a
                    // real name.
                    getController().tokenStore.setValue(fifoSelKey.getKey(), "NA");
                } else {
                    getController().tokenStore.setValue(fifoSelKey.getKey(), updateFifoSelVal());
                }

                // The RAM figures are recalculated after the row is in the table so they include
                // its default depth and payload.
                updateRamCalc();

                // Dropping the undo history is the last step, after all token writes for this add.
                getController().tokenStore.clearUndo();
            }
        } else {
            // Leaves everything unchanged and only informs the user when the table is already
            // full.
            displayPopUpMsg();
        }
    }

    // Populating parameters for CANFDFifoRow constructor
    protected CANFDFifoRowParams getCANFDFifoRowParams(String fifoRow) {
        // A new row always starts as a TX FIFO with the default depth, payload and priority, and
        // with a TX custom name built from the instance and the FIFO name.
        CANFDFifoRowParams fifoRowParams = new CANFDFifoRowParams();

        fifoRowParams.setDepth(defaultDepth);
        fifoRowParams.setMsgDepthOptions(msgDepthOptions);
        fifoRowParams.setPayload(defaultPayload);
        // The handler's own option lists are passed here; no copies are made.
        fifoRowParams.setPayloadOptions(payloadOptions);
        fifoRowParams.setTrPriorityOptions(trPriorityOptions);

        ArrayList<String> directionOptions = new ArrayList<>();
        directionOptions.add("TX");

        fifoRowParams.setOperation("TX");
        fifoRowParams.setCustomName("CAN" + customNameInstance + "_TX_" + fifoRow);
        fifoRowParams.setTrPriority(defaultTrPriority);

        // TXQ may only transmit, so only the other FIFOs are offered RX as an operation.
        if (!fifoRow.equals("TXQ")) {
            directionOptions.add("RX");
        }

        fifoRowParams.setOperationOptions(directionOptions);
        fifoRowParams.setController(controller);
        fifoRowParams.setFifoName(fifoRow);

        // The operation starts as TX, so the TXQ gets the TXQ interrupt default and every other
        // FIFO gets the TX FIFO default.
        if (fifoRow.equals("TXQ")) {
            fifoRowParams.setInterrupt(defaultTxqInterrupt);
            fifoRowParams.setInterruptOptions(txqInterruptOptions);
        } else {
            fifoRowParams.setInterrupt(defaultTxFifoInterrupt);
            fifoRowParams.setInterruptOptions(txFifoInterruptOptions);
        }

        return fifoRowParams;
    }

    protected void displayPopUpMsg() {
        final IPopUpService warningPopUp = ServiceFactory.getPopUpService();
        final String message = "All FIFO's are already configured ,cannot add FIFO to the table.";

        warningPopUp.createAlert(
                IPopUpService.AlertType.INFORMATION,
                message,
                new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
        warningPopUp.setTitle("FIFO Settings");
        // showAndWait blocks until the user closes the alert.
        warningPopUp.showAndWait();
    }

    // Deleting the row
    protected void onRemoveFifoRow(CANFDFifoRow fifoRow) {
        // Ignored when the table is empty or the row is null; otherwise all token changes are
        // collected and written in one setValues call.
        if (!canFifoTable.tableRows.isEmpty() && fifoRow != null) {
            // remove fifoRow from fifoRowMap
            fifoRowMap.remove(fifoRow.getFifoName().get());

            // delete table row
            canFifoTable.deleteFIFORow(fifoRow);

            int fifoRowCount = canFifoTable.tableRows.size();
            Map<ITokenKey, String> map = new HashMap<>();

            map.put(fifoCountKey.getKey(), Integer.toString(fifoRowCount));

            // Looked up by row name, so a TXQ row finds the definition stored under "TXQ".
            CANFDFifoRowKeyDefinition fifoDef = getFifoMap().get(fifoRow.fifoName.get());

            if (fifoDef != null) {
                // Both the enabled key and the interrupt key of the removed FIFO are set to
                // "disabled".
                map.put(fifoDef.getFifoEnabledKey().getKey(), "disabled");
                map.put(fifoDef.getFifoInterruptKey().getKey(), "disabled");
            }

            String fifoSelKeyVal = fifoSelKey.getValue();

            // "NA" means the table was full; the removed row's name is now free, so
            // updateFifoSelVal has at least one name to offer.
            if (fifoSelKeyVal != null && fifoSelKeyVal.equals("NA")) {
                map.put(fifoSelKey.getKey(), updateFifoSelVal());
            }

            getController().tokenStore.setValues(map);

            // The RAM figures are recalculated after the token batch, so the removed row no longer
            // counts.
            updateRamCalc();

            getController().tokenStore.clearUndo();
        }
    }

    /**
     * Prefers TXQ when it is free and otherwise picks the lowest-numbered free FIFO; for example,
     * with rows TXQ, FIFO1 and FIFO3 and maxFifoRows 5, the free names are [FIFO2, FIFO4] and the
     * result is FIFO2.
     */
    protected String updateFifoSelVal() {
        ArrayList<String> fifoOptions = updateFifoSelOptions();

        if (fifoOptions.contains("TXQ")) {
            return "TXQ";
        } else {
            return getSmallestString(fifoOptions);
        }
    }

    // updateRamCalc method will be called on adding FIFO, deleting FIFO & on
    // change of Depth, Payload & Operation of FIFO rows
    protected void updateRamCalc() {
        // Each row takes depth * (payload + 8) bytes, with 8 added to every message; for example,
        // depth 8 with payload 64 gives 8 * 72 = 576 bytes.
        BigInteger txFifoSpace = new BigInteger("0");
        BigInteger rxFifoSpace = new BigInteger("0");
        BigInteger totalFifoSpace = new BigInteger("0");
        BigInteger arbitrationSpace = new BigInteger("8");

        String fifoOperation;
        String fifoDepth;
        String fifoPayload;
        BigInteger fifoDepthVal, fifoPayloadVal, fifoRowSpace;

        for (CANFDFifoRow fifoRow : canFifoTable.tableRows) {
            if (fifoRow != null) {
                fifoOperation = (String) getController().tokenStore.getValue(fifoRow.getFifoOperationKey());
                fifoDepth = (String) getController().tokenStore.getValue(fifoRow.getFifoDepthKey());
                fifoPayload = (String) getController().tokenStore.getValue(fifoRow.getFifoPayloadKey());

                // A row with any of operation, depth or payload unset is skipped entirely.
                if ((fifoOperation != null) && (fifoDepth != null) && fifoPayload != null) {
                    // Depth and payload must be decimal integer strings, because the BigInteger
                    // constructor throws NumberFormatException on other text.
                    fifoDepthVal = new BigInteger(fifoDepth);
                    fifoPayloadVal = new BigInteger(fifoPayload).add(arbitrationSpace);
                    fifoRowSpace = fifoDepthVal.multiply(fifoPayloadVal);

                    // An operation other than TX or RX adds to neither total, and therefore not to
                    // the overall total either.
                    if (fifoOperation.equals("TX")) {
                        txFifoSpace = txFifoSpace.add(fifoRowSpace);
                    } else if (fifoOperation.equals("RX")) {
                        rxFifoSpace = rxFifoSpace.add(fifoRowSpace);
                    }
                }
            }
        }

        totalFifoSpace = txFifoSpace.add(rxFifoSpace);

        Map<ITokenKey, String> map = new HashMap<>();
        map.put(fifoTotRamSpaceKey.getKey(), convertBytesToReadableFormat(new BigDecimal(totalFifoSpace)));
        map.put(fifoTxRamSpaceKey.getKey(), convertBytesToReadableFormat(new BigDecimal(txFifoSpace)));
        map.put(fifoRxRamSpaceKey.getKey(), convertBytesToReadableFormat(new BigDecimal(rxFifoSpace)));

        // All three readable totals are written in one batch.
        getController().tokenStore.setValues(map);
    }

    /**
     * Sizes below 1024 print as whole bytes, for example "576 Bytes"; 1536 becomes 1.5 and then
     * "1.500 KB"; 1025 becomes 1.0009765625, rounded half-even to "1.001 KB"; 1048576 gives "1.000
     * MB". A null size gives "".
     */
    private String convertBytesToReadableFormat(BigDecimal size) {
        String memorySize = "";
        if (size != null) {
            if (size.compareTo(KILOBYTE) < 0) {
                memorySize = size.toString() + " Bytes";
            } else if (size.compareTo(KILOBYTE.multiply(KILOBYTE)) < 0) {
                // divide without a MathContext throws on a non-terminating result, but any integer
                // divided by a power of two terminates, so this cannot fail here.
                memorySize = size.divide(KILOBYTE).setScale(3, RoundingMode.HALF_EVEN).toString() + " KB";
            } else {
                memorySize = size.divide(MEGABYTE).setScale(3, RoundingMode.HALF_EVEN).toString() + " MB";
            }
        }
        return memorySize;
    }

    /**
     * Uses the same per-row formula as updateRamCalc but ignores the operation, so every row with
     * depth and payload counts. It returns a plain byte count such as "576", which export and the
     * maxRam check need.
     */
    private String getTotalRamSpace() {
        BigInteger totalFifoSpace = new BigInteger("0");
        BigInteger arbitrationSpace = new BigInteger("8");

        String fifoDepth, fifoPayload;
        BigInteger fifoDepthVal, fifoPayloadVal, fifoRowSpace;

        for (final CANFDFifoRow fifoRow : canFifoTable.tableRows) {
            if (fifoRow != null) {
                fifoDepth = (String) getController().tokenStore.getValue(fifoRow.getFifoDepthKey());
                fifoPayload = (String) getController().tokenStore.getValue(fifoRow.getFifoPayloadKey());

                if ((fifoDepth != null) && fifoPayload != null) {
                    fifoDepthVal = new BigInteger(fifoDepth);
                    fifoPayloadVal = new BigInteger(fifoPayload).add(arbitrationSpace);
                    fifoRowSpace = fifoDepthVal.multiply(fifoPayloadVal);

                    totalFifoSpace = totalFifoSpace.add(fifoRowSpace);
                }
            }
        }

        return totalFifoSpace.toString();
    }

    protected void handleFIFODefaultSettings(String fifoJsonStr) {
        // An empty Optional leaves all settings unchanged and logs nothing.
        final Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(fifoJsonStr);

        String topicVersion;

        if (jsonData.isPresent()) {
            final Map<String, Object> fifoSettingsMap = jsonData.get();

            // Add backwards compatibility for new interrupt keys
            addFifoInitBackwardsCompatibilty(fifoSettingsMap);

            topicVersion = jsonValidator.getVersion(fifoSettingsMap, "version");

            final Map<String, String> interfaceMap = getController()
                    .getCanfdInterface()
                    .getInterface("TOPIC_CANFD_FIFO_INIT", topicVersion);

            if (jsonValidator.validateJsonInterfaceMap(fifoSettingsMap, interfaceMap)) {
                // addAll appends, so a second call without clearFifoData first would add duplicate
                // options.
                trPriorityOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "trPriorityOptions"));
                msgDepthOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "msgDepthOption"));
                payloadOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "payloadOptions"));

                defaultPayload = jsonValidator.getStringData(fifoSettingsMap, "defaultPayload");
                defaultDepth = jsonValidator.getStringData(fifoSettingsMap, "defaultMsgDepth");
                defaultTrPriority = jsonValidator.getStringData(fifoSettingsMap, "defaultTrPriority");

                // Runs before getFifoOptions so the selection list uses the maximum from this
                // message.
                handleFifoCount(jsonValidator.getStringData(fifoSettingsMap, "fifoCount"));
                fifoSelOptions.addAll(getFifoOptions(maxFifoRows));

                txqInterruptOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "txqInterruptOptions"));
                txFifoInterruptOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "txFifoInterruptOptions"));
                rxFifoInterruptOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "rxFifoInterruptOptions"));

                // Each interrupt list needs at least one entry here, because get(0) on an empty
                // list throws.
                defaultTxqInterrupt = txqInterruptOptions.get(0);
                defaultTxFifoInterrupt = txFifoInterruptOptions.get(0);
                defaultRxFifoInterrupt = rxFifoInterruptOptions.get(0);
            } else {
                // On validation failure nothing is filled, and only a warning with the validator's
                // message is logged.
                BaseLoggingService.Log.Warning(this,
                        "For TOPIC_CANFD_FIFO_INIT " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * Only missing keys are filled, each with a one-item list ["disabled"], and the parsed map
     * itself is changed, so it must be mutable.
     */
    private void addFifoInitBackwardsCompatibilty(Map<String, Object> fifoInitMap) {
        if (!fifoInitMap.containsKey("txqInterruptOptions")) {
            fifoInitMap.put("txqInterruptOptions", Collections.singletonList("disabled"));
        }

        if (!fifoInitMap.containsKey("txFifoInterruptOptions")) {
            fifoInitMap.put("txFifoInterruptOptions", Collections.singletonList("disabled"));
        }

        if (!fifoInitMap.containsKey("rxFifoInterruptOptions")) {
            fifoInitMap.put("rxFifoInterruptOptions", Collections.singletonList("disabled"));
        }
    }

    // Handling FIFO count and FIFO RAM Space
    private void handleFifoCount(String interfaceData) {
        // "count::ram" sets both limits; for example, "16::2048" gives 16 rows and 2048 bytes. A
        // plain "16" sets only the row limit and leaves maxRam as it was, and any parts after the
        // second are ignored.
        String[] fifoCount = interfaceData.split("::");
        if (fifoCount.length > 1) {
            maxFifoRows = Integer.parseInt(fifoCount[0]);
            maxRam = Integer.parseInt(fifoCount[1]);
        } else {
            maxFifoRows = Integer.parseInt(interfaceData);
        }
    }

    // Returning FIFO configuration set for TX/RX FIFO users
    protected Map<String, Object> getFifoConfigurationSet() {
        // Maps each row name to its data list and adds TOTAL_RAM_SPACE in bytes, MAX_RX_PAYLOAD
        // and the version "v1".
        final Map<String, Object> map = new HashMap<>();
        String fifoName, fifoOperationVal, fifoPayload;
        // Stays "0" when there is no RX row.
        String maxRxPayloadSize = "0";

        for (final CANFDFifoRow fifoRow : canFifoTable.getFifoRows()) {
            fifoName = fifoRow.getFifoName().get();

            fifoOperationVal = (String) controller.tokenStore.getValue(fifoRow.getFifoOperationKey());

            if (fifoOperationVal != null && fifoOperationVal.equals("RX")) {
                fifoPayload = (String) controller.tokenStore.getValue(fifoRow.getFifoPayloadKey());
                // Payloads are compared as integers but kept as the original string; for example,
                // RX payloads "8" and "64" give "64".
                if (fifoPayload != null && Integer.parseInt(fifoPayload) > Integer.parseInt(maxRxPayloadSize)) {
                    maxRxPayloadSize = fifoPayload;
                }
            }

            map.put(fifoName, getFifoDataList(fifoRow));
        }

        map.put("TOTAL_RAM_SPACE", getTotalRamSpace());
        map.put("MAX_RX_PAYLOAD", maxRxPayloadSize);
        map.put("version", "v1");

        return map;
    }

    /**
     * Builds five "TAG:value" strings in a fixed order: CUSTOM_NAME, DEPTH, PAYLOAD, OPERATION,
     * TXPRIORITY; a null row gives an empty list.
     */
    private List<String> getFifoDataList(CANFDFifoRow fifoRow) {
        final List<String> fifoDataList = new ArrayList<>();

        String fifoCustomName, fifoDepth, fifoPayload, fifoOperation, fifoTxPriority;

        if (fifoRow != null) {
            String fifoOperationVal = (String) controller.tokenStore.getValue(fifoRow.getFifoOperationKey());

            // The operation token must hold a value here. Any operation other than "TX" is
            // labelled RX, giving for example "CUSTOM_NAME:TX:CAN1_TX_FIFO3".
            if (fifoOperationVal.equals("TX")) {
                fifoCustomName = "CUSTOM_NAME:TX:"
                        + (String) controller.tokenStore.getValue(fifoRow.getFifoCustomNameKey());
            } else {
                fifoCustomName = "CUSTOM_NAME:RX:"
                        + (String) controller.tokenStore.getValue(fifoRow.getFifoCustomNameKey());
            }

            // Unset token values are concatenated as the text "null".
            fifoDepth = "DEPTH:" + (String) controller.tokenStore.getValue(fifoRow.getFifoDepthKey());
            fifoPayload = "PAYLOAD:" + (String) controller.tokenStore.getValue(fifoRow.getFifoPayloadKey());
            fifoOperation = "OPERATION:" + fifoOperationVal;
            fifoTxPriority = "TXPRIORITY:" + (String) controller.tokenStore.getValue(fifoRow.getFifoTransmitPriorityKey());

            fifoDataList.add(fifoCustomName);
            fifoDataList.add(fifoDepth);
            fifoDataList.add(fifoPayload);
            fifoDataList.add(fifoOperation);
            fifoDataList.add(fifoTxPriority);
        }

        return fifoDataList;
    }

    /**
     * Walks every key definition in fifoMap rather than the table rows, so keys are "TXQ" or
     * "FIFO<n>"; an enabled FIFO with an unset interrupt maps to null, and the order is not
     * defined.
     */
    protected Map<String, String> getFifoInterruptSet() {
        Map<String, String> result = new HashMap<>();

        for (Map.Entry<String, CANFDFifoRowKeyDefinition> entry : fifoMap.entrySet()) {
            String fifoName = entry.getKey();
            CANFDFifoRowKeyDefinition fifoDef = entry.getValue();

            if (fifoDef.isFifoEnabled()) {
                String fifoInterrupt = fifoDef.getFifoInterruptKey().getValue();
                result.put(fifoName, fifoInterrupt);
            }
        }

        return result;
    }

    protected void onReloaded() {
        // Must run first, because the rebuilt rows read each interrupt key value and should see
        // the defaults filled here.
        updateFifoInterruptAtReload();
        updateCANFifoTableAtReload();
    }

    protected void updateFifoInterruptAtReload() {
        for (CANFDFifoRowKeyDefinition fifoDef : fifoMap.values()) {
            ITokenKey fifoInterruptKey = fifoDef.getFifoInterruptKey().getKey();
            String fifoInterrupt = fifoDef.getFifoInterruptKey().getValue();

            // Only enabled FIFOs with no interrupt value are filled: TXQ by name, the rest by
            // their operation; any other operation stays unset.
            if (fifoDef.isFifoEnabled() && fifoInterrupt == null) {
                if (fifoDef.getFifoNameKey().getValue().equals("TXQ")) {
                    getController().getTokenStore().setValue(fifoInterruptKey, getDefaultTxqInterrupt());
                } else if (fifoDef.getFifoOperationKey().getValue().equals("RX")) {
                    getController().getTokenStore().setValue(fifoInterruptKey, getDefaultRxFifoInterrupt());
                } else if (fifoDef.getFifoOperationKey().getValue().equals("TX")) {
                    getController().getTokenStore().setValue(fifoInterruptKey, getDefaultTxFifoInterrupt());
                }
            }
        }
    }

    protected void updateCANFifoTableAtReload() {
        // Only the table rows are cleared before the rebuild; fifoRowMap entries are overwritten
        // per name, not removed.
        canFifoTable.clearFIFORow();

        // HashMap key order is not defined, so after a reload the rows need not follow FIFO
        // numbering.
        for (String fifo : fifoMap.keySet()) {
            CANFDFifoRowKeyDefinition fifoRowDefn = fifoMap.get(fifo);
            if (fifoRowDefn != null && fifoRowDefn.isFifoEnabled()) {
                CANFDFifoRow fifoRow = new CANFDFifoRow(getCANFDFifoRowParams(fifoRowDefn));
                canFifoTable.addFIFORow(fifoRow);
                fifoRowMap.put(fifoRow.getFifoName().get(), fifoRow);
            }
        }
    }

    /**
     * Unlike the name-based overload, takes depth, payload, priority, operation and interrupt from
     * the stored token values instead of the defaults.
     */
    protected CANFDFifoRowParams getCANFDFifoRowParams(CANFDFifoRowKeyDefinition fifoRow) {
        CANFDFifoRowParams fifoRowParams = new CANFDFifoRowParams();

        fifoRowParams.setDepth(fifoRow.getFifoDepthKey().getValue());
        fifoRowParams.setMsgDepthOptions(msgDepthOptions);
        fifoRowParams.setPayload(fifoRow.getFifoPayloadKey().getValue());
        fifoRowParams.setPayloadOptions(payloadOptions);
        fifoRowParams.setTrPriority(fifoRow.getFifoTransmitPriorityKey().getValue());
        fifoRowParams.setTrPriorityOptions(trPriorityOptions);
        fifoRowParams.setOperation(fifoRow.getFifoOperationKey().getValue());

        ArrayList<String> directionOptions = new ArrayList<>();
        directionOptions.add("TX");

        if (!fifoRow.getFifoNameKey().getValue().equals("TXQ")) {
            directionOptions.add("RX");
        }

        fifoRowParams.setOperationOptions(directionOptions);
        fifoRowParams.setController(controller);
        fifoRowParams.setFifoName(fifoRow.getFifoNameKey().getValue());

        ArrayList<String> fifoInterruptOptions = new ArrayList<>();
        // The name is checked before the operation, so TXQ gets its own list even though its
        // operation is TX; an operation other than TX or RX leaves the list empty.
        if (fifoRow.getFifoNameKey().getValue().equals("TXQ")) {
            fifoInterruptOptions = getTxqInterruptOptions();
        } else if (fifoRow.getFifoOperationKey().getValue().equals("RX")) {
            fifoInterruptOptions = getRxFifoInterruptOptions();
        } else if (fifoRow.getFifoOperationKey().getValue().equals("TX")) {
            fifoInterruptOptions = getTxFifoInterruptOptions();
        }
        fifoRowParams.setInterruptOptions(fifoInterruptOptions);

        fifoRowParams.setInterrupt(fifoRow.getFifoInterruptKey().getValue());

        return fifoRowParams;
    }

    /**
     * Checks only TX rows that have both an operation and a custom name; the first row with a
     * given custom name is recorded, and each later TX row with the same name raises a warning
     * that pairs it with that first row.
     */
    protected List<ANotification> validateFifoAllocation() {
        List<ANotification> alertList = new ArrayList<>();
        Map<String, String> customNameMap = new HashMap<>();
        NotificationAlert notification;

        for (final CANFDFifoRow fifoRow : canFifoTable.getFifoRows()) {
            if (fifoRow != null) {
                ITokenKey fifoOperationKey = fifoRow.getFifoOperationKey();
                if (fifoOperationKey != null && controller.tokenStore.hasKey(fifoOperationKey)
                        && controller.tokenStore.hasValue(fifoOperationKey)
                        && ((String) controller.tokenStore.getValue(fifoOperationKey)).equals("TX")) {
                    ITokenKey fifoCustomNameKey = fifoRow.getFifoCustomNameKey();
                    if (fifoCustomNameKey != null && controller.tokenStore.hasKey(fifoCustomNameKey)
                            && controller.tokenStore.hasValue(fifoCustomNameKey)) {
                        String fifoCustomName = (String) controller.tokenStore.getValue(fifoCustomNameKey);
                        String fifoStr = fifoRow.getFifoName().get();
                        // For example, if FIFO1 and FIFO4 both use the name "CAN1_TX_A", FIFO1 is
                        // recorded, and FIFO4 produces "FIFO1 and FIFO4 have the same Custom
                        // Name".
                        if (!customNameMap.isEmpty() && customNameMap.containsValue(fifoCustomName)) {
                            String fifoString = "";

                            for (Map.Entry<String, String> entry : customNameMap.entrySet()) {
                                if (entry.getValue() != null && entry.getValue().equals(fifoCustomName)) {
                                    fifoString = entry.getKey();
                                    break;
                                }
                            }

                            notification = new NotificationAlert(controller, fifoString + " and " + fifoStr +
                                    "  have the same Custom Name. Generated code will not function correctly.");
                            notification.propertyType().set("WARNING");
                            alertList.add(notification);
                        } else {
                            customNameMap.put(fifoStr, fifoCustomName);
                        }
                    }
                }
            }
        }

        // Only checked when the init data gave a RAM limit; for example, maxRam 2048 against rows
        // totalling 2304 bytes raises a SEVERE alert.
        if (maxRam != null && Integer.parseInt(getTotalRamSpace()) > maxRam) {
            notification = new NotificationAlert(controller, "Exceeded maximum supported FIFO RAM.");
            notification.propertyType().set("SEVERE");
            alertList.add(notification);
        }

        return alertList;
    }

    // FifoSelOptions Key Definition
    public static class FifoSelOptions extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Add Fifo Select Options";

        /**
         * The default "TXQ" matches the name updateFifoSelVal prefers; "NA" is written here while
         * the table is full.
         */
        public FifoSelOptions() {
            super(KEY_NAME);
            setDefaultOption("TXQ");
        }
    }

    public static class FifoCount extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Fifo Count";

        /**
         * Holds the number of table rows as a decimal string.
         */
        public FifoCount() {
            super(KEY_NAME);
            setDefaultOption("0");
        }
    }

    public static class FifoTotalRamSpace extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Fifo Total RAM Space";

        /**
         * "0 Bytes" matches what convertBytesToReadableFormat returns for zero.
         */
        public FifoTotalRamSpace() {
            super(KEY_NAME);
            setDefaultOption("0 Bytes");
        }
    }

    public static class FifoTxRamSpace extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Fifo Tx RAM Space";

        /**
         * Holds the readable size of the rows whose operation is TX.
         */
        public FifoTxRamSpace() {
            super(KEY_NAME);
            setDefaultOption("0 Bytes");
        }
    }

    public static class FifoRxRamSpace extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Fifo Rx RAM Space";

        /**
         * Holds the readable size of the rows whose operation is RX.
         */
        public FifoRxRamSpace() {
            super(KEY_NAME);
            setDefaultOption("0 Bytes");
        }
    }

    public static class AddFifoRow extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Add FIFO row";

        /**
         * Acts as a trigger: handleOnSet reacts to this key's name on any set, and its value is
         * not read in this class.
         */
        public AddFifoRow() {
            super(KEY_NAME);
            setDefaultOption("0");
        }
    }
}
