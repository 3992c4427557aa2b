package com.microchip.mcc.protocolServices.base.protocols.baseprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.data.IPublisherData;
import com.microchip.mcc.core.pubSub.data.ISubscriberData;
import com.microchip.mcc.protocolServices.protocols.baseprotocol.IProtocolGeneric;

/**
 * Base implementation of a module protocol, this is a minimal protocol instance which
 * interfaces to a parent module & also controls the publishing & subscribing of data
 * from other protocols in an application. Can be used as the basis for protocol
 * extensions, protocols made from external libraries etc..
 */
public class AProtocol implements IProtocolGeneric {

    /**
     * The publisher instance associated with this protocol.
     */
    private BasePublisher publisher;

    /**
     * The subscriber instance associated with this protocol.
     */
    private BaseSubscriber subscriber;

    /**
     * The IModuleController for which this protocol is bound to.
     */
    private IModuleController controller;

    @Override
    public void bind(IModuleController controller) {
        // Only stores the controller. The publisher and subscriber take the controller when they
        // are first created, so binding after that does not reach them.
        this.controller = controller;
    }

    @Override
    public void unbind() {
        // Unpublishes before unsubscribing. On a protocol never used, this creates both helpers
        // just to clear them. The controller reference is kept.
        unpublish();
        unsubscribe();
    }

    @Override
    public IModuleController getController() {
        return controller;
    }

    /**
     * Gets the instance of a <code>BasePublisher</code> which is related back to
     * the parent module. Subclasses should use this rather than creating their own!
     *
     * @return the publisher for this protocol
     */
    protected BasePublisher getPublisher() {
        // Created once with the controller bound at that time and then reused for the life of this
        // protocol.
        if (null == publisher) {
            publisher = new BasePublisher(controller);
        }
        return publisher;
    }

    /**
     * Gets the instance of a <code>BaseSubscriber</code> which is related back to
     * the parent module. Subclasses should use this rather than creating their own!
     *
     * @return the subscriber for this protocol
     */
    protected BaseSubscriber getSubscriber() {
        if (null == subscriber) {
            subscriber = new BaseSubscriber(controller);
        }
        return subscriber;
    }

    @Override
    public void addPublisherData(IPublisherData<?> data) {
        getPublisher().publish(data);
    }

    @Override
    public void removePublisherData(IPublisherData<?> pub) {
        getPublisher().unpublish(pub);
    }

    @Override
    public void unpublish() {
        getPublisher().unpublish();
    }

    /**
     * Does the same as addPublisherData.
     */
    @Override
    public void publish(IPublisherData<?> pub) {
        getPublisher().publish(pub);
    }

    @Override
    public void addSubscriberData(ISubscriberData<?> data) {
        getSubscriber().subscribe(data);
    }

    @Override
    public void removeSubscriberData(ISubscriberData<?> dataSubscriber) {
        getSubscriber().unsubscribe(dataSubscriber);
    }

    @Override
    public void unsubscribe() {
        getSubscriber().unsubscribe();
    }
}
