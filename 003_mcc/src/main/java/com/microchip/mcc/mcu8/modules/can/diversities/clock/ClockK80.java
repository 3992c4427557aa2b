/*
 * Finds the CAN clock frequency for K80 devices as a string, reading settings through the shared
 * KeyHelper. getFCAN reads CIOCON's CLKSEL setting. For the PLL option it returns the clock
 * frequency key; for the oscillator option it calls getBaseClockFrequency. That method fills
 * CANParams with the clock frequency and with FOSC, SCS, PLLCFG and PLLEN taken from SystemKeys,
 * then passes them to CANCalculations.
 */
package com.microchip.mcc.mcu8.modules.can.diversities.clock;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.can.helpers.CANCalculations;
import com.microchip.mcc.mcu8.modules.can.helpers.CANParams;
import com.microchip.mcc.mcu8.modules.can.helpers.SystemKeys;

import static com.microchip.mcc.mcu8.modules.can.constants.KeyConstants.C_CLOCK_FREQ;
import static com.microchip.mcc.mcu8.modules.can.constants.KeyConstants.R_CIOCON;
import static com.microchip.mcc.mcu8.modules.can.constants.KeyConstants.S_CIOCON_CLKSEL;
import static com.microchip.mcc.mcu8.modules.can.constants.StringConstants.K80_CLKSEL_USE_OSCILLATOR;
import static com.microchip.mcc.mcu8.modules.can.constants.StringConstants.K80_CLKSEL_USE_PLL;

public class ClockK80 implements ICANClock {
    private final KeyHelper kh;

    private final CANCalculations calc = new CANCalculations();

    public ClockK80(KeyHelper kh) {
        this.kh = kh;
    }

    @Override
    public String getFCAN() {
        // This empty string is the result when CLKSEL matches neither K80 option text.
        String result = "";
        String clksel = kh.sKeyValueFromTs(R_CIOCON, S_CIOCON_CLKSEL);

        if (clksel.equalsIgnoreCase(K80_CLKSEL_USE_PLL)) {
            result = kh.cKeyValueFromTs(C_CLOCK_FREQ);
        } else if (clksel.equalsIgnoreCase(K80_CLKSEL_USE_OSCILLATOR)) {
            result = getBaseClockFrequency();
        }

        return result;
    }


    @Override
    public String getBaseClockFrequency() {
        CANParams params = new CANParams();

        params.setFosc(kh.cKeyValueFromTs(C_CLOCK_FREQ));
        params.setPrimaryOscillator(SystemKeys.getFOSC());
        params.setSystemClockSelect(SystemKeys.getSCS());
        params.setHardwarePLL(SystemKeys.getPLLCFG());
        params.setSoftwarePLL(SystemKeys.getPLLEN());

        // If the calculation gives an empty Optional, the raw clock frequency key value is
        // returned, so the caller always gets a frequency string.
        return calc.getK80BaseClockFrequency(params).orElse(params.getFosc());
    }

}
