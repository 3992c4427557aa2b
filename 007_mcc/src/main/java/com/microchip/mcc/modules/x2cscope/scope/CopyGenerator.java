/*
 * Copies a bundled classpath resource byte for byte into a stream that the generation framework
 * supplies. render first looks the name up relative to this class's package, then from the
 * classpath root. If neither lookup finds it, render logs an error and throws
 * MCCGenerationException. Otherwise it pumps the data through copy and closes only the input side.
 */
package com.microchip.mcc.modules.x2cscope.scope;

import com.microchip.mcc.core.generation.IGenerator;
import com.microchip.mcc.core.generation.MCCGenerationException;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyGenerator implements IGenerator {

    private final String fileName;
    private static final int BUFFER_SIZE = 8192;

    public CopyGenerator(String fileName) {
        this.fileName = fileName;
    }

   
    @Override
    public void render(OutputStream oStream) throws MCCGenerationException {
        InputStream in = this.getClass().getResourceAsStream(fileName);

        // fall back to an absolute resource path
        if (in == null) {
            in = this.getClass().getResourceAsStream("/" + fileName);
        }
        // resource is missing
        if (in == null) {
            BaseLoggingService.Log.Error(this, "Resource was not found: " + fileName);
            throw new MCCGenerationException("Generation error" + fileName,
                    new IOException("Resource was not found: " + fileName));
        }

        // try-with-resources closes the resource stream. oStream belongs to the caller and is left
        // open.
        try (InputStream source = in) {
            copy(source, oStream);
        } catch (IOException ex) {
            BaseLoggingService.Log.Info(this, fileName + ex);
            BaseLoggingService.Log.LogException(this, "Generation Error" + fileName, ex);
            throw new MCCGenerationException("Generation error" + fileName, ex);
        }
    }
    

    private static long copy(InputStream source, OutputStream sink) throws IOException {
        long nread = 0L;
        byte[] buf = new byte[BUFFER_SIZE];
        int n;
        // The loop stops when read returns -1 at end of stream. Each chunk of up to 8192 bytes is
        // written as soon as it is read. render ignores the returned total.
        while ((n = source.read(buf)) > 0) {
            sink.write(buf, 0, n);
            nread += n;
        }
        return nread;
    }

}
