/*
 * Creates one String-typed ConfigurableDataPublisher for each COG setting, all bound to the shared
 * module controller, and passes any value a publisher receives to a matching abstract setter that
 * a concrete subclass implements. The constructor only stores the controller.
 * publishConfigurableTopics then builds all 66 publishers and publishes them.
 * unPublishConfigurableTopics and refreshRequests forward unpublish and refreshValidation to those
 * same instances, and the getters return them. Every publisher field stays null until
 * publishConfigurableTopics runs, so that call must come before the other methods, or they throw a
 * NullPointerException.
 */
package com.microchip.mcc.mcu8.modules.pwm_cog_v2;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

/**
 * Abstract because the reaction to each setting lives in a subclass. This class holds no setting
 * values of its own, only the publishers and how they are wired. Each anonymous publisher's
 * setValue reaches the subclass's override of the matching abstract setter through the enclosing
 * instance.
 */
public abstract class COGConfiguration {

    
    /**
     * Passed as the second constructor argument to every publisher. It is final and set once, so
     * every publisher built by any call to publishConfigurableTopics uses the controller given to
     * the constructor.
     */
    private final IModuleController controller;

    // Configurable Pubsub topics
    public static final String COGENABLE_TOPIC = "COG/enable";

    /**
     * The request topics follow the form "COG/<setting>/config", and each constant is passed as
     * the third constructor argument of one publisher. Editing a string changes the topic that
     * setting's publisher is created on. Code elsewhere that repeats the literal text instead of
     * using the constant would then no longer match it.
     */
    public static final String COG_CLKSRC_REQUEST_TOPIC = "COG/clkSrc/config";

    /**
     * Only the "Mode" publisher uses this topic. Making it public static final lets code outside
     * this class name the same topic without copying the string.
     */
    public static final String COG_MODE_REQUEST_TOPIC = "COG/mode/config";

    /**
     * The four steering topics differ only in the letter A to D. Each letter is bound to its own
     * publisher and its own abstract setter, so a value arriving on one of them never reaches the
     * other three setters.
     */
    public static final String COG_POLASTEERING_REQUEST_TOPIC = "COG/polASteering/config";

    public static final String COG_POLBSTEERING_REQUEST_TOPIC = "COG/polBSteering/config";

    public static final String COG_POLCSTEERING_REQUEST_TOPIC = "COG/polCSteering/config";

    public static final String COG_POLDSTEERING_REQUEST_TOPIC = "COG/polDSteering/config";

    /**
     * Rising and falling edges each have their own dead-band and blanking topics. Each topic feeds
     * a separate publisher and setter, so the two edges are configured independently of each
     * other.
     */
    public static final String COG_RISEDEADBAND_REQUEST_TOPIC = "COG/riseDeadBand/config";

    public static final String COG_RISEBLANKING_REQUEST_TOPIC = "COG/riseBlanking/config";

    public static final String COG_FALLDEADBAND_REQUEST_TOPIC = "COG/fallDeadBand/config";

    public static final String COG_FALLBLANKING_REQUEST_TOPIC = "COG/fallBlanking/config";

    /**
     * The RS topics come in Input/Mode pairs numbered 5 to 11, then 14 and 15, which makes nine
     * pairs. Each number has two topics and, further down, two publishers, two getters and two
     * abstract setters that carry the same number in their names.
     */
    public static final String COG_RS5INPUT_REQUEST_TOPIC = "COG/rs5Input/config";

    public static final String COG_RS5MODE_REQUEST_TOPIC = "COG/rs5Mode/config";

    public static final String COG_RS6INPUT_REQUEST_TOPIC = "COG/rs6Input/config";

    public static final String COG_RS6MODE_REQUEST_TOPIC = "COG/rs6Mode/config";

    public static final String COG_RS7INPUT_REQUEST_TOPIC = "COG/rs7Input/config";

    public static final String COG_RS7MODE_REQUEST_TOPIC = "COG/rs7Mode/config";

    public static final String COG_RS8INPUT_REQUEST_TOPIC = "COG/rs8Input/config";

    public static final String COG_RS8MODE_REQUEST_TOPIC = "COG/rs8Mode/config";

    public static final String COG_RS9INPUT_REQUEST_TOPIC = "COG/rs9Input/config";

    public static final String COG_RS9MODE_REQUEST_TOPIC = "COG/rs9Mode/config";

    public static final String COG_RS10INPUT_REQUEST_TOPIC = "COG/rs10Input/config";

    public static final String COG_RS10MODE_REQUEST_TOPIC = "COG/rs10Mode/config";

    public static final String COG_RS11INPUT_REQUEST_TOPIC = "COG/rs11Input/config";

    public static final String COG_RS11MODE_REQUEST_TOPIC = "COG/rs11Mode/config";

    /**
     * Numbers 14 and 15 follow 11 both here and in the FS group. Nothing in this class loops over
     * a collection, so adding a number means adding it by hand to the constants, fields, all three
     * bulk methods, the getters and the abstract setters.
     */
    public static final String COG_RS14INPUT_REQUEST_TOPIC = "COG/rs14Input/config";

    public static final String COG_RS14MODE_REQUEST_TOPIC = "COG/rs14Mode/config";

    public static final String COG_RS15INPUT_REQUEST_TOPIC = "COG/rs15Input/config";

    public static final String COG_RS15MODE_REQUEST_TOPIC = "COG/rs15Mode/config";

    /**
     * The FS group runs from 1 to 11, then 14 and 15, again as Input/Mode pairs. That gives
     * thirteen pairs, so it covers every RS number plus 1 to 4.
     */
    public static final String COG_FS1INPUT_REQUEST_TOPIC = "COG/fs1Input/config";

    public static final String COG_FS1MODE_REQUEST_TOPIC = "COG/fs1Mode/config";

    public static final String COG_FS2INPUT_REQUEST_TOPIC = "COG/fs2Input/config";

    public static final String COG_FS2MODE_REQUEST_TOPIC = "COG/fs2Mode/config";

    public static final String COG_FS3INPUT_REQUEST_TOPIC = "COG/fs3Input/config";

    public static final String COG_FS3MODE_REQUEST_TOPIC = "COG/fs3Mode/config";

    public static final String COG_FS4INPUT_REQUEST_TOPIC = "COG/fs4Input/config";

    public static final String COG_FS4MODE_REQUEST_TOPIC = "COG/fs4Mode/config";

    public static final String COG_FS5INPUT_REQUEST_TOPIC = "COG/fs5Input/config";

    public static final String COG_FS5MODE_REQUEST_TOPIC = "COG/fs5Mode/config";

    public static final String COG_FS6INPUT_REQUEST_TOPIC = "COG/fs6Input/config";

