/*
 * Collects a string-keyed model for .ftl templates and, for the DMA channel this module
 * represents, returns a C source and a header to generate from dma.c.ftl and dma.h.ftl. Callers
 * fill the shared map through addItem, addInitializers and addMetaData. getItems reads the DMA
 * Manager module's dmaTable JSON to see whether this module's channel is selected and, if so,
 * merges that channel's row into the same map. addModel copies the whole map into the properties
 * handed over by BaseGenerator, so row values are present there only if getItems ran first.
 */
package com.microchip.mcc.mcu8.dmaManager.generate;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.DebugHelper;
import com.microchip.mcc.mcu8.dmaManager.DMAController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class Generator extends BaseGenerator {

    /**
     * Single model shared by addItem, addInitializers, addMetaData and getItems; HashMap put
     * replaces any earlier value under the same key, so the last writer wins.
     */
    private final Map<String, Object> mProperties;
    private String mTemplateVersion = "";
    private final DebugHelper debugHelper = new DebugHelper();

    public Generator() {
        mProperties = new HashMap<>();
    }

    /**
     * Stores obj under item, replacing any previous value; when logJavaToFTL is on it also logs
     * the pair, printing a null obj as null.
     */
    public void addItem(String item, Object obj)

    {
        mProperties.put(item, obj);
        if (this.debugHelper.logJavaToFTL()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Java->FTL ");
            sb.append("Key: ").append(item);
            sb.append(" Data:").append(obj);
            this.debugHelper.logDebug(sb.toString());
        }
    }

    public void setTemplateVersion(String templateVersion) {
        mTemplateVersion = templateVersion;
    }

    /**
     * Returns an empty list unless this module's full name equals, ignoring case, the text of a
     * channel marked true in the DMA Manager table. On a match it first merges that channel's row
     * into the model, then names the files from the module name: for DMA1 CHANNEL, removing
     * CHANNEL leaves DMA1 plus a space, whitespace removal gives DMA1, and the outputs are dma1.c
     * and dma1.h. A channel listed twice adds both files twice.
     */
    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        for (String dmaChannel : getDMASelectedList()) {
            if (dmaChannel.equalsIgnoreCase(getModule().getName())) {
                mProperties.putAll(getDMAChannelsDataMapForCodeGeneration(dmaChannel));
                String moduleName = getModule().getName().replace("CHANNEL", "");
                moduleName = moduleName.replaceAll("\\s+", "");
                listGeneratables.add(new BaseGenerationFile(this, "templates/dma.c.ftl", "", moduleName.toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/dma.h.ftl", "", moduleName.toLowerCase() + ".h"));
            }
        }
        return listGeneratables;
    }

    /**
     * Returns the module field inherited from BaseGenerator, which every name derivation here
     * uses.
     */
    private IModule getModule() {
        return module;
    }

    /**
     * Stores the array itself under initializers, replacing any earlier array.
     */
    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    /**
     * Loads the properties file from the class path; if it is missing the error is logged and the
     * copy loop finds no keys, and if loading throws only keys read before the failure remain, but
     * module and device keys are added either way.
     */
    public void addMetaData() {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {

            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }
       
        // Every property key is copied as a string, overwriting same-named model entries.
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
          
            mProperties.put(key, prop.getProperty(key));
        }
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();

        // Same derivation as getItems: DMA2 CHANNEL becomes DMA2, stored as DMA2 in upper case and
        // dma2 in lower case.
        String moduleName = getModule().getName().replace("CHANNEL", "");
        moduleName = moduleName.replaceAll("\\s+", "");

        mProperties.put("moduleInstance",  moduleName.toUpperCase());
        mProperties.put("moduleNameLowerCase", moduleName.toLowerCase());
        mProperties.put("moduleNameUpperCase", moduleName.toUpperCase());
        mProperties.put("selectedDevice", device.getName());
        // A device name containing Q43, Q83, Q84, Q40 or Q41 gets the fixed moduleName DMAn; any
        // other device keeps the derived name, for example DMA2.
        if (device.getName().contains("Q43") || device.getName().contains("Q83") || device.getName().contains("Q84") ||device.getName().contains("Q40") || device.getName().contains("Q41") ) {
            mProperties.put("moduleName", "DMAn");
        } else {
            mProperties.put("moduleName", moduleName.toUpperCase());
        }
    }

    /**
     * Base entries go in first so that any key also held in mProperties ends up with the
     * mProperties value.
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        properties.putAll(mProperties);
    }

    /**
     * Finds the first loaded module named exactly DMA Manager, since the pattern has no special
     * regex characters, and reads its dmaTable JSON. The text must be an object whose dataArray
     * holds rows mapping column names to objects with a data map. For the DMA Channels column, a
     * value of true in any letter case adds that row's text. No such module, or an empty string,
     * gives an empty list.
     */
    private List<String> getDMASelectedList() {
        List<String> dmaSelectList = new ArrayList<String>();
        JSONObject json = null;
        KeyHelper helper = null;
        Collection<IModule> collection = ServiceFactory.getProjectService().getProject().getModuleService().getLoadedModules();
        for ( IModule intermoduleComm : collection ) {
            if ( intermoduleComm.getName().matches("DMA Manager") ) {
                ManagerModule loadedModule = (ManagerModule) intermoduleComm;
                helper = new KeyHelper(loadedModule.getController().getTokenManager());
                helper.setModule(loadedModule);
                break ;
            }
        }

        if (helper != null) {
            String jsonData = helper.cKeyValueFromTs("dmaTable");
            JSONParser jSONParser = new JSONParser();
            try {
                if (!jsonData.isEmpty()) {
                    json = (JSONObject) jSONParser.parse(jsonData);
                    
                    JSONArray jsArray = (JSONArray) json.get("dataArray");
                   
                    Iterator<JSONObject> itr = jsArray.iterator();
                    
                    while (itr.hasNext()) {
                        Map<String, Map<String, Map<String, String>>> pair = itr.next();
                        for (String eachKey : pair.keySet()) {
                            Map<String, Map<String, String>> innerMap = pair.get(eachKey);
                            if (eachKey.equalsIgnoreCase("DMA Channels")) {
                                Map<String, String> channelsData = innerMap.get("data");
                                String isDMASelected = channelsData.get("value");
                                if ("true".equalsIgnoreCase(isDMASelected)) {
                                    String dmaSelected = channelsData.get("text");
                                    dmaSelectList.add(dmaSelected);
                                }
                            }
                        }
                    }
                }
            } catch (ParseException ex) {
                // Parsing fails before any row is read, so after logging the method returns an
                // empty list.
                Logger.getLogger(DMAController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return dmaSelectList;
    }
    
    /**
     * Builds one channel's row. For every row whose DMA Channels text equals dmaChannelName
     * ignoring case, each column name with whitespace removed maps to that column's value, so the
     * DMA Channels column itself becomes DMAChannels holding the selection flag. Every row must
     * have a DMA Channels column with a data map, and if several rows match, later ones overwrite
     * earlier keys.
     */
    private Map<String, String> getDMAChannelsDataMapForCodeGeneration(String dmaChannelName) {
        JSONObject json = null;
        KeyHelper helper = null;
        Map<String, String> dataRowMap = new HashMap<>();
        Collection<IModule> collection = ServiceFactory.getProjectService().getProject().getModuleService().getLoadedModules();
        for ( IModule intermoduleComm : collection ) {
            if ( intermoduleComm.getName().matches("DMA Manager") ) {
                ManagerModule loadedModule = (ManagerModule) intermoduleComm;
                helper = new KeyHelper(loadedModule.getController().getTokenManager());
                helper.setModule(loadedModule);
                break ;
            }
        }

        if (helper != null) {
            String jsonData = helper.cKeyValueFromTs("dmaTable");
            JSONParser jSONParser = new JSONParser();
            try {
                if (!jsonData.isEmpty()) {
                    json = (JSONObject) jSONParser.parse(jsonData);
                    
                    JSONArray jsArray = (JSONArray) json.get("dataArray");
                    Iterator<JSONObject> itr = jsArray.iterator();
                   
                    while (itr.hasNext()) {
                        Map<String, Map<String, Map<String, String>>> pair = itr.next();
                        for (String eachKey : pair.keySet()) {
                            Map<String, Map<String, String>> innerMap = pair.get(eachKey);
                            
                            Map<String, String> dataMap = pair.get("DMA Channels").get("data");
                            String dmaChannel = dataMap.get("text");
                           
                            if(dmaChannelName.equalsIgnoreCase(dmaChannel)){
                                Map<String, String> columnName = innerMap.get("data");
                               
                                String selectedValue = columnName.get("value");
                              
                                // Column names lose all whitespace, so templates must refer to the
                                // squeezed form of each name.
                                dataRowMap.put(eachKey.replaceAll("\\s+", ""), selectedValue);
                            }
                        }
                    }
                }
            } catch (ParseException ex) {
                Logger.getLogger(DMAController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
       return dataRowMap;
    }
}
