/*
 * Drives the mTouch module end to end on a Host opened for a PIC18F47K42. Each test adds the
 * module with a chosen number of enabled analog channels and reaches its MTouchModel through the
 * controller. It then adds buttons, sliders or surfaces, or sets properties by path, and checks
 * the generated C sources or the state of the host-interface map and the surface screen. The
 * helpers build on each other in order: mTouch, then model, then button. A button can only bind to
 * a sensor whose channel mTouch has already enabled.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButton;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface.CustomFormat;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface.HostInterfaceSettings;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface.HostInterfaceTableRow;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.slider.TouchSlider;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.surface.SurfaceSettingsViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.surface.TouchSurface;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MTouchJobTest {

    /** mTouch on the K42 (ADCC) at 8 MHz, with touch channels on RA0..RA(n-1). */
    private static IModule mTouch(Host host, int sensors) {
        // Adds the module, sets the internal oscillator frequency setting, and enables one analog
        // channel per requested sensor, starting at ANA0, so a count of 4 yields ANA0 to ANA3 and
        // four entries in the sensor list.
        IModule mtouch = host.add("mTouch");
        host.set(mtouch, "INTERNAL OSCILLATOR:HFFRQ=32_MHz");
        for (int i = 0; i < sensors; i++) {
            host.set(mtouch, "ANA" + i + "=enabled");
        }
        return mtouch;
    }

    /**
     * The controller's type is cast without a check, so this only works on a module whose
     * controller is an MTouchController.
     */
    private static MTouchModel model(IModule mtouch) {
        return ((MTouchController) mtouch.getController()).getModel();
    }

    /**
     * Adds a new button and binds it to the sensor at the given index of the model's sensor list;
     * an index at or past the number of enabled channels fails in the list lookup.
     */
    private static TouchButton button(MTouchModel model, int sensor) {
        TouchButton button = model.buttons.add();
        button.setSensor((TouchSensor) model.getSensorList().get(sensor));
        return button;
    }

    @Test
    void sensorsButtonsAndASliderAreAddedTunedAndGenerated(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule mtouch = mTouch(host, 4);
        MTouchModel model = model(mtouch);
        // One sensor per enabled channel: four ANA channels give four sensors.
        assertEquals(4, model.getSensorList().size());
        // Sensor 0 becomes a plain button, and sensors 1 to 3 become the three segments grouped
        // under the name the slider refers to.
        button(model, 0);
        for (int k = 0; k < 3; k++) {
            TouchButton segment = button(model, k + 1);
            segment.setName("Slider1_Seg" + k);
            segment.set_Slider_Group("Slider1");
        }
        // The slider finds its segments through the group name "Slider1" and a count given as
        // text, which match the three segments named just above.
        TouchSlider slider = model.sliders.add();
        slider.setSliderStartSegmentName("Slider1");
        slider.setSliderSegmentCount("3");

        // Properties are set by path into the model's lists, so index 0 here means the first
        // button and the first sensor added above.
        host.set(mtouch, "buttons.items[0].threshold=60");
        host.set(mtouch, "sensors.items[0].oversamplingValue=16");
        host.set(mtouch, "buttons.debounceCount=3");
        Map<String, String> files = host.generate(out);

        String config = files.get("mcc_generated_files/mtouch/mtouch_config.h");
        assertTrue(config.contains("#define MTOUCH_SENSORS              4u"));
        assertTrue(config.contains("{ MTOUCH_SENSOR_Sensor_ANA0, 60u, 1u, 1u }"));
        // The fourth field holds the oversampling value set above; the sensors in the later tests
        // keep the untouched value 32 in the same place.
        assertTrue(config.contains("{ 0, 48u, 16u, 16u, 0u }"));      // the screen's ADCC timing
        assertTrue(config.contains("#define MTOUCH_BUTTON_DEBOUNCE          3u"));
        assertTrue(config.contains("{ MTOUCH_BUTTON_Slider1_Seg0, 3u, 100u, 15u, 8u, 0u, false }"));
        assertTrue(files.containsKey("mcc_generated_files/mtouch/mtouch_slider.c"));
        // Slider segment 2 sits on sensor 3, so enabling ANA3 must also make RA3 analog in the
        // generated sensor code.
        assertTrue(files.get("mcc_generated_files/mtouch/mtouch_sensor.c").contains("ANSELAbits.ANSELA3 = 1;"));
    }

    @Test
    void aSurfaceNeedingMoreThanTheFreeSensorsShowsItsErrorInsteadOfCrashing() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule mtouch = mTouch(host, 5);
        MTouchModel model = model(mtouch);
        // Marking sensor 0 as assigned leaves four of the five sensors free for the surface.
        button(model, 0).getSensor().setSensorAssignedState(true);
        TouchSurface surface = model.surfaces.add();
        SurfaceSettingsViewer viewer = SurfaceSettingsViewer.getViewer(mtouch);
        viewer.setSurface(surface);
        // A 3-by-2 grid is typed into the screen's fields, which needs more sensors than the four
        // left free.
        viewer.surfaceHorizontalKeyCountTextField.setText("3");
        viewer.surfaceVerticalKeyCountTextField.setText("2");
        // The grid handler is called directly with a null event; it must report the shortage on
        // its error label and hide the layout grid instead of throwing.
        viewer.handleSurfaceGridChangeAction(null);
        assertTrue(viewer.surfaceCSPinErrorLabel.isVisible());
        assertFalse(viewer.surfaceLayoutGridPane.isVisible());
    }

    @Test
    void theCustomFormatWritesItsAddressesAsTwoHexDigits() {
        CustomFormat format = new CustomFormat();
        assertEquals("0x00", format.getRESET_ADDR());
        assertEquals("0xA0", format.getSURFACE_STATE_ADDR());
        assertEquals("Touch Threshold", format.getTHRESHOLD_START_NAME());
        // The sixteen rows that init returns are the same sixteen rows the Custom format loads
        // into the host-interface map.
        assertEquals(16, format.init().size());
    }

    @Test
    void theHostInterfaceMapFollowsTheTouchItemsAndRefusesOverlaps(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule mtouch = mTouch(host, 2);
        MTouchModel model = model(mtouch);
        HostInterfaceSettings map = model.hostInterfaceConfig;
        map.loadFormatData("Custom");
        // Loading the Custom format a second time must replace the rows, not append to them, so
        // the count stays at 16 rather than 32.
        map.loadFormatData("Custom");
        assertEquals(16, map.rowList.size());
        // With no buttons, Touch Reset is the only row that is shown.
        assertEquals(1, map.getDisplayRowList().size());        // only Touch Reset without buttons

        button(model, 0);
        button(model, 1);
        // Visibility and counts are recomputed only when asked, so both calls are needed after the
        // buttons are added. Two buttons give Touch Deviation a count of 2, while the state bit
        // field still fits in one entry.
        map.updateParameterVisibility();
        map.updateParameterCount();
        HostInterfaceTableRow deviation = row(map, "Touch Deviation");
        assertEquals("true", deviation.getEnabled());
        assertEquals("2", deviation.getCountRef());
        assertEquals("1", row(map, "Touch State(bit field)").getCountRef());

        // The second argument matches the row's current address; a refused move returns false and
        // leaves that address unchanged.
        assertFalse(map.updateParameterAddress("0x31", "0x10", "Touch Deviation"));    // would run into 0x30..0x31
        assertEquals("0x10", deviation.getAddress());
        // At 0x20 the two-byte deviation entry spans 0x20 to 0x21, clear of the threshold range at
        // 0x30.
        assertTrue(map.updateParameterAddress("0x20", "0x10", "Touch Deviation"));
        assertEquals("0x20", deviation.getAddress());

        // The memory map files are only expected once the host interface is switched on and an I2C
        // peripheral is chosen.
        model.hostInterface_on_off.set(true);
        model.selectedI2C.set("I2C1");
        Map<String, String> files = host.generate(out);
        String header = files.get("mcc_generated_files/mtouch/mtouch_memory.h");
        // The header lists each row's address range; with two buttons, deviation covers two bytes
        // from its new address 0x20.
        assertTrue(header.contains("0x20..0x21  R   Touch Deviation"));
        assertTrue(header.contains("#define MTOUCH_HOST_I2C_ADDRESS     40u"));
        assertTrue(files.get("mcc_generated_files/mtouch/mtouch_memory.c").contains("if (address >= 0x30u && address <= 0x31u) {      /* Touch Threshold */"));
    }

    @Test
    void theHostInterfaceMapLoadsTheAT42TableAndThenTheCustomOneAgain() throws Exception {
        Host host = Host.open("PIC18F47K42");
        HostInterfaceSettings map = model(mTouch(host, 2)).hostInterfaceConfig;
        map.loadFormatData("AT42QTxxxx style");
        // Switching to the AT42QTxxxx style empties the row list, and loading Custom afterwards
        // restores all sixteen rows.
        assertEquals(0, map.rowList.size());
        map.loadFormatData("Custom");
        assertEquals(16, map.rowList.size());
    }

    @Test
    void theCommonSensorSettingsReachEverySensorThroughTheScreen(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule mtouch = mTouch(host, 2);
        // Two common values are set once, and the generated table must show them in the entry for
        // sensor 0 and the entry for sensor 1.
        host.set(mtouch, "sensors.commonPreChargeTimeCount=20");
        host.set(mtouch, "sensors.commonAdditionalCapValue=8");
        String config = host.generate(out).get("mcc_generated_files/mtouch/mtouch_config.h");
        // The second and fifth fields carry the common pre-charge count of 20 and the additional
        // capacitance of 8.
        assertTrue(config.contains("{ 0, 20u, 16u, 32u, 8u }") && config.contains("{ 1, 20u, 16u, 32u, 8u }"), config);
    }

    @Test
    void aCommonPreChargeTimeBeyondTheIntRangeIsClampedToTheMaximum(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule mtouch = mTouch(host, 1);
        host.set(mtouch, "sensors.commonPreChargeTimeCount=20");
        // The second value does not fit in an int. It must not leave the earlier 20 in place; it
        // must be clamped.
        host.set(mtouch, "sensors.commonPreChargeTimeCount=99999999999");
        String config = host.generate(out).get("mcc_generated_files/mtouch/mtouch_config.h");
        // The expected pre-charge field reads 48, the same value the first test shows when no
        // common pre-charge time is set.
        assertTrue(config.contains("{ 0, 48u, 16u, 32u, 0u }"), config);
    }

    private static HostInterfaceTableRow row(HostInterfaceSettings map, String name) {
        // Looks a row up by its displayed name; orElseThrow fails the test with
        // NoSuchElementException when no row has that name.
        return map.rowList.stream().filter(r -> r.getName().equals(name)).findFirst().orElseThrow();
    }
}
