// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.generation;

import com.microchip.mcc.core.moduleController.BasePeripheralController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Generator of a peripheral driver: {templateBaseName}.c.ftl and .h.ftl, rendered with the
 * adaptor's model into {module}.c and .h.
 */
public abstract class BasePeripheralGenerator extends BaseGenerator {

    protected final BasePeripheralController controller;
    protected final TokenStoreModelAdaptor adaptor;
    protected String templateBaseName;

    protected BasePeripheralGenerator(BasePeripheralController controller, TokenStoreModelAdaptor adaptor) {
        this.controller = controller;
        this.adaptor = adaptor;
        setModule(controller.getModule());
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> items = new ArrayList<>();
        String name = module.getName().toLowerCase();
        items.add(new BaseGenerationFile(this, templateBaseName + ".c.ftl", "", name + ".c", adaptor));
        items.add(new BaseGenerationFile(this, templateBaseName + ".h.ftl", "", name + ".h", adaptor));
        return items;
    }
}
