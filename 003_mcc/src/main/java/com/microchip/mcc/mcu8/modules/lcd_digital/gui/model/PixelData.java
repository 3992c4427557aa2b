package com.microchip.mcc.mcu8.modules.lcd_digital.gui.model;

/**
 * Plain holder of a pixel's segment, common and name strings; nothing is validated and each field
 * is null until set.
 */
public class PixelData {
	/**
	 * @return the com
	 */
	public String getCom() {
		return com;
	}
	/**
	 * @param com the com to set
	 */
	public void setCom(String com) {
		this.com = com;
	}
	/**
	 * @return the seg
	 */
	public String getSeg() {
		return seg;
	}
	/**
	 * @param seg the seg to set
	 */
	public void setSeg(String seg) {
		this.seg = seg;
	}
	/**
	 * @return the pixelName
	 */
	public String getPixelName() {
		return pixelName;
	}
	/**
	 * @param pixelName the pixelName to set
	 */
	public void setPixelName(String pixelName) {
		this.pixelName = pixelName;
	}
	private String com;
	private String seg;
	private String pixelName;
}
