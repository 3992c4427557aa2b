/*
 * Pairs a publisher with a display name. toString returns only the name for UI lists, while
 * toTokenString appends a short suffix taken from the publisher's own string form.
 */
package com.microchip.mcc.mcu8.bootloaders.bg;

import com.microchip.mcc.core.pubSub.IPublisher;

/**
 * Construct an object to store a publisher and its associated name
 *
 */
public class PublisherInstance {
    
    public String publisherName;
    public IPublisher publisher;
    
    public PublisherInstance(String publisherName, IPublisher publisher){
        this.publisherName = publisherName;
        this.publisher = publisher;
    }
    
    public String getPublisherName(){
        return publisherName;
    }
    public IPublisher getPublisher() {
        return publisher;
    }
    
    @Override
    public String toString(){
        return this.publisherName;
    }
    
    public String toTokenString() {
        // For example, "com.microchip.mcc.mcu8.uart.module.X@1a" becomes "mcu8.uart", so the name
        // EUSART1 gives "EUSART1-mcu8.uart". split takes a regex, so its dot matches any
        // character.
        String pubString = publisher.toString().replace("com.microchip.mcc.","");
        pubString = pubString.split(".module")[0];
        return this.publisherName+"-"+pubString;
    }
}
