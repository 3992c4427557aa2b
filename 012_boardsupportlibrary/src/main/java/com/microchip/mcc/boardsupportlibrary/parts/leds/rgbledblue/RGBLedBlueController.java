/*
 * Controller for the blue RGB LED channel; it adds nothing, so every behavior comes from
 * GenericLedController.
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.rgbledblue;

import com.microchip.mcc.boardsupportlibrary.parts.leds.genericled.GenericLedController;

public class RGBLedBlueController extends GenericLedController {

}
