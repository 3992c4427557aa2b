/*
 * Produces the DHCP client header and source files from FTL templates into /TCPIPLibrary. It also
 * feeds the templates the configured client name. addModel reads the "DHCPName" custom token from
 * the module controller's token manager. It stores that value as "NewDHCPName" only when the
 * module service reports DHCP as loaded.
 */
package com.microchip.mcc.modules.mcu8.protocol.dhcp;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DHCPGenerator extends BaseGenerator {
	/**
	 * Set again on each addModel call made while DHCP is loaded.
	 */
	CustomTokenManager tokenKeys;

	public DHCPGenerator() {
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "dhcp_client.h.ftl", "/TCPIPLibrary", "dhcp_client.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "dhcp_client.c.ftl", "/TCPIPLibrary", "dhcp_client.c"));

        return listOfFilesToGenerate;
    }
    @Override
    protected void addModel(Map<String, Object> properties) {
    	boolean dhcpCheck = ServiceFactory.getModuleService().isModuleLoaded("DHCP");
    	// If DHCP is not loaded, properties gets no "NewDHCPName" entry at all.
    	if(dhcpCheck) {
        // The cast expects the controller's token manager to be a CustomTokenManager.
        tokenKeys = (CustomTokenManager) module.getController().getTokenManager();
        String tokenValue = null;

         try {
             tokenValue = tokenKeys.getValueForCustomKeyByName("DHCPName");

         } catch (Exception e) {
             // if error, value stays null
          }
         
         // If the lookup throws, tokenValue stays null and "NewDHCPName" is still put, with a null
         // value.
         properties.put("NewDHCPName", tokenValue);

    }
    }
}
