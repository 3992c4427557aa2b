/*
 * Checks feature interfaces against JSON payloads. The CAN FD and LCD interfaces return a map of
 * rules for each topic and version. JsonDataValidator accepts a parsed payload only if it meets
 * those rules.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.CANFDInterface;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.LCDInterface;

import java.util.Map;

import org.junit.jupiter.api.Test;

class FeatureValidationTest {

    private final JsonDataValidator validator = new JsonDataValidator();

    /**
     * Parses JSON text into the map form the validator takes.
     */
    private Map<String, Object> json(String text) {
        return JsonParser.mapDataFromJson(text).get();
    }

    @Test
    void aTopicPayloadMustCarryEveryFeatureKeyWithItsType() {
        // The rules here are those of the CAN FD interface for the FIFO init topic at version v1.
        Map<String, String> rules = new CANFDInterface().getInterface("TOPIC_CANFD_FIFO_INIT", "v1");
        String lists = "\"msgDepthOption\":[\"1\"],\"payloadOptions\":[\"8\"],\"trPriorityOptions\":[\"1\"],"
                + "\"txqInterruptOptions\":[],\"txFifoInterruptOptions\":[],\"rxFifoInterruptOptions\":[]";
        String head = "{\"version\":\"v1\",\"moduleName\":\"CAN1\",\"moduleLibrary\":\"lib\",\"fifoCount\":\"31\","
                + "\"defaultMsgDepth\":\"1\",\"defaultPayload\":\"8\",\"defaultTrPriority\":\"1\",";

        // An extra key is accepted, while removing payloadOptions, or giving it as a string
        // instead of a list, fails validation.
        assertTrue(validator.validateJsonInterfaceMap(json(head + lists + ",\"extra\":1}"), rules));
        assertFalse(validator.validateJsonInterfaceMap(json(head + lists.replace("\"payloadOptions\":[\"8\"],", "") + "}"), rules));
        assertFalse(validator.validateJsonInterfaceMap(json(head + lists.replace("[\"8\"]", "\"8\"") + "}"), rules));
    }

    @Test
    void onlyVersionOneOfAKnownTopicHasRules() {
        // A second version or an unknown topic yields an empty rule map.
        assertTrue(new CANFDInterface().getInterface("TOPIC_CANFD_FIFO_INIT", "v2").isEmpty());
        assertTrue(new CANFDInterface().getInterface("TOPIC_UNKNOWN", "v1").isEmpty());
        Map<String, String> lcd = new LCDInterface().getInterface("TOPIC_LCD_HW_CLOCK_OPTIONS", "v1");
        assertTrue(validator.validateJsonInterfaceMap(json("{\"version\":\"v1\",\"moduleName\":\"LCD\",\"moduleLibrary\":\"lib\","
                + "\"DEFAULT_CLOCK\":\"FOSC\",\"CLOCK_SOURCES\":[\"FOSC\"],\"INIT_FRAME_FREQUENCIES\":[],\"INIT_PRESCALER\":{}}"), lcd));
        // A payload with only version and moduleName fails the LCD rules, which also need the
        // clock keys.
        assertFalse(validator.validateJsonInterfaceMap(json("{\"version\":\"v1\",\"moduleName\":\"LCD\"}"), lcd));
    }
}
