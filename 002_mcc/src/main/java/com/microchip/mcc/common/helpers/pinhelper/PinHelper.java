/*
 * Stores slew rate, weak pull-up, start level and IOC choices per pin key and writes them into the
 * pin manager's register settings whenever that pin's token changes. addPinSetting records the
 * choices in pinSettingMap and registers one PinTokenObserver per key. When a token transaction
 * contains the key, the observer calls setPinSetting, which passes the stored strings to the
 * per-register setters. Each setter picks its path by substring of the device name: "PIC" names go
 * through pin manager key lookups, and "AT" names build "PORTx.PINnCTRL" style aliases; a name
 * containing both runs both paths. Pin names are split into a port letter at index 1 and a number
 * from index 2 on, which the SPI lookups also use.
 */
package com.microchip.mcc.common.helpers.pinhelper;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.BasePinManagerTokenManager;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.BaseTokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenObservable;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.resources.PinManagerObserver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PinHelper {
    private final BaseSoftwareController controller;
    /**
     * Registered with the pin manager in the constructor; getSPIPin and getSPIPins read
     * function-to-pin assignments from it.
     */
    private PinManagerObserver pinManagerObserver = new PinManagerObserver();
    /**
     * Per pin key, maps "slewRate" (stored only on "PIC" devices), "weakPullUp", "startHigh" and
     * "ioc" to the toString text of the chosen values.
     */
    private final Map<ITokenKey, Map<String, String>> pinSettingMap = new HashMap<>();
    /**
     * Holds at most one observer per pin key, so repeated addPinSetting calls never register a
     * second observer for the same key.
     */
    private final Map<ITokenKey, PinTokenObserver> pinObserverMap = new HashMap<>();


    public final CustomPinMapper pinMapper;

    public PinHelper(final BaseSoftwareController controller) {
        this.controller = controller;
        this.pinMapper = new CustomPinMapper(this.controller);
        
        // The observer is registered once per PinHelper instance, against whichever pin manager
        // the project returns at construction time.
        final APinManagerController pinManagerController = getPinManager();
        pinManagerController.registerObserver(this.pinManagerObserver);
    }

    public APinManagerController getPinManager() {
        // Looked up through the project service on every call rather than cached; the cast
        // requires the project's pin manager to be an APinManagerController.
        return (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
    }
    
    public String getDeviceName() {
        return ServiceFactory.getProjectService().getProject().getDeviceName();
    }
    
    /**
     * Does nothing if the pin key is not in the controller's token store. Calling again for the
     * same key replaces the stored settings and keeps the existing observer. toString() is called on
     * every argument that is used, so weakPullUp, startHigh and ioc must not be null. slewRate may
     * be null only when the device name does not contain "PIC".
     */
    public void addPinSetting(final ITokenKey pinKey, final SlewRate slewRate, WeakPullUp weakPullUp, StartHigh startHigh, IOC ioc) {
    	// The existence check uses the controller's token store, while the observer below is
    	// registered on the token store service's store.
    	final ITokenStore tokenStore = this.controller.tokenStore;
    	
    	/* Checks if token pin exists */
        if(tokenStore.hasKey(pinKey)) {
        	// A fresh map replaces any earlier one, so values from a previous call for this key
        	// are dropped.
        	pinSettingMap.put(pinKey, new HashMap<>());
        	
        	/* Add the SLR, WPU, start level and IOC settings for the pin */
        	if(getDeviceName().contains("PIC")) {
        		// Stored only for "PIC" names; setPinSlewRate is reached only on that same path,
        		// so its lookup finds this entry.
        		pinSettingMap.get(pinKey).put("slewRate", slewRate.toString());
        	}
        	
        	pinSettingMap.get(pinKey).put("weakPullUp", weakPullUp.toString());
    		pinSettingMap.get(pinKey).put("startHigh", startHigh.toString());
    		pinSettingMap.get(pinKey).put("ioc", ioc.toString());

        	/* Add an observer for the pin to the pinObserverMap */
        	if(!pinObserverMap.containsKey(pinKey)) {
        		// The map entry is created before registration because the registration call reads
        		// the observer back from the map.
        		pinObserverMap.put(pinKey, new PinTokenObserver(pinKey));
        	
        		/* Registers the pin's observer with the token store */
        		ServiceFactory.getTokenStoreService().getTokenStore().registerObserver(pinObserverMap.get(pinKey));
        	}
        	
        	// Runs after every accepted call, including calls that only replace settings for an
        	// already observed key.
        	getPinManager().refresh();
        } 
    }

    /* Helper function that gets the pin name from the pin key and sets the pin SLR, WPU, IOC and LAT */
    private void setPinSetting(ITokenKey pinKey) {
        // Reached only through the observer, which exists only after addPinSetting has filled
        // pinSettingMap for this key.
        final ITokenStore tokenStore = this.controller.tokenStore;
        // Skips keys that are absent or whose pin value is "disabled" in any letter case.
        if(!tokenStore.hasKey(pinKey) || ((String)tokenStore.getValue(pinKey)).equalsIgnoreCase("disabled")) {
            return;
        }

        // On "PIC" devices, SLR and WPU are written only if the device has at least one matching
        // register alias, while IOC is always attempted.
        if(getDeviceName().contains("PIC")) {
        	if (slrCheck()) {
        		setPinSlewRate(pinKey, pinSettingMap.get(pinKey).get("slewRate"));
        	} 
        	
        	if(wpuCheck()) { 
        		setPinWPU(pinKey, pinSettingMap.get(pinKey).get("weakPullUp"));
        	}
    		
        	setIOC(pinKey, pinSettingMap.get(pinKey).get("ioc"));	
        }
        
        // The "AT" path runs no register presence checks and is independent of the "PIC" branch
        // above.
        if(getDeviceName().contains("AT")) { 
    		setPinWPU(pinKey, pinSettingMap.get(pinKey).get("weakPullUp"));
    		setIOC(pinKey, pinSettingMap.get(pinKey).get("ioc"));
        }
        
        //Always set the LAT
        setPinLAT(pinKey, pinSettingMap.get(pinKey).get("startHigh"));
    }

    /* Helper function that returns pin name */
    public String getPinName(final ITokenKey pinKey) {
        final ITokenStore tokenStore = this.controller.tokenStore;
        // The value stored under a pin key is the assigned pin name, such as "RA4"; a non-String
        // value would throw ClassCastException.
        return (String)tokenStore.getValue(pinKey);
    }

    /**
     * Returns the character at index 1 as a string, e.g. "RA4" gives "A". Null or empty input
     * returns null, and a one-character name throws.
     */
    public String getPinReg(final String pin) {
    	if(pin != null && !pin.isEmpty()) {
    		final char portLetter = pin.charAt(1);
    		return new StringBuilder().append(portLetter).toString();
    	}
    	else {
    		return null;
    	}
    }

    /**
     * Returns the characters from index 2 on, e.g. "RA4" gives "4" and "RB12" gives "12". Null or
     * empty input returns null. Names shorter than 2 characters throw.
     */
    public String getPinNum(final String pin) {
    	if(pin != null && !pin.isEmpty()) {
    		return pin.substring(2);
    	}
    	else {
    		return null;
    	}
    }
    
    /**
     * For a pin key holding "RB12" the result is {PORT="B", NUM="12"}; a null pin name gives null
     * for both.
     */
    public Map<String, String> getPinPortNumber(final ITokenKey key) {
        final Map<String, String> pin = new HashMap<>();

        String pinName = getPinName(key);
        String pinReg = getPinReg(pinName);
        String pinNum = getPinNum(pinName);

        pin.put("PORT", pinReg);
        pin.put("NUM", pinNum);

        return pin;
    }

    /* Helper function that sets the pin SLR */
    private void setPinSlewRate(final ITokenKey pinKey, String slewRate) {
        // Each setter repeats this guard so that an unassigned pin writes nothing instead of
        // failing in the name parsing below.
        if(this.controller.tokenStore.getValue(pinKey) == null || ((String)this.controller.tokenStore.getValue(pinKey)).isEmpty()) {
            return;
        }

        final BasePinManagerTokenManager pinManager = getPinManager().getPinManagerTokenManager();

        final String pinName = getPinName(pinKey);
        final String pinReg = getPinReg(pinName);
        // For pin "RB3": pinReg "B", pin "B3", register alias "SLRCONB" and field "SLRB3", which
        // receives the stored slew rate text.
        final String pin = pinReg.concat(getPinNum(pinName));
        final String slrRegister = "SLRCON".concat(pinReg);
        final String slrPin = "SLR".concat(pin);
        controller.tokenStore.setValue(pinManager.getSettingKeyForAlias(slrRegister, slrPin), slewRate);
    }

    /* Helper function that sets the WPU register */
    private void setPinWPU(final ITokenKey pinKey, String weakPullUp) {
        if(this.controller.tokenStore.getValue(pinKey) == null || ((String)this.controller.tokenStore.getValue(pinKey)).isEmpty()) {
            return;
        }

        final BasePinManagerTokenManager pinManager = getPinManager().getPinManagerTokenManager();

        if(getDeviceName().contains("PIC")) {
            // The WPU key is looked up from a Pin built from the pin name and may be null when the
            // pin has no such register.
            final ITokenKey WPUValueKey = pinManager.getWpuKey(new Pin((String)this.controller.tokenStore.getValue(pinKey)));

            // Without WPD the stored weakPullUp text is written unchanged. With WPD, "set" becomes
            // "enabled", "clear" becomes "disabled", and any other value writes nothing.
            if(!pinManager.hasWPD()) {
                if(WPUValueKey != null){
                    controller.tokenStore.setValue(WPUValueKey, weakPullUp);
                }
            }
            else if(WPUValueKey != null){
	            if(weakPullUp.equalsIgnoreCase("set")) {
	                controller.tokenStore.setValue(WPUValueKey, "enabled");
	            }
	            else if(weakPullUp.equalsIgnoreCase("clear")) {
	                controller.tokenStore.setValue(WPUValueKey, "disabled");
	            }
            }
        }

        if(getDeviceName().contains("AT")) {
            final String pinName = getPinName(pinKey);
            final String pinReg = getPinReg(pinName);
            final String pinNum = getPinNum(pinName);
            final String portReg = "PORT".concat(pinReg);
            final String portNum = "PIN".concat(pinNum);
            // For pin "RA4": "PORTA" and "PIN4" join into "PORTA.PIN4CTRL", whose "PULLUPEN" field
            // gets "enabled" for "set" and "disabled" for "clear".
            final String wpuReg = portReg + "." + portNum + "CTRL";
            
            if(weakPullUp.equalsIgnoreCase("set")) {
                controller.tokenStore.setValue(pinManager.getSettingKeyForAlias(wpuReg, "PULLUPEN"), "enabled");
            }
            else if(weakPullUp.equalsIgnoreCase("clear")) {
                controller.tokenStore.setValue(pinManager.getSettingKeyForAlias(wpuReg, "PULLUPEN"), "disabled");
            }
        }
    }
    
    /* Helper function that sets the LAT register */
    private void setPinLAT(final ITokenKey pinKey, String startHigh) {
        if(this.controller.tokenStore.getValue(pinKey) == null || ((String)this.controller.tokenStore.getValue(pinKey)).isEmpty()) {
            return;
        }

        final BasePinManagerTokenManager pinManager = getPinManager().getPinManagerTokenManager();

        if(getDeviceName().contains("PIC")) {
            final ITokenKey LATValueKey = pinManager.getLatKey(new Pin((String)this.controller.tokenStore.getValue(pinKey)));

            if(LATValueKey != null) {
                // On "PIC" devices the start level text ("set" or "clear" from StartHigh) is
                // written to the LAT key as is, and only when that key exists.
                controller.tokenStore.setValue(LATValueKey, startHigh);
            }
        }

        if(getDeviceName().contains("AT")) {
            final String pinName = getPinName(pinKey);
            final String pinReg = getPinReg(pinName);
            final String pin = pinReg.concat(getPinNum(pinName));
            // For pin "RC2" the custom key name is "OUT_PC2". "set" writes "true", "clear" writes
            // "false", and any other value writes nothing.
            final String latReg = "OUT_P" + pin;
            String lat = " ";

    		if(startHigh.equalsIgnoreCase("set")) {
    			lat = "true";
    			controller.tokenStore.setValue(pinManager.getCustomKeyForName(latReg), lat);
            }
            else if(startHigh.equalsIgnoreCase("clear")) {
            	lat = "false";
            	controller.tokenStore.setValue(pinManager.getCustomKeyForName(latReg), lat);
            }
        }
    }

    /* Helper function that enables the ioc interrupt and sets all the ioc registers that exist for the different devices */
    private void setIOC(ITokenKey pinKey, String ioc) {
        if(this.controller.tokenStore.getValue(pinKey) == null || ((String)this.controller.tokenStore.getValue(pinKey)).isEmpty()) {
        	return;
        }

        String iocValue = "none";
        final BasePinManagerTokenManager pinManager = getPinManager().getPinManagerTokenManager();

    	if(getDeviceName().contains("PIC")) {
    		/* Enables the ioc interrupt when pin is set to anything other than none */
        	if(!ioc.equalsIgnoreCase("none")) {
        		// Any state other than "none", in any letter case, first enables the interrupt key
        		// the pin manager gives for this pin name.
        		controller.tokenStore.setValue(pinManager.getIocInterruptKeyForPin((String)this.controller.tokenStore.getValue(pinKey)), "enabled");
        	}
        	
        	final ITokenKey IOCValueKey = pinManager.getIocKey(new Pin((String)this.controller.tokenStore.getValue(pinKey)));
	        if(IOCValueKey != null) {
	        	// Arrays.toString joins the options into one bracketed text, so this is a
	        	// substring test on that text rather than a match against each option.
	        	if (Arrays.toString(pinManager.getIocStateOptions()).contains(ioc)) {
	        		controller.tokenStore.setValue(IOCValueKey, ioc);	
	        		
	        		/* This portion sets all the ioc registers that have to be configured based on the dropdown selection if the device is PIC24F or dsPIC */
	        		if(getDeviceName().contains("PIC24F") || getDeviceName().contains("dsPIC")) {
                                        // Enables the per-pin setting key for the chosen state,
                                        // then the "IOCON" alias and the CNSTYLE and ON fields of
                                        // "CNCON" plus the port letter (e.g. "CNCONB" for "RB5"),
                                        // each only if its key exists.
                                        final SettingKey iocSettingKey = (SettingKey) pinManager.getIocSettingKeysForPin(getPinName(pinKey)).get(ioc);
                                        if(null != iocSettingKey) {
                                                controller.tokenStore.setValue(iocSettingKey, "enabled");
                                        }
                                        final SettingKey ioconSettingKey = pinManager.getSettingKeyForAlias("IOCON");
                                        if(null != ioconSettingKey) {
                                                controller.tokenStore.setValue(ioconSettingKey, "enabled");
                                        }
	        			final ITokenKey cnStyleKey = pinManager.getSettingKeyForAlias("CNCON" + getPinReg(getPinName(pinKey)), "CNSTYLE");
	        			final ITokenKey onKey =  pinManager.getSettingKeyForAlias("CNCON" + getPinReg(getPinName(pinKey)), "ON");
	        			if(null != cnStyleKey) {
	        				controller.tokenStore.setValue(cnStyleKey, "enabled");
	        			}
	        			if(null != onKey) {
	        				controller.tokenStore.setValue(onKey, "enabled");
	        			}
	        		}
	            }
	        	else {
	        		// A state the device does not list falls back to "any" for both the IOC key
	        		// and the extra registers below.
	        		controller.tokenStore.setValue(IOCValueKey, "any");
	        		
	        		/* Same as above, but for the default "any" selection */
	        		if(getDeviceName().contains("PIC24F") || getDeviceName().contains("dsPIC")) {
                                        final SettingKey iocSettingKey = (SettingKey) pinManager.getIocSettingKeysForPin(getPinName(pinKey)).get("any");
                                        if(null != iocSettingKey) {
                                                controller.tokenStore.setValue(iocSettingKey, "enabled");
                                        }
                                        final SettingKey ioconSettingKey = pinManager.getSettingKeyForAlias("IOCON");
                                        if(null != ioconSettingKey) {
                                                controller.tokenStore.setValue(ioconSettingKey, "enabled");
                                        }
	        			final ITokenKey cnStyleKey = pinManager.getSettingKeyForAlias("CNCON" + getPinReg(getPinName(pinKey)), "CNSTYLE");
	        			final ITokenKey onKey =  pinManager.getSettingKeyForAlias("CNCON" + getPinReg(getPinName(pinKey)), "ON");
	        			if(null != cnStyleKey) {
	        				controller.tokenStore.setValue(cnStyleKey, "enabled");
	        			}
	        			if(null != onKey) {
	        				controller.tokenStore.setValue(onKey, "enabled");
	        			}
	        		}
	        	}
	        }
	    }           
        if(getDeviceName().contains("AT")) {
            final String pinName = getPinName(pinKey);
            final String pinReg = getPinReg(pinName);
            final String pinNum = getPinNum(pinName);
            final String portReg = "PORT".concat(pinReg);
            final String portNum = "PIN".concat(pinNum);
            // Builds the same "PORTx.PINnCTRL" alias as setPinWPU; its "ISC" field receives the
            // edge setting.
            final String iocReg = portReg + "." + portNum + "CTRL";

            // Case-insensitive mapping: negative gives "FALLING", positive "RISING", any
            // "BOTHEDGES" and none "INTDISABLE"; any other text writes nothing.
            if(ioc.equalsIgnoreCase(IOC.NEGATIVE.toString())) {
                iocValue = "FALLING";
                controller.tokenStore.setValue(pinManager.getSettingKeyForAlias(iocReg, "ISC"), iocValue);
            }
            else if(ioc.equalsIgnoreCase(IOC.POSITIVE.toString())) {
                iocValue = "RISING";
                controller.tokenStore.setValue(pinManager.getSettingKeyForAlias(iocReg, "ISC"), iocValue);
            }
            else if(ioc.equalsIgnoreCase(IOC.ANY.toString())) {
                iocValue = "BOTHEDGES";
                controller.tokenStore.setValue(pinManager.getSettingKeyForAlias(iocReg, "ISC"), iocValue);
            }
            else if(ioc.equalsIgnoreCase(IOC.NONE.toString())) {
                iocValue = "INTDISABLE";
                controller.tokenStore.setValue(pinManager.getSettingKeyForAlias(iocReg, "ISC"), iocValue);
            }
        }
    }
    
    /* Returns the ioc state if it is "none" or supported by the device, otherwise "any" */
    public String getIOC(final ITokenKey pinKey, String ioc) {
      // An unassigned pin yields "any" whatever state is passed.
      if(this.controller.tokenStore.getValue(pinKey) == null || ((String)this.controller.tokenStore.getValue(pinKey)).isEmpty()) {
          return "any";
      }
      else if("none".equals(ioc)) {
          return ioc;
      }

      final BasePinManagerTokenManager pinManager = getPinManager().getPinManagerTokenManager();
      // Uses the same substring test on the joined options as setIOC, so the result matches what
      // setIOC would write to the IOC key.
      if(Arrays.toString(pinManager.getIocStateOptions()).contains(ioc)) {
       	return ioc;
      }
     
      return "any";
    }
    
    /* Checks for any register that contains SLR */
    public boolean slrCheck() {
        final BasePinManagerTokenManager pinManager = getPinManager().getPinManagerTokenManager();
        // True as soon as one of the aliases "SLRCONA" to "SLRCONE" resolves; false only when all
        // five lookups return null.
        if(null == pinManager.getRegisterKeyForAlias("SLRCONA")) {
            if(null == pinManager.getRegisterKeyForAlias("SLRCONB")) {
                if(null == pinManager.getRegisterKeyForAlias("SLRCONC")) {
                    if(null == pinManager.getRegisterKeyForAlias("SLRCOND")) {
                        if(null == pinManager.getRegisterKeyForAlias("SLRCONE")) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }
    
    /* Checks for any register that contains WPU */
    public boolean wpuCheck() {
        final BasePinManagerTokenManager pinManager = getPinManager().getPinManagerTokenManager();
        // True when any one of the listed WPU, CNPU or IOCPU register aliases resolves, checked in
        // order and stopping at the first hit; false only when every lookup returns null.
        if(null == pinManager.getRegisterKeyForAlias("WPUA")) {
            if(null == pinManager.getRegisterKeyForAlias("WPUB")) {
                if(null == pinManager.getRegisterKeyForAlias("WPUC")) {
                    if(null == pinManager.getRegisterKeyForAlias("WPUD")) {
                        if(null == pinManager.getRegisterKeyForAlias("WPUE")) {
                            if(null == pinManager.getRegisterKeyForAlias("WPUE")) {
                                if(null == pinManager.getRegisterKeyForAlias("CNPU1")) {
                                    if(null == pinManager.getRegisterKeyForAlias("CNPU2")) {
                                        if(null == pinManager.getRegisterKeyForAlias("CNPU3")) {
                                        	if(null == pinManager.getRegisterKeyForAlias("CNPUA")) {
                                        		if(null == pinManager.getRegisterKeyForAlias("CNPUB")) {
                                                            if(null == pinManager.getRegisterKeyForAlias("CNPUC")) {
                                                        if(null == pinManager.getRegisterKeyForAlias("IOCPUB")) {
                                                        	if(null == pinManager.getRegisterKeyForAlias("IOCPUC")) {
                                                        		if(null == pinManager.getRegisterKeyForAlias("IOCPUD")) {
                                                        	
                                                            return false;
                                                    }}}}}}}}}}}}}}}

        return true;
    }
    
    /* Checks for any register that contains IOC */
    public boolean iocCheck() {
        final BasePinManagerTokenManager pinManager = getPinManager().getPinManagerTokenManager();
        // Same pattern over the IOC, CNPD, CNPU, CNF, CNCON and CNEN aliases: true at the first
        // alias that resolves, and false only when none does.
        if(null == pinManager.getRegisterKeyForAlias("IOCCP")) {
            if(null == pinManager.getRegisterKeyForAlias("IOCCN")) {
                if(null == pinManager.getRegisterKeyForAlias("IOCAF")) {
                    if(null == pinManager.getRegisterKeyForAlias("IOCAN")) {
                        if(null == pinManager.getRegisterKeyForAlias("IOCAP")) {
                            if(null == pinManager.getRegisterKeyForAlias("CNPD1")) {
                                if(null == pinManager.getRegisterKeyForAlias("IOCNA")) {
                                    if(null == pinManager.getRegisterKeyForAlias("IOCNB")) {
                                        if(null == pinManager.getRegisterKeyForAlias("IOCNC")) {
                                        	if(null == pinManager.getRegisterKeyForAlias("CNPD2")) {
                                        		if(null == pinManager.getRegisterKeyForAlias("CNPD3")) {
                                        			if(null == pinManager.getRegisterKeyForAlias("CNPU1")) {
                                        				if(null == pinManager.getRegisterKeyForAlias("CNPU2")) {
                                        					if(null == pinManager.getRegisterKeyForAlias("CNPU3")) {
                                                            	if(null == pinManager.getRegisterKeyForAlias("CNFA")) {
                                                                	if(null == pinManager.getRegisterKeyForAlias("CNFB")) {
                                                                		if(null == pinManager.getRegisterKeyForAlias("CNCONA")) {
                                                                			if(null == pinManager.getRegisterKeyForAlias("CNCONB")) {
                                                                				if(null == pinManager.getRegisterKeyForAlias("CNENA")) {
                                                                					if(null == pinManager.getRegisterKeyForAlias("CNENB")) {
                                                                						if(null == pinManager.getRegisterKeyForAlias("CNENC")) {
                                                                            
                                                                						return false;
                                        }}}}}}}}}}}}}}}}}}}}}

        return true;
    }
    
    /* Returns the port and number of the MISO, MOSI and SCK pins */
    public Map<String,Map<String,String>> getSPIPin(){
    	// Result has "MISO", "MOSI" and "SCK" entries, each holding "PORT" and "NUM". For a MOSI
    	// pin "RC5" that gives {PORT="C", NUM="5"}.
    	Map<String,Map<String,String>> map = new HashMap<>();
        final Map<String, String> spiPin = new HashMap<>();

        map.put("MISO", new HashMap<>());
        map.put("MOSI", new HashMap<>());
        map.put("SCK", new HashMap<>());
        
        // A function with a null or empty pin gives null PORT and NUM, because getPinReg and
        // getPinNum return null for that input.
        final String misoPin = pinManagerObserver.getPinFromFunction("MISO");
        final String mosiPin = pinManagerObserver.getPinFromFunction("MOSI");
        final String sckPin = pinManagerObserver.getPinFromFunction("SCK");

        spiPin.put("MISO", misoPin);
        spiPin.put("MOSI", mosiPin);
        spiPin.put("SCK", sckPin);

        map.get("MISO").put("PORT", getPinReg(spiPin.get("MISO")));
        map.get("MISO").put("NUM", getPinNum(spiPin.get("MISO")));
    
        map.get("MOSI").put("PORT", getPinReg(spiPin.get("MOSI")));
        map.get("MOSI").put("NUM", getPinNum(spiPin.get("MOSI")));
    
        map.get("SCK").put("PORT", getPinReg(spiPin.get("SCK")));
        map.get("SCK").put("NUM", getPinNum(spiPin.get("SCK")));

        return map;
    }
    
    /* Returns the port and number of the SDI, SDO and SCK pins */
    public Map<String,Map<String,String>> getSPIPins(){
    	// Same as getSPIPin but for the "SDI", "SDO" and "SCK" function names.
    	Map<String,Map<String,String>> map = new HashMap<>();
        final Map<String, String> spiPin = new HashMap<>();

        map.put("SDI", new HashMap<>());
        map.put("SDO", new HashMap<>());
        map.put("SCK", new HashMap<>());
        
        final String sdiPin = pinManagerObserver.getPinFromFunction("SDI");
        final String sdoPin = pinManagerObserver.getPinFromFunction("SDO");
        final String sckPin = pinManagerObserver.getPinFromFunction("SCK");

        spiPin.put("SDI", sdiPin);
        spiPin.put("SDO", sdoPin);
        spiPin.put("SCK", sckPin);

        map.get("SDI").put("PORT", getPinReg(spiPin.get("SDI")));
        map.get("SDI").put("NUM", getPinNum(spiPin.get("SDI")));
    
        map.get("SDO").put("PORT", getPinReg(spiPin.get("SDO")));
        map.get("SDO").put("NUM", getPinNum(spiPin.get("SDO")));
    
        map.get("SCK").put("PORT", getPinReg(spiPin.get("SCK")));
        map.get("SCK").put("NUM", getPinNum(spiPin.get("SCK")));

        return map;
    }
    
    /**
     * Inner class, so it can call setPinSetting and read pinSettingMap of its enclosing PinHelper.
     */
    private class PinTokenObserver extends BaseTokenObserver<ITokenKey> {
        private final ITokenKey pinKey;
        
        public PinTokenObserver(final ITokenKey pinKey) {
            this.pinKey = pinKey;
        }
        
        @Override
        public boolean onSetValues(final ITokenObservable<ITokenKey> observable, final Set<ITokenKey> transaction) {
            // Reacts only to transactions that include its own pin key and ignores changes to
            // other keys.
            if(transaction.contains(this.pinKey)) {
                setPinSetting(this.pinKey);
            }
            
            // Settings are applied before the base class handles the notification, and the base
            // class result is returned unchanged.
            return super.onSetValues(observable, transaction);
        }
    }
}
