package com.microchip.mcc.mcu8;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ILibrary;
import com.microchip.mcc.core.library.PeripheralLibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.libraryservice.SoftwareAbstractionLibrary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

@SuppressWarnings("PMD.FinalFieldCouldBeStatic")
public class Mcu8PeripheralLibrary extends PeripheralLibrary {

    /**
     * Devices of the MCU8 device list that are not already provided by
     * another, non-peripheral library.
     */
    @Override
    public Collection<String> getDevices() {
        // Only non-peripheral libraries are collected, so devices listed by this or other
        // peripheral libraries are never removed here.
        final Set<String> otherLibrariesDevices = ServiceFactory.getLibraryService().getLibraries().stream().filter((library) -> !(library instanceof PeripheralLibrary)).map(ILibrary::getDevices).flatMap(Collection::stream).collect(Collectors.toSet());
        // The removeAll below changes this collection, so it must be modifiable.
        final Collection<String> standardReleasedDevice = getDeviceNameList(getClass(), "com/microchip/mcc/mcu8/resources/devices");
        //  PeripheralLibrary can remove the devices already present in the other libraries.
        standardReleasedDevice.removeAll(otherLibrariesDevices);
        return standardReleasedDevice;
    }

    @Override
    public Collection<IModule> getModules(DeviceDescription device) {
        final ArrayList<IModule> modules;
        modules = new ArrayList<>();
         // With no device in the project, an empty list is returned.
         if (areMccServicesPresent()){                  //  Filter contribution according device

            // Only names starting with pic10, pic12, pic16 or pic18, in any case, get modules;
            // every other device gets an empty list.
            if(!device.getName().toLowerCase().matches("pic16.*|pic18.*|pic12.*|pic10.*"))
            {
                return modules;
            }
            // Add modules from peripheral file 
        modules.addAll(super.getModules(device));
         
       // Add the software abstraction modules
       SoftwareAbstractionLibrary SWALibrary = new SoftwareAbstractionLibrary();
       modules.addAll(SWALibrary.getModules(device));
        }

        return modules;
    }

  @Override
    public String getDeviceDatasheetURL(String device) {
        String urlID = device.toLowerCase();
        // PIC16LF1567 and PIC16LF1566 keep their LF product id
        if( urlID.equals("pic16lf1567") || urlID.equals("pic16lf1566")) {
            return "http://www.microchip.com/wwwproducts/Devices.aspx?Product=" + urlID + "&ds=1";
        }else{ 
            //Replacing 'lf' with 'f' or 'hv' with 'f' to look up the product page of the F device
            urlID = urlID.replace("lf", "f");
            // replace changes every occurrence, not only a prefix; for example "pic16lf1939"
            // becomes "pic16f1939".
            urlID = urlID.replace("hv", "f");
           
            return "http://www.microchip.com/wwwproducts/Devices.aspx?Product=" + urlID + "&ds=1"; 
        }
    }
    /**
     * Returns if the MCC services are available or not, i.e. whether the
     * current project has a device.
     */
    private boolean areMccServicesPresent() {
        // False when the current project has no device.
        return ServiceFactory.getProjectService().getProject().getDevice().isPresent();
    }
}
