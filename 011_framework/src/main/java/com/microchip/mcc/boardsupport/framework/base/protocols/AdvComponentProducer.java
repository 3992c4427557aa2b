/*
 * Server side of the advanced component actions. The constructor registers one handler per action
 * name. Each handler checks the payload, rebuilds a bean from it and calls the matching public
 * method. That method forwards the call to the bound IComponentController, and the handler wraps
 * the result in a Response. Board-only operations check that the controller is an
 * IBoardController. refreshPins, getPinConnections and analyzeNets throw when it is not, while the
 * net and pin lookups return an empty set. bind must precede any action, since every path calls
 * getController.
 */
package com.microchip.mcc.boardsupport.framework.base.protocols;

import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardController;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentController;
import com.microchip.mcc.boardsupport.framework.interfaces.protocols.IAdvancedComponentActions;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.protocolServices.base.data.beans.ComponentBean;
import com.microchip.mcc.protocolServices.base.data.beans.ConnectionBean;
import com.microchip.mcc.protocolServices.base.data.beans.ConnectorBean;
import com.microchip.mcc.protocolServices.base.data.beans.FirmwareBean;
import com.microchip.mcc.protocolServices.base.protocols.componentprotocol.ComponentDataProcessor;
import com.microchip.mcc.protocolServices.base.protocols.componentprotocol.ComponentProducer;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Response;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectionBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEvent;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEventHandler;
import com.microchip.mcc.protocolServices.utils.CastUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class AdvComponentProducer extends ComponentProducer implements IAdvancedComponentActions
{

   public AdvComponentProducer(IComponentBean bean)
   {
      super(bean);
      // These names are the keys requests are routed by. They must equal the action strings the
      // consumer sends, e.g. "analyzeNets".
      addAction("refreshPins", new ActionRefreshPins());
      addAction("getPinFunctions", new ActionGetPinFunctions());
      addAction("getPinConnections", new ActionGetPinConnections());
      addAction("getPinFunctionOptions", new ActionGetPinFunctionOptions());
      addAction("analyzeNets", new ActionAnalyzeNets());
      addAction("getNetsForPin", new ActionGetConnectedNetsForPin());
      addAction("getPinsForNet", new ActionGetConnectedPinsForNet());
      addAction("getComponentInfo", new ActionGetComponentInfo());
      addAction("notifyFirmwareChange", new ActionNotifyFirmwareChange());
   }

   @Override
   public void bind(IModuleController controller)
   {
      // Enforced only with assertions enabled. Without them, a non-component controller binds, and
      // the failure comes later at getController.
      assert(null != controller);
      assert(controller instanceof IComponentController);

      super.bind(controller);
   }

   @Override
   public IComponentController getController()
   {
      IModuleController imc = super.getController();
      assert(null != imc);
      assert(imc instanceof IComponentController);

      // With assertions disabled, a wrong controller type fails here with a ClassCastException.
      return (IComponentController) imc;
   }

   /**
    * Refreshes the pins of the given component; only supported when the controller is a board
    */
   @Override
   public void refreshPins(IComponentBean bean)
   {
      if (!(getController() instanceof IBoardController))
      {
         // The exception is not caught in ActionRefreshPins, so it leaves the handler's handle
         // method.
         throw new RuntimeException("refreshPins request not supported by the part="
            + getController().getModule() + ", needs to be a board");
      }
      IBoardController bc = (IBoardController) getController();
      bc.refreshPins(bean);
   }

   /**
    * No board check here: any component controller can report its pin functions.
    */
   public Set<Function> getPinFunctions(IComponentBean componentBean)
   {
      IComponentController pc = getController();
      return pc.getPinFunctions(componentBean);
   }

   @Override
   public Map<IConnectorBean, Set<IConnectorBean>> getPinConnections(IComponentBean componentBean)
   {
      // A part (non-board) controller throws rather than returning an empty map.
      if (!(getController() instanceof IBoardController))
      {
         throw new RuntimeException("getConnectedPins request not supported by the part="
            + getController().getModule() + ", needs to be a board");
      }

      IBoardController bc = (IBoardController) getController();
      return bc.getPinConnections(componentBean);
   }

   public Map<Function, Set<IConnectorBean>> getPinFunctionOptions(IComponentBean componentBean)
   {
      IComponentController pc = getController();
      return pc.getPinFunctionOptions(componentBean);
   }

   @Override
   public Map<String, Set<String>> analyzeNets(IComponentBean bean, Map<String, Set<String>> transaction)
   {
      if (!(getController() instanceof IBoardController))
      {
         throw new RuntimeException("analyzeNets request not supported by the part="
            + getController().getModule() + ", needs to be a board");
      }

      IBoardController bc = (IBoardController) getController();
      return bc.analyzeNets(bean, transaction);
   }

   @Override
   public Set<IConnectionBean> getNetsForPin(IConnectorBean pin)
   {
      // Unlike the board checks above, a non-board controller yields an empty set instead of an
      // exception.
      if (!(getController() instanceof IBoardController))
      {
         return Collections.emptySet();
      }

      IBoardController bc = (IBoardController) getController();
      return bc.getNetsForPin(pin);
   }

   @Override
   public Set<IConnectorBean> getPinsForNet(IConnectionBean net)
   {
      if (!(getController() instanceof IBoardController))
      {
         return Collections.emptySet();
      }

      IBoardController bc = (IBoardController) getController();
      return bc.getPinsForNet(net);
   }

   @Override
   public Map<Object, Object> getComponentInfo(IComponentBean icb)
   {
      // Delegates directly; no board requirement.
      return getController().getComponentInfo(icb);
   }

   @Override
   public void notifyFirmwareChange(IComponentBean tobean, IFirmwareBean fbean)
   {
      // Passes both beans to the controller.
      getController().notifyFirmwareChange(tobean, fbean);
   }

   /**
    * Acts on the bound module's own bean, so the request payload has no effect on the result.
    */
   protected class ActionRefreshPins implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         // Action does not require any args
         event.getRequest().getData();

         refreshPins(getController().getModule().getBean());

         return Response.SUCCESS();
      }

   }

   protected class ActionGetPinFunctions implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         // A request only proceeds when its payload is a non-null String, the serialized bean.
         // Anything else yields FAILED without reaching the controller.
         Object datain = event.getRequest().getData();
         if (null == datain)
         {
            return Response.FAILED();
         }

         if (!(datain instanceof String))
         {
            return Response.FAILED();
         }

         IComponentBean bean = new ComponentBean(datain);
         Set<Function> funcs = getPinFunctions(bean);

         // The Function set is returned as is, without the string conversion used by the
         // map-returning handlers.
         return Response.SUCCESS(funcs);
      }
   }

   protected class ActionGetPinConnections implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         Object datain = event.getRequest().getData();
         if (null == datain)
         {
            return Response.FAILED();
         }

         if (!(datain instanceof String))
         {
            return Response.FAILED();
         }

         IComponentBean bean = new ComponentBean(datain);
         Map<IConnectorBean, Set<IConnectorBean>> setPins = getPinConnections(bean);

         // Connector keys and values are turned into strings so the map can travel in the
         // response.
         Map<String, Set<String>> ret = ComponentDataProcessor.serializeGetPinConnections(setPins);

         return Response.SUCCESS(ret);
      }
   }

   protected class ActionGetPinFunctionOptions implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         Object datain = event.getRequest().getData();
         if (null == datain)
         {
            return Response.FAILED();
         }

         if (!(datain instanceof String))
         {
            return Response.FAILED();
         }

         IComponentBean bean = new ComponentBean(datain);
         // The outer instance is named explicitly here. The other handlers reach the same outer
         // methods implicitly.
         Map<Function, Set<IConnectorBean>> funops = AdvComponentProducer.this.getPinFunctionOptions(bean);
         Map<Function, Set<String>> ret = ComponentDataProcessor.serializePinFunctionOptions(funops);

         return Response.SUCCESS(ret);
      }

   }

   /**
    * Expects a Map payload rather than a String, and analyzes nets for the bound module's own
    * bean.
    */
   protected class ActionAnalyzeNets implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         Object datain = event.getRequest().getData();
         if (null == datain)
         {
            return Response.FAILED();
         }

         if (!(datain instanceof Map))
         {
            return Response.FAILED();
         }

         Map<String, Set<String>> transaction = castTransaction(datain);

         // The bean comes from the controller's module, not from the payload; only the transaction
         // is taken from the request.
         return Response.SUCCESS(analyzeNets(getController().getModule().getBean(), transaction));
      }

      /**
       * Walks the map, expecting String keys and sets of String values. The checks only run with
       * assertions enabled. The original object, not the castMap result, is then cast and
       * returned.
       */
      private Map<String, Set<String>> castTransaction(Object datain)
      {
         Map<Object, Object> castMap = CastUtils.castMap(datain, true);

         for (Map.Entry<Object, Object> entry : castMap.entrySet())
         {
            Object key = entry.getKey();
            assert(key instanceof String);

            Object value = entry.getValue();
            Set<Object> castSet = CastUtils.castSet(value, true);

            for (Object object : castSet)
            {
               assert(object instanceof String);
            }
         }

         @SuppressWarnings("unchecked")
         Map<String, Set<String>> transaction = (Map<String, Set<String>>) datain;
         return transaction;
      }
   }

   protected class ActionGetConnectedNetsForPin implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         Object datain = event.getRequest().getData();
         if (null == datain)
         {
            return Response.FAILED();
         }

         if (!(datain instanceof String))
         {
            return Response.FAILED();
         }

         IConnectorBean pin = new ConnectorBean(datain);
         Set<IConnectionBean> setNets = getNetsForPin(pin);

         // The net set is serialized so the consumer can rebuild each ConnectionBean from the
         // response data.
         return Response.SUCCESS(ConnectionBean.serialize(setNets));
      }
   }

   protected class ActionGetConnectedPinsForNet implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         Object datain = event.getRequest().getData();
         if (null == datain)
         {
            return Response.FAILED();
         }

         if (!(datain instanceof String))
         {
            return Response.FAILED();
         }

         IConnectionBean net = new ConnectionBean(datain);
         Set<IConnectorBean> setPins = getPinsForNet(net);

         // The pin set is serialized so the consumer can rebuild each ConnectorBean.
         return Response.SUCCESS(ConnectorBean.serialize(setPins));
      }
   }

   /**
    * Same flow and result as ActionGetPinConnections. It takes a serialized component bean and
    * returns its pin connections as strings.
    */
   protected class ActionGetConnectedChildPins implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         Object datain = event.getRequest().getData();
         if (null == datain)
         {
            return Response.FAILED();
         }

         if (!(datain instanceof String))
         {
            return Response.FAILED();
         }

         IComponentBean bean = new ComponentBean(datain);
         Map<IConnectorBean, Set<IConnectorBean>> setPins = getPinConnections(bean);

         Map<String, Set<String>> ret = ComponentDataProcessor.serializeGetPinConnections(setPins);

         return Response.SUCCESS(ret);
      }
   }

   protected class ActionGetComponentInfo implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         Object datain = event.getRequest().getData();
         if (null == datain)
         {
            return Response.FAILED();
         }

         if (!(datain instanceof String))
         {
            return Response.FAILED();
         }

         IComponentBean bean = new ComponentBean(datain);
         // The info map goes into the response without conversion.
         Map<Object, Object> config = getComponentInfo(bean);

         return Response.SUCCESS(config);
      }

   }

   /**
    * The String payload is parsed into a FirmwareBean. The controller's onFirmwareChange is called
    * with it, and the response is a plain success.
    */
   protected class ActionNotifyFirmwareChange implements IActionEventHandler
   {

      @Override
      public IResponse<Object> handle(IActionEvent event)
      {
         Object datain = event.getRequest().getData();
         if (null == datain)
         {
            return Response.FAILED();
         }

         if (!(datain instanceof String))
         {
            return Response.FAILED();
         }

         IComponentBean tobean = getController().getModule().getBean();
         IFirmwareBean fbean = new FirmwareBean(datain);

         getController().onFirmwareChange(fbean);

         return Response.SUCCESS();
      }
   }

}
