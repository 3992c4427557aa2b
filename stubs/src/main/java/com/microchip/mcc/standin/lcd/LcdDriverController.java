// Stand-in for the 16-bit LCD peripheral driver (outside this project): written from the software LCD's callers in this project.
package com.microchip.mcc.standin.lcd;

import com.microchip.mcc.core.device.AModuleDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Publishes the LCD options of the module's description (clock sources CS, multiplex modes LMUX
 * with the bias modes BIASMD allows for each, waveform types WFT, bias control LCDIRE, contrast
 * levels LCDCST, segments SEGn of the LCDSE registers), answers frame frequency requests, and
 * sets its settings from what the software LCD sends: the frame frequency request (CS, LMUX, LP),
 * the bias pins (LCDIRE and the VLCDnPE bias pins) and the configuration, which it asks for
 * (TOPIC_GET_MODULE_CONFIG) before it generates lcd.c and lcd.h.
 */
public class LcdDriverController extends BasePeripheralController implements IPublisher {

    /** The topics the software LCD needs of its hardware (its features in MODULE_INFO). */
    static final List<String> FEATURES = Arrays.asList("TOPIC_LCD_HW_CLOCK_OPTIONS", "TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS",
            "TOPIC_LCD_HW_WAVEFORM_TYPE_SUPPORTED", "TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS", "TOPIC_LCD_HW_INTERNAL_LADDER_OPTIONS",
            "TOPIC_LCD_HW_FRAME_FREQUENCY", "TOPIC_GET_MODULE_CONFIG");
    private static final Gson GSON = new Gson();

    private final BaseSubscriber subscriber = new BaseSubscriber(this);
    /** The last answer to a frame frequency request (none before the first request). */
    private String frameFrequencyAnswer;
    /** The last configuration the software LCD sent. */
    private Map<String, Object> configuration = Collections.emptyMap();

    @Override
    protected void createCustomKeys() {
        listen("TOPIC_LCD_FRAME_FREQUENCY_REQUEST", this::onFrameFrequencyRequest);
        listen("TOPIC_LCD_BIAS_PINS", data -> setBiasControl(text(data.get("Bias_Control_Mode"))));
        listen("TOPIC_LCD_CONFIGURATION", this::configure);
        subscriptionService.publish(this, "MODULE_INFO");
        subscriptionService.publish(this, FEATURES);
    }

