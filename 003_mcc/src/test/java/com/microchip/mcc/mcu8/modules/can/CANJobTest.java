/*
 * Checks the ECAN module of a PIC18F26K80. Clock, baud rate and time quanta must give the
 * prescaler shown and written to BRGCON1, and a rate the clock cannot reach must raise an alert.
 * Filter rows must keep their IDs, including rows reloaded with the old trailing-x form. Sample
 * points must be found whatever their BigDecimal scale.
 */
package com.microchip.mcc.mcu8.modules.can;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.math.BigDecimal;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CANJobTest {

    @Test
    void theBaudRateAndTimeQuantaGiveTheBaudRatePrescaler(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F26K80");
        IModule can = host.add("ECAN");
        assertTrue(can instanceof CAN);
        host.set(can, "clockFreqKey=16000000");
        host.set(can, "canBaudComboBox=125kbps");
        host.set(can, "canTqComboBox=16");
        // 16 MHz / (16 TQ * 2 * 125 kbps) - 1 = 3.
        assertEquals("TQ = (2 x 4)/FOSC", host.value(can, "BRP"));
        String c = host.generate(out).get("mcc_generated_files/ecan.c");
        assertTrue(c.contains("BRGCON1 = 0x03;"), c);
    }

    @Test
    void aBaudRateTheClockCannotReachIsAWarning() throws Exception {
        Host host = Host.open("PIC18F26K80");
        IModule can = host.add("ECAN");
        host.set(can, "canBaudComboBox=125kbps");
        // No clock frequency is set here, so 125 kbps cannot be reached from the device's default
        // clock.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("cannot calculate a valid baud rate")), host.alerts().toString());
    }

    @Test
    void filter15UsedAsAFilterKeepsItsId(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F26K80");
        IModule can = host.add("ECAN");
        host.set(can, "MDSEL=Enhanced Legacy mode (Mode 1)");
        // 291 is 0x123.
        host.set(can, "message ID=291");
        host.set(can, "Filter Value=Filter 15");
        host.set(can, "Mask Value=Acceptance Mask 0");
        ((CANController) can.getController()).addRow();
        // SID 0x123 in Filter 15, not the all-ones value of an unused mask.
        String c = host.generate(out).get("mcc_generated_files/ecan.c");
        // 0x123 shifted right by 3 gives 0x24 in SIDH. Its low 3 bits, 3, shifted left by 5 give
        // 0x60 in SIDL.
        assertTrue(c.contains("RXF15SIDH = 0x24;") && c.contains("RXF15SIDL = 0x60;"), c);
    }

    @Test
    void aRowReloadedWithATrailingXLosesItOnceItIsExtended() throws Exception {
        Host host = Host.open("PIC18F26K80");
        IModule can = host.add("ECAN");
        host.set(can, "MDSEL=Enhanced Legacy mode (Mode 1)");
        CANController controller = (CANController) can.getController();
        // A row saved without an ID type, its extended ID marked by the trailing x.
        CANIDRow row = new CANIDRow("0x123x", null, "Filter 0", "Acceptance Mask 0", "RXB0");
        // The row goes straight into the model, as a reload would put it, not through addRow.
        controller.getModel().add(row);
        // The reload pass must strip the trailing x and mark the row as extended.
        controller.updatePostReloadFilterMaskBufferIDsMap();
        assertEquals("0x123", row.getCanID());
        assertEquals(CANController.IdType.EID, row.getCanIdType());
        // The row's ID is read as hex again when the row is removed.
        controller.removeRow(row);
        // Removal must find the row, now that its ID is hex without the x.
        assertTrue(controller.getModel().getData().isEmpty());
    }

    @Test
    void aSamplePointIsFoundWhateverItsScale() {
        CANBaudRate baudRate = new CANBaudRate();
        // Fills the sample point list for 8 time quanta before the lookups; 5 of 8 is 0.625.
        baudRate.getSamplePoints(8);
        // 5 of 8 TQ: listed as 0.62500.
        int index = baudRate.indexOfSamplePoint(new BigDecimal("0.62500"));
        assertTrue(index >= 0);
        // BigDecimal.equals tells 0.625 and 0.62500 apart, so both the lookup and the check must
        // compare numeric value.
        assertTrue(baudRate.isValidSamplePoint(new BigDecimal("0.625")));
        assertEquals(index, baudRate.indexOfSamplePoint(new BigDecimal("0.625")));
    }
}
