package com.microchip.mcc.protocolServices.base.protocols.baseprotocol.events;

import com.microchip.mcc.protocolServices.protocols.baseprotocol.events.IEventHandler;

/**
 * An event handler for protocol based events. This interface specifies that this
 * will implement {@code IEventHandler<AProtocolEvent>} and is used as a tag interface
 * for anything which registers a listener for a protocol based event.
 */
public interface IProtocolEventHandler
        extends IEventHandler<AProtocolEvent> {
}
