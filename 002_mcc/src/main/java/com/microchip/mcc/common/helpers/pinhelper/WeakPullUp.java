/*
 * Maps the two weak pull-up states to their lowercase text, "set" and "clear", and back. toString
 * returns that text and fromString reverses it.
 */
package com.microchip.mcc.common.helpers.pinhelper;

import com.microchip.mcc.core.service.BaseLoggingService;

public enum WeakPullUp {
	SET("set"),
	CLEAR("clear");

	private final String name;


	WeakPullUp(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}
	
	public static WeakPullUp fromString(String string) {
		for (WeakPullUp weakpullup : WeakPullUp.values()) {
		if (weakpullup.name.equals(string)) {
			return weakpullup;
			}
		}
		// Reached for any unmatched input, including null or other letter case such as "SET". The
		// caller gets null and must check for it.
		BaseLoggingService.Log.Warning(WeakPullUp.class, "Could not convert \"" + string + "\" to WeakPullUp.");
		return null;
	}
}
