/*
 * Adds and removes the ETH_CS digital output pin row in the project's pin manager, linked to the
 * ChipSelect key. addCSPin offers every GPIO pin by name plus a "disabled" entry, records the row
 * in CSPinRow and refreshes the pin manager. removeCSPin undoes one recorded row.
 * handleCSPinAssignmentChange picks one of the two from the current Ethernet choice. The pin
 * manager is looked up from the project on every call rather than stored.
 */
package com.microchip.mcc.modules.mcu8.mac;

import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MACPinMapper {

    private final MACController controller;
    private final CustomTokenManager tokenKeys;
    private final ITokenStore tokenStore;

	private final Map<ITokenKey, String> tokenStoreLatch = new HashMap<>();
    /**
     * Only the ChipSelect key is ever put here, so the map holds at most one row, and an empty map
     * means no ETH_CS row is registered.
     */
    private final Map<ITokenKey, Map<String, Pin>> CSPinRow = new HashMap<>();

    protected MACPinMapper(MACController controller, CustomTokenManager tokenKeys) {
        
        this.controller = controller;
        this.tokenKeys = tokenKeys;
        tokenStore = controller.getTokenStore();
    }
 
    protected ITokenKey addCSPin() {

    	ITokenKey chipSelect = tokenKeys.getCustomKeyForName("ChipSelect");

        Function function = new Function(controller.getModule().getName(), "ETH_CS", FunctionDirection.OUTPUT, FunctionType.DIGITAL);
        Map<String, Pin> pinMap = new HashMap<>();
        // The GPIO key map supplies every pin that can be offered for ETH_CS.
        Map<Pin, ITokenKey> gpioKeyMap = getPinManager().getGpioKeyMap();

        // The "disabled" entry maps to no pin and matches ChipSelect's default value; two pins
        // with the same name would leave only the later one in the map.
        pinMap.put("disabled", null);
        for (Pin pin : gpioKeyMap.keySet()) {
            pinMap.put(pin.getName(), pin);
        }

        // Adding again under the same key replaces the recorded row, so repeated calls do not add
        // more entries to the map.
        CSPinRow.put(chipSelect, pinMap);

        Map<Function, Map<String, Pin>> functionPinData = new HashMap<>();
        functionPinData.put(function, pinMap);
        getPinManager().addPinData(chipSelect, functionPinData);
        getPinManager().refresh();
        
        return chipSelect;
    }

    protected void removeCSPin() {
        // Removes only the first recorded row, and does nothing when the map is empty, so calling
        // it when no row exists is harmless.
        Iterator<ITokenKey> i = CSPinRow.keySet().iterator();
        if (i.hasNext()) {
            ITokenKey key = i.next();
            getPinManager().removePinData(key);
            i.remove();
            getPinManager().refresh();
        }
    }

    protected void handleCSPinAssignmentChange(ITokenKey key) {

    	String Ethernetvalue;

        // The whole key name must match, so only the Ethernet key itself triggers a change.
        if (key.getName().matches("Ethernet")) {  
        	
            CustomKey Ethernetkey = tokenKeys.getCustomKeyForName("Ethernet");
            Ethernetvalue = tokenKeys.getValueForCustomKeyByKey(Ethernetkey);

           
            // The two SPI-based controllers need a chip-select pin, so the ETH_CS row is added or
            // replaced.
            if (Ethernetvalue.equals("ENCx24J600") || Ethernetvalue.equals("ENC28J60")) {  //add CS pin for SPI Ethernet controllers
            	
                addCSPin();
            } else if (Ethernetvalue.equals("Custom")) {  //remove CS pin
                removeCSPin();    
            } else if (Ethernetvalue.equals("ETHxxJ6x")) {
                // The on-chip choice removes the row only when one is recorded; removeCSPin also
                // handles an empty map on its own.
                if (!CSPinRow.isEmpty()) {
                    removeCSPin();
                }
            }
        }     
    }
 
    private APinManagerController getPinManager() {
        return (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
    }   
}
