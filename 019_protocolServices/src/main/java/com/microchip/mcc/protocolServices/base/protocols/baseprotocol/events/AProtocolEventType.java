package com.microchip.mcc.protocolServices.base.protocols.baseprotocol.events;

import com.microchip.mcc.protocolServices.protocols.baseprotocol.events.IEvent;
import com.microchip.mcc.protocolServices.protocols.baseprotocol.events.IEventType;

import java.util.Objects;

/**
 * Represents a pre-defined set of events for the <code>AProtocolEvent</code> type
 * The events defined here represent the small number of generic events that every
 * protocol will respond to - such as when data is published or subscribed to.
 */
public class AProtocolEventType
        implements IEventType<AProtocolEvent> {

    /**
     * The supertype for all event types. This is the generic parent
     * for all base protocol event types and will allow a handler to notify of a
     * change in consumption or production events of data.
     */
    public final static AProtocolEventType ANY
            = new AProtocolEventType(AProtocolEventType.ROOT, "ANY");

    /**
     * Supertype for all producer event types.
     */
    public final static AProtocolEventType PRODUCER_EVENT
            = new AProtocolEventType(ANY, "PRODUCER_EVENT");

    /**
     * A subtype of {@link #PRODUCER_EVENT} that is fired when a new data instance has been
     * set to be published inside a protocol.
     * 
     * <p>
     *     <strong>NB: </strong> However the data being published may not ever be
     *     subscribed to during the lifetime of a connection, rather that this is
     *     providing the data.
     * </p>
     */
    public final static AProtocolEventType PRODUCER_ADDED
            = new AProtocolEventType(PRODUCER_EVENT, "PRODUCER_ADDED");

    /**
     * A subtype of {@link #PRODUCER_EVENT} that is fired when a new data instance has been
     * un-set from the production list of protocol.
     */
    public final static AProtocolEventType PRODUCER_REMOVED
            = new AProtocolEventType(PRODUCER_EVENT, "PRODUCER_REMOVED");

    /**
     * Supertype for all event types related to consumption of data.
     */
    public final static AProtocolEventType CONSUMER_EVENT
            = new AProtocolEventType(ANY, "CONSUMER_EVENT");

    /**
     * A subtype of {@link #CONSUMER_EVENT} that is fired when a new data consumer has been
     * set up inside a protocol.
     * 
     * <p>
     *     <strong>NB: </strong> However a data type being added may never have been
     *     published during the protocol lifetime. If the same value being consumed
     *     by multiple protocols, then the value may change during protocol lifetime
     *     if another publishes it - however if no protocols continue to publish it
     *     then protocol may fail.
     * </p>
     * <p>
     *     It is also possible that {@link #PRODUCER_ADDED} is never fired if there
     *     is no data being published in this protocol. This may happen if a module
     *     uses data from another module and wishes to add it to a protocol packet
     *     without needing to publish it itself.
     * </p>
     */
    public final static AProtocolEventType CONSUMER_ADDED
            = new AProtocolEventType(CONSUMER_EVENT, "CONSUMER_ADDED");

    /**
     * A subtype of {@link #CONSUMER_EVENT} that is fired when a new data consumer has been
     * unset from the protocol.
     * 
     * <p>
     *     <strong>NB: </strong> If the value presented was being published in this
     *     protocol before being added to a consumer, this may be being automatically
     *     un-published if nothing else is subscribed to it. 
     * </p>
     */
    public final static AProtocolEventType CONSUMER_REMOVED
            = new AProtocolEventType(CONSUMER_EVENT, "CONSUMER_REMOVED");

    /**
     * The parent event type for this event instance.
     */
    private final IEventType<? extends IEvent> superType;

    /**
     * The name for this event type.
     */
    private final String name;

    /**
     * Construct an event type with a reference to the super type this event inherits
     * from.
     *
     * @param superType the super {@link AProtocolEventType} that this event type
     *                  inherits from
     * @param name      the readable name for this event type
     */
    public AProtocolEventType(AProtocolEventType superType, String name) {
        // Because of this check, the static constants must stay declared parent-first. A constant
        // placed above its parent would see null, and the class would fail to initialise.
        Objects.requireNonNull(superType, "Event super type must not be null.");
        this.superType = superType;
        // The name is not checked and may be null.
        this.name = name;
    }

    /**
     * Private constructor to initialise this event type with the generic root
     * event type as its parent type. This will only be called from this class.
     *
     * @param superType the root event type
     * @param name      the readable name for this event type
     */
    private AProtocolEventType(IEventType<IEvent> superType, String name) {
        // This overload is the only way to sit directly under a root type that is not an
        // AProtocolEventType, as ANY does under ROOT. Outside callers can only extend existing
        // AProtocolEventTypes.
        Objects.requireNonNull(superType, "Event super type must not be null.");
        this.superType = superType;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IEventType<IEvent> getSuperType() {
        // Both constructors reject a null parent, so this returns the stored parent. For example,
        // PRODUCER_ADDED gives PRODUCER_EVENT, then ANY, then ROOT.
        if (IEventType.class.isInstance(superType)) {
            return IEventType.class.cast(superType);
        }
        return null;
    }
}
