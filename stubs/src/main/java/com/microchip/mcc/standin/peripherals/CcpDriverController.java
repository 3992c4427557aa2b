// Stand-in for the 16-bit peripheral library's MCCP/SCCP driver (outside this project): written from the RGB colour LEDs' requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.device.AModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes what other modules ask of it on the configuration topics: the mode ("MCCP/mode/config",
 * an option of CCSEL), the PWM mode ("MCCP/PWM/mode/config", an option of MOD), the primary and
 * secondary compare values and the timer period ("MCCP/PWM/primaryCompare/config",
 * ".../secondaryCompare/config", ".../timerPeriod/config": RA, RB, PRL). Its driver, named after
 * the module (sccp2.c, sccp2.h), writes its registers in Initialize and has Start, Stop and
 * DualCompareValueSet (the compare values RA and RB).
 */
public class CcpDriverController extends BasePeripheralController {

    /** Each configuration topic with the setting it sets. */
    private static final String[][] TOPICS = {{"MCCP/mode/config", "CCSEL"}, {"MCCP/PWM/mode/config", "MOD"},
        {"MCCP/PWM/primaryCompare/config", "RA"}, {"MCCP/PWM/secondaryCompare/config", "RB"}, {"MCCP/PWM/timerPeriod/config", "PRL"}};

    private final List<ConfigurablePublisher<String>> requests = new ArrayList<>();

    @Override
    protected void createCustomKeys() {
        for (String[] topic : TOPICS) {
            ConfigurablePublisher<String> publisher = new ConfigurablePublisher<String>(this, topic[0], String.class) {
                @Override
                public void onRequest(IModuleController requester, String oldRequest, String newRequest) {
                    if (newRequest != null) {
                        set(topic[1], newRequest);
                    }
                }
            };
            publisher.publish();
            requests.add(publisher);
        }
    }

    /** Sets the setting to an option of it, or (a setting without options) to a number. */
    private void set(String alias, String value) {
        Setting setting = description().getSettingByAlias(alias);
        ITokenKey key = tokenKeys.getSettingKeyForAlias(alias);
        if (setting == null || key == null) {
            return;
        }
        if (setting.getOptions().isEmpty() && value.trim().matches("\\d+")) {
            tokenStore.setValue(key, new BigInteger(value.trim()).toString());
        } else if (setting.getOptionByAlias(value) != null) {
            tokenStore.setValue(key, value);
        }
    }

    private AModuleDescription description() {
        return (AModuleDescription) getDescription();
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        String name = getModule().getName().toLowerCase();
        BaseGenerator generator = new BaseGenerator() {
            @Override
            public Collection<IGeneratable> getItems() {
                return Arrays.asList(new BaseGenerationFile("ccp.c.ftl", "", name + ".c"), new BaseGenerationFile("ccp.h.ftl", "", name + ".h"));
            }

            @Override
            protected void addModel(Map<String, Object> properties) {
                super.addModel(properties);
                Map<String, String> registers = new LinkedHashMap<>();
                for (Register register : description().getRegisters()) {
                    String value = tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(register.getAlias()));
                    int digits = (Integer.decode(register.getWidth() == null ? "0x8" : register.getWidth()) + 3) / 4;
                    registers.put(register.getAlias(), register.getName() + " = " + String.format("0x%0" + digits + "X", new BigInteger(value)));
                }
                properties.put("name", getModule().getName());
                properties.put("deviceName", getModule().getDevice().getName());
                properties.put("registers", registers);
                properties.put("control", description().getRegisterByAlias("CCPCON1L").getName());
                properties.put("primary", description().getRegisterByAlias("CCPRA").getName());
                properties.put("secondary", description().getRegisterByAlias("CCPRB").getName());
            }
        };
        generator.setModule(getModule());
        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        return Collections.singletonMap(getModule().getName().toLowerCase() + ".h", 200);
    }

    @Override
    public Map<String, Integer> getInitializers() {
        return Collections.singletonMap(getModule().getName() + "_Initialize", 200);
    }
}
