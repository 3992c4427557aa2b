/*
 * Controller for jumper firmware modules that holds the selected jumper state in a custom token
 * key, lists the states offered and reports the shorted pins for the current selection.
 * createCustomKeys creates the key, with its default taken from the component's "status" entry.
 * Setting the key triggers onset_Jumper, which asks the component service to refresh pins once the
 * module is loaded. getModuleData turns the selected state into sets of shorted pin names and puts
 * them in the configuration data.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.jumpers.base;

import com.microchip.mcc.boardsupport.framework.utils.ShortedPinUtil;
import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class JumperBaseController extends BoardFirmwareController {

    /**
     * Created in createCustomKeys; the methods that read it assume that call has already run.
     */
    private JumperSelection kJumperSelection;
    private Map<String, String> jumperOptions;

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        kJumperSelection = new JumperSelection(getDefaultJumperState());
        kJumperSelection.createKey(getTokenManager());
    }

    protected Set<Function> getPinFunctions() {
        return Collections.emptySet();
    }

    @Override
    protected void load() {
        super.load();
        this.refreshViewer();
    }

    public void setDefaultJumperState() {
        kJumperSelection.setValue(getDefaultJumperState());
    }

    /**
     * Returns null when component info has no "status" entry; otherwise the status text is passed
     * through ShortedPinUtil.checkJumperValue.
     */
    public String getDefaultJumperState() {
        String jumperState = null;
        Map<Object, Object> cinfo = getComponentInfo();
        Object o = cinfo.get("status");
        if (null != o) {
            String state = o.toString();
            jumperState = ShortedPinUtil.checkJumperValue(state);
        }
        return jumperState;

    }

    @Override
    protected void reload() {
        super.reload();
    }

    protected boolean displayPins() {
        return false;
    }

    // Jumper pins offer no pin options
    protected Set<Pin> getPinOptions(Function function) {
        return Collections.emptySet();
    }

    protected JumperSelection getJumperSelectionKey() {
        return kJumperSelection;
    }

    /**
     * Computed from component info on the first call and cached, so later calls return the same
     * map even if component info changes.
     */
    protected Map<String, String> getJumperStates() {
        if (null == jumperOptions) {
            Map<Object, Object> cinfo = getComponentInfo();
            jumperOptions = ShortedPinUtil.getStates(cinfo);
        }
        return jumperOptions;
    }

    @MCCOnSetFunction(custom = "jumperselection")
    public boolean onset_Jumper(ITokenKey key) {

        // Before the module is loaded there are no pins to refresh, so the change is accepted
        // without notifying; the handler reports true either way.
        boolean loaded = ModuleHelper.isLoaded(getModule());
        if (!loaded) {
            return true;
        }
        this.notifyFirmwareChange();
        return true;
    }

    public void notifyFirmwareChange() {

        Optional<IComponentBean> o = getComponent();
        // Without a component bean there is nothing to refresh.
        if (!o.isPresent()) {
            return;
        }
        IComponentBean cbean = o.get();

        getComponentService().refreshPins(cbean);
    }

    @Override
    public Map<Object, Object> getModuleData() {
        ModuleData mdata = new ModuleData();
        String value = this.kJumperSelection.getValue();
        // The selected state string is converted into groups of pins shorted together and stored
        // under "shortedpins".
        Set<Set<String>> jumpersShorted = ShortedPinUtil.getShortedPins(value);
        mdata.getConfigurationData().put("shortedpins", jumpersShorted);
        return mdata.getMap();
    }

    public static class JumperSelection extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "jumperselection";

        public JumperSelection(String option) {
            super(JumperSelection.KEY_NAME);
            setDefaultOption(option);
        }

        /**
         * Writes through the project token store only when this definition's key exists and is
         * registered there; otherwise it reports success without storing anything.
         */
        @Override
        protected boolean setValue(String value) {
            ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();

            ITokenKey key = this.getKey(); // this is the token created by this class.
            if (key == null) {
                return true;
            }
            if (!tokenStore.hasKey(key)) {
                return true;
            }
            return tokenStore.setValue(key, value);
        }

    }

}
