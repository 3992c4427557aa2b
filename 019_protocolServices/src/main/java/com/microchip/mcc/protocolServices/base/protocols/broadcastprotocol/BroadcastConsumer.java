/*
 * Client side of the broadcast protocol. Each call packs serialized beans into a
 * BroadcastRequestResponseData map, sends it as a named request ("discover", "link" or "unlink")
 * on the "broadcast" topic, and filters the set of responses that comes back. discover is the
 * base: discoverWithCriteria, discoverComponent and discoverFirmware all call it with no
 * requesting bean and then narrow its result. link and unlink accept a result only when exactly
 * one response succeeded with data, which getValidResponse enforces.
 */
package com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.protocolServices.base.data.beans.ProtocolBean;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Request;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Requester;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.broadcastprocotol.IBroadcastConsumer;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.utils.CastUtils;
import com.microchip.mcc.protocolServices.utils.NameHelper;

import java.util.HashSet;
import java.util.Set;

public class BroadcastConsumer extends Requester implements IBroadcastConsumer {

    /**
     * Accepts every bean, so discover keeps everything it deserializes; a subclass can override
     * this to drop beans before they are collected.
     */
    public boolean supports(IProtocolBean bean) {
        return true;
    }

    @Override
    public Set<IProtocolBean> discover(IProtocolBean mybean) {

        BroadcastRequestResponseData data = new BroadcastRequestResponseData();
        data.setRequestingBean(serializeBean(mybean));
        // The request data is the plain map, so the requesting bean travels as its serialized
        // string or as null.
        IRequest<Object> req = new Request("discover", data.getMap());
        Set<IResponse<Object>> makeRequest = makeRequest("broadcast", req);
        Set<IProtocolBean> responses = new HashSet<>();
        for (IResponse<Object> iResponse : makeRequest) {
            // Failed responses and responses without data are skipped, so a responder that fails
            // does not stop discovery from the others.
            if (!iResponse.isSuccess() || null == iResponse.getData()) {
                continue;
            }
            // Each successful response carries a collection of serialized beans; each one is
            // deserialized separately and filtered through supports.
            Set<Object> set = CastUtils.castSet(iResponse.getData(), true);
            for (Object obj : set) {
                IProtocolBean othBean = deserializeBean(obj);
                if (!supports(othBean)) {
                    continue;
                }
                responses.add(othBean);
            }
        }
        return responses;
    }

    @Override
    public Set<IProtocolBean> discoverWithCriteria(IBroadcastConsumer.ICriteria criteria) {
        // Discovery runs with a null requesting bean, and filtering happens only on this side. A
        // null criteria returns the full discovered set.
        Set<IProtocolBean> discovered = discover(null);
        Set<IProtocolBean> selected = new HashSet<>();
        if (null == criteria) {
            return discovered;
        }
        for (IProtocolBean dbean : discovered) {
            boolean select = criteria.select(dbean);
            if (select) {
                selected.add(dbean);
            }
        }
        return selected;
    }

    @Override
    public IComponentBean discoverComponent(String componentName) {
        // The component name is mapped to the module name that discovered component beans report,
        // and matches are compared against that.
        String pmname = NameHelper.getComponentModuleName(componentName);
        Set<IComponentBean> components = new HashSet<>();
        Set<IProtocolBean> discovered = this.discover(null);
        for (IProtocolBean dbean : discovered) {
            if (!(dbean instanceof IComponentBean)) {
                continue;
            }
            IComponentBean cbean = (IComponentBean) dbean;
            String mname = cbean.getModuleName();
            if (pmname.equals(mname)) {
                components.add(cbean);
            }
        }
        IComponentBean mycomp = null;
        if (!components.isEmpty()) {
            // Several matches are only logged as an error. One of them is still returned, in
            // HashSet iteration order, so which one is not fixed.
            if (components.size() > 1) {
                BaseLoggingService.Log.Error(this, "Multiple part modules #" + components.size() + " found for component=" + componentName);
            }
            if (components.iterator().hasNext()) {
                mycomp = components.iterator().next();
            }
        } else {
            BaseLoggingService.Log.Error(this, "Part Module not found with name=" + componentName);
        }
        return mycomp;

    }

