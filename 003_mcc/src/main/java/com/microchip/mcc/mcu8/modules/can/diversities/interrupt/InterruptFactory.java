/*
 * Picks the interrupt layout for a CAN controller from a hardware version text, or builds every
 * layout at once. Each call returns new instances that share the given controller and key helper.
 */
package com.microchip.mcc.mcu8.modules.can.diversities.interrupt;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.can.CANController;

import java.util.LinkedHashSet;
import java.util.Set;

public class InterruptFactory  
{
    
    public ICANInterrupt getInterrupt(CANController canobj, KeyHelper kh, String hardwareVersion)
    {
        // Lowercasing makes the match case-insensitive, so "Mode 1" and "MODE 1" both pick mode 1.
        // A null version throws a NullPointerException here.
        hardwareVersion = hardwareVersion.toLowerCase();
        if(hardwareVersion.contains("mode 0"))
        {
            return new InterruptMode0(canobj,kh);
        }
        else if(hardwareVersion.contains("mode 1"))
        {
            return new InterruptMode1(canobj,kh);
        }
        else if(hardwareVersion.contains("mode 2"))
        {
            return new InterruptMode2(canobj, kh);
        }
        // A version with no mode 0, 1 or 2 text falls back to mode 0.
        return new InterruptMode0(canobj,kh);
    }
    
    public Set<ICANInterrupt> getAllInterrupts(CANController canobj, KeyHelper kh)
    {
        Set<ICANInterrupt> interruptSet = new LinkedHashSet<>();        
        interruptSet.add(new InterruptMode0(canobj,kh));
        interruptSet.add(new InterruptMode1(canobj,kh));
        interruptSet.add(new InterruptMode2(canobj,kh));
        return interruptSet;
    }
    
}
