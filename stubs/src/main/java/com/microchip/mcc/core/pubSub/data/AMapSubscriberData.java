// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Subscriber data of one topic whose data is a map; entries are read as the key and value classes. */
public abstract class AMapSubscriberData<K, V> extends ASubscriberData<Map<K, V>> {

    private final Set<String> topics;
    private final Class<K> keyClazz;
    private final Class<V> valueClazz;

    public AMapSubscriberData(String topic, Class<K> keyClazz, Class<V> valueClazz) {
        this.topics = Collections.singleton(topic);
        this.keyClazz = keyClazz;
        this.valueClazz = valueClazz;
    }

    @Override
    public Set<String> getTopics() {
        return topics;
    }

    @Override
    public Map<K, V> parse(Object data) {
        if (!(data instanceof Map)) {
            return null;
        }
        Map<K, V> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
            K key = convert(e.getKey(), keyClazz);
            if (key != null) {
                map.put(key, convert(e.getValue(), valueClazz));
            }
        }
        return map;
    }
}
