// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.generation;

import java.io.OutputStream;

/** Writes one generated file's content. */
public interface IGenerator {

    void render(OutputStream oStream) throws MCCGenerationException;
}
