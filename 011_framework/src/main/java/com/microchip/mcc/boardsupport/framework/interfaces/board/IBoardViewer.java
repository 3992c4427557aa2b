/*
 * Module viewer for a board, tied to its module and controller and refreshed on demand.
 */
package com.microchip.mcc.boardsupport.framework.interfaces.board;

import com.microchip.mcc.core.moduleViewer.IModuleViewer;

public interface IBoardViewer extends IModuleViewer
{
	public IBoardModule getModule();
	
	public IBoardController getController();
	
	public void refresh();
}
