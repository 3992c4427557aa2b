// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.annotation;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;

/** Lets an object other than the controller hear of the controller's keys through its annotated methods. */
public final class MCCSoftwareFunctionProcessor {

    private MCCSoftwareFunctionProcessor() {
    }

    /** The target's {@code @MCCOnSetFunction} and {@code @MCCOnChangeFunction} methods run for the keys of the manager's controller. */
    public static void processMCCFunctionAnnotations(Object target, CustomTokenManager tokenManager) {
        if (tokenManager.getOwner() instanceof AModuleController) {
            ((AModuleController) tokenManager.getOwner()).addHandlerTarget(target);
        }
    }
}
