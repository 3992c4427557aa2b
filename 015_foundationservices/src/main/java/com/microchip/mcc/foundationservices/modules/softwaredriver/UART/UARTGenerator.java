/*
 * Gathers template properties from the controller and lists the files to generate. The driver
 * header and source are always listed, the two example files only when the use-case token is not
 * "None", and the documentation file last. Each getItems call also copies the doxygen
 * configuration files. addModel merges the gathered properties into the template model after the
 * base entries, so a gathered item overrides a base entry with the same key.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UART;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.foundationservices.resources.GenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UARTGenerator extends BaseGenerator {

    private GenHelper genHelper = new GenHelper(this);
    
    private final String doxConfigSrc = "com/microchip/mcc/foundationservices/resources/doxygen";
    private final String doxConfigDest = "docs/doxygen_generator";

    /**
     * Filled by addItem and addItems before generation. A later put with the same key replaces the
     * earlier value.
     */
    private final Map<String, Object> properties = new HashMap<>();

    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }
    
    public void addItem(String item, Object value) {
        properties.put(item, value);
    }
    
    public Collection<IGeneratable> getItems() {
        // copy doxygen config files
        genHelper.copyFiles(doxConfigSrc, doxConfigDest, ".*");

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "UART_app.h.ftl", "/drivers", "uart.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "UART_app.c.ftl", "/drivers", "uart.c"));
        // only generate if there is a usecase (generate example files)
        CustomTokenManager tokenManager = (CustomTokenManager) ( module.getController().getTokenManager());
        // Compares with "None", the default set by UARTController. Any of the four use-case
        // options adds the example header and source.
        if( !tokenManager.getValueForCustomKeyByName("usecaseComboSettings").equals("None") ){
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "UART_example.h.ftl", "/examples", "uart_example.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "UART_example.c.ftl", "/examples", "uart_example.c"));
        }
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "uart.dox", "/docs", "uart.dox"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        properties.putAll(this.properties);
        // Added after the merge, so a gathered item named "ExampleTokenName" is overwritten by
        // this fixed value.
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
