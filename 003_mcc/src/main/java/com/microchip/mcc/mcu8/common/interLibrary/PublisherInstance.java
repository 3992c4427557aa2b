package com.microchip.mcc.mcu8.common.interLibrary;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.ServiceFactory;

/**
 * Pairs a display name with a publisher; toString gives only the name, while toTokenString also
 * names the library file of the publisher's module.
 */
public class PublisherInstance {

	private final String publisherName;
	private final IPublisher publisher;

	public PublisherInstance(String publisherName, IPublisher publisher) {
		super();
		this.publisherName = publisherName;
		this.publisher = publisher;
	}

	public String getPublisherName() {
		return publisherName;
	}
	public IPublisher getPublisher() {
		return publisher;
	}

	@Override
	public String toString() {
		return publisherName;
	}

	/**
	 * Finds the module through the publisher's controller and asks the library service for that
	 * module's file.
	 */
	public String toTokenString() {

		ServiceFactory.getProjectService().getProject().getSubscriptionService();
		IModule module = publisher.getController().getModule();
		String pubString = ServiceFactory.getLibraryService().getLibraryFile(module).getName();

		// For the name "ADC" and a library file named "lib.jar", this returns "ADC-lib.jar".
		return publisherName + "-" + pubString;
	}
}
