/*
 * Contract for tracking pin functions bound to token keys and publishing them. Callers register
 * with addPinData, drop with removePinData and forward key changes through onKeySet.
 */
package com.microchip.mcc.common.helpers.pinsupport;

import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.tokenManager.ITokenKey;

public interface IPinSupport {

	public void addPinData(ITokenKey key, FunctionType type, FunctionDirection direction,
			String name);

	public void removePinData(ITokenKey key);

	public void publishPinData();

	public void onKeySet(ITokenKey key);
}
