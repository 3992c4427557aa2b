/*
 * Controller for the red RGB LED channel; it adds nothing, so every behavior comes from
 * GenericLedController.
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.rgbledred;

import com.microchip.mcc.boardsupportlibrary.parts.leds.genericled.GenericLedController;

public class RGBLedRedController extends GenericLedController {

}
