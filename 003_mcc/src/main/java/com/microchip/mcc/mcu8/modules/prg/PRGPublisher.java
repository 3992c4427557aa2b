/*
 * Exposes PRG module data to other modules through subscription topics. The topics are an
 * interface topic with the generated function names, option lists for voltage input and slope
 * rate, and one token value topic per register setting. Nothing is live until publishTopics is
 * called. Each option and setting topic is published only if its alias lookup returns a key. The
 * function map is filled on the first read of the interface topic and reused after that.
 * unPublishAll unpublishes through the same BasePublisher.
 */
package com.microchip.mcc.mcu8.modules.prg;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.microchip.mcc.mcu8.modules.prg.KeyConstants.REG_PRGCON0;
import static com.microchip.mcc.mcu8.modules.prg.KeyConstants.REG_PRGCON1;
import static com.microchip.mcc.mcu8.modules.prg.KeyConstants.REG_PRGCON2;
import static com.microchip.mcc.mcu8.modules.prg.KeyConstants.REG_PRGFTSS;
import static com.microchip.mcc.mcu8.modules.prg.KeyConstants.REG_PRGINS;
import static com.microchip.mcc.mcu8.modules.prg.KeyConstants.REG_PRGRTSS;
import static com.microchip.mcc.mcu8.modules.prg.KeyConstants.SET_PRGISET;
import static com.microchip.mcc.mcu8.modules.prg.KeyConstants.SET_PRGOS;

public class PRGPublisher {
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject()
            .getSubscriptionService();
    /**
     * Cached map of function names. It is empty until the interface topic is first read and is
     * then kept as is.
     */
    private final Map<String,String> functionMap = new HashMap();
    public static final String PRG_INTERFACE_TOPIC = "PRG/Interface";
    public static final String PRG_ONESHOT_TOPIC = "PRG/oneShot";
    public static final String PRG_VOLTAGEIN_TOPIC = "PRG/voltageIn";
    public static final String PRG_VOLTAGEIN_OPTIONS_TOPIC = "PRG/voltageIn/options";
    public static final String PRG_RSTIMING_TOPIC = "PRG/rsTiming";
    public static final String PRG_RSSENSITIVITY_TOPIC = "PRG/rsSensitivity";
    public static final String PRG_RSPOLARITY_TOPIC = "PRG/rsPolarity";
    public static final String PRG_FSTIMING_TOPIC = "PRG/fsTiming";
    public static final String PRG_FSSENSITIVITY_TOPIC = "PRG/fsSensitivity";
    public static final String PRG_FSPOLARITY_TOPIC = "PRG/fsPolarity";
    public static final String PRG_SLOPERATE_TOPIC = "PRG/slopeRate";
    public static final String PRG_SLOPERATE_OPTIONS_TOPIC = "PRG/slopeRate/options";
    public static final String PRG_GENMODE_TOPIC = "PRG/genMode";

    public PRGPublisher(final DefaultModuleController controller) {
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

     public void publishTopics() {

        publisher.publish(new ABasePublisherData<Map<String, String>>(PRG_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(final String topic) {
                // The empty check makes populateFunctions run only once. Later reads return the
                // same map, built from the module name at that first read.
                if(getFunctionMap().isEmpty())
                
                  populateFunctions();                    
                
                return getFunctionMap();
            }
        });

        // The option topics use the single-argument alias lookup, while publishSettingKey looks up
        // a register and field pair.
        if(controller.getTokenManager().getSettingKeyForAlias(SET_PRGISET) != null)
        {
            publisher.publish(new ABasePublisherData<List<String>>(PRG_SLOPERATE_OPTIONS_TOPIC) {
                @Override
                public List<String> getData(final String topic)
                {
                    return getOptions(SET_PRGISET);
                }
            });
        }

        if(controller.getTokenManager().getSettingKeyForAlias(REG_PRGINS) != null)
        {
            publisher.publish(new ABasePublisherData<List<String>>(PRG_VOLTAGEIN_OPTIONS_TOPIC) {
                @Override
                public List<String> getData(final String topic) {                   
                    return getOptions(REG_PRGINS);
                }
            });        
        }
        
        // Each row maps a topic to a register alias and a field alias. For example, PRG/oneShot
        // resolves PRGOS inside PRGCON0, while voltage input and the two timing sources pass the
        // register name as both arguments.
        publishSettingKey(PRG_ONESHOT_TOPIC, REG_PRGCON0, SET_PRGOS);
        publishSettingKey(PRG_VOLTAGEIN_TOPIC, REG_PRGINS, REG_PRGINS);
        publishSettingKey(PRG_RSTIMING_TOPIC, REG_PRGRTSS, REG_PRGRTSS);
        publishSettingKey(PRG_RSSENSITIVITY_TOPIC, REG_PRGCON0, "PRGREDG");
        publishSettingKey(PRG_RSPOLARITY_TOPIC, REG_PRGCON1, "PRGRPOL");
        publishSettingKey(PRG_FSTIMING_TOPIC, REG_PRGFTSS, REG_PRGFTSS);
        publishSettingKey(PRG_FSSENSITIVITY_TOPIC, REG_PRGCON0, "PRGFEDG");
        publishSettingKey(PRG_FSPOLARITY_TOPIC, REG_PRGCON1, "PRGFPOL");
        publishSettingKey(PRG_SLOPERATE_TOPIC, REG_PRGCON2, SET_PRGISET);
        publishSettingKey(PRG_GENMODE_TOPIC, REG_PRGCON0, "PRGMODE");

    }

    /**
     * Looks the key up twice, once to test for null and once to build the TokenValuePublisherData,
     * so a topic whose alias does not resolve is skipped without any message.
     */
    private void publishSettingKey(String topicName, String regName, String keyName) {
        if(controller.getTokenManager().getSettingKeyForAlias(regName, keyName) != null)
            publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getSettingKeyForAlias(regName, keyName)));
    }

    public void unPublishAll(){
            publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    /**
     * For a module named PRG1, initialize maps to PRG1_Initialize and prgHeader to prg1.h, while
     * prgName holds the bare module name.
     */
    private void populateFunctions() {

        String moduleName = controller.getModule().getName();

        functionMap.put("initialize", moduleName + "_Initialize");
        functionMap.put("isReady", moduleName + "_IsReady");
        functionMap.put("startRampGeneration", moduleName + "_StartRampGeneration");
        functionMap.put("stopRampGeneration", moduleName + "_StopRampGeneration");
        functionMap.put("enableOneShot", moduleName + "_EnableOneShot");
        functionMap.put("disableOneShot", moduleName + "_DisableOneShot");
        functionMap.put("updateSlope", moduleName + "_UpdateSlope");
        functionMap.put("prgName", moduleName);
        functionMap.put("prgHeader", controller.getModule().getName().toLowerCase() +".h");
    }

    /**
     * Returns the names of the token options for the setting found under keyName, in the
     * collection's iteration order. publishTopics checks that the alias resolves before it
     * publishes a topic that calls this.
     */
    public List<String> getOptions(String keyName) {

      List<String> optionList = new ArrayList<String>();
      Collection<ITokenKey> options = controller.getTokenManager().getOptions(controller.getTokenManager().getSettingKeyForAlias(keyName));

      for (ITokenKey option : options) {
          optionList.add(option.getName());
      }

      return optionList;
    }
}
