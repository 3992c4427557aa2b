package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi;

import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.HashMap;
import java.util.Map;

public class SPIControllerNonPPS extends SPIControllerPPS {
	//PIN mappers
	protected final Map<ITokenKey, IPinMapper> inputPinMappers = new HashMap<>();
	protected final Map<ITokenKey, IPinMapper> outputPinMappers = new HashMap<>();
	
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
		final IPinService pinManager = ServiceFactory.getPinManagerService().get();
		// Registers only the mappers createCustomKeys stored in the maps, inputs and outputs to
		// separate pin-manager lists, before the base reload runs.
		for (final IPinMapper mapper : inputPinMappers.values())
			pinManager.addDigitalInputPinMapper(mapper);

		for (final IPinMapper mapper : outputPinMappers.values())
			pinManager.addDigitalOutputPinMapper(mapper);
		super.reload();
	}
	
	@Override
    protected void load(){
		final IPinService pinManager = ServiceFactory.getPinManagerService().get();
		// Same registration as reload, done before the base load.
		for (final IPinMapper mapper : inputPinMappers.values())
			pinManager.addDigitalInputPinMapper(mapper);
		
		for (final IPinMapper mapper : outputPinMappers.values())
			pinManager.addDigitalOutputPinMapper(mapper);
		super.load();
	}
	
	@Override
	protected void createCustomKeys() {
		super.createCustomKeys();
		
		// Create enabled keys for Serial Clock Output (SCK)
		sckKey = tokenKeys.addCustomKey(spiSCKOutPinName, "disabled");
    	
    	//Pin Mapper for Serial Clock Output (SCK OUT)
    	sckOutMapper = new EnablePinMapper(sckKey, spiSCKOutPinName);
    	// The maps hold one mapper per key; a second put on the same key replaces the first.
    	outputPinMappers.put(sckKey, sckOutMapper);
    			
    	//Pin Mapper for Serial Clock Input (SCK IN)
    	sckInMapper = new EnablePinMapper(sckKey, spiSCKInPinName);		
		
		//Serial Data Input Pin (SDI)
    	sdiKey = tokenKeys.addCustomKey(spiSDIPinName, "disabled");
    	IPinMapper mapper = new EnablePinMapper(sdiKey, spiSDIPinName);
    	inputPinMappers.put(sdiKey, mapper);
		
    	
    	//Serial Data Output Pin (SDO)
    	sdoKey = tokenKeys.addCustomKey(spiSDOPinName, "disabled");
		mapper = new EnablePinMapper(sdoKey, spiSDOPinName);
    	outputPinMappers.put(sdoKey, mapper);
    	
    	
    	// Create enabled keys for Slave Select (SS)
		ssKey = tokenKeys.addCustomKey(spiSSOutPinName, "disabled");
    	
    	//Pin Mapper for Slave Select Output (SS OUT)
    	ssOutMapper = new EnablePinMapper(ssKey, spiSSOutPinName);
    			
    	//Pin Mapper for Slave Select Input (SS IN)
    	ssInMapper = new EnablePinMapper(ssKey, spiSSInPinName);
    	
    	
    	// All keys default to enabled
    	Map<ITokenKey, String> reInit = new HashMap<>();
		reInit.put(sckKey, "enabled");
    	reInit.put(sdiKey, "enabled");
    	reInit.put(sdoKey, "enabled");
    	reInit.put(ssKey, "enabled");
    	
		// Must run after all four keys exist, since it overrides their defaults.
		tokenKeys.overrideDefaults(reInit);
	}
}
