package com.microchip.mcc.boardsupport.framework.interfaces.board;

import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentNet;

import java.io.Serializable;
import java.util.List;

/**
 * Access to the connection data of a board.
 */
public interface IBoardConnections extends Serializable {
	
	/**
	 * List of netlist entries.
	 */
	public List<IComponentNet> getNetlist();
	
}
