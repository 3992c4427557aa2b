/*
 * Lets other modules drive this I2C controller's enable and baud rate tokens over
 * publish/subscribe topics named after the module. setConfigData must run first, since it creates
 * the two config objects that configureConfigSubscriber, unsubscribe and the status getters use
 * without null checks; only getMessages tolerates their absence. Incoming data passes from a topic
 * into setData and from there into the token store.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurationSubscriber;
import com.microchip.mcc.foundationservices.pubsubsupport.PubSubConfigData;

import java.util.ArrayList;

import javafx.beans.property.BooleanProperty;

public class I2CConfigureSubscriber {

    private final I2CController controller;

    public static final String I2C_ENABLE_CONFIGURATION_TOPIC              = "/selectI2c";
    public static final String I2C_BAUD_RATE_CONFIGURATION_TOPIC          = "/setI2cBaudRate";
    private final ConfigurationSubscriber configSubscriber;
    public PubSubConfigData<String> i2cConfig;
    public PubSubConfigData<String> i2cBaudRate;


    public I2CConfigureSubscriber(I2CController controller) {
        this.controller = controller;
        configSubscriber = new ConfigurationSubscriber(controller);

    }

    /**
     * Creates the configuration data for the I2C enable and baud rate topics.
     * Received data is written to the matching token when it already has a
     * value.
     */
    public void setConfigData() {

        // Both anonymous handlers below capture this store, so they write to the store the
        // controller held when setConfigData ran.
        ITokenStore tokenStore =  controller.tokenStore;

        // Configuration data for the subscribed topics
        i2cConfig = new PubSubConfigData<String>("I2C Enable", controller.getModule().getName() + I2C_ENABLE_CONFIGURATION_TOPIC, String.class) {

            @Override
            public void setData(String data) {
                if (data == null) {
                    return;
                }
                CustomKey key = I2CConfigureSubscriber.this.controller.getTokenManager().getCustomKeyForName("I2CEN");
                // Data is written only when the key exists in the store and already holds a value;
                // otherwise the message is dropped.
                if(tokenStore.hasKey(key)) {
                    if(tokenStore.hasValue(key))
                        tokenStore.setValue(key, data) ;
                }
            }
        };

        i2cBaudRate = new PubSubConfigData<String>("I2C BaudRate", controller.getModule().getName() + I2C_BAUD_RATE_CONFIGURATION_TOPIC, String.class) {
            @Override
            public void setData(String data) {
                if (data == null) {
                    return;
                }
                // Received text is stored as the BaudRate value unchanged, without being checked
                // against the listed options.
                CustomKey key = I2CConfigureSubscriber.this.controller.getTokenManager().getCustomKeyForName(I2CBaud.BaudRate.KEY_NAME);
                if(tokenStore.hasKey(key)) {
                    if(tokenStore.hasValue(key))
                        tokenStore.setValue(key, data);
                }
            }
        };
    }

    /**
     * Subscribes to the I2C enable and baud rate configuration topics.
     */
    public void configureConfigSubscriber() {
        configSubscriber.subscribeTopic(i2cConfig);
        configSubscriber.subscribeTopic(i2cBaudRate);
    }

    /**
     * Clears the configuration data and unsubscribes from the I2C
     * configuration topics.
     */
    public void unsubscribe() {
        i2cConfig.configureData(null);
        i2cBaudRate.configureData(null);
        configSubscriber.unsubscribe();
    }

    public BooleanProperty getI2cConfigStatus() {
        return i2cConfig.getIsConfigured();
    }
     public BooleanProperty getI2cBaudRateStatus() {
        return i2cBaudRate.getIsConfigured();
    }
     
    /**
     * The null checks let this run before setConfigData, when it returns an empty list; otherwise
     * it adds one message per configured topic, enable first and then baud rate.
     */
    public ArrayList<String> getMessages() {
        ArrayList<String> messageList = new ArrayList<>();
        if ((i2cConfig != null) && (i2cConfig.getIsConfigured().get())) {
            messageList.add(i2cConfig.getMessage());
        }
        if ((i2cBaudRate != null) && (i2cBaudRate.getIsConfigured().get())) {
            messageList.add(i2cBaudRate.getMessage());
        }
        return messageList;
    }
}
