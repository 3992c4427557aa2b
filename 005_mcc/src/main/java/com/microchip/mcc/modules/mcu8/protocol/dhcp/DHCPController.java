/*
 * Builds the DHCP module's output and sets the default client name. Each getGeneratableItems call
 * makes a new generator for the current module and returns that generator's file list.
 */
package com.microchip.mcc.modules.mcu8.protocol.dhcp;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.Collection;

public class DHCPController extends BaseSoftwareController {

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        DHCPGenerator dhcpGenerator = new DHCPGenerator();
        dhcpGenerator.setModule(getModule());
        return dhcpGenerator.getItems();

    }
    
    @Override
    protected void createCustomKeys() {
        // Set UI default value for DHCP Name
        if (getTokenManager().getCustomKeyForName("DHCPName") == null) {
            // Runs only when "DHCPName" is missing, so a stored name is kept. The default is the
            // project's device name plus " Ethernet"; for example, a device named "DEV1" gives
            // "DEV1 Ethernet".
            String devName = ServiceFactory.getProjectService().getProject().getDeviceName();
            String dhcpName = devName.concat(" Ethernet");
            getTokenManager().addCustomKey("DHCPName", dhcpName);
        }
    }

    @Override
    protected void reloaded() {
    	
    }
}
