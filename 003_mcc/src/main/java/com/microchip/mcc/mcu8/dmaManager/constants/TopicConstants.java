package com.microchip.mcc.mcu8.dmaManager.constants;

/**
 * The Class TopicConstants.
 */
public final class TopicConstants {

	//topic for getting clock oscillator values 
	public static final String INTERNAL_OSC_FOSC="INTERNAL_OSC/FOSC";
	/**
	 * Topics are slash-separated paths. Publisher and subscriber must use the same string.
	 */
	public static final String INTERNAL_OSC_HFINTOSC="INTERNAL_OSC/HFINTOSC";
	
	public static final String DMA_CHANNEL_DMAMODULEINFO="DMA_CHANNEL/DMAMODULEINFO";
	/**
	 * Extends the DMAMODULEINFO path, so it is a separate topic string.
	 */
	public static final String DMA_CHANNEL_DMAMODULEINFO_MANAGER="DMA_CHANNEL/DMAMODULEINFO/MANAGER";
	
	private TopicConstants() {
		// NOP
	}

}
