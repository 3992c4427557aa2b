/*
 * Runs the CAP1xxx module through a Host opened for a PIC18F47K42. Settings go in as key=value
 * strings, derived keys are read back with value, and generate returns the produced files keyed by
 * relative path.
 */
package com.microchip.turnkeyTouch.cap1xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a display: the controller reaches its screen while it loads. */
class CAP1xxxJobTest {

    @Test
    void aCap1214OnI2CGetsTheFourteenSensorDriverWithItsResetPin(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule cap = host.add("CAP1xxx");
        // Adding the module must also load its I2C submodule, whose register read call appears in
        // the generated driver below.
        assertTrue(host.getProject().getModuleService().getLoadedModules().stream().anyMatch(m -> m.getName().equals("I2CSIMPLE")));

        host.set(cap, "deviceName=CAP1214");
        host.set(cap, "resetPin=RA0");
        host.set(cap, "I2CAddress=0x29");
        Map<String, String> files = host.generate(out);

        // A 14-sensor device generates into cap1x14Drivers with product id 0x5A and the chosen
        // address 0x29. The reset pin RA0 appears as a write of 1 to LATA0.
        String header = files.get("mcc_generated_files/cap1x14Drivers/cap1x14_app.h");
        assertTrue(header.contains("#define CAP1X14_PRODUCT_ID      0x5A"));
        assertTrue(header.contains("#define CAP1X14_I2C_ADDRESS     0x29"));
        String driver = files.get("mcc_generated_files/cap1x14Drivers/cap1x14_app.c");
        assertTrue(driver.contains("LATAbits.LATA0 = 1;"));
        assertTrue(driver.contains("i2c_read1ByteRegister(CAP1X14_I2C_ADDRESS, CAP_SENSOR_STATUS_2)"));
        assertTrue(files.containsKey("mcc_generated_files/cap1x14Drivers/cap1214.h"));
    }

    @Test
    void theDeviceDecidesFamilyLedsAndTheResetAndWakePins(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule cap = host.add("CAP1xxx");

        host.set(cap, "deviceName=CAP1188");
        assertEquals("enabled", host.value(cap, "resetEnable"));
        assertEquals("enabled", host.value(cap, "wakeEnable"));
        assertEquals("true", host.value(cap, "hasLED"));

        // Changing the device name re-derives the dependent keys: here reset, wake and LEDs all
        // turn off. Output then goes to the generic cap1xxxDrivers folder with six sensors and no
        // LED call.
        host.set(cap, "deviceName=CAP1206");
        assertEquals("disabled", host.value(cap, "resetEnable"));
        assertEquals("disabled", host.value(cap, "wakeEnable"));
        assertEquals("false", host.value(cap, "hasLED"));
        assertEquals("CAP12", host.value(cap, "deviceFamily"));
        Map<String, String> files = host.generate(out);
        assertTrue(files.get("mcc_generated_files/cap1xxxDrivers/cap1xxx_app.h").contains("#define CAP1XXX_SENSOR_COUNT    6u"));
        assertTrue(files.containsKey("mcc_generated_files/cap1xxxDrivers/cap12xx.h"));
        assertFalse(files.get("mcc_generated_files/cap1xxxDrivers/cap1xxx_app.c").contains("CAP1xxx_SetLEDs"));
    }
}
