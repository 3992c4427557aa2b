/*
 * Presents the SPI master driver as a generic SPI interface on its own topic. It holds a module
 * subscriber for the SPI functions topic, and an observer copies that subscriber's selected
 * publisher into an internal SPIMASTERSubscriber. The published map starts with spi_master
 * function names. Each read of the topic merges the internal subscriber's function map into it and
 * then overwrites the header and init entries, so those always point at this driver.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.util.HashMap;
import java.util.Map;

public class SPIMASTERVirtualAdapter extends BasePublisher
{
    /**
     * Fetched when the object is created and used by unPublishAll to unpublish this adapter
     * through the project service.
     */
    private final ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final ModuleSubscriber spiModuleSubscriber;
    /**
     * Private subscriber whose publisher follows the selection made in spiModuleSubscriber through
     * PublisherObserver.
     */
    private final SPIMASTERSubscriber msspSubscriber;
    private final Map<String, String> functionMap = new HashMap<String, String>();

    public static final String GENERIC_SPI_FUNCTIONS_TOPIC = "SPIMASTER/interface";
    /**
     * Base file name used to build the spiHeader entry.
     */
    private final String spiName = "spi_master";

    public SPIMASTERVirtualAdapter(SPIMASTERController controller)
    {
        super(controller);
        spiModuleSubscriber = new ModuleSubscriber(controller, SPIMASTERSubscriber.SPI_FUNCTIONS_TOPIC);
        msspSubscriber = new SPIMASTERSubscriber(controller);
        // Filled at construction, so getFunctionMap returns these defaults even before any
        // subscriber reads the topic.
        initializeFunctionMap();
    }

    public SPIMASTERSubscriber getMsspSubscriber()
    {
        return msspSubscriber;
    }

    public ModuleSubscriber getSpiModuleSubscriber()
    {
        return spiModuleSubscriber;
    }

    public void publishTopics()
    {
        // Keys are created and the observer registered before the topic is published.
        spiModuleSubscriber.createCustomKeys("spiSubscriber");

        spiModuleSubscriber.registerPublisherObserver(new PublisherObserver(spiModuleSubscriber));

        publish(new ABasePublisherData<Map<String, String>>(GENERIC_SPI_FUNCTIONS_TOPIC)
        {
            @Override
            public Map<String, String> getData(String topic)
            {
                // The map is rebuilt on every read, and entries only accumulate because nothing is
                // removed from it.
                populateFunctionMap(msspSubscriber.getFunctionMap());
                return functionMap;
            }
        });
    }

    public void unPublishAll()
    {
        // Withdraws the published data, then also unpublishes this adapter through the project
        // subscription service.
        unpublish();
        subscription.unpublish(this);
    }

    public Map<String, String> getFunctionMap()
    {
        return functionMap;
    }

    /**
     * All init names share spi_master_open; the exchange, read and write names map to spi_master_
     * functions.
     */
    private void initializeFunctionMap()
    {
            functionMap.put("spiClose", "spi_master_close");
            functionMap.put("spiOpen"  , "spi_master_open");
            functionMap.put("initHardware"  , "spi_master_open");

            functionMap.put("initSpiMasterHardware" , "spi_master_open");
            functionMap.put("initSpiSlaveHardware"  , "spi_master_open");

    // functions used by generated code (as opposed to the generated interface)
            functionMap.put("exchangeByte",  "spi_master_exchangeByte");
            functionMap.put("exchangeBlock", "spi_master_exchangeBlock");
            functionMap.put("writeBlock",  "spi_master_writeBlock");
            functionMap.put("readBlock", "spi_master_readBlock");
            functionMap.put("writeByte",  "spi_master_writeByte");
            functionMap.put("readByte","spi_master_readByte");
            functionMap.put("spiTypesHeader"  , "spi_master_types.h");
    }

    private void populateFunctionMap(Map<String, String> map)
    {
        // start from the subscriber's map, then force the spi_master header and init functions
        functionMap.putAll(map);
        functionMap.put("spiHeaderDirectory", "drivers");
        // Uses the directory set just above. With spiName "spi_master", this gives
        // "drivers/spi_master.h" and replaces any spiHeader from the merged map.
        functionMap.put("spiHeader", functionMap.get("spiHeaderDirectory") + '/' + spiName + ".h");
        // Takes the incoming map's header rather than the rewritten one, and stores null if that
        // map has no "spiHeader".
        functionMap.put("spiSlaveHeader", map.get("spiHeader"));
        // Init names are set again after putAll because the merged map may have replaced them.
        functionMap.put("initHardware"  , "spi_master_open");
        functionMap.put("initSpiMasterHardware" , "spi_master_open");
        functionMap.put("initSpiSlaveHardware"  , "spi_master_open");
   }

    private class PublisherObserver extends Observer<IModule>
    {
        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber)
        {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data)
        {
            super.onChanged(object, data);

            // The selection is forwarded only when the observed subscriber equals this adapter's
            // spiModuleSubscriber.
            if (moduleSubscriber.equals(spiModuleSubscriber))
            {
                msspSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
            }
        }
    }
}
