/*
 * Module that tells whether it can be discovered, exposes its protocol bean and reports whether it
 * supports a given bean.
 */
package com.microchip.mcc.protocolServices.modules;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

public interface IDiscoverableModule extends IModule {

    public boolean supports(IProtocolBean bean);

    public IProtocolBean getBean();

    public boolean isDiscoverable();

}
