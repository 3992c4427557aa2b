// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.generation;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of a module's generator: getItems names the files, addModel fills the model that their
 * FreeMarker templates (looked up beside the generator's class) render.
 */
public abstract class BaseGenerator {

    protected IModule module;

    public void setModule(IModule module) {
        this.module = module;
    }

    public abstract Collection<IGeneratable> getItems();

    /** The files for a device family and device; the same as getItems unless a generator says otherwise. */
    public Collection<IGeneratable> getItems(String deviceType, String device) {
        return getItems();
    }

    /** Files copied as they are; none unless a generator names some. */
    public Collection<IGeneratable> getStaticItems() {
        return new java.util.ArrayList<>();
    }

    /**
     * The base model: "module" (the module) and "tokens" (each key of the module's controller by
     * name, with its value).
     */
    protected void addModel(Map<String, Object> properties) {
        if (module == null) {
            return;
        }
        properties.put("module", module);
        Map<String, String> tokens = new LinkedHashMap<>();
        if (module.getController() != null && module.getController().getTokenManager() != null) {
            for (ITokenKey key : module.getController().getTokenManager().getKeySet()) {
                tokens.put(key.getName(), ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key));
            }
        }
        properties.put("tokens", tokens);
    }

    /** The model that this generator's templates see. */
    public Map<String, Object> buildModel() {
        Map<String, Object> model = new LinkedHashMap<>();
        addModel(model);
        return model;
    }

    /** A file rendered from a template of this generator into {output}/{folder}/{file name}. */
    public class BaseGenerationFile extends FreeMarkerFile {

        public BaseGenerationFile(String template, String folder, String fileName) {
            super(BaseGenerator.this, template, folder, fileName, null);
        }

        public BaseGenerationFile(BaseGenerator generator, String template, String folder, String fileName) {
            super(generator, template, folder, fileName, null);
        }

        public BaseGenerationFile(BaseGenerator generator, String template, String folder, String fileName,
                TokenStoreModelAdaptor adaptor) {
            super(generator, template, folder, fileName, adaptor);
        }
    }
}
