/*
 * Controls the delay module. When its keys are created, it publishes the delay interface for other
 * modules and registers the use-case combo setting with one selectable option. At generation time
 * it picks a generator by lowercase substring checks on the project's device name, gives that
 * generator the module, and returns its file list. It always asks for delay.h as an include, adds
 * no initializers and reports no validation notices.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSdlHelp;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(
    helpFilePath = "DELAY.hs",
    helpTopicMapId = "fs_DELAY_description"
)
@MCCSdlHelp(
    query = "v2/keyword-lookup?keyword=FOUNDATIONSERVICES.DOC_DRIVER_DELAY"
)
public class DELAYController extends BaseSoftwareController
{
    /**
     * Instance of the publisher used to publicise the interface availability
     */
    private final DELAYPublisher publisher = new DELAYPublisher(this);

    /**
     * Token key for the use-case combo; DELAYGenerator reads its value under the same name to
     * decide whether to emit the example files.
     */
    protected ITokenKey usecaseComboSettings;
    
    @Override
    protected void createCustomKeys()
    {
        /* Call the module publisher */
        publisher.publish();
        // The default is "None"; the option text added next must match the string that
        // DELAYGenerator compares against, or the example files are never generated.
        usecaseComboSettings = tokenKeys.addCustomKey("usecaseComboSettings", "None");
        tokenKeys.addCustomOptionKey("usecaseComboSettings","Delay between two instructions");
    }
    
    @Override
    protected void load()
    {
        super.load();
    }

    @Override
    protected void reloaded()
    {
        super.reloaded();
    }

    public Collection<IGeneratable> getGeneratableItems()
    {
        // A new generator is made on each call from the current device name, so a device change
        // takes effect at the next generation.
        DELAYGenerator generator = createGenerator();
        
        // The generator reaches the token manager through its module, so setModule must come
        // before getItems.
        generator.setModule(this.getModule());

        return generator.getItems();
    }

    public Map<String, Integer> getIncludeFiles()
    {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put("delay.h", 500);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers()
    {
        return new HashMap<>();
    }

    protected List<ANotification> validate(Set<ITokenKey> transaction)
    {
        return new ArrayList<>();
    }

    @Override
    protected void moduleLoaded(IModuleController controller)
    {
        super.moduleLoaded(controller);
    }

    @Override
    protected void moduleUnloaded(IModuleController controller)
    {
        super.moduleUnloaded(controller);
    }

    private DELAYGenerator createGenerator()
    {
        String name = ServiceFactory.getProjectService().getProject().getDeviceName().toLowerCase();

        // Branches are tried in order and the first match wins; for example, "PIC18F47Q10"
        // lowercases to "pic18f47q10", which contains "pic18", so DELAYGeneratorPIC1X is used.
        if ((name.contains("pic10")) || (name.contains("pic12")) || (name.contains("pic16")) || (name.contains("pic18")))
        {
            return new DELAYGeneratorPIC1X();
        }
        else if ((name.contains("dspic")) || (name.contains("pic24")))
        {
            return new DELAYGenerator16BIT();
        }
        else if (name.contains("pic32"))
        {
            return new DELAYGeneratorPIC32();
        }
        else if ((name.contains("avr")) ||
            (name.contains("atmega")) ||
            (name.contains("attiny")))
        {
            return new DELAYGeneratorAVR();
        }
        else
        {
            // A name that matches none of the families gets the placeholder generator instead of
            // an error.
            return new DELAYGeneratorNULL();
        }
    }
}
