package com.microchip.mcc.softwareabstraction.modules.can;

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

public class CANFDFifoHandler {
    // Map containing FIFO key definition objects with their corresponding keynames
    private Map<String, CANFDFifoRowKeyDefinition> fifoMap = new HashMap<String, CANFDFifoRowKeyDefinition>();
    // Map containing FIFO  keynames with their corresponding row objects
    private Map<String, CANFDFifoRow> fifoRowMap = new HashMap<String, CANFDFifoRow>();
    private final CANFDController controller;
    private final JsonDataValidator jsonValidator = new JsonDataValidator();
    // Class instance for the CANFD configuration table model class
    private final CANFDFifoModel canFifoTable = new CANFDFifoModel();
    private ArrayList<String> fifoSelOptions = new ArrayList();
    private ArrayList<String> trPriorityOptions = new ArrayList();
    private ArrayList<String> msgDepthOptions = new ArrayList();
    private ArrayList<String> payloadOptions = new ArrayList();
    private ArrayList<String>txqInterruptOptions = new ArrayList();
    private ArrayList<String>txFifoInterruptOptions = new ArrayList();
    private ArrayList<String>rxFifoInterruptOptions = new ArrayList();
    private String defaultPayload;
    private String defaultDepth;
    private String defaultTrPriority;
    private String defaultTxqInterrupt;
    private String defaultTxFifoInterrupt;
    private String defaultRxFifoInterrupt;
    /**
     * Upper bound on table rows. It is replaced by the first field of the fifoCount data in
     * handleFifoCount.
     */
    private int maxFifoRows = 32;
    /**
     * Null means no RAM limit is known, and validateFifoAllocation then skips the RAM check.
     */
    private Integer maxRam = null;
    private String customNameInstance ="";
    
    // constant values
    private static final BigDecimal KILOBYTE = new BigDecimal("1024");
    private static final BigDecimal MEGABYTE = new BigDecimal("1048576");

    // Constants identifiers used to store and retrieve custom key definitions from the code engine token store
    private final BaseCustomKeyDefinition fifoSelKey = new FifoSelOptions();
    private final BaseCustomKeyDefinition fifoCountKey = new FifoCount();
    private final BaseCustomKeyDefinition fifoTotRamSpaceKey = new FifoTotalRamSpace();
    private final BaseCustomKeyDefinition fifoTxRamSpaceKey = new FifoTxRamSpace();
    private final BaseCustomKeyDefinition fifoRxRamSpaceKey = new FifoRxRamSpace();
    private final BaseCustomKeyDefinition addFifoRowKey = new AddFifoRow();

    /**
     * Constructor for CANFDFifoHandler
     * @param controller - CANFDController instance
     */
    public CANFDFifoHandler(CANFDController controller) {
        this.controller = controller;
    }

    /**
     * Create custom FIFO keys for all possible fifo rows, and add them to the token store.
     */   
    protected void createCustomKeys(){
        // Definitions are created for every possible row, using maxFifoRows as it stands at call
        // time (32 unless the fifo count was already read). Row 0 is built with the name "FIFO0"
        // but stored under "TXQ". Later lookups by the table row name "TXQ" rely on this.
        for(int i=0 ;i<maxFifoRows;i++)
        {
           String fifoRowNo = "FIFO" + Integer.toString(i);
           CANFDFifoRowKeyDefinition fifoRow = new CANFDFifoRowKeyDefinition(controller,fifoRowNo);
           fifoRow.createCustomKeys();
           if(i==0)
           {
               fifoMap.put("TXQ", fifoRow);
           }
           else
               fifoMap.put(fifoRowNo, fifoRow);
        }
        getController().createCustomKey(fifoSelKey);
        getController().createCustomKey(fifoCountKey);
        getController().createCustomKey(fifoTotRamSpaceKey);
        getController().createCustomKey(fifoTxRamSpaceKey);
        getController().createCustomKey(fifoRxRamSpaceKey);
        getController().createCustomKey(addFifoRowKey);  
        // Used in default custom names, e.g. instance "1" and row "FIFO3" give "CAN1_TX_FIFO3".
        customNameInstance = controller.getPeripheralModuleInstance();
    }

    /**
     * This method is called whenever a key value is set for a FIFO row.
     *
     * @param key - the key that has been modified
     */
    protected void handleOnSet(ITokenKey key) {
        String keyName = key.getName();
        if (keyName != null) {
            // Matches "FIFO" plus one or two digits and the field name, e.g. "FIFO12 Depth". A
            // change to any of these fields changes the RAM totals, so they are recomputed.
            if (keyName.matches("FIFO\\d\\d? Payload") || keyName.matches("FIFO\\d\\d? Depth")|| keyName.matches("FIFO\\d\\d? Operation")) 
            {
                updateRamCalc();
            }
            else if(keyName.matches("Add FIFO row"))
            {
                AModuleController.Status status = getController().getStatus();
                // A row is only added while the module is LOADED or RELOADED. Setting this key
                // while a saved configuration is being restored does not create a row.
                if(status == AModuleController.Status.LOADED || status == AModuleController.Status.RELOADED)
                    onAddFifoRow();
            }
            else if(keyName.matches("FIFO\\d\\d? Interrupt"))
            {
                // The interrupt topic is republished with fresh data, but only when this
                // controller is registered as its publisher.
                if (getController().getSubscriptionService().isPublishing(getController(), "TOPIC_CANFD_INTERRUPT_SET"))
                    getController().getSubscriptionService().notifyPublished(getController(), "TOPIC_CANFD_INTERRUPT_SET", getController().getPublishedData("TOPIC_CANFD_INTERRUPT_SET"));
            }
        }
    }
    
