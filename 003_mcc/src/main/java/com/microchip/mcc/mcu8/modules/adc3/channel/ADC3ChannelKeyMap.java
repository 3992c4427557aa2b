/*
 * Records, per token key, a channel name, a pin name and an optional pin mapper in three parallel
 * maps that put fills together. Internal channels are marked by a sentinel pin name rather than a
 * separate flag. The external-channel views filter on that sentinel and build a new map on each
 * call.
 */
package com.microchip.mcc.mcu8.modules.adc3.channel;

import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.modules.adc3.constants.StringConstants;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

public class ADC3ChannelKeyMap {

    /**
     * Its key set is the set of channel keys that getKeys and isChannelKey use; internal channels
     * store a null mapper here.
     */
    private final Map<ITokenKey, IPinMapper> pinMappers = new HashMap<>();
    private final Map<ITokenKey, String> channelNameMap = new HashMap<>();
    private final Map<ITokenKey, String> pinNameMap = new HashMap<>();

    /**
     * Returns the backing map itself, with internal and external entries alike, not a copy.
     */
    public Map<ITokenKey, String> getPinNameMap(){
        return pinNameMap;
    }
    public void put(ITokenKey key, String channelName) {
        put(key, channelName, StringConstants.ADC3_INTERNAL_CHANNEL, null);
    }

    /**
     * Putting an existing key again overwrites all three entries, so the maps keep the same keys.
     */
    public void put(ITokenKey key, String channelName, String pinName, IPinMapper pinMapper) {
        pinMappers.put(key, pinMapper);
        channelNameMap.put(key, channelName);
        pinNameMap.put(key, pinName);
    }

    public Collection<ITokenKey> getKeys() {
        return pinMappers.keySet();
    }

    public boolean isChannelKey(ITokenKey key) {
        return pinMappers.containsKey(key);
    }
    public boolean isInternalChannelKey(ITokenKey key){
        // Membership is checked first, so an unknown key yields false instead of a null
        // dereference in getPinName.
        return isChannelKey(key) && getPinName(key).equals(StringConstants.ADC3_INTERNAL_CHANNEL); 
    }
    public boolean isExternalChannelKey(ITokenKey key){
        return isChannelKey(key) && !getPinName(key).equals(StringConstants.ADC3_INTERNAL_CHANNEL); 
    }

    /**
     * Duplicates collapse, and any internal channels add a single null element between them.
     */
    public Set<IPinMapper> getMappers() {
        Set<IPinMapper> mappers = new HashSet<>();
        for (IPinMapper mapper : pinMappers.values()) {
            mappers.add(mapper);
        }
        return mappers;
    }

    public String getPinName(ITokenKey key) {
        return pinNameMap.get(key);
    }

    public String getChannelName(ITokenKey key) {
        return channelNameMap.get(key);
    }
    
    /**
     * Each pair is (pin name, channel name); getKeyPinMap and getKeyANMap below return the same
     * external keys with only one half each.
     */
    public Map<ITokenKey,Pair<String, String>> getExternalChannelData(){
        Map<ITokenKey,Pair<String, String>> externalChannelData = new HashMap<>();
        for( ITokenKey key : this.getKeys()){
            if(isExternalChannelKey(key))
            {
                externalChannelData.put(key,new Pair<>(getPinName(key),getChannelName(key)));
            }
        }
        
        return externalChannelData;
    }
    public Map<ITokenKey,String> getKeyPinMap(){
        Map<ITokenKey,String> externalChannelData = new HashMap<>();
        for( ITokenKey key : this.getKeys()){
            if(isExternalChannelKey(key))
            {
                externalChannelData.put(key,getPinName(key));
            }
        }
        
        return externalChannelData;
    }
    public Map<ITokenKey,String> getKeyANMap(){
        Map<ITokenKey,String> externalChannelData = new HashMap<>();
        for( ITokenKey key : this.getKeys()){
            if(isExternalChannelKey(key))
            {
                externalChannelData.put(key,getChannelName(key));
            }
        }
        
        return externalChannelData;
    }
}
