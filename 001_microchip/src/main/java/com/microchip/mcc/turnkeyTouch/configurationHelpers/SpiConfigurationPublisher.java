/*
 * Publishes the SPI settings (name, mode, dataInputSample, speed, operation) as a map of strings
 * under the SPI module's name followed by SPI_CONFIGURATION_TOPIC. The module comes from the
 * controller's SubModuleConfigurationTopics entry for "SPI". Setters rewrite all five keys in one
 * shared map. They notify subscribers only once publishSpiConfiguration has created the publisher
 * data. getSpiOperation reads the same map.
 */
package com.microchip.mcc.turnkeyTouch.configurationHelpers;

import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.turnkeyTouch.pubsubsupport.SubModuleSubscriber;
import com.microchip.turnkeyTouch.touchHostDriverBaseController;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Defines a publisher for the SPI configuration. The topic for SPI confguration
 * is defined here.
 */
public class SpiConfigurationPublisher extends BasePublisher {

        private final touchHostDriverBaseController controller;
        /**
         * Starts with a slash, so for a module named M the topic is "M/spiConfiguration".
         */
        public static final String SPI_CONFIGURATION_TOPIC = "/spiConfiguration";
        private final Map<String,String> spiConfigurationMap = new HashMap<>();

        ABasePublisherData<Map<String,String>> spiConfigurationPublisher;

        public SpiConfigurationPublisher(touchHostDriverBaseController controller) {
            super(controller );
            this.controller = controller;
            // Sets the defaults through the four-argument form, so operation starts as "MASTER".
            setSpiConfiguration("NEWMODULE", "MODE0", "MIDDLE", "125" );
        }

        public final void setSpiConfiguration(String name, String mode, String dataInputSample, String speed ) {
            setSpiConfiguration(name, mode, dataInputSample, speed, "MASTER");
        }
        /**
         * All five keys are written on every call, so the map never keeps a value left over from
         * an earlier configuration.
         */
        public final void setSpiConfiguration(String name, String mode, String dataInputSample, String speed, String operation) {
            spiConfigurationMap.put("name", name);
            spiConfigurationMap.put("mode", mode);
            spiConfigurationMap.put("dataInputSample", dataInputSample);
            spiConfigurationMap.put("speed", speed );
            spiConfigurationMap.put("operation", operation );
            if (spiConfigurationPublisher != null) {
                    spiConfigurationPublisher.notifyChanged();
            }
        }

        public void publishSpiConfiguration() {
            // Without a module for the "SPI" entry, nothing is published.
            IModule spiModule = SubModuleSubscriber.getModule(controller.SubModuleConfigurationTopics.get("SPI"));
            if (spiModule == null) {
                return;
            }
            String spiModuleName = spiModule.getName();
            // getData returns the live map rather than a copy, so later setter calls change what
            // subscribers read.
            spiConfigurationPublisher = new ABasePublisherData<Map<String, String>>(spiModuleName + SPI_CONFIGURATION_TOPIC){
                @Override
                public Map<String, String> getData(String topic) {
                    return spiConfigurationMap;
                }
            };
            publish(spiConfigurationPublisher);
        }

        public String getSpiOperation()
        {
            // Returns "MASTER" unless a five-argument call set another value. The key is always
            // present because the constructor writes it.
            return spiConfigurationMap.get("operation");
        }
        
    }