    /**
     * Get the Map containing FIFO key definition objects with their corresponding keynames
     * @return fifoMap - HashMap
     */
    protected Map<String, CANFDFifoRowKeyDefinition> getFifoMap(){
        return fifoMap;
    }

    /**
     * Get the CANFD controller instance
     * @return controller - CANFD controller module instance
     */
    protected CANFDController getController() {
        return controller;
    }

    /**
     * Get the FIFO row table model
     * @return canFifoTable - CANFD Fifo table model
     */
    protected CANFDFifoModel getCanFifoTable() {
        return canFifoTable;
    }

        /**
     * Get the Map containing FIFO key names with their corresponding row objects
     * @return fifoRowMap - HashMap
     */
    protected Map<String, CANFDFifoRow> getFifoRowMap() {
        return fifoRowMap;
    }
    
    /**
     * Get the options available for FIFO.
     * @param maxRows - number of FIFO's supported for selected CAN instance
     * @return fifoOptions - list of FIFO's
     */
    protected ArrayList<String> getFifoOptions(int maxRows) {
        // Index 0 is always the TXQ, so maxRows = 4 gives TXQ, FIFO1, FIFO2, FIFO3. With maxRows
        // of 1 or less the list holds only TXQ.
        ArrayList<String> fifoOptions = new ArrayList();
        fifoOptions.add("TXQ");
        for(int i=1;i<maxRows;i++){
            fifoOptions.add("FIFO"+Integer.toString(i));
        }
        return fifoOptions;
    }

    /**
     * Get the transmit priority options for the selected CAN instance.
     * @return trPriorityOptions - list of transmit priority options
     */
    protected ArrayList<String> getTrPriorityOptions() {
        return trPriorityOptions;
    }

    /**
     * Get the message depth options for the selected CAN instance.
     * @return msgDepthOptions - list of message depth options
     */
    protected ArrayList<String> getMsgDepthOptions() {
        return msgDepthOptions;
    }

    /**
     * Get the payload size options for the selected CAN instance.
     * @return payloadSizeOptions - list of payload size options
     */
    protected ArrayList<String> getPayloadOptions() {
        return payloadOptions;
    }

    /* Return true if all FIFO interrupts are supported.
     *
     * @return true if all FIFO interrupts are supported.
     */
    protected boolean hasFifoInterrupts() {
        // One entry means only the single "disabled" option that addFifoInitBackwardsCompatibilty
        // inserts when the data has none. So support needs more than one option in each of the
        // three lists.
        return (txqInterruptOptions.size() > 1 && txFifoInterruptOptions.size() > 1 && rxFifoInterruptOptions.size() > 1);
    }

    /**
     * Get the TXQ interrupt options for the current peripheral instance.
     *
     * @return list of TXQ interrupt options
     */
    protected ArrayList<String> getTxqInterruptOptions() {
        return txqInterruptOptions;
    }

    /**
     * Get the TX FIFO interrupt options for the current peripheral instance.
     *
     * @return list of TX FIFO interrupt options
     */
    protected ArrayList<String> getTxFifoInterruptOptions() {
        return txFifoInterruptOptions;
    }

    /**
     * Get the RX FIFO interrupt options for the current peripheral instance.
     *
     * @return list of RX FIFO interrupt options
     */
    protected ArrayList<String> getRxFifoInterruptOptions() {
        return rxFifoInterruptOptions;
    }

    /**
     * Get the default payload value for the selected CAN instance
     * @return defaultPayload
     */
    protected String getDefaultPayload() {
        return defaultPayload; 
    }

    /**
     * Get the default message depth value for the selected CAN instance
     * @return defaultDepth
     */
    protected String getDefaultDepth() {
        return defaultDepth;
    }

    /**
     * Get the default transmit priority value for the selected CAN instance
     * @return defaultTrPriority
     */
    protected String getDefaultTrPriority() {
        return defaultTrPriority;
    }

    /**
     * Get the default TXQ interrupt value for the selected CAN instance
     * @return defaultTxqInterrupt
     */
    protected String getDefaultTxqInterrupt() {
        return defaultTxqInterrupt;
    }

    /**
     * Get the default TX FIFO interrupt value for the selected CAN instance
     * @return defaultTxFifoInterrupt
     */
    protected String getDefaultTxFifoInterrupt() {
        return defaultTxFifoInterrupt;
    }

    /**
     * Get the default RX FIFO interrupt value for the selected CAN instance
     * @return defaultRxFifoInterrupt
     */
    protected String getDefaultRxFifoInterrupt() {
        return defaultRxFifoInterrupt;   
    }

