/*
 * Holds the string settings read by CANCalculations; every field stays null until its setter is
 * called, and each getter returns it unchanged.
 */
package com.microchip.mcc.mcu8.modules.can.helpers;

/*
 * Inputs for the base clock frequency calculations in CANCalculations.
 */

public class CANParams
{
	/**
	 * Numeric text parsed by BigDecimal when a PLL divides it; an empty value or "0" makes the K80
	 * calculation return empty.
	 */
	private String fosc;
	private String systemClockSelect;
	private String primaryOscillator;
	private String softwarePLL;
	private String hardwarePLL;
	/**
	 * Read only by the K83 calculation, which lowercases it.
	 */
	private String nosc;

	public String getFosc()
	{
		return fosc;
	}

	public void setFosc(String fosc)
	{
		this.fosc = fosc;
	}

	public String getSystemClockSelect()
	{
		return systemClockSelect;
	}

	public void setSystemClockSelect(String systemClockSelect)
	{
		this.systemClockSelect = systemClockSelect;
	}

	public String getPrimaryOscillator()
	{
		return primaryOscillator;
	}

	public void setPrimaryOscillator(String primaryOscillator)
	{
		this.primaryOscillator = primaryOscillator;
	}

	public String getSoftwarePLL()
	{
		return softwarePLL;
	}

	public void setSoftwarePLL(String softwarePLL)
	{
		this.softwarePLL = softwarePLL;
	}

	public String getHardwarePLL()
	{
		return hardwarePLL;
	}

	public void setHardwarePLL(String hardwarePLL)
	{
		this.hardwarePLL = hardwarePLL;
	}

	public String getNosc()
	{
		return nosc;
	}

	public void setNosc(String nosc)
	{
		this.nosc = nosc;
	}
}
