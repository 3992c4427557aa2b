/*
 * Board module: a component module that returns its board controller, its board viewer and a
 * viewer container class.
 */
package com.microchip.mcc.boardsupport.framework.interfaces.board;

import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentModule;

public interface IBoardModule extends IComponentModule
{
	public Class<?> getViewerContainer();
	
	public IBoardController getController();
	
	public IBoardViewer getBoardViewer();
}
