/*
 * Extends ComponentConsumer so that four component queries (pin functions, pin function options,
 * pin connections and component info) are computed once by the superclass and then served from
 * fields until refresh() resets them. getController narrows the controller to IFirmwareController.
 * onComponentChange forwards each change to both the superclass and that controller. Private
 * static helpers render pin functions, options, connections and info as multi-line text.
 */
package com.microchip.mcc.protocolServices.base.modules.firmwaremodule;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.protocolServices.base.protocols.componentprotocol.ComponentConsumer;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareController;

import java.util.Map;
import java.util.Set;

/**
 *
 * This is the same ComponentConsumer, but as a base class, we can cache data until the next
 * refresh()
 *
 */
public class CachedComponentConsumer extends ComponentConsumer {

    /**
     * Each cache field is null until its getter first runs, and refresh() sets it back to null.
     */
    Map<Function, Set<IConnectorBean>> componentPinFunctionOptions;
    Map<IConnectorBean, Set<IConnectorBean>> componentPinConnections;
    Set<Function> componentPinFunctions;
    Map<Object, Object> componentInfo;

    public CachedComponentConsumer(IComponentBean bean) {
        super(bean);
    }

    /**
     * Override to grab your specific version of the IModuleController
     */
    @Override
    public IFirmwareController getController() {
        IModuleController c = super.getController();
        // The assert only runs with assertions enabled; otherwise a controller of another type
        // fails with ClassCastException on the cast.
        assert (c instanceof IFirmwareController);
        return (IFirmwareController) c;
    }

    @Override
    public Set<Function> getPinFunctions(IComponentBean bean) {
        // The cache ignores the bean argument: after the first call, every bean gets the first
        // result until refresh(). A null result from the superclass is not cached and is fetched
        // again on the next call.
        if (null == componentPinFunctions) {
            componentPinFunctions = super.getPinFunctions(bean);
        }
        return componentPinFunctions;
    }

    @Override
    public Map<Function, Set<IConnectorBean>> getPinFunctionOptions(IComponentBean bean) {
        // Same lazy caching as getPinFunctions: the bean passed later does not change the result.
        if (null == componentPinFunctionOptions) {
            componentPinFunctionOptions = super.getPinFunctionOptions(bean);
        }
        return componentPinFunctionOptions;
    }

    @Override
    public Map<IConnectorBean, Set<IConnectorBean>> getPinConnections(IComponentBean bean) {
        // Same lazy caching as getPinFunctions, held in componentPinConnections.
        if (null == componentPinConnections) {
            componentPinConnections = super.getPinConnections(bean);
        }
        return componentPinConnections;
    }

    @Override
    public Map<Object, Object> getComponentInfo(IComponentBean bean) {
        // Same lazy caching as getPinFunctions, held in componentInfo.
        if (null == componentInfo) {
            componentInfo = super.getComponentInfo(bean);
        }
        return componentInfo;
    }

    @Override
    public void onComponentChange(IComponentBean cbean) {
        // The superclass handles the change first, then the firmware controller is told. The
        // cached values are not cleared here; only refresh() clears them.
        super.onComponentChange(cbean);
        getController().onComponentChange(cbean);
    }

    private static String printPinFunctions(Set<Function> pinFunctions) {
        StringBuilder sb = new StringBuilder();
        for (Function fun : pinFunctions) {
            // Produces one line per function, in the set's iteration order.
            sb.append(printFunction(fun)).append("\n");
        }

        return sb.toString();
    }

    private static String printPinFunctionOptions(Map<Function, Set<IConnectorBean>> pinFunctions) {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<Function, Set<IConnectorBean>> entry : pinFunctions.entrySet()) {
            Function fun = entry.getKey();
            // Each entry renders as the function, then " <-> ", then each connector on its own
            // tab-indented line.
            sb.append(printFunction(fun)).append(" <-> ");

            Set<IConnectorBean> pins = entry.getValue();
            for (IConnectorBean pin : pins) {
                sb.append("\n\t").append(pin);
            }
            sb.append("\n");
        }

        return sb.toString();
    }

    private static String printPinMapping(Map<IConnectorBean, Set<IConnectorBean>> mapConnected) {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<IConnectorBean, Set<IConnectorBean>> entry : mapConnected.entrySet()) {

            IConnectorBean pin = entry.getKey();
            // Same layout as printPinFunctionOptions, with a connector as the key instead of a
            // function.
            sb.append(pin).append(" <-> ");

            Set<IConnectorBean> setconnected = entry.getValue();
            for (IConnectorBean opin : setconnected) {
                sb.append("\n\t").append(opin);
            }

            sb.append("\n");
        }
        return sb.toString();
    }

    private static String printComponentInfo(Map<Object, Object> map) {
        StringBuilder sb = new StringBuilder();
        Object k;

        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            k = entry.getKey();
            // StringBuilder.append prints null keys or values as "null", so empty entries do not
            // throw.
            sb.append(k).append(" <-> ").append(entry.getValue()).append("\n");
        }

        return sb.toString();
    }

    private static String printFunction(Function f) {
        // Example: module "UART1", name "TX" and a direction whose text is "OUTPUT" render as
        // "UART1 | TX | OUTPUT".
        return String.format("%s | %s | %s", f.getModuleName(), f.getName(), f.getDirection());
    }

    /**
     * Package-private: clears the cached values so they are fetched again on next access.
     */
    void refresh() {
        // Clearing all four fields makes the next call of each getter fetch from the superclass
        // again.
        componentInfo = null;
        componentPinConnections = null;
        componentPinFunctionOptions = null;
        componentPinFunctions = null;
    }
}
