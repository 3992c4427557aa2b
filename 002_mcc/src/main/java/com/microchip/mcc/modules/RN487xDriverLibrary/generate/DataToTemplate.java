package com.microchip.mcc.modules.RN487xDriverLibrary.generate;

import com.microchip.mcc.common.helpers.KeyHelper;

/** The <code>DataToTemplate</code> class contains key and calculation data that is
 *  used by the FreeMarker template engine to produce code:<br>
 *  <p><br>
 *  The Task:
 *  <ul>
 *  <li> Defines a data model for FreeMarker to generate source code.
 *  </ul>
 *  <p>
 *  All values added here are passed to the templates through the Generator class.
 */
public class DataToTemplate {

    /** The Key Helper for this generation. */
    private KeyHelper kh;

    /**
     * Receives every value through addItem; the values reach the templates only when Generator
     * merges its map in addModel.
     */
    private Generator gen;

    /**
     * Constructor of the <code>DataToTemplate</code> class.
     *
     * @param kh - the Key Helper for this generation
     * @param gen - The generator object
     */
    public DataToTemplate(KeyHelper kh, Generator gen) {
        this.kh = kh;
        this.gen = gen;
    }

    /**
     * Method runs the DataToTemplate class. In this method, data is added to the Freemarker model.
     */
    public void updateData() {

        // driver + version meta data
        gen.addMetaData();

        // Runs after addMetaData and writes to the same map, so a name here that matches a
        // driver.properties key or a module keyword replaces that value.
        gen.addItem("comboSelectExample", kh.cKeyValueFromTs("comboSelectExample"));

        // Each value is read under the same name it is published as, and the templates see these
        // exact names, so renaming only one of the two strings breaks the match.
        gen.addItem("boolCommandControl", kh.cKeyValueFromTs("boolCommandControl"));
        gen.addItem("boolSupportDisconnect", kh.cKeyValueFromTs("boolSupportDisconnect"));
        gen.addItem("boolSupportReset", kh.cKeyValueFromTs("boolSupportReset"));

        gen.addItem("boolSupportReadMessage", kh.cKeyValueFromTs("boolSupportReadMessage"));
        gen.addItem("boolSupportWaitForMessage", kh.cKeyValueFromTs("boolSupportWaitForMessage"));

        gen.addItem("boolSupportSetName", kh.cKeyValueFromTs("boolSupportSetName"));
        gen.addItem("boolSupportSetBaudRate", kh.cKeyValueFromTs("boolSupportSetBaudRate"));
        gen.addItem("boolSupportSetServiceBitmap", kh.cKeyValueFromTs("boolSupportSetServiceBitmap"));
        gen.addItem("boolSupportSetFeatureBitmap", kh.cKeyValueFromTs("boolSupportSetFeatureBitmap"));
        gen.addItem("boolSupportSetIOCapability", kh.cKeyValueFromTs("boolSupportSetIOCapability"));
        gen.addItem("boolSupportSetPinCode", kh.cKeyValueFromTs("boolSupportSetPinCode"));
        gen.addItem("boolSupportSetStatusMsgDelimiter", kh.cKeyValueFromTs("boolSupportSetStatusMsgDelimiter"));

        gen.addItem("boolSupportGetRSSI", kh.cKeyValueFromTs("boolSupportGetRSSI"));
    }
}
