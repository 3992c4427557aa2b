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
     * The base model: "module" (the module), "tokens" (each key of the module's controller by
     * name, with its value) and each key's value under its own name.
     */
    protected void addModel(Map<String, Object> properties) {
        if (module == null) {
            return;
        }
        properties.put("module", module);
        Map<String, ITokenKey> keys = new LinkedHashMap<>();
        if (module.getController() != null && module.getController().getTokenManager() != null) {
            for (ITokenKey key : module.getController().getTokenManager().getKeySet()) {
                keys.put(key.getName(), key);
            }
        }
        // Each key's value also stands by its name in the model (generators read them there).
        keys.forEach((name, key) -> properties.putIfAbsent(name,
                ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key)));
        // Values are read from the store when a template asks, so a value the generator sets
        // while building its model is seen.
        properties.put("tokens", new java.util.AbstractMap<String, String>() {
            @Override
            public String get(Object name) {
                ITokenKey key = keys.get(name);
                return key == null ? null : ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            }

            @Override
            public boolean containsKey(Object name) {
                return keys.containsKey(name);
            }

            @Override
            public java.util.Set<Entry<String, String>> entrySet() {
                Map<String, String> values = new LinkedHashMap<>();
                keys.keySet().forEach(name -> values.put(name, get(name)));
                return values.entrySet();
            }
        });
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
