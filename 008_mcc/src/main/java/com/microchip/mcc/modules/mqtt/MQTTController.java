/*
 * Configures the MQTT module by registering a fixed set of custom token keys, seeding them with a
 * default profile, keeping related keys in step through on-set handlers, and turning the settings
 * into generated items and alerts. createCustomKeys builds the key helper and IP helper that every
 * other method reads through, so it has to run before load, which writes the defaults. Other
 * modules can set keys by publishing a map on the write topic, and can read every custom key back
 * by publishing on the query topic. The transport and scheduler choices load or unload dependent
 * library modules.
 */
package com.microchip.mcc.modules.mqtt;

import com.microchip.mcc.common.helpers.DependencyHelper;
import com.microchip.mcc.common.helpers.IIPHelper;
import com.microchip.mcc.common.helpers.IPv4Helper;
import com.microchip.mcc.common.helpers.KeyHelper;
import com.microchip.mcc.common.helpers.ProjectParameterManager;
import com.microchip.mcc.common.helpers.PublishHelper;
import com.microchip.mcc.common.helpers.SubscribeHelper;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.modules.mqtt.constants.TopicConstants;
import com.microchip.mcc.modules.mqtt.generate.DataToTemplate;
import com.microchip.mcc.modules.mqtt.generate.Generator;
import com.microchip.mcc.modules.mqtt.helper.DataAdapter;
import com.microchip.mcc.modules.mqtt.helper.MQTTCalculations;
import com.microchip.mcc.modules.mqtt.pubsub.PublishContracts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MQTTController extends BaseSoftwareController {
    /**
     * Assigned in createCustomKeys, not at construction, and all reads and writes of custom keys
     * go through it; any method that runs before createCustomKeys would find it null.
     */
    private KeyHelper kh;
    private DataToTemplate dt;
    private Generator gen;
    private MQTTCalculations calc;
    /**
     * Also assigned in createCustomKeys; it decides whether a host string is a valid IPv4 address
     * and derives the value stored in BrokerIpAddress.
     */
    private IIPHelper iphelper;
    private final int INCLUSION_PRIORITY = 20;
    /**
     * Each helper is given this controller at construction; subHelper keeps the listener installed
     * in subscribeTopics and is told to drop its topics in unload.
     */
    private final SubscribeHelper subHelper = new SubscribeHelper(this);
    private final PublishHelper pubHelper = new PublishHelper(this);
    private final PublishContracts publishContracts = new PublishContracts(this);
    // Non-empty while an on-set handler runs, so nested key updates don't re-trigger handlers
    private String currOperation = "";

    @Override
    protected void load() {
        super.load();
        subscribeTopics();
        loadPinFunctions(false);
        // Defaults are written after the subscription is set up and need kh to exist. If a write
        // fires its on-set handler, it derives other keys, for example mqttPortType "Non-TLS" sets
        // mqttPort to 1883, since mqttPort is not in the default list.
        setDefaultProfile();
        configureDependentModules();
    }

    @Override
    protected void reloaded() {
        // Subscriptions are made again, but the default profile is not reapplied, so values
        // restored with the project are kept.
        super.reloaded();
        subscribeTopics();
        loadPinFunctions(true);
    }

    private void subscribeTopics() {
        List<String> topicSet = new ArrayList<>();
        ServiceFactory.getLibraryService().getLibraryFile(getModule()).getName();
        topicSet.add(TopicConstants.MQTT_WRITE_TOPIC);
        topicSet.add(TopicConstants.MQTT_QUERY_TOPIC);
        // One listener serves both topics, with topic names compared ignoring case. Any other
        // topic is ignored.
        this.subHelper.setMapSubscriber((publisher, topic, dataMap) -> {
            if (TopicConstants.MQTT_WRITE_TOPIC.equalsIgnoreCase(topic)) {
                for (Map.Entry<String, String> eachEntry : dataMap.entrySet()) {
                    // Entries are written in the map's iteration order. If a key such as
                    // mqttPortType has its on-set handler run, that handler can overwrite a value,
                    // such as mqttPort, that came earlier in the same map.
                    this.kh.cKeyValueToTs(eachEntry.getKey(), eachEntry.getValue());
                }
            } else if (TopicConstants.MQTT_QUERY_TOPIC.equalsIgnoreCase(topic)) {
                Map<String, String> publishDataMap = new HashMap<>();
                Map<String, CustomKey> allCustomKeys = getTokenManager().getCustomKeyMap();
                for (Map.Entry<String, CustomKey> eachKey : allCustomKeys.entrySet()) {
                    // The reply is keyed by each CustomKey's own name, and values are read fresh
                    // from the token store, so the result topic gets a snapshot of every
                    // registered custom key.
                    publishDataMap.put(eachKey.getValue().getName(), this.kh.cKeyValueFromTs(eachKey.getValue().getName()));
                }
                this.pubHelper.publishMap(TopicConstants.MQTT_RESULT_TOPIC, publishDataMap);
            }
        });
        this.subHelper.subscribeForTopics(topicSet);
    }

    private void setDefaultProfile() {
        // All three host keys are seeded directly rather than left to the host handlers.
        // uniquePrefix and mqttPort have no default here, so mqttPort gets a value only through
        // the mqttPortType handler or a later write.
        this.kh.cKeyValueToTs("mqttHostURL", "192.168.1.1");
        this.kh.cKeyValueToTs("mqttHostIP", "192.168.1.1");
        this.kh.cKeyValueToTs("BrokerIpAddress", "0xc0a80101");
        this.kh.cKeyValueToTs("mqttBrokerProvider", "Wireless Google (WG)");
        this.kh.cKeyValueToTs("BrokerRegion", "asia-east1");
        this.kh.cKeyValueToTs("mqttPortType", "Non-TLS");
        this.kh.cKeyValueToTs("username", "microchip");
        this.kh.cKeyValueToTs("password", "microchip");
        this.kh.cKeyValueToTs("mqttTxBuffer", "400");
        this.kh.cKeyValueToTs("mqttRxBuffer", "200");
        this.kh.cKeyValueToTs("connTimeout", "10");
        this.kh.cKeyValueToTs("qos", "0");
        this.kh.cKeyValueToTs("pubTopic", "mchp/iot/events");
        this.kh.cKeyValueToTs("subTopic", "mchp/iot/config");
        this.kh.cKeyValueToTs("mqttSchServices", "Custom Scheduler");
        this.kh.cKeyValueToTs("mqttTransportServices", "Custom Service");
        this.kh.cKeyValueToTs("mqttSocketAdapter", "TCPIP_BSD");
        this.kh.cKeyValueToTs("isExampleEnable", "true");
        this.kh.cKeyValueToTs("cloudService", "");
    }

    private void configureDependentModules() {
    }

    @Override
    protected void unload() {
        super.unload();
        // Undoes subscribeTopics; reloaded subscribes again, so the listener never stays attached
        // after unload.
        this.subHelper.unsubscribeForTopics();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        ProjectParameterManager ppmObj = new ProjectParameterManager();
        // Only the TCPIP_LITE transport, matched ignoring case, adds the TCPIP library include
        // directory; the three directories below are added on every call.
        if (this.kh.cKeyValueFromTs("mqttTransportServices").equalsIgnoreCase("TCPIP_LITE")) {
            ppmObj.addIncludeDirPathToProject("mcc_generated_files/TCPIPLibrary");
        }
        ppmObj.addIncludeDirPathToProject("mcc_generated_files/mqtt");
        ppmObj.addIncludeDirPathToProject("mcc_generated_files/drivers");
        ppmObj.addIncludeDirPathToProject("mcc_generated_files/config");
        // A fresh Generator and DataToTemplate are built on every call, so items from an earlier
        // generation are not carried over. The generator receives the key helper before updateData
        // reads the keys into it.
        this.gen = new Generator();
        this.gen.setModule(getModule());
        this.gen.setKeyhelper(this.kh);
        this.dt = new DataToTemplate(this.kh, this.gen);
        this.dt.updateData();
        // A host URL that parses as IPv4 blanks the mqttHostURL item, so the templates use
        // BrokerIpAddress; any other host blanks BrokerIpAddress, so they use the URL.
        if (this.iphelper.isValidIp(this.kh.cKeyValueFromTs("mqttHostURL"))) {
            this.gen.addItem("mqttHostURL", "");
        } else {
            this.gen.addItem("BrokerIpAddress", "");
        }
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // The caller gets a new list holding the generator's items, not the generator's own
        // collection.
        listGeneratables.addAll(this.gen.getItems());
        return listGeneratables;
    }

    public Map<String, Integer> getInitializers() {
        return new HashMap<>();
    }

    public Map<String, Integer> getIncludeFiles() {
        return new HashMap<>();
    }

    private void loadPinFunctions(boolean isReloaded) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "loadPinFunctions";
            this.currOperation = "";
        }
    }

    /**
     * Writes straight through the key helper, so it needs createCustomKeys to have run first.
     */
    public void updateTokenStore(String key, String value) {
        this.kh.cKeyValueToTs(key, value);
    }

    public void createCustomKeys() {
        // The helpers are built before any key is registered, and calc shares the same key helper,
        // so both see the same token store.
        this.kh = new KeyHelper(getTokenManager());
        this.iphelper = new IPv4Helper();
        this.calc = new MQTTCalculations();
        this.calc.setKeyHelper(this.kh);
        // Every key seeded in setDefaultProfile must be registered here. The names also match the
        // custom values on the on-set handler annotations below.
        getTokenManager().addCustomKey("mqttHostURL");
        getTokenManager().addCustomKey("mqttHostIP");
        getTokenManager().addCustomKey("BrokerIpAddress");
        getTokenManager().addCustomKey("mqttBrokerProvider");
        getTokenManager().addCustomKey("BrokerRegion");
        getTokenManager().addCustomKey("uniquePrefix");
        getTokenManager().addCustomKey("mqttPortType");
        getTokenManager().addCustomKey("mqttPort");
        getTokenManager().addCustomKey("username");
        getTokenManager().addCustomKey("password");
        getTokenManager().addCustomKey("mqttTxBuffer");
        getTokenManager().addCustomKey("mqttRxBuffer");
        getTokenManager().addCustomKey("connTimeout");
        getTokenManager().addCustomKey("qos");
        getTokenManager().addCustomKey("pubTopic");
        getTokenManager().addCustomKey("subTopic");
        getTokenManager().addCustomKey("mqttSchServices");
        getTokenManager().addCustomKey("mqttTransportServices");
        getTokenManager().addCustomKey("mqttSocketAdapter");
        getTokenManager().addCustomKey("isExampleEnable");
        getTokenManager().addCustomKey("cloudService");
        // Runs last, so the publisher is refreshed with the complete key set already registered.
        this.publishContracts.refreshPublisher(this.kh);
    }

    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<>();
        String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
        // With the TCPIP_LITE transport and a device whose lowercased name starts with pic16,
        // pic18, pic12 or pic10, the user gets an INFO reminder. Any other device name gives a
        // WARNING instead.
        if (this.kh.cKeyValueFromTs("mqttTransportServices").equalsIgnoreCase("TCPIP_LITE")) {
            if (!deviceName.toLowerCase().matches("pic16.*|pic18.*|pic12.*|pic10.*")) {
                ANotification alert = new NotificationAlert(this, "TCP/IP Lite library is supported only for 8-bit PIC devices!!!");
                alert.propertyType().setValue("WARNING");
                alertList.add(alert);
            } else {
                ANotification alert = new NotificationAlert(this, "Please select TCP from TCP/IP Lite Library!!!");
                alert.propertyType().setValue("INFO");
                alertList.add(alert);
            }
        }
        // Only one scheduler alert can be raised, because the checks form an else-if chain; a
        // scheduler value not listed here raises none.
        if (this.kh.cKeyValueFromTs("mqttSchServices").equalsIgnoreCase("Custom Scheduler")) {
            ANotification alert = new NotificationAlert(this, "Choose available Scheduler Service or write your own.");
            alert.propertyType().setValue("WARNING");
            alertList.add(alert);
        } else if (this.kh.cKeyValueFromTs("mqttSchServices").equalsIgnoreCase("Foundation Services TimeoutDriver")) {
            ANotification alert = new NotificationAlert(this, "Ensure Timer Input Frequency is 1Khz and Period is approximately 1 sec!!!");
            alert.propertyType().setValue("HINT");
            alertList.add(alert);
        } else if (this.kh.cKeyValueFromTs("mqttSchServices").equalsIgnoreCase("Foundation Services RTCOUNTER")) {
            ANotification alert = new NotificationAlert(this, "RTCOUNTER Scheduler Service is currently not supported with this Library!!!");
            alert.propertyType().setValue("WARNING");
            alertList.add(alert);
        }
        // Matched ignoring case. This cannot fire together with the TCPIP_LITE alerts above, since
        // the key holds a single value.
        if (this.kh.cKeyValueFromTs("mqttTransportServices").equalsIgnoreCase("Custom Service")) {
            ANotification alert = new NotificationAlert(this, "Choose available Transport Service or write your own.");
            alert.propertyType().setValue("WARNING");
            alertList.add(alert);
        }
        // Only QoS "2" warns; "0" and "1" pass silently.
        if (this.kh.cKeyValueFromTs("qos").equalsIgnoreCase("2")) {
            ANotification alert = new NotificationAlert(this, "Quality of Service 2 is currently not supported in this library!!!");
            alert.propertyType().setValue("WARNING");
            alertList.add(alert);
        }
        // Fires only when examples are enabled and the host URL is not a valid IPv4 address, for
        // example a host name.
        if (this.kh.cKeyValueFromTs("isExampleEnable").equalsIgnoreCase("true") && !this.iphelper.isValidIp(this.kh.cKeyValueFromTs("mqttHostURL"))) {
            ANotification alert = new NotificationAlert(this, "Only IPv4 Address is currently supported for Examples in this library!!!");
            alert.propertyType().setValue("WARNING");
            alertList.add(alert);
        }
        return alertList;
    }

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        // No derived values are computed beyond what the base class does.
        return super.calculateDerivedValues(key);
    }

    @MCCOnSetFunction(custom = "mqttHostURL")
    public void handleOnSetMQTTHOSTURL(ITokenKey key) {
        // The handlers share one pattern. Each acts only when no other handler is running, sets
        // the marker, makes its writes, then clears the marker. This way the writes it makes do
        // not start further handler work.
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTHOSTURL";
            // The BrokerIpAddress write happens while the marker is set, so
            // handleOnSetBROKERIPADDRESS returns without acting.
            this.kh.cKeyValueToTs("BrokerIpAddress", this.iphelper.getHexValue(this.kh.cKeyValueFromTs(key.getName())));
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "mqttHostIP")
    public void handleOnSetMQTTHOSTIP(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTHOSTIP";
            // The handler writes both keys itself. The URL write happens while the marker is set,
            // so handleOnSetMQTTHOSTURL would return without deriving BrokerIpAddress.
            this.kh.cKeyValueToTs("mqttHostURL", this.kh.cKeyValueFromTs("mqttHostIP"));
            this.kh.cKeyValueToTs("BrokerIpAddress", this.iphelper.getHexValue(this.kh.cKeyValueFromTs("mqttHostIP")));
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "BrokerIpAddress")
    public void handleOnSetBROKERIPADDRESS(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetBROKERIPADDRESS";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "mqttBrokerProvider")
    public void handleOnSetMQTTBROKERPROVIDER(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTBROKERPROVIDER";
            // Each provider change resets the region to whatever
            // provideDefaultRegionOptionForProvider returns, including an empty string when no
            // options exist.
            this.kh.cKeyValueToTs("BrokerRegion", provideDefaultRegionOptionForProvider(this.kh.cKeyValueFromTs(key.getName())));
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "BrokerRegion")
    public void handleOnSetBROKERREGION(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetBROKERREGION";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "uniquePrefix")
    public void handleOnSetUNIQUEPREFIX(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetUNIQUEPREFIX";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "mqttPortType")
    public void handleOnSetMQTTPORTTYPE(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTPORTTYPE";
            // The port follows the type, ignoring case: "TLS" gives 8883, "Non-TLS" gives 1883 and
            // "Custom" gives 443. Any other value leaves mqttPort unchanged.
            if (this.kh.cKeyValueFromTs(key.getName()).equalsIgnoreCase("TLS")) {
                this.kh.cKeyValueToTs("mqttPort", "8883");
            } else if (this.kh.cKeyValueFromTs(key.getName()).equalsIgnoreCase("Non-TLS")) {
                this.kh.cKeyValueToTs("mqttPort", "1883");
            } else if (this.kh.cKeyValueFromTs(key.getName()).equalsIgnoreCase("Custom")) {
                this.kh.cKeyValueToTs("mqttPort", "443");
            }
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "mqttPort")
    public void handleOnSetMQTTPORT(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTPORT";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "username")
    public void handleOnSetUSERNAME(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetUSERNAME";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "password")
    public void handleOnSetPASSWORD(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetPASSWORD";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "mqttTxBuffer")
    public void handleOnSetMQTTTXBUFFER(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTTXBUFFER";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "mqttRxBuffer")
    public void handleOnSetMQTTRXBUFFER(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTRXBUFFER";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "connTimeout")
    public void handleOnSetCONNTIMEOUT(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetCONNTIMEOUT";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "qos")
    public void handleOnSetQOS(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetQOS";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "pubTopic")
    public void handleOnSetPUBTOPIC(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetPUBTOPIC";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "subTopic")
    public void handleOnSetSUBTOPIC(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetSUBTOPIC";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "mqttSchServices")
    public void handleOnSetMQTTSCHSERVICES(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTSCHSERVICES";
            // Swaps the Foundation Services dependency to match the scheduler value just set.
            doLoadUnloadFSLibForSchServices(this.kh.cKeyValueFromTs("mqttSchServices"));
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "mqttTransportServices")
    public void handleOnSetMQTTTRANSPORTSERVICES(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTTRANSPORTSERVICES";
            // Swaps the transport library dependency to match the transport value just set.
            doLoadUnloadForTransportServices(this.kh.cKeyValueFromTs("mqttTransportServices"));
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "mqttSocketAdapter")
    public void handleOnSetMQTTSOCKETADAPTER(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetMQTTSOCKETADAPTER";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "isExampleEnable")
    public void handleOnSetISEXAMPLEENABLE(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetISEXAMPLEENABLE";
            this.currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "cloudService")
    public void handleOnSetCLOUDSERVICE(ITokenKey key) {
        if (this.currOperation.isEmpty()) {
            this.currOperation = "handleOnSetCLOUDSERVICE";
            this.currOperation = "";
        }
    }

    private String formHostUrl(String prefix, String region, String provider) {
        StringBuilder formedUrl = new StringBuilder();
        if (!provider.equalsIgnoreCase("Custom Cloud Broker")) {
            formedUrl.append(prefix).append(".").append(region).append(".").append(provider).append(".com");
        }
        return formedUrl.toString();
    }

    /**
     * The result is the first key the adapter's BrokerRegion map yields when iterated. An empty
     * map gives "".
     */
    private String provideDefaultRegionOptionForProvider(String provider) {
        String relevantOption = "";
        DataAdapter adpObj = new DataAdapter(this.kh);
        // Reads the region options for the key helper's current state through DataAdapter.
        Map<String, String> options = adpObj.getCAdapterData("BrokerRegion");
        if (!options.isEmpty()) {
            Map.Entry<String, String> entry = options.entrySet().iterator().next();
            relevantOption = entry.getKey();
        }
        return relevantOption;
    }

    private String doLoadUnloadFSLibForSchServices(String selectedSchServices) {
        String loadedOptionName = "";
        DependencyHelper dh = new DependencyHelper();
        DependencyHelper.DependencyMetadata dmRTC = new DependencyHelper.DependencyMetadata("Foundation Services Library", "0", "0", "RTCOUNTER");
        DependencyHelper.DependencyMetadata dmTimeout = new DependencyHelper.DependencyMetadata("Foundation Services Library", "0", "0", "TIMEOUTDRIVER");
        // The other Foundation Services option is unloaded before this one is loaded, so at most
        // one of the two is requested at a time.
        if (selectedSchServices.equalsIgnoreCase("Foundation Services RTCOUNTER")) {
            dh.unloadDependentModule(dmTimeout);
            // The option name is reported only if the load succeeds; a failed load returns "".
            if (dh.loadDependentModule(dmRTC)) {
                loadedOptionName = "Foundation Services RTCOUNTER";
            }
        } else if (selectedSchServices.equalsIgnoreCase("Foundation Services TimeoutDriver")) {
            dh.unloadDependentModule(dmRTC);
            if (dh.loadDependentModule(dmTimeout)) {
                loadedOptionName = "Foundation Services TimeoutDriver";
            }
        } else if (selectedSchServices.equalsIgnoreCase("Custom Scheduler")) {
            dh.unloadDependentModule(dmRTC);
            dh.unloadDependentModule(dmTimeout);
            loadedOptionName = "Custom Scheduler";
        }
        // A value matching none of the three options leaves the dependencies as they were and
        // returns "".
        return loadedOptionName;
    }

    private String doLoadUnloadForTransportServices(String selectedTnsptServices) {
        String loadedOptionName = "";
        DependencyHelper dh = new DependencyHelper();
        DependencyHelper.DependencyMetadata dmTCPIPLITE = new DependencyHelper.DependencyMetadata("TCP/IP Lite Stack", "0", "0", "TCP/IP Lite");
        DependencyHelper.DependencyMetadata dmWinc = new DependencyHelper.DependencyMetadata("WINC Library", "0", "0", "WINC15XX");
        // The WINC library is unloaded, then the TCP/IP Lite stack is loaded. Unlike the scheduler
        // case, the name is returned whatever loadDependentModule reports.
        if (selectedTnsptServices.equalsIgnoreCase("TCPIP_LITE")) {
            dh.unloadDependentModule(dmWinc);
            dh.loadDependentModule(dmTCPIPLITE);
            loadedOptionName = "TCPIP_LITE";
        } else if (selectedTnsptServices.equalsIgnoreCase("Custom Service")) {
            dh.unloadDependentModule(dmTCPIPLITE);
            dh.unloadDependentModule(dmWinc);
            loadedOptionName = "Custom Service";
        } else if (selectedTnsptServices.equalsIgnoreCase("TCPIP_BSD")) {
            dh.unloadDependentModule(dmTCPIPLITE);
            dh.loadDependentModule(dmWinc);
            loadedOptionName = "TCPIP_BSD";
        }
        return loadedOptionName;
    }
}
