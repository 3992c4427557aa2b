/*
 * Adds, on top of the SPI controller, an enable custom key for each SPI signal (SCK, SDI, SDO,
 * SS), wrapped in enable pin mappers. createCustomKeys builds the keys after the parent has
 * resolved the pin names, and it switches their default from disabled to enabled. load and reload
 * register the collected input and output mappers with the pin service before running the parent's
 * steps.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_upb;

import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.HashMap;
import java.util.Map;

public class SPIControllerNonPPS extends SPIController {

	public SPIControllerNonPPS() {
		super();
	}
	/**
	 * Mappers registered as digital inputs on load and reload, one per enable key; only SDI is
	 * placed here.
	 */
	protected final Map<ITokenKey, IPinMapper> inputPinMappers = new HashMap<ITokenKey, IPinMapper>();

	/**
	 * Output mappers, registered the same way; the SCK output and SDO are placed here.
	 */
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
		// Mappers are registered before super.reload, so they are already in place when the
		// parent's reload and mapReload run.
		IPinService pinManager = ServiceFactory.getPinManagerService().get();
		// Add the pin mapers to the pin manager.
		for (IPinMapper pinMapper : inputPinMappers.values()) {
			pinManager.addDigitalInputPinMapper(pinMapper);
		}
		for (IPinMapper pinMapper : outputPinMappers.values()) {
			pinManager.addDigitalOutputPinMapper(pinMapper);
		}
		super.reload();
	}

	@Override
	protected void load() {
		IPinService pinManager = ServiceFactory.getPinManagerService().get();
		// Add the pin mapers to the pin manager.
		for(IPinMapper mapper : inputPinMappers.values()) {
			pinManager.addDigitalInputPinMapper(mapper);
		}
		for(IPinMapper mapper : outputPinMappers.values()) {
			pinManager.addDigitalOutputPinMapper(mapper);
		}


		super.load();

	}

	
	@Override
	protected void createCustomKeys() {

		// Must run first, because the keys below are named after the pin names the parent resolves
		// in its createCustomKeys.
		super.createCustomKeys();
				 
	     // Each key is created as disabled; the override at the end makes enabled the default for
	     // all four keys.
	     sckKey = tokenKeys.addCustomKey(spiSCKOutPinName,"disabled");
         sckOutMapper = new EnablePinMapper(sckKey, spiSCKOutPinName);
		 outputPinMappers.put(sckKey, sckOutMapper);
		 sckInMapper = new EnablePinMapper(sckKey, spiSCKInPinName);
		 		
         sdiKey = tokenKeys.addCustomKey(spiSDIPinName,"disabled");
		 IPinMapper mapper = new EnablePinMapper(sdiKey, spiSDIPinName);
		 inputPinMappers.put(sdiKey, mapper);
		 		 
         sdoKey = tokenKeys.addCustomKey(spiSDOPinName,"disabled");
         mapper = new EnablePinMapper(sdoKey,spiSDOPinName);
         outputPinMappers.put(sdoKey, mapper);
         
         // One key drives both SS mappers, just as sckKey drives both SCK mappers.
         ssKey = tokenKeys.addCustomKey(spiSSOutPinName,"disabled");
         ssOutMapper = new EnablePinMapper(ssKey, spiSSOutPinName);
         ssInMapper = new EnablePinMapper(ssKey, spiSSInPinName);
         
         // Set initial overrides.
         Map<ITokenKey, String> reInit = new HashMap<ITokenKey, String>();
		 reInit.put(sckKey, "enabled");
		 reInit.put(sdiKey, "enabled");
         reInit.put(sdoKey, "enabled");
         reInit.put(ssKey,  "enabled");
         tokenKeys.overrideDefaults(reInit);
	}


}
