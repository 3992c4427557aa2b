/*
 * Publishes the ICMPPortUnreachable custom key of the owning controller under the ICMP/unreachable
 * topic through BasePublisher. The data object built by publishTopics is kept so that unPublishAll
 * can withdraw that same object later.
 */
package com.microchip.mcc.modules.mcu8.protocol.icmp;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;

public class ICMPPublisher extends BasePublisher {

    private final BaseSoftwareController controller;

	public static final String ICMP_PORT_UNREACHABLE_TOPIC = "ICMP/unreachable";

	private TokenValuePublisherData icmpPublisher;


	public ICMPPublisher(BaseSoftwareController controller) {
		super(controller);
		this.controller = controller;
	}

	public void publishTopics() {

		CustomTokenManager tokenManager = controller.getTokenManager();

        // The key is read fresh on each call, so every publish replaces the stored data object
        // with a new one.
        icmpPublisher = new TokenValuePublisherData(ICMP_PORT_UNREACHABLE_TOPIC,
                tokenManager.getCustomKeyForName("ICMPPortUnreachable"));

		publish(icmpPublisher);
	}

	/**
	 * Always returns true; it unpublishes whatever object the last publishTopics call stored.
	 */
	public boolean unPublishAll() {

		unpublish(icmpPublisher);

		return true;
	}
}
