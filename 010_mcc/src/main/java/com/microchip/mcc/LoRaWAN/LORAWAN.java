/*
 * Registers the LoRaWAN library as a module in the LoRa group and the Libraries/LoRa category,
 * pointing the host to LORAWANController and LORAWANViewer. supports picks a check by device
 * family. 8-bit parts also need a MEMORY module that reports at least 32 KB of flash. Every
 * accepted family needs at least one timer module and one SPI-capable module, and families not
 * listed are rejected.
 */
package com.microchip.mcc.LoRaWAN;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

import java.util.ArrayList;

@MCCIconPath(resourcePath = "lorawan.png")
public class LORAWAN extends AModule {


	/**
	 * Constructor for the LORAWAN module
	 */
	public LORAWAN() {

		this.group = "LoRa";

		controllerClass = LORAWANController.class;

		viewerClass = LORAWANViewer.class;
	}

	/**
	 * Returns the location where the module appears in the Components Library.
	 */
	@Override
	public String getDefaultCategory() {
		return "Libraries/LoRa";
	}

	/**
	 * Returns the name which is displayed in the Components Library beneath the
	 * module's icon.
	 */
	@Override
	public String getName() {
		return "LORAWAN";
	}

	@Override
	public boolean supports(DeviceDescription dd) {
		boolean deviceIsSupported = false;

		if (dd.isPIC10() || dd.isPIC12() || dd.isPIC16() || dd.isPIC18()) {
			deviceIsSupported = supports8BitDevice(dd);
		} else if (dd.isPIC24() || dd.isPIC24EP() || dd.isDsPIC30() || dd.isDsPIC33()) {
			deviceIsSupported = supports16BitDevice(dd);
		} else if (dd.isPIC32MM() || dd.isPIC32MX() || dd.isPIC32MZ()) {
			deviceIsSupported = supports32BitDevice(dd);
		}

		return deviceIsSupported;
	}
		/**
		 * A device without a MEMORY module is rejected, while one that has it but lacks an
		 * END_FLASH property passes the flash check.
		 */
		private boolean supports8BitDevice(DeviceDescription dd) {
			ArrayList<PeripheralModuleDescription> timers = new ArrayList<>();
			ArrayList<String> spis = new ArrayList<>();
			PeripheralModuleDescription pd = dd.getModule("MEMORY");
			if (pd == null) {
				return false;
			}
			for (Property p : pd.getProperties()) {
				String name = p.getName();

				if (name.equals("END_FLASH")) {
					String value = p.getValue();
					// Integer.decode accepts hex, so "0x8000" gives 32768 and passes, while
					// "0x7FFF" gives 32767 and rejects the device.
					int memSize = Integer.decode(value);
					if (memSize < 32768)
						return false;
				}
			}

			// Modules whose names start with TMR count as timers, and those starting with MSSP or
			// SPI count as serial ports; only whether each list ends up non-empty matters.
			for (PeripheralModuleDescription module : dd.getModuleDescriptions()) {
				if (module.getName().startsWith("TMR")) {
					timers.add(module);
				}

				if (module.getName().startsWith("MSSP") || module.getName().startsWith("SPI")) {
					spis.add(module.getName());
				}
			}

			return timers.size() > 0 && spis.size() > 0;
		}

		/**
		 * Same timer and SPI test as for 8-bit parts, without the flash-size check.
		 */
		private boolean supports16BitDevice(DeviceDescription dd) {
			ArrayList<PeripheralModuleDescription> timers = new ArrayList<>();
			ArrayList<String> spis = new ArrayList<>();
			for (PeripheralModuleDescription module : dd.getModuleDescriptions()) {
				if (module.getName().startsWith("TMR")) {
					timers.add(module);
				}

				if (module.getName().startsWith("MSSP") || module.getName().startsWith("SPI")) {
					spis.add(module.getName());
				}
			}

			return timers.size() > 0 && spis.size() > 0;
		}

		/**
		 * Identical in effect to the 16-bit test.
		 */
		private boolean supports32BitDevice(DeviceDescription dd) {
			ArrayList<PeripheralModuleDescription> timers = new ArrayList<>();
			ArrayList<String> spis = new ArrayList<>();
			for (PeripheralModuleDescription module : dd.getModuleDescriptions()) {
				if (module.getName().startsWith("TMR")) {
					timers.add(module);
			}

				if (module.getName().startsWith("MSSP") || module.getName().startsWith("SPI")) {
					spis.add(module.getName());
				}
			}

			return timers.size() > 0 && spis.size() > 0;
	}
	/**
	 * @return The support level for this component.
	 */
	@Override
	public int getSupportLevel() {
		return 10;
	}
}
