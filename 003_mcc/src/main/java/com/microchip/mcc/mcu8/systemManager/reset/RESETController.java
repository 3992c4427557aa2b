/*
 * Controls the reset submodule. It defaults the MCLRE setting from the device's options and
 * registers input-pin constraints for whichever of the MCLRE, VCAPEN and VBATEN settings exist.
 * addPinConstraints uses the pin service cached by createCustomKeys, so that caching must already
 * have happened when load or reload runs. The controller produces no generated code.
 */
package com.microchip.mcc.mcu8.systemManager.reset;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RESETController extends BasePeripheralController {

    protected ASystemManagerController systemManager;
	protected IPinService pinManager;
	
    @Override
    protected void createCustomKeys() {
    	systemManager = (ASystemManagerController)ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
		pinManager= (IPinService) ServiceFactory.getPinManagerService().get();

		// default MCLRE to the device's external-reset option when it has one
		ITokenKey mclreKey = tokenKeys.getSettingKeyForAlias("MCLRE");
		if(mclreKey != null) {
			// Option names come from the MCLRE setting of the device description's System Module
			// manager, the same alias the token key was found under.
			List<Option> mclrOptions = ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getSettingByAlias("MCLRE").getOptions();
			List<String> mclrOptionNames = new ArrayList<> ();
			for (Option option: mclrOptions) {
				mclrOptionNames.add(option.getName());
			}
			// ON is preferred over EXTMCLR. For example, options OFF and EXTMCLR give a default of
			// EXTMCLR, and if neither name is listed the existing default is kept.
			if (mclrOptionNames.contains("ON")) {
				tokenKeys.overrideDefault(mclreKey, "ON");
			} else if (mclrOptionNames.contains("EXTMCLR")) {
				tokenKeys.overrideDefault(mclreKey, "EXTMCLR");
			}
		}	
    }
    
    /**
     * Each alias is looked up on its own, and a constraint is added only for aliases the device
     * defines; a device with only MCLRE gets one constraint.
     */
    private void addPinConstraints() {
    	if(tokenKeys.getSettingKeyForAlias("MCLRE") != null) {
    		pinManager.addInputPinConstraint(this, tokenKeys.getSettingKeyForAlias("MCLRE"));
    	}
    	if(tokenKeys.getSettingKeyForAlias("VCAPEN") != null) {
    		pinManager.addInputPinConstraint(this, tokenKeys.getSettingKeyForAlias("VCAPEN"));
    	}
    	if(tokenKeys.getSettingKeyForAlias("VBATEN") != null) {
    		pinManager.addInputPinConstraint(this, tokenKeys.getSettingKeyForAlias("VBATEN"));
    	}
    }
    
    @Override
    protected void reload() {
    	// Both load and reload add the constraints before the base behaviour runs, so every load
    	// or reload calls addPinConstraints again.
    	addPinConstraints();
    	super.reload();
    }
    
    @Override
    protected void load() {
    	addPinConstraints();
    	super.load();
    }
    
	@Override
	public Collection<IGeneratable> getGeneratableItems() {
		return Collections.emptyList();
	}

}
