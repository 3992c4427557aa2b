package com.microchip.mcc.protocolServices.protocols.baseprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.data.IPublisherData;
import com.microchip.mcc.core.pubSub.data.ISubscriberData;

/**
 * Binds to a module controller; data items are added and removed separately from publishing them.
 */
public interface IProtocolGeneric {
	
	// module binding
	public void bind(IModuleController moduleController);
	public void unbind();
	// returns the module controller bound to this protocol
	public IModuleController getController();
	
	// add or remove publisher data items
	public void addPublisherData(IPublisherData<?> publisherData);
	public void removePublisherData(IPublisherData<?> publisherData);
	public void publish(IPublisherData<?> publisherData);
	/**
	 * Takes no argument, unlike removePublisherData, so it cannot target a single publisher data
	 * item.
	 */
	public void unpublish();
	
	// add or remove subscriber data
	public void addSubscriberData(ISubscriberData<?> subscriberData);
	public void removeSubscriberData(ISubscriberData<?> subscriberData);
	public void unsubscribe();	

}
