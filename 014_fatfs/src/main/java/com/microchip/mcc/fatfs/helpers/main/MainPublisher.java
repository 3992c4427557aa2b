/*
 * Collects entries for the main file in three maps, each entry paired with a priority: include
 * paths, initializer calls and loop calls. Clients add or remove entries first. publishDemo then
 * wraps each map in a new publisher data object and publishes all three under their own topics.
 */
package com.microchip.mcc.fatfs.helpers.main;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes updates to main APIs
 * 
 *
 */
public class MainPublisher extends BasePublisher
{

    /**
     * Keyed by file path or call text, so adding the same key twice keeps one entry with the later
     * priority.
     */
    private final Map<String, Integer> include_list = new HashMap<>();
    private final Map<String, Integer> initialize_list = new HashMap<>();
    private final Map<String, Integer> loop_list = new HashMap<>();

    ABasePublisherData<Map<String, Integer>> include;
    ABasePublisherData<Map<String, Integer>> initialize;
    ABasePublisherData<Map<String, Integer>> loop;

    public MainPublisher(BaseSoftwareController controller)
    {
        super(controller);
    }

    /**
     * Clears all three maps, so a later publishDemo publishes them empty.
     */
    public void removeAll()
    {
        removeAllInclude();
        removeAllInitialize();
        removeAllLoop();
    }
    
    public void addInclude(String file_path, Integer priority)
    {
        include_list.put(file_path, priority);
    }

    public void removeInclude(String file_path)
    {
        include_list.remove(file_path);
    }

    public void removeAllInclude()
    {
        include_list.clear();
    }

    public void addInitialize(String call, Integer priority)
    {
        initialize_list.put(call, priority);
    }

    public void removeInitialize(String call)
    {
        initialize_list.remove(call);
    }

    public void removeAllInitialize()
    {
        initialize_list.clear();
    }

    public void addLoop(String call, Integer priority)
    {
        loop_list.put(call, priority);
    }

    public void removeLoop(String call)
    {
        loop_list.remove(call);
    }

    public void removeAllLoop()
    {
        loop_list.clear();
    }

    public void publishDemo()
    {
        // Each getData ignores its topic and returns the live map rather than a copy, so entries
        // changed after publishing show up in any later read of the data.
        include = new ABasePublisherData<Map<String, Integer>>("MAIN_INCLUDE")
        {

            @Override
            public Map<String, Integer> getData(String topic)
            {
                return include_list;
            }
        };

        initialize = new ABasePublisherData<Map<String, Integer>>("MAIN_INITIALIZER")
        {

            @Override
            public Map<String, Integer> getData(String topic)
            {
                return initialize_list;
            }
        };
        
        loop = new ABasePublisherData<Map<String, Integer>>("MAIN_LOOP_METHOD")
        {

            @Override
            public Map<String, Integer> getData(String topic)
            {
                return loop_list;
            }
        };
        
        // Each call to publishDemo replaces the three data objects before publishing them again.
        publish(include);
        publish(initialize);
        publish(loop);
    }
}
