/*
 * Keeps an ICD emulator module told which microcontroller pins this board component's PGC and PGD
 * connector pins reach, and warns when the ICD's own pin placement disagrees. Load and reload
 * subscribe to five board topics. A publication on any of them runs sendICDPinConfiguraitonData,
 * which builds the connection map through the nested ICDValidator, checks it against the ICD
 * module's pin states, writes the pin names into the shared icdModuleChangeData and asks the ICD
 * interface for a change. The ICD interface is discovered by group and cached, and its
 * change-request data is that same ModuleData object, so the data must be written before
 * requestChange. Validation runs through the same validator and yields at most one warning per
 * programming pin.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.programmer;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.boardsupportlibrary.utils.PinUtils;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol.InterfaceConsumer;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareViewer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IInterfaceConsumer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.utils.CastUtils;
import com.microchip.mcc.protocolServices.utils.IMapReader;
import com.microchip.mcc.protocolServices.utils.PinDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ProgrammerController extends BoardFirmwareController implements ISubscriber {

    /**
     * Cached consumer for the ICD interface. It stays null until getICDInterface finds an ICD
     * bean, so while none exists, discovery is retried on every call.
     */
    private InterfaceConsumer pProgrammerConsumer;
    private static final String PIN_STATES = "pinStates";
    /**
     * Built with this controller as the owner of its alerts. It reads module data only when its
     * methods run, not at construction.
     */
    private final ProgrammerController.ICDValidator validator = new ProgrammerController.ICDValidator(this);
    /**
     * Shared change-request payload. sendICDPinConfiguraitonData overwrites its ICDPins entry, and
     * the consumer made in getICDInterface hands out this same object as its change data.
     */
    private ModuleData icdModuleChangeData = new ModuleData();
    private static final String CONFIGURARION_NAME = "ICDPins";
    /**
     * Fetched once when the controller is created; load and reload both subscribe through it.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

    /**
     * Each call builds a fresh Function for this module; its name serves as a map key and as the
     * function name given to validatePin.
     */
    private Function getPGDFunction() {
        return new Function(getModule().getName(), "PGD", FunctionDirection.INPUT, FunctionType.DIGITAL);
    }

    private Function getPGCFunction() {
        return new Function(getModule().getName(), "PGC", FunctionDirection.INPUT, FunctionType.DIGITAL);
    }

    @Override
    protected Set<Function> getPinFunctions() {
        Set<Function> function = new HashSet<>();
        function.add(getPGCFunction());
        function.add(getPGDFunction());
        return function;
    }

    /**
     * Both PGC and PGD may be placed on any port pin that PinUtils reports.
     */
    @Override
    protected Set<Pin> getPinOptions(Function function) {
        return PinUtils.getPortPins();
    }

    @Override
    public void load() {
        // Subscribes to the board topics after the base load, then redraws the viewer's table if a
        // viewer is attached.
        super.load();
        publishSubscribeTopics();
        IFirmwareViewer viewer = this.getModule().getViewer();
        if (viewer != null) {
            viewer.refresh();
        }
    }

    /**
     * Subscribes to the same five topics that onPublished reacts to, so a new board topic has to
     * be added in both places.
     */
    private void publishSubscribeTopics() {
        subscription.subscribe(this, "board/MCHV2");
        subscription.subscribe(this, "board/MCLV2");
        subscription.subscribe(this, "board/CuriosityCH");
        subscription.subscribe(this, "board/CuriosityGA7");
        subscription.subscribe(this, "board/Explorer16");
    }

    @Override
    public void reload() {
        super.reload();
        publishSubscribeTopics();
    }

    @Override
    protected boolean displayPins() {
        return false;
    }

    /**
     * Turns the connection map into a flat list of pin names for the ICD module. Only entries
     * keyed exactly PGD or PGC contribute, and both add their pin names in map order. For example,
     * {PGC:{A}, PGD:{B}} yields [A, B] or [B, A]. When validation fails the map is empty, and an
     * empty list is still written and sent.
     */
    private void sendICDPinConfiguraitonData() {
        List<String> icdPinData = new ArrayList<>();
        final String pgdFunctionName = "PGD";
        final String pgcFunctionName = "PGC";
        Map<String, Set<Pin>> icdPindata = getICDPinConfiguration();
        if (icdPindata != null) {
            for (Map.Entry<String, Set<Pin>> entry : icdPindata.entrySet()) {
                for (Pin pin : entry.getValue()) {

                    switch (entry.getKey()) {
                        case pgdFunctionName:
                            icdPinData.add(pin.getName());
                            break;
                        case pgcFunctionName:
                            icdPinData.add(pin.getName());
                            break;
                    }
                }
            }
        }

        // The payload must be updated before requestChange, because the consumer returns this very
        // object as its change-request data.
        icdModuleChangeData.getConfigurationData().put(CONFIGURARION_NAME, icdPinData);
        IInterfaceConsumer icdInterface = getICDInterface();
        // Without an ICD module the data is stored, but no change is requested.
        if (icdInterface != null) {
            icdInterface.requestChange();
        }
    }

    /**
     * Returns the full component connection map, or an empty map when none of its PGC/PGD pins
     * appear among the ICD module's pin states. The filtered pinData holds only keys containing
     * the PGC or PGD function name, and it is used only for that check.
     */
    private Map<String, Set<Pin>> getICDPinConfiguration() {
        Map<String, Set<Pin>> icdPinData = new HashMap<>();
        Map<String, Set<Pin>> pinData = new HashMap<>();
        icdPinData = validator.getComponentPinConnections();
        for (Map.Entry<String, Set<Pin>> entry : icdPinData.entrySet()) {
            if (entry.getKey().contains(getPGCFunction().getName()) || entry.getKey().contains(getPGDFunction().getName())) {
                pinData.put(entry.getKey(), entry.getValue());
            }
        }
        if (!validateICDPins(pinData)) {
            icdPinData = Collections.emptyMap();
        }
        return icdPinData;
    }

    /**
     * Becomes true once any connected pin equals a pin the ICD module lists, in any selection
     * state, for a function whose name contains the connection key. For example, key PGC with {A}
     * against ICD function PGCx with {A, B} gives true. It is false when the ICD interface or its
     * module data is missing.
     */
    private boolean validateICDPins(Map<String, Set<Pin>> icdPins) {
        boolean isICDPinsValid = false;
        IInterfaceConsumer cinter = getICDInterface();
        if (null != cinter) {
            IModuleDataReader mdata = cinter.getModuleData();
            if (mdata != null) {
                // Pin states come from the ICD module under the pinStates key; an absent entry
                // gives an empty Optional and so an empty map.
                Optional<IMapReader> opt = mdata.getPinData().getAsMapData(PIN_STATES);
                Map<String, Set<Pin>> currPinSelections = getAllSupportedICDPins(opt);
                for (Map.Entry<String, Set<Pin>> allPin : currPinSelections.entrySet()) {
                    for (Map.Entry<String, Set<Pin>> icdpin : icdPins.entrySet()) {
                        if (allPin.getKey().contains(icdpin.getKey())) {
                            for (Pin iPin : allPin.getValue()) {
                                for (Pin pin : icdpin.getValue()) {
                                    if (iPin.equals(pin)) {
                                        isICDPinsValid = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return isICDPinsValid;
    }

    /**
     * Unlike getCurrentPinSelections, this keeps every pin reported for a function whatever its
     * selection state.
     */
    private Map<String, Set<Pin>> getAllSupportedICDPins(Optional<IMapReader> opt) {
        Map<Function, Map<Pin, SelectionState>> currPinStates = opt.isPresent() ? PinDataUtils.unpackPinStates(opt.get())
                : Collections.emptyMap();
        Map<String, Set<Pin>> ret = new HashMap<>();
        for (Map.Entry<Function, Map<Pin, SelectionState>> entry : currPinStates.entrySet()) {
            Function fun = entry.getKey();
            Set<Pin> pinSet = new HashSet<>();
            Map<Pin, SelectionState> states = entry.getValue();
            for (Map.Entry<Pin, SelectionState> entry1 : states.entrySet()) {
                pinSet.add(entry1.getKey());
            }
            ret.put(fun.getName(), pinSet);
        }

        return ret;

    }

    /**
     * Discovers the ICD bean lazily and wraps it in a consumer bound to this controller; later
     * calls reuse the cached consumer.
     */
    private IInterfaceConsumer getICDInterface() {
        if (null == pProgrammerConsumer) {
            IProtocolBean sbean = discoverICDInterface();
            if (null == sbean) {
                BaseLoggingService.Log.Info(this, "Internal Oscillator module not found");
                return null;
            }
            // The anonymous subclass makes requestChange deliver icdModuleChangeData as the
            // requested change.
            pProgrammerConsumer = new InterfaceConsumer(sbean) {
                @Override
                public IModuleDataReader getChangeRequestData() {
                    return ProgrammerController.this.icdModuleChangeData;
                }
            };
            pProgrammerConsumer.bind(this);
        }
        return pProgrammerConsumer;
    }

    /**
     * Discover the ICD interface bean
     *
     * @return the first interface bean found, or null if none is found
     */
    private IProtocolBean discoverICDInterface() {
        // Matches any broadcast bean whose group is exactly ICD.
        Set<IProtocolBean> discovered = getBroadcastService().discoverWithCriteria(bean -> {
            String group = bean.getGroup();
            return group.equals("ICD");
        });
        if ((null == discovered) || discovered.isEmpty()) {
            BaseLoggingService.Log.Error(getClass(), "ICD module not found");
            return null;
        } else if (discovered.size() > 1) {
            BaseLoggingService.Log.Warning(getClass(), "Multiple ICD modules found");
        }
        // With several matches a warning has been logged, and whichever bean the set's iterator
        // yields first is used.
        return discovered.iterator().next();
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // ICDValidator returns at most two warnings, one for PGC and one for PGD.
        return validator.validate();
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    public void publisherLoaded(IPublisher publisher, String topic) {
    }

    public void publisherUnloaded(IPublisher publisher, String topic) {
    }

    public void publisherReloaded(IPublisher publisher, String topic) {
    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {
        // Any of the five subscribed board topics resends the ICD pin data; other topics and a
        // null topic do nothing.
        if (topic != null) {
            switch (topic) {
                case "board/MCHV2":
                case "board/MCLV2":
                case "board/CuriosityCH":
                case "board/CuriosityGA7":
                case "board/Explorer16":
                    sendICDPinConfiguraitonData();
                    break;
            }
        }
    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {
    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {
    }

    /**
     * A non-static inner class, so it can call the controller's getICDInterface and PGC/PGD
     * function builders directly.
     */
    protected class ICDValidator {

        IModuleController controller;
        private static final String COMPONENT_PIN_NAME = "pins";

        private ICDValidator(IModuleController controller) {
            this.controller = controller;
        }

        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            //pin based
            alertList.addAll(validateICDPins());
            return alertList;
        }

        /**
         * Reports nothing when the ICD interface or its data is missing, or when this component
         * has no named connector pins. Otherwise PGC is checked first, then PGD.
         */
        private List<ANotification> validateICDPins() {

            List<ANotification> alertList = new ArrayList<>();

            IInterfaceConsumer cinter = getICDInterface();
            if (null != cinter) {
                IModuleDataReader mdata = cinter.getModuleData();
                if (mdata != null) {
                    Optional<IMapReader> opt = mdata.getPinData().getAsMapData(PIN_STATES);
                    Map<String, Set<Pin>> currPinSelections = getCurrentPinSelections(opt);
                    Map<String, Set<Pin>> compPinConnections = getComponentPinConnections();
                    if (!compPinConnections.isEmpty()) {
                        NotificationAlert nPin1 = validatePin(currPinSelections, compPinConnections, getPGCFunction().getName());
                        if (nPin1 != null) {
                            alertList.add(nPin1);
                        }

                        NotificationAlert nPin2 = validatePin(currPinSelections, compPinConnections, getPGDFunction().getName());
                        if (nPin2 != null) {
                            alertList.add(nPin2);
                        }
                    }
                }
            }
            return alertList;
        }

        /**
         * Maps a firmware function name to the name the ICD module uses for it, PGC to PGCx and
         * PGD to PGDx. Any other name, or an empty one, yields null, and that null finds no
         * selection.
         */
        private String getICDPeripheralLibraryFunctionName(String firmwareFunction) {

            if (firmwareFunction.isEmpty()) {
                return null;
            }
            String peripheralLibraryFunctionName = null;
            switch (firmwareFunction) {
                case "PGC":
                    peripheralLibraryFunctionName = "PGCx";
                    break;
                case "PGD":
                    peripheralLibraryFunctionName = "PGDx";
                    break;
                default:
                    break;
            }
            return peripheralLibraryFunctionName;
        }

        /**
         * Get map of currently selected functions and pin selection
         */
        public Map<String, Set<Pin>> getCurrentPinSelections(Optional<IMapReader> opt) {
            // Every function gets an entry, possibly empty, holding only pins in SELECTED or
            // SELECTED_LOCKED_OUT state. For example, PGCx with pin A selected and pin B in
            // another state gives {PGCx: {A}}.
            Map<Function, Map<Pin, SelectionState>> currPinStates = opt.isPresent()
                    ? PinDataUtils.unpackPinStates(opt.get())
                    : Collections.emptyMap();
            Map<String, Set<Pin>> ret = new HashMap<>();
            for (Map.Entry<Function, Map<Pin, SelectionState>> entry : currPinStates.entrySet()) {
                Function fun = entry.getKey();
                Map<Pin, SelectionState> states = entry.getValue();
                ret.put(fun.getName(), new HashSet<>());
                for (Map.Entry<Pin, SelectionState> entry1 : states.entrySet()) {
                    Pin pin = entry1.getKey();
                    SelectionState value = entry1.getValue();
                    if (value.equals(SelectionState.SELECTED)
                            || value.equals(SelectionState.SELECTED_LOCKED_OUT)) {
                        ret.get(fun.getName()).add(pin);
                    }
                }
            }
            return ret;
        }

        /**
         * Returns a WARNING alert owned by the controller when the function's pins are not
         * connected, or null when they are.
         */
        public NotificationAlert validatePin(Map<String, Set<Pin>> currPinSelections, Map<String, Set<Pin>> compPinConnections, String funname) {
            boolean bConnected = checkIfConnected(currPinSelections, compPinConnections, funname);
            if (!bConnected) {
                NotificationAlert notification = new NotificationAlert(controller, "ICD Pin '" + funname + "' not connected , Check ICD emulator Pin placement setting");
                notification.propertyType().set("WARNING");
                return notification;
            }
            return null;
        }

        /**
         * Connected means at least one component pin for funname is currently selected for the
         * matching ICD function. For example, component {PGC:{A}} with selections {PGCx:{A,B}} is
         * connected, but with {PGCx:{B}} it is not.
         */
        private boolean checkIfConnected(Map<String, Set<Pin>> currPinSelections, Map<String, Set<Pin>> compPinConnections, String funname) {

            Set<Pin> currPins = currPinSelections.get(getICDPeripheralLibraryFunctionName(funname));
            Set<Pin> compPins = compPinConnections.get(funname);

            // An empty connection map counts as connected, so a component without wiring raises no
            // alert.
            if (compPinConnections.isEmpty()) {
                return true;
            }
            // A missing entry on either side, including an unmapped function name, counts as not
            // connected.
            if (null == compPins || null == currPins) {
                return false;
            }
            for (Pin compPin : compPins) {
                if (currPins.contains(compPin)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Builds a map from connector-pin name to the set of microcontroller pins it connects to.
         * Connector pins whose number has no name are skipped, and connections to parts outside
         * the pic group are ignored. A named pin with no pic connection maps to an empty set, and
         * when two connector pins share a name only the later one's set remains.
         */
        public Map<String, Set<Pin>> getComponentPinConnections() {
            Map<IConnectorBean, Set<IConnectorBean>> componentPinConnection = getComponentPinConnection();
            Map<String, String> compPinInfo = getComponentNumberToName();
            Map<String, Set<Pin>> ret = new HashMap<>();
            for (Map.Entry<IConnectorBean, Set<IConnectorBean>> entry : componentPinConnection.entrySet()) {
                IConnectorBean mypin = entry.getKey();
                String mypinname = compPinInfo.get(mypin.getPinNumber());
                if (null == mypinname) {
                    continue;
                }
                ret.put(mypinname, new HashSet<>());
                Set<IConnectorBean> otherpins = entry.getValue();
                for (IConnectorBean otherpin : otherpins) {
                    if (otherpin.getParent().getGroup().equals("pic")) {
                        // The pic pin number is converted to a pin name through the inherited
                        // number-to-name map, so the Pin holds the microcontroller pin name rather
                        // than its number.
                        String picpinname = getPinNumberToNameMap().get(otherpin.getPinNumber());
                        ret.get(mypinname).add(new Pin(picpinname));
                    }
                }
            }
            return ret;
        }

        /**
         * Reads the component's pins entry, a set of maps with number and name keys, into a
         * number-to-name map. Missing component info or a missing pins entry gives an empty map.
         * Elements that cannot be converted are skipped, and a repeated number keeps the last name
         * seen.
         */
        protected Map<String, String> getComponentNumberToName() {
            Map<String, String> ret = new HashMap<>();
            Map<Object, Object> componentInfo = getComponentInfo();
            if (null == componentInfo) {
                return Collections.emptyMap();
            }
            Object componentPinNames = componentInfo.get(COMPONENT_PIN_NAME);
            if (componentPinNames == null) {
                return Collections.emptyMap();
            }
            Set<Object> componentPinName = CastUtils.castSet(componentPinNames, false);
            for (Object pinDetails : componentPinName) {
                Map<String, String> pinxml = com.microchip.mcc.core.util.CastUtils.convertMap(pinDetails, String.class, String.class);
                if (pinxml != null) {
                    String number = pinxml.get("number");
                    String name = pinxml.get("name");
                    ret.put(number, name);
                }
            }
            return ret;
        }
    }

    /**
     * @return connections from this component's connector pins to other
     * component's connector pins
     */
    public Map<IConnectorBean, Set<IConnectorBean>> getComponentPinConnection() {
        // Calls the inherited getComponentPinConnections. The differently named wrapper lets
        // ICDValidator reach it, because inside the validator its own getComponentPinConnections
        // hides the inherited name; it also gives the viewer public access.
        return getComponentPinConnections();
    }

}
