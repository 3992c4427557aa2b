/*
 * Finds the CAN clock frequency for K83 devices as a string, using the KeyHelper. getFCAN follows
 * CIOCON's CLKSEL setting. The system clock option returns the clock frequency key. The FEXTOSC
 * option picks between two external frequency keys, based on the C_NOSC key value.
 * getBaseClockFrequency uses only the clock frequency and the NOSC value from SystemKeys, which
 * are passed to CANCalculations.
 */
package com.microchip.mcc.mcu8.modules.can.diversities.clock;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.can.helpers.CANCalculations;
import com.microchip.mcc.mcu8.modules.can.helpers.CANParams;
import com.microchip.mcc.mcu8.modules.can.helpers.SystemKeys;

import static com.microchip.mcc.mcu8.modules.can.constants.KeyConstants.C_CAN_EXT_CLOCK_FREQ;
import static com.microchip.mcc.mcu8.modules.can.constants.KeyConstants.C_CLOCK_FREQ;
import static com.microchip.mcc.mcu8.modules.can.constants.KeyConstants.C_EXT_OSC_FREQ;
import static com.microchip.mcc.mcu8.modules.can.constants.KeyConstants.C_NOSC;
import static com.microchip.mcc.mcu8.modules.can.constants.KeyConstants.R_CIOCON;
import static com.microchip.mcc.mcu8.modules.can.constants.KeyConstants.S_CIOCON_CLKSEL;
import static com.microchip.mcc.mcu8.modules.can.constants.StringConstants.K83_CLKSEL_USE_FEXTOSC;
import static com.microchip.mcc.mcu8.modules.can.constants.StringConstants.K83_CLKSEL_USE_SYSTEM_CLOCK;

public class ClockK83 implements ICANClock {

    private final KeyHelper kh;

    private final CANCalculations calc = new CANCalculations();

    public ClockK83(KeyHelper kh) {
        this.kh = kh;
    }

    @Override
    public String getFCAN() {
        // This empty string is returned when CLKSEL matches neither K83 option text.
        String result = "";
        String clksel = kh.sKeyValueFromTs(R_CIOCON, S_CIOCON_CLKSEL);

        if (clksel.equalsIgnoreCase(K83_CLKSEL_USE_SYSTEM_CLOCK)) {
            result = kh.cKeyValueFromTs(C_CLOCK_FREQ);
        } else if (clksel.equalsIgnoreCase(K83_CLKSEL_USE_FEXTOSC)) {
            // This contains check is case-sensitive, so a NOSC value holding "EXT" but not "ext"
            // goes to the else branch. For example, a value containing "ext" reads C_EXT_OSC_FREQ,
            // and any other value reads C_CAN_EXT_CLOCK_FREQ.
            if (kh.cKeyValueFromTs(C_NOSC).contains("ext")) {
                result = kh.cKeyValueFromTs(C_EXT_OSC_FREQ);
            } else {
                result = kh.cKeyValueFromTs(C_CAN_EXT_CLOCK_FREQ);
            }
        }

        return result;
    }


    @Override
    public String getBaseClockFrequency() {
        CANParams params = new CANParams();

        params.setFosc(kh.cKeyValueFromTs(C_CLOCK_FREQ));
        // This NOSC comes from SystemKeys, not from the C_NOSC key that getFCAN reads.
        params.setNosc(SystemKeys.getNOSC());

        // If no value is calculated, the clock frequency key value is returned instead.
        return calc.getK83BaseClockFrequency(params).orElse(params.getFosc());
    }
}
