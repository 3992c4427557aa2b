/*
 * Looks up the validation rules for one backplane topic: the switch picks the feature class named
 * by the topic, creates it, and copies the map it returns for the given version into a new result.
 * Each rule map pairs a payload key with a type name such as "String", "List" or "Map";
 * LCDSegComSettings, for example, requests TOPIC_LCD_SEG_COM_SET at "v1" and hands the result to
 * JsonDataValidator before publishing. Topics not listed, and versions other than "v1", give an
 * empty map.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface;

import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdBiasControl;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdClockSource;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdContrastLevels;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdFrameFrequencyRequest;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdFrameFrequencySet;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdGeneratorConfig;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdMultiplexMode;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdPinControl;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdSegCom;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.features.LcdWaveformType;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IModuleInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * LCD module interface class which exposes interface details of LCD Module.
 *
 */
public class LCDInterface implements IModuleInterface {

    /**
     * LCD Module Interface method exposes LCD Interface.
     *
     * @param topic Backplane Subscription/Publish topic.
     * @param version LCD Interface version.
     * @return Map interface.
     */
    @Override
    public Map<String, String> getInterface(String topic, String version) {
        // Built on each call, so a caller that changes the returned map affects no later lookup.
        Map<String, String> ruleMap = new HashMap<>();
        // A switch on a String throws NullPointerException when topic is null, and matching is
        // exact and case-sensitive.
        switch (topic) {
            case "TOPIC_LCD_HW_CLOCK_OPTIONS":
                // Only the exact string "v1" yields rules from a feature, so "V1" or null returns
                // an empty map here.
                ruleMap.putAll(new LcdClockSource().getFeatureRules(version));
                break;
            case "TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS":
                ruleMap.putAll(new LcdMultiplexMode().getFeatureRules(version));
                break;
            case "TOPIC_LCD_HW_WAVEFORM_TYPE_SUPPORTED":
                ruleMap.putAll(new LcdWaveformType().getFeatureRules(version));
                break;
            case "TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS":
                ruleMap.putAll(new LcdBiasControl().getFeatureRules(version));
                break;
            case "TOPIC_LCD_HW_INTERNAL_LADDER_OPTIONS":
                ruleMap.putAll(new LcdContrastLevels().getFeatureRules(version));
                break;
            case "TOPIC_LCD_HW_FRAME_FREQUENCY":
                ruleMap.putAll(new LcdFrameFrequencySet().getFeatureRules(version));
                break;
            case "TOPIC_LCD_BIAS_PINS":
                ruleMap.putAll(new LcdPinControl().getFeatureRules(version));
                break;
            case "TOPIC_LCD_FRAME_FREQUENCY_REQUEST":
                ruleMap.putAll(new LcdFrameFrequencyRequest().getFeatureRules(version));
                break;
            // For "v1" this gives four entries: version, Seg_Com_Mapping as List, moduleName and
            // moduleLibrary, the keys the payload built by LCDSegComSettings is checked against.
            case "TOPIC_LCD_SEG_COM_SET":
                ruleMap.putAll(new LcdSegCom().getFeatureRules(version));
                break;
            case "TOPIC_LCD_CONFIGURATION":
                ruleMap.putAll(new LcdGeneratorConfig().getFeatureRules(version));
                break;
            // Unknown topics fall through with the map still empty, which callers receive instead
            // of an exception.
            default:
                break;
        }
        return ruleMap;
    }
}
