// Stand-in for the 16-bit peripheral library's MCCP/SCCP driver (outside this project): written from the RGB colour LEDs' requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Takes what other modules ask of it on the configuration topics: the mode ("MCCP/mode/config",
 * an option of CCSEL), the PWM mode ("MCCP/PWM/mode/config", an option of MOD), the primary and
 * secondary compare values and the timer period ("MCCP/PWM/primaryCompare/config",
 * ".../secondaryCompare/config", ".../timerPeriod/config": RA, RB, PRL). Its driver (sccp2.c,
 * sccp2.h: see DriverController) writes its registers in Initialize and has Start, Stop and
 * DualCompareValueSet (the compare values RA and RB).
 */
public class CcpDriverController extends DriverController {

    /** Each configuration topic with the setting it sets. */
    private static final String[][] TOPICS = {{"MCCP/mode/config", "CCSEL"}, {"MCCP/PWM/mode/config", "MOD"},
        {"MCCP/PWM/primaryCompare/config", "RA"}, {"MCCP/PWM/secondaryCompare/config", "RB"}, {"MCCP/PWM/timerPeriod/config", "PRL"}};

    private final List<ConfigurablePublisher<String>> requests = new ArrayList<>();

    public CcpDriverController() {
        super("ccp");
    }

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

    @Override
    protected void addModel(Map<String, Object> properties) {
        properties.put("control", description().getRegisterByAlias("CCPCON1L").getName());
        properties.put("primary", description().getRegisterByAlias("CCPRA").getName());
        properties.put("secondary", description().getRegisterByAlias("CCPRB").getName());
    }
}
