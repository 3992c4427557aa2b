/*
 * Describes the mode 1 interrupt layout, in which buffer events are grouped under one combined
 * receive interrupt and one combined transmit interrupt. When the controller provides key data for
 * a combined interrupt, it gets child components for individual buffers. TXB0 to TXB2 are always
 * added, and every other buffer only when controller.getTxBufferUsage reports it in use. Child key
 * data is built locally, with handler names derived from the buffer name. The error list holds a
 * single combined receive overflow entry.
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

public class InterruptMode1 implements ICANInterrupt
{
    private final Map<String,String> isrNames;
    private final CANController controller;
    private final KeyHelper kh;
    
    public InterruptMode1(CANController controller,KeyHelper kh)
    {
        this.controller = controller;
        this.kh = kh;
        this.isrNames = new LinkedHashMap<>();
        // Only the combined names are listed. Per-buffer interrupts appear only as children in
        // getInterrupts, never as supported interrupts.
        isrNames.put("TXBnI", "TXBnI_ISR");
        isrNames.put("RXBnI", "RXBnI_ISR");
        isrNames.put("ERRI", "ERRI_ISR");
        isrNames.put("WAKI", "WAKI_ISR");
        isrNames.put("IRXI", "IRXI_ISR");
        
    }

    @Override
    public void onReloaded() {
        
    }

    @Override
    public Set<String> getSupportedInterrupts() {
        return Collections.unmodifiableSet(isrNames.keySet());
    }

    @Override
    public Map<String, String> getISRNames() {
        Map<String, String> isrNamesResult = new LinkedHashMap<>(isrNames);
        isrNamesResult.values().removeIf(String::isEmpty);
        return isrNamesResult;
    }

    @Override
    public List<InterruptComponent> getInterrupts() {
        List<InterruptComponent> result = new ArrayList<>();  
        
        controller.getInterruptKeyData(
        "RXBnI",
        "RXBnI_ISR",
        "Receive buffer n",
        "RXBn")
        .ifPresent(rxbnInterruptData ->
        {
             // The combined receive component is marked as not using a handler. Each child created
             // below carries its own handler name instead.
             rxbnInterruptData.setUsesHandler(false);
             
             InterruptComponent rxbnInterrupt = new InterruptComponent(rxbnInterruptData);
             
            // All eight receive candidates go through addIfEnabled with shouldManuallyClearFlag
            // false, so their flags are not marked for manual clearing. B0 to B5 use the shared
            // RXFUL_TXBIF flag bit.
            addIfEnabled(
            rxbnInterrupt,
            "RXB0",
            "RXB0IE",
            "RXB0CONbits.RXFUL",
            "Receive buffer 0",
            false);
            
            addIfEnabled(
            rxbnInterrupt,
            "RXB1",
            "RXB1IE",
            "RXB1CONbits.RXFUL",
            "Receive buffer 1",
            false );           

            addIfEnabled(
            rxbnInterrupt,
            "B0",
            "B0IE",
            "B0CONbits.RXFUL_TXBIF",
            "Programmable buffer 0",
            false );         

            addIfEnabled(
            rxbnInterrupt,
            "B1",
            "B1IE",
            "B1CONbits.RXFUL_TXBIF",
            "Programmable buffer 1",
            false );         

            addIfEnabled(
            rxbnInterrupt,
            "B2",
            "B2IE",
            "B2CONbits.RXFUL_TXBIF",
            "Programmable buffer 2",
            false );         

            addIfEnabled(
            rxbnInterrupt,
            "B3",
            "B3IE",
            "B3CONbits.RXFUL_TXBIF",
            "Programmable buffer 3",
            false ); 

            addIfEnabled(
            rxbnInterrupt,
            "B4",
            "B4IE",
            "B4CONbits.RXFUL_TXBIF",
            "Programmable buffer 4",
            false );        

            addIfEnabled(
            rxbnInterrupt,
            "B5",
            "B5IE",
            "B5CONbits.RXFUL_TXBIF",
            "Programmable buffer 5",
            false ); 
             
             // The parent is added after its children are attached. It is added even when no
             // buffer was in use, which leaves a component with no children.
             result.add(rxbnInterrupt);         
        }
        );
        
        
        controller.getInterruptKeyData(
        "TXBnI",
        "TXBnI_ISR",
        "Transmit buffer n",
        "TXBn")
        .ifPresent(txbnInterruptData ->
        {
            txbnInterruptData.setUsesHandler(false);
            
            InterruptComponent txbnInterrupt = new InterruptComponent(txbnInterruptData);
            
            // The dedicated transmit buffers skip the usage check and are always added, with their
            // flags marked for manual clearing.
            add(
            txbnInterrupt,
            "TXB0",
            "TXB0IE",
            "TXB0CONbits.TXBIF",
            "Transmit buffer 0",
            true );  
            
            add(
            txbnInterrupt,
            "TXB1",
            "TXB1IE",
            "TXB1CONbits.TXBIF",
            "Transmit buffer 1",
            true );              

            add(
            txbnInterrupt,
            "TXB2",
            "TXB2IE",
            "TXB2CONbits.TXBIF",
            "Transmit buffer 2",
            true );
              
            // A programmable buffer that is in use appears under both parents: here with manual
            // clearing, and under the receive parent without it.
            addIfEnabled(
            txbnInterrupt,
            "B0",
            "B0IE",
            "B0CONbits.RXFUL_TXBIF",
            "Programmable buffer 0",
            true );         

            addIfEnabled(
            txbnInterrupt,
            "B1",
            "B1IE",
            "B1CONbits.RXFUL_TXBIF",
            "Programmable buffer 1",
            true );         

            addIfEnabled(
            txbnInterrupt,
            "B2",
            "B2IE",
            "B2CONbits.RXFUL_TXBIF",
            "Programmable buffer 2",
            true );         

            addIfEnabled(
            txbnInterrupt,
            "B3",
            "B3IE",
            "B3CONbits.RXFUL_TXBIF",
            "Programmable buffer 3",
            true );          

            addIfEnabled(
            txbnInterrupt,
            "B4",
            "B4IE",
            "B4CONbits.RXFUL_TXBIF",
            "Programmable buffer 4",
            true );        

            addIfEnabled(
            txbnInterrupt,
            "B5",
            "B5IE",
            "B5CONbits.RXFUL_TXBIF",
            "Programmable buffer 5",
            true ); 
            
            result.add(txbnInterrupt);         
        }
        );   
        
        return result;
    }
    
    /**
     * Builds child key data from the bit name resolved for settingName and attaches it to parent
     * as a new component. For example, buffer "TXB0" gets the handler TXB0InterruptHandler.
     */
    private void add(InterruptComponent parent, 
     String buffer,
     String settingName,
     String flag,
     String description,
     boolean shouldManuallyClearFlag )
    {
       InterruptKeyData data = createBufferInterruptData(
       kh.getRegisterSettingBitName(settingName),
       flag,
       description,
       buffer );
       
       data.setShouldManuallyClearFlag(shouldManuallyClearFlag);
       parent.add(new InterruptComponent(data));
    }
    
    /**
     * Behaves like add, but only when controller.getTxBufferUsage(buffer) is true. The same check
     * gates the receive and programmable buffers as well as the transmit ones.
     */
    private void addIfEnabled(InterruptComponent parent, String buffer,
      String settingName,
      String flag,
      String description,
      boolean shouldManuallyClearFlag)
    {
       if(controller.getTxBufferUsage(buffer)) {
                add(parent,
                buffer,
                settingName,
                flag,
                description,
                shouldManuallyClearFlag );
       }
    }      
    
    @Override
    public List<InterruptComponent> getErrorInterrupts() {
        
        // Unlike mode 0, a single combined overflow entry stands for the receive buffers.
        List<InterruptComponent> result = new ArrayList<>();  
        InterruptKeyData data;
        data = controller.createErrorInterruptData(
        kh.getRegisterSettingBitName("RXBnOVFL"),
        "Receive buffer n overflow",
        "RXBnOverflow");
        data.setShouldManuallyClearFlag(true);
        result.add(new InterruptComponent(data));
        return result;
    }

    /**
     * Fills the key data without consulting the controller, deriving every name from varName. For
     * "B3", the setter is SetB3InterruptHandler, the default handler is B3DefaultInterruptHandler
     * and the handler is B3InterruptHandler. hasISR is false, so these children have no ISR of
     * their own, while shouldInitialize is true.
     */
    private InterruptKeyData createBufferInterruptData(
       String enableName,      
       String flagName,
       String description,
       String varName )
    {
        InterruptKeyData result = new InterruptKeyData();
        result.setEnableName(enableName);
        result.setFlagName(flagName);
        result.setDescription(description);
        result.setVarName(varName);     
        result.setIntHandlerName("Set"+varName+"InterruptHandler");
        result.setIntDefHandlerName(varName+"DefaultInterruptHandler");
        result.setHandler(varName+"InterruptHandler");
        result.setHasISR(false);
        result.setShouldInitialize(true);
        return result;
    }
    
    /**
     * No mode 1 setting needs extra handling, so every argument is ignored.
     */
    @Override
    public void handleOnSet(String args) {

    }    
    
}
