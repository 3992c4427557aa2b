/*
 * Client side of the advanced component actions. Each method sends a request named after the
 * action, such as "getNetsForPin", to the module named by the bean or by the pin's or net's
 * parent. It then rebuilds beans from the returned data. A failed response is logged. The pin and
 * net queries then give an empty set.
 */
package com.microchip.mcc.boardsupport.framework.base.protocols;

import com.microchip.mcc.boardsupport.framework.interfaces.protocols.IAdvancedComponentActions;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.protocolServices.base.data.beans.ConnectionBean;
import com.microchip.mcc.protocolServices.base.data.beans.ConnectorBean;
import com.microchip.mcc.protocolServices.base.protocols.componentprotocol.ComponentConsumer;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectionBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.utils.CastUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdvComponentConsumer extends ComponentConsumer implements IAdvancedComponentActions
{

   public AdvComponentConsumer(IComponentBean bean)
   {
      super(bean);
   }

   @Override
   public Map<String, Set<String>> analyzeNets(IComponentBean bean, Map<String, Set<String>> transaction)
   {
      // The transaction map is sent as the request payload unchanged.
      IResponse<Object> resp = makeRequest(bean.getModuleName(), "analyzeNets", transaction);

      if (false == resp.isSuccess())
      {
         BaseLoggingService.Log.Error(getClass(), "Failed to get response for the action=analyzeNets for bean=" + bean);
      }

      // The caller's map is returned whether or not the request succeeded; the response data is
      // not read here.
      return transaction;
   }

   @Override
   public Set<IConnectionBean> getNetsForPin(IConnectorBean pin)
   {
      IComponentBean parent = pin.getParent();
      // The parent supplies the target module name. The assert only runs when assertions are
      // enabled, so a null parent otherwise fails at getModuleName.
      assert(null != parent);

      IResponse<Object> resp = makeRequest(parent.getModuleName(), "getNetsForPin", pin.serialize());

      if (false == resp.isSuccess())
      {
         BaseLoggingService.Log.Error(getClass(), "Failed to get response for the action=getNetsForPin for pin=" + pin);
         return Collections.emptySet();
      }

      Object o = resp.getData();

      // Each element of the returned set is turned back into a ConnectionBean, the reverse of the
      // serialized form the producer sends.
      Set<Object> s = CastUtils.castSet(o, true);
      Set<IConnectionBean> ret = new HashSet<>();
      for (Object object : s)
      {
         ret.add(new ConnectionBean(object));
      }

      return ret;
   }

   @Override
   public Set<IConnectorBean> getPinsForNet(IConnectionBean net)
   {
      IComponentBean parent = net.getParent();
      assert(null != parent);

      IResponse<Object> resp = makeRequest(parent.getModuleName(), "getPinsForNet", net.serialize());

      if (false == resp.isSuccess())
      {
         BaseLoggingService.Log.Error(getClass(), "Failed to get response for the action=getPinsForNet for net=" + net);
         return Collections.emptySet();
      }

      Object o = resp.getData();

      // Same decoding as getNetsForPin, but each element becomes a ConnectorBean.
      Set<Object> s = CastUtils.castSet(o, true);
      Set<IConnectorBean> ret = new HashSet<>();
      for (Object object : s)
      {
         ret.add(new ConnectorBean(object));
      }

      return ret;
   }

}
