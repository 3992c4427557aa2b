/*
 * Contract for one CAN interrupt layout: the interrupt names it supports, their ISR names, its
 * interrupt and error component lists, and hooks for reloads and setting changes.
 */
package com.microchip.mcc.mcu8.modules.can.diversities.interrupt;

import com.microchip.mcc.mcu8.modules.can.helpers.InterruptComponent;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ICANInterrupt {

    void onReloaded();
    
    void handleOnSet(String args);
    Set<String> getSupportedInterrupts();
    Map<String, String> getISRNames();
	List<InterruptComponent> getInterrupts();
	List<InterruptComponent> getErrorInterrupts();
        
}
