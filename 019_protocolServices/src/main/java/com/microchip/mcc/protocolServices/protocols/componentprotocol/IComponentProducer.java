/*
 * Producer side of the component protocol, with the consumer's request and action methods but no
 * binding.
 */
package com.microchip.mcc.protocolServices.protocols.componentprotocol;

import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequesterResponder;

public interface IComponentProducer extends IRequesterResponder, IComponentActions {
			
}
