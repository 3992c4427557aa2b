// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.moduleController.IModuleController;

/** The key of a whole register; its value is the register's value in hex, kept in step with its settings. */
public class RegisterKey extends ATokenKey<String> {

    private final Register register;

    public RegisterKey(Register register, IModuleController controller) {
        super(register.getName(), controller);
        this.register = register;
    }

    public Register getRegister() {
        return register;
    }
}
