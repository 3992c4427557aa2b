/*
 * Exposes a COG module's configuration to other modules through the project's publish/subscribe
 * service. The constructor binds a BasePublisher to the module controller. publishTopics then
 * publishes two kinds of topics: an interface topic whose data is a map of generated function and
 * header names, and token-value topics for the register fields that the controller's token manager
 * can resolve. The function map is built lazily on the first request for the interface data, using
 * the module's name at that moment. unPublishAll withdraws the publications through the same
 * publisher, so it pairs with publishTopics on the same instance.
 */
package com.microchip.mcc.mcu8.modules.pwm_cog_v2;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("javadoc")
public class COGPublisher {
	
	/**
	 * Every topic published by this class goes through this one publisher, which is what
	 * unPublishAll withdraws.
	 */
	private final BasePublisher publisher;
    /**
     * Source of both the token manager used to resolve register aliases and the module whose name
     * prefixes the generated function names.
     */
    private final DefaultModuleController controller;
    
    /**
     * Resolved from the current project as a field initializer, so it runs before the constructor
     * body and ServiceFactory must already supply a project when the publisher is created.
     */
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    
    /**
     * Interface data for subscribers, where keys such as "initialize" and "cogHeader" map to
     * generated names. It stays empty until the first interface request and is then filled by
     * populateFunctions.
     */
    private final Map<String, String> functionMap = new HashMap<String, String>();
    
