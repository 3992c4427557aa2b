package com.microchip.mcc.modules.RN487xDriverLibrary.helper;

import com.microchip.mcc.common.helpers.KeyHelper;

/** The <code>RN487xDriverLibraryCalculations</code> class contains calculated data that is
 *  used by the FreeMarker template engine to produce code:<br>
 *  <p><br>
 *  The Task:
 *  <ul>
 *  <li> Calculates data for the FreeMarker to generate code.
 *  </ul>
 */
public class RN487xDriverLibraryCalculations {

    /**
     * Stays null until setKeyHelper is called.
     */
    private KeyHelper kh;

    /**
     * Sets the key helper used for calculations.
     * @param kh - the key helper object
     */
    public void setKeyHelper(KeyHelper kh) {
        // A later call replaces the helper; null is accepted.
        this.kh = kh;
    }
}
