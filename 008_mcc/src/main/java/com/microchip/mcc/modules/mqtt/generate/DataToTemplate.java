/*
 * Copies the module's configured settings into the Generator's template model. updateData first
 * adds the metadata, then reads each KeyConstants key through KeyHelper and stores the value under
 * that same key. The values reach the templates only when Generator.addModel copies its map into
 * the model. For that reason, updateData must run before generation, or the templates will lack
 * these variables.
 */
package com.microchip.mcc.modules.mqtt.generate;

import com.microchip.mcc.common.helpers.KeyHelper;
import com.microchip.mcc.modules.mqtt.constants.KeyConstants;

/**
 * Class reads the configured values through the KeyHelper and passes them to
 * the Generator so they can be used in the template files.
 */
public class DataToTemplate {

    /**
     * Neither reference is checked in the constructor; a null one fails only when updateData
     * dereferences it.
     */
    private KeyHelper kh;
    private Generator gen;

    /**
     * Constructor
     *
     * @param kh KeyHelper used to read the configured values
     * @param gen Generator that receives the values for the templates
     */
    public DataToTemplate(KeyHelper kh, Generator gen) {
        this.kh = kh;
        this.gen = gen;
    }

    /**
     * Adds the module meta data and the configured values to the generator
     * using the addItem method.
     */
    public void updateData() {
        // Metadata goes in first. Its entries share one HashMap with the settings, so any later
        // addItem using the same key overwrites the metadata entry.
        gen.addMetaData();
        // The lookup key doubles as the template variable name, so a template refers to this value
        // as ${mqttHostURL}.
        gen.addItem(KeyConstants.C_MQTTHOSTURL,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTHOSTURL));
        gen.addItem(KeyConstants.C_MQTTHOSTIP,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTHOSTIP));
        gen.addItem(KeyConstants.C_BROKERIPADDRESS,
                kh.cKeyValueFromTs(KeyConstants.C_BROKERIPADDRESS));
        gen.addItem(KeyConstants.C_MQTTBROKERPROVIDER,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTBROKERPROVIDER));
        gen.addItem(KeyConstants.C_BROKERREGION,
                kh.cKeyValueFromTs(KeyConstants.C_BROKERREGION));
        gen.addItem(KeyConstants.C_UNIQUEPREFIX,
                kh.cKeyValueFromTs(KeyConstants.C_UNIQUEPREFIX));
        gen.addItem(KeyConstants.C_MQTTPORTTYPE,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTPORTTYPE));
        gen.addItem(KeyConstants.C_MQTTPORT,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTPORT));
        gen.addItem(KeyConstants.C_USERNAME,
                kh.cKeyValueFromTs(KeyConstants.C_USERNAME));
        // The password is passed on in full like every other value; only Generator's debug log
        // masks it.
        gen.addItem(KeyConstants.C_PASSWORD,
                kh.cKeyValueFromTs(KeyConstants.C_PASSWORD));
        gen.addItem(KeyConstants.C_MQTTTXBUFFER,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTTXBUFFER));
        gen.addItem(KeyConstants.C_MQTTRXBUFFER,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTRXBUFFER));
        gen.addItem(KeyConstants.C_CONNTIMEOUT,
                kh.cKeyValueFromTs(KeyConstants.C_CONNTIMEOUT));
        gen.addItem(KeyConstants.C_QOS,
                kh.cKeyValueFromTs(KeyConstants.C_QOS));
        gen.addItem(KeyConstants.C_PUBTOPIC,
                kh.cKeyValueFromTs(KeyConstants.C_PUBTOPIC));
        gen.addItem(KeyConstants.C_SUBTOPIC,
                kh.cKeyValueFromTs(KeyConstants.C_SUBTOPIC));
        gen.addItem(KeyConstants.C_MQTTSCHSERVICES,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTSCHSERVICES));
        gen.addItem(KeyConstants.C_MQTTTRANSPORTSERVICES,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTTRANSPORTSERVICES));
        gen.addItem(KeyConstants.C_MQTTSOCKETADAPTER,
                kh.cKeyValueFromTs(KeyConstants.C_MQTTSOCKETADAPTER));
        // Besides exposing it to templates, Generator.getItems re-reads this key and the transport
        // key through its own KeyHelper to choose files. It does not take them from this map.
        gen.addItem(KeyConstants.C_ISEXAMPLEENABLE,
                kh.cKeyValueFromTs(KeyConstants.C_ISEXAMPLEENABLE));
        gen.addItem(KeyConstants.C_CLOUDSERVICE,
                kh.cKeyValueFromTs(KeyConstants.C_CLOUDSERVICE));
    }
}
