/*
 * Creates subscriber data for a topic on construction and forwards each new string value to a
 * callback. A value is forwarded only when it is JSON whose moduleName and moduleLibrary fields
 * equal those in the SubscriberHelperParams. The subscriber data is exposed through
 * getSubscriberData, and unSubscribe ends the subscription.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers;

import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;

import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public class SubscriberHelper
{
    private final SubscriberHelperParams subHelpParam;
    private ABaseSubscriberData<String> subscriberData;
    private final Consumer<String> subsCallback;
    public static final String MODULE_NAME = "moduleName";
    public static final String MODULE_LIBRARY = "moduleLibrary";

    public SubscriberHelper( SubscriberHelperParams subHelpParam, Consumer<String> subsCallback)
    {
        this.subHelpParam = subHelpParam;
        this.subsCallback = subsCallback;
        // subscribe runs only after both fields are assigned, because the anonymous subscriber
        // reads subHelpParam and subsCallback each time a value arrives.
        subscribe();
    }

    private void subscribe()
    {
        subscriberData = new ABaseSubscriberData<String>( subHelpParam.getTopic(), String.class )
        {
            @Override
            public void onChanged( IPublisher publisher, String topic, Optional<String> oldValue, Optional<String> newValue )
            {
                // An absent new value, or one that names another module, is ignored, and the
                // callback is not called.
                if ( newValue.isPresent() && isValidPublisher( newValue.get() ) )
                {
                    subsCallback.accept( newValue.get() );
                }
            }
        };
    }

    public ABaseSubscriberData<String> getSubscriberData()
    {
        return subscriberData;
    }
    
    public void unSubscribe()
    {
        subscriberData.unsubscribe();
    }

    private boolean isValidPublisher( String jsonString )
    {
        boolean isValidPub = false;

        if ( jsonString.isEmpty() )
        {
            return false;
        }

        final Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson( jsonString );

        if ( jsonData.isPresent() && !( jsonData.get().isEmpty() ) )
        {
            // Matching uses equals on the parsed values and ignores any other fields. For example,
            // {"moduleName":"A","moduleLibrary":"L"} passes only for params whose module name is A
            // and library is L.
            if ( jsonData.get().containsKey( MODULE_NAME ) && jsonData.get().containsKey( MODULE_LIBRARY ) &&

                    ( jsonData.get().get( MODULE_NAME ).equals( subHelpParam.getModuleName() ) ) &&
                    ( jsonData.get().get( MODULE_LIBRARY ).equals( subHelpParam.getModuleLibrary() ) ) )
            {
                isValidPub = true;
            }
        }
        return isValidPub;
    }
}
