// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub;

import com.microchip.mcc.core.pubSub.data.ISubscriberData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Answers the requests of one topic that the board support firmware modules send: a request is a
 * map whose "responses" map takes one answer per responder, "responseresult" and "responsedata". A
 * request is answered once, and only one it knows: a "discover" on "broadcast" with no requesting
 * bean gets the responder's bean; a "changeRequest" on another topic gets what {@link #change}
 * makes of its "requestdata".
 */
public abstract class RequestAnswers implements ISubscriberData<Map<Object, Object>> {

    private final String topic;

    protected RequestAnswers(String topic) {
        this.topic = topic;
    }

    /** The JSON form of the responder's bean, as the modules read beans. */
    protected abstract String bean();

    /** Takes the data of a change request; true if the change could be made. */
    protected abstract boolean change(Object data);

    @Override
    public Set<String> getTopics() {
        return Collections.singleton(topic);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<Object, Object> parse(Object data) {
        return data instanceof Map ? (Map<Object, Object>) data : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(IPublisher from, String topic, Optional<Map<Object, Object>> oldValue,
            Optional<Map<Object, Object>> newValue) {
        if (!newValue.isPresent()) {
            return;
        }
        Map<Object, Object> request = newValue.get();
        Object responses = request.computeIfAbsent("responses", k -> new HashMap<>());
        if (!(responses instanceof Map) || ((Map<Object, Object>) responses).containsKey(this)) {
            return;
        }
        Object data = request.get("requestdata");
        Map<Object, Object> answer = new HashMap<>();
        if ("discover".equals(request.get("requestname")) && topic.equals("broadcast")) {
            if (data instanceof Map && ((Map<Object, Object>) data).get("requestingbean") != null) {
                return;
            }
            answer.put("responseresult", true);
            answer.put("responsedata", Collections.singleton(bean()));
        } else if ("changeRequest".equals(request.get("requestname")) && !topic.equals("broadcast")) {
            answer.put("responseresult", change(data));
        } else {
            return;
        }
        ((Map<Object, Object>) responses).put(this, answer);
    }
}
