/*
 * Pairs a publisher with a display name, which also serves as its string form. It can build a
 * token string that adds the name of the library file of the publisher's module.
 */
package com.microchip.mcc.mcu8.pubsubsupport;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.ServiceFactory;

public class PublisherInstance {

    public String publisherName;
    public IPublisher publisher;

    public PublisherInstance(String publisherName, IPublisher publisher) {
        this.publisherName = publisherName;
        this.publisher = publisher;
    }

    public String getPublisherName() {
        return this.publisherName;
    }

    public IPublisher getPublisher() {
        return this.publisher;
    }

    @Override
    public String toString() {
        return this.publisherName;
    }

    /**
     * Builds the name, a dash and the library file name, so a publisher named TMR1 whose module's
     * library file is named core gives TMR1-core.
     */
    public String toTokenString() {
        ServiceFactory.getProjectService().getProject().getSubscriptionService();

        //Need module reference for library 
        IModule module = this.publisher.getController().getModule();
        String pubString = ServiceFactory.getLibraryService().getLibraryFile(module).getName();

        //Publisher instance name followed by the library name
        return this.publisherName + "-" + pubString;
    }
}
