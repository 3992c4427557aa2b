/*
 * Supplies the device list and the modules offered for a chosen device. getModules collects the
 * base library's modules and then a fixed set of software drivers, passing each through a helper
 * that keeps only modules whose supports check accepts the device. The returned list keeps
 * insertion order: base modules first, then drivers in the order they are added below.
 */
package com.microchip.mcc.foundationservices.library;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.PeripheralLibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.foundationservices.modules.softwaredriver.HD44780.HD44780;
import com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSimple.I2CSIMPLE;
import com.microchip.mcc.foundationservices.modules.softwaredriver.MCU16I2CMaster.MCU16I2CMASTER;
import com.microchip.mcc.foundationservices.modules.softwaredriver.PWMSelector.PWMSelector;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster.SPIMASTER;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave.SPISLAVE;
import com.microchip.mcc.foundationservices.modules.softwaredriver.TMRSelector.TMRSelector;
import com.microchip.mcc.foundationservices.modules.softwaredriver.UART.UART;
import com.microchip.mcc.foundationservices.modules.softwaredriver.UARTSelector.UARTSelector;
import com.microchip.mcc.foundationservices.modules.softwaredriver.delay.DELAY;
import com.microchip.mcc.foundationservices.modules.softwaredriver.genericEEPROM.GENERICEEPROM;
import com.microchip.mcc.foundationservices.modules.softwaredriver.genericI2C.GENERICI2C;
import com.microchip.mcc.foundationservices.modules.softwaredriver.genericLCD.GENERICLCD;
import com.microchip.mcc.foundationservices.modules.softwaredriver.generictimer.GENERICTIMER;
import com.microchip.mcc.foundationservices.modules.softwaredriver.i2cEEPROM.I2CEEPROM;
import com.microchip.mcc.foundationservices.modules.softwaredriver.rtcounter.RTCOUNTER;
import com.microchip.mcc.foundationservices.modules.softwaredriver.spiEEPROM.SPIEEPROM;
import com.microchip.mcc.foundationservices.modules.softwaredriver.swUART.SWUART;
import com.microchip.mcc.foundationservices.modules.softwaredriver.timeoutdriver.TIMEOUTDRIVER;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FoundationServicesLibrary extends PeripheralLibrary
{
    public Collection<String> getDevices()
    {
        // Device names come from the getDeviceNameList helper applied to this class and this
        // resource path.
        return getDeviceNameList(getClass(), "com/microchip/mcc/mcu8/resources/devices");
    }

    @Override
    public Collection<IModule> getModules(DeviceDescription device)
    {
        ModuleSupportHelper modules = new ModuleSupportHelper(device);

        // Base modules go through the same device filter as the drivers below.
        modules.addAll(super.getModules(device));

        // Each driver is a new instance per call, so every call returns fresh module objects.
        modules.add(new TIMEOUTDRIVER());
        modules.add(new SPIMASTER());
        modules.add(new SPISLAVE());
        modules.add(new I2CSIMPLE());
        modules.add(new UART());
        modules.add(new SWUART());
        modules.add(new UARTSelector());
        modules.add(new MCU16I2CMASTER());
        modules.add(new RTCOUNTER());
        modules.add(new PWMSelector());
        modules.add(new TMRSelector());
        modules.add(new DELAY());
        modules.add(new I2CEEPROM());
        modules.add(new SPIEEPROM());
        modules.add(new GENERICEEPROM());
        modules.add(new GENERICI2C());
        modules.add(new GENERICTIMER());
        modules.add(new HD44780());
        modules.add(new GENERICLCD());

        return modules.get();
    }

    /**
     * Filter bound to one device: callers add modules, and only those supporting the device are
     * stored.
     */
    private class ModuleSupportHelper
    {
        private final List<IModule> modules = new ArrayList<>();
        private final DeviceDescription device;

        private ModuleSupportHelper(DeviceDescription device)
        {
            this.device = device;
        }

        /**
         * Returns whether the module was kept; false means the device is unsupported and the
         * module was dropped.
         */
        public boolean add(IModule module)
        {
            if (module.supports(device))
            {
                modules.add(module);
                return true;
            }
            return false;
        }

        /**
         * Tries every module even after a rejection; the result is true only if all were kept, and
         * an empty collection gives true. getModules ignores this result.
         */
        public boolean addAll(Collection<IModule> modules)
        {
            boolean ret = true;
            for (IModule module : modules)
            {
                if (!add(module))
                {
                    ret = false;
                }
            }

            return ret;
        }

        /**
         * Returns the helper's own list rather than a copy, so later adds would show in it.
         */
        public List<IModule> get()
        {
            return modules;
        }
    }
}
