package com.microchip.mcc.protocolServices.base.protocols.baseprotocol.events;

import com.microchip.mcc.protocolServices.protocols.baseprotocol.events.IEvent;

/**
 * Base event which will be used by an instance of a <code>AProtocol</code>.
 */
public class AProtocolEvent
        implements IEvent {

    /**
     * All fields are final, so an event cannot change after construction.
     */
    private final AProtocolEventType type;
    private final Object source;
    private final Object target;

    /**
     * Creates a new event.
     *
     * @param type   the type of this event, not {@code null}
     * @param source the object on which the Event initially occurred
     * @param target the optional target of this event, can be {@code null}
     */
    public AProtocolEvent(AProtocolEventType type, Object source, Object target) {
        // The values are stored exactly as passed.
        this.type = type;
        this.source = source;
        this.target = target;
    }

    @Override
    public AProtocolEventType getEventType() {
        return type;
    }

    @Override
    public Object getSource() {
        return source;
    }

    @Override
    public Object getTarget() {
        return target;
    }

    @Override
    public String toString() {
        // The event type is left out of this text. A missing source or target prints as "null",
        // and the result starts with a space.
        String srcname = (null == getSource())? "null" : getSource().toString();
        String tgtname = (null == getTarget()) ? "null" : getTarget().toString();
        return " [source=" + srcname + "]" +
               " [target=" + tgtname + "]";
    }
}
