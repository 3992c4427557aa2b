/*
 * Supplies the function names of a custom SPI implementation to the aggregator. initData takes
 * every key of the shared SPI contract map and maps it to that name prefixed with CUSTOMSPI and an
 * underscore.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorSubscriber;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper.SpiInterfaceContract;

import java.util.HashMap;
import java.util.Map;

public class SPISLAVESubscriber extends AggregatorSubscriber {

	private IPublisher publisher = null;
	private final Map<String, String> functionMap = new HashMap<String, String>();

	/**
	 * Name of the topic on the publisher side
	 */
	public static final String SPI_SLAVE_FUNCTIONS_TOPIC = "SPI/Functions";
	public static final String SPI_SLAVE_MODULE_NAME = "spi_slave";

	

	public SPISLAVESubscriber(SPISLAVEController controller) {
		super(controller,SPI_SLAVE_FUNCTIONS_TOPIC);
	}

	@Override
	public void initData(Map<String, String> functionMap) 
	{
		String spiName = "CUSTOMSPI";

		for (String functionName : SpiInterfaceContract.getSpiContractFunctionMap().keySet())
		{
			// For a contract key "X" the value becomes "CUSTOMSPI_X". The entries are written into
			// the map passed in as the argument.
			functionMap.put(functionName, spiName + "_" + functionName);
		}
		
	}

}
