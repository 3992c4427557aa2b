/*
 * Controller for PIM modules that reports no pin functions and no connector options, so a PIM
 * claims no pins.
 */
package com.microchip.mcc.boardsupportlibrary.boards.pims.base;

import com.microchip.mcc.boardsupport.framework.base.board.BoardController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.Collections;
import java.util.Set;

public class BasePimController extends BoardController {

	@Override
	public Set<Function> getPinFunctions() {
		return Collections.emptySet();
	}

	@Override
	public Set<IConnectorBean> getPinFunctionOptions(Function fun) {
		// Returns the empty set for any function, null included, without inspecting it.
		return Collections.emptySet();
	}
	
	
}