    public static final String COG_FS6MODE_REQUEST_TOPIC = "COG/fs6Mode/config";

    public static final String COG_FS7INPUT_REQUEST_TOPIC = "COG/fs7Input/config";

    public static final String COG_FS7MODE_REQUEST_TOPIC = "COG/fs7Mode/config";

    public static final String COG_FS8INPUT_REQUEST_TOPIC = "COG/fs8Input/config";

    public static final String COG_FS8MODE_REQUEST_TOPIC = "COG/fs8Mode/config";

    public static final String COG_FS9INPUT_REQUEST_TOPIC = "COG/fs9Input/config";

    public static final String COG_FS9MODE_REQUEST_TOPIC = "COG/fs9Mode/config";

    public static final String COG_FS10INPUT_REQUEST_TOPIC = "COG/fs10Input/config";

    public static final String COG_FS10MODE_REQUEST_TOPIC = "COG/fs10Mode/config";

    public static final String COG_FS11INPUT_REQUEST_TOPIC = "COG/fs11Input/config";

    public static final String COG_FS11MODE_REQUEST_TOPIC = "COG/fs11Mode/config";

    public static final String COG_FS14INPUT_REQUEST_TOPIC = "COG/fs14Input/config";

    public static final String COG_FS14MODE_REQUEST_TOPIC = "COG/fs14Mode/config";

    public static final String COG_FS15INPUT_REQUEST_TOPIC = "COG/fs15Input/config";

    public static final String COG_FS15MODE_REQUEST_TOPIC = "COG/fs15Mode/config";

    /**
     * One topic for each index from 1 to 4. Each is wired to its own publisher labelled
     * "AutoShutdown Source CMPn" and its own setter setAsdSrcCmpnValue, where n is the same index
     * in all three names.
     */
    public static final String COG_ASDSRCCMP1_REQUEST_TOPIC = "COG/asdSrcCmp1/config";

    public static final String COG_ASDSRCCMP2_REQUEST_TOPIC = "COG/asdSrcCmp2/config";

    public static final String COG_ASDSRCCMP3_REQUEST_TOPIC = "COG/asdSrcCmp3/config";

    public static final String COG_ASDSRCCMP4_REQUEST_TOPIC = "COG/asdSrcCmp4/config";

    /**
     * The rising and falling timing sources are separate topics. Their publishers come after the
     * AsdSrcCmp and out-pin publishers in construction, unpublish and refresh order.
     */
    public static final String COG_RISETIMESRC_REQUEST_TOPIC = "COG/riseTimeSrc/config";

    public static final String COG_FALLTIMESRC_REQUEST_TOPIC = "COG/fallTimeSrc/config";

    /**
     * Its publisher is the last one in every bulk method. Its setter, setPinFunctionHider, is the
     * only setter whose name has no Value suffix.
     */
    public static final String COG_PINHIDER_REQUEST_TOPIC = "COG/pinFunctionHider/config";
    
    /**
     * Each publisher field is assigned only inside publishConfigurableTopics. The unpublish,
     * refresh and getter methods read these fields directly with no null check, so they depend on
     * that method having run.
     */
    private ConfigurableDataPublisher<String> enableDataPublisher;
    private ConfigurableDataPublisher<String> clkSrcDataPublisher;
    private ConfigurableDataPublisher<String> modeDataPublisher;
    private ConfigurableDataPublisher<String> polASteeringDataPublisher;
    private ConfigurableDataPublisher<String> polBSteeringDataPublisher;
    private ConfigurableDataPublisher<String> polCSteeringDataPublisher;
    private ConfigurableDataPublisher<String> polDSteeringDataPublisher;
    private ConfigurableDataPublisher<String> riseDeadBandDataPublisher;
    private ConfigurableDataPublisher<String> riseBlankingDataPublisher;
    private ConfigurableDataPublisher<String> fallDeadBandDataPublisher;
    private ConfigurableDataPublisher<String> fallBlankingDataPublisher;
    private ConfigurableDataPublisher<String> rs5InputDataPublisher;
    private ConfigurableDataPublisher<String> rs5ModeDataPublisher;
    private ConfigurableDataPublisher<String> rs6InputDataPublisher;
    private ConfigurableDataPublisher<String> rs6ModeDataPublisher;
    private ConfigurableDataPublisher<String> rs7InputDataPublisher;
    private ConfigurableDataPublisher<String> rs7ModeDataPublisher;
    private ConfigurableDataPublisher<String> rs8InputDataPublisher;
    private ConfigurableDataPublisher<String> rs8ModeDataPublisher;
    private ConfigurableDataPublisher<String> rs9InputDataPublisher;
    private ConfigurableDataPublisher<String> rs9ModeDataPublisher;
    private ConfigurableDataPublisher<String> rs10InputDataPublisher;
    private ConfigurableDataPublisher<String> rs10ModeDataPublisher;
    private ConfigurableDataPublisher<String> rs11InputDataPublisher;
    private ConfigurableDataPublisher<String> rs11ModeDataPublisher;
    private ConfigurableDataPublisher<String> rs14InputDataPublisher;
    private ConfigurableDataPublisher<String> rs14ModeDataPublisher;
    private ConfigurableDataPublisher<String> rs15InputDataPublisher;
    private ConfigurableDataPublisher<String> rs15ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs1InputDataPublisher;
    private ConfigurableDataPublisher<String> fs1ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs2InputDataPublisher;
    private ConfigurableDataPublisher<String> fs2ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs3InputDataPublisher;
    private ConfigurableDataPublisher<String> fs3ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs4InputDataPublisher;
    private ConfigurableDataPublisher<String> fs4ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs5InputDataPublisher;
    private ConfigurableDataPublisher<String> fs5ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs6InputDataPublisher;
    private ConfigurableDataPublisher<String> fs6ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs7InputDataPublisher;
    private ConfigurableDataPublisher<String> fs7ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs8InputDataPublisher;
    private ConfigurableDataPublisher<String> fs8ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs9InputDataPublisher;
    private ConfigurableDataPublisher<String> fs9ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs10InputDataPublisher;
    private ConfigurableDataPublisher<String> fs10ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs11InputDataPublisher;
    private ConfigurableDataPublisher<String> fs11ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs14InputDataPublisher;
    private ConfigurableDataPublisher<String> fs14ModeDataPublisher;
    private ConfigurableDataPublisher<String> fs15InputDataPublisher;
    private ConfigurableDataPublisher<String> fs15ModeDataPublisher;
    private ConfigurableDataPublisher<String> asdSrcCmp1DataPublisher;
    private ConfigurableDataPublisher<String> asdSrcCmp2DataPublisher;
    private ConfigurableDataPublisher<String> asdSrcCmp3DataPublisher;
    private ConfigurableDataPublisher<String> asdSrcCmp4DataPublisher;
    /**
     * The four out-pin publishers have no topic constants. Their topics are the literals
     * "COG/cogAOutPin/config" to "COG/cogDOutPin/config" passed when they are built, so any other
     * code that needs these topics must repeat that text.
     */
    private ConfigurableDataPublisher<String> cogAOutPinPublisher;
    private ConfigurableDataPublisher<String> cogBOutPinPublisher;
    private ConfigurableDataPublisher<String> cogCOutPinPublisher;
    private ConfigurableDataPublisher<String> cogDOutPinPublisher;    
    private ConfigurableDataPublisher<String> riseTimeSrcDataPublisher;
    private ConfigurableDataPublisher<String> fallTimeSrcDataPublisher;
    private ConfigurableDataPublisher<String> pinFunctionHiderPublisher;
    
