/*
 * Controller for the green RGB LED channel; it adds nothing, so every behavior comes from
 * GenericLedController.
 */
package com.microchip.mcc.boardsupportlibrary.parts.leds.rgbledgreen;

import com.microchip.mcc.boardsupportlibrary.parts.leds.genericled.GenericLedController;

public class RGBLedGreenController extends GenericLedController {

}
