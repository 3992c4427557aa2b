/*
 * Scans the archive that holds the generator's class, located through its protection domain's code
 * source, for entries whose names contain a source path. getGeneratableFileList turns each file
 * that is not ignored into a generation file, mapping its path relative to the generator's package
 * to a destination folder and file name. copyFiles writes each matching file line by line into the
 * project's default output directory. Both methods read the archive one entry at a time with
 * ZipInputStream, log any failure at SEVERE and close the stream in a finally block.
 */
package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GenHelper {
    private BaseGenerator baseGen;
    
    public GenHelper(BaseGenerator baseGen) {
        this.baseGen = baseGen;
    }

    public List<IGeneratable> getGeneratableFileList(String absSourcePath,String destinationPath,String ignoreFileRegex) {
        List<IGeneratable> generatables = new ArrayList<>();
        // A null code source skips the scan, and the list comes back empty.
        CodeSource codeSource = baseGen.getClass().getProtectionDomain().getCodeSource();
        // The package name with dots turned into slashes, e.g. com.example.gen becomes
        // com/example/gen; its length plus one strips that prefix and its slash from entry names.
        String baseGeneratorpath = baseGen.getClass().getPackage().getName().replaceAll("[.]", "/");

        if (codeSource != null) {
            ZipInputStream zip = null;
            try {
                URL jar = codeSource.getLocation();
                zip = new ZipInputStream(jar.openStream());
                for (ZipEntry zipEntry = zip.getNextEntry(); zipEntry != null; zipEntry = zip.getNextEntry()) {
                    // contains matches the source path anywhere in the name, not just at the
                    // start; directories and names that fully match ignoreFileRegex are left out.
                    if (zipEntry.getName().contains(absSourcePath) && !zipEntry.isDirectory() && !zipEntry.getName().matches(ignoreFileRegex)) {
                        // For package com/example/gen and entry com/example/gen/templates/src/a.c,
                        // this gives templates/src/a.c.
                        String generateRelativeFilePath = zipEntry.getName().substring(baseGeneratorpath.length() + 1);
                        // This cut assumes the name begins with absSourcePath; with
                        // com/example/gen/templates it leaves src/a.c.
                        String sourceRelativePath = zipEntry.getName().substring(absSourcePath.length() + 1);
                        // A destinationPath of out gives /out/; a nested file then adds its folder
                        // to give /out/src, and its name a.c is kept separately.
                        String folderName = "/".concat(destinationPath).concat("/");
                        String fileName;

                        if (sourceRelativePath.contains("/")) {
                            folderName += sourceRelativePath.substring(0, sourceRelativePath.lastIndexOf("/"));
                            fileName = sourceRelativePath.substring(sourceRelativePath.lastIndexOf("/") + 1);
                        } else {
                            fileName = sourceRelativePath;
                        }
                        // BaseGenerationFile is an inner class of BaseGenerator, so it is created
                        // through the baseGen instance.
                        generatables.add(baseGen.new BaseGenerationFile(generateRelativeFilePath,
                                                             folderName, fileName));
                    }
                }
            } catch (Exception ex) {
                // Any exception ends the scan, and the entries gathered before it are still
                // returned.
                BaseLoggingService.Log.LogException(Level.SEVERE, "Exception: ", ex);
            }
            finally {
                // Errors while closing the stream are swallowed.
                try {
                    if (null != zip) {
                        zip.close();
                    }
                } catch (IOException ignore) {
                }
            }
        }
        return generatables;
    }

    // Copy Files 
    public void copyFiles(String absSourcePath,String destinationPath,String copyFileRegex) {
        CodeSource codeSource = baseGen.getClass().getProtectionDomain().getCodeSource();
        String baseGeneratorpath = baseGen.getClass().getPackage().getName().replaceAll("[.]", "/");

        if (codeSource != null) {
            ZipInputStream zip = null;
            try {
                URL jar = codeSource.getLocation(); //entry to the zip file                    
                //Create instance for ZIP file
                zip = new ZipInputStream(jar.openStream());

                //Extract zip entries
                for (ZipEntry zipEntry = zip.getNextEntry(); zipEntry != null; zipEntry = zip.getNextEntry()) {
                    // Here the regex selects which files to copy, where the list method uses it to
                    // exclude files.
                    if (zipEntry.getName().contains(absSourcePath) && !zipEntry.isDirectory() && zipEntry.getName().matches(copyFileRegex)) {
                        //To match file path
                        String sourceRelativePath = zipEntry.getName().substring(baseGeneratorpath.length() + 1);
                        // Removes absSourcePath and its slash, e.g. templates/src/a.c under
                        // templates leaves src/a.c.
                        String generateRelativePath = zipEntry.getName().replace(absSourcePath.concat("/"), "");
                        String folderName = "/".concat(destinationPath);
                        // sourceRelativePath is relative to the generator's package, which is the
                        // form getResourceAsStream resolves against the generator class.
                        String fileName = sourceRelativePath.substring(sourceRelativePath.lastIndexOf("/") + 1);

                        // For src/a.c the folder becomes /out/src; a file sitting directly under
                        // the source path goes to /out.
                        if (generateRelativePath.contains("/")) {
                            //Values for file object and destination path
                            folderName = folderName.concat("/").concat(generateRelativePath.replace("/".concat(fileName), ""));
                        }

                        //Creating directory from designated destination folder.
                        String dirPath = ServiceFactory.getPersistenceService().getDefaultOutputDirectory().concat(folderName);
                        File outputFileDir = new File(dirPath);
                        // Creates the folder and any missing parents under the default output
                        // directory before the file is opened for writing.
                        outputFileDir.mkdirs();
                        //read file and write to destination folder
                        try (InputStream inputStream = baseGen.getClass().getResourceAsStream(sourceRelativePath);
                             BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                             FileWriter outputStream = new FileWriter(dirPath.concat("/").concat(fileName));
                             BufferedWriter out = new BufferedWriter(outputStream)) {
                            // Text is copied line by line, so each line ends with the platform
                            // line separator, and reading and writing use the default charset.
                            String aLine = null;
                            while ((aLine = in.readLine()) != null) {
                                out.write(aLine);
                                out.newLine();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // One failing file stops the loop; files already copied stay on disk.
                BaseLoggingService.Log.LogException(Level.SEVERE, "Exception: ", ex);
            }
            finally {
                try {
                    if (null != zip) {
                        zip.close();
                    }
                } catch (IOException ignore) {
                }
            }
        }

    }
}