    /**
     * When FIFO row is added this method will remove the added FIFO value from fifoSelOptions and return the updated list.
     * @return fifoOptions - updated add FIFO options
     */    
    protected ArrayList<String> updateFifoSelOptions(){
        // Works on a copy so fifoSelOptions keeps the full set. Names already in the table are
        // removed, leaving the FIFOs still free to add.
        ArrayList<String> fifoOptions = new ArrayList<String>(fifoSelOptions);
        for(CANFDFifoRow fifoRow : canFifoTable.getFifoRows()) 
        {
            fifoOptions.remove(fifoRow.getFifoName().get());
        }
        return fifoOptions;
    }
    /**
     * Get the names of the FIFO rows in the FIFO settings table whose operation is RX.
     * @return fifoRxOptions
     */
    protected ArrayList<String> getRxFifoOptions(){
        ArrayList<String> fifoRxOptions = new ArrayList<String>();
        for(CANFDFifoRow fifoRow : canFifoTable.getFifoRows()) 
        {
            String fifoOperation = (String)controller.tokenStore.getValue(fifoRow.getFifoOperationKey());
            if(fifoOperation != null && fifoOperation.equals("RX"))
                fifoRxOptions.add(fifoRow.getFifoName().get());
        }
        return fifoRxOptions;
    }
    
    /**
     * This method gets the string with the smallest numeric part from the passed Arraylist and returns it.
     * @param fifoOptions
     * @return fifoName - smallest string, or an empty string if the list is empty
     */    
    private String getSmallestString(ArrayList<String> fifoOptions) {
        // Callers must not pass "TXQ" or any name without digits. compare would call
        // Integer.parseInt on an empty string and throw NumberFormatException. updateFifoSelVal
        // returns TXQ before reaching here.
        String smallest = null;
        for(String fifoName : fifoOptions) {
            if (smallest == null || compare(smallest, fifoName) > 0) {
                smallest = fifoName;
            }
        }
        // An empty list yields "", not null.
        if(smallest == null)
            smallest = "";
        return smallest;
    }
    
    /**
     * This method compares the numeric parts of two given strings.
     * 
     * @param fifo1
     * @param fifo2
     * @return result of comparing the integer value of fifo1 with that of fifo2
     */
    private int compare(String fifo1, String fifo2) {
        // Compares numerically, so "FIFO9" sorts before "FIFO10", unlike plain string order.
        int number1 = Integer.parseInt(fifo1.replaceAll("\\D", ""));
        int number2 = Integer.parseInt(fifo2.replaceAll("\\D", ""));
        return Integer.compare(number1, number2);
    }

    /**
     * This method clears all the existing options and table content.
     */    
    protected void clearFifoData()
    {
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

    /**
     * This method is called when add FIFO button is clicked.
     */ 
    protected void onAddFifoRow()
    {
        // The count is taken before the new row is added and is incremented only once a selection
        // exists. A null selection adds nothing.
        int fifoRowCount = canFifoTable.tableRows.size();
        if(fifoRowCount < maxFifoRows){
            String fifoSelected = (String)fifoSelKey.getValue();
            if(fifoSelected != null)
            {
                fifoRowCount++;
                // New rows start from the configured defaults, not from any stored token values.
                CANFDFifoRow canfifoRow = new CANFDFifoRow(getCANFDFifoRowParams(fifoSelected));
                canFifoTable.addFIFORow(canfifoRow);
                fifoRowMap.put(fifoSelected, canfifoRow);

                // need to update fifo count custom key
                getController().tokenStore.setValue(fifoCountKey.getKey(), Integer.toString(fifoRowCount));
                // "NA" marks the selector as exhausted. onRemoveFifoRow checks for this exact
                // value to give the selector a real FIFO again.
                if(fifoRowCount == maxFifoRows){
                    getController().tokenStore.setValue(fifoSelKey.getKey(), "NA");
                }
                else
                    getController().tokenStore.setValue(fifoSelKey.getKey(), updateFifoSelVal());

                // update total RAM space
                updateRamCalc();

                // Clear the undo stack for the token store
                getController().tokenStore.clearUndo();
            }
        }
        else
        {
            // Reached when the table already holds maxFifoRows rows.
            displayPopUpMsg();
        }
    }
    /**
     * stores the CANFDFifoRow model parameters and returns the object of model class.
     * 
     * @param fifoRow
     * @return fifoRowParams
     */
    protected CANFDFifoRowParams getCANFDFifoRowParams(String fifoRow)
    {
        // Every new row starts as TX with the TX defaults. The custom name therefore always
        // contains "_TX_", even if the row is later switched to RX.
        CANFDFifoRowParams fifoRowParams = new CANFDFifoRowParams();
        fifoRowParams.setDepth(defaultDepth);
        fifoRowParams.setMsgDepthOptions(msgDepthOptions);
        fifoRowParams.setPayload(defaultPayload);
        fifoRowParams.setTrPriorityOptions(trPriorityOptions);
        ArrayList<String> directionOptions = new ArrayList();
        directionOptions.add("TX");
        fifoRowParams.setOperation("TX");
        fifoRowParams.setCustomName("CAN"+ customNameInstance + "_TX_" + fifoRow);
        fifoRowParams.setTrPriority(defaultTrPriority);
        // The TXQ is transmit-only, so RX is offered only for numbered FIFOs.
        if(!fifoRow.equals("TXQ")){
            directionOptions.add("RX");
        }
        fifoRowParams.setOperationOptions(directionOptions);
        fifoRowParams.setController(controller);
        fifoRowParams.setFifoName(fifoRow);
        // Interrupt options follow the initial TX operation: TXQ options for the TXQ, TX FIFO
        // options for all others.
        if(fifoRow.equals("TXQ")){
            fifoRowParams.setInterrupt(defaultTxqInterrupt);
            fifoRowParams.setInterruptOptions(txqInterruptOptions);
        }
        else{
            fifoRowParams.setInterrupt(defaultTxFifoInterrupt);
            fifoRowParams.setInterruptOptions(txFifoInterruptOptions);
        }
        return fifoRowParams;
    }

    /**
     * This method displays the pop up message.
     */ 
    protected void displayPopUpMsg()
    {
        IPopUpService warningPopUp = ServiceFactory.getPopUpService();
        String message = "All FIFO's are already configured ,cannot add FIFO to the table.";
        warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION,
                message, new IPopUpService.buttonType[]{IPopUpService.buttonType.OK});
        warningPopUp.setTitle("FIFO Settings");
        warningPopUp.showAndWait();
    }

