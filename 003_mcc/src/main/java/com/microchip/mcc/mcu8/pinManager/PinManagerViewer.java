/*
 * Reuses the shared pin-manager pane viewer with no changes of its own.
 */
package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.pinManager.paneView.PinManagerPaneViewer;

public class PinManagerViewer extends PinManagerPaneViewer {
}
