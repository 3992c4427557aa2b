/*
 * Scans the archive that holds the generator's class for resources under a source path, and turns
 * them into generation entries or plain file copies. Both methods open the code source location as
 * a zip stream and keep entries that are not directories and whose names contain absSourcePath.
 * Each method then derives paths relative to the generator's package folder and to absSourcePath.
 * Any exception is logged and ends the scan, so the list gathered up to that point is what gets
 * returned.
 */
package com.microchip.mcc.foundationservices.resources;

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

	public List<IGeneratable> getGeneratableFileList(String absSourcePath, String destinationPath, String ignoreFileRegex) {
			
		List<IGeneratable> generatables = new ArrayList<IGeneratable>();
			
		// With no code source, nothing is read and an empty list is returned.
		CodeSource codeSource = baseGen.getClass().getProtectionDomain().getCodeSource();
			
		// get the path to this package
		String baseGeneratorpath = baseGen.getClass().getPackage().getName().replaceAll("[.]","/");
			
		if( codeSource != null ) {
				
			ZipInputStream zip = null;
			
			try {
				
				URL jar = codeSource.getLocation();

				zip = new ZipInputStream(jar.openStream());
					
				ZipEntry zipEntry = null;
					
				while ((zipEntry = zip.getNextEntry()) != null) {
						
					// matches must cover the whole entry name, and names that match
					// ignoreFileRegex are left out.
					if (zipEntry.getName().contains(absSourcePath) && !zipEntry.isDirectory() && !zipEntry.getName().matches(ignoreFileRegex)) {
							
						// Cuts the package folder plus a slash: package a.b gives a/b, so entry
						// a/b/tpl/x.c yields tpl/x.c.
						String generateRelativeFilePath = zipEntry.getName().substring(baseGeneratorpath.length() + 1);
						
						// Strips absSourcePath and its slash, so with absSourcePath a/b/tpl, entry
						// a/b/tpl/sub/x.c becomes sub/x.c; this relies on absSourcePath starting
						// the name.
						String sourceRelativePath = zipEntry.getName().substring(absSourcePath.length() + 1);
						
						String folderName = "/".concat(destinationPath).concat("/");
							
						String fileName;

						// With destinationPath out, sub/x.c gives folder /out/sub and file x.c,
						// while x.c alone keeps folder /out/ with its trailing slash.
						if( sourceRelativePath.contains("/") == true ) {
							folderName = folderName.concat(sourceRelativePath.substring(0, sourceRelativePath.lastIndexOf("/")));
							fileName = sourceRelativePath.substring(sourceRelativePath.lastIndexOf("/") + 1);
						} else {
							fileName = sourceRelativePath;
						}
						
						// The entry is created as an inner-class instance of baseGen.
						generatables.add(baseGen.new BaseGenerationFile(generateRelativeFilePath, folderName, fileName));
					}
				}
					
			} catch (Exception ex) {
				// Log it
				BaseLoggingService.Log.LogException(Level.SEVERE, "Exception: ", ex);
			} finally {
				try {
					// Errors on close are ignored, so a failed close never replaces the returned
					// list.
					if (null!=zip) zip.close();
				} catch (IOException e) {}
			}
		}
			
		return generatables;
	}
		
	public void copyFiles(String absSourcePath, String destinationPath, String copyFileRegex) {
		
		CodeSource codeSource = baseGen.getClass().getProtectionDomain().getCodeSource();
		
		// get the path to this package
		String baseGeneratorpath = baseGen.getClass().getPackage().getName().replaceAll("[.]","/");
		
		if( codeSource != null ) {

			ZipInputStream zip = null;
			
			try {
				URL jar = codeSource.getLocation();

				zip = new ZipInputStream(jar.openStream());
				
				ZipEntry zipEntry = null;
				
				while ((zipEntry = zip.getNextEntry()) != null) {
					
					// Here the regex picks the files to copy, whereas the list method uses its
					// regex to exclude files.
					if (zipEntry.getName().contains(absSourcePath) && !zipEntry.isDirectory() && zipEntry.getName().matches(copyFileRegex)) {
												
						String sourceRelativePath = zipEntry.getName().substring(absSourcePath.length() + 1);

						String sourcePath = zipEntry.getName();

						// copy all of the files including templates
						String generateRelativePath = zipEntry.getName().replace(absSourcePath.concat("/"), "");
						
						String folderName = "/".concat(destinationPath);
							
						String fileName;
						
						// Example: with absSourcePath src, destinationPath out and entry
						// src/sub/x.h, the result is file x.h in folder /out/sub; entry src/x.h
						// gives folder /out.
						if( generateRelativePath.contains("/") == true ) {
							// get the filename at the end of the path
							fileName = sourceRelativePath.substring(sourceRelativePath.lastIndexOf("/") + 1);
							// get the rest of the path
							folderName = folderName.concat("/").concat(generateRelativePath.replace("/".concat(fileName), ""));
						} else {
							fileName = sourceRelativePath;
						}
												
						// The folder is placed under the persistence service's default output
						// directory.
						String dirPath = ServiceFactory.getPersistenceService().getDefaultOutputDirectory().concat(folderName);
 
						// ensure path to file exists
						File outputFileDir = new File(dirPath);
						// The result of mkdirs is not checked; if the folder is missing, the
						// FileWriter below throws and the whole scan stops.
						outputFileDir.mkdirs();

				        // The leading slash makes the class read the entry name as an absolute
				        // resource path; all four resources close when the block ends.
				        try (InputStream inputStream = baseGen.getClass().getResourceAsStream("/".concat(sourcePath));
				       
				             BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

				             FileWriter outputStream = new FileWriter(dirPath.concat("/").concat(fileName));

				             BufferedWriter out = new BufferedWriter(outputStream)) {

							String aLine = null;
						
							// Copying line by line writes platform line separators and adds a
							// final newline; bytes are read and written with the default charset,
							// so only text files copy faithfully.
							while ((aLine = in.readLine()) != null) {
								out.write(aLine);
								out.newLine();
							}
						}
					}
				}
				
			} catch (Exception ex) {
				// Log it
				BaseLoggingService.Log.LogException(Level.SEVERE, "Exception: ", ex);
			} finally {
				try {
					// Close errors are swallowed, as in the list method.
					if (null!=zip) zip.close();
				} catch (IOException e) {
				}
			}
			
		}
	}

}
