/*
 * Publishes MSSP topics for other modules through a BasePublisher bound to the module controller.
 * publishTopics registers the mode topic and the clock-edge topic as token values looked up by
 * custom key name. It also registers an interface topic whose map of functions is filled lazily on
 * the first request. unPublishAll withdraws the topics through the same publisher.
 */
package com.microchip.mcc.mcu8.modules.mssp;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class MSSPPublisher
{

	private final BasePublisher publisher;
	private final DefaultModuleController controller;

	ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

	/**
	 * Shared by getData and getFunctionMap, which both hand out this same instance, so a change
	 * made by any holder is seen by all the others.
	 */
	private final Map<String, String> functionMap = new HashMap<String, String>();

	public static final String MSSP_INTERFACE_TOPIC = "MSSP/interface";

	public static final String MSSP_MODE_TOPIC = "MSSP/msspMode";

	public static final String MSSP_CLOCK_EDGE_TOPIC = "MSSP/clockEdge";

	/**
	 * Publisher constructor
	 * 
	 * @param controller DefaultModuleController
	 */
	public MSSPPublisher(DefaultModuleController controller)
	{
		this.publisher = new BasePublisher(controller);
		this.controller = controller;
	}

	/**
	 * Publish topics
	 */
	public void publishTopics()
	{		
		/* Publish mssp mode */
		publisher.publish(new TokenValuePublisherData(MSSP_MODE_TOPIC,
				controller.getTokenManager().getCustomKeyForName("i2cMastermode"))); //$NON-NLS-1$

		/* Publish clock edge mode */
		publisher.publish(new TokenValuePublisherData(MSSP_CLOCK_EDGE_TOPIC,
						controller.getTokenManager().getCustomKeyForName("postive edge"))); //$NON-NLS-1$

		/* Publish interface functions */
		publisher.publish(new ABasePublisherData<Map<String, String>>(MSSP_INTERFACE_TOPIC)
		{

			@Override
			public Map<String, String> getData(String topic)
			{

				// populate Datamap if not loaded.
				if (getFunctionMap().isEmpty())
				{
					// Runs only while the map is empty, so the placeholder entry is added on the
					// first request and later requests reuse it.
					populateFunctions();
				}

				return functionMap;
			}

		});

	}

	/**
	 * UnPublish all topics.
	 */
	public void unPublishAll()
	{
		publisher.unpublish();
	}

	/**
	 * Returns functionMap
	 * 
	 * @return Map<String,String> functionMap
	 */
	public Map<String, String> getFunctionMap()
	{
		return functionMap;
	}

	/*
	 * Hard coded placeholder entry.
	 */
	private void populateFunctions()
	{
		// This is the only entry; a repeated put would just overwrite the same key.
		functionMap.put("Initialize", "MSSP Interface Placeholder");

	}

}