    @Override
    public Set<IFirmwareBean> discoverFirmware(String moduleName) {

        // The criteria keeps only firmware beans whose module name equals the argument, so the
        // cast in the loop below always holds.
        Set<IProtocolBean> discoverWithCriteria = discoverWithCriteria(bean -> {
            if (!(bean instanceof IFirmwareBean)) {
                return false;
            }
            IFirmwareBean ifb = (IFirmwareBean) bean;
            return ifb.getModuleName().equals(moduleName);
        });
        Set<IFirmwareBean> selected = new HashSet<>();
        for (IProtocolBean bean : discoverWithCriteria) {
            assert (bean instanceof IFirmwareBean);
            selected.add((IFirmwareBean) bean);
        }
        return selected;
    }

    @Override
    public IProtocolBean link(IProtocolBean requestingBean, IProtocolBean prototypeBean, String moduleName) {

        BroadcastRequestResponseData data = new BroadcastRequestResponseData();
        // The setters return the same data object, so the three fields are chained into a single
        // map.
        data.setRequestingBean(serializeBean(requestingBean))
                .setPrototypeBean(serializeBean(prototypeBean))
                .setModuleName(moduleName);
        IRequest<Object> req = new Request("link", data.getMap());
        Set<IResponse<Object>> makeRequest = makeRequest("broadcast", req);
        // getValidResponse throws unless exactly one response succeeded with data, so resp is
        // never null at this point.
        IResponse<Object> resp = getValidResponse(requestingBean, makeRequest);

        assert resp != null;

        Object respdata = resp.getData();
        // The single response's data is the serialized linked bean, which is turned back into a
        // bean.
        return deserializeBean(respdata);
    }

    @Override
    public boolean unlink(IProtocolBean concreteBean) {

        BroadcastRequestResponseData data = new BroadcastRequestResponseData();
        data.setRequestingBean(serializeBean(concreteBean));
        IRequest<Object> req = new Request("unlink", data.getMap());
        Set<IResponse<Object>> makeRequest = makeRequest("broadcast", req);
        // Without a successful response carrying data this returns false. Otherwise the response
        // returned here has already passed the success check, so this returns true or throws.
        if (makeRequest.stream().noneMatch(r -> r.isSuccess() && null != r.getData())) {
            return false;
        }
        IResponse<Object> resp = getValidResponse(concreteBean, makeRequest);
        return resp.isSuccess();
    }

    /**
     * Counts the responses that succeeded and carry data, and keeps the last one seen. For
     * example, with responses {failed, success+data}, iPassed is 1 and that response is returned;
     * with two successful responses, it throws instead of choosing one.
     */
    private IResponse<Object> getValidResponse(IProtocolBean bean, Set<IResponse<Object>> responses) {
        int iPassed = 0;
        IResponse<Object> resp = null;
        for (IResponse<Object> iResponse : responses) {
            if (!iResponse.isSuccess() || null == iResponse.getData()) {
                continue;
            }
            iPassed++;
            resp = iResponse;
        }
        if (iPassed == 0) {
            throw new RuntimeException("Could not link the bean=" + bean);
        }
        if (iPassed > 1) {
            throw new RuntimeException("Multiple links #" + iPassed + " found for the bean=" + bean);

        }
        return resp;
    }

    /**
     * A null bean serializes to null rather than failing, which lets discoverWithCriteria call
     * discover(null).
     */
    protected String serializeBean(IProtocolBean mybean) {
        return null != mybean ? mybean.serialize() : null;
    }

    /**
     * There is no null check here, unlike the producer's version; the value goes straight to
     * ProtocolBean.deserialize.
     */
    protected IProtocolBean deserializeBean(Object data) {
        return ProtocolBean.deserialize(data);
    }
}
