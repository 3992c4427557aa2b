/*
 * Maps named host-interface fields of the custom mode to hex RAM addresses held as constant
 * strings. The address getters pass each constant through Integer.decode and print it back as
 * upper-case hex with at least two digits after "0x". init() builds the default table rows from
 * the same constants, and PARAMETER_NAMES gives a separate list of nine names in its own order.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 *
 * Map for the custom host interface mode. Contains the names and addresses for
 * each field inside RAM
 */
public class CustomFormat extends BaseFormat {

    /**
     * Filled only by init() and handed back as the same instance, so edits made by the caller show
     * up here. Each call to init() appends every row again, so the list grows by sixteen rows per
     * call.
     */
    private final ObservableList<HostInterfaceTableRow> defaultList = FXCollections.observableArrayList();

    public String getRESET_NAME() {

        return RESET_NAME;
    }

    /**
     * The constant is decoded as a number and printed as hex, e.g. "0xa0" decodes to 160, which
     * prints as "0xA0". "%02X" pads to two digits, so 0 prints as "0x00". A value above 0xFF
     * prints more digits. A constant that Integer.decode cannot parse throws NumberFormatException
     * here.
     */
    public String getRESET_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(RESET_ADDR)));
    }

    public String getTOUCH_STATE_NAME() {
        return TOUCH_STATE_NAME;
    }

    /**
     * The same decode-and-format rule as getRESET_ADDR, which every other address getter below
     * also follows.
     */
    public String getTOUCH_STATE_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(TOUCH_STATE_ADDR)));
    }

    /**
     * The "START" getters return the shorter *_NAME constants, e.g. DEVIATION_NAME.
     */
    public String getDEVIATION_START_NAME() {
        return DEVIATION_NAME;
    }

    public String getDEVIATION_START_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(DEVIATION_START_ADDR)));
    }

    public String getTHRESHOLD_START_NAME() {
        return THRESHOLD_NAME;
    }

    public String getTHRESHOLD_START_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(THRESHOLD_START_ADDR)));
    }

    public String getSCALING_START_NAME() {
        return SCALING_NAME;
    }

    public String getSCALING_START_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(SCALING_START_ADDR)));
    }

    public String getBASELINE_START_NAME() {
        return BASELINE_NAME;
    }

    public String getBASELINE_START_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(BASELINE_START_ADDR)));
    }

    public String getSAMPLE_START_NAME() {
        return SAMPLE_NAME;
    }

    public String getSAMPLE_START_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(SAMPLE_START_ADDR)));
    }

    public String getREADING_START_NAME() {
        return READING_NAME;
    }

    public String getREADING_START_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(READING_START_ADDR)));
    }

    public String getSLIDER_STATE_NAME() {
        return SLIDER_STATE_NAME;
    }

    public String getSLIDER_STATE_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(SLIDER_STATE_ADDR)));
    }

    public String getSLIDER_POSITION_NAME() {
        return SLIDER_POSITION_NAME;
    }

    public String getSLIDER_POSITION_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(SLIDER_POSITION_ADDR)));
    }
    public String getSURFACE_STATE_NAME() {
        return SURFACE_STATE_NAME;
    }

    public String getSURFACE_STATE_ADDR() {
        return ("0x" + String.format("%02X", Integer.decode(SURFACE_STATE_ADDR)));
    }

    /**
     * Rows are appended in display order: reset, touch state, slider, surface, deviation,
     * threshold and scaling, then the custom field last. Each row passes five strings: address,
     * name, access ("R" or "RW"), a count such as "0", "1" or "2", and a boolean text.
     */
    public ObservableList<HostInterfaceTableRow> init() {
        HostInterfaceTableRow newRow0 = new HostInterfaceTableRow();
        // The reset row is the only one given "true" as its last argument.
        newRow0.assignValues(RESET_ADDR, RESET_NAME, "RW", "1", "true");
        defaultList.add(newRow0);

        HostInterfaceTableRow newRow1 = new HostInterfaceTableRow();
        newRow1.assignValues(TOUCH_STATE_ADDR, TOUCH_STATE_NAME, "R", "0", "false");
        defaultList.add(newRow1);
        
        // The slider and surface rows come before the deviation block, whatever their addresses.
        HostInterfaceTableRow newRow19 = new HostInterfaceTableRow();
        newRow19.assignValues(SLIDER_STATE_ADDR, SLIDER_STATE_NAME, "R", "0", "false");
        defaultList.add(newRow19);
        
        HostInterfaceTableRow newRow10 = new HostInterfaceTableRow();
        newRow10.assignValues(SLIDER_POSITION_ADDR, SLIDER_POSITION_NAME, "R", "0", "false");
        defaultList.add(newRow10);
        
        HostInterfaceTableRow newRow11 = new HostInterfaceTableRow();
        newRow11.assignValues(SURFACE_STATE_ADDR, SURFACE_STATE_NAME, "R", "1", "false");
        defaultList.add(newRow11);
        
        
        // The four surface position fields are two bytes each, so their addresses step by two:
        // 0xA1, 0xA3, 0xA5, 0xA7. Each one covers its own address and the next.
        HostInterfaceTableRow newRow12 = new HostInterfaceTableRow();
        newRow12.assignValues(SURFACE_HPOSITION1_ADDR, SURFACE_HPOSITION1_NAME, "R", "2", "false");
        defaultList.add(newRow12);
        
        HostInterfaceTableRow newRow13 = new HostInterfaceTableRow();
        newRow13.assignValues(SURFACE_VPOSITION1_ADDR, SURFACE_VPOSITION1_NAME, "R", "2", "false");
        defaultList.add(newRow13);
        HostInterfaceTableRow newRow14 = new HostInterfaceTableRow();
        newRow14.assignValues(SURFACE_HPOSITION2_ADDR, SURFACE_HPOSITION2_NAME, "R", "2", "false");
        defaultList.add(newRow14);
        HostInterfaceTableRow newRow15 = new HostInterfaceTableRow();
        newRow15.assignValues(SURFACE_VPOSITION2_ADDR, SURFACE_VPOSITION2_NAME, "R", "2", "false");
        defaultList.add(newRow15);
        HostInterfaceTableRow newRow18 = new HostInterfaceTableRow();
        newRow18.assignValues(SURFACE_GESTURE_STATE_ADDR, SURFACE_GESTURE_STATE_NAME, "R", "1", "false");
        defaultList.add(newRow18);
        
        HostInterfaceTableRow newRow16 = new HostInterfaceTableRow();
        newRow16.assignValues(SURFACE_GESTURE_ID_ADDR, SURFACE_GESTURE_ID_NAME, "R", "1", "false");
        defaultList.add(newRow16);
        
        HostInterfaceTableRow newRow17 = new HostInterfaceTableRow();
        newRow17.assignValues(SURFACE_GESTURE_VALUE_ADDR, SURFACE_GESTURE_VALUE_NAME, "R", "1", "false");
        defaultList.add(newRow17);
        
        
        HostInterfaceTableRow newRow2 = new HostInterfaceTableRow();
        newRow2.assignValues(DEVIATION_START_ADDR, DEVIATION_NAME, "R", "0", "false");
        defaultList.add(newRow2);

        HostInterfaceTableRow newRow3 = new HostInterfaceTableRow();
        // Threshold and scaling are marked "RW". Deviation and the state rows are "R".
        newRow3.assignValues(THRESHOLD_START_ADDR, THRESHOLD_NAME, "RW", "0", "false");
        defaultList.add(newRow3);

        HostInterfaceTableRow newRow4 = new HostInterfaceTableRow();
        newRow4.assignValues(SCALING_START_ADDR, SCALING_NAME, "RW", "0", "false");
        defaultList.add(newRow4);


        HostInterfaceTableRow newRow8 = new HostInterfaceTableRow();
        // The address is a literal equal to CUSTOM_ADDR's value, and the count is "N/A" rather
        // than a number.
        newRow8.assignValues("0xF0", CUSTOM_NAME, "RW", "N/A", "false");
        defaultList.add(newRow8);

        return defaultList;
    }

    /**
     * Every address constant below must be text that Integer.decode accepts, such as "0x" followed
     * by hex digits, because the getters decode it.
     */
    private final String RESET_NAME = "Touch Reset";
    private final String RESET_ADDR = "0x00";

    private final String TOUCH_STATE_NAME = "Touch State(bit field)";
    private final String TOUCH_STATE_ADDR = "0x01";
    
    private final String SLIDER_STATE_NAME = "Slider Status";
    private final String SLIDER_STATE_ADDR = "0x80";
    private final String SLIDER_POSITION_NAME = "Slider Position(two bytes)";
    private final String SLIDER_POSITION_ADDR = "0x90";
    private final String SURFACE_STATE_NAME = "Surface Status";
    private final String SURFACE_STATE_ADDR = "0xA0";
    private final String SURFACE_HPOSITION1_NAME = "Surface H Position 1(two bytes)";
    private final String SURFACE_HPOSITION1_ADDR = "0xA1";
    private final String SURFACE_VPOSITION1_NAME = "Surface V Position 1(two bytes)";
    private final String SURFACE_VPOSITION1_ADDR = "0xA3";
    private final String SURFACE_HPOSITION2_NAME = "Surface H Position 2(two bytes)";
    private final String SURFACE_HPOSITION2_ADDR = "0xA5";
    private final String SURFACE_VPOSITION2_NAME = "Surface V Position 2(two bytes)";
    private final String SURFACE_VPOSITION2_ADDR = "0xA7";
    private final String SURFACE_GESTURE_STATE_NAME = "Surface Gesture State";
    private final String SURFACE_GESTURE_STATE_ADDR = "0xB0";
    private final String SURFACE_GESTURE_ID_NAME = "Surface Gesture ID";
    private final String SURFACE_GESTURE_ID_ADDR = "0xB1";
    private final String SURFACE_GESTURE_VALUE_NAME = "Surface Gesture Value";
    private final String SURFACE_GESTURE_VALUE_ADDR = "0xB2";
    
    
    private final String DEVIATION_NAME = "Touch Deviation";
    private final String DEVIATION_START_ADDR = "0x10";

    private final String THRESHOLD_NAME = "Touch Threshold";
    private final String THRESHOLD_START_ADDR = "0x30";

    private final String SCALING_NAME = "Touch Deviation Scaling";
    private final String SCALING_START_ADDR = "0x50";

    /**
     * Baseline, raw sample and reading have getters and appear in PARAMETER_NAMES, but init() adds
     * no row for them.
     */
    private final String BASELINE_NAME = "Touch Baseline(two bytes)";
    private final String BASELINE_START_ADDR = "0xB0";

    private final String SAMPLE_NAME = "Sensor Raw Value(two bytes)";
    private final String SAMPLE_START_ADDR = "0xE0";

    private final String READING_NAME = "Touch Reading(two bytes)";
    private final String READING_START_ADDR = "0x80";

    private final String CUSTOM_NAME = "Custom Field";
    private final String CUSTOM_ADDR = "0xF0";

    /**
     * Built when the object is created and kept apart from init(). It lists reset, state,
     * deviation, threshold, scaling, reading, baseline, sample and custom names, and leaves out
     * every slider and surface name.
     */
    public final ObservableList<String> PARAMETER_NAMES = FXCollections.observableArrayList(
            RESET_NAME, TOUCH_STATE_NAME, DEVIATION_NAME, THRESHOLD_NAME, SCALING_NAME, READING_NAME, BASELINE_NAME, SAMPLE_NAME, CUSTOM_NAME
    );
}
