/*
 * Gathers extra key-value pairs through addItems and addItem and copies them into the generation
 * model whenever addModel runs; getItems supplies no generatable items and returns a new empty
 * list on each call.
 */
package com.microchip.turnkeyTouch;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class touchHostDriverBaseGenerator extends BaseGenerator {

    public final Map<String, Object> properties = new HashMap<>();

    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, Object value) {
        properties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        return new ArrayList<>();
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Copied after the superclass call, so stored entries replace any same-named keys the
        // superclass set.
        properties.putAll(this.properties);

        properties.put("ExamplePropertyName", "ExamplePropertyValue");
    }

}
