/*
 * Derives a CAN base clock frequency string from oscillator settings for two device families,
 * quartering the frequency when a PLL drives the clock; a failure reading the inputs gives an
 * empty result.
 */
package com.microchip.mcc.mcu8.modules.can.helpers;

import java.math.BigDecimal;
import java.util.Optional;

public class CANCalculations
{
	public Optional<String> getK80BaseClockFrequency(CANParams params)
	{
		String fosc;
		boolean isSysClockBasedOnPriOsc;
		boolean isPriOscInternal;
		boolean isHwPllEnabled;
		boolean isSwPllEnabled;
		try
		{
			fosc = params.getFosc();
			// A null clock select, oscillator or PLL setting throws inside the try and is reported
			// as empty.
			isSysClockBasedOnPriOsc = params.getSystemClockSelect().equalsIgnoreCase("FOSC");
			isPriOscInternal = params.getPrimaryOscillator().contains("INTIO");
			isHwPllEnabled = params.getHardwarePLL().equalsIgnoreCase("ON");
			isSwPllEnabled = params.getSoftwarePLL().equalsIgnoreCase("enabled");
		}
		catch (Exception ignored)
		{
			return Optional.empty();
		}

		if (fosc.isEmpty() || fosc.equalsIgnoreCase("0"))
			return Optional.empty();

		boolean isClockSourcePLL = false;

		if (isSysClockBasedOnPriOsc)
		{
			// Only an "FOSC" clock select can use a PLL: internal oscillators count just the
			// software PLL, and external ones count either PLL.
			if (isPriOscInternal)
				isClockSourcePLL = isSwPllEnabled;
			else
			{
				isClockSourcePLL =
					isHwPllEnabled || isSwPllEnabled;
			}
		}

		// For example "64000000" becomes "16000000".
		if (isClockSourcePLL)
			fosc = new BigDecimal(fosc).divide(new BigDecimal("4")).toString();

		return Optional.ofNullable(fosc);
	}

	public Optional<String> getK83BaseClockFrequency(CANParams params)
	{
		String fosc;
		String nosc;
		try
		{
			fosc = params.getFosc();
			nosc = params.getNosc().toLowerCase();
		}
		catch (Exception ignored)
		{
			return Optional.empty();
		}

		// Unlike the K80 path, "0" is not rejected here, and an empty frequency is returned
		// unchanged.
		if (!fosc.isEmpty() && nosc.equalsIgnoreCase("EXTOSC   with 4x PLL"))
			fosc = new BigDecimal(fosc).divide(new BigDecimal("4")).toString();

		return Optional.ofNullable(fosc);
	}
}
