/*
 * Static JSON conversion helpers built on one shared Gson instance set up for pretty printing.
 * Each method catches any exception, logs it as an error and returns a fallback. toJson falls back
 * to an empty string, fromJson to null, and mapDataFromJson to an empty Optional.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.util.Map;
import java.util.Optional;

public class JsonParser
{

    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The log source label is built once, from the Gson instance's class name.
     */
    private static final String LOGGER = "Exception at " + gson.getClass().toString();

    /**
     * parsing java resource into json string
     *
     * @param jsonData
     *
     * @return json string
     */
    public static String toJson( Object jsonData )
    {
        String jsonString = "";
        try
        {
            jsonString = gson.toJson( jsonData );
        }
        catch ( Exception ex )
        {
            BaseLoggingService.Log.Error( LOGGER, "Unable to parse Json Data." + ex.getMessage() );
        }
        return jsonString;
    }

    /**
     * parasing json string to java object
     *
     * @param jsonString input string
     *
     * @return java object
     */
    public static Object fromJson( String jsonString )
    {
        Object jsonData = null;
        try
        {
            jsonData = gson.fromJson( jsonString, Object.class );
        }
        catch ( Exception ex )
        {
            BaseLoggingService.Log.Error( LOGGER, "Unable to parse Json String." + ex.getMessage() );
        }
        return jsonData;
    }

    public static Optional<Map<String, Object>> mapDataFromJson( String jsonString )
    {
        Optional<Map<String, Object>> jsonData = Optional.empty();
        try
        {
            // A JSON object becomes a Map here, and text that cannot be read as an object throws,
            // which gives the empty Optional. A null or empty input makes Gson return null, and
            // Optional.of then throws, which also ends in the empty Optional.
            jsonData = Optional.of( ( Map<String, Object> ) gson.fromJson( jsonString, Map.class ) );
        }
        catch ( Exception ex )
        {
            BaseLoggingService.Log.Error( LOGGER, "Unable to parse Json String." + ex.getMessage() );
        }
        return jsonData;
    }
}
