/*
 * Opens a URL in the system browser. It tries xdg-open on Ubuntu first, then the Java Desktop API,
 * then the macOS open command; exceptions are logged rather than thrown.
 */
package com.microchip.mcc.mcu8.modules.opamp.helper;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.util.OSUtil;

import java.awt.Desktop;
import java.net.URI;

public class OPAMPLinkHelper {

	

	public void openUrl(String url) {
		try {
			
			if(OSUtil.isUbuntu()) {			
				Runtime.getRuntime().exec("xdg-open " + url);

			}
			else if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(new URI(url));
				

			}
			else if (OSUtil.isMac()) {
				// Reached only on a non-Ubuntu system where Desktop is unsupported.
				Runtime.getRuntime().exec("open " + url);

			} 						
			else {
				BaseLoggingService.Log.Warning(this, "Fail to openURL due to unknown Operating System.");				
			}
			
		} catch (Exception ex) {
			BaseLoggingService.Log.LogException(this, "Exception while openning web link.", ex);
		}
	}
}