    /**
     * This method will remove the FIFO row from table when user clicks the remove FIFO row button.
     * @param fifoRow
     */
    protected void onRemoveFifoRow(CANFDFifoRow fifoRow)
    {
        if(!canFifoTable.tableRows.isEmpty() && fifoRow != null)
        {
            fifoRowMap.remove(fifoRow.getFifoName().get());
            canFifoTable.deleteFIFORow(fifoRow);
            int fifoRowCount = canFifoTable.tableRows.size();
            Map<ITokenKey, String> map = new HashMap();
            map.put(fifoCountKey.getKey(),Integer.toString(fifoRowCount));        
            // Looked up by row name. "TXQ" resolves to the row 0 definition because
            // createCustomKeys stores it under that name.
            CANFDFifoRowKeyDefinition fifoDef = getFifoMap().get(fifoRow.fifoName.get());
            if (fifoDef != null){
                // The definition is marked disabled so that reload, which rebuilds only enabled
                // definitions, does not bring the row back.
                map.put(fifoDef.getFifoEnabledKey().getKey(),"disabled");
                map.put(fifoDef.getFifoInterruptKey().getKey(),"disabled");
            }
            String fifoSelKeyVal = (String)fifoSelKey.getValue();
            // The selector is only reassigned when it was in the exhausted "NA" state. Otherwise
            // the user's current choice is kept.
            if(fifoSelKeyVal != null && fifoSelKeyVal.equals("NA")){
                map.put(fifoSelKey.getKey(), updateFifoSelVal());
            }
            // The count, disabled flags and selector are written in one batch.
            getController().tokenStore.setValues(map);

            // update total RAM space
            updateRamCalc();

            // Clear the undo stack for the token store
            getController().tokenStore.clearUndo();
        }
    }

    /**
     * Returns TXQ if it is free, otherwise the lowest-numbered free FIFO, or "" when none is free.
     */
    protected String updateFifoSelVal()
    {
        ArrayList<String> fifoOptions = updateFifoSelOptions();
        if(fifoOptions.contains("TXQ"))
            return "TXQ";
        return getSmallestString(fifoOptions);
    }

    /**
     * This method is used to update the bytes of RAM space of FIFO.
     */
    protected void updateRamCalc()
    {
        BigInteger txFifoSpace = new BigInteger("0");
        BigInteger rxFifoSpace = new BigInteger("0");
        BigInteger totalFifoSpace = new BigInteger("0");
        // Each message slot costs its payload plus 8 bytes. Example: depth 4 and payload 64 give 4
        // * (64 + 8) = 288 bytes.
        BigInteger arbitrationSpace = new BigInteger("8");
        for(CANFDFifoRow fifoRow : canFifoTable.tableRows) 
        {
            if(fifoRow != null) 
            {
                String fifoOperation = (String)getController().tokenStore.getValue(fifoRow.getFifoOperationKey());
                String fifoDepth = (String)getController().tokenStore.getValue(fifoRow.getFifoDepthKey());
                String fifoPayload = (String)getController().tokenStore.getValue(fifoRow.getFifoPayloadKey());
                // Rows with any value still unset are skipped. Non-numeric depth or payload
                // strings would throw NumberFormatException.
                if(fifoOperation != null && fifoDepth != null&& fifoPayload != null)
                {
                    BigInteger fifoDepthVal = new BigInteger(fifoDepth);
                    BigInteger fifoPayloadVal = new BigInteger(fifoPayload).add(arbitrationSpace);
                    BigInteger fifoRowSpace = fifoDepthVal.multiply(fifoPayloadVal);
                    // Operations other than TX or RX are counted in neither bucket, so they are
                    // also absent from the total.
                    if(fifoOperation.equals("TX"))
                        txFifoSpace = txFifoSpace.add(fifoRowSpace);
                    else if(fifoOperation.equals("RX"))
                        rxFifoSpace = rxFifoSpace.add(fifoRowSpace);
                }
            }
        }
        totalFifoSpace = txFifoSpace.add(rxFifoSpace);
        Map<ITokenKey, String> map = new HashMap();
        map.put(fifoTotRamSpaceKey.getKey(),convertBytesToReadableFormat(new BigDecimal(totalFifoSpace)));
        map.put(fifoTxRamSpaceKey.getKey(),convertBytesToReadableFormat(new BigDecimal(txFifoSpace)));
        map.put(fifoRxRamSpaceKey.getKey(),convertBytesToReadableFormat(new BigDecimal(rxFifoSpace)));
        getController().tokenStore.setValues(map);
    }
    
