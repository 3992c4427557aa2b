/*
 * Board controller contract: a component controller that also offers the advanced net actions. It
 * returns its board module and its children, either by name or as a name-keyed map, and can update
 * its viewers.
 */
package com.microchip.mcc.boardsupport.framework.interfaces.board;

import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentController;
import com.microchip.mcc.boardsupport.framework.interfaces.protocols.IAdvancedComponentActions;

import java.util.Map;

public interface IBoardController extends IComponentController, IAdvancedComponentActions
{
	public IBoardModule getModule();
	
	public Map<String, IBoardChild> getChildren();
	
	public IBoardChild getChildWithName(String name);
	
	/**
	 * Update all viewers associated with this unit.
	 */
	public void updateViewers();
}
