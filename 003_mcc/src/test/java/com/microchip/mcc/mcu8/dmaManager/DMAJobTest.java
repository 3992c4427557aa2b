/*
 * Drives the DMA Manager of a PIC18F47K42 through Host. An enabled channel must show as selected
 * in the manager's JSON table and get its own driver, initializer call and interrupt routine.
 * Source, destination and sizes written into its table row must reach dma1.c, and a removed
 * destination module must drop out of it. setDma1Row edits the table as the screen does: it parses
 * the table value, changes cells of the DMA1 row, and writes the whole table back as one setting.
 */
package com.microchip.mcc.mcu8.dmaManager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DMAJobTest {

    @Test
    void anEnabledChannelIsSelectedInTheTableAndGetsItsDriver(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule dma = host.add("DMA Manager");
        IModule dma1 = host.find("DMA1");
        // With only the enable setting made, the expected DMA1CON0 value is 0x80, its top bit
        // alone.
        host.set(dma1, "DMACON0.EN=enabled");
        host.set(dma1, "DMASCNTI.enable=enabled");
        Map<String, String> files = host.generate(out);

        // The table is read back as its JSON text, and the DMA1 cell must carry value "true".
        assertTrue(host.value(dma, "dmaTable").contains("\"text\":\"DMA1\",\"value\":\"true\""));
        String c = files.get("mcc_generated_files/dma1.c");
        assertTrue(c.contains("DMA1CON0 = 0x80;"));
        assertTrue(c.contains("PIE2bits.DMA1SCNTIE = 1;"));
        // DMA2 was never enabled, so no driver file is generated for it.
        assertFalse(files.containsKey("mcc_generated_files/dma2.c"));
        assertTrue(files.get("mcc_generated_files/mcc.c").contains("DMA1_Initialize();"));
        assertTrue(files.get("mcc_generated_files/interrupt_manager.c").contains("DMA1_DMASCNTI_ISR();"));
    }

    @Test
    void theTableRowGivesTheChannelItsSourceDestinationAndSizes(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        host.add("UART1");
        IModule dma = host.add("DMA Manager");
        setDma1Row(host, dma, Map.of("Src Module", "UART1", "Src Region", "SFR", "Src SFR", "U1RXB", "Dst VarName", "rxBuffer",
                "Dst VarSize", "16", "Dst Message Size", "16"));
        String c = host.generate(out).get("mcc_generated_files/dma1.c");
        assertTrue(c.contains("uint8_t rxBuffer[16];"), c);
        // The source is the address of the receive register, while the destination is the array
        // name itself.
        assertTrue(c.contains("DMA1SSA = (uint24_t)&U1RXB;") && c.contains("DMA1DSA = (uint16_t)rxBuffer;"), c);
        // The source size is one register location. The destination size is the 16 entries given
        // as message size.
        assertTrue(c.contains("DMA1SSZ = 1;") && c.contains("DMA1DSZ = 16;"), c);
    }

    @Test
    void aRemovedDestinationModuleIsNoLongerTheChannelsDestination(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        host.add("UART1");
        IModule dma = host.add("DMA Manager");
        setDma1Row(host, dma, Map.of("Dst Module", "UART1", "Dst Region", "SFR", "Dst SFR", "U1TXB"));
        // The module is removed through the project's module service, after the row has already
        // named it as destination.
        host.getProject().getModuleService().unloadModule(host.find("UART1"));
        String c = host.generate(out).get("mcc_generated_files/dma1.c");
        assertFalse(c.contains("DMA1DSA = (uint16_t)&U1"), c);
    }

    /** Enables DMA1 and writes the given cells into its row of the table, as the screen does. */
    private static void setDma1Row(Host host, IModule dma, Map<String, String> cells) throws Exception {
        host.set(host.find("DMA1"), "DMACON0.EN=enabled");
        // The table is stored as a JSON string with its rows under "dataArray".
        JSONObject table = (JSONObject) new JSONParser().parse(host.value(dma, "dmaTable"));
        for (Object row : (JSONArray) table.get("dataArray")) {
            // The row is found by the text of its "DMA Channels" cell.
            if ("DMA1".equals(cell(row, "DMA Channels").get("text"))) {
                // Only the "value" entry of each named cell is replaced. A column name missing
                // from the row makes cell fail with a NullPointerException.
                cells.forEach((column, value) -> cell(row, column).put("value", value));
            }
        }
        // The whole edited table is written back as one setting string.
        host.set(dma, "dmaTable=" + table.toJSONString());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cell(Object row, String column) {
        // Each cell is a map whose "data" map holds its "text" and "value". The casts are
        // unchecked because json-simple objects are raw maps.
        return (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) row).get(column)).get("data");
    }
}
