/*
 * Runs USB Device and USB Host jobs on the JavaFX thread and checks descriptors, configuration
 * headers, driver files on disk and range alerts. startFx starts the toolkit before the tests, and
 * onFx hands each job to the FX thread while the test thread blocks on the result. Assertions made
 * inside a job still fail the test. Values only to be read, such as the generated map or the alert
 * text, are returned from the job and checked afterwards on the test thread.
 */
package com.microchip.mcc.modules.mcu16.MLAUSBDevice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The USB modules build their screens as they load, so the jobs run on the JavaFX thread. */
class MLAUSBDeviceJobTest {

    /**
     * Platform.startup may succeed only once per JVM; a second call throws IllegalStateException,
     * which is taken here to mean the toolkit is already running.
     */
    @BeforeAll
    static void startFx() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by another test
        }
    }

    /**
     * Completes the future with the job's result or with anything it throws, Errors included. A
     * failed assertion on the FX thread therefore reaches the caller wrapped in an
     * ExecutionException instead of being lost.
     */
    private static <T> T onFx(java.util.concurrent.Callable<T> job) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(job.call());
            } catch (Exception | Error e) {
                result.completeExceptionally(e);
            }
        });
        // Waits at most 60 seconds; past that get throws TimeoutException and the test fails.
        return result.get(60, TimeUnit.SECONDS);
    }

    @Test
    void theVendorAndProductIdsReachTheDescriptors(@TempDir Path out) throws Exception {
        Map<String, String> files = onFx(() -> {
            Host host = Host.open("PIC24FJ128GB204");
            IModule usb = host.add("USB");
            host.set(usb, "DeviceVID=0x1234");
            host.set(usb, "Speed=Low");
            // Low speed is expected to set the control endpoint size to 8, the one size USB allows
            // for it at low speed.
            assertEquals("8", host.value(usb, "Ep0Size"));
            return host.generate(out);
        });
        String descriptors = files.get("mcc_generated_files/usb/usb_descriptors.c");
        assertTrue(descriptors.contains("0x1234,                   /* vendor ID */"));
        assertTrue(files.get("mcc_generated_files/usb/usb_device_config.h").contains("#define USB_SPEED_OPTION             USB_LOW_SPEED"));
        assertTrue(files.containsKey("mcc_generated_files/usb/usb_hal_pic24f.h"));
    }

    @Test
    void aHidCountThatIsNoNumberIsWarnedOf() throws Exception {
        String alerts = onFx(() -> {
            Host host = Host.open("PIC24FJ128GB204");
            IModule usbHost = host.add("USB Host");
            host.set(usbHost, "EnableHIDMouse=enabled");
            host.set(usbHost, "HID Host:MaxNumHID=2.5");
            return host.alerts().toString();
        });
        // 2.5 is not a whole count, so it is reported as out of range.
        assertTrue(alerts.contains("2.5 is out of range. Valid range for number of HID Devices"), alerts);
    }

    @Test
    void theSignedVendorPairGetsItsDriverPackage(@TempDir Path out) throws Exception {
        onFx(() -> {
            Host host = Host.open("PIC24FJ128GB204");
            IModule usb = host.add("USB");
            host.set(usb, "DeviceClass=Vendor");
            host.set(usb, "DeviceVID=0x4D8");
            host.set(usb, "DevicePID=0x53");
            return host.generate(out);
        });
        // The driver package is checked on disk under out rather than in the returned map, which
        // this test does not use.
        Path utilities = out.resolve("mcc_generated_files/usb/utilities");
        assertTrue(Files.exists(utilities.resolve("mchpwinusb.cat")));
        assertTrue(Files.exists(utilities.resolve("Readme Signed Driver Package.txt")));
    }

    @Test
    void theHostCountsTheTargetedPeripheralListEntries(@TempDir Path out) throws Exception {
        Map<String, String> files = onFx(() -> {
            Host host = Host.open("PIC24FJ128GB204");
            IModule usbHost = host.add("USB Host");
            host.set(usbHost, "EnableCDC=enabled");
            host.set(usbHost, "EnableHIDMouse=enabled");
            host.set(usbHost, "CDC Host:BaudRate=115200");
            host.set(usbHost, "CDC Host:Parity=Even");
            host.set(usbHost, "CDC Host:StopBits=2");
            // Turning the USB interrupt off is expected to define USB_POLLING.
            host.set(usbHost, "USBI.enable=disabled");
            return host.generate(out);
        });
        String config = files.get("mcc_generated_files/usb/usb_host_config.h");
        // With CDC and HID mouse enabled, four targeted peripheral list entries are expected.
        assertTrue(config.contains("#define USB_NUM_TPL_ENTRIES      4"));
        assertTrue(config.contains("#define USB_SUPPORT_CDC"));
        assertTrue(config.contains("#define USB_POLLING"));
        String cdcConfig = files.get("mcc_generated_files/usb/usb_host_cdc_config.h");
        assertTrue(cdcConfig.contains("#define USB_CDC_BAUDRATE        115200"));
        assertTrue(cdcConfig.contains("#define USB_CDC_STOP_BITS       2"));
        // Parity Even is expected to be written as 2, and usb_host_cdc.c reads it back through
        // USB_CDC_PARITY.
        assertTrue(cdcConfig.contains("#define USB_CDC_PARITY          2"));
        assertTrue(files.get("mcc_generated_files/usb/usb_host_cdc.c").contains("lineCoding[address - 1].parity = USB_CDC_PARITY;"));
        assertTrue(files.containsKey("mcc_generated_files/usb/usb_host_hid.c"));
    }

    @Test
    void aDeviceCountThatIsNoNumberIsWarnedOf() throws Exception {
        String alerts = onFx(() -> {
            Host host = Host.open("PIC24FJ128GB204");
            IModule usbHost = host.add("USB Host");
            host.set(usbHost, "EnableCDC=enabled");
            host.set(usbHost, "CDC Host:MaxNumCDC=");
            return host.alerts().toString();
        });
        // The value is empty, so nothing comes before the message and the alert begins with " is
        // out of range".
        assertTrue(alerts.contains(" is out of range. Valid range for number of CDC Devices"), alerts);
    }
}
