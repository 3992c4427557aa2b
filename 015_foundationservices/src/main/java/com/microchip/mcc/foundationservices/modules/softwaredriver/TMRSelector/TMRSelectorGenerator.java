package com.microchip.mcc.foundationservices.modules.softwaredriver.TMRSelector;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * This class is used to generate the list of files for the TMR selector (currently none)
 */
public class TMRSelectorGenerator extends BaseGenerator 
{
    /**
     * Returns a new empty list on every call, so a caller can change it without affecting later
     * calls.
     */
    public Collection<IGeneratable> getItems() 
    {
        return new ArrayList<IGeneratable>();
    }

    @Override
    protected void addModel(Map<String, Object> properties) 
    {
        super.addModel(properties);

    }
}
