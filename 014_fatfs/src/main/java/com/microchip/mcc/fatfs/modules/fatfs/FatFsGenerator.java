/*
 * Gathers the data and the file list for generating the FatFs library code. Callers fill the
 * driver list through clearDrivers, addDriver and addExampleDriver and set other values with
 * addItem; addModel then merges all of these into the template properties. getItems copies static
 * text files straight into the output directory and returns the template files to render. That
 * list gains a header and source pair for each example driver label, plus extra files when the
 * controller reports RTC or demo generation enabled.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.generation.TokenStoreModelAdaptor;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FatFsGenerator extends BaseGenerator {

    private FatFsModelController controller;
    private final Map<String, Object> mProperties;
    /**
     * Labels of example drivers; being a set, each label yields one pair of example files.
     */
    private final HashSet<String> exampleDrivers = new HashSet<String>();
    
    /**
     * The same list object is stored under "drivers" in mProperties, so drivers added later reach
     * the templates without another put.
     */
    List<HashMap<String,String>> driverList = new ArrayList<HashMap<String,String>>();
    
    public FatFsGenerator(FatFsModelController controller) {
        this.controller = controller;
        mProperties = new HashMap<>();
        this.mProperties.put("drivers", this.driverList);
    }
    
    /**
     * Sets a template property; putting the key "drivers" would replace the live driver list, and
     * addDriver would then no longer reach the templates.
     */
    public void addItem (String item, Object value) {
        this.mProperties.put(item, value);
    }
    
    /**
     * Empties both the driver rows and the example labels, so a rebuild starts without leftovers
     * from an earlier pass.
     */
    public void clearDrivers(){
        this.driverList.clear();
        this.exampleDrivers.clear();
    }
    
    /**
     * Stores a map snapshot of the driver, so later changes to the PhysicalDriver object are not
     * seen.
     */
    public void addDriver(PhysicalDriver driver){
        this.driverList.add(driver.toHashMap());
    }

    /**
     * Derives the header and function names from label, e.g. label "SD" with drive 0 gives include
     * "sd.h" and functions such as SD_SectorRead and SD_GetSectorCount; a repeated label adds
     * another driver row while the set keeps one entry for file generation.
     */
    public void addExampleDriver(String label, Integer driveNumber) {
        exampleDrivers.add(label);

        PhysicalDriver driver = new PhysicalDriver();
        driver.label = label;
        driver.number = driveNumber.toString();
        driver.include = label.toLowerCase() + ".h";
        driver.SectorWrite = label + "_SectorWrite";
        driver.SectorRead = label + "_SectorRead";
        driver.MediaInitialize = label + "_MediaInitialize";
        driver.IsMediaPresent = label + "_IsMediaPresent";
        driver.IsMediaInitialized = label + "_IsMediaInitialized";
        driver.GetSectorSize = label + "_GetSectorSize";
        driver.GetSectorCount = label + "_GetSectorCount";
        driver.IsWriteProtected = label + "_IsWriteProtected";

        this.addDriver(driver);
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        // These copies are written during the getItems call itself, not through the returned list,
        // and a resource that cannot be found is skipped.
        CopyResource("00readme.txt", "/fatfs");
        CopyResource("00history.txt", "/fatfs");
        CopyResource("LICENSE.txt", "/fatfs");

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "diskio.h.ftl", "/fatfs", "diskio.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "diskio.c.ftl", "/fatfs", "diskio.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "ff.h.ftl", "/fatfs", "ff.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "ff.c.ftl", "/fatfs", "ff.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "ffconf.h.ftl", "/fatfs", "ffconf.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "ffsystem.c.ftl", "/fatfs", "ffsystem.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "ffunicode.c.ftl", "/fatfs", "ffunicode.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "integer.h.ftl", "/fatfs", "integer.h"));

        // Each example label renders the shared example templates into its own files, e.g. "SD"
        // into sd.h and sd.c with instance_name set to "SD".
        this.exampleDrivers.forEach(name -> {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "example_driver.h.ftl", "/fatfs", name.toLowerCase() + ".h", new InstanceModelAdaptor(name)));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "example_driver.c.ftl", "/fatfs", name.toLowerCase() + ".c", new InstanceModelAdaptor(name)));
        });

        // The optional files depend on controller state read at this moment.
        if (this.controller.isRTCEnabled()) 
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "ff_time.c.ftl", "/fatfs", "ff_time.c"));

        if (this.controller.isGenerateDemoSelected()) {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "fatfs_demo.c.ftl", "/fatfs", "fatfs_demo.c"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "fatfs_demo.h.ftl", "/fatfs", "fatfs_demo.h"));
        }
        return listOfFilesToGenerate;
    }

    /**
     * Parent properties go in first, so any entry in mProperties with the same name overwrites
     * them.
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        properties.putAll(this.mProperties);
    }

    /**
     * Copies a resource from this class's package into the default output directory plus path,
     * creating missing directories. Read and write errors are logged at SEVERE and swallowed, so
     * generation carries on.
     */
    private void CopyResource( String resource, String path){

        try (InputStream iStreamPath = this.getClass().getResourceAsStream(resource)) {
            if(iStreamPath == null){
                return;
            }
            File dir = new File(ServiceFactory.getPersistenceService().getDefaultOutputDirectory() + path);
            dir.mkdirs();
            try (FileOutputStream pathOutputStream = new FileOutputStream(dir + "/" + resource)) {
                // Copies in 4096-byte chunks until read reports the end of the stream.
                byte[] buffer = new byte[4096];
                int readBytes;
                while ((readBytes = iStreamPath.read(buffer)) > 0) {
                    pathOutputStream.write(buffer, 0, readBytes);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(BaseGenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Template adaptor that gives each example driver's files their own instance_name, put into
     * the model before the parent adaptor adds its entries.
     */
    public class InstanceModelAdaptor extends TokenStoreModelAdaptor{
        
        private String name = "";
        
        public InstanceModelAdaptor(String name) {
            this.name = name;
        }

        @Override
        public void addModel(Map<String, Object> properties) {
           properties.put("instance_name", this.name);
           super.addModel(properties);
        }
    }        
}
