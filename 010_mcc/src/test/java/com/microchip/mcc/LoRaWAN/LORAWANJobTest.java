/*
 * Checks that the LORAWAN module generates the channel plan of the chosen region and class, and
 * that it alerts on channels outside the band or with bad data rates. Channels change either
 * through the controller's LoRaModel tables or through set with an indexed row. The alerts are
 * read after a region is set.
 */
package com.microchip.mcc.LoRaWAN;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LORAWANJobTest {

    @Test
    void theEuropeanRegionGeneratesItsChannelPlan(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule lora = host.add("LORAWAN");

        host.set(lora, "regionCombo=Europe 868");
        host.set(lora, "classCombo=C");
        Map<String, String> files = host.generate(out);

        String eu = files.get("mcc_generated_files/LoRaWAN/lorawan_eu.c");
        assertTrue(eu.contains("{ 868100000UL, 0, 5, 33, true }, /* Channel 0 */"));
        // Only the chosen region's file is generated: three EU channels here, and no North
        // American file.
        assertTrue(eu.contains("const uint8_t ChannelCount = 3;"));
        assertTrue(files.get("mcc_generated_files/LoRaWAN/mcc_lora_config.h").contains("#define DEFAULT_CLASS               CLASS_C"));
        assertFalse(files.containsKey("mcc_generated_files/LoRaWAN/lorawan_na.c"));
    }

    @Test
    void theNorthAmericanPlanHas64UpAnd8DownChannels(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule lora = host.add("LORAWAN");

        host.set(lora, "regionCombo=North America");
        String na = host.generate(out).get("mcc_generated_files/LoRaWAN/lorawan_na.c");

        assertTrue(na.contains("{ 902300000UL, 0, 3, 0, true }, /* Channel 0 */"));
        // Up channels step by 0.2 MHz from 902.3, so channel 63 is 902.3 + 63 × 0.2 = 914.9 MHz.
        assertTrue(na.contains("{ 914900000UL, 0, 3, 0, true }, /* Channel 63 */"));
        assertTrue(na.contains("{ 903000000UL, 4, 4, 0, true }, /* Channel 64 */"));
        // Down channels step by 1.6 MHz from 903.0, so channel 71 is 903.0 + 7 × 1.6 = 914.2 MHz;
        // as the last row it has no comma.
        assertTrue(na.contains("{ 914200000UL, 4, 4, 0, true } /* Channel 71 */"));
        // 64 up channels plus 8 down channels give 72.
        assertTrue(na.contains("const uint8_t ChannelCount = 72;"));
    }

    @Test
    void channelsOutsideTheBandOrDataRatesAreWarnedOf() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule lora = host.add("LORAWAN");
        LoRaModel model = ((LORAWANController) lora.getController()).getModel();

        // 870.5 MHz lies past the 863 - 870 MHz band, and the data-rate pair 6 and 2 is expected
        // to trip the minimum-above-maximum alert. The row goes into the model directly, so the
        // alerts are read only after the region is set.
        model.dataEU868.add(new LORAWANChannelRow("Channel 3", "870.5", true, "6", "2", "0.33"));
        // Index 64 is the first down channel, whose minimum data rate must stay at 4.
        model.dataNA915Up.get(64).setData_rate_min("3");
        host.set(lora, "regionCombo=Europe 868");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Europe 868 Band, Channel 3 frequency must be in range 863 - 870 MHz")));
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Channel 3 minimum data rate cannot be greater than maximum data rate")));
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("make sure that the custom channels comply")));

        host.set(lora, "regionCombo=North America");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("America 915 Band, Channel 64 minimum data rate must be fixed to 4.")));
    }

    @Test
    void aChannelFrequencyGivenLastIsCheckedOnceItReachesTheTable() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule lora = host.add("LORAWAN");
        host.set(lora, "regionCombo=Europe 868");
        // The frequency is set after the region, and the check is still expected to catch it once
        // it is in the table.
        host.set(lora, "dataEU868[1].frequency=871.5");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Europe 868 Band, Channel 1 frequency must be in range 863 - 870 MHz")));
    }
}
