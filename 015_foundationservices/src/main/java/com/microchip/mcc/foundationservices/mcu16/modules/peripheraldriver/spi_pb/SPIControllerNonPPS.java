/*
 * Extends the SPI controller with one enable/disable token per SPI pin name, each bound to the pin
 * manager through an EnablePinMapper. createCustomKeys builds the tokens after the base class
 * resolves the pin names, then changes all four defaults from disabled to enabled. On every load
 * and reload, the mappers in inputPinMappers and outputPinMappers are handed to the pin service
 * before the base lifecycle runs.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_pb;

import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.HashMap;
import java.util.Map;

public class SPIControllerNonPPS extends SPIController {
	/**
	 * Filled in createCustomKeys: the SDI input mapper here, and the SCK and SDO output mappers
	 * below, each keyed by its token.
	 */
	protected final Map<ITokenKey, IPinMapper> inputPinMappers = new HashMap<ITokenKey, IPinMapper>();
	protected final Map<ITokenKey, IPinMapper> outputPinMappers = new HashMap<ITokenKey, IPinMapper>();

	protected CustomKey sckKey;
	protected CustomKey sdiKey;
	protected CustomKey sdoKey;
	protected CustomKey ssKey;

	protected EnablePinMapper sckOutMapper;
	protected EnablePinMapper sckInMapper;
	protected EnablePinMapper ssOutMapper;
	protected EnablePinMapper ssInMapper;
	
	@Override
	protected void reload() {
		IPinService pinManager = (IPinService)ServiceFactory.getPinManagerService().get();
		// Mappers are registered on reload as well as on load; if createCustomKeys has not filled
		// the maps, nothing is added.
		for (IPinMapper mapper : inputPinMappers.values()) {
			pinManager.addDigitalInputPinMapper(mapper);
		}
		for (IPinMapper mapper : outputPinMappers.values()) {
			pinManager.addDigitalOutputPinMapper(mapper);
		}
		super.reload();
	}

	@Override
	protected void load() {
		IPinService pinManager = (IPinService)ServiceFactory.getPinManagerService().get();
		for (IPinMapper mapper : inputPinMappers.values()) {
			pinManager.addDigitalInputPinMapper(mapper);
		}
		for (IPinMapper mapper : outputPinMappers.values()) {
			pinManager.addDigitalOutputPinMapper(mapper);
		}
		super.load();
	}

	@Override
	protected void createCustomKeys() {
		// Must come first: the base method sets the pin name fields used below as token names.
		super.createCustomKeys();

		// The SCK input and output mappers share sckKey, and the SS pair shares ssKey, so one
		// token governs each pair.
		sckKey = tokenKeys.addCustomKey(spiSCKOutPinName, "disabled");
		sckOutMapper = new EnablePinMapper(sckKey, spiSCKOutPinName);
		outputPinMappers.put(sckKey, sckOutMapper);
		sckInMapper = new EnablePinMapper(sckKey, spiSCKInPinName);

		sdiKey = tokenKeys.addCustomKey(spiSDIPinName, "disabled");
		IPinMapper mapper = new EnablePinMapper(sdiKey, spiSDIPinName);
		inputPinMappers.put(sdiKey, mapper);

		sdoKey = tokenKeys.addCustomKey(spiSDOPinName, "disabled");
		mapper = new EnablePinMapper(sdoKey, spiSDOPinName);
		outputPinMappers.put(sdoKey, mapper);

		ssKey = tokenKeys.addCustomKey(spiSSOutPinName, "disabled");
		ssOutMapper = new EnablePinMapper(ssKey, spiSSOutPinName);
		ssInMapper = new EnablePinMapper(ssKey, spiSSInPinName);

		// Replaces the "disabled" defaults given at creation with "enabled" for all four tokens.
		Map<ITokenKey, String> reInit = new HashMap<ITokenKey, String>();
		reInit.put(sckKey, "enabled");
		reInit.put(sdiKey, "enabled");
		reInit.put(sdoKey, "enabled");
		reInit.put(ssKey, "enabled");

		tokenKeys.overrideDefaults(reInit);
	}

}
