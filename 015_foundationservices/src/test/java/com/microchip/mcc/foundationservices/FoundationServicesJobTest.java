/*
 * Runs modules through Host on named devices and checks the generated files or screen widgets they
 * produce. JUnit splits each CsvSource row on ';' into the method's parameters. moduleJob is the
 * common path of open, add, set, generate and assert, and decimalCommaLocaleJob reuses it under a
 * German locale. The screen, configuration and sorted-table tests build the module's JavaFX view,
 * place it in a Scene and apply CSS before looking up controls by id.
 */
package com.microchip.mcc.foundationservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * One job a module: added on a device it fits (loading the peripheral or driver it sits on), a
 * setting changed (of the module, or "OTHER:KEY" of the module it loaded), and the generated file
 * shows the setting's effect.
 */
class FoundationServicesJobTest {

    /**
     * Each row is: device; module; one setting; generated file path; expected substring. The ';'
     * delimiter lets a field hold commas, and JUnit trims the spaces around each unquoted field.
     * In the two 0.1 rows the expected divider 0x1FFF is 8191, the largest 13-bit value. It is
     * written eight hex digits wide in spi2_driver.c and four in spi3_driver.c.
     */
    @ParameterizedTest(name = "{1} on {0}")
    @CsvSource(delimiter = ';', value = {
        // 16-bit peripheral drivers
        "PIC24FJ256GA705; ADC1; SSRC=TMR3; mcc_generated_files/adc1.c; SSRC TMR3",
        "PIC24FJ256GA705; I2C1; I2CADD=0x55; mcc_generated_files/i2c1_driver.c; I2C1ADD = 0x55",
        "PIC24FJ256GA705; SPI1; SpiClockFrequency=500; mcc_generated_files/spi1_types.h; 500 kHz requested",
        "PIC24FJ256GA705; SPI2; SpiClockFrequency=500; mcc_generated_files/spi2_driver.c; 0x00000007",
        "PIC24FJ256GA705; SPI3; SpiClockFrequency=1000; mcc_generated_files/spi3_types.h; 1000 kHz requested",
        // a clock too slow for the 13-bit baud divider gets the largest divider
        "PIC24FJ256GA705; SPI2; SpiClockFrequency=0.1; mcc_generated_files/spi2_driver.c; 0x00001FFF",
        "PIC24FJ256GA705; SPI3; SpiClockFrequency=0.1; mcc_generated_files/spi3_driver.c; 0x1FFF",
        "PIC24FJ256GA705; UART1; BaudRate=9600; mcc_generated_files/uart1.c; U1BRG = 103",
        "PIC24FJ256GA705; UART2; AllInterrupts=enabled; mcc_generated_files/uart2.c; UART2_Receive_ISR",
        // software drivers on the 16-bit device: the setting goes to the peripheral they loaded
        "PIC24FJ256GA705; 16 Bit I2CMASTER; I2C1:BaudRate=400000; mcc_generated_files/i2c1_driver.c; I2C1BRG = 9",
        "PIC24FJ256GA705; I2CSIMPLE; useCaseComboBoxSettings=Communication with EEPROM 24LC256; mcc_generated_files/examples/i2c_simple_example.c; i2c_writeNBytes(EEPROM_ADDRESS",
        "PIC24FJ256GA705; HD44780; I2C1:BaudRate=100000; mcc_generated_files/drivers/LCD Drivers/lcdm_hd44780.c; i2c_writeNBytes(LCD_ADDRESS",
        "PIC24FJ256GA705; GENERICLCD; I2C1:BaudRate=100000; mcc_generated_files/drivers/generic_lcd.c; HD44780_putstr(s)",
        "PIC24FJ256GA705; I2CEEPROM; I2C1:BaudRate=100000; mcc_generated_files/I2CEEPROMDrivers/I2CEEPROM_app.c; i2c_masterRead()",
        "PIC24FJ256GA705; GENERICEEPROM; I2C1:BaudRate=100000; mcc_generated_files/drivers/generic_eeprom.c; I2CEEPROM_ReadByte(address)",
        "PIC24FJ256GA705; SPIEEPROM; comboSettings=MSSP1; mcc_generated_files/SPIEEPROMDrivers/SPIEEPROM_app.c; EEPROM_WREN",
        "PIC24FJ256GA705; GENERICI2C; I2C1:BaudRate=100000; mcc_generated_files/drivers/generic_i2c.c; i2c1_driver_TXData(data)",
        "PIC24FJ256GA705; DELAY; usecaseComboSettings=Delay between two instructions; mcc_generated_files/examples/DELAY_example.c; DELAY_milliseconds(500)",
        // software drivers on 8-bit devices, over the mcu8 peripherals
        "PIC18F47K42; TIMEOUTDRIVER; usecaseComboSettings=Scheduled Timer - One-Shot Mode; mcc_generated_files/examples/timeout_example.c; one-shot",
        "PIC18F47K42; RTCOUNTER; usecaseComboSettings=Scheduled Timer - Periodic Mode; mcc_generated_files/examples/rtcounter_example.c; return 1000",
        "PIC18F47K42; GENERICTIMER; GENERICTIMER_GENERICTIMER/genericTMRInterfaceV1=TMR0-x; mcc_generated_files/drivers/generic_tmr.c; TMR_Start",
        "PIC16F1939; SPIEEPROM; comboSettings=MSSP; mcc_generated_files/SPIEEPROMDrivers/SPIEEPROM_app.c; SPI_ExchangeByte(EEPROM_WREN)",
        "PIC16F1769; SWUART; baudRate=19200; mcc_generated_files/swuart_internal.h; SWUART_BAUD 19200",
    })
    void moduleJob(String device, String module, String setting, String file, String expected, @TempDir Path out)
            throws Exception {
        // A fresh Host per row, so no setting carries over from another row.
        Host host = Host.open(device);
        IModule added = host.add(module);
        // For example, "I2C1:BaudRate=400000" on 16 Bit I2CMASTER is expected to land as I2C1BRG =
        // 9 in i2c1_driver.c.
        host.set(added, setting);
        // generate writes into the temporary directory and returns the files keyed by relative
        // paths with forward slashes, the form the row's file column uses.
        Map<String, String> files = host.generate(out);
        // Checking presence first makes a missing file fail with the list of generated paths
        // instead of a NullPointerException on the next line.
        assertNotNull(files.get(file), file + " of " + files.keySet());
        // On failure the whole file text is shown as the message.
        assertTrue(files.get(file).contains(expected), files.get(file));
    }

