// Stand-in for the 16-bit peripheral library's ADC driver (outside this project): its answers, written from the potentiometer's requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.module.IModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The answers of an ADC module (group "ADC"): its channels "adcChannelMap" (each ANn function of
 * the module with the pin it is on), "adctype" (the type of its description), the functions of its
 * generated driver (the conversion of a channel as "adcCounts", its end as "adcConvComplete") and
 * "adcInstance" (its name, which names its files). A change request places the ANn functions on
 * the pins it selects, which enables those channels.
 */
final class AdcRequests extends PeripheralRequests {

    private static final Map<String, String> ROLES = new HashMap<>();

    static {
        ROLES.put("GetConversion", "adcCounts");
        ROLES.put("IsConversionComplete", "adcConvComplete");
    }

    private AdcRequests(IModule module) {
        super(module);
    }

    static AdcRequests of(IModule module) {
        return "ADC".equals(module.getGroup()) && description(module) != null ? new AdcRequests(module) : null;
    }

    @Override
    protected String group() {
        return "ADC";
    }

    @Override
    protected Map<Object, Object> data() {
        Map<Object, Object> channels = new HashMap<>();
        pinStates("AN\\d+").forEach((function, pins) -> pins.keySet().stream().findFirst()
                .ifPresent(pin -> channels.put(function, pin.getName())));
        return moduleData(map("adcChannelMap", channels), map("adctype", description(module).getType()),
                code(ROLES, Collections.singletonMap(module.getName(), "adcInstance")));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean change(Map<Object, Object> pins, Map<Object, Object> configuration) {
        Object states = pins.get("pinstates");
        return !(states instanceof Map) || selectPins((Map<Object, Object>) states);
    }
}
