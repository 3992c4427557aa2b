/*
 * Publishes the PAC1934 module on two topics: its name, through a string property, and an
 * interface map from function types to generated C names. publishTopics must run before
 * unPublishAll, which unpublishes the name data that publishTopics creates. The interface map is
 * filled the first time a subscriber reads its data, and getFunctionMap returns the same live map.
 */
package com.microchip.mcc.pac193xLibrary.modules.support;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class PAC1934Publisher extends BasePublisher {
    private final BaseSoftwareController controller;

    public static final String PAC1934_MODULE_TOPIC = "PAC1934/pac1934Module";

    public static final String PAC1934_INTERFACE_TOPIC = "PAC1934/pac1934Interface";

    // map of function type to generated function name
    private final Map<String, String> functionMap = new HashMap<>();

    // module name published on the module topic
    private final StringProperty PAC1934Name = new SimpleStringProperty("");

    /**
     * Created by publishTopics; null until then.
     */
    private PropertyPublisherData<String> PAC1934NamePublisher;

    private String pac1934Name;


    public PAC1934Publisher(BaseSoftwareController controller) {
        super(controller);
        this.controller = controller;
    }

    // function names are built as "PacName_FunctionName"
    private void populateFunctions() {
        this.pac1934Name = "PAC1934";

        this.functionMap.clear();
        this.functionMap.put("PAC1934Handler", "PAC1934_handler");
        // With pac1934Name "PAC1934", "Initialize" maps to "PAC1934_Device_Initialize" and
        // "pac1934header" maps to "PAC1934Drivers/PAC1934.h", the header PAC1934_MODULEGenerator
        // writes; "PAC1934Handler" is fixed text, not built from the name.
        this.functionMap.put("Initialize", pac1934Name + "_Device_Initialize");
        this.functionMap.put("GetEnergy", pac1934Name + "_GetEnergy");
        this.functionMap.put("GetPower", pac1934Name + "_GetPowerAccReal");
        this.functionMap.put("pac1934header", "PAC1934Drivers" + "/" + pac1934Name + ".h");
    }

    // publish map of functions as "functionType : function name"
    // (ie "GetEnergy:PAC1934_GetEnergy")
    public void publishInterface() {

        // Registers this publisher for the interface topic with the project's subscription service
        // before the data is published.
        ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this, PAC1934_INTERFACE_TOPIC);

        publish(new ABasePublisherData<Map<String, String>>(PAC1934_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                // An empty map triggers populateFunctions, which clears and refills it, so the
                // entries are built once and later reads return the same map.
                if (getFunctionMap().isEmpty()) {
                    populateFunctions();
                }

                return getFunctionMap();
            }
        });
    }

    // publish the module name on the module topic
    @Override
    public void publishTopics() {
        controller.getTokenManager();

        PAC1934NamePublisher = new PropertyPublisherData<String>(PAC1934_MODULE_TOPIC, PAC1934Name);
        this.publish(PAC1934NamePublisher);
        // The name is set after publishing, so the published property moves from "" to
        // controller.moduleName.
        PAC1934Name.set(controller.moduleName);
    }

    public boolean unPublishAll() {
        this.unpublish(PAC1934NamePublisher);
        return true;
    }

    public Map<String, String> getFunctionMap() {
        return functionMap;
    }
}
