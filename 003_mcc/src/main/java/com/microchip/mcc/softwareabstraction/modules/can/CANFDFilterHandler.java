/*
 * Manages a module's CAN FD acceptance filters. It creates one row of token keys per filter and
 * tracks which filters are in use. It also turns a comma-separated list of hex message IDs into
 * filter values, mask values and a readable bit pattern. JSON defaults set the filter count and
 * name list, and createCustomKeys builds the key rows. onAddFilterPane and onRemoveFilterPane move
 * filters in and out of filterPaneMap and keep the "Filter Option" key on the lowest unused
 * filter. Message ID edits arrive through handleOnSet and are written back as SID/EID filter,
 * mask, EXIDE/MIDE and permissible-ID tokens.
 */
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class CANFDFilterHandler {

   /**
    * Owner of the tokenStore that every key value here is read from and written to.
    */
   private final CANFDController controller;
   private final BaseCustomKeyDefinition filterOptionKey = new FilterOptionKey();
   private final BaseCustomKeyDefinition addFilterPaneKey = new AddFilterPaneKey();    
   /**
    * Filter name such as "Filter3" mapped to its key row; filled by createCustomKeys and only read
    * afterwards.
    */
   private Map<String, CANFDFilterKeyDefinition> filterKeyRowMap = new HashMap<>();
   /**
    * Filters currently in use, by name. A value may be null when the filter was added through a
    * token change rather than the UI.
    */
   private Map<String, CANFDFilterObjPaneViewer> filterPaneMap = new HashMap<>();  
   /**
    * Upper bound on filters in use; handleFilterDefaultSettings replaces this default with the
    * JSON "filterCount".
    */
   private int maxFilterCount = 32;
   /**
    * Every filter name from the JSON defaults; updateFilterSelOptions subtracts the ones in use.
    */
   private ArrayList<String> filterSelOptions = new ArrayList<>();
   private ArrayList<String> fifoPtrOptions = new ArrayList<>();  
   private String defaultFifoPtr;  
   private final JsonDataValidator jsonValidator = new JsonDataValidator();

   public CANFDFilterHandler(CANFDController controller) {
      this.controller = controller;
   }

   /**
    * Builds rows for the current maxFilterCount, so JSON defaults must be applied first. Otherwise
    * names beyond the created rows find no row in onAddFilterPane and are silently skipped.
    */
   protected void createCustomKeys() {
      for (int i = 0; i < maxFilterCount; i++) {
         String filterRowNo = "Filter" + Integer.toString(i);
         CANFDFilterKeyDefinition filterRow = new CANFDFilterKeyDefinition(controller, filterRowNo);
         filterRow.createCustomKeys();
         filterKeyRowMap.put(filterRowNo, filterRow);
      }
      getController().createCustomKey(filterOptionKey);
      getController().createCustomKey(addFilterPaneKey);      
   }
   
   protected void handleOnSet(ITokenKey key) {
      if (key != null) {
         String keyName = key.getName();
         if (keyName != null) {
            // Matches "Filter0" up to "Filter99" followed by " Message ID". Only those keys
            // trigger the ID-to-mask recomputation.
            if (keyName.matches("Filter(\\d\\d?) Message ID")) {
               handleMsgIDKeyChange(keyName, (String)controller.tokenStore.getValue(key));
            } else if (keyName.matches("Add filter pane")) {
               // Only a LOADED or RELOADED module reacts to the add-pane key. Both cases update
               // the filter tokens without building a viewer (fromTokenKeyChange is true).
               AModuleController.Status status = getController().getStatus();
               if (status == AModuleController.Status.LOADED) {
                  onAddFilterPane(true);               
               } else if (status == AModuleController.Status.RELOADED) {
                  onAddFilterPane(true);               
               }               
            }
         }
      }
   }     
   
   protected CANFDController getController() {
      return controller;
   }

   protected Map<String, CANFDFilterKeyDefinition> getFilterKeyRowMap() {
      return filterKeyRowMap;
   }

   protected Map<String, CANFDFilterObjPaneViewer> getFilterPaneMap() {
      return filterPaneMap;
   }

   /**
    * Returns a fresh list of filter names not yet in filterPaneMap; filterSelOptions itself is
    * left untouched.
    */
   protected ArrayList<String> updateFilterSelOptions() {
      ArrayList<String> filterOptions = new ArrayList<>(filterSelOptions);
      for (String filterOption: filterPaneMap.keySet()) {
         filterOptions.remove(filterOption);
      }
      return filterOptions;
   } 

   /**
    * Picks the numerically lowest name, so "Filter2" beats "Filter10". An empty list yields ""
    * rather than null.
    */
   private String getSmallestString(ArrayList<String> options) {
      String smallest = null;
      for (String option: options) {
         if ((smallest == null) || compare(smallest, option) > 0) {
            smallest = option;
         }
      }
      if (smallest == null) {
         smallest = "";
      }
      return smallest;
   }  
   
   /**
    * Orders by the digits left after stripping non-digits, e.g. "Filter10" gives 10. A name with
    * no digits makes parseInt("") throw NumberFormatException, so every option must contain a
    * digit.
    */
   private int compare(String filter1, String filter2) {
      int id1 = Integer.parseInt(filter1.replaceAll("\\D", ""));
      int id2 = Integer.parseInt(filter2.replaceAll("\\D", ""));
      return Integer.compare(id1, id2);
   }   

   /**
    * Leaves filterKeyRowMap and the key definitions in place; only the option lists and the in-use
    * set are reset.
    */
   protected void clearFilterData() {
      filterSelOptions.clear();
      fifoPtrOptions.clear();
      filterPaneMap.clear();
   }   
   
   protected CANFDFilterObjPaneViewer onAddFilterPane() {
      return onAddFilterPane(false);
   }
   
   /**
    * The Rx FIFO list must be non-empty, and the selected filter must have a key row and not
    * already be in use. The new filter's FIFO pointer is set to the lowest-numbered Receive FIFO,
    * and its message ID fields are emptied. When fromTokenKeyChange is true, no viewer is built
    * and null is stored as the map value.
    */
   protected CANFDFilterObjPaneViewer onAddFilterPane(boolean fromTokenKeyChange) {
      CANFDFilterObjPaneViewer filterObjPane = null;
      int filterCount = filterPaneMap.size();
      if (filterCount < maxFilterCount) {
         ArrayList<String> rxFifoOptions = getController().getCanFifoHandler().getRxFifoOptions();
         if (rxFifoOptions.isEmpty()) {
            displayAddFilterPopUpMsg("Each filter needs to be mapped to a Receive FIFO . "
                    + "Add and configure a Receive FIFO as part of FIFO Settings.");
            return filterObjPane;
         }
         String selectedFilter = getFilterOptionKeyVal();
         // getSmallestString never returns null, so the null check below only guards
         // selectedFilter.
         String rxFifoPtr = getSmallestString(rxFifoOptions);
         if ((selectedFilter != null) && (rxFifoPtr != null)) {
            CANFDFilterKeyDefinition filterKeys = getFilterKeyRowMap().get(selectedFilter); 
            if ((filterKeys != null) && (!filterPaneMap.containsKey(selectedFilter))) {
               getController().tokenStore.setValue(filterKeys.getFilterFifoPtrKey().getKey(), rxFifoPtr);
               getController().tokenStore.setValue(filterKeys.getFilterMsgIDKey().getKey(), "");
               getController().tokenStore.setValue(filterKeys.getFilterInvalidMsgIDKey().getKey(), "");
               getController().tokenStore.setValue(filterKeys.getFilterPermissibleIDKey().getKey(), "");
               
               if (!fromTokenKeyChange) {
                  filterObjPane = new CANFDFilterObjPaneViewer(selectedFilter, rxFifoPtr, "", "");
               }
               filterPaneMap.put(selectedFilter, filterObjPane);
               filterCount++;
               // With the last free slot taken, the option key shows "NA". Otherwise it moves to
               // the lowest unused name, e.g. after adding Filter0 with Filter1..Filter31 free it
               // becomes "Filter1".
               if (filterCount == maxFilterCount) {
                  getController().tokenStore.setValue(filterOptionKey.getKey(), "NA");
               } else {
                  getController().tokenStore.setValue(filterOptionKey.getKey(), updateFilterOptionVal());
               }
               // Clears the undo history after these programmatic token writes.
               getController().tokenStore.clearUndo();
            }           
         }
      } else {
         displayAddFilterPopUpMsg("All Filter's are already configured.");
      }
      return filterObjPane;
   }  
   
   protected void displayAddFilterPopUpMsg(String message) {
      IPopUpService warningPopUp = ServiceFactory.getPopUpService();
      warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message, 
         new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
      warningPopUp.setTitle("Filter Object Settings");
      warningPopUp.showAndWait();
   } 
   
   protected String getFilterOptionKeyVal() {
      return filterOptionKey.getValue();
   }

   /**
    * Returns the removed viewer, or null when the user declines or the filter has no row or no
    * pane entry.
    */
   protected CANFDFilterObjPaneViewer onRemoveFilterPane(String selectedFilter) {
      CANFDFilterObjPaneViewer filterObjPane = null;
      boolean removeFilter = displayRemoveFilterPopUpMsg(selectedFilter);
      if (removeFilter) {
         CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(selectedFilter);
         CANFDFilterObjPaneViewer filterObj = filterPaneMap.get(selectedFilter);       
         if ((filterKeys != null) && (filterObj != null)) {
            filterObjPane = filterObj;
            filterPaneMap.remove(selectedFilter);   
            // Resets the row so the FIFO pointer reads "NA". updateCANFilterPaneListAtReload
            // treats that value as a filter not in use.
            setDefaultValueForFilterKey(selectedFilter);
            String filterOptionKeyVal = filterOptionKey.getValue();
            // The option key is refreshed only when it was "NA" (all filters used). Otherwise it
            // keeps its current suggestion.
            if ((filterOptionKeyVal != null) && (filterOptionKeyVal.equals("NA"))) {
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
      warningPopUp.createAlert(IPopUpService.AlertType.CONFIRMATION, message, 
              new IPopUpService.buttonType[] { IPopUpService.buttonType.YES, IPopUpService.buttonType.NO });
      warningPopUp.setTitle("Filter Object Settings");
      warningPopUp.showAndWait();
      // Removal proceeds unless a result was returned and it was not YES; a null result keeps the
      // default of true.
      if ((warningPopUp.getResult() != null) && (warningPopUp.getResult() != IPopUpService.buttonType.YES)) {
         removeFilter = false;
      }
      return removeFilter;
   }
   
   /**
    * With no row for the name, an empty map is still passed to setValues.
    */
   protected void setDefaultValueForFilterKey(String filter) {
      Map<ITokenKey, String> map = new HashMap<>();    
      CANFDFilterKeyDefinition filterRow = filterKeyRowMap.get(filter);  
      if (filterRow != null) {
         map.put(filterRow.getFilterMsgIDKey().getKey(), "");
         map.put(filterRow.getFilterInvalidMsgIDKey().getKey(), "");
         map.put(filterRow.getFilterFifoPtrKey().getKey(), "NA");
         map.put(filterRow.getFilterPermissibleIDKey().getKey(), "");         
      }

      getController().tokenStore.setValues(map); 
   }
   
   private String updateFilterOptionVal() {
      return getSmallestString(updateFilterSelOptions());
   }   
   
   protected void handleMsgIDKeyChange(String keyName, String msgIDKeyVal) {
      // Turns "Filter5 Message ID" into "Filter5" to find the row.
      String filter = keyName.replace(" Message ID", "");
      CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);
      if ((filterKeys != null) && (msgIDKeyVal != null)) {
         // Strips all spaces, so "0x100, 0x101" parses the same as "0x100,0x101". An all-space
         // value resets the row to defaults.
         msgIDKeyVal = msgIDKeyVal.replace(" ", "");
         if (msgIDKeyVal.isEmpty()) {
            setDefaultFilterVal(filterKeys);
         } else {
            calcFilterMaskId(filterKeys, msgIDKeyVal);
         }           
      }
   }
   
   /**
    * Each token must be hex with a "0x" prefix. A trailing "x" marks a 29-bit extended ID, and
    * tokens that do not match are ignored. Masks come from AND and OR over all IDs: their XOR
    * marks bits that differ, and flipping that against the width constant leaves mask bits set
    * only where every ID agrees. If no token matches, filterSIDVal stays null and nothing is
    * written.
    */
   protected void calcFilterMaskId(CANFDFilterKeyDefinition filterKeys, String msgIDKeyVal) {
      String[] msgIDStrSet = msgIDKeyVal.split(",");
      Integer maskSIDAnd = CANFDStringConstants.CAN_11BIT_VAL;
      Integer maskSIDOr = 0;
      Integer maskSIDVal = 0;
      Integer maskEIDAnd = CANFDStringConstants.CAN_18BIT_VAL;
      Integer maskEIDOr = 0;
      Integer maskEIDVal = 0;
      // Stays null until the first valid token, which is how the method detects an input with no
      // usable ID.
      Integer filterSIDVal = null;
      Integer filterEIDVal = 0;
      boolean isEIDValPresent = false;
      boolean isSIDValPresent = false;      
      boolean setFirstSidId = false;
      boolean setFirstEidId = false;
      for (String idStr: msgIDStrSet) {      
         
         if (idStr.matches("0[xX]([\\da-fA-F]+)([xX]?)") && (!idStr.equals(""))) {
            boolean isExtendedID = false;
            idStr = idStr.toLowerCase();
            int idSIDVal = 0;
            int idEIDVal = 0;
            Integer idVal;

            // Splits an extended ID into the bits above bit 17 (SID part) and the low 18 bits (EID
            // part). For example, "0x40001x" gives 0x40001, SID part 1 and EID part 1.
            if (idStr.endsWith("x")) {
               // A hex value wider than 32 bits makes parseUnsignedInt throw
               // NumberFormatException; nothing here catches it.
               idVal = Integer.parseUnsignedInt(idStr.replaceFirst("0x","").replace("x",""), 16);
               idSIDVal = idVal >> 18;
               idEIDVal = idVal & CANFDStringConstants.CAN_18BIT_VAL;
               isExtendedID = true;
               // The first extended ID sets the filter values even when a standard ID came
               // earlier. Later IDs of either kind leave them alone.
               if (!isEIDValPresent) {
                  filterSIDVal = idSIDVal; 
                  filterEIDVal = idEIDVal; 
               }
               isEIDValPresent = true;
            } else {
               idVal = Integer.parseUnsignedInt(idStr.replace("0x",""), 16);
               idSIDVal = idVal;
               isSIDValPresent = true;
            }

            if (filterSIDVal == null) {
               filterSIDVal = idVal;
            }
            
            // Seeds the OR accumulator with the first ID; the AND accumulator starts from the
            // width constant.
            if (!setFirstSidId) {
               maskSIDOr = idSIDVal;
               setFirstSidId =true;
            }
            
            // For 0x100 then 0x101 (with the constant covering bits 0 to 8), AND is 0x100 and OR
            // is 0x101. Their XOR is 0x001, so only bit 0 differs.
            maskSIDAnd &= idSIDVal;
            maskSIDOr |= idSIDVal;
            maskSIDVal = maskSIDAnd ^ maskSIDOr;

            if (isExtendedID) {
               if (!setFirstEidId) {
                  maskEIDOr = idEIDVal;
                  setFirstEidId =true;
               }
               maskEIDAnd &= idEIDVal;
               maskEIDOr |= idEIDVal;
               maskEIDVal = maskEIDAnd ^ maskEIDOr;
            }
         }

      }

      if (filterSIDVal != null) {
         // Inverts the differing bits within the constant's width. In the 0x100/0x101 case, bit 0
         // becomes a zero in the mask, marking a don't-care bit.
         maskSIDVal = CANFDStringConstants.CAN_11BIT_VAL ^ maskSIDVal;

         if (isEIDValPresent) {
            maskEIDVal = CANFDStringConstants.CAN_18BIT_VAL ^ maskEIDVal;
         }

         Map<ITokenKey, String> map = new HashMap<>();

         // A list mixing standard and extended IDs disables both EXIDE and MIDE. A pure list
         // enables MIDE, and EXIDE follows whether the IDs are extended.
         if (isEIDValPresent && isSIDValPresent) {
            map.put(filterKeys.getExideKey().getKey(), "disabled");
            map.put(filterKeys.getMideKey().getKey(), "disabled");
         } else {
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

         // Packs EID above the SID bits, e.g. SID 0x100 with EID 0 gives 0x100. These combined
         // values feed only the standard-ID bit pattern.
         int filterIDVal = (filterEIDVal << CANFDStringConstants.SID_MAX_BITSIZE) + filterSIDVal;
         int maskIDVal = (maskEIDVal << CANFDStringConstants.SID_MAX_BITSIZE) + maskSIDVal;

         if (!isEIDValPresent) {
            map.put(filterKeys.getFilterPermissibleIDKey().getKey(), getPermissibleIdStr(filterIDVal, maskIDVal));
         } else {
            // Extended lists are redone over the full 29-bit raw IDs rather than the split SID/EID
            // values.
            map.put(filterKeys.getFilterPermissibleIDKey().getKey(), getPermissibleIdStrForEID(msgIDKeyVal));
         }      

         // All derived tokens are written in one setValues call.
         getController().tokenStore.setValues(map);             
      } 
   }

   /**
    * Zeroes the filter and mask values, disables EXIDE and MIDE, and empties the permissible-ID
    * text for a blank message ID.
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

      getController().tokenStore.setValues(map); 

   }

   /**
    * Builds the pattern from bit 0 upward, inserting each character at the front. A space goes in
    * every four bits counted from the right, so only the leftmost group can be shorter. Mask bit 0
    * prints "X", otherwise the filter bit prints. For mask with bit 0 clear and filter 0x100, the
    * rightmost characters read "... 0000 000X".
    */
   private String getPermissibleIdStr(int filterIDVal, int maskIDVal) {
      StringBuilder permIDStr = new StringBuilder("");
      
      int totalBits = CANFDStringConstants.SID_MAX_BITSIZE;
      for (int i = 0; i < totalBits; i++) {
         if (i != 0 && i % 4 == 0) {
            permIDStr.insert(0, " ");
         }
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
    * referenceID is the first matching token taken raw, so a standard ID here is not shifted into
    * SID position. A null input returns "", and non-matching tokens are skipped with continue.
    */
   private String getPermissibleIdStrForEID(String msgIDKeyVal) {
      
      int totalBits = CANFDStringConstants.EID_MAX_BITSIZE;
      Integer maskIDAnd = CANFDStringConstants.CAN_29BIT_VAL;
      Integer maskIDOr = 0;
      Integer maskIDVal = 0;
      Integer referenceID = 0;
      boolean setFirstId = false;
    
      StringBuilder permIDStr = new StringBuilder("");
      if (msgIDKeyVal != null) {
         String[] msgIDStrSet = msgIDKeyVal.split(",");
         for (int i = 0; i < msgIDStrSet.length; i++) {
           
            String idStr = msgIDStrSet[i];
            int idVal = 0;
            
            if (idStr.matches("0[xX]([\\da-fA-F]+)([xX]?)") && (!idStr.equals(""))) {
               idStr = idStr.toLowerCase();
               if (idStr.endsWith("x")) {
                  idVal = Integer.parseUnsignedInt(idStr.replaceFirst("0x","").replace("x",""), 16);
               } else {
                  idVal = Integer.parseUnsignedInt(idStr.replace("0x",""), 16);
               }
            } else {
               continue;
            }
            
            if (!setFirstId) {
               maskIDOr = idVal ;                  
               referenceID = idVal; 
               setFirstId = true;
            }
            
            maskIDAnd &= idVal;
            maskIDOr |= idVal;
            maskIDVal = maskIDAnd ^ maskIDOr;                
         }

         // Same inversion as in calcFilterMaskId, but over the 29-bit constant. Bits that differ
         // among the IDs become "X" in the pattern below.
         maskIDVal = CANFDStringConstants.CAN_29BIT_VAL ^ maskIDVal;  

         for (int i = 0; i < totalBits; i++) {
            if (i != 0 && i % 4 == 0) {
               permIDStr.insert(0, " ");
            }
            if (((maskIDVal  >> i) & 1) != 1) {
               permIDStr.insert(0, "X");
            } else {
               permIDStr.insert(0, Integer.toString((referenceID >> i) & 1));
            }
         }
         permIDStr.insert(0, "0b ");
      }

      return permIDStr.toString();
   }    

  /**
   * Rebuilds the in-use set from stored token values. A row counts as used when its FIFO pointer
   * is present and not "NA". Panes are created only while the add-pane key is null or its default
   * "0". Null message ID or permissible text becomes empty strings.
   */
  protected void updateCANFilterPaneListAtReload() {
      filterPaneMap.clear();
      if (!filterKeyRowMap.isEmpty()) {
         for (String filter: filterKeyRowMap.keySet()) {
            CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);
            String filterFifoPtr = filterKeys.getFilterFifoPtrKey().getValue();
            if ((filterFifoPtr != null) && (!filterFifoPtr.equals("NA"))) {
               String inputMsgID = filterKeys.getFilterMsgIDKey().getValue();
               String permissibleMsgId = filterKeys.getFilterPermissibleIDKey().getValue();
               String addFilterPaneKeyValue = addFilterPaneKey.getValue();
               if ((addFilterPaneKeyValue == null) || AddFilterPaneKey.DEFAULT_VALUE.equalsIgnoreCase(addFilterPaneKeyValue)) {
                  CANFDFilterObjPaneViewer filterObjPane;
                  if ((inputMsgID == null) || (permissibleMsgId == null)) {
                     filterObjPane = new CANFDFilterObjPaneViewer(filter, filterFifoPtr, "", "");
                  } else {
                     filterObjPane = new CANFDFilterObjPaneViewer(filter, filterFifoPtr, inputMsgID, permissibleMsgId);
                  }
                  filterPaneMap.put(filter, filterObjPane);
               }
            }
         }
      }
   }   
   
   /**
    * An unparseable string does nothing. A failed interface check logs a warning and keeps the
    * current count and lists. A non-numeric "filterCount" makes parseInt throw.
    */
   protected void handleFilterDefaultSettings(String filterJsonStr) {  
      Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(filterJsonStr);
      
      if (jsonData.isPresent()) {
         Map<String, Object> filterSettingsMap = jsonData.get();
         String topicVersion = jsonValidator.getVersion(filterSettingsMap, "version");
         Map<String, String> interfaceMap = getController().getCanfdInterface()
                                    .getInterface("TOPIC_CANFD_FILTER_OBJECT_INIT", topicVersion);
         
         if (jsonValidator.validateJsonInterfaceMap(filterSettingsMap, interfaceMap)) {
            maxFilterCount = Integer.parseInt(jsonValidator.getStringData(filterSettingsMap, "filterCount"));
            // Generate the filter options with the initial max filter count
            filterSelOptions.addAll(getFilterOptions(maxFilterCount));   
            defaultFifoPtr = jsonValidator.getStringData(filterSettingsMap, "defaultFifoPtr");
            fifoPtrOptions.addAll(jsonValidator.getListData(filterSettingsMap, "fifoOptions"));            
         } else {
            BaseLoggingService.Log.Warning(this, 
                    "For TOPIC_CANFD_FILTER_OBJECT_INIT "+jsonValidator.getValidatorErrorMessage()); 
         }
      }      
   }
   
   protected ArrayList<String> getFilterOptions(int maxFilters) {
      ArrayList<String> filterOptions = new ArrayList<>();
      for (int i = 0; i < maxFilters; i++) {
         filterOptions.add("Filter" + Integer.toString(i));
      } 
      return filterOptions;
   }
   
   /**
    * Maps each in-use filter to its "NAME:value" list, plus a "version" entry of "v1".
    */
   protected Map<String, Object> getFilterConfigurationSet() {
      Map<String, Object> map = new HashMap<>();  
      for (String filter: filterPaneMap.keySet()) {         
         map.put(filter, getFilterDataList(filter));
      }
      map.put("version", "v1");
      return map;
   }
   
   private List<String> getFilterDataList(String filter) {
      List<String> filterDataList = new ArrayList<>();
      CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);
      if (filterKeys != null) {
         // A null token value is concatenated as the text "null".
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
   
  // Each filter must point to a configured Receive FIFO
   protected List<ANotification> validateFilterSettings() {
      // No filters in use means no warnings, whatever the FIFO settings.
      List<ANotification> alertList = new ArrayList<>();
      if (!filterPaneMap.isEmpty()) {
        alertList.addAll(validateFifoBufferPtr());   
      }
      return alertList;
   }
   
   /**
    * The current Receive FIFO names are fetched once. Any in-use filter whose stored FIFO pointer
    * is not among them gets a WARNING notification. Entries whose pane value is null are skipped.
    */
   private List<ANotification> validateFifoBufferPtr() {
      List<ANotification> alertList = new ArrayList<>();      
      Collection<CANFDFilterObjPaneViewer> filterPaneList = filterPaneMap.values();
      ArrayList<String> rxFifoOptions = getController().getCanFifoHandler().getRxFifoOptions();
      if (filterPaneList != null) {
         for (CANFDFilterObjPaneViewer filterPane: filterPaneList) {
            if (filterPane != null) {
               String filter = filterPane.getFilter();
               CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);
               if ((filterKeys != null) && (filterKeys.getFilterFifoPtrKey().getValue() != null)) {
                  String filterRxFifo = filterKeys.getFilterFifoPtrKey().getValue();
                  if (!rxFifoOptions.contains(filterRxFifo)) {
                     NotificationAlert notification = new NotificationAlert(controller,
                                      filterPane.getFilter() + " : Add and configure "+ filterRxFifo +" as a Receive FIFO in FIFO Settings.");                         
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
    * Holds the next filter name to add; it starts at "Filter0" and reads "NA" once every filter is
    * used.
    */
   public static class FilterOptionKey extends BaseCustomKeyDefinition {
      public static final String KEY_NAME = "Filter Option";

      public FilterOptionKey() {
         super(KEY_NAME);
         setDefaultOption("Filter0");
      }
   }
   
   /**
    * Written through handleOnSet to add a filter from a token change.
    * updateCANFilterPaneListAtReload rebuilds panes only while it holds DEFAULT_VALUE.
    */
   public static class AddFilterPaneKey extends BaseCustomKeyDefinition {
      public static final String KEY_NAME = "Add filter pane";
      protected static final String DEFAULT_VALUE = "0";
      public AddFilterPaneKey() {
         super(KEY_NAME);
         setDefaultOption(DEFAULT_VALUE);
  
      }  
   }
}
