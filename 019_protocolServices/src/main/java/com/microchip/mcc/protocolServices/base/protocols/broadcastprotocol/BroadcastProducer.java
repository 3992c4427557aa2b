/*
 * Server side of the broadcast protocol. The constructor registers under the "broadcast" name and
 * routes every incoming request to handleRequest, which decodes the BroadcastRequestResponseData
 * map, calls the abstract discover, link or unlink that a subclass implements, and wraps the
 * result in a Response. Failures are reported as failed responses rather than exceptions, so the
 * consumer's success-and-data filters decide what counts.
 */
package com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.protocolServices.base.data.beans.ProtocolBean;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Responder;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Response;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.broadcastprocotol.IBroadcastProducer;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEvent;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BroadcastProducer extends Responder implements IBroadcastProducer {

    /**
     * Keyed by action name, but nothing in this class reads or writes it.
     */
    private final Map<String, IActionEventHandler> mapActions = new HashMap<>();

    @Override
    public abstract Set<IProtocolBean> discover(IProtocolBean bean);

    @Override
    public abstract IProtocolBean link(IProtocolBean requestingBean, IProtocolBean prototypeBean, String moduleName);

    @Override
    public abstract boolean unlink(IProtocolBean concreteBean);

    public BroadcastProducer() {
        super("broadcast");
        // Registering the handler in the constructor means every instance serves requests as soon
        // as it is built, before any subclass state is set.
        super.setRequestHandler(this::handleRequest);
    }

    @Override
    protected IResponse<Object> handleRequest(IActionEvent event) {
        IRequest<Object> request = event.getRequest();
        if (null != request && null != request.getName()) {
            BroadcastRequestResponseData data = new BroadcastRequestResponseData(request.getData());
            // Starts as failed, so an unrecognized action falls through the default branch and
            // still returns a failed response after logging.
            IResponse<Object> resp = Response.FAILED();
            switch (request.getName()) {
                case "discover": {
                    IProtocolBean bean = deserializeBean(data.getRequestingBean());
                    Set<IProtocolBean> respbeans = discover(bean);
                    // The discovered beans are returned as a set of serialized strings, which the
                    // consumer later deserializes one by one.
                    Set<String> setbeans = IProtocolBean.serialize(respbeans);
                    resp = Response.SUCCESS(setbeans);
                    break;
                }
                case "link": {
                    IProtocolBean bean = deserializeBean(data.getRequestingBean());
                    IProtocolBean pBean = deserializeBean(data.getPrototypeBean());
                    String modname = data.getModuleName();
                    IProtocolBean linked = link(bean, pBean, modname);
                    // A null link result gives a failed response, which the consumer's
                    // getValidResponse then leaves out of its count.
                    if (null != linked) {
                        resp = Response.SUCCESS(linked.serialize());
                        break;
                    }
                    resp = Response.FAILED();
                    break;
                }
                case "unlink": {
                    IProtocolBean bean = deserializeBean(data.getRequestingBean());
                    boolean unlink = unlink(bean);
                    // The boolean unlink result is passed as both constructor arguments of the
                    // response.
                    resp = new Response<>(unlink, unlink);
                    break;
                }
                default:
                    BaseLoggingService.Log.Error(getClass(), "Unrecognized action=" + request.getName() + ", not served");
                    break;
            }
            return resp;
        }
        // Reached when the request itself or its name is null.
        return Response.FAILED("Action name not specified");
    }

    protected String serializeBean(IProtocolBean mybean) {
        return null != mybean ? mybean.serialize() : null;
    }

    protected IProtocolBean deserializeBean(Object data) {
        // A missing bean, such as the null requesting bean that discoverWithCriteria sends,
        // reaches the abstract methods as null.
        if (null == data) {
            return null;
        }
        return ProtocolBean.deserialize(data);
    }

}
