package com.microchip.mcc.mcu8.common.helpers;

import com.microchip.mcc.core.service.BaseLoggingService;

import java.util.logging.Level;

/**
 * Central file to TURN ON/OFF Logging.
 *
 */
public class DebugHelper {

	/**
	 * These flags are constant false, so the four gated log methods never write anything. Enabling
	 * one means changing its value here.
	 */
	private final boolean LOG_JAVATOFTL = false;
	private final boolean LOG_JSTOJAVA = false;
	private final boolean LOG_JAVATOJS = false;
	private final boolean LOG_PUBSUB = false;

	public DebugHelper() {
		// Sets this object's level to INFO so the Info calls below are emitted.
		BaseLoggingService.Log.setLogLevel(Level.INFO, this);
	}

	/**
	 * Log helper function for pubSub messages
	 * @param message
	 */
	public void logPubSubMesg(String message){

		if(this.LOG_PUBSUB){
			BaseLoggingService.Log.Info(this, message);
		}
	}
	/**
	 * Log helper function for JavaToFTL messages
	 * @param message
	 */
	public void logJavaToFTL(String message) {
		if(this.LOG_JAVATOFTL){
			BaseLoggingService.Log.Info(this, message);
		}
	}

	/**
	 * Log helper function for JS to Java messages
	 * @param message
	 */
	public void logJSToJava(String message) {
		if(this.LOG_JSTOJAVA){
			BaseLoggingService.Log.Info(this, message);
		}
	}

	/**
	 * Log helper function for Java to JS messages
	 * @param message
	 */
	public void logJavaToJS(String message) {
		if(this.LOG_JAVATOJS){
			BaseLoggingService.Log.Info(this, message);
		}
	}

	/**
	 * Returns an FTL specific flag used for logging
	 * @return
	 */
	public boolean logJavaToFTL() {

		// Returns the same constant that gates logJavaToFTL.
		return LOG_JAVATOFTL;
	}

	/**
	 * Not gated by any flag; it logs every non-null message.
	 */
	public void logDebug(String message){
		if(null != message){
			BaseLoggingService.Log.Info(this, message);
		}
	}
}
