/*
 * Describes the mode 0 interrupt layout, in which each receive and transmit buffer has its own
 * interrupt, with ERRI, WAKI and IRXI also listed in the ISR name table. The controller supplies
 * the key data for each buffer interrupt. The error list adds two receive overflow entries whose
 * flags are marked for manual clearing. The reload and set hooks do nothing in this mode.
 */
package com.microchip.mcc.mcu8.modules.can.diversities.interrupt;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.can.CANController;
import com.microchip.mcc.mcu8.modules.can.helpers.InterruptComponent;
import com.microchip.mcc.mcu8.modules.can.helpers.InterruptKeyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterruptMode0 implements ICANInterrupt
{
    /**
     * Maps interrupt name to ISR name in insertion order. Its keys are the supported set, so
     * adding an entry here changes both getSupportedInterrupts and getISRNames.
     */
    private final Map<String,String> isrNames;
    private final CANController controller;
    private final KeyHelper kh;
    
    public InterruptMode0(CANController controller,KeyHelper kh)
    {
        this.controller = controller;
        this.kh = kh;
        this.isrNames = new LinkedHashMap<>();
        isrNames.put("RXB0I", "RXB0I_ISR");
        isrNames.put("RXB1I", "RXB1I_ISR");
        isrNames.put("TXB0I", "TXB0I_ISR");
        isrNames.put("TXB1I", "TXB1I_ISR");
        isrNames.put("TXB2I", "TXB2I_ISR");
        isrNames.put("ERRI", "ERRI_ISR");
        isrNames.put("WAKI", "WAKI_ISR");
        isrNames.put("IRXI", "IRXI_ISR");
        
    }

    /**
     * Mode 0 keeps no key state that needs to be synced on reload.
     */
    @Override
    public void onReloaded() {
        
    }

    @Override
    public Set<String> getSupportedInterrupts() {
        // Read-only view backed by the map, so callers cannot add interrupts but see the same keys
        // in insertion order.
        return Collections.unmodifiableSet(isrNames.keySet());
    }

    @Override
    public Map<String, String> getISRNames() {
        
       // Works on a copy, so removing entries with empty ISR names never changes the stored table.
       // All names set in the constructor are non-empty, so nothing is removed today.
       Map<String, String> isrNamesResult = new LinkedHashMap<>(isrNames);
       isrNamesResult.values().removeIf(String::isEmpty);
       return isrNamesResult;
    }

    @Override
    public List<InterruptComponent> getInterrupts() {
        // Each buffer becomes its own top-level component, added only when the controller returns
        // key data for it. The list therefore holds zero to five entries, in the order RXB0, RXB1,
        // TXB0, TXB1, TXB2.
        List<InterruptComponent> result = new ArrayList<>();  
        
        controller.getInterruptKeyData(
        "RXB0I",
        "RXB0I_ISR",
        "Receive buffer 0",
        "RXB0")
        .ifPresent(rxb0Data ->
        {
             InterruptComponent rxb0Interrupt = new InterruptComponent(rxb0Data);
             result.add(rxb0Interrupt);         
        }
        );

        controller.getInterruptKeyData(
        "RXB1I",
        "RXB1I_ISR",
        "Receive buffer 1",
        "RXB1")
        .ifPresent(rxb1Data ->
        {
            InterruptComponent rxb1Interrupt = new InterruptComponent(rxb1Data);
            result.add(rxb1Interrupt);         
        }
        );     

        controller.getInterruptKeyData(
        "TXB0I",
        "TXB0I_ISR",
        "Transmit buffer 0",
        "TXB0")
        .ifPresent(txb0Data ->
        {
            InterruptComponent txb0Interrupt = new InterruptComponent(txb0Data);
            result.add(txb0Interrupt);         
        }
        );    
        

        controller.getInterruptKeyData(
        "TXB1I",
        "TXB1I_ISR",
        "Transmit buffer 1",
        "TXB1")
        .ifPresent(txb1Data ->
        {
            InterruptComponent txb1Interrupt = new InterruptComponent(txb1Data);
            result.add(txb1Interrupt);         
        }
        );   
        
        controller.getInterruptKeyData(
        "TXB2I",
        "TXB2I_ISR",
        "Transmit buffer 2",
        "TXB2")
        .ifPresent(txb2Data ->
        {
            InterruptComponent txb2Interrupt = new InterruptComponent(txb2Data);
            result.add(txb2Interrupt);         
        }
        );           
        
        return result;
    }

    @Override
    public List<InterruptComponent> getErrorInterrupts() {

        List<InterruptComponent> result = new ArrayList<>();  
        // Unlike the buffer interrupts, both overflow entries are always added. Their enable names
        // are resolved through the key helper from the setting bit names.
        InterruptKeyData data;
        data = controller.createErrorInterruptData(
        kh.getRegisterSettingBitName("RXB0OVFL"),
        "Receive buffer 0 overflow",
        "RXB0Overflow");
        // The overflow flag is marked as one that must be cleared by hand.
        data.setShouldManuallyClearFlag(true);
        result.add(new InterruptComponent(data));
        
        data = controller.createErrorInterruptData(
        kh.getRegisterSettingBitName("RXB1OVFL"),
        "Receive buffer 1 overflow",
        "RXB1Overflow");
        data.setShouldManuallyClearFlag(true);
        result.add(new InterruptComponent(data));
        
        return result;
    }

    /**
     * No mode 0 setting needs extra handling, so every argument is ignored.
     */
    @Override
    public void handleOnSet(String args) {
        
    }
    
    
}
