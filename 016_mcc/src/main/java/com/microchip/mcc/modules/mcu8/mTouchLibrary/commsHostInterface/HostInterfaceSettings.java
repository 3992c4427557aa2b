/*
 * Holds the host-interface settings for a touch model: tracked string properties for the interface
 * type, memory map, device address, address mask and interrupt pin, mode and pulse width, plus
 * rowList, a table of parameter rows. Rows are never deleted; adding and removing only flip each
 * row's "enabled" text, and getDisplayRowList returns the enabled subset. loadFormatData picks a
 * format object from the device name and fills rowList from it. updateParameterVisibility and
 * updateParameterCount then enable rows and set their counts from the model's buttons, proximity,
 * sliders, surfaces and sensors, and updateParameterAddress moves a row while rejecting
 * overlapping address ranges.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;

import java.util.Comparator;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class HostInterfaceSettings {

    /**
     * Read by the add, unloaded-list, visibility and count methods, so those need a non-null
     * model; the constructor stores it after the defaults are set.
     */
    protected MTouchModel model;

    // host interface names
    public static final ObservableList<String> HOSTINTERFACE_TYPES
            = FXCollections.observableArrayList("I2C");

    // host interface memory maps
    public static final ObservableList<String> HOSTINTERFACE_MEMORYMAPS
            = FXCollections.observableArrayList("CAP1xxx Style", "AT42QTxxxx style", "Custom");

    // Status options for table
    public static final ObservableList<String> HOSTINTERFACE_STATUS_OPTIONS
            = FXCollections.observableArrayList("Enabled","Disabled");

    // Read/Write options for table
    public static final ObservableList<String> HOSTINTERFACE_READWRITE_OPTIONS
            = FXCollections.observableArrayList("R","RW","W");

    // Count reference options for table
    public static final ObservableList<String> HOSTINTERFACE_COUNT_OPTIONS
            = FXCollections.observableArrayList("ButtonCount","SensorCount","None");

    // host interface default values
    public static final String HOSTINTERFACE_DEFAULT_DEVICE_ADDRESS = "40";
    public static final String HOSTINTERFACE_DEFAULT_ADDRESS_MASK = "127";   // default address mask = bits 6:0
    public static final String HOSTINTERFACE_DEFAULT_INTERRUPT_PULSEWIDTH = "10";

    // host interface interrupt options
    public static final ObservableList<String> HOSTINTERFACE_MODE_OPTIONS
            = FXCollections.observableArrayList("Polling","Interrupt");

    /**
     * Selects which row operations apply: the add and remove methods act only on a CustomFormat,
     * while updateParameterVisibility and updateParameterCount cast to CustomFormat and so need
     * that type to be current.
     */
    private BaseFormat format; // Stores the current format object

    // tracked properties
    @MCCTrackedProperty
    public StringProperty selectedHostInterfaceType = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty selectedHostInterfaceMemoryMap = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty selectedHostInterfaceDeviceAddress = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty selectedHostInterfaceAddressMask = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty selectedHostInterruptPin = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty selectedHostInterruptMode = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty selectedHostInterruptPulseWidth = new SimpleStringProperty();

    /**
     * Holds every parameter row, enabled or not; updateParameterAddress and
     * updateParameterVisibility leave it sorted by ascending address.
     */
    @MCCTrackedProperty
    public ObservableList<HostInterfaceTableRow> rowList = FXCollections.observableArrayList();

    /**
     * Builds a new list on each call holding the same row objects, so editing a row through it
     * changes rowList, but adding to or removing from it does not; only the exact text "true"
     * counts as enabled.
     */
    public ObservableList<HostInterfaceTableRow> getDisplayRowList() {
        ObservableList<HostInterfaceTableRow> displayedList = FXCollections.observableArrayList();
        for (HostInterfaceTableRow row : rowList) {
            if (row.getEnabled().equals("true")) {
                displayedList.add(row);
            }
        }
        return displayedList;
    }

    public void setRowList(ObservableList<HostInterfaceTableRow> newRowList) {
        rowList = newRowList;
    }

    /**
     * Enables the first disabled row whose feature exists in the model and returns whether rows
     * are still disabled; nothing changes unless format is a CustomFormat.
     */
    public boolean addRowListEntry() {
        boolean moreRowAvaliable = false;
        boolean foundRow = false;
        int enabledCount = 0;
        if (!(format instanceof Cap1xxxFormat)) {
            if (format instanceof CustomFormat) {
                for (HostInterfaceTableRow row : rowList) {
                    if (row.getEnabled().equals("false")) {
                        if (!foundRow)
                        {
                            // Surface rows need a surface, Slider rows need a slider, and Touch
                            // rows need a button or proximity sensor, except "Touch Reset", which
                            // is always allowed.
                            if ((!model.surfaces.getChildren().isEmpty() || !row.getName().contains("Surface")) &&
                                    (!model.sliders.getChildren().isEmpty() || !row.getName().contains("Slider")) &&
                                    (!model.buttons.getChildren().isEmpty() || !model.proximity.getChildren().isEmpty() || !row.getName().contains("Touch") || row.getName().equals("Touch Reset"))) {
                                row.setEnabled("true");
                                foundRow = true;
                            }
                        }
                    }
                    else {
                        enabledCount++;
                    }
                }
            }
        }
        // enabledCount counts only rows enabled before this call, not the one switched on here;
        // e.g. 3 rows with 2 enabled gives 2 ≠ 3, so true. With a non-custom format the count
        // stays 0, so the result is true unless rowList is empty.
        moreRowAvaliable = !((enabledCount) == rowList.size());
        return moreRowAvaliable;
    }

    /**
     * Enables the first row with the given name. Here enabledCount counts rows whose name differs,
     * enabled or not, so with 5 rows and one match the result is 4 ≠ 5, giving true; with no match
     * it is 5 == 5, giving false.
     */
    public boolean addRowListEntry(String name) {
        boolean moreRowAvaliable = false;
        boolean foundRow = false;
        int enabledCount = 0;
        if (!(format instanceof Cap1xxxFormat)) {
            if (format instanceof CustomFormat) {
                for (HostInterfaceTableRow row : rowList) {
                    if(row.getName().equals(name)) {
                        if (!foundRow) {
                            row.setEnabled("true");
                            foundRow = true;
                        }
                    }
                    else {
                        enabledCount++;
                    }
                }
            }
        }
        moreRowAvaliable = !((enabledCount) == rowList.size());
        return moreRowAvaliable;
    }

    /**
     * index points into the displayed (enabled) list, not rowList; the row found there is matched
     * by name in rowList and disabled, and an index outside the displayed list throws. Returns
     * true once no row is left enabled.
     */
    public boolean removeRowListEntry(int index){
        boolean noMoreRowAvaliable = false;
        if(format instanceof CustomFormat) {
            for (HostInterfaceTableRow row : rowList) {
                if(row.getName().equals((getDisplayRowList().get(index)).getName())){
                    row.setEnabled("false");
                    break;
                }
            }
        }
        if(getDisplayRowList().isEmpty())
        {
            noMoreRowAvaliable = true;
        }
        else
        {
            noMoreRowAvaliable = false;
        }
        return noMoreRowAvaliable;
    }
    /**
     * Disables the first row with that name, doing nothing if none matches; returns true once no
     * enabled row remains.
     */
    public boolean removeRowListEntry(String name){
        boolean noMoreRowAvaliable = false;
        if(format instanceof CustomFormat) {
            for (HostInterfaceTableRow row : rowList) {
                if(row.getName().equals(name)){
                    row.setEnabled("false");
                    break;
                }
            }
        }
        if(getDisplayRowList().isEmpty())
        {
            noMoreRowAvaliable = true;
        }
        else
        {
            noMoreRowAvaliable = false;
        }
        return noMoreRowAvaliable;
    }

    /**
     * Indexes the full rowList, disabled rows included, unlike removeRowListEntry(int).
     */
    public HostInterfaceTableRow getRowListEntry(Integer idx) {
        return rowList.get(idx);
    }

    /**
     * Pads to at least two lowercase hex digits: 64 gives "0x40", 5 gives "0x05", and 300 gives
     * "0x12c".
     */
    public String getAsHexString(Integer intValue) {
        return "0x" + String.format("%02x", intValue);
    }

    public ObservableList<String> getStatusOptionsList() {
        return HOSTINTERFACE_STATUS_OPTIONS;
    }

    public ObservableList<String> getReadWriteOptionsList() {
        return HOSTINTERFACE_READWRITE_OPTIONS;
    }

    public ObservableList<String> getCountReferenceOptionsList() {
        return HOSTINTERFACE_COUNT_OPTIONS;
    }

    /**
     * Lists names of disabled rows that may be offered for adding, using the same slider and touch
     * rules as addRowListEntry. When surfaces exist, any name containing "2" is kept out unless
     * the gesture mode is "1&2Finger"; with no surfaces, Surface rows are kept out.
     */
    public ObservableList<String> getUnloadedParameterList() {
        ObservableList<String> unloadedEntries = FXCollections.observableArrayList();
        for (HostInterfaceTableRow row : rowList) {
            if (row.getEnabled().equals("false") &&
                    ((model.surfaces.getChildren().isEmpty() ? !row.getName().contains("Surface") : model.surfaces.gesture_mode_selection.getValue().equals("1&2Finger") || !row.getName().contains("2"))) &&
                    (!model.sliders.getChildren().isEmpty() ||!row.getName().contains("Slider")) &&
                    (!model.buttons.getChildren().isEmpty() || !model.proximity.getChildren().isEmpty() || !row.getName().contains("Touch") || row.getName().equals("Touch Reset"))){
                unloadedEntries.add(row.getName());
            }
        }

        return unloadedEntries;
    }

    /**
     * Addresses are "0x"-prefixed hex text. An enabled row already at newAddr rejects the move
     * with no change, while a disabled one swaps to oldAddr. The named row then takes newAddr, the
     * list is sorted, and adjacent enabled rows are checked for overlap. On overlap both changes
     * are undone and false is returned; otherwise the result is true.
     */
    public boolean updateParameterAddress(String newAddr,String oldAddr,String name)
    {
        HostInterfaceTableRow modifiedRow = null;
        HostInterfaceTableRow rowWithSameAddr = null;
        for(HostInterfaceTableRow row : rowList){
            if(row.getAddress().equals(newAddr)){
                if(row.getEnabled().equals("true")){
                    return false;
                }
                rowWithSameAddr = row;
                row.setAddress(oldAddr);

            }
        }
        for(HostInterfaceTableRow row : rowList){
            if(row.getName().equals(name)){
                modifiedRow = row;
                row.setAddress(newAddr);
            }
        }
        //sort Address in ascending order
        rowList.sort(new Comparator<HostInterfaceTableRow>() {
            @Override
            public int compare(HostInterfaceTableRow o1, HostInterfaceTableRow o2) {
                // substring(2) drops the "0x" prefix; an address shorter than two characters or
                // not hex makes this throw, e.g. a row still holding the constructor's empty
                // address.
                int firstAddress = Integer.parseInt(o1.getAddress().substring(2),16);
                int secondAddress = Integer.parseInt(o2.getAddress().substring(2),16);
                return firstAddress -secondAddress;
            }
        });

        //search rowList for parameter address conflicts
        for(int i = 0; i<getDisplayRowList().size()-1; i++){
            int endAddress;
            HostInterfaceTableRow row = getDisplayRowList().get(i);
            endAddress = Integer.parseInt(row.getAddress().substring(2),16);
            // Only a count containing a digit widens the range; labels such as "None" or
            // "ButtonCount" leave the row one address wide.
            if(row.getCountRef().matches("(.)*(\\d)(.)*"))
            {
                if(row.getName().equals("Touch Baseline") || row.getName().equals("Sensor Raw Value") || row.getName().equals("Touch Reading")){
                    // These rows hold two addresses per item, e.g. Touch Reading at 0x20 with
                    // count 3 ends at 0x20 + 6 - 1 = 0x25.
                    endAddress += (Integer.parseInt(row.getCountRef())*2)-1;
                }
                else {
                    // One address per item, e.g. a row at 0x10 with count 4 ends at 0x13, so an
                    // enabled row starting at 0x13 conflicts.
                    endAddress += Integer.parseInt(row.getCountRef()) - 1;
                }
            }
            int nextStartAddress = Integer.parseInt(getDisplayRowList().get(i+1).getAddress().substring(2),16);
            if(endAddress >= nextStartAddress){
                // Undo the swap so the disabled row returns to newAddr.
                if(rowWithSameAddr != null){
                    rowWithSameAddr.setAddress(newAddr);
                }
                // No row carried the name, so there is nothing to undo beyond the swap.
                if(modifiedRow == null) {
                    return false;
                }
                modifiedRow.setAddress(oldAddr);
                //sort Address in ascending order
                rowList.sort(new Comparator<HostInterfaceTableRow>() {
                    @Override
                    public int compare(HostInterfaceTableRow o1, HostInterfaceTableRow o2) {
                        int firstAddress = Integer.parseInt(o1.getAddress().substring(2),16);
                        int secondAddress = Integer.parseInt(o2.getAddress().substring(2),16);
                        return firstAddress -secondAddress;
                    }
                });
                return false;
            }
        }
        return true;

    }

    /**
     * Overrides the enabled state of model-driven rows and then re-sorts by address. Deviation,
     * threshold, scaling and touch-state rows follow the button plus proximity total. Slider state
     * and position rows follow the slider count. Surface rows follow the surface count and gesture
     * mode, and Gesture rows follow gestureDisable.
     */
    public void updateParameterVisibility(){

        int buttonProximityNumber = model.buttons.getChildren().size()+model.proximity.getChildren().size();
        for(HostInterfaceTableRow row: rowList){
            if(row.getName().equals(((CustomFormat) format).getDEVIATION_START_NAME())) {
                if (buttonProximityNumber > 0) {
                    row.setEnabled("true");
                } else {
                    row.setEnabled("false");
                }
            }
            else if(row.getName().equals(((CustomFormat) format).getTHRESHOLD_START_NAME())) {
                if (buttonProximityNumber > 0) {
                    row.setEnabled("true");
                } else {
                    row.setEnabled("false");
                }
            }
            else if(row.getName().equals(((CustomFormat) format).getSCALING_START_NAME())) {
                if (buttonProximityNumber > 0) {
                    row.setEnabled("true");
                } else {
                    row.setEnabled("false");
                }
            }
            else if(row.getName().equals(((CustomFormat) format).getTOUCH_STATE_NAME())) {
                if (buttonProximityNumber > 0) {
                    row.setEnabled("true");
                } else {
                    row.setEnabled("false");
                }
            }
        }

        for(HostInterfaceTableRow row: rowList){
            if(row.getName().equals(((CustomFormat) format).getSLIDER_STATE_NAME())) {
                if (model.sliders.getChildren().size()>0) {
                    row.setEnabled("true");
                } else {
                    row.setEnabled("false");
                }
            }
            else if(row.getName().equals(((CustomFormat) format).getSLIDER_POSITION_NAME())) {
                if (model.sliders.getChildren().size()>0) {
                    row.setEnabled("true");
                } else {
                    row.setEnabled("false");
                }
            }
        }

        for(HostInterfaceTableRow row: rowList){
            // A name with both "Surface" and "Gesture" skips this branch and is handled by the
            // Gesture branch below.
            if(row.getName().contains("Surface") && !row.getName().contains("Gesture")) {
                if (model.surfaces.getChildren().size()>0) {
                    if(model.surfaces.gesture_mode_selection.getValue().equals("1&2Finger")) {
                        row.setEnabled("true");
                    }
                    else if (row.getName().contains("2")){
                        row.setEnabled("false");
                    }
                    else {
                        row.setEnabled("true");
                    }
                } else {
                    row.setEnabled("false");
                }
            }
            else if(row.getName().contains("Gesture")) {
                // Shown only when gestureDisable holds exactly Boolean false; this check runs even
                // when no surfaces exist.
                if(model.surfaces.gestureDisable.getValue().equals(false)) {
                    row.setEnabled("true");
                }
                else {
                    row.setEnabled("false");
                }
            }
        }

        //sort Address in ascending order
        rowList.sort(new Comparator<HostInterfaceTableRow>() {
            @Override
            public int compare(HostInterfaceTableRow o1, HostInterfaceTableRow o2) {
                int firstAddress = Integer.parseInt(o1.getAddress().substring(2),16);
                int secondAddress = Integer.parseInt(o2.getAddress().substring(2),16);
                return firstAddress -secondAddress;
            }
        });
    }

    /**
     * Writes each model-driven row's count as text. E.g. 3 buttons and 2 proximity give a total of
     * 5, so deviation, threshold and scaling get "5", reading and baseline get "10", and touch
     * state gets "1". Sensor samples get twice the sensor count, and both slider rows get twice
     * the slider count.
     */
    public void updateParameterCount() {

        HostInterfaceTableRow buttonProximityRow = null;
        HostInterfaceTableRow DeviationRow = null;
        HostInterfaceTableRow thresholdRow = null;
        HostInterfaceTableRow ScalingRow = null;
        HostInterfaceTableRow ReadingRow = null;
        HostInterfaceTableRow BaselineRow = null;
        HostInterfaceTableRow SensorSampleRow = null;
        HostInterfaceTableRow sliderStateRow = null;
        HostInterfaceTableRow sliderPositionRow = null;

        for (HostInterfaceTableRow row : rowList) {
            // Matched with endsWith rather than equals, so any name ending in the touch-state name
            // qualifies; for every row type the last match in the list wins.
            if(row.getName().endsWith(((CustomFormat) format).getTOUCH_STATE_NAME())) {
                buttonProximityRow = row;
            }
            else if(row.getName().equals(((CustomFormat) format).getDEVIATION_START_NAME())) {
                DeviationRow = row;
            }
            else if(row.getName().equals(((CustomFormat) format).getTHRESHOLD_START_NAME())) {
                thresholdRow = row;
            }
            else if(row.getName().equals(((CustomFormat) format).getSCALING_START_NAME())) {
                ScalingRow = row;
            }
            else if(row.getName().equals(((CustomFormat) format).getREADING_START_NAME())) {
                ReadingRow = row;
            }
            else if(row.getName().equals(((CustomFormat) format).getBASELINE_START_NAME())) {
                BaselineRow = row;
            }
            else if(row.getName().equals(((CustomFormat) format).getSAMPLE_START_NAME())) {
                SensorSampleRow = row;
            }
            else if(row.getName().equals(((CustomFormat) format).getSLIDER_POSITION_NAME())) {
                sliderPositionRow = row;
            }
            else if(row.getName().equals(((CustomFormat) format).getSLIDER_STATE_NAME())) {
                sliderStateRow = row;
            }
        }

        //change count in text table
        int buttonProximityNumber = model.buttons.getChildren().size()+model.proximity.getChildren().size();
        if(DeviationRow!= null) {
            DeviationRow.setCountRef(Integer.toString(buttonProximityNumber));
        }
        if(thresholdRow!= null) {
            thresholdRow.setCountRef(Integer.toString(buttonProximityNumber));
        }
        if(ScalingRow!= null) {
            ScalingRow.setCountRef(Integer.toString(buttonProximityNumber));
        }
        if(ReadingRow!= null) {
            ReadingRow.setCountRef(Integer.toString(buttonProximityNumber*2));
        }
        if(BaselineRow!= null) {
            BaselineRow.setCountRef(Integer.toString(buttonProximityNumber*2));
        }
        if(buttonProximityRow!= null) {
            // One count per started group of eight: 9 to 16 gives "2", and so on. Above 32, none
            // of the branches apply and the row keeps its earlier count.
            if (buttonProximityNumber <=8){
                buttonProximityRow.setCountRef("1");
            }
            else if(buttonProximityNumber <=16){
                buttonProximityRow.setCountRef("2");
            }
            else if(buttonProximityNumber <=24){
                buttonProximityRow.setCountRef("3");
            }
            else if (buttonProximityNumber<=32){
                buttonProximityRow.setCountRef("4");
            }
        }
        if(SensorSampleRow!= null) {
            SensorSampleRow.setCountRef(Integer.toString(model.sensors.getChildren().size()*2));
        }
        // Both slider rows must exist before either count is written.
        if(sliderStateRow!= null && sliderPositionRow!= null) {
            int sliderCountRef = model.sliders.getChildren().size() * 2;
            sliderPositionRow.setCountRef(Integer.toString(sliderCountRef));
            sliderStateRow.setCountRef(Integer.toString(sliderCountRef));
        }
    }

    public String getSelectedHostInterfaceType() {
        return selectedHostInterfaceType.get();
    }

    public void setSelectedHostInterfaceType(String newSelectedHostInterfaceType) {
        this.selectedHostInterfaceType.set(newSelectedHostInterfaceType);
    }

    /**
     * Returns the property itself rather than its value, unlike the other getters;
     * setDefaultValues sets it through this.
     */
    public StringProperty getSelectedHostInterfaceMemoryMap()
    {
        return selectedHostInterfaceMemoryMap;
    }

    public void setSelectedHostInterfaceMemoryMap(String newSelectedHostInterfaceMemoryMap)
    {
        this.selectedHostInterfaceMemoryMap.set(newSelectedHostInterfaceMemoryMap);
   }

    public String getSelectedHostInterfaceDeviceAddress() {
        return selectedHostInterfaceDeviceAddress.getValue();
    }

    public void setSelectedHostInterfaceDeviceAddress(String selectedHostInterfaceDeviceAddress) {
        this.selectedHostInterfaceDeviceAddress.setValue(selectedHostInterfaceDeviceAddress);
    }

    public String getSelectedHostInterfaceAddressMask() {
       return selectedHostInterfaceAddressMask.getValue();
    }

    public void setSelectedHostInterfaceAddressMask(String selectedHostInterfaceAddressMask) {
        this.selectedHostInterfaceAddressMask.set(selectedHostInterfaceAddressMask);
    }

    public String getSelectedHostInterfaceInterruptPin() {
        return selectedHostInterruptPin.getValue();
    }

    public void setSelectedHostInterfaceInterruptPin(String selectedHostInterruptPin) {
        this.selectedHostInterruptPin.set(selectedHostInterruptPin);
    }

    public String getSelectedHostInterfaceInteruptPulseWidth() {
        return selectedHostInterruptPulseWidth.getValue();
    }

    /**
     * Always returns true; the value is stored without checking.
     */
    public boolean setSelectedHostInterruptPulseWidth(String selectedHostIntPulseWidth) {
        selectedHostInterruptPulseWidth.setValue(selectedHostIntPulseWidth);
        return true;
    }

    /**
     * rowList starts empty and stays so until loadFormatData runs.
     */
    public HostInterfaceSettings(MTouchModel model) {
        setDefaultValues();
        this.model = model;
    }

    private void setDefaultValues()  {

        // Starting with a CustomFormat lets the row methods act before any format data is loaded;
        // defaults are I2C, the "Custom" memory map, mask 127, address "40", pin "NONE", Polling
        // mode and pulse width "10".
        format = new CustomFormat();
        selectedHostInterfaceType.setValue(HOSTINTERFACE_TYPES.get(0));
        getSelectedHostInterfaceMemoryMap().setValue(HOSTINTERFACE_MEMORYMAPS.get(2));
        selectedHostInterfaceAddressMask.setValue(HOSTINTERFACE_DEFAULT_ADDRESS_MASK);
        selectedHostInterfaceDeviceAddress.setValue(HOSTINTERFACE_DEFAULT_DEVICE_ADDRESS);
        selectedHostInterruptPin.setValue("NONE");
        selectedHostInterruptMode.setValue(HOSTINTERFACE_MODE_OPTIONS.get(0));
        selectedHostInterruptPulseWidth.setValue(HOSTINTERFACE_DEFAULT_INTERRUPT_PULSEWIDTH);
    }

    /**
     * The device name is matched by substring. "CAP1" runs loadCap1xxxFormatData, whose empty body
     * leaves format and rows as they are. "AT42" replaces rowList. Any other name loads the custom
     * rows only while rowList is empty, so repeated calls add no duplicates.
     */
    public void loadFormatData(String device) {
        if (device.contains("CAP1"))
        {
            loadCap1xxxFormatData();
        }
        else if (device.contains("AT42"))
        {
            loadATQT42TFormatData();
        }
        else if (rowList.isEmpty())
        {
            loadCustomFormatData();
        }
    }

    private void loadCustomFormatData() {
        format = new CustomFormat();
        // addAll keeps the same list object, so anything already observing rowList sees the new
        // rows.
        rowList.addAll(((CustomFormat) format).init());
    }

    public void loadCap1xxxFormatData()
    {

    }

    public void loadATQT42TFormatData()
    {
        format = new AT42QTFormat();
        // Replaces the rowList reference itself, so anything still holding the earlier list no
        // longer sees the rows in use.
        rowList = ((AT42QTFormat) format).init();
    }

}