    /**
     * The only topic whose data is the function map rather than a register setting key.
     */
    public final static String COG_INTERFACE_TOPIC = "COG/Interface";
    public final static String COG_ENABLE_TOPIC = "COG/enable";
    /**
     * Most setting topics pair a value topic with a matching "/request" topic. Of these names,
     * publishTopics in this class publishes only the interface, mode, A and B steering polarity,
     * rising and falling dead band and blanking, and clock source topics; the rest are defined
     * here only as shared names.
     */
    public final static String COG_CLKSRC_TOPIC = "COG/clkSrc";
    public final static String COG_CLKSRC_REQUEST_TOPIC = "COG/clkSrc/request";
    public final static String COG_MODE_TOPIC = "COG/mode";
    public final static String COG_MODE_REQUEST_TOPIC = "COG/mode/request";
    public final static String COG_POLASTEERING_TOPIC = "COG/polASteering";
    public final static String COG_POLASTEERING_REQUEST_TOPIC = "COG/polASteering/request";
    public final static String COG_POLBSTEERING_TOPIC = "COG/polBSteering";
    public final static String COG_POLBSTEERING_REQUEST_TOPIC = "COG/polBSteering/request";
    public final static String COG_POLCSTEERING_TOPIC = "COG/polCSteering";
    public final static String COG_POLCSTEERING_REQUEST_TOPIC = "COG/polCSteering/request";
    public final static String COG_POLDSTEERING_TOPIC = "COG/polDSteering";
    public final static String COG_POLDSTEERING_REQUEST_TOPIC = "COG/polDSteering/request";
    public final static String COG_RISEDEADBAND_TOPIC = "COG/riseDeadBand";
    public final static String COG_RISEDEADBAND_REQUEST_TOPIC = "COG/riseDeadBand/request";
    public final static String COG_RISEBLANKING_TOPIC = "COG/riseBlanking";
    public final static String COG_RISEBLANKING_REQUEST_TOPIC = "COG/riseBlanking/request";
    public final static String COG_FALLDEADBAND_TOPIC = "COG/fallDeadBand";
    public final static String COG_FALLDEADBAND_REQUEST_TOPIC = "COG/fallDeadBand/request";
    public final static String COG_FALLBLANKING_TOPIC = "COG/fallBlanking";
    public final static String COG_FALLBLANKING_REQUEST_TOPIC = "COG/fallBlanking/request";
    /**
     * The rs-prefixed groups run 5 to 11, then 14 and 15. Each number has an input topic and a
     * mode topic, each with a request variant.
     */
    public final static String COG_RS5INPUT_TOPIC = "COG/rs5Input";
    public final static String COG_RS5INPUT_REQUEST_TOPIC = "COG/rs5Input/request";
    public final static String COG_RS5MODE_TOPIC = "COG/rs5Mode";
    public final static String COG_RS5MODE_REQUEST_TOPIC = "COG/rs5Mode/request";
    public final static String COG_RS6INPUT_TOPIC = "COG/rs6Input";
    public final static String COG_RS6INPUT_REQUEST_TOPIC = "COG/rs6Input/request";
    public final static String COG_RS6MODE_TOPIC = "COG/rs6Mode";
    public final static String COG_RS6MODE_REQUEST_TOPIC = "COG/rs6Mode/request";
    public final static String COG_RS7INPUT_TOPIC = "COG/rs7Input";
    public final static String COG_RS7INPUT_REQUEST_TOPIC = "COG/rs7Input/request";
    public final static String COG_RS7MODE_TOPIC = "COG/rs7Mode";
    public final static String COG_RS7MODE_REQUEST_TOPIC = "COG/rs7Mode/request";
    public final static String COG_RS8INPUT_TOPIC = "COG/rs8Input";
    public final static String COG_RS8INPUT_REQUEST_TOPIC = "COG/rs8Input/request";
    public final static String COG_RS8MODE_TOPIC = "COG/rs8Mode";
    public final static String COG_RS8MODE_REQUEST_TOPIC = "COG/rs8Mode/request";
    public final static String COG_RS9INPUT_TOPIC = "COG/rs9Input";
    public final static String COG_RS9INPUT_REQUEST_TOPIC = "COG/rs9Input/request";
    public final static String COG_RS9MODE_TOPIC = "COG/rs9Mode";
    public final static String COG_RS9MODE_REQUEST_TOPIC = "COG/rs9Mode/request";
    public final static String COG_RS10INPUT_TOPIC = "COG/rs10Input";
    public final static String COG_RS10INPUT_REQUEST_TOPIC = "COG/rs10Input/request";
    public final static String COG_RS10MODE_TOPIC = "COG/rs10Mode";
    public final static String COG_RS10MODE_REQUEST_TOPIC = "COG/rs10Mode/request";
    public final static String COG_RS11INPUT_TOPIC = "COG/rs11Input";
    public final static String COG_RS11INPUT_REQUEST_TOPIC = "COG/rs11Input/request";
    public final static String COG_RS11MODE_TOPIC = "COG/rs11Mode";
    public final static String COG_RS11MODE_REQUEST_TOPIC = "COG/rs11Mode/request";
    public final static String COG_RS14INPUT_TOPIC = "COG/rs14Input";
    public final static String COG_RS14INPUT_REQUEST_TOPIC = "COG/rs14Input/request";
    public final static String COG_RS14MODE_TOPIC = "COG/rs14Mode";
    public final static String COG_RS14MODE_REQUEST_TOPIC = "COG/rs14Mode/request";
    public final static String COG_RS15INPUT_TOPIC = "COG/rs15Input";
    public final static String COG_RS15INPUT_REQUEST_TOPIC = "COG/rs15Input/request";
    public final static String COG_RS15MODE_TOPIC = "COG/rs15Mode";
    public final static String COG_RS15MODE_REQUEST_TOPIC = "COG/rs15Mode/request";
    /**
     * The fs-prefixed groups run 1 to 11, then 14 and 15, in the same four-topic pattern.
     */
    public final static String COG_FS1INPUT_TOPIC = "COG/fs1Input";
    public final static String COG_FS1INPUT_REQUEST_TOPIC = "COG/fs1Input/request";
    public final static String COG_FS1MODE_TOPIC = "COG/fs1Mode";
    public final static String COG_FS1MODE_REQUEST_TOPIC = "COG/fs1Mode/request";
    public final static String COG_FS2INPUT_TOPIC = "COG/fs2Input";
    public final static String COG_FS2INPUT_REQUEST_TOPIC = "COG/fs2Input/request";
    public final static String COG_FS2MODE_TOPIC = "COG/fs2Mode";
    public final static String COG_FS2MODE_REQUEST_TOPIC = "COG/fs2Mode/request";
    public final static String COG_FS3INPUT_TOPIC = "COG/fs3Input";
    public final static String COG_FS3INPUT_REQUEST_TOPIC = "COG/fs3Input/request";
    public final static String COG_FS3MODE_TOPIC = "COG/fs3Mode";
    public final static String COG_FS3MODE_REQUEST_TOPIC = "COG/fs3Mode/request";
    public final static String COG_FS4INPUT_TOPIC = "COG/fs4Input";
    public final static String COG_FS4INPUT_REQUEST_TOPIC = "COG/fs4Input/request";
    public final static String COG_FS4MODE_TOPIC = "COG/fs4Mode";
    public final static String COG_FS4MODE_REQUEST_TOPIC = "COG/fs4Mode/request";
    public final static String COG_FS5INPUT_TOPIC = "COG/fs5Input";
    public final static String COG_FS5INPUT_REQUEST_TOPIC = "COG/fs5Input/request";
    public final static String COG_FS5MODE_TOPIC = "COG/fs5Mode";
    public final static String COG_FS5MODE_REQUEST_TOPIC = "COG/fs5Mode/request";
    public final static String COG_FS6INPUT_TOPIC = "COG/fs6Input";
    public final static String COG_FS6INPUT_REQUEST_TOPIC = "COG/fs6Input/request";
    public final static String COG_FS6MODE_TOPIC = "COG/fs6Mode";
    public final static String COG_FS6MODE_REQUEST_TOPIC = "COG/fs6Mode/request";
    public final static String COG_FS7INPUT_TOPIC = "COG/fs7Input";
    public final static String COG_FS7INPUT_REQUEST_TOPIC = "COG/fs7Input/request";
    public final static String COG_FS7MODE_TOPIC = "COG/fs7Mode";
    public final static String COG_FS7MODE_REQUEST_TOPIC = "COG/fs7Mode/request";
    public final static String COG_FS8INPUT_TOPIC = "COG/fs8Input";
    public final static String COG_FS8INPUT_REQUEST_TOPIC = "COG/fs8Input/request";
    public final static String COG_FS8MODE_TOPIC = "COG/fs8Mode";
    public final static String COG_FS8MODE_REQUEST_TOPIC = "COG/fs8Mode/request";
    public final static String COG_FS9INPUT_TOPIC = "COG/fs9Input";
    public final static String COG_FS9INPUT_REQUEST_TOPIC = "COG/fs9Input/request";
    public final static String COG_FS9MODE_TOPIC = "COG/fs9Mode";
    public final static String COG_FS9MODE_REQUEST_TOPIC = "COG/fs9Mode/request";
    public final static String COG_FS10INPUT_TOPIC = "COG/fs10Input";
    public final static String COG_FS10INPUT_REQUEST_TOPIC = "COG/fs10Input/request";
    public final static String COG_FS10MODE_TOPIC = "COG/fs10Mode";
    public final static String COG_FS10MODE_REQUEST_TOPIC = "COG/fs10Mode/request";
    public final static String COG_FS11INPUT_TOPIC = "COG/fs11Input";
    public final static String COG_FS11INPUT_REQUEST_TOPIC = "COG/fs11Input/request";
    public final static String COG_FS11MODE_TOPIC = "COG/fs11Mode";
    public final static String COG_FS11MODE_REQUEST_TOPIC = "COG/fs11Mode/request";
    public final static String COG_FS14INPUT_TOPIC = "COG/fs14Input";
    public final static String COG_FS14INPUT_REQUEST_TOPIC = "COG/fs14Input/request";
    public final static String COG_FS14MODE_TOPIC = "COG/fs14Mode";
    public final static String COG_FS14MODE_REQUEST_TOPIC = "COG/fs14Mode/request";
    public final static String COG_FS15INPUT_TOPIC = "COG/fs15Input";
    public final static String COG_FS15INPUT_REQUEST_TOPIC = "COG/fs15Input/request";
    public final static String COG_FS15MODE_TOPIC = "COG/fs15Mode";
    public final static String COG_FS15MODE_REQUEST_TOPIC = "COG/fs15Mode/request";
    /**
     * The asdSrcCmp topics come in four numbered value/request pairs.
     */
    public final static String COG_ASDSRCCMP1_TOPIC = "COG/asdSrcCmp1";
    public final static String COG_ASDSRCCMP1_REQUEST_TOPIC = "COG/asdSrcCmp1/request";
    public final static String COG_ASDSRCCMP2_TOPIC = "COG/asdSrcCmp2";
    public final static String COG_ASDSRCCMP2_REQUEST_TOPIC = "COG/asdSrcCmp2/request";
    public final static String COG_ASDSRCCMP3_TOPIC = "COG/asdSrcCmp3";
    public final static String COG_ASDSRCCMP3_REQUEST_TOPIC = "COG/asdSrcCmp3/request";
    public final static String COG_ASDSRCCMP4_TOPIC = "COG/asdSrcCmp4";
    public final static String COG_ASDSRCCMP4_REQUEST_TOPIC = "COG/asdSrcCmp4/request";
    /**
     * Like the enable topic, this one has no matching "/request" constant.
     */
    public final static String COG_UNCERTAINTY_TOPIC = "COG/uncertainty";
    public final static String COG_RISETIMESRC_TOPIC = "COG/riseTimeSrc";
    public final static String COG_RISETIMESRC_REQUEST_TOPIC = "COG/riseTimeSrc/request";
    public final static String COG_FALLTIMESRC_TOPIC = "COG/fallTimeSrc";
    public final static String COG_FALLTIMESRC_REQUEST_TOPIC = "COG/fallTimeSrc/request";
	
