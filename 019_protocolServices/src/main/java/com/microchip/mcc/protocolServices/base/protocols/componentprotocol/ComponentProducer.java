/*
 * Producer side of the component protocol, which inherits all request handling and querying from
 * ComponentConsumer unchanged.
 */
package com.microchip.mcc.protocolServices.base.protocols.componentprotocol;

import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.protocols.componentprotocol.IComponentProducer;

public abstract class ComponentProducer extends ComponentConsumer implements IComponentProducer {

    public ComponentProducer(IComponentBean bean) {
        super(bean);
    }
}
