/*
 * Answers requests published on one topic. bind subscribes a map listener to that topic, and each
 * non-empty map is wrapped as request/response data. The request inside it becomes a
 * REQUEST_RECEIVED event for the current request handler, and the handler's result is written back
 * into the same data. By default that handler is the class's own name-based dispatcher, which
 * looks the request name up among the actions registered with addAction. Actions and the handler
 * may be set before or after bind, since both are read only when a request arrives, but nothing is
 * received until bind has run.
 */
package com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.protocolServices.base.protocols.baseprotocol.AProtocol;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IRequest;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponder;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEvent;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEventHandler;
import com.microchip.mcc.protocolServices.utils.MapSubscriberData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class Responder extends AProtocol implements IResponder {

    /* *************************************************************************************************************************************
     FIELDS
     ************************************************************************************************************************************* */
    private MapSubscriberData subRequest;
    /**
     * Topic this responder listens on; fixed at construction and used only when bind creates the
     * subscription.
     */
    private final String topic;
    /**
     * Starts as the name-based dispatcher; after setRequestHandler replaces it, registered actions
     * are reached only if the new handler calls them.
     */
    private IActionEventHandler hndOnRequest;
    /**
     * Keyed by action name; a second addAction with the same name replaces the first handler.
     */
    private final Map<String, IActionEventHandler> mapActions;

    /* *************************************************************************************************************************************
     INSTANCE
     ************************************************************************************************************************************* */
    public Responder(String topic) {
        this.topic = topic;
        this.mapActions = new HashMap<>();
        this.hndOnRequest = this::handleRequest;
    }

    /* *************************************************************************************************************************************
     IMPLEMENTATION : IResponder
     ************************************************************************************************************************************* */
    @Override
    public final void addAction(String actionname, IActionEventHandler handler) {
        mapActions.put(actionname, handler);
    }

    /* *************************************************************************************************************************************
     IMPLEMENTATION : AProtocol
     ************************************************************************************************************************************* */
    @Override
    public void bind(IModuleController controller) {
        super.bind(controller);
        // Each bind call builds and subscribes a fresh listener and overwrites this field.
        this.subRequest = new MapSubscriberData(topic) {
            @Override
            public void onData(IPublisher publisher, Optional<Map<Object, Object>> oldvalue, Optional<Map<Object, Object>> newvalue) {
                // An absent new value arrives as an empty Optional and produces no response at
                // all.
                if (!newvalue.isPresent()) {
                    return; // no data, ignore
                }
                processRequest(publisher, newvalue.get());
            }
        };
        getSubscriber().subscribe(subRequest);
    }

    @Override
    public void setRequestHandler(IActionEventHandler handler) {
        this.hndOnRequest = handler;
    }

    /* *************************************************************************************************************************************
     PRIVATE
     ************************************************************************************************************************************* */
    protected IResponse<Object> handleRequest(IActionEvent event) {
        // Default dispatch: a missing request, a missing name, or a name with no registered action
        // each give a failed response carrying a message. For example, a request named "reset"
        // with no "reset" action yields FAILED("Action 'reset' not supported").
        IRequest<Object> request = event.getRequest();
        if (null == request || null == request.getName()) {
            return Response.FAILED("Action name not specified");
        }
        if (!mapActions.containsKey(request.getName())) {
            return Response.FAILED("Action '" + request.getName() + "' not supported");
        }
        IActionEventHandler handler = mapActions.get(request.getName());
        return handler.handle(event);
    }

    private void processRequest(IPublisher publisher, Map<Object, Object> mapReqRespMap) {
        // Build data
        RequesterResponderData reqresp = new RequesterResponderData(mapReqRespMap);
        // Skips data this responder has already marked; the mark is set before the handler runs
        // and the response is added after it returns.
        if (reqresp.hasResponded(this)) {
            return; // Already responded
        }
        // Mark as responded
        reqresp.markResponded(this);
        // Extract request
        IRequest<Object> request = reqresp.getRequest();
        // Call to user
        IResponse<Object> response = handleRequest(publisher, request);
        // Add response
        reqresp.addResponse(this, response);
    }

    /**
     * Wraps the request in an event naming the publisher's controller as requester and this
     * responder's controller as receiver. With no handler set it returns null, and processRequest
     * still passes that null to addResponse.
     */
    private IResponse<Object> handleRequest(IPublisher publisher, IRequest<Object> request) {
        if (null == hndOnRequest) {
            return null;
        }
        // Generate event
        RequestResponseProtocolEvent event = new RequestResponseProtocolEvent(
                RequestResponseProtocolEventType.REQUEST_RECEIVED,
                // publisher is the requester module controller
                publisher.getController(),
                // inject me
                getController(),
                // and pass the data
                request
        );
        if (null != hndOnRequest) {
            // Do call
            return hndOnRequest.handle(event);
        }
        return null;
    }

}