    /** In a locale with a decimal comma, the baud rate worked out from the baud register keeps its point. */
    @ParameterizedTest(name = "{1} on {0}")
    @CsvSource(delimiter = ';', value = {
        "PIC24FJ256GA705; I2C1; I2CBRG=100; mcc_generated_files/i2c1_driver.h; I2C bus at 39447.732 Hz",
        "PIC24FJ256GA705; UART1; BRG=100; mcc_generated_files/uart1.c; BaudRate = 9900.99",
        "PIC24FJ256GA705; UART2; BRG=100; mcc_generated_files/uart2.c; BaudRate = 19801.98",
    })
    void decimalCommaLocaleJob(String device, String module, String setting, String file, String expected, @TempDir Path out)
            throws Exception {
        // The current default is saved so it can be put back afterwards.
        Locale locale = Locale.getDefault();
        // The German locale formats decimals with a comma, so a number formatted through the
        // default locale would read 9900,99 instead of the expected 9900.99.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Called as a plain method, so these rows take exactly moduleJob's steps, with the
            // temporary directory passed on.
            moduleJob(device, module, setting, file, expected, out);
        } finally {
            // Restored in finally so a failing assertion does not leave later tests in the same
            // JVM running under the comma locale.
            Locale.setDefault(locale);
        }
    }

    /** The module's screen opens on its settings: a widget shows the setting's effect. */
    @ParameterizedTest(name = "{1} screen on {0}")
    @CsvSource(delimiter = ';', value = {
        "PIC24FJ256GA705; I2C1; A10M=10 Bit; maxSlaveAddLimit; 0x3FF",
        "PIC18F47K42; DELAY; usecaseComboSettings=Delay between two instructions; usecaseComboSettings; Delay between two instructions",
        "PIC18F47K42; TIMEOUTDRIVER; usecaseComboSettings=Stopwatch mode; usecaseDescText; Create a timer that counts timer ticks for the duration of an event.",
        "PIC16F1769; SWUART; baudRate=19200; requiredPeriod; 52.08 us",
    })
    void screenJob(String device, String module, String setting, String id, String expected) throws Exception {
        Host host = Host.open(device);
        IModule added = host.add(module);
        host.set(added, setting);
        // The viewer's root node is cast to Parent so that lookup searches its descendants rather
        // than only the node itself.
        Parent screen = (Parent) added.getViewer().getRootNode();
        // Placing the root in a Scene and applying CSS makes the controls build their skins before
        // the lookup, so widgets created inside a skin can be found.
        new Scene(screen).getRoot().applyCss();
        // The id column names the widget; the '#' turns it into a CSS id selector, and lookup
        // returns the first match.
        Node node = screen.lookup("#" + id);
        // A ComboBox is compared by its selected value, every other widget as Labeled by its text.
        // For SWUART at 19200 the expected text is "52.08 us", which is 1/19200 of a second
        // rounded to two decimals.
        assertEquals(expected, node instanceof ComboBox ? ((ComboBox<?>) node).getValue() : ((Labeled) node).getText());
    }

    /**
     * The aggregators take named configurations (the screen's Add button): each one opens the
     * peripheral it selected with that configuration.
     */
    @ParameterizedTest(name = "{1} on {0}")
    @CsvSource(delimiter = ';', value = {
        "PIC24FJ256GA705; SPIMASTER; SPI1:SpiClockFrequency=250; mcc_generated_files/drivers/spi_master.c; return spi1_open(MASTER0_CONFIG)",
        "PIC24FJ256GA705; SPISLAVE; SPI1:SpiClockFrequency=250; mcc_generated_files/spi_slave.c; return spi1_open(SLAVE0_CONFIG)",
        "PIC24FJ256GA705; UART; UART1:BaudRate=19200; mcc_generated_files/drivers/uart.c; UART1_Write",
    })
    void configurationJob(String device, String module, String setting, String file, String expected, @TempDir Path out)
            throws Exception {
        Host host = Host.open(device);
        IModule added = host.add(module);
        // The screen must exist and be styled before its Add button can be looked up and fired.
        Parent screen = (Parent) added.getViewer().getRootNode();
        new Scene(screen).getRoot().applyCss();
        ((Button) screen.lookup("#addButton")).fire();
        // The setting comes only after the Add button created a configuration, and through the
        // OTHER:KEY form it reaches the peripheral the aggregator loaded.
        host.set(added, setting);
        Map<String, String> files = host.generate(out);
        // The expected text names the first configuration added, MASTER0_CONFIG or SLAVE0_CONFIG
        // for the SPI aggregators.
        assertTrue(files.get(file).contains(expected), files.get(file));
    }

    /**
     * Two configurations in the table, which the user sorts by name (MASTER1 comes first): a choice
     * in the first row's box goes to MASTER1, the configuration that row shows.
     */
    @ParameterizedTest(name = "{0} {1} in the first row")
    @CsvSource(delimiter = ';', value = {
        "modeColumn; MODE3; mcc_generated_files/spi1_driver.c; { 0x0062, 0x0000, 0x0000, 0 }, /* MASTER1_CONFIG */",
        "peripheralColumn; SPI2; mcc_generated_files/drivers/spi_master.c; return spi2_open(MASTER1_CONFIG)",
    })
    void sortedTableJob(String column, String choice, String file, String expected, @TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        IModule added = host.add("SPIMASTER");
        Parent screen = (Parent) added.getViewer().getRootNode();
        // A 1200 by 800 scene gives the table room, since a TableView creates cells only for rows
        // it can show.
        new Scene(screen, 1200, 800).getRoot().applyCss();
        ((Button) screen.lookup("#addButton")).fire();
        ((Button) screen.lookup("#addButton")).fire();
        // Layout after the two adds makes the table build its rows before the sort is set.
        screen.layout();
        TableView<?> table = (TableView<?>) screen.lookup("#spiConfigurationTable");
        // Column 0 is taken as the name column. Setting it descending and adding it to the sort
        // order moves MASTER1 to row 0.
        TableColumn nameColumn = table.getColumns().get(0);
        nameColumn.setSortType(TableColumn.SortType.DESCENDING);
        ((TableView) table).getSortOrder().add(nameColumn);
        // A second layout refreshes the cells so that index 0 now holds the sorted first row.
        screen.layout();
        // Every table cell is scanned. Only the one at row index 0 whose column id equals the
        // row's column value is changed.
        for (Node node : screen.lookupAll(".table-cell")) {
            TableCell<?, ?> cell = (TableCell<?, ?>) node;
            if (cell.getIndex() == 0 && column.equals(cell.getTableColumn().getId())) {
                // The editing widget of such a cell is its graphic, a ComboBox.
                ComboBox<?> box = (ComboBox<?>) cell.getGraphic();
                // Items are matched by String.valueOf, so the choice text works whatever the item
                // type. The index found is selected through the selection model, as a user pick
                // would be.
                box.getSelectionModel().select(box.getItems().stream().map(String::valueOf).toList().indexOf(choice));
            }
        }
        // Generation runs after the choice, so the expected text shows it applied to
        // MASTER1_CONFIG, the configuration in the first sorted row.
        Map<String, String> files = host.generate(out);
        assertTrue(files.get(file).contains(expected), files.get(file));
    }

    /** The selectors write no file: each picks a peripheral that publishes its topic (the first by name). */
    @ParameterizedTest(name = "{1} on {0}")
    @CsvSource(delimiter = ';', value = {
        "PIC18F47K42; TMRSelector; TMRSelector_TIMER2/TMR2Functions; TMR2; true",
        "PIC18F47K42; PWMSelector; PWMSelector_PWM/interface; PWM5; true",
        "PIC24FJ256GA705; UARTSelector; UARTSelector_EUSART/interfaceV2; UART1; false",
    })
    void selectorJob(String device, String module, String key, String peripheral, boolean loads) throws Exception {
        Host host = Host.open(device);
        IModule selector = host.add(module);
        // The selector's key is expected to hold a value that starts with the peripheral name and
        // a dash, for example TMR2- for the timer selector.
        assertTrue(host.value(selector, key).startsWith(peripheral + "-"), host.value(selector, key));
        // Whether the picked peripheral got loaded is checked against the row: the UART selector
        // on the 16-bit device is expected to pick UART1 without loading it.
        assertEquals(loads, host.getProject().getModuleService().isModuleLoaded(peripheral));
    }

    /** A software buffer size that is no number is reported as out of range. */
    @ParameterizedTest(name = "{1} on {0}")
    @CsvSource(delimiter = ';', value = {
        "PIC24FJ256GA705; UART1",
        "PIC24FJ256GA705; UART2",
    })
    void bufferSizeAlertJob(String device, String module) throws Exception {
        Host host = Host.open(device);
        IModule uart = host.add(module);
        // "abc" is no number, so the host is expected to raise an alert for it.
        host.set(uart, "SWTXBufferSize=abc");
        // Any alert whose text contains "abc is out of range" passes, and the full alert list is
        // the failure message.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("abc is out of range")), host.alerts().toString());
    }
}
