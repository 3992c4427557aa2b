// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.RequestAnswers;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Pin Manager's part in the request topics that the board support firmware modules use: a
 * "discover" request on "broadcast" (with no requesting bean) is answered with its bean, group
 * "Pin Manager"; "{name}/data" gives its configuration, "currentpackage" being the package whose
 * pin numbers the modules read; a "changeRequest" on "{name}/action" places each function of
 * pins.pinstates on its SELECTED pin, and the remap code of its configuration.pps (see RemapCode)
 * is published for the module of those functions. A request is a map whose "responses" map takes
 * one answer per responder: "responseresult" and "responsedata".
 */
final class PinManagerRequests {

    private final BasePinManagerController controller;
    private final String name;
    private final BasePublisher publisher;
    private final BaseSubscriber subscriber;
    private ABasePublisherData<Map<String, HashMap<String, String>>> remapData;
    private RemapCode remapCode;

    PinManagerRequests(BasePinManagerController controller, String name) {
        this.controller = controller;
        this.name = name;
        this.publisher = new BasePublisher(controller);
        this.subscriber = new BaseSubscriber(controller);
    }

    void start(DeviceDescription device) {
        Map<Object, Object> configuration = new HashMap<>();
        configuration.put("currentpackage", device.getPackages().isEmpty() ? null : device.getPackages().get(0));
        Map<Object, Object> data = new HashMap<>();
        data.put("configuration", configuration);
        publisher.publish(new ABasePublisherData<Map<Object, Object>>(name + "/data") {
            @Override
            public Map<Object, Object> getData(String topic) {
                return data;
            }
        });
        remapCode = new RemapCode(device);
        remapData = new ABasePublisherData<Map<String, HashMap<String, String>>>(RemapCode.TOPIC) {
            @Override
            public Map<String, HashMap<String, String>> getData(String topic) {
                return remapCode.lines();
            }
        };
        publisher.publish(remapData);
        subscriber.subscribe(new Requests("broadcast"));
        subscriber.subscribe(new Requests(name + "/action"));
    }

    void stop() {
        subscriber.unsubscribe();
        publisher.unpublish();
    }

    /** The JSON form of this module's bean, as the modules read beans. */
    private String bean() {
        return String.format("{\"protocoltype\":\"interface\",\"group\":\"Pin Manager\",\"modulename\":\"%1$s\","
                + "\"moduleclazz\":\"%2$s\",\"moduleprototype\":\"%1$s\"}",
                controller.getModule().getName(), controller.getModule().getClass().getCanonicalName());
    }

    /** Answers the requests of one topic: discovery with this module's bean, a change by placing its functions. */
    private final class Requests extends RequestAnswers {

        Requests(String topic) {
            super(topic);
        }

        @Override
        protected String bean() {
            return PinManagerRequests.this.bean();
        }

        @Override
        protected boolean change(Object data) {
            return placeFunctions(data);
        }

        /** Places each function on its selected pin; false if one could not be placed. */
        @SuppressWarnings("unchecked")
        private boolean placeFunctions(Object data) {
            Object pins = data instanceof Map ? ((Map<Object, Object>) data).get("pins") : null;
            Object states = pins instanceof Map ? ((Map<Object, Object>) pins).get("pinstates") : null;
            boolean placed = true;
            String requester = null;
            Object configuration = data instanceof Map ? ((Map<Object, Object>) data).get("configuration") : null;
            Object pps = configuration instanceof Map ? ((Map<Object, Object>) configuration).get("pps") : null;
            if (states instanceof Map) {
                for (Map.Entry<Object, Object> f : new LinkedHashMap<>((Map<Object, Object>) states).entrySet()) {
                    if (!(f.getKey() instanceof Function) || !(f.getValue() instanceof Map)) {
                        continue;
                    }
                    for (Map.Entry<Object, Object> p : ((Map<Object, Object>) f.getValue()).entrySet()) {
                        if (p.getKey() instanceof Pin && p.getValue() == SelectionState.SELECTED) {
                            placed &= controller.selectPin((Function) f.getKey(), (Pin) p.getKey());
                        }
                    }
                    requester = ((Function) f.getKey()).getModuleName();
                }
            }
            if (requester != null) {
                remapCode.take(requester, pps instanceof Map ? (Map<?, ?>) pps : Collections.emptyMap());
                publisher.notifyChanged(remapData);
            }
            return placed;
        }
    }
}
