/*
 * Registers mTouch as an MCC module under the "Libraries" category. The constructor wires the
 * inherited group, controller class and viewer class, and the typed getters rely on those classes.
 * Any PIC12, PIC16 or PIC18 device is accepted. The support level turns on getADCType, which reads
 * the current project's device and maps its first suitable ADC module description to a type
 * string.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.gui.MTouchLibraryViewer;

@MCCIconPath(resourcePath = "gui/mtouch_icon.png")

public class MTouch extends AModule
{
    /**
     * The group, controllerClass and viewerClass fields are inherited from AModule. The casts in
     * getViewer and getController depend on the classes set here.
     */
    public MTouch()
    {
        group = "mTouch";
        controllerClass = MTouchController.class;
        viewerClass = MTouchLibraryViewer.class;
    }
    
    public String getDefaultCategory()
    {
        return "Libraries";
    }
    
    @Override
    public MTouchLibraryViewer getViewer() {
        return (MTouchLibraryViewer)super.getViewer();
    }
    
    @Override
    public MTouchController getController() {
        return (MTouchController)super.getController();
    }
    
    public int getSupportLevel()
    {
        // Supported only when a compatible ADC is present.
        if (getADCType() == null) {
            return 0;
        }
        return 10;
    }  

    @Override
    public boolean supports(DeviceDescription device)
    {
        if(device.isPIC12() || device.isPIC16() || device.isPIC18())
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }

    public String getADCType()
    {
        return getADCType(ServiceFactory.getProjectService().getProject().getDevice().get());
    }
    
    
    /**
     * Returns "ADCC_12bit" or "ADCC" for an ADCC group, and "ADC3_12bit" for a 12-bit
     * computation-and-context ADC. For a 10-bit plain ADC whose version matches, it returns
     * "dual_ADC" or "normal_ADC". Otherwise it returns null.
     */
    public String getADCType(DeviceDescription device)
    {
        // Module descriptions are visited in the order the device lists them, and the first one
        // that returns decides the result.
        for (PeripheralModuleDescription pmd : device.getModuleDescriptions()) {
            // Any ADCC module ends the search, so a later ADC module is never looked at.
            if (pmd.getGroup().equals("ADCC")) {
                if (pmd.getType().equals("adc_sarcore_12bit_pdiff"))
                    return "ADCC_12bit";
                else
                    return "ADCC";
            } else if (pmd.getGroup().equals("ADC with Computation and Context")) {
                // A computation-and-context ADC of any other type does not return, so the loop
                // moves on to the next description.
                if (pmd.getType().equals("adc_sarcore_12bit_pdiff"))
                    return "ADC3_12bit";
            } else if (pmd.getGroup().equals("ADC")) {
                // On PIC18 the first plain ADC module ends the whole search with null, even if
                // later modules would match.
                if (device.isPIC18())
                {
                    return null;
                }
                else if (pmd.getType().equals("adc_sarcore_10bit")) {
                    String adcVersion = pmd.getVersion();
                    // This is a substring test. A version string such as "v14" also passes because
                    // it contains "v1".
                    if (adcVersion.contains("v1") || adcVersion.contains("v4")|| adcVersion.contains("v6")) {
                        // If an interrupt named AD2I is present the result is "dual_ADC". If none
                        // is found after all interrupts are scanned, it is "normal_ADC".
                        for (Interrupt i : pmd.getInterrupts()) {
                            if (i.getName().equals("AD2I"))
                                return "dual_ADC";
                        }
                        return "normal_ADC";
                    }
                }
            }
        }
        return null;
    }
}
