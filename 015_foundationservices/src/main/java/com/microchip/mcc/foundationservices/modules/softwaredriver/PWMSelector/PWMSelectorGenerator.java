/*
 * Generator with no output: getItems always returns a new empty list, and addModel only defers to
 * the base class.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.PWMSelector;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class PWMSelectorGenerator extends BaseGenerator {

    public Collection<IGeneratable> getItems() {
        return new ArrayList<IGeneratable>();
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
    }

}
