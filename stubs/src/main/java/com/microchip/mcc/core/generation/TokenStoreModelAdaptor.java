// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.generation;

import java.util.Map;

/** Fills the model of a template in place of its generator. */
public abstract class TokenStoreModelAdaptor {

    /** Adds this adaptor's entries to the template model. */
    public void addModel(Map<String, Object> properties) {
    }
}
