// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.generation;

/** One file that a module generates: where it goes and what writes it. */
public interface IGeneratable {

    IGenerator getGenerator();

    /** Folder of the file, under the output folder. */
    String getTargetPath();

    String getTargetFilename();

    boolean isBinaryFile();
}
