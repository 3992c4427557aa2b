/*
 * Describes the mode 2 interrupt layout, which adds a FIFO watermark interrupt to combined receive
 * and transmit interrupts. It keeps the watermark enable, the ECANCON FIFOWM setting and the
 * canFifoWmComboBox value in step with one another. The watermark interrupt name is looked up in
 * the device's interrupt list each time it is needed and resolves to FIFOFI or FIFOWMI.
 * handleOnSet routes setting-change events to one of three sync methods. onReloaded disables the
 * dedicated transmit buffer interrupts and then syncs the combo box. Transmit children are built
 * as in mode 1, but the receive interrupt gets no children.
 */
package com.microchip.mcc.mcu8.modules.can.diversities.interrupt;

import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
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

public class InterruptMode2 implements ICANInterrupt 
{
    private final Map<String,String> isrNames;
    private final CANController controller;
    private final KeyHelper kh;
    
    public InterruptMode2(CANController canobj,KeyHelper keyHelper)
    {
        controller = canobj;
        this.kh = keyHelper;
        isrNames = new LinkedHashMap<>();
        // The watermark key depends on the device, so it is resolved before insertion. Its ISR
        // name is FIFOWMI_ISR in either case.
        isrNames.put(getWaterMarkInterruptName(), "FIFOWMI_ISR");
        isrNames.put("TXBnI", "TXBnI_ISR");
        isrNames.put("RXBnI", "RXBnI_ISR");
        isrNames.put("ERRI", "ERRI_ISR");
        isrNames.put("WAKI", "WAKI_ISR");
        isrNames.put("IRXI", "IRXI_ISR");        
    }
    
    private String getWaterMarkInterruptName()
    {
        // The module description is cast without a check, so a description of another type fails
        // with a ClassCastException.
        PeripheralModuleDescription description = (PeripheralModuleDescription)controller.getModule().getModuleDescription();
        // The name comparison ignores case. A device listing "fifofi" yields "FIFOFI", and any
        // device without that interrupt falls back to "FIFOWMI".
        return (description.getInterrupts().stream()
                    .map(Register::getName)
                    .anyMatch(name -> name.equalsIgnoreCase("FIFOFI"))) ? "FIFOFI" : "FIFOWMI";
    }
    
    @Override
    public void onReloaded()
    {
        // On reload, disable the individual TX buffer interrupts and sync the FIFO watermark combo box
        kh.sKeyValueToTs("TXB0I","enable","disabled");
        kh.sKeyValueToTs("TXB1I","enable","disabled");
        kh.sKeyValueToTs("TXB2I","enable","disabled");
        // This runs after the transmit changes, so the combo box reflects the current watermark
        // enable and FIFOWM value.
        handleWaterMarkInterruptChange();
    }
 
    @Override
    public Set<String> getSupportedInterrupts() {
        return Collections.unmodifiableSet(isrNames.keySet());
    }
    @Override
    public Map<String, String> getISRNames()
    {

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
             // Unlike mode 1, setUsesHandler is not called here, and the receive component gets no
             // per-buffer children.
             InterruptComponent rxbnInterrupt = new InterruptComponent(rxbnInterruptData);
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
            // The transmit side matches mode 1: dedicated buffers are always added, B0 to B5 only
            // when in use, and every child's flag is marked for manual clearing.
            txbnInterruptData.setUsesHandler(false);
            
            InterruptComponent txbnInterrupt = new InterruptComponent(txbnInterruptData);
               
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
       
        // Keyed by the device-specific name but always paired with FIFOWMI_ISR, which matches the
        // isrNames entry. It is always the last entry in the list.
        controller.getInterruptKeyData(
        getWaterMarkInterruptName(),
        "FIFOWMI_ISR",
        "FIFO watermark",
        "Watermark")
        .ifPresent(watermarkInterruptData ->
        {
             InterruptComponent watermarkInterrupt = new InterruptComponent(watermarkInterruptData);
             result.add(watermarkInterrupt);         
        }
        );        
        

        
        return result;
    }
    