    /**
     * Creates no publishers. A newly built instance has only its controller set, and the getters
     * return null until publishConfigurableTopics has been called.
     */
    public COGConfiguration(IModuleController controller) {
        this.controller = controller;
    }

    /**
     * Runs in two phases: first every field gets a new anonymous ConfigurableDataPublisher, then
     * publish is called on each one, so all 66 exist before any is published. Calling the method a
     * second time builds and publishes a fresh set and overwrites the fields. After that,
     * unPublishConfigurableTopics and refreshRequests reach only the newest instances.
     */
    public void publishConfigurableTopics() {
        // The arguments are a label, the shared controller, the topic and String.class, which must
        // agree with the String type argument. This publisher's topic is written as a literal, not
        // as one of the constants above.
        enableDataPublisher = new ConfigurableDataPublisher<String>("Enable COG", controller, "COG/enable/config", String.class) {

            // Each anonymous subclass overrides setValue to pass the incoming string, unchanged,
            // to the enclosing instance's abstract setter and to return that setter's boolean.
            // This class does no checking of its own, so any rule for accepting a value, including
            // null, lives in the subclass.
            @Override
            public boolean setValue(String value) {
                return setEnableValue(value);
            }
        };
        // Built the same way as the enable publisher. A string passed to this publisher's setValue
        // reaches setClkSrcValue, and true or false from that method goes straight back as
        // setValue's result.
        clkSrcDataPublisher = new ConfigurableDataPublisher<String>("Clock Source", controller, COG_CLKSRC_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setClkSrcValue(value);
            }
        };
        // Like every publisher here it is typed to String, so mode values travel as text. Any
        // conversion to a number or enum happens inside the subclass's setModeValue.
        modeDataPublisher = new ConfigurableDataPublisher<String>("Mode", controller, COG_MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setModeValue(value);
            }
        };
        // The A to D publishers differ only in label, topic and target setter. For example, if
        // setValue("x") is called on this one, setPolASteeringValue("x") runs on the subclass
        // object that built it, and its result is returned.
        polASteeringDataPublisher = new ConfigurableDataPublisher<String>("PolA Polarity", controller, COG_POLASTEERING_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setPolASteeringValue(value);
            }
        };
        // Each anonymous publisher is an inner class and holds a reference to the COGConfiguration
        // that created it. The subclass instance therefore stays reachable for as long as any of
        // its publishers is held elsewhere.
        polBSteeringDataPublisher = new ConfigurableDataPublisher<String>("PolB Steering", controller, COG_POLBSTEERING_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setPolBSteeringValue(value);
            }
        };
        polCSteeringDataPublisher = new ConfigurableDataPublisher<String>("PolC Polarity", controller, COG_POLCSTEERING_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setPolCSteeringValue(value);
            }
        };
        polDSteeringDataPublisher = new ConfigurableDataPublisher<String>("PolD Steering", controller, COG_POLDSTEERING_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setPolDSteeringValue(value);
            }
        };
        // Values arrive as text, so a numeric setting entered as 5 reaches setRiseDeadBandValue as
        // the string "5". The two dead-band publishers have no getter below and are reached only
        // through the bulk methods of this class.
        riseDeadBandDataPublisher = new ConfigurableDataPublisher<String>("Rising Deadband", controller, COG_RISEDEADBAND_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRiseDeadBandValue(value);
            }
        };
        // Built between the rising dead-band and falling dead-band publishers. That construction
        // position fixes its place in the unpublish and refresh sequences, which follow
        // construction order.
        riseBlankingDataPublisher = new ConfigurableDataPublisher<String>("Rising Blanking", controller, COG_RISEBLANKING_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRiseBlankingValue(value);
            }
        };
        fallDeadBandDataPublisher = new ConfigurableDataPublisher<String>("Falling Deadband", controller, COG_FALLDEADBAND_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFallDeadBandValue(value);
            }
        };
        // The last of the four edge publishers. Every RS and FS publisher after it follows a
        // strict Input-then-Mode pattern for each number.
        fallBlankingDataPublisher = new ConfigurableDataPublisher<String>("Falling Blanking", controller, COG_FALLBLANKING_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFallBlankingValue(value);
            }
        };
        // The pairing of Input and Mode is by name only. The RS5 Input and RS5 Mode publishers
        // hold no reference to each other, and each forwards to its own setter, so the subclass
        // must relate the two values if they depend on each other.
        rs5InputDataPublisher = new ConfigurableDataPublisher<String>("RS5 Input", controller, COG_RS5INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS5InputValue(value);
            }
        };
        // A value sent to this publisher, for example "a", becomes setRS5ModeValue("a"). It does
        // not touch the RS5 Input setter.
        rs5ModeDataPublisher = new ConfigurableDataPublisher<String>("RS5 Mode", controller, COG_RS5MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS5ModeValue(value);
            }
        };
        rs6InputDataPublisher = new ConfigurableDataPublisher<String>("RS6 Input", controller, COG_RS6INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS6InputValue(value);
            }
        };
        rs6ModeDataPublisher = new ConfigurableDataPublisher<String>("RS6 Mode", controller, COG_RS6MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS6ModeValue(value);
            }
        };
        // The label passed first, "RS7 Input", is separate from the topic. Changing the label
        // leaves the topic and the target setter as they are.
        rs7InputDataPublisher = new ConfigurableDataPublisher<String>("RS7 Input", controller, COG_RS7INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS7InputValue(value);
            }
        };
        rs7ModeDataPublisher = new ConfigurableDataPublisher<String>("RS7 Mode", controller, COG_RS7MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS7ModeValue(value);
            }
        };
        rs8InputDataPublisher = new ConfigurableDataPublisher<String>("RS8 Input", controller, COG_RS8INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS8InputValue(value);
            }
        };
        rs8ModeDataPublisher = new ConfigurableDataPublisher<String>("RS8 Mode", controller, COG_RS8MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS8ModeValue(value);
            }
        };
        // Same wiring as the other RS publishers. If the target setter is renamed in one place,
        // the compiler reports it here, because the anonymous class calls the abstract method by
        // name.
        rs9InputDataPublisher = new ConfigurableDataPublisher<String>("RS9 Input", controller, COG_RS9INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS9InputValue(value);
            }
        };
        rs9ModeDataPublisher = new ConfigurableDataPublisher<String>("RS9 Mode", controller, COG_RS9MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS9ModeValue(value);
            }
        };
        rs10InputDataPublisher = new ConfigurableDataPublisher<String>("RS10 Input", controller, COG_RS10INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS10InputValue(value);
            }
        };
        rs10ModeDataPublisher = new ConfigurableDataPublisher<String>("RS10 Mode", controller, COG_RS10MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS10ModeValue(value);
            }
        };
        rs11InputDataPublisher = new ConfigurableDataPublisher<String>("RS11 Input", controller, COG_RS11INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS11InputValue(value);
            }
        };
        rs11ModeDataPublisher = new ConfigurableDataPublisher<String>("RS11 Mode", controller, COG_RS11MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS11ModeValue(value);
            }
        };
        // After RS11 the sequence continues with RS14, matching the constants and setters. A pair
        // inserted between them must also be inserted in the publish, unpublish and refresh lists.
        rs14InputDataPublisher = new ConfigurableDataPublisher<String>("RS14 Input", controller, COG_RS14INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS14InputValue(value);
            }
        };
        rs14ModeDataPublisher = new ConfigurableDataPublisher<String>("RS14 Mode", controller, COG_RS14MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS14ModeValue(value);
            }
        };
        rs15InputDataPublisher = new ConfigurableDataPublisher<String>("RS15 Input", controller, COG_RS15INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS15InputValue(value);
            }
        };
        rs15ModeDataPublisher = new ConfigurableDataPublisher<String>("RS15 Mode", controller, COG_RS15MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRS15ModeValue(value);
            }
        };
        // The FS group starts here at 1, four numbers earlier than the RS group. FS1 to FS4 have
        // no RS counterparts in this class.
        fs1InputDataPublisher = new ConfigurableDataPublisher<String>("FS1 Input", controller, COG_FS1INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS1InputValue(value);
            }
        };
        fs1ModeDataPublisher = new ConfigurableDataPublisher<String>("FS1 Mode", controller, COG_FS1MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS1ModeValue(value);
            }
        };
        fs2InputDataPublisher = new ConfigurableDataPublisher<String>("FS2 Input", controller, COG_FS2INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS2InputValue(value);
            }
        };
        fs2ModeDataPublisher = new ConfigurableDataPublisher<String>("FS2 Mode", controller, COG_FS2MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS2ModeValue(value);
            }
        };
        // For example, setValue("v") on this publisher ends in setFS3InputValue("v"). The FS3 Mode
        // setter is called only through the next publisher.
        fs3InputDataPublisher = new ConfigurableDataPublisher<String>("FS3 Input", controller, COG_FS3INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS3InputValue(value);
            }
        };
        fs3ModeDataPublisher = new ConfigurableDataPublisher<String>("FS3 Mode", controller, COG_FS3MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS3ModeValue(value);
            }
        };
        fs4InputDataPublisher = new ConfigurableDataPublisher<String>("FS4 Input", controller, COG_FS4INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS4InputValue(value);
            }
        };
        fs4ModeDataPublisher = new ConfigurableDataPublisher<String>("FS4 Mode", controller, COG_FS4MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS4ModeValue(value);
            }
        };
        fs5InputDataPublisher = new ConfigurableDataPublisher<String>("FS5 Input", controller, COG_FS5INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS5InputValue(value);
            }
        };
        fs5ModeDataPublisher = new ConfigurableDataPublisher<String>("FS5 Mode", controller, COG_FS5MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS5ModeValue(value);
            }
        };
        fs6InputDataPublisher = new ConfigurableDataPublisher<String>("FS6 Input", controller, COG_FS6INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS6InputValue(value);
            }
        };
        fs6ModeDataPublisher = new ConfigurableDataPublisher<String>("FS6 Mode", controller, COG_FS6MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS6ModeValue(value);
            }
        };
        // String.class is passed again to match the generic argument. If the value type were ever
        // changed, both the type argument and this class literal would have to change together.
        fs7InputDataPublisher = new ConfigurableDataPublisher<String>("FS7 Input", controller, COG_FS7INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS7InputValue(value);
            }
        };
        fs7ModeDataPublisher = new ConfigurableDataPublisher<String>("FS7 Mode", controller, COG_FS7MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS7ModeValue(value);
            }
        };
        fs8InputDataPublisher = new ConfigurableDataPublisher<String>("FS8 Input", controller, COG_FS8INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS8InputValue(value);
            }
        };
        fs8ModeDataPublisher = new ConfigurableDataPublisher<String>("FS8 Mode", controller, COG_FS8MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS8ModeValue(value);
            }
        };
        fs9InputDataPublisher = new ConfigurableDataPublisher<String>("FS9 Input", controller, COG_FS9INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS9InputValue(value);
            }
        };
        fs9ModeDataPublisher = new ConfigurableDataPublisher<String>("FS9 Mode", controller, COG_FS9MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS9ModeValue(value);
            }
        };
        fs10InputDataPublisher = new ConfigurableDataPublisher<String>("FS10 Input", controller, COG_FS10INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS10InputValue(value);
            }
        };
        fs10ModeDataPublisher = new ConfigurableDataPublisher<String>("FS10 Mode", controller, COG_FS10MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS10ModeValue(value);
            }
        };
        fs11InputDataPublisher = new ConfigurableDataPublisher<String>("FS11 Input", controller, COG_FS11INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS11InputValue(value);
            }
        };
        fs11ModeDataPublisher = new ConfigurableDataPublisher<String>("FS11 Mode", controller, COG_FS11MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS11ModeValue(value);
            }
        };
        // FS14 follows FS11 just as RS14 follows RS11. The fourteen-and-fifteen tail is the same
        // in both groups.
        fs14InputDataPublisher = new ConfigurableDataPublisher<String>("FS14 Input", controller, COG_FS14INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS14InputValue(value);
            }
        };
        fs14ModeDataPublisher = new ConfigurableDataPublisher<String>("FS14 Mode", controller, COG_FS14MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS14ModeValue(value);
            }
        };
        fs15InputDataPublisher = new ConfigurableDataPublisher<String>("FS15 Input", controller, COG_FS15INPUT_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS15InputValue(value);
            }
        };
        fs15ModeDataPublisher = new ConfigurableDataPublisher<String>("FS15 Mode", controller, COG_FS15MODE_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFS15ModeValue(value);
            }
        };
        // The label text spells "AutoShutdown Source CMP1", while the topic and setter use the
        // short AsdSrcCmp1 form. Search for both spellings when tracing this setting.
        asdSrcCmp1DataPublisher = new ConfigurableDataPublisher<String>("AutoShutdown Source CMP1", controller, COG_ASDSRCCMP1_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setAsdSrcCmp1Value(value);
            }
        };
        asdSrcCmp2DataPublisher = new ConfigurableDataPublisher<String>("AutoShutdown Source CMP2", controller, COG_ASDSRCCMP2_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setAsdSrcCmp2Value(value);
            }
        };
        asdSrcCmp3DataPublisher = new ConfigurableDataPublisher<String>("AutoShutdown Source CMP3", controller, COG_ASDSRCCMP3_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setAsdSrcCmp3Value(value);
            }
        };
        asdSrcCmp4DataPublisher = new ConfigurableDataPublisher<String>("AutoShutdown Source CMP4", controller, COG_ASDSRCCMP4_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setAsdSrcCmp4Value(value);
            }
        };
        // Built with a topic literal instead of a constant. Although it is built after the
        // AsdSrcCmp group, it is published straight after the enable publisher.
        cogAOutPinPublisher = new ConfigurableDataPublisher<String>("COGA Out Pin", controller, "COG/cogAOutPin/config", String.class) {

            @Override
            public boolean setValue(String value) {
                return setCogAOutPinValue(value);
            }
        };
        cogBOutPinPublisher = new ConfigurableDataPublisher<String>("COGB Out Pin", controller, "COG/cogBOutPin/config", String.class) {

            @Override
            public boolean setValue(String value) {
                return setCogBOutPinValue(value);
            }
        };
        cogCOutPinPublisher = new ConfigurableDataPublisher<String>("COGC Out Pin", controller, "COG/cogCOutPin/config", String.class) {

            @Override
            public boolean setValue(String value) {
                return setCogCOutPinValue(value);
            }
        };
        cogDOutPinPublisher = new ConfigurableDataPublisher<String>("COGD Out Pin", controller, "COG/cogDOutPin/config", String.class) {

            @Override
            public boolean setValue(String value) {
                return setCogDOutPinValue(value);
            }
        };
        // The rising timing source publisher forwards to setRiseTimeSrcValue, and its falling
        // counterpart forwards to setFallTimeSrcValue. The two never share a setter.
        riseTimeSrcDataPublisher = new ConfigurableDataPublisher<String>("Rising Timing Source", controller, COG_RISETIMESRC_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setRiseTimeSrcValue(value);
            }
        };
        fallTimeSrcDataPublisher = new ConfigurableDataPublisher<String>("Falling Timing Source", controller, COG_FALLTIMESRC_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setFallTimeSrcValue(value);
            }
        };
        // The final construction in this method. Its anonymous setValue calls setPinFunctionHider,
        // the setter whose name has no Value suffix.
        pinFunctionHiderPublisher = new ConfigurableDataPublisher<String>("Pin Function Hider", controller, COG_PINHIDER_REQUEST_TOPIC, String.class) {

            @Override
            public boolean setValue(String value) {
                return setPinFunctionHider(value);
            }
        };

        // Publish order is not construction order. The enable publisher goes first, then the four
        // out-pin publishers, then the rest in the order they were built. The controller therefore
        // receives the enable and out-pin publishers before the clock source and mode ones.
        enableDataPublisher.publish();        
        cogAOutPinPublisher.publish();
        cogBOutPinPublisher.publish();
        cogCOutPinPublisher.publish();
        cogDOutPinPublisher.publish();
        // From clock source onward, the calls follow construction order exactly and end with the
        // pin-function-hider publisher.
        clkSrcDataPublisher.publish();
        modeDataPublisher.publish();
        polASteeringDataPublisher.publish();
        polBSteeringDataPublisher.publish();
        polCSteeringDataPublisher.publish();
        polDSteeringDataPublisher.publish();
        riseDeadBandDataPublisher.publish();
        riseBlankingDataPublisher.publish();
        fallDeadBandDataPublisher.publish();
        fallBlankingDataPublisher.publish();
        // The RS pairs are published Input first, then Mode, for each number in turn: 5 to 11,
        // then 14 and 15.
        rs5InputDataPublisher.publish();
        rs5ModeDataPublisher.publish();
        rs6InputDataPublisher.publish();
        rs6ModeDataPublisher.publish();
        rs7InputDataPublisher.publish();
        rs7ModeDataPublisher.publish();
        rs8InputDataPublisher.publish();
        rs8ModeDataPublisher.publish();
        rs9InputDataPublisher.publish();
        rs9ModeDataPublisher.publish();
        rs10InputDataPublisher.publish();
        rs10ModeDataPublisher.publish();
        rs11InputDataPublisher.publish();
        rs11ModeDataPublisher.publish();
        rs14InputDataPublisher.publish();
        rs14ModeDataPublisher.publish();
        rs15InputDataPublisher.publish();
        rs15ModeDataPublisher.publish();
        // The FS pairs follow the RS pairs in the same Input-then-Mode pattern, from FS1 up to
        // FS15.
        fs1InputDataPublisher.publish();
        fs1ModeDataPublisher.publish();
        fs2InputDataPublisher.publish();
        fs2ModeDataPublisher.publish();
        fs3InputDataPublisher.publish();
        fs3ModeDataPublisher.publish();
        fs4InputDataPublisher.publish();
        fs4ModeDataPublisher.publish();
        fs5InputDataPublisher.publish();
        fs5ModeDataPublisher.publish();
        fs6InputDataPublisher.publish();
        fs6ModeDataPublisher.publish();
        fs7InputDataPublisher.publish();
        fs7ModeDataPublisher.publish();
        fs8InputDataPublisher.publish();
        fs8ModeDataPublisher.publish();
        fs9InputDataPublisher.publish();
        fs9ModeDataPublisher.publish();
        fs10InputDataPublisher.publish();
        fs10ModeDataPublisher.publish();
        fs11InputDataPublisher.publish();
        fs11ModeDataPublisher.publish();
        fs14InputDataPublisher.publish();
        fs14ModeDataPublisher.publish();
        fs15InputDataPublisher.publish();
        fs15ModeDataPublisher.publish();
        // The AsdSrcCmp publishers come next, then the two timing sources. The out-pin publishers
        // are not published here because they were published near the top.
        asdSrcCmp1DataPublisher.publish();
        asdSrcCmp2DataPublisher.publish();
        asdSrcCmp3DataPublisher.publish();
        asdSrcCmp4DataPublisher.publish();
        riseTimeSrcDataPublisher.publish();
        fallTimeSrcDataPublisher.publish();
        pinFunctionHiderPublisher.publish();
        
    }

    /**
     * Calls unpublish on the instances that publishConfigurableTopics stored, in construction
     * order, so the out-pin publishers come between the AsdSrcCmp group and the timing sources. It
     * creates nothing and clears no field, so the getters still return the same objects
     * afterwards. Called before publishConfigurableTopics, it throws a NullPointerException on the
     * first line.
     */
    public void unPublishConfigurableTopics() {
        enableDataPublisher.unpublish();
        clkSrcDataPublisher.unpublish();
        modeDataPublisher.unpublish();
        polASteeringDataPublisher.unpublish();
        polBSteeringDataPublisher.unpublish();
        polCSteeringDataPublisher.unpublish();
        polDSteeringDataPublisher.unpublish();
        riseDeadBandDataPublisher.unpublish();
        riseBlankingDataPublisher.unpublish();
        fallDeadBandDataPublisher.unpublish();
        fallBlankingDataPublisher.unpublish();
        rs5InputDataPublisher.unpublish();
        rs5ModeDataPublisher.unpublish();
        rs6InputDataPublisher.unpublish();
        rs6ModeDataPublisher.unpublish();
        rs7InputDataPublisher.unpublish();
        rs7ModeDataPublisher.unpublish();
        rs8InputDataPublisher.unpublish();
        rs8ModeDataPublisher.unpublish();
        rs9InputDataPublisher.unpublish();
        rs9ModeDataPublisher.unpublish();
        rs10InputDataPublisher.unpublish();
        rs10ModeDataPublisher.unpublish();
        rs11InputDataPublisher.unpublish();
        rs11ModeDataPublisher.unpublish();
        rs14InputDataPublisher.unpublish();
        rs14ModeDataPublisher.unpublish();
        rs15InputDataPublisher.unpublish();
        rs15ModeDataPublisher.unpublish();
        fs1InputDataPublisher.unpublish();
        fs1ModeDataPublisher.unpublish();
        fs2InputDataPublisher.unpublish();
        fs2ModeDataPublisher.unpublish();
        fs3InputDataPublisher.unpublish();
        fs3ModeDataPublisher.unpublish();
        fs4InputDataPublisher.unpublish();
        fs4ModeDataPublisher.unpublish();
        fs5InputDataPublisher.unpublish();
        fs5ModeDataPublisher.unpublish();
        fs6InputDataPublisher.unpublish();
        fs6ModeDataPublisher.unpublish();
        fs7InputDataPublisher.unpublish();
        fs7ModeDataPublisher.unpublish();
        fs8InputDataPublisher.unpublish();
        fs8ModeDataPublisher.unpublish();
        fs9InputDataPublisher.unpublish();
        fs9ModeDataPublisher.unpublish();
        fs10InputDataPublisher.unpublish();
        fs10ModeDataPublisher.unpublish();
        fs11InputDataPublisher.unpublish();
        fs11ModeDataPublisher.unpublish();
        fs14InputDataPublisher.unpublish();
        fs14ModeDataPublisher.unpublish();
        fs15InputDataPublisher.unpublish();
        fs15ModeDataPublisher.unpublish();
        asdSrcCmp1DataPublisher.unpublish();
        asdSrcCmp2DataPublisher.unpublish();
        asdSrcCmp3DataPublisher.unpublish();
        asdSrcCmp4DataPublisher.unpublish();
        // The out-pin publishers are unpublished after the AsdSrcCmp group, although they were
        // published second to fifth. Unpublish follows construction order, not publish order.
        cogAOutPinPublisher.unpublish();
        cogBOutPinPublisher.unpublish();
        cogCOutPinPublisher.unpublish();
        cogDOutPinPublisher.unpublish();
        riseTimeSrcDataPublisher.unpublish();
        fallTimeSrcDataPublisher.unpublish();
        pinFunctionHiderPublisher.unpublish();
    }

    /**
     * Calls refreshValidation on every publisher in construction order, the same sequence
     * unPublishConfigurableTopics uses. It changes no field and does not call any abstract setter
     * directly. Like the other bulk methods, it needs publishConfigurableTopics to have run first.
     */
    public void refreshRequests() {
        enableDataPublisher.refreshValidation();
        clkSrcDataPublisher.refreshValidation();
        modeDataPublisher.refreshValidation();      
        polASteeringDataPublisher.refreshValidation();
        polBSteeringDataPublisher.refreshValidation();
        polCSteeringDataPublisher.refreshValidation();
        polDSteeringDataPublisher.refreshValidation();
        riseDeadBandDataPublisher.refreshValidation();
        riseBlankingDataPublisher.refreshValidation();
        fallDeadBandDataPublisher.refreshValidation();
        fallBlankingDataPublisher.refreshValidation();
        rs5InputDataPublisher.refreshValidation();
        rs5ModeDataPublisher.refreshValidation();
        rs6InputDataPublisher.refreshValidation();
        rs6ModeDataPublisher.refreshValidation();
        rs7InputDataPublisher.refreshValidation();
        rs7ModeDataPublisher.refreshValidation();
        rs8InputDataPublisher.refreshValidation();
        rs8ModeDataPublisher.refreshValidation();
        rs9InputDataPublisher.refreshValidation();
        rs9ModeDataPublisher.refreshValidation();
        rs10InputDataPublisher.refreshValidation();
        rs10ModeDataPublisher.refreshValidation();
        rs11InputDataPublisher.refreshValidation();
        rs11ModeDataPublisher.refreshValidation();
        rs14InputDataPublisher.refreshValidation();
        rs14ModeDataPublisher.refreshValidation();
        rs15InputDataPublisher.refreshValidation();
        rs15ModeDataPublisher.refreshValidation();
        fs1InputDataPublisher.refreshValidation();
        fs1ModeDataPublisher.refreshValidation();
        fs2InputDataPublisher.refreshValidation();
        fs2ModeDataPublisher.refreshValidation();
        fs3InputDataPublisher.refreshValidation();
        fs3ModeDataPublisher.refreshValidation();
        fs4InputDataPublisher.refreshValidation();
        fs4ModeDataPublisher.refreshValidation();
        fs5InputDataPublisher.refreshValidation();
        fs5ModeDataPublisher.refreshValidation();
        fs6InputDataPublisher.refreshValidation();
        fs6ModeDataPublisher.refreshValidation();
        fs7InputDataPublisher.refreshValidation();
        fs7ModeDataPublisher.refreshValidation();
        fs8InputDataPublisher.refreshValidation();
        fs8ModeDataPublisher.refreshValidation();
        fs9InputDataPublisher.refreshValidation();
        fs9ModeDataPublisher.refreshValidation();
        fs10InputDataPublisher.refreshValidation();
        fs10ModeDataPublisher.refreshValidation();
        fs11InputDataPublisher.refreshValidation();
        fs11ModeDataPublisher.refreshValidation();
        fs14InputDataPublisher.refreshValidation();
        fs14ModeDataPublisher.refreshValidation();
        fs15InputDataPublisher.refreshValidation();
        fs15ModeDataPublisher.refreshValidation();
        asdSrcCmp1DataPublisher.refreshValidation();
        asdSrcCmp2DataPublisher.refreshValidation();
        asdSrcCmp3DataPublisher.refreshValidation();
        asdSrcCmp4DataPublisher.refreshValidation();
        // The out-pin publishers are refreshed at their construction position, after AsdSrcCmp4
        // and before the timing sources.
        cogAOutPinPublisher.refreshValidation();
        cogBOutPinPublisher.refreshValidation();
        cogCOutPinPublisher.refreshValidation();
        cogDOutPinPublisher.refreshValidation();
        riseTimeSrcDataPublisher.refreshValidation();
        fallTimeSrcDataPublisher.refreshValidation();
        pinFunctionHiderPublisher.refreshValidation();
        
    }

    /**
     * Returns the enable publisher, or null before publishConfigurableTopics. This is the only
     * getter name with a "Requested" prefix, so search for this exact name when looking for
     * callers.
     */
    public ConfigurableDataPublisher<String> getRequestedEnableDataPublisher() {
        return enableDataPublisher;
    }

    /**
     * Each getter returns the field itself, the same object the bulk methods use. Anything a
     * caller does to it, such as calling publish or unpublish, acts on the instance this class
     * will later unpublish and refresh.
     */
    public ConfigurableDataPublisher<String> getClkSrcDataPublisher() {
        return clkSrcDataPublisher;
    }

    public ConfigurableDataPublisher<String> getModeDataPublisher() {
        return modeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPolASteeringDataPublisher() {
        return polASteeringDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPolBSteeringDataPublisher() {
        return polBSteeringDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPolCSteeringDataPublisher() {
        return polCSteeringDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPolDSteeringDataPublisher() {
        return polDSteeringDataPublisher;
    }

    /**
     * Blanking getters exist for both edges. The two dead-band publishers have none, so code
     * outside this class cannot get them through a getter.
     */
    public ConfigurableDataPublisher<String> getRiseBlankingDataPublisher() {
        return riseBlankingDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFallBlankingDataPublisher() {
        return fallBlankingDataPublisher;
    }

    /**
     * Getter names use the upper-case RS and FS prefixes of the setters, while the fields use
     * lower-case rs and fs.
     */
    public ConfigurableDataPublisher<String> getRS5InputDataPublisher() {
        return rs5InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS5ModeDataPublisher() {
        return rs5ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS6InputDataPublisher() {
        return rs6InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS6ModeDataPublisher() {
        return rs6ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS7InputDataPublisher() {
        return rs7InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS7ModeDataPublisher() {
        return rs7ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS8InputDataPublisher() {
        return rs8InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS8ModeDataPublisher() {
        return rs8ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS9InputDataPublisher() {
        return rs9InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS9ModeDataPublisher() {
        return rs9ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS10InputDataPublisher() {
        return rs10InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS10ModeDataPublisher() {
        return rs10ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS11InputDataPublisher() {
        return rs11InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS11ModeDataPublisher() {
        return rs11ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS14InputDataPublisher() {
        return rs14InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS14ModeDataPublisher() {
        return rs14ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS15InputDataPublisher() {
        return rs15InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRS15ModeDataPublisher() {
        return rs15ModeDataPublisher;
    }

    /**
     * The FS getters run from 1 to 11, then 14 and 15, one Input and one Mode getter for each
     * number, matching the field list.
     */
    public ConfigurableDataPublisher<String> getFS1InputDataPublisher() {
        return fs1InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS1ModeDataPublisher() {
        return fs1ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS2InputDataPublisher() {
        return fs2InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS2ModeDataPublisher() {
        return fs2ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS3InputDataPublisher() {
        return fs3InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS3ModeDataPublisher() {
        return fs3ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS4InputDataPublisher() {
        return fs4InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS4ModeDataPublisher() {
        return fs4ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS5InputDataPublisher() {
        return fs5InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS5ModeDataPublisher() {
        return fs5ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS6InputDataPublisher() {
        return fs6InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS6ModeDataPublisher() {
        return fs6ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS7InputDataPublisher() {
        return fs7InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS7ModeDataPublisher() {
        return fs7ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS8InputDataPublisher() {
        return fs8InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS8ModeDataPublisher() {
        return fs8ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS9InputDataPublisher() {
        return fs9InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS9ModeDataPublisher() {
        return fs9ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS10InputDataPublisher() {
        return fs10InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS10ModeDataPublisher() {
        return fs10ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS11InputDataPublisher() {
        return fs11InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS11ModeDataPublisher() {
        return fs11ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS14InputDataPublisher() {
        return fs14InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS14ModeDataPublisher() {
        return fs14ModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS15InputDataPublisher() {
        return fs15InputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFS15ModeDataPublisher() {
        return fs15ModeDataPublisher;
    }

    /**
     * The AsdSrcCmp getters return the publishers labelled "AutoShutdown Source CMP1" to "CMP4",
     * in index order.
     */
    public ConfigurableDataPublisher<String> getAsdSrcCmp1DataPublisher() {
        return asdSrcCmp1DataPublisher;
    }

    public ConfigurableDataPublisher<String> getAsdSrcCmp2DataPublisher() {
        return asdSrcCmp2DataPublisher;
    }

    public ConfigurableDataPublisher<String> getAsdSrcCmp3DataPublisher() {
        return asdSrcCmp3DataPublisher;
    }

    public ConfigurableDataPublisher<String> getAsdSrcCmp4DataPublisher() {
        return asdSrcCmp4DataPublisher;
    }

    /**
     * Returns a publisher whose topic exists only as the literal passed when it was built. Callers
     * that need the topic string must repeat that text.
     */
    public ConfigurableDataPublisher<String> getCogAOutPinPublisher() {
        return cogAOutPinPublisher;
    }
    
    public ConfigurableDataPublisher<String> getCogBOutPinPublisher() {
        return cogBOutPinPublisher;
    }
    
    public ConfigurableDataPublisher<String> getCogCOutPinPublisher() {
        return cogCOutPinPublisher;
    }
    
    public ConfigurableDataPublisher<String> getCogDOutPinPublisher() {
        return cogDOutPinPublisher;
    }
    
    /**
     * The timing-source getters return the rising and falling publishers separately. Both are null
     * until publishConfigurableTopics has run.
     */
    public ConfigurableDataPublisher<String> getRiseTimeSrcDataPublisher() {
        return riseTimeSrcDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFallTimeSrcDataPublisher() {
        return fallTimeSrcDataPublisher;
    }

    /**
     * Returns the publisher whose setValue forwards to setPinFunctionHider.
     */
    public ConfigurableDataPublisher<String> getPinFunctionHiderPublisher() {
        return pinFunctionHiderPublisher;
    }
    
    /**
     * Each abstract setter is the only target of one publisher's setValue. It receives exactly the
     * string that reached that publisher, and its boolean becomes that setValue's return value.
     * How the publisher then uses true or false is decided inside ConfigurableDataPublisher.
     */
    public abstract boolean setEnableValue(java.lang.String value);

    public abstract boolean setClkSrcValue(java.lang.String value);

    public abstract boolean setModeValue(java.lang.String value);

    public abstract boolean setPolASteeringValue(java.lang.String value);

    public abstract boolean setPolBSteeringValue(java.lang.String value);

    public abstract boolean setPolCSteeringValue(java.lang.String value);

    public abstract boolean setPolDSteeringValue(java.lang.String value);

    /**
     * Declared in the order rise dead band, fall dead band, rise blanking, fall blanking, which
     * differs from the order the publishers are built. Declaration order has no effect, because
     * each publisher names its setter directly.
     */
    public abstract boolean setRiseDeadBandValue(java.lang.String value);

    public abstract boolean setFallDeadBandValue(java.lang.String value);

    public abstract boolean setRiseBlankingValue(java.lang.String value);

    public abstract boolean setFallBlankingValue(java.lang.String value);

    /**
     * A concrete subclass must implement every RS and FS Input and Mode setter, since Java allows
     * no abstract method to be left out of a concrete class.
     */
    public abstract boolean setRS5InputValue(java.lang.String value);

    public abstract boolean setRS5ModeValue(java.lang.String value);

    public abstract boolean setRS6InputValue(java.lang.String value);

    public abstract boolean setRS6ModeValue(java.lang.String value);

    public abstract boolean setRS7InputValue(java.lang.String value);

    public abstract boolean setRS7ModeValue(java.lang.String value);

    public abstract boolean setRS8InputValue(java.lang.String value);

    public abstract boolean setRS8ModeValue(java.lang.String value);

    public abstract boolean setRS9InputValue(java.lang.String value);

    public abstract boolean setRS9ModeValue(java.lang.String value);

    public abstract boolean setRS10InputValue(java.lang.String value);

    public abstract boolean setRS10ModeValue(java.lang.String value);

    public abstract boolean setRS11InputValue(java.lang.String value);

    public abstract boolean setRS11ModeValue(java.lang.String value);

    public abstract boolean setRS14InputValue(java.lang.String value);

    public abstract boolean setRS14ModeValue(java.lang.String value);

    public abstract boolean setRS15InputValue(java.lang.String value);

    public abstract boolean setRS15ModeValue(java.lang.String value);

    /**
     * The FS setters cover the same numbers as the RS ones plus 1 to 4, giving thirteen pairs
     * against nine.
     */
    public abstract boolean setFS1InputValue(java.lang.String value);

    public abstract boolean setFS1ModeValue(java.lang.String value);

    public abstract boolean setFS2InputValue(java.lang.String value);

    public abstract boolean setFS2ModeValue(java.lang.String value);

    public abstract boolean setFS3InputValue(java.lang.String value);

    public abstract boolean setFS3ModeValue(java.lang.String value);

    public abstract boolean setFS4InputValue(java.lang.String value);

    public abstract boolean setFS4ModeValue(java.lang.String value);

    public abstract boolean setFS5InputValue(java.lang.String value);

    public abstract boolean setFS5ModeValue(java.lang.String value);

    public abstract boolean setFS6InputValue(java.lang.String value);

    public abstract boolean setFS6ModeValue(java.lang.String value);

    public abstract boolean setFS7InputValue(java.lang.String value);

    public abstract boolean setFS7ModeValue(java.lang.String value);

    public abstract boolean setFS8InputValue(java.lang.String value);

    public abstract boolean setFS8ModeValue(java.lang.String value);

    public abstract boolean setFS9InputValue(java.lang.String value);

    public abstract boolean setFS9ModeValue(java.lang.String value);

    public abstract boolean setFS10InputValue(java.lang.String value);

    public abstract boolean setFS10ModeValue(java.lang.String value);

    public abstract boolean setFS11InputValue(java.lang.String value);

    public abstract boolean setFS11ModeValue(java.lang.String value);

    public abstract boolean setFS14InputValue(java.lang.String value);

    public abstract boolean setFS14ModeValue(java.lang.String value);

    public abstract boolean setFS15InputValue(java.lang.String value);

    public abstract boolean setFS15ModeValue(java.lang.String value);

    /**
     * Each of these receives the value of the AsdSrcCmp publisher with the same index, so the
     * subclass gets the four indexes through four separate methods.
     */
    public abstract boolean setAsdSrcCmp1Value(java.lang.String value);

    public abstract boolean setAsdSrcCmp2Value(java.lang.String value);

    public abstract boolean setAsdSrcCmp3Value(java.lang.String value);

    public abstract boolean setAsdSrcCmp4Value(java.lang.String value);

    /**
     * These receive the out-pin publishers' values and are called the same way as the others, even
     * though their topics have no constants.
     */
    public abstract boolean setCogAOutPinValue(java.lang.String value);

    public abstract boolean setCogBOutPinValue(java.lang.String value);

    public abstract boolean setCogCOutPinValue(java.lang.String value);

    public abstract boolean setCogDOutPinValue(java.lang.String value);

    /**
     * Called with the rising and falling timing-source values respectively, each from its own
     * publisher.
     */
    public abstract boolean setRiseTimeSrcValue(java.lang.String value);

    public abstract boolean setFallTimeSrcValue(java.lang.String value);
    
    /**
     * Called with the pin-function-hider publisher's value. Unlike every other setter, its name
     * has no Value suffix, so a subclass must use this exact name or it will not compile as a
     * concrete class.
     */
    public abstract boolean setPinFunctionHider(java.lang.String value);
    
}