    /**
     * Convert the memory size in bytes to Bytes/KB/MB based on size of a variable.
     *
     * @param size - the size to be converted to Bytes/KB/MB
     * @return memorySize - bytes/KiloBytes/MB
     */
    private String convertBytesToReadableFormat(BigDecimal size) {
        // Below 1024 the raw byte count is shown, e.g. "288 Bytes". Below 1048576 the value is in
        // KB with three decimals, e.g. 2304 gives "2.250 KB". Anything larger is shown in MB. Zero
        // gives "0 Bytes", matching the key defaults. A null size gives "".
        String memorySize = "";
        if (size != null) {
            if (size.compareTo(KILOBYTE) < 0) {
                memorySize = size.toString() + " Bytes";
            } 
            else if (size.compareTo(KILOBYTE.multiply(KILOBYTE)) < 0) {
                // divide has no MathContext, but dividing by 1024 (a power of two) always
                // terminates. So the exact division cannot throw ArithmeticException.
                memorySize = size.divide(KILOBYTE).setScale(3, RoundingMode.HALF_EVEN).toString() + " KB";
            } 
            else {
                memorySize = size.divide(MEGABYTE).setScale(3, RoundingMode.HALF_EVEN).toString() + " MB";
            }
        }
        return memorySize;
    }

    /**
     * This method calculates the total RAM space in bytes of FIFO and returns it as String.
     * @return totalFifoSpace - string
     */
    private String getTotalRamSpace()
    {
        // This sums every row with depth and payload set, whatever its operation. The result is
        // plain decimal bytes with no unit, so it can be parsed and compared against maxRam.
        BigInteger totalFifoSpace = new BigInteger("0");
        BigInteger arbitrationSpace = new BigInteger("8");
        for(CANFDFifoRow fifoRow : canFifoTable.tableRows) 
        {
            if(fifoRow != null) 
            {
                String fifoDepth = (String)getController().tokenStore.getValue(fifoRow.getFifoDepthKey());
                String fifoPayload = (String)getController().tokenStore.getValue(fifoRow.getFifoPayloadKey());

                if(fifoDepth != null && fifoPayload != null)
                {
                    BigInteger fifoDepthVal = new BigInteger(fifoDepth);
                    BigInteger fifoPayloadVal = new BigInteger(fifoPayload).add(arbitrationSpace);
                    BigInteger fifoRowSpace = fifoDepthVal.multiply(fifoPayloadVal);                    
                    totalFifoSpace = totalFifoSpace.add(fifoRowSpace);
                }
            }
        }
        return totalFifoSpace.toString();
    }
    
