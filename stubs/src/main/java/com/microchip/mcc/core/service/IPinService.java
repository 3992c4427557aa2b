// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.service;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinManagerTokenManager;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.IFunctionHider;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Map;

/**
 * What modules ask of the Pin Manager: they register their pin functions (through mappers, PPS,
 * APFCON, bidirectional pairs, constraints or pin data), hide some by mode, and read its keys.
 * Functions go by name; the device data tells which pins carry them.
 */
public interface IPinService {

    BasePinManagerTokenManager getPinManagerTokenManager();

    void refresh();

    void addDigitalInputPinMapper(IPinMapper mapper);

    void addAnalogInputPinMapper(IPinMapper mapper);

    void addDigitalOutputPinMapper(IPinMapper mapper);

    /** Same as addDigitalOutputPinMapper. */
    void addOutputPinMapper(IPinMapper mapper);

    void addAnalogOutputPinMapper(IPinMapper mapper);

    void addDigitalBidirectionalPinMapper(IPinMapper mapper);

    /** Takes back a mapper, whatever kind it was added as. */
    void removeInputPinMapper(IPinMapper mapper);

    /** Gives the mapper's function of this name another direction. */
    void setMapperDirection(IPinMapper mapper, String functionName, FunctionDirection direction);

    /** The remappable input function is in use while the key is "enabled" (or has no key). */
    void setPpsInputEnabled(IModuleController controller, String functionName, ITokenKey enableKey);

    /** The remappable input function is in use while the key has the given value. */
    void setPpsInputEnabled(IModuleController controller, String functionName, ITokenKey enableKey, String enabledValue);

    void setPpsOutputEnabled(IModuleController controller, String functionName, ITokenKey enableKey, String enabledValue);

    /**
     * Registers the bidirectional function bidirectionalName, whose input and output halves are
     * the given functions; returns the key that activateBidirectional and deactivateBidirectional set.
     */
    ITokenKey addBidirectional(IModuleController controller, String inputName, String outputName, String bidirectionalName);

    void activateBidirectional(ITokenKey key);

    void deactivateBidirectional(ITokenKey key);

    /** True if the device picks the function's pin with a Pin Manager setting (its pin aliases name it with remapto=). */
    boolean isApfconFunction(String functionName);

    void setApfconInput(IModuleController controller, String functionName);

    void setApfconOutput(IModuleController controller, String functionName);

    void setApfconBidirectional(IModuleController controller, String functionName);

    /** The module's function is in use only while the key is "enabled". */
    void setApfconEnabled(IModuleController controller, String functionName, ITokenKey enableKey);

    /** Shows the module's functions matching the pattern in one row. */
    void collapseFunctions(IModuleController controller, String collapsedName, String functionPattern);

    /** Shows the functions matching the pattern, of modules matching theirs, in one row. */
    void collapseFunctions(String collapsedModuleName, String modulePattern, String collapsedName, String functionPattern);

    void addFunctionHider(IFunctionHider hider);

    /** The module's input functions that the device data ties to the key (pin aliases with remapto= the key's alias) follow its value. */
    void addInputPinConstraint(IModuleController controller, ITokenKey key);

    void addOutputPinConstraint(IModuleController controller, ITokenKey key);

    /** The key's value places each function on the pin mapped to that value. */
    void addPinData(ITokenKey key, Map<Function, Map<String, Pin>> functionPinData);

    void removePinData(ITokenKey key);
}
