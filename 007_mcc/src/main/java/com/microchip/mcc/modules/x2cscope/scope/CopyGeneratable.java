/*
 * Describes one file for the generator to write. getGenerator returns a CopyGenerator that streams
 * the resource named by source. The target is the persistence service's default output directory
 * with destPath appended, and the file name is fileName. isBinaryFile returning true marks the
 * output as raw bytes.
 */
package com.microchip.mcc.modules.x2cscope.scope;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.generation.IGenerator;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;

public class CopyGeneratable implements IGeneratable {

    private final String file;
    private final String destPath;
    private final String fileName;

    
    public CopyGeneratable(String source, String destPath, String fileName, IModule module) {
        this.file = source;
        this.destPath = destPath;
        this.fileName = fileName;   
    }

    @Override
    public IGenerator getGenerator() {
        return new CopyGenerator(file);
    }

   

    @Override
    public String getTargetPath() {
        // The two parts are joined with no separator added between them.
        return ServiceFactory.getPersistenceService().getDefaultOutputDirectory() + destPath;
    }

    @Override
    public String getTargetFilename() {
        return fileName;
    }

    @Override
    public boolean isBinaryFile() {
        return true;
    }
}