   /**
    * Child key data comes from createBufferInterruptData, not from the controller, and is attached
    * under parent.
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
    * The buffer is added only when controller.getTxBufferUsage reports it in use.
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
        
        // A single combined overflow entry, with its flag marked for manual clearing.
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
    
    
    @Override
    public void handleOnSet(String args) {
        
        // Unknown arguments match no case and are ignored, and a null argument throws a
        // NullPointerException from the string switch. The FIFOWMI and FIFOFI change events share
        // one handler because the watermark name differs by device.
        switch(args)
        {
            case "handleOnSetFIFOWM":
                handleOnSetFIFOWM();
                break;
            case "handleOnSetCustomFIFOWM":
                handleOnSetCustomFIFOWM();
                break;
            case "handleFIFOWMIChange":
            case "handleFIFOFIChange":
                handleWaterMarkInterruptChange();
                break;
        }
        
        
    }
    
    /**
     * Sets the combo box from the FIFOWM setting text and the watermark enable. For example, a
     * FIFOWM value containing "four" with the interrupt "enabled" selects the four-buffer option.
     * Any other case, including a disabled interrupt, selects the disabled option.
     */
    private void handleOnSetFIFOWM() 
    {
        String value = kh.sKeyValueFromTs("ECANCON","FIFOWM");
        String fifoWmInterrupt = kh.sKeyValueFromTs(getWaterMarkInterruptName(),"enable");
        if(value.contains("one")&&fifoWmInterrupt.equals("enabled")) {
            kh.cKeyValueToTs("canFifoWmComboBox", "Generate interrupt when one receive buffer remains");            
        }
        else if(value.contains("four")&&fifoWmInterrupt.equals("enabled")) {
                kh.cKeyValueToTs("canFifoWmComboBox", "Generate interrupt when four receive buffer remains");
        }
        else {
            kh.cKeyValueToTs("canFifoWmComboBox", "FIFO Watermark interrupt is disabled"); 
        }   
    }
    
    private void handleOnSetCustomFIFOWM() {
        // Lowercased so that "disabled" and "one" match whatever the case of the combo box text.
        String value = (kh.cKeyValueFromTs("canFifoWmComboBox")).toLowerCase();
        
        if(value.contains("disabled")) { 
            kh.sKeyValueToTs(getWaterMarkInterruptName(),"enable","disabled"); 
            // Disabling the interrupt also sets FIFOWM to reference value 0.
            kh.selectOpnValForSettingBasedOnRefVal("ECANCON","FIFOWM",0);
        }
        else { 
            kh.sKeyValueToTs(getWaterMarkInterruptName(),"enable","enabled");
            // Options containing "one" select reference value 1, and every other option, such as
            // the four-buffer text, selects 0.
            kh.selectOpnValForSettingBasedOnRefVal("ECANCON","FIFOWM",value.contains("one") ? 1 : 0);
        }
    }
    
    private void handleWaterMarkInterruptChange() 
    {
        // Unlike handleOnSetFIFOWM, the enable value is compared ignoring case. The combo box is
        // left unchanged when the interrupt is enabled but FIFOWM contains neither "one" nor
        // "four", or when the enable value is neither "enabled" nor "disabled".
        String value = kh.sKeyValueFromTs(getWaterMarkInterruptName(),"enable");
        String fifoWmSettingKeyValue = kh.sKeyValueFromTs("ECANCON","FIFOWM");
        if(value.equalsIgnoreCase("enabled")) {
           if(fifoWmSettingKeyValue.contains("one")) {
           kh.cKeyValueToTs("canFifoWmComboBox", "Generate interrupt when one receive buffer remains");
           }
           else if(fifoWmSettingKeyValue.contains("four")) {
           kh.cKeyValueToTs("canFifoWmComboBox", "Generate interrupt when four receive buffer remains");
           }
        }
        else if(value.equalsIgnoreCase("disabled")) {
           kh.cKeyValueToTs("canFifoWmComboBox", "FIFO Watermark interrupt is disabled");
        }
    }       
}