    /** Hears a topic of the software LCD that drives this module (its data names this module). */
    private void listen(String topic, Consumer<Map<String, Object>> handler) {
        subscriber.subscribe(new ABaseSubscriberData<String>(topic, String.class) {
            @Override
            public void onChanged(IPublisher publisher, String t, Optional<String> oldValue, Optional<String> newValue) {
                Map<String, Object> data = fromJson(newValue.orElse(""));
                if (getModule().getName().equals(data.get("moduleName")) && libraryName().equals(data.get("moduleLibrary"))) {
                    handler.accept(data);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fromJson(String json) {
        try {
            Map<String, Object> map = GSON.fromJson(json, Map.class);
            return map == null ? Collections.emptyMap() : map;
        } catch (JsonParseException e) {
            return Collections.emptyMap();
        }
    }

    private String libraryName() {
        return ServiceFactory.getLibraryService().getLibraryFile(getModule()).getName();
    }

    private AModuleDescription description() {
        return (AModuleDescription) getDescription();
    }

    private Setting setting(String alias) {
        return description().getSettingByAlias(alias);
    }

    private List<String> options(String alias) {
        List<String> options = new ArrayList<>();
        setting(alias).getOptions().forEach(option -> options.add(option.getAlias()));
        return options;
    }

    /** Sets a setting of this module to one of its options; anything else is left as it is. */
    private void set(String alias, String option) {
        if (setting(alias).getOptionByAlias(option) != null) {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias(alias), option);
        }
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public Object getPublishedData(String topic) {
        Map<String, Object> data = new LinkedHashMap<>();
        switch (topic) {
            case "MODULE_INFO":
                String instance = description().getInstance();
                data.put("groupName", description().getGroup());
                data.put("name", getModule().getName());
                data.put("instance", instance.isEmpty() ? "1" : instance);
                data.put("library", libraryName());
                data.put("displayCategory", "Drivers::LCD");
                data.put("version", description().getVersion());
                data.put("features", FEATURES);
                return GSON.toJson(data);
            case "TOPIC_LCD_HW_CLOCK_OPTIONS":
                String clock = setting("CS").getDefaultOption();
                Map<String, String> frequencies = frameFrequencies(clock, setting("LMUX").getDefaultOption());
                List<String> initial = new ArrayList<>(frequencies.keySet());
                // The frequency of the default prescaler comes first: it is the default one.
                frequencies.forEach((hz, prescaler) -> {
                    if (prescaler.equals(setting("LP").getDefaultOption())) {
                        initial.remove(hz);
                        initial.add(0, hz);
                    }
                });
                data.put("DEFAULT_CLOCK", clock);
                data.put("CLOCK_SOURCES", options("CS"));
                data.put("INIT_FRAME_FREQUENCIES", initial);
                data.put("INIT_PRESCALER", frequencies);
                break;
            case "TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS":
                putMultiplexOptions(data);
                break;
            case "TOPIC_LCD_HW_WAVEFORM_TYPE_SUPPORTED":
                data.put("DEFAULT_WAVEFORM_TYPE", setting("WFT").getDefaultOption());
                data.put("WAVEFORM_TYPES", options("WFT"));
                break;
            case "TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS":
                data.put("DEFAULT_BIAS_CONTROL", setting("LCDIRE").getDefaultOption());
                data.put("BIAS_CONTROL_OPTIONS", options("LCDIRE"));
                break;
            case "TOPIC_LCD_HW_INTERNAL_LADDER_OPTIONS":
                data.put("DEFAULT_CONTRAST_LEVEL", setting("LCDCST").getDefaultOption());
                data.put("CONTRAST_LEVELS", options("LCDCST"));
                break;
            case "TOPIC_LCD_HW_FRAME_FREQUENCY":
                return frameFrequencyAnswer;
            case "TOPIC_GET_MODULE_CONFIG":
                break;
            default:
                return null;
        }
        data.put("version", "v1");
        data.put("moduleName", getModule().getName());
        data.put("moduleLibrary", libraryName());
        return GSON.toJson(data);
    }

    /**
     * Multiplex modes (LMUX options) with the bias modes whose BIASMD option names them in its
     * mode list, the commons of each (option value + 1), the segments (SEGn settings) and every
     * segment/common pair; a pin that carries both a SEGn and a COMm function makes n_m a
     * duplicate.
     */
    private void putMultiplexOptions(Map<String, Object> data) {
        Map<String, List<String>> modes = new LinkedHashMap<>();
        Map<String, String> commons = new LinkedHashMap<>();
        for (Option mux : setting("LMUX").getOptions()) {
            List<String> biasModes = new ArrayList<>();
            for (Option bias : setting("BIASMD").getOptions()) {
                if (bias.getMode() != null && Arrays.asList(bias.getMode().split(",")).contains(mux.getAlias())) {
                    biasModes.add(bias.getAlias());
                }
            }
            modes.put(mux.getAlias(), biasModes);
            commons.put(mux.getAlias(), String.valueOf(mux.getIntValue() + 1));
        }
        int comCount = 0;
        for (String count : commons.values()) {
            comCount = Math.max(comCount, Integer.parseInt(count));
        }
        List<String> segments = new ArrayList<>(segments().keySet());
        List<String> coms = new ArrayList<>();
        List<String> pairs = new ArrayList<>();
        for (int com = 0; com < comCount; com++) {
            coms.add(String.valueOf(com));
        }
        segments.forEach(seg -> coms.forEach(com -> pairs.add(seg + "_" + com)));
        List<String> duplicates = new ArrayList<>();
        for (Pin pin : getModule().getDevice().getPins()) {
            for (PinAlias seg : pin.getPinAlias()) {
                for (PinAlias com : pin.getPinAlias()) {
                    if (seg.getAlias().matches("SEG\\d+") && com.getAlias().matches("COM\\d+")) {
                        duplicates.add(seg.getAlias().substring(3) + "_" + com.getAlias().substring(3));
                    }
                }
            }
        }
        data.put("DEFAULT_MULTIPLEX_MODE", setting("LMUX").getDefaultOption());
        data.put("MULTIPLEX_MODES", modes);
        data.put("MULTIPLEX_VALUES", commons);
        data.put("SEG_COUNT", segments);
        data.put("COM_COUNT", coms);
        data.put("VALID_SEG_COM_PAIR", pairs);
        data.put("DUPLICATE_SEG_COM_PIN", duplicates);
    }

    /** Segment number to the register (LCDSEk) and setting (SEGn) that enable it, in register order. */
    Map<String, Map.Entry<Register, Setting>> segments() {
        Map<String, Map.Entry<Register, Setting>> segments = new LinkedHashMap<>();
        for (Register register : description().getRegisters()) {
            for (Setting setting : register.getSettings()) {
                if (setting.getName().matches("SEG\\d+")) {
                    segments.put(setting.getName().substring(3), new AbstractMap.SimpleEntry<>(register, setting));
                }
            }
        }
        return segments;
    }

    /**
     * Frame frequency (Hz) of each LP prescaler for a clock source and multiplex mode: the clock's
     * frequency (the description's property named like the clock) / (clockDivider x prescaler x
     * commons). Empty for a clock or mode the description does not know.
     */
    Map<String, String> frameFrequencies(String clock, String mux) {
        Map<String, String> frequencies = new LinkedHashMap<>();
        Property hz = description().getPropertyByName(clock);
        Option commons = setting("LMUX").getOptionByAlias(mux);
        if (hz == null || commons == null) {
            return frequencies;
        }
        BigDecimal divider = new BigDecimal(description().getPropertyByName("clockDivider").getValue())
                .multiply(BigDecimal.valueOf(commons.getIntValue() + 1));
        for (Option prescaler : setting("LP").getOptions()) {
            BigDecimal frequency = new BigDecimal(hz.getValue())
                    .divide(divider.multiply(BigDecimal.valueOf(prescaler.getIntValue() + 1)), 2, RoundingMode.HALF_UP);
            frequencies.put(frequency.stripTrailingZeros().toPlainString(), prescaler.getAlias());
        }
        return frequencies;
    }

    /** Takes the clock source, multiplex mode and frame frequency asked for and answers with the frequencies they allow. */
    private void onFrameFrequencyRequest(Map<String, Object> request) {
        String clock = text(request.get("CLOCK_SOURCE_VALUE"));
        String mux = text(request.get("MULTIPLEX_MODE_VALUE"));
        setTiming(clock, mux, text(request.get("FRAME_FREQUENCY")));
        Property notification = description().getPropertyByName(clock + " notification");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("version", "v1");
        answer.put("FRAME_FREQUENCIES", frameFrequencies(clock, mux));
        answer.put("CLOCK_NOTIFICATION", notification == null ? "" : notification.getValue());
        answer.put("moduleName", getModule().getName());
        answer.put("moduleLibrary", libraryName());
        frameFrequencyAnswer = GSON.toJson(answer);
        subscriptionService.notifyPublished(this, "TOPIC_LCD_HW_FRAME_FREQUENCY", frameFrequencyAnswer);
    }

    private void setTiming(String clock, String mux, String frequency) {
        set("CS", clock);
        set("LMUX", mux);
        String prescaler = frameFrequencies(clock, mux).get(frequency);
        if (prescaler != null) {
            set("LP", prescaler);
        }
    }

    /** The internal ladder (LCDIRE) or the external one, whose bias voltages come in on the VLCDnPE pins. */
    private void setBiasControl(String mode) {
        set("LCDIRE", mode);
        Option ladder = setting("LCDIRE").getOptionByAlias(value("LCDIRE"));
        for (Setting pin : biasPins()) {
            set(pin.getAlias(), ladder != null && ladder.getIntValue() == 0 ? "enabled" : "disabled");
        }
    }

    private List<Setting> biasPins() {
        List<Setting> pins = new ArrayList<>();
        for (Register register : description().getRegisters()) {
            for (Setting setting : register.getSettings()) {
                if (setting.getAlias().matches("VLCD\\d+PE")) {
                    pins.add(setting);
                }
            }
        }
        return pins;
    }

    /** Sets the module from the software LCD's configuration; the segments its pixels use are enabled. */
    @SuppressWarnings("unchecked")
    private void configure(Map<String, Object> data) {
        configuration = data;
        Map<String, Object> basic = (Map<String, Object>) data.getOrDefault("BASIC_CONFIG_SETTINGS", Collections.emptyMap());
        Map<String, Object> bias = (Map<String, Object>) data.getOrDefault("BIAS_CONTROL_SETTINGS", Collections.emptyMap());
        setTiming(text(basic.get("CLOCK_SOURCE")), text(basic.get("MULTIPLEX_MODE")), text(basic.get("FRAME_FREQUENCY")));
        set("BIASMD", text(basic.get("BIAS_MODE")));
        setBiasControl(text(bias.get("BIAS_CONTROL")));
        set("LCDCST", text(bias.get("CONTRAST_LEVEL")));
        List<String> used = new ArrayList<>();
        for (Map.Entry<String, Object> pixel : pixels().entrySet()) {
            used.add(String.valueOf(Integer.parseInt(pixel.getValue().toString().replaceAll("^S(\\d+)C\\d+$", "$1"))));
        }
        segments().forEach((seg, where) -> set(where.getValue().getAlias(), used.contains(seg) ? "enabled" : "disabled"));
    }

    /** Each configured pixel (SYMBOL_PIXEL) with its segment and common ("S05C2"). */
    @SuppressWarnings("unchecked")
    Map<String, Object> pixels() {
        Map<String, Object> pixels = new LinkedHashMap<>();
        Map<String, Object> symbols = (Map<String, Object>) configuration.getOrDefault("SEG_COM_PIXEL_MAPPING", Collections.emptyMap());
        symbols.forEach((symbol, map) -> ((Map<String, Object>) map).forEach((pixel, segCom) ->
                pixels.put(pixel.startsWith(symbol) ? pixel : symbol + "_" + pixel, segCom)));
        return pixels;
    }

    Map<String, Object> getConfiguration() {
        return configuration;
    }

    String value(String alias) {
        return tokenStore.getValue(tokenKeys.getSettingKeyForAlias(alias));
    }

    String registerValue(Register register) {
        return tokenStore.getValue(tokenKeys.getRegisterKeyForAlias(register.getAlias()));
    }

    /** Asks the software LCD for its configuration, then names lcd.c and lcd.h. */
    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        subscriptionService.notifyPublished(this, "TOPIC_GET_MODULE_CONFIG", getPublishedData("TOPIC_GET_MODULE_CONFIG"));
        LcdDriverGenerator generator = new LcdDriverGenerator(this);
        generator.setModule(getModule());
        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        return Collections.singletonMap("lcd.h", 200);
    }

    @Override
    public Map<String, Integer> getInitializers() {
        return Collections.singletonMap("LCD_Initialize", 200);
    }

    @Override
    public LcdDriverController getController() {
        return this;
    }
}