    /**
     * This method handles the json interface data of TOPIC_CANFD_FIFO_INIT.
     * 
     * @param fifoJsonStr
     */
    protected void handleFIFODefaultSettings(String fifoJsonStr)
    {
        Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(fifoJsonStr);
        if(jsonData.isPresent()) 
        {
            Map<String, Object> fifoSettingsMap = jsonData.get();
            // Missing interrupt lists are filled in before validation, so older payloads without
            // them still pass the interface check.
            addFifoInitBackwardsCompatibilty(fifoSettingsMap);
            String topicVersion = jsonValidator.getVersion(fifoSettingsMap, "version");
            Map<String, String> interfaceMap = getController().getCanfdInterface().
                                    getInterface("TOPIC_CANFD_FIFO_INIT", topicVersion);
            // If validation fails, options and defaults are left as they were and only a warning
            // is logged.
            if(jsonValidator.validateJsonInterfaceMap(fifoSettingsMap, interfaceMap))
            {
                // Lists are appended, not replaced. clearFifoData must run before data is loaded
                // again, or the lists it clears would hold duplicates.
                trPriorityOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "trPriorityOptions"));
                msgDepthOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "msgDepthOption"));
                payloadOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "payloadOptions"));
                defaultPayload = jsonValidator.getStringData(fifoSettingsMap, "defaultPayload");
                defaultDepth = jsonValidator.getStringData(fifoSettingsMap, "defaultMsgDepth");
                defaultTrPriority = jsonValidator.getStringData(fifoSettingsMap, "defaultTrPriority");
                // This must come before getFifoOptions so the selector options match the reported
                // FIFO count.
                handleFifoCount(jsonValidator.getStringData(fifoSettingsMap, "fifoCount"));
                fifoSelOptions.addAll(getFifoOptions(maxFifoRows));
                txqInterruptOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "txqInterruptOptions"));
                txFifoInterruptOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "txFifoInterruptOptions"));
                rxFifoInterruptOptions.addAll(jsonValidator.getListData(fifoSettingsMap, "rxFifoInterruptOptions"));
                // The first option of each interrupt list is its default. The lists must not be
                // empty, or get(0) throws.
                defaultTxqInterrupt = txqInterruptOptions.get(0);
                defaultTxFifoInterrupt = txFifoInterruptOptions.get(0);
                defaultRxFifoInterrupt = rxFifoInterruptOptions.get(0);
            }
            else
            {
                BaseLoggingService.Log.Warning(this, "For TOPIC_CANFD_FIFO_INIT " +
                        jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * Fills each absent interrupt option list with the single option "disabled". hasFifoInterrupts
     * treats that as no interrupt support.
     */
    private void addFifoInitBackwardsCompatibilty(Map<String, Object> fifoInitMap) {
        if (!fifoInitMap.containsKey("txqInterruptOptions"))
            fifoInitMap.put("txqInterruptOptions",Collections.singletonList("disabled"));
        if (!fifoInitMap.containsKey("txFifoInterruptOptions"))
            fifoInitMap.put("txFifoInterruptOptions",Collections.singletonList("disabled"));
        if (!fifoInitMap.containsKey("rxFifoInterruptOptions"))
            fifoInitMap.put("rxFifoInterruptOptions",Collections.singletonList("disabled"));
    }

    /**
     * This method handles the fifo count.
     * 
     * @param interfaceData
     */
    private void handleFifoCount(String interfaceData) {
        // Accepts "count" or "count::maxRam". For example, "32::2048" sets 32 rows and a 2048-byte
        // limit. "8" sets only the row count and leaves maxRam unchanged. Non-numeric parts throw
        // NumberFormatException.
        String[] fifoCount = interfaceData.split("::");
        if (fifoCount.length > 1) {
            maxFifoRows = Integer.parseInt(fifoCount[0]);
            maxRam = Integer.parseInt(fifoCount[1]);
        } else {
            maxFifoRows = Integer.parseInt(interfaceData);
        }
    }

    /**
     * This method used to get the data of fifo settings table and return's a map containing settings information.
     * @return map
     */
    protected Map<String, Object> getFifoConfigurationSet() 
    {
        // Each table row is stored under its FIFO name, plus the total RAM in bytes, the largest
        // RX payload and a version tag.
        Map<String, Object> map = new HashMap();
        // Stays "0" when no RX row has a payload set.
        String maxRxPayloadSize = "0";
        for(CANFDFifoRow fifoRow : canFifoTable.getFifoRows())
        {
            String fifoName = fifoRow.getFifoName().get();
            String fifoOperationVal = (String)controller.tokenStore.getValue(fifoRow.getFifoOperationKey());
            if(fifoOperationVal != null && fifoOperationVal.equals("RX"))
            {
                String fifoPayload = (String)controller.tokenStore.getValue(fifoRow.getFifoPayloadKey());
                if(fifoPayload != null && Integer.parseInt(fifoPayload) > Integer.parseInt(maxRxPayloadSize) )
                    maxRxPayloadSize = fifoPayload;
            }
            map.put(fifoName,getFifoDataList(fifoRow));
        }
        map.put("TOTAL_RAM_SPACE",getTotalRamSpace());
        map.put("MAX_RX_PAYLOAD",maxRxPayloadSize);
        map.put("version", "v1");
        return map;
    }

    /**
     * This method used to get the data of the fifo settings of the given row and return a list of strings containing settings information.
     * @param fifoRow
     * @return fifoDataList - list of fifo row settings.
     */
    private List<String> getFifoDataList(CANFDFifoRow fifoRow) 
    {
        // Fixed entry order: CUSTOM_NAME:<TX|RX>:name, DEPTH, PAYLOAD, OPERATION, TXPRIORITY, e.g.
        // "DEPTH:4". Any operation other than TX is tagged RX in the custom name.
        List<String> fifoDataList = new ArrayList<>();
        // A null row yields an empty list.
        if (fifoRow != null) 
        {
            String fifoCustomName;
            String fifoOperationVal = (String) controller.tokenStore.getValue(fifoRow.getFifoOperationKey());
            if(fifoOperationVal.equals("TX"))
                fifoCustomName = "CUSTOM_NAME:TX:" + (String)controller.tokenStore.getValue(fifoRow.getFifoCustomNameKey());
            else
                fifoCustomName = "CUSTOM_NAME:RX:" + (String)controller.tokenStore.getValue(fifoRow.getFifoCustomNameKey());
            String fifoDepth = "DEPTH:" +   (String)controller.tokenStore.getValue(fifoRow.getFifoDepthKey());
            String fifoPayload = "PAYLOAD:" + (String)controller.tokenStore.getValue(fifoRow.getFifoPayloadKey());
            String fifoOperation = "OPERATION:" + fifoOperationVal;
            String fifoTxPriority = "TXPRIORITY:" + (String)controller.tokenStore.getValue(fifoRow.getFifoTransmitPriorityKey());
            fifoDataList.add(fifoCustomName); 
            fifoDataList.add(fifoDepth);
            fifoDataList.add(fifoPayload);
            fifoDataList.add(fifoOperation);
            fifoDataList.add(fifoTxPriority);
        }
        return fifoDataList;
    }

    /**
     * This method will return map containing pairs of fifo name and interrupt.
     * @return result
     */
    protected Map<String, String> getFifoInterruptSet() 
    {
        // Scans all definitions, not just table rows. Only enabled ones are reported, with row 0
        // under the key "TXQ".
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, CANFDFifoRowKeyDefinition> entry : fifoMap.entrySet())
        {
            String fifoName = entry.getKey();
            CANFDFifoRowKeyDefinition fifoDef = entry.getValue();
            if(fifoDef.isFifoEnabled())
            {
                String fifoInterrupt = fifoDef.getFifoInterruptKey().getValue();
                result.put(fifoName,fifoInterrupt);
            }
        }
        return result;
    }

    /**
     * This method needs to be called when the component needs to set undefined values (set to null) after a reload
     */
    protected void onReloaded() {
        // Interrupts are filled in first so the rebuilt table rows read the completed interrupt
        // values from the key definitions.
        updateFifoInterruptAtReload();
        updateCANFifoTableAtReload();
    }

    protected void updateFifoInterruptAtReload() {
        // Now update the FIFO Interrupt values after the FIFO Settings table is loaded, if they are NULL
        for (CANFDFifoRowKeyDefinition fifoDef : fifoMap.values()) {
            ITokenKey fifoInterruptKey = fifoDef.getFifoInterruptKey().getKey();
            String fifoInterrupt = fifoDef.getFifoInterruptKey().getValue();
            // Only enabled rows whose interrupt is still null are changed, so saved choices are
            // never overwritten.
            if (fifoDef.isFifoEnabled() && fifoInterrupt == null) {
                // TXQ is checked first because its operation is also TX. Otherwise it would get
                // the TX FIFO default instead of the TXQ one.
                if (fifoDef.getFifoNameKey().getValue().equals("TXQ"))
                    getController().getTokenStore().setValue(fifoInterruptKey, getDefaultTxqInterrupt());
                else if (fifoDef.getFifoOperationKey().getValue().equals("RX"))
                    getController().getTokenStore().setValue(fifoInterruptKey, getDefaultRxFifoInterrupt());
                else if (fifoDef.getFifoOperationKey().getValue().equals("TX"))
                    getController().getTokenStore().setValue(fifoInterruptKey, getDefaultTxFifoInterrupt());
            }
        }
    }

    protected void updateCANFifoTableAtReload() {
        // Add FIFO Rows back in when token store values loaded, but table not loaded yet.
        canFifoTable.clearFIFORow();
        for (String fifo: fifoMap.keySet()) {
            CANFDFifoRowKeyDefinition fifoRowDefn = fifoMap.get(fifo);
            if (fifoRowDefn != null && fifoRowDefn.isFifoEnabled()) {
                CANFDFifoRow fifoRow = new CANFDFifoRow(getCANFDFifoRowParams(fifoRowDefn));
                canFifoTable.addFIFORow(fifoRow);
                // Entries are replaced by name, so stale entries for the same FIFO are
                // overwritten.
                fifoRowMap.put(fifoRow.getFifoName().get(),fifoRow);
            }
        }
    }

    /**
     * The reload variant takes every value from the stored keys rather than from the defaults.
     */
    protected CANFDFifoRowParams getCANFDFifoRowParams(CANFDFifoRowKeyDefinition fifoRow)
    {
        CANFDFifoRowParams fifoRowParams = new CANFDFifoRowParams();
        fifoRowParams.setDepth(fifoRow.getFifoDepthKey().getValue());
        fifoRowParams.setMsgDepthOptions(msgDepthOptions);
        fifoRowParams.setPayload(fifoRow.getFifoPayloadKey().getValue());
        fifoRowParams.setTrPriority(fifoRow.getFifoTransmitPriorityKey().getValue());
        fifoRowParams.setTrPriorityOptions(trPriorityOptions);
        fifoRowParams.setOperation(fifoRow.getFifoOperationKey().getValue());
        ArrayList<String> directionOptions = new ArrayList();
        directionOptions.add("TX");
        if(! fifoRow.getFifoNameKey().getValue().equals("TXQ")){
            directionOptions.add("RX");
        }
        fifoRowParams.setOperationOptions(directionOptions);
        fifoRowParams.setController(controller);
        fifoRowParams.setFifoName(fifoRow.getFifoNameKey().getValue());
        ArrayList<String> fifoInterruptOptions = new ArrayList();
        // Options follow the stored name, then the operation. An unrecognised operation leaves the
        // options empty.
        if(fifoRow.getFifoNameKey().getValue().equals("TXQ")){
            fifoInterruptOptions = getTxqInterruptOptions();
        }
        else if (fifoRow.getFifoOperationKey().getValue().equals("RX")){
            fifoInterruptOptions = getRxFifoInterruptOptions();
        }
        else if (fifoRow.getFifoOperationKey().getValue().equals("TX")){
            fifoInterruptOptions = getTxFifoInterruptOptions();
        }
        fifoRowParams.setInterruptOptions(fifoInterruptOptions);
        fifoRowParams.setInterrupt(fifoRow.getFifoInterruptKey().getValue());
        return fifoRowParams;
    }

    /**
     * <p>
     * Description: This method will validate the token store values for invalid
     * combinations. </p>
     *
     * @return - List containing all the alerts for the component.
     * @see ANotification
     */
    protected List<ANotification> validateFifoAllocation() 
    {
        // Only TX rows are checked for duplicate custom names. Each duplicate is reported against
        // the first FIFO that used the name.
        List<ANotification> alertList = new ArrayList();
        Map<String, String> customNameMap = new HashMap();
        for(CANFDFifoRow fifoRow : canFifoTable.getFifoRows()){
            if(fifoRow != null)
            {
                ITokenKey fifoOperationKey = fifoRow.getFifoOperationKey();
                if(fifoOperationKey != null && controller.tokenStore.hasKey(fifoOperationKey) && controller.tokenStore.hasValue(fifoOperationKey))
                {
                    String operationValue = (String)controller.tokenStore.getValue(fifoOperationKey);
                    if(operationValue.equals("TX"))
                    {
                        ITokenKey fifoCustomNameKey = fifoRow.getFifoCustomNameKey();
                        if(fifoCustomNameKey != null && controller.tokenStore.hasKey(fifoCustomNameKey) && controller.tokenStore.hasValue(fifoCustomNameKey))
                        {
                            String fifoCustomName = (String)controller.tokenStore.getValue(fifoCustomNameKey);
                            String fifoStr = fifoRow.getFifoName().get();
                            if(!customNameMap.isEmpty() && customNameMap.containsValue(fifoCustomName))
                            {
                                String fifoString ="";
                                for (Map.Entry<String, String> entry : customNameMap.entrySet())
                                {
                                    if(entry.getValue() != null && entry.getValue().equals(fifoCustomName))
                                    {
                                        fifoString = entry.getKey();
                                        break;
                                    }
                                }
                                NotificationAlert notification = new NotificationAlert(controller,fifoString + " and " + fifoStr + "  have the same Custom Name. Generated code will not function correctly.");
                                notification.propertyType().set("WARNING");
                                alertList.add(notification);
                            }
                            else
                                customNameMap.put(fifoStr, fifoCustomName);
                        }
                    }
                }
            }
        }
        // Runs only when a RAM limit was supplied. It compares raw bytes across all rows, whatever
        // their operation.
        if (maxRam != null && Integer.parseInt(getTotalRamSpace())> maxRam){
            NotificationAlert notification = new NotificationAlert(controller,"Exceeded maximum supported FIFO RAM.");
            notification.propertyType().set("SEVERE");
            alertList.add(notification);
        }
        return alertList;
    }

    /**
     * The class is used as custom key to save the FIFO select options.
     */
    public static class FifoSelOptions extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Add Fifo Select Options";
       
        public FifoSelOptions() {
            super(KEY_NAME);
            // Matches the first entry produced by getFifoOptions.
            setDefaultOption("TXQ");
        }
    }
    /**
     * The class is used as custom key to save the FIFO count value.
     */
    public static class FifoCount extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Fifo Count";
       
        public FifoCount() {
            super(KEY_NAME);
            setDefaultOption("0");
        }
    }
    /**
     * The class is used as custom key to save the FIFO total Ram space value.
     */
    public static class FifoTotalRamSpace extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Fifo Total RAM Space";
       
        public FifoTotalRamSpace() {
            super(KEY_NAME);
            setDefaultOption("0 Bytes");
        }
    }
    /**
     * The class is used as custom key to save the FIFO Tx Ram space value.
     */
    public static class FifoTxRamSpace extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Fifo Tx RAM Space";
       
        public FifoTxRamSpace() {
            super(KEY_NAME);
            setDefaultOption("0 Bytes");
        }
    }
    /**
     * The class is used as custom key to save the FIFO Rx Ram space value.
     */
    public static class FifoRxRamSpace extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Fifo Rx RAM Space";
       
        public FifoRxRamSpace() {
            super(KEY_NAME);
            setDefaultOption("0 Bytes");
        }
    }
    /**
     * The class is used as custom key to process the add fifo row button value.
     */
    public static class AddFifoRow extends BaseCustomKeyDefinition {
        /**
         * Must equal the name compared in handleOnSet, or clicks would no longer add rows.
         */
        public static final String KEY_NAME = "Add FIFO row";
       
        public AddFifoRow() {
            super(KEY_NAME);
            setDefaultOption("0");
        }
    }
}
