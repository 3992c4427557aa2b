/*
 * Runs the board support library end to end on a Host opened for a named device. Each test opens
 * its own Host, adds boards, parts or demos by name, and applies settings as key=value strings,
 * some prefixed by a name and a colon. It then checks the offered module names, the alert texts,
 * the generated files or the JavaFX screens. host.generate returns a map from a path under
 * mcc_generated_files to the file's text, so file checks are substring matches on C code. Tests
 * that generate write into a JUnit temporary directory.
 */
package com.microchip.mcc.boardsupportlibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.boardsupport.framework.base.board.BoardViewerContainer;
import com.microchip.mcc.boardsupport.framework.base.board.BoardViewerFactory;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardController;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.Parent;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The board support jobs through the start: the library's offer, a board, its firmware, the screens. */
class BoardSupportJobTest {

    @Test
    void theLibraryOffersTheBoardsOfTheDeviceTheirPartsAndTheFirmware() throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        List<String> names = host.offered().stream().map(IModule::getName).collect(Collectors.toList());

        // containsAll only requires these names to appear among the others offered.
        assertTrue(names.containsAll(List.of("curiosityPIC24FJ256GA7(component)", "Explorer16_32_v6.3(component)",
                "MCLV2_v1.0(component)", "pimPIC24FJ256GA705(component)", "GenericLED(component)", "OnOff_LED",
                "LED Blink Example", "OnOff_LED1")));
        // The offer depends on the device. The dsPIC33CH Curiosity board is left out for this
        // PIC24 device.
        assertFalse(names.contains("CuriositydsPIC33CH(component)"));
    }

    @Test
    void aBoardJoinsItsLedToADevicePinAndTheLedDriverShowsItsSetting(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        host.add("curiosityPIC24FJ256GA7");
        // A child is found by the path board\child, with the backslash escaped in the Java string.
        // The LED was never added on its own, so its loaded state comes from the board.
        IModule led = host.find("curiosityPIC24FJ256GA7\\LED_D1");
        assertTrue(ModuleHelper.isLoaded(led));

        // The board fixes its LED's active state (its screen locks it); its name is the user's.
        host.set(led, "customname=STATUS");
        // The file name is the custom name in lower case, so STATUS gives status.h, while the
        // macros inside keep STATUS as written.
        String header = host.generate(out).get("mcc_generated_files/status.h");
        assertTrue(header.contains("#define STATUS_On()         (_LATB4 = 1)"));
    }

    @Test
    void theExplorerDemoDrivesTheBoardLedsThroughThePlugInModule(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        host.add("Explorer16_32_v6.3");
        host.add("Explorer 16/32 Demo");

        Map<String, String> files = host.generate(out);
        // The demo's LED header toggles the latch bit, and the demo source calls that driver by
        // its custom name.
        assertTrue(files.get("mcc_generated_files/blink_led.h").contains("(_LATC4 ^= 1)"));
        assertTrue(files.get("mcc_generated_files/explorer1632demo.c").contains("BLINK_LED_Toggle();"));
        // The demo's button is its switch alone; the board's other switches keep their names.
        assertTrue(files.get("mcc_generated_files/button.h").contains("((bool)_RB8 == false)"));
        assertTrue(files.get("mcc_generated_files/switch_s6.h").contains("((bool)_RC7 == false)"));
    }

    @Test
    void theCrystalWarnsOfAClockItIsNotOnlyWhileTheOscillatorRunsOnIt() throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        host.add("MCHV2_v3.0");
        IModule crystal = host.add("MCHV2_v3.0\\Y1");

        // FOSC alone raises no Y1 alert because the oscillator is not yet running from the primary
        // source.
        host.set(crystal, "INTERNAL OSCILLATOR:FOSC=4000000");
        assertFalse(host.alerts().toString().contains("Y1"));
        host.set(crystal, "INTERNAL OSCILLATOR:NOSC=Primary Oscillator (XT, HS, EC)");
        // Once NOSC selects the primary oscillator, the 4000000 setting mismatches the crystal,
        // and 8000000 clears the alert again.
        assertTrue(host.alerts().toString().contains("Primary Input Crystal Frequency Mismatch"));
        // The mismatch is the only complaint: the crystal's OSCI pin still counts as connected.
        assertFalse(host.alerts().toString().contains("'OSCI' not connected"));
        host.set(crystal, "INTERNAL OSCILLATOR:FOSC=8000000");
        assertFalse(host.alerts().toString().contains("Y1"));
    }

    @Test
    void aColourLedAndTheSerialPortGetTheRemapLinesOfTheirPins(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        host.add("curiosityPIC24FJ256GA7");
        IModule red = host.add("RGB_RED_LED1");

        // Putting the red LED on RB8 fills that pin's output remap register in the LED driver. The
        // serial part, present on the board, gets its own remap lines in serial.c.
        host.set(red, "On=RB8");
        Map<String, String> files = host.generate(out);
        assertTrue(files.get("mcc_generated_files/rgb_red_led1.c").contains("_RP8R = 13;"));
        assertTrue(files.get("mcc_generated_files/serial.c").contains("_RP11R = 3;"));
        assertTrue(files.get("mcc_generated_files/serial.c").contains("_U1RXR = 12;"));
    }

    @Test
    void anOpenedJumperLetsGoOfThePinOfThePartBehindIt(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        host.add("MCLV2_v1.0");
        IModule jumper = host.add("MCLV2_v1.0\\JP3");

        host.set(jumper, "jumperselection=open");
        // Each generation writes to its own subdirectory so the second cannot overwrite the first.
        // Opening the jumper drops the _LATC5 line from the LED header, and shorting pins 1,2
        // restores it.
        assertFalse(host.generate(out.resolve("open")).get("mcc_generated_files/led_d17.h").contains("_LATC5"));
        host.set(jumper, "jumperselection=1,2");
        assertTrue(host.generate(out.resolve("shorted")).get("mcc_generated_files/led_d17.h").contains("(_LATC5 = 1)"));
    }

    @Test
    void theDualCoreCuriosityDemoReadsItsPotentiometerAndSerialPortThroughTheDrivers(@TempDir Path out) throws Exception {
        Host host = Host.open("dsPIC33CH128MP508");
        host.add("CuriositydsPIC33CH");
        host.add("dsPIC33CH Curiosity Serial Demo - Master");

        Map<String, String> files = host.generate(out);
        // On this dual-core device the potentiometer and serial drivers call the ADC and UART
        // drivers, and serial.c still remaps its pin.
        assertTrue(files.get("mcc_generated_files/potentiometer.c").contains("return ADC1_GetConversion(0);"));
        assertTrue(files.get("mcc_generated_files/serial.c").contains("UART1_Write(byte);"));
        assertTrue(files.get("mcc_generated_files/serial.c").contains("_RP67R = 1;"));
    }

    @Test
    void theCuriosityDemoLoadsOnASingleCoreDeviceWithoutItsFiles(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        IModule demo = host.add("CHCuriosityDemo");
        assertTrue(ModuleHelper.isLoaded(demo));
        // The demo loads on a device it does not target but produces no file with demo in its
        // path.
        assertFalse(host.generate(out).keySet().stream().anyMatch(f -> f.contains("demo")));
    }

    @Test
    void aShortedJumperOrAResistorOnTheWayJoinsAPartToTheDevice() throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        IBoardController board = ((IBoardModule) host.add("MCLV2_v1.0")).getController();

        // The expected sets hold device package pin numbers, not port names. Each LED reaches one
        // pin and the serial part reaches two.
        assertEquals(Set.of("24"), devicePins(board, board.getChildWithName("LED_D17").getSelectedHardware()));
        assertEquals(Set.of("23"), devicePins(board, board.getChildWithName("LED_D2").getSelectedHardware()));
        assertEquals(Set.of("17", "18"), devicePins(board, board.getChildWithName("Serial").getSelectedHardware()));
    }

    /**
     * Gathers every pin connected to any pin of the part, keeps those whose parent's group is pic,
     * and returns their package pin numbers. pic is the group the Microcontroller module reports,
     * and the Set merges a device pin reached from several part pins.
     */
    private static Set<String> devicePins(IBoardController board, IComponentBean part) {
        return board.getPinConnections(part).values().stream().flatMap(Set::stream)
                .filter(pin -> pin.getParent().getGroup().equals("pic")).map(IConnectorBean::getPinNumber)
                .collect(Collectors.toSet());
    }

    @Test
    void theDualCoreExplorerDemoLoadsOnASingleCoreDeviceWithoutItsFiles(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        IModule demo = host.add("ExplorerMultiCoreDemo");
        assertTrue(ModuleHelper.isLoaded(demo));
        assertFalse(host.generate(out).keySet().stream().anyMatch(f -> f.contains("dual_core")));
    }

    @Test
    void theBoardScreenAndAFirmwareScreenOpen() throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        IBoardModule board = (IBoardModule) host.add("MCLV2_v1.0");
        BoardViewerContainer boardScreen = (BoardViewerContainer) board.getBoardViewer();
        // txtBoardName is read straight from the container to check that the board's title was
        // filled in.
        assertEquals("Motor Control Low Voltage Development Board v2", boardScreen.txtBoardName.getText());
        // A viewer factory for the board makes a new screen of the same board.
        BoardViewerContainer madeScreen = (BoardViewerContainer) new BoardViewerFactory(board, BoardViewerContainer.class).createViewer().get();
        // The factory builds a second, distinct screen for the same board rather than handing back
        // the board's own.
        assertNotSame(boardScreen, madeScreen);
        assertEquals("Motor Control Low Voltage Development Board v2", madeScreen.txtBoardName.getText());

        Parent jumperScreen = (Parent) host.find("MCLV2_v1.0\\JP1").getViewer().getRootNode();
        VBox states = (VBox) jumperScreen.lookup("#pnlStates");
        // The jumper screen shows its states as radio buttons under #pnlStates. JP1 has three, and
        // right after the board is added the first is selected.
        assertEquals(3, states.getChildren().size());
        assertTrue(((RadioButton) states.getChildren().get(0)).isSelected());
    }

    @Test
    void anotherUartChosenOnTheSerialScreenReplacesTheDriver(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        IModule serial = host.add("Serial1");
        host.set(serial, "UartSelect=UART2");
        Map<String, String> files = host.generate(out);

        assertTrue(files.get("mcc_generated_files/serial1.c").contains("UART2_Write(byte);"));
        // The message argument lists the generated paths if the check fails.
        assertTrue(files.containsKey("mcc_generated_files/uart2.c") && !files.containsKey("mcc_generated_files/uart1.c"), files.keySet().toString());
        // Swapping the UART must not leave the serial module reporting its UART dependency as
        // unloaded.
        assertFalse(host.alerts().stream().anyMatch(a -> a.contains("Dependent UART module is unloaded")));
    }
}
