package com.microchip.mcc.mcu8.modules.adcc;

import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

/**
 * Three maps keyed by the same token key. put always writes all three together. An internal
 * channel is marked only by the pin name "Internal Channel" and is stored with a null mapper.
 */
public class ChannelKeyMap {
	private final Map<ITokenKey, IPinMapper> pinMappers = new HashMap<ITokenKey, IPinMapper>();
	private final Map<ITokenKey, String> channelNameMap = new HashMap<ITokenKey, String>();
	protected final Map<ITokenKey, String> pinNameMap = new HashMap<ITokenKey, String>();

	/**
	 * Adds an internal channel to this map.
	 */
	public void put(ITokenKey key, String channelName) {
		put(key, channelName, "Internal Channel", null);
	}

	/**
	 * Adds a channel along with its associated pin mapper to this map.
	 */
	public void put(ITokenKey key, String channelName, String pinName, IPinMapper mapper) {
		pinMappers.put(key, mapper);
		channelNameMap.put(key, channelName);
		pinNameMap.put(key, pinName);
	}

	/**
	 * Get the token keys that exist in the map.
	 */
	public Collection<ITokenKey> getKeys() {
		// This is the map's live key view, so it reflects later puts.
		return pinMappers.keySet();
	}

	/**
	 * Check whether the token key is an initialized channel key.
	 */
	public boolean isChannelKey(ITokenKey key) {
		return pinMappers.containsKey(key);
	}

	/**
	 * Check whether the token key is an internal channel key.
	 */
	public boolean isInternalChannelKey(ITokenKey key) {
		// The isChannelKey check comes first, so equals is never called on the null that
		// getPinName returns for an unknown key.
		return isChannelKey(key) && getPinName(key).equals("Internal Channel");
	}

	/**
	 * Check whether the token key is an external channel key.
	 */
	public boolean isExternalChannelKey(ITokenKey key) {
		return isChannelKey(key) && !getPinName(key).equals("Internal Channel");
	}

	/**
	 * Get the set of mappers available in this channel key map
	 */
	public Set<IPinMapper> getMappers() {
		// Mappers shared by several channels appear once. If any internal channel was added, the
		// set also holds null.
		Set<IPinMapper> mappers = new HashSet<IPinMapper>();
		for (IPinMapper mapper : pinMappers.values()) {
			mappers.add(mapper);
		}

		return mappers;
	}

	/**
	 * Gets the pin name associated with the token key. Will return null if the
	 * token key is not an initialized channel key
	 */
	public String getPinName(ITokenKey key) {
		return pinNameMap.get(key);
	}

	/**
	 * Gets the channel name associated with the token key. Will return null if
	 * the token key is not an initialized channel key
	 */
	public String getChannelName(ITokenKey key) {
		return channelNameMap.get(key);
	}

	/**
	 * Gets the pin name and channel name associated with all external
	 * channels
	 */
	public Map<ITokenKey, Pair<String, String>> getExternalChannelData() {
		Map<ITokenKey, Pair<String, String>> externalChannelData = new HashMap<ITokenKey, Pair<String, String>>();
		for (ITokenKey key : getKeys()) {
			if (isExternalChannelKey(key)) {
				externalChannelData.put(key, new Pair<String, String>(getPinName(key), getChannelName(key)));
			}
		}

		return externalChannelData;
	}
}
