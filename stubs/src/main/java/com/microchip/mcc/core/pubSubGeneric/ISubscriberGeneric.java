// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSubGeneric;

/** A subscriber told of data published by a publisher of type P on a topic of type K. */
public interface ISubscriberGeneric<K, V, P> {

    void onPublished(P publisher, K topic, V data);
}
