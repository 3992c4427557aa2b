/*
 * Lists the v1 parameters of the clock-handling topic and the type each one carries.
 * clockSourceOptions and clockNotifications are typed "List". The default source, its default
 * frequency and the software frequency-handling entry are typed "String". Together with version,
 * moduleName and moduleLibrary, that makes eight entries.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanfdClockHandling implements IFeature  {

    public static final String TOPIC_CANFD_CLOCK_HANDLING = "TOPIC_CANFD_CLOCK_HANDLING";
    /* Clock Source options */
    public static final String CLOCK_SOURCE_OPTIONS = "clockSourceOptions";
    /* Recommended clock source */
    public static final String CLOCK_SOURCE_DEFAULT = "clockSourceDefault";
    /* Clock source recommended frequency */
    public static final String CLOCK_SOURCE_FREQ_DEFAULT = "clockSourceFreqDefault";
    /* Clock source recommended frequency software handling */
    public static final String CLOCK_SOURCE_FREQ_HANDLING_SW = "clockSourceFreqHandlingSw";
    /* Clock notification required*/
    public static final String CLOCK_NOTIFICATIONS = "clockNotifications";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // Guards the switch: a null version would throw there, and an empty one is answered with
        // an empty map.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    // List.class.getSimpleName() gives "List", so a caller reading the map sees
                    // clockSourceOptions=List rather than String.
                    ruleMap.put(CLOCK_SOURCE_OPTIONS, List.class.getSimpleName());
                    ruleMap.put(CLOCK_SOURCE_DEFAULT, String.class.getSimpleName());
                    ruleMap.put(CLOCK_SOURCE_FREQ_DEFAULT, String.class.getSimpleName());
                    ruleMap.put(CLOCK_SOURCE_FREQ_HANDLING_SW, String.class.getSimpleName());
                    ruleMap.put(CLOCK_NOTIFICATIONS, List.class.getSimpleName());
                    break;
                // Unrecognised versions land here and get an empty map, so an unknown version and
                // a null one give the same result.
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
