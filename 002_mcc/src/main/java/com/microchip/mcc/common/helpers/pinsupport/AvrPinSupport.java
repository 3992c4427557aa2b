/*
 * Keeps a set of pin functions, each tied to a token key, and publishes the pins those keys
 * currently hold to the AVR8/MODULES/PINS topic. addPinData and removePinData change the set and
 * republish at once, and onKeySet republishes when a tracked key is set. publishPinData reads each
 * key's value from the shared token store at call time, so the lists reflect the store at that
 * moment rather than the value when the pin was registered.
 */
package com.microchip.mcc.common.helpers.pinsupport;

import com.microchip.mcc.common.helpers.PublishHelper;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.modules.RN487xDriverLibrary.RN487xDriverLibraryController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public class AvrPinSupport implements IPinSupport {
	
	/**
	 * PinData does not override equals or hashCode, so adding the same key twice keeps two
	 * entries, and each then adds its pin to the lists.
	 */
	private final Set<PinData> pinDataSet = new HashSet<>();
	private final PublishHelper publisher;
	private final ITokenStore tokenStore;
	private static final String TOPIC_PIN_PUBLISH = "AVR8/MODULES/PINS";
	private final RN487xDriverLibraryController controller;
	
	public AvrPinSupport(RN487xDriverLibraryController controller) {
		super();
		publisher = new PublishHelper(controller);
		tokenStore = ServiceFactory.getTokenStoreService().getTokenStore();
		this.controller = controller;
	}

	private class PinData {
		
		String functionName;
		FunctionDirection direction;
		FunctionType type;
		ITokenKey key;
		
		public PinData(String pinLabel, FunctionDirection direction, FunctionType type, ITokenKey key) {
			this.functionName = pinLabel;
			this.direction = direction;
			this.type = type;
			this.key = key;
		}
	}

	@Override
	public void addPinData(ITokenKey key, FunctionType type, FunctionDirection direction,
			String name) {
		pinDataSet.add(new PinData(name, direction, type, key));
		publishPinData();
	}

	@Override
	public void removePinData(ITokenKey key) {
		Iterator<PinData> i = pinDataSet.iterator();
		while (i.hasNext()) {
			PinData pd = i.next();
			// Drops every entry with this key, not only the first, then republishes even when
			// nothing matched.
			if (pd.key.equals(key)) {
				i.remove();
			}
		}
		publishPinData();
	}

	@Override
	public void publishPinData() {
		Map<String, String> dataMap = new HashMap<>();
		String DELIMITER = ",";
	    StringJoiner sjAI = new StringJoiner(DELIMITER);
	    StringJoiner sjAO = new StringJoiner(DELIMITER);
	    StringJoiner sjDI = new StringJoiner(DELIMITER);
	    StringJoiner sjDO = new StringJoiner(DELIMITER);
	    StringJoiner sjDIDO = new StringJoiner(DELIMITER);
	    StringJoiner sjLocked = new StringJoiner(DELIMITER);
	    StringJoiner allPins = new StringJoiner(DELIMITER);
	    
	    for (PinData pd : pinDataSet) {
	    	// Keys not yet in the store, or with no value, are skipped, so a pin not yet chosen
	    	// appears in no list.
	    	if (!tokenStore.hasKey(pd.key) || !tokenStore.hasValue(pd.key)) {
				continue;
			}
				
			String selectedPin = (String) tokenStore.getValue(pd.key);
			String fDirection = pd.direction.toString();
			String fType = pd.type.toString();

			allPins.add(selectedPin);
			// Every pin that is published goes into ALLPINS and LOCKED whatever its direction; the
			// switch below only decides the typed lists.
			sjLocked.add(selectedPin);
			// add to right Pin list
			switch (fDirection) {
				case "input":
					if (fType.equalsIgnoreCase("analog")) {
						sjAI.add(selectedPin);
					} else if (fType.equalsIgnoreCase("digital")) {
						sjDI.add(selectedPin);
					}
					break;
				case "output":
					if (fType.equalsIgnoreCase("analog")) {
						sjAO.add(selectedPin);
					} else if (fType.equalsIgnoreCase("digital")) {
						sjDO.add(selectedPin);
					}
					break;
				// In/out pins go to DIDO whatever their type. An input or output whose type is
				// neither analog nor digital ends up only in ALLPINS and LOCKED.
				case "in/out":
					sjDIDO.add(selectedPin);
					break;
				default:
					// DO NOTHING
			}
	    }
	    // Lists with no pins are sent as empty strings, and the whole map is published each time.
	    dataMap.put("MODULE_STATUS", "LOADED");
	    dataMap.put("MODNAME", controller.getModule().getName());
	    dataMap.put("AI", sjAI.toString());
	    dataMap.put("AO", sjAO.toString());
	    dataMap.put("DI", sjDI.toString());
	    dataMap.put("DO", sjDO.toString());
	    dataMap.put("DIDO", sjDIDO.toString());
	    dataMap.put("LOCKED", sjLocked.toString());
	    dataMap.put("ALLPINS", allPins.toString());
	    
	    publisher.publishMap(TOPIC_PIN_PUBLISH, dataMap);
	}

	@Override
	public void onKeySet(ITokenKey key) {
		Iterator<PinData> i = pinDataSet.iterator();
		while (i.hasNext()) {
			PinData pinData = i.next();
			if (pinData.key.equals(key)) {
				publishPinData();
				// Stops after the first match, so one key set causes at most one publish.
				break;
			}
		}
	}
}