	/**
	 * Only wires up the publisher and controller, so nothing is published until publishTopics is
	 * called.
	 */
	public COGPublisher(DefaultModuleController controller) {
		this.publisher = new BasePublisher(controller);
		this.controller = controller;
	}
	
	/**
	 * Publishes the interface topic first, then one token-value topic per resolvable register
	 * field. Nothing here guards against calling it twice on the same instance.
	 */
	public void publishTopics()
    {
        // COG interface
        publisher.publish(new ABasePublisherData<Map<String, String>>(
                COG_INTERFACE_TOPIC) {

            // Called for each request. The request topic argument is ignored, so every request
            // gets the same map.
            @Override
            public Map<String, String> getData(String aRequestTopic) {

                // populateFunctions always adds five entries, so after the first request the map
                // stays non-empty unless a caller clears it through getFunctionMap. The module
                // name read at that first request is kept even if the name later changes.
                if (COGPublisher.this.getFunctionMap().isEmpty()) {
                    COGPublisher.this.populateFunctions();
                }
                // Returns the live field, not a copy, so subscribers share the same map and can
                // modify it.
                return COGPublisher.this.getFunctionMap();
            }
            
        });
        
        // Each call maps a topic to a register alias and field, for example COGCON0/GMD for the
        // mode. A field the token manager cannot resolve is skipped silently, so which topics
        // exist depends on the device. COGCON0 supplies both the mode and the clock source.
        publishSettingKey(COG_MODE_TOPIC, "COGCON0", "GMD");
        publishSettingKey(COG_POLASTEERING_TOPIC, "COGSTR", "GSTRA");
        publishSettingKey(COG_POLBSTEERING_TOPIC, "COGSTR", "GSTRB");
        publishSettingKey(COG_RISEDEADBAND_TOPIC, "COGDBR", "GDBR");
        publishSettingKey(COG_RISEBLANKING_TOPIC, "COGBLKR", "GBLKR");
        publishSettingKey(COG_FALLDEADBAND_TOPIC, "COGDBF", "GDBF");
        publishSettingKey(COG_FALLBLANKING_TOPIC, "COGBLKF", "GBLKF");
        publishSettingKey(COG_CLKSRC_TOPIC, "COGCON0", "GCS");
    }
    
