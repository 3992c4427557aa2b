package com.microchip.mcc.protocolServices.utils;

import com.microchip.mcc.core.pubSub.data.ABasePublisherData;

import java.util.Map;

/**
 * Base class for publisher data for MapData/IMapWriter
 *
 */
public abstract class MapPublisherData extends ABasePublisherData<Map<Object, Object>> {

    /**
     * The topic is passed unchanged to the base publisher data.
     */
    public MapPublisherData(String topic) {
        super(topic);
    }

    /**
     * Map data should be consumed and translated to the exact data type.
     */
    @Override
    public abstract Map<Object, Object> getData(String topic);

}
