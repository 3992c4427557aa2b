// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.generation;

import com.microchip.mcc.core.service.ServiceFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

/**
 * A file rendered by FreeMarker from a template found beside the generator's class (or from the
 * class-path root), with the model of the generator plus the entries of the adaptor when one is given.
 */
public class FreeMarkerFile implements IGeneratable, IGenerator {

    private final Object generator;
    private final String template;
    private final String folder;
    private final String fileName;
    private final TokenStoreModelAdaptor adaptor;

    public FreeMarkerFile(Object generator, String template, String folder, String fileName,
            TokenStoreModelAdaptor adaptor) {
        this.generator = generator;
        this.template = template;
        this.folder = folder == null ? "" : folder;
        this.fileName = fileName;
        this.adaptor = adaptor;
    }

    public String getTemplateName() {
        return template;
    }

    @Override
    public IGenerator getGenerator() {
        return this;
    }

    @Override
    public String getTargetPath() {
        String f = folder.isEmpty() || folder.startsWith("/") ? folder : "/" + folder;
        return ServiceFactory.getPersistenceService().getDefaultOutputDirectory() + f;
    }

    @Override
    public String getTargetFilename() {
        return fileName;
    }

    @Override
    public boolean isBinaryFile() {
        return false;
    }

    /** The model the template sees. */
    public Map<String, Object> model() {
        Map<String, Object> model = new LinkedHashMap<>();
        if (generator instanceof BaseGenerator) {
            ((BaseGenerator) generator).addModel(model);
        }
        if (adaptor != null) {
            adaptor.addModel(model);
        }
        return model;
    }

    @Override
    public void render(OutputStream oStream) throws MCCGenerationException {
        Configuration cfg = new Configuration(Configuration.VERSION_2_3_34);
        Class<?> base = generator.getClass();
        cfg.setTemplateLoader(new MultiTemplateLoader(new TemplateLoader[] {
            new ClassTemplateLoader(base, ""),
            new ClassTemplateLoader(base.getClassLoader(), "")
        }));
        cfg.setDefaultEncoding("UTF-8");
        cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        cfg.setLogTemplateExceptions(false);
        try {
            Template t = cfg.getTemplate(template);
            Writer out = new OutputStreamWriter(oStream, StandardCharsets.UTF_8);
            t.process(model(), out);
            out.flush();
        } catch (IOException | TemplateException e) {
            throw new MCCGenerationException("cannot render " + template + " for " + fileName + ": " + e.getMessage(), e);
        }
    }
}
