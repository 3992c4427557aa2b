/*
 * Component protocol client that also answers requests. It sends action requests to a component's
 * module topic and reduces the replies to a single response through the three-argument
 * makeRequest. Pin and info queries are addressed either to the bean's own module or to its
 * parent's module. The parent is found through a temporary BroadcastConsumer, so every parent
 * lookup runs a broadcast discovery. Incoming "notifyComponentChange" requests are routed to
 * onComponentChange, which does nothing here.
 */
package com.microchip.mcc.protocolServices.base.protocols.componentprotocol;

import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.protocolServices.base.data.beans.ComponentBean;
import com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol.BroadcastConsumer;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Request;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.RequesterResponder;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Response;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.protocols.broadcastprocotol.IBroadcastConsumer;
import com.microchip.mcc.protocolServices.protocols.componentprotocol.IComponentConsumer;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEvent;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEventHandler;
import com.microchip.mcc.protocolServices.utils.CastUtils;
import com.microchip.mcc.protocolServices.utils.NameHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ComponentConsumer extends RequesterResponder implements IComponentConsumer {

    public ComponentConsumer(IComponentBean bean) {
        // The bean's module name is used as this participant's name, and it is the topic that
        // other consumers use to reach it.
        super(bean.getModuleName());
        addAction("notifyComponentChange", new ActionNotifyComponentChange());
    }

    /**
     * Collapses the response set into one response. No responses, or no successful ones, give a
     * failed response that names topic, action and data. Several successes are logged as a
     * collision, and one of them is returned in HashSet iteration order.
     */
    public IResponse<Object> makeRequest(String topic, String action, Object o) {
        Set<IResponse<Object>> responses = makeRequest(topic, new Request(action, o));
        if (responses.isEmpty()) {
            return Response.FAILED("Failed to serve the request for topic=" + topic + " Action=" + action + " Data=" + o);
        }
        Set<IResponse<Object>> passed = new HashSet<>();
        for (IResponse<Object> response : responses) {
            if (!response.isSuccess()) {
                continue;
            }
            passed.add(response);
        }

        if (passed.size() > 1) {
            BaseLoggingService.Log.Error(getClass(), "Data collision with #" + passed.size() + " responses recevied for topic" + topic);
        }

        if (!passed.isEmpty()) {
            return passed.iterator().next();
        }

        return Response.FAILED("Failed to serve the request for topic=" + topic + " Action=" + action + " Data=" + o);

    }

    @Override
    public void refreshPins(IComponentBean bean) {

        // Walks up the parent chain and asks each ancestor module to refresh its pins. For
        // example, if C's parent is B and B's parent is A, requests go to B and then to A;
        // discoverParent(A) returns A itself, which equals tempParent, so the loop stops. The walk
        // also stops when a parent lookup returns null. A top-level bean is its own parent, so it
        // sends the request to its own module once.
        IComponentBean tempParent = null;
        IComponentBean parent = discoverParent(bean);
        while (parent != null && !parent.equals(tempParent)) {
            tempParent = parent;
            if (parent != null) {
                IResponse<Object> resp = makeRequest(parent.getModuleName(), "refreshPins", null);
                if (!resp.isSuccess()) {
                    BaseLoggingService.Log.Error(getClass(), "Failed to get response for the action=refreshPins for bean=" + bean);
                }
            }
            parent = discoverParent(tempParent);
        }

    }

    @Override
    public Set<Function> getPinFunctions(IComponentBean bean) {
        // Pin functions are served by the bean's own module, whereas connections and component
        // info below are asked of the parent's module.
        IResponse<Object> resp = makeRequest(bean.getModuleName(), "getPinFunctions", bean.serialize());
        if (!resp.isSuccess()) {
            BaseLoggingService.Log.Error(getClass(), "Failed to get response for the action=getPinFunctions for bean=" + bean);
            return Collections.emptySet();
        }
        Object data = resp.getData();
        return ComponentDataProcessor.deserializePinFunctions(data);
    }

    @Override
    public Map<IConnectorBean, Set<IConnectorBean>> getPinConnections(IComponentBean bean) {
        IComponentBean parent = discoverParent(bean);
        // When no parent is found, the code substitutes a failed response instead of sending a
        // request, so the caller gets an empty map.
        IResponse<Object> resp = parent == null ? Response.FAILED() : makeRequest(parent.getModuleName(), "getPinConnections", bean.serialize());
        if (!resp.isSuccess()) {
            BaseLoggingService.Log.Error(getClass(), "Failed to get response for the action=getPinConnections for bean=" + parent);
            return Collections.emptyMap();
        }
        Object data = resp.getData();
        return ComponentDataProcessor.deserializeGetPinConnections(data);
    }

    @Override
    public Map<Function, Set<IConnectorBean>> getPinFunctionOptions(IComponentBean bean) {
        IResponse<Object> resp = makeRequest(bean.getModuleName(), "getPinFunctionOptions", bean.serialize());
        if (!resp.isSuccess()) {
            BaseLoggingService.Log.Error(getClass(), "Failed to get response for the action=getPinFunctionOptions for bean=" + bean);
            return Collections.emptyMap();
        }
        Object data = resp.getData();
        return ComponentDataProcessor.deserializePinFunctionOptions(data);
    }

    @Override
    public Map<Object, Object> getComponentInfo(IComponentBean bean) {
        IComponentBean parent = discoverParent(bean);
        IResponse<Object> resp = parent == null ? Response.FAILED() : makeRequest(parent.getModuleName(), "getComponentInfo", bean.serialize());
        if (!resp.isSuccess()) {
            BaseLoggingService.Log.Error(getClass(), "Failed to get response for the action=getComponentInfo for bean=" + parent);
            return Collections.emptyMap();
        }
        Object data = resp.getData();
        return CastUtils.castMap(data, false);
    }

    @Override
    public Map<Object, Object> getFirmwareInfo(IFirmwareBean fbean) {
        // The firmware module name is mapped to the component module that serves it. Unlike the
        // other queries, failure here returns null instead of an empty map, and nothing is logged.
        String fmname = fbean.getModuleName();
        String cname = NameHelper.getComponentModuleName(fmname);
        IResponse<Object> resp = makeRequest(cname, "getFirmwareInfo", fbean.serialize());
        if (!resp.isSuccess()) {
            return null;
        }
        Object data = resp.getData();
        return CastUtils.castMap(data, false);
    }

    /**
     * A bean whose parent name equals its own component name is treated as top level and returned
     * as is. Otherwise a broadcast consumer is bound to this controller only for the lookup and
     * unbound afterwards, and the result may be null when no module matches.
     */
    private IComponentBean discoverParent(IComponentBean bean) {
        String cname = bean.getComponentName();
        String pname = NameHelper.getComponentParentName(cname);
        if (cname.equals(pname)) {
            return bean;
        }
        IBroadcastConsumer ibc = new BroadcastConsumer();
        ibc.bind(getController());
        IComponentBean parent = ibc.discoverComponent(pname);
        ibc.unbind();
        return parent;
    }

    @Override
    public void notifyComponentChange(IComponentBean bean) {
        Request<Object> req = new Request("notifyComponentChange", bean.serialize());
        // Sent to the bean's own module topic, and any responses are ignored.
        makeRequest(bean.getModuleName(), req);
    }

    @Override
    public void notifyFirmwareChange(IComponentBean tobean, IFirmwareBean fbean) {
        assert tobean != null;
        assert fbean != null;
        Request<Object> req = new Request("notifyFirmwareChange", fbean.serialize());
        makeRequest(tobean.getModuleName(), req);
    }

    /**
     * Hook called by ActionNotifyComponentChange; it is empty here, so subclasses must override it
     * to react.
     */
    @Override
    public void onComponentChange(IComponentBean cbean) {
    }

    /**
     * Accepts only String request data, treating it as a serialized component bean. Null or
     * non-String data gives a failed response before onComponentChange is called.
     */
    protected class ActionNotifyComponentChange implements IActionEventHandler {

        @Override
        public IResponse<Object> handle(IActionEvent event) {
            Object datain = event.getRequest().getData();
            if (null == datain) {
                return Response.FAILED();
            }
            if (!(datain instanceof String)) {
                return Response.FAILED();
            }
            IComponentBean cbean = new ComponentBean(datain);
            onComponentChange(cbean);
            return Response.SUCCESS();
        }

    }

}
