package com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers;

import com.microchip.mcc.core.util.CastUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validates and reads data maps parsed from json.
 */
public class JsonDataValidator
{
    private final String ERROR_MSG = "Validation Error : Map data mismatch";
    public static final String EMPTY_STRING = "";
    /**
     * Verify the recievedKays are present in the abstractionData
     *
     * @param jsonDataMap - abstractionData Map
     * @param key         - key which need to verify
     *
     * @return true if key present in abstractionData, false otherwise
     */
    public boolean isValidKey( Map<String, Object> jsonDataMap, String key )
    {
        boolean status = false;

        // A null map or a null key gives false rather than an exception.
        if ( ( null != jsonDataMap ) && ( null != key ) )
        {
            status = jsonDataMap.containsKey( key );
        }
        return status;
    }

    /* Checks whether the data Map is valid or not */
    private boolean isValidDataMap( Map<String, ?> jsonDataMap )
    {
        boolean status = false;

        // An empty map counts as invalid, so validation of empty input always fails.
        if ( ( null != jsonDataMap ) && !jsonDataMap.isEmpty() )
        {
            status = true;
        }
        return status;
    }

    /**
     * verifys both maps are non-empty, the dataMap from json contains all keys of the
     * interface map and its values have the types given by the interface map
     *
     * @param recievedDataMap
     * @param interfaceMap
     *
     * @return true if data from json matches with interface map, else false
     */
    public boolean validateJsonInterfaceMap( Map<String, Object> recievedDataMap, Map<String, String> interfaceMap )
    {

        // Key presence is checked before value types; extra keys in the received map are allowed.
        if ( isValidDataMap( recievedDataMap ) && isValidDataMap( interfaceMap ) )
        {
            Set<String> receivedKeys = recievedDataMap.keySet();
            Set<String> interfaceKeys = interfaceMap.keySet();

            if ( validateInterfaceKeys( receivedKeys, interfaceKeys ) )
            {
                return validateInterfaceValues( recievedDataMap, interfaceMap );
            }
        }
        return false;
    }

    /**
     * @param jsonDataMap
     * @param key
     *
     * @return string data for the key, empty String if data is null for particular key
     */
    public String getStringData( Map<String, Object> jsonDataMap, String key )
    {
        // Precondition: jsonDataMap must be non-null. A missing key or a null value gives the
        // empty string.
        Object obj = jsonDataMap.get( key );
        return obj == null ? EMPTY_STRING : CastUtils.convertObject( obj, String.class );
    }

    /**
     * get version data from json string
     *
     * @param jsonDataMap
     * @param key
     *
     * @return version string, empty String if missing or not a string
     */
    public String getVersion( Map<String, Object> jsonDataMap, String key )
    {
        if ( isValidKey( jsonDataMap, key ) )
        {
            final Object obj = jsonDataMap.get( key );
            // A non-string value, such as a number parsed from json, gives the empty string
            // instead of being converted.
            if ( obj instanceof String )
            {
                return ( String ) obj;
            }
        }

        return EMPTY_STRING;
    }

    /**
     * return a list of string data by key from dataMap
     *
     * @param jsonDataMap
     * @param key
     *
     * @return
     */
    public List<String> getListData( Map<String, Object> jsonDataMap, String key )
    {
        // A missing key gives an immutable empty list.
        Object obj = jsonDataMap.get( key );
        return obj == null ? Collections.emptyList() : CastUtils.convertList( obj, String.class );
    }

    /**
     * return a sets of string data by key from dataMap
     *
     * @param jsonDataMap
     * @param key
     *
     */
    public Set<String> getSetData( Map<String, Object> jsonDataMap, String key )
    {
        Object obj = jsonDataMap.get( key );
        // A missing key gives an immutable empty set.
        return obj == null ? Collections.emptySet() : CastUtils.convertSet( obj, String.class );
    }

    /**
     * return a map of string key and list of string value from dataMap,
     * empty map if data is missing or not a map
     *
     * @param jsonDataMap
     * @param key
     *
     * @return
     */
    public Map<String, List<String>> getMapData( Map<String, Object> jsonDataMap, String key )
    {
        Map<String, List<String>> mapData = Collections.emptyMap();
        Object obj = jsonDataMap.get( key );

        // Only the outer Map type is tested; the cast is unchecked, so key and value types are not
        // verified here.
        if ( ( null != obj ) && ( obj instanceof Map ) )
        {
            mapData = ( Map<String, List<String>> ) obj;
        }
        return mapData;
    }

    /**
     * return a map of string key and map value from dataMap,
     * empty map if data is missing or not a map
     *
     * @param jsonDataMap
     * @param key
     *
     * @return
     */
    public Map<String, Map<String, String>> getDataMap( Map<String, Object> jsonDataMap, String key )
    {
        Map<String, Map<String, String>> mapData = Collections.emptyMap();
        Object obj = jsonDataMap.get( key );

        // Same as getMapData: only the outer Map type is tested before the unchecked cast.
        if ( ( null != obj ) && ( obj instanceof Map ) )
        {
            mapData = ( Map<String, Map<String, String>> ) obj;
        }
        return mapData;
    }

    /**
     * returns the map of string key and string value from dataMap
     *
     * @param jsonDataMap
     * @param key
     */
    public Map<String, String> getMapStringData( Map<String, Object> jsonDataMap, String key )
    {
        Object obj = jsonDataMap.get( key );
        // A missing key gives an immutable empty map.
        return obj == null ? Collections.emptyMap() : CastUtils.convertMap( obj, String.class, String.class );
    }

    /**
     * returns the Error message while validation failes
     *
     */
    public String getValidatorErrorMessage()
    {
        return ERROR_MSG;
    }

    /**
     * verifys the recievedKeys contain all interfaceKeys
     *
     * @param receivedKeys,interfaceKeys
     *
     * @return return true if receivedKeys contains every interface key else false
     */
    private boolean validateInterfaceKeys( Set<String> receivedKeys, Set<String> swInterfaceKeys )
    {
        // The received keys may be a superset; validation fails only when an interface key is
        // missing.
        return receivedKeys.containsAll( swInterfaceKeys );
    }

    /**
     * verifys the values of recievedDataMap have the types named in interfaceMap,
     * the "version" key is skipped
     *
     * @param recievedDataMap
     * @param interfaceMap
     *
     * @return true if both Maps has same key and value type else false
     */
    private boolean validateInterfaceValues( Map<String, Object> recievedDataMap, Map<String, String> interfaceMap )
    {
        // Each interface entry maps a key to one of the type names String, List, Set or Map.
        Iterator<Map.Entry<String, String>> it = interfaceMap.entrySet().iterator();

        boolean isValid = false;
        while ( it.hasNext() )
        {
            final Map.Entry<String, String> partMap = it.next();
            final String key = partMap.getKey();

            // The version entry is never type checked.
            if ( key.equals( "version" ) )
            {
                continue;
            }

            final String type = interfaceMap.get( partMap.getKey() );
            final Object dataObj = recievedDataMap.get( key );

            switch( type )
            {
                case "String" :
                {
                    isValid = dataObj instanceof String;
                    break;
                }
                case "List" :
                {
                    isValid = dataObj instanceof List;
                    break;
                }
                case "Set" :
                {
                    isValid = dataObj instanceof Set;
                    break;
                }
                case "Map" :
                {
                    isValid = dataObj instanceof Map;
                    break;
                }
                default :
                    break;
            }

            // Stops at the first mismatch, so the result is then false.
            if ( !isValid )
            {
                break;
            }
        }
        // If the interface map holds only the version entry, nothing is checked and the result is
        // false.
        return isValid;
    }

}
