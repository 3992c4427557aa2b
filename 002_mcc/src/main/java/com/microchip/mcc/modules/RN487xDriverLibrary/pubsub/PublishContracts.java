package com.microchip.mcc.modules.RN487xDriverLibrary.pubsub;

import com.microchip.mcc.common.helpers.KeyHelper;
import com.microchip.mcc.common.helpers.PublishHelper;
import com.microchip.mcc.core.moduleController.IModuleController;

/** The <code>PublishContracts</code> class contains the publishing contracts used by libraries:
 *  The Task:
 *  <ul>
 *  <li> Advertises data that is contractual between library modules or specific projects.
 *  </ul>
 */

public class PublishContracts {

    /**
     * Both fields are built once in the constructor and never replaced.
     */
    private final Contracts contract;
    private final PublishHelper pubHelper;

    /**
     * Constructor of the <code>PublishContracts</code> class.
     * @param controller - the module controller
     */
    public PublishContracts(IModuleController controller) {
        contract = new Contracts();
        // The helper is bound to the controller given here; publishing for another controller
        // needs a new PublishContracts.
        pubHelper = new PublishHelper(controller);
    }

    /** Refreshes the publishers.
     * @param helper - the key helper
     */
    public void refreshPublisher (KeyHelper helper) {
        // Nothing to refresh: this module has no publishers.
    }

}
