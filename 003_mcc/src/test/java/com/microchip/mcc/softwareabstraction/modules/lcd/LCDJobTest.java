package com.microchip.mcc.softwareabstraction.modules.lcd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * No LCD hardware module of this project publishes the LCD topics, so the test plays it: an LCD
 * module that offers itself through MODULE_INFO, publishes its options and asks for the
 * configuration.
 */
class LCDJobTest {

    static final String META = "\"version\":\"v1\",\"moduleName\":\"LCD\",\"moduleLibrary\":\"LcdHardware\"";

    public static class LcdHardware extends AModule {
        public LcdHardware() {
            group = "LCD";
            controllerClass = Hardware.class;
        }
    }

    public static class Hardware extends AModuleController implements IPublisher {
        String configuration;

        @Override
        public Object getPublishedData(String topic) {
            switch (topic) {
                case "MODULE_INFO":
                    return "{\"groupName\":\"LCD\",\"name\":\"LCD\",\"instance\":\"1\",\"library\":\"LcdHardware\","
                            + "\"displayCategory\":\"Drivers\",\"version\":\"v1\",\"features\":[\"TOPIC_LCD_HW_CLOCK_OPTIONS\","
                            + "\"TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS\",\"TOPIC_LCD_HW_WAVEFORM_TYPE_SUPPORTED\","
                            + "\"TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS\",\"TOPIC_LCD_HW_INTERNAL_LADDER_OPTIONS\","
                            + "\"TOPIC_LCD_HW_FRAME_FREQUENCY\",\"TOPIC_GET_MODULE_CONFIG\"]}";
                case "TOPIC_LCD_HW_CLOCK_OPTIONS":
                    return "{" + META + ",\"DEFAULT_CLOCK\":\"SOSC\",\"CLOCK_SOURCES\":[\"SOSC\",\"LFINTOSC\"],"
                            + "\"INIT_FRAME_FREQUENCIES\":[\"64\",\"32\"],\"INIT_PRESCALER\":{\"64\":\"1\",\"32\":\"2\"}}";
                case "TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS":
                    return "{" + META + ",\"DEFAULT_MULTIPLEX_MODE\":\"Static\",\"MULTIPLEX_MODES\":{\"Static\":[\"Static\"],"
                            + "\"1/4\":[\"1/3\"]},\"MULTIPLEX_VALUES\":{\"Static\":\"1\",\"1/4\":\"4\"},"
                            + "\"SEG_COUNT\":[\"0\",\"1\",\"2\"],\"COM_COUNT\":[\"0\",\"1\",\"2\",\"3\"],"
                            + "\"VALID_SEG_COM_PAIR\":[\"0_0\",\"1_0\",\"2_3\"],\"DUPLICATE_SEG_COM_PIN\":[]}";
                case "TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS":
                    return "{" + META + ",\"DEFAULT_BIAS_CONTROL\":\"Internal Resistor Ladder\","
                            + "\"BIAS_CONTROL_OPTIONS\":[\"Internal Resistor Ladder\",\"External Resistor Ladder\"]}";
                case "TOPIC_GET_MODULE_CONFIG":
                    return "{" + META + "}";
                default:
                    return null;
            }
        }

        @Override
        public AModuleController getController() {
            return this;
        }

        void start(ISubscriptionService service) {
            for (String topic : new String[] {"MODULE_INFO", "TOPIC_LCD_HW_CLOCK_OPTIONS", "TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS",
                    "TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS", "TOPIC_GET_MODULE_CONFIG"}) {
                service.publish(this, topic);
            }
            new BaseSubscriber(this).subscribe(new ABaseSubscriberData<String>("TOPIC_LCD_CONFIGURATION", String.class) {
                @Override
                public void onChanged(IPublisher publisher, String topic, Optional<String> oldValue, Optional<String> newValue) {
                    newValue.ifPresent(value -> configuration = value);
                }
            });
        }
    }

    @Test
    void theLcdOffersItselfForTheHardwareAndConfiguresIt() throws Exception {
        Host host = Host.open("PIC18F57Q84");
        ISubscriptionService service = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        LcdHardware hardware = new LcdHardware();
        host.getProject().getModuleService().addModule(hardware);
        Hardware hw = (Hardware) hardware.getController();
        hw.start(service);

        IModule lcd = host.add("LCD1");
        assertTrue(lcd instanceof LCD);
        assertTrue(hw.isLoaded(), "the LCD loads its hardware module");
        assertEquals("SOSC", host.value(lcd, "CLOCK_SOURCE"));
        assertEquals("3", host.value(lcd, "MAXIMUM_PIXELS"));

        host.set(lcd, "MULTIPLEX_MODE=1/4");
        assertEquals("1/3", host.value(lcd, "BIAS_MODE"));
        assertEquals("12", host.value(lcd, "MAXIMUM_PIXELS"));
        host.set(lcd, "FRAME_FREQUENCY=32");
        assertEquals("2", host.value(lcd, "FRAME_FREQUENCY_PRESCALER"));
        host.set(lcd, "BIAS_CONTROL=External Resistor Ladder");

        service.notifyPublished(hw, "TOPIC_GET_MODULE_CONFIG", null);
        Map<String, Object> config = JsonParser.mapDataFromJson(hw.configuration).get();
        assertEquals(Map.of("MULTIPLEX_MODE", "1/4", "CLOCK_SOURCE", "SOSC", "FRAME_FREQUENCY", "32", "BIAS_MODE", "1/3"),
                config.get("BASIC_CONFIG_SETTINGS"));
        assertEquals("External Resistor Ladder", ((Map<?, ?>) config.get("BIAS_CONTROL_SETTINGS")).get("BIAS_CONTROL"));
    }
}
