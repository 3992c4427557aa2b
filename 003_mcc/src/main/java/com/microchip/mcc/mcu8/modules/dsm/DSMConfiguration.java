/*
 * Exposes four DSM settings as topics that other code can write to: modulator source, high
 * carrier, low carrier and high carrier sync. publishConfigurableTopics builds one
 * ConfigurableDataPublisher per setting and then publishes all four. Each publisher routes its
 * setValue to an abstract setter that a subclass supplies. unPublishConfigurableTopics,
 * refreshRequests and the getters all read the same four fields, which are null until
 * publishConfigurableTopics has run, so that method must be called first.
 */
package com.microchip.mcc.mcu8.modules.dsm;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class DSMConfiguration {

    /**
     * Handed to each publisher as it is built. It is the only state that is set before publishing.
     */
    private final IModuleController controller;

    private ConfigurableDataPublisher<String> modSourceDataPublisher;
    private ConfigurableDataPublisher<String> hiCarrierDataPublisher;
    private ConfigurableDataPublisher<String> loCarrierDataPublisher;
    private ConfigurableDataPublisher<String> highSyncDataPublisher;

    public DSMConfiguration(final IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {
        // Each anonymous subclass forwards a write to the matching abstract setter and returns its
        // boolean unchanged, so only the subclass decides whether a value is accepted.
        modSourceDataPublisher = new ConfigurableDataPublisher<String>("Modulator Source", controller, "DSM/modSource/config", String.class) {
            @Override
            public boolean setValue(final String value) {
                return DSMConfiguration.this.setModSourceValue(value);
            }
        };
        hiCarrierDataPublisher = new ConfigurableDataPublisher<String>("High Carrier", controller, "DSM/hiCarrier/config", String.class) {
            @Override
            public boolean setValue(final String value) {
                return DSMConfiguration.this.setHiCarrierValue(value);
            }
        };
        loCarrierDataPublisher = new ConfigurableDataPublisher<String>("Low Carrier", controller, "DSM/loCarrier/config", String.class) {
            @Override
            public boolean setValue(final String value) {
                return DSMConfiguration.this.setLoCarrierValue(value);
            }
        };
        highSyncDataPublisher = new ConfigurableDataPublisher<String>("High Carrier Sync", controller, "DSM/highSync/config", String.class) {
            @Override
            public boolean setValue(final String value) {
                return DSMConfiguration.this.setHighSyncValue(value);
            }
        };

        // All four publishers are built before any one is published.
        modSourceDataPublisher.publish();
        hiCarrierDataPublisher.publish();
        loCarrierDataPublisher.publish();
        highSyncDataPublisher.publish();
    }

    /**
     * Unpublishes all configurable topics.
     */
    public void unPublishConfigurableTopics() {
        modSourceDataPublisher.unpublish();
        hiCarrierDataPublisher.unpublish();
        loCarrierDataPublisher.unpublish();
        highSyncDataPublisher.unpublish();
    }

    /**
     * Re-runs validation on each of the four publishers in turn.
     */
    public void refreshRequests() {
        modSourceDataPublisher.refreshValidation();
        hiCarrierDataPublisher.refreshValidation();
        loCarrierDataPublisher.refreshValidation();
        highSyncDataPublisher.refreshValidation();
    }    

    
    public ConfigurableDataPublisher<String> getModSourceDataPublisher() {
        return modSourceDataPublisher;
    }

    public ConfigurableDataPublisher<String> getHiCarrierDataPublisher() {
        return hiCarrierDataPublisher;
    }

    public ConfigurableDataPublisher<String> getLoCarrierDataPublisher() {
        return loCarrierDataPublisher;
    }
    
    public ConfigurableDataPublisher<String> getHighSyncDataPublisher() {
        return highSyncDataPublisher;
    }

    /**
     * Return true when the value is accepted. These are reached through the publishers' setValue,
     * never called by this class itself.
     */
    public abstract boolean setModSourceValue(String value);

    public abstract boolean setHiCarrierValue(String value);

    public abstract boolean setLoCarrierValue(String value);

    public abstract boolean setHighSyncValue(String value);
}