    /**
     * Resolves the alias twice, once to test for null and once to publish. A null result means no
     * topic and no error. The published data is the setting key itself, not a fixed value.
     */
    private void publishSettingKey(String topicName, String regName, String keyName){
        if(controller.getTokenManager().getSettingKeyForAlias(regName, keyName) != null)
             publisher.publish(new TokenValuePublisherData(topicName,
                     controller.getTokenManager().getSettingKeyForAlias(regName, keyName)));
    }

    /**
     * Delegates to the publisher's no-argument unpublish, withdrawing what publishTopics published
     * through it.
     */
    public void unPublishAll() {
        publisher.unpublish();
    }
	
	/**
	 * @return the functionMap
	 */
	public Map<String, String> getFunctionMap() {
		// Live map that is empty before the first interface request and is shared with every
		// subscriber afterwards.
		return functionMap;
	}
	
	/**
	 * Fills the map from the module name. For example, a module named COG1 yields
	 * "COG1_Initialize", "COG1_AutoShutdownEventSet", "COG1_AutoShutdownEventClear", cogName
	 * "COG1" and header "cog1.h". Because it uses put, a second call would overwrite the same five
	 * keys.
	 */
	private void populateFunctions() {
	    String cogName = controller.getModule().getName();
        this.functionMap.put("initialize", cogName + "_Initialize");
        this.functionMap.put("autoShutdownEventSet", cogName + "_AutoShutdownEventSet");
        this.functionMap.put("autoShutdownEventClear", cogName + "_AutoShutdownEventClear");
        this.functionMap.put("cogName", cogName);
        // The header name is the module name lower-cased with ".h" appended. toLowerCase here uses
        // the default locale.
        this.functionMap.put("cogHeader", controller.getModule().getName().toLowerCase() + ".h");
		
	}
	
}
