/*
 * Holds a KeyHelper supplied through its setter, and nothing else.
 */
package com.microchip.mcc.mcu8.dmaManager.helper;

import com.microchip.mcc.mcu8.common.KeyHelper;

public class DMACalculations {

	private KeyHelper kh;
 
	public void setKeyHelper(KeyHelper kh) {
		this.kh = kh;
	}
}
