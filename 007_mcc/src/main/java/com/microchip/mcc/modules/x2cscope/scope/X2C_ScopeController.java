/*
 * Controls the X2Cscope module: it defines the user-settable tokens, checks them against other
 * modules' tokens, and supplies the generation and main-file hooks. createCustomKeys builds an
 * enable switch, a UART choice and a list of scope-update call positions that depends on the
 * device family. load publishes two topics so that subscribers can pull a main-loop call and an
 * include line from getPublishedData. getGeneratableItems, getIncludeFiles, getInitializers and
 * the published data all come back empty unless isEnabled sees "enabled". validate only reads the
 * token store and returns notifications for the user.
 */
package com.microchip.mcc.modules.x2cscope.scope;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class X2C_ScopeController  extends BaseSoftwareController implements IPublisher {

    /**
     * Set in createCustomKeys and used afterwards as lookup keys into tokenStore.
     */
    protected ITokenKey enableX2CScope;
    protected ITokenKey selScopeCommMethod;
    protected ITokenKey selectScopeUpdateCallPos;
    /**
     * Token name shared by the key and by each option added to it.
     */
    private final String SELECT_SCOPE_UPDATE_CALL_POS = "selectScopeUpdateCallPos";
    private static final String TOPIC_MAIN_LOOP_METHOD = "MAIN_LOOP_METHOD";
    private static final String TOPIC_MAIN_INCLUDE = "MAIN_INCLUDE";

    /**
     * Option values for the update call position. validate matches these exact strings in its
     * switch and takes the text before the first underscore as the peripheral name, so renaming
     * one changes both the option shown and the token keys searched for.
     */
    private final String ADC1_INT = "ADC1_Int";
    private final String TMR1_INT = "TMR1_Int";
    private final String TMR2_INT = "TMR2_Int";
    private final String TMR3_INT = "TMR3_Int";
    private final String TMR4_INT = "TMR4_Int";
    private final String PWM1_INT = "PWM1_Int";
    
    /**
     * For these values the character just before the last underscore is the channel digit; for
     * example, ADC1_CH3_Int gives channel 3.
     */
    private final String ADC1_CH0_INT = "ADC1_CH0_Int";
    private final String ADC1_CH1_INT = "ADC1_CH1_Int";
    private final String ADC1_CH2_INT = "ADC1_CH2_Int";
    private final String ADC1_CH3_INT = "ADC1_CH3_Int";
    private final String ADC1_CH4_INT = "ADC1_CH4_Int";
    
    /**
     * The same digit rule gives the generator number: PWM_GEN_2_Int gives 2. The text before the
     * first underscore, PWM, is the module prefix.
     */
    private final String PWM_GEN_1_INT = "PWM_GEN_1_Int";
    private final String PWM_GEN_2_INT = "PWM_GEN_2_Int";
    
    /**
     * Fetched once when the controller is built; load publishes through it.
     */
    private final ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    Map<String, CustomKey> myKeys;

    @Override
    protected void createCustomKeys() {
        // The screen's "Enable X2Cscope" check box: while it is off, the scope generates and
        // initializes nothing.
        enableX2CScope = tokenKeys.addCustomKey("enableX2C_Scope", "enabled");
        tokenKeys.addCustomOptionKey("enableX2C_Scope", "disabled");
        // UART1 and UART2 are the only choices, and validate handles each by name, ignoring case.
        selScopeCommMethod = tokenKeys.addCustomKey("selectScopeCommMethod", "UART1");
        tokenKeys.addCustomOptionKey("selectScopeCommMethod", "UART2");
        // Manual is the one option that every device gets; the interrupt choices below depend on
        // the device name.
        selectScopeUpdateCallPos = tokenKeys.addCustomKey(SELECT_SCOPE_UPDATE_CALL_POS, "Manual");
        DeviceDescription device = ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get());
        // A name containing PIC33E also matches every PIC33EP part, so those devices get the four
        // timers plus the ADC1 and PWM1 interrupts.
        if (device.getName().contains("PIC33E"))
        {
        tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, TMR1_INT);
        tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, TMR2_INT);
        tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, TMR3_INT);
        tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, TMR4_INT);
        tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, ADC1_INT);
        tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, PWM1_INT);
        }
        
        
        // PIC33C parts get TMR1, the five ADC1 channel interrupts and two PWM generators instead.
        // A name that matches neither test offers only Manual.
        if(device.getName().contains("PIC33C")){
            tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, TMR1_INT);
            tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, ADC1_CH0_INT);
            tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, ADC1_CH1_INT);
            tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, ADC1_CH2_INT);
            tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, ADC1_CH3_INT);
            tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, ADC1_CH4_INT);
            tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, PWM_GEN_1_INT);
            tokenKeys.addCustomOptionKey(SELECT_SCOPE_UPDATE_CALL_POS, PWM_GEN_2_INT);
        }
       
    }

    @Override
    protected void load() {
        // Publishing both topics lets subscribers later pull their entries from getPublishedData.
        super.load();
        subscription.publish(this, TOPIC_MAIN_LOOP_METHOD);
        subscription.publish(this, TOPIC_MAIN_INCLUDE);
        
    }

    @Override
    protected void reloaded() {
        super.reloaded();
    }
    
    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // A disabled scope returns a fresh empty list, so nothing is generated.
        if (!isEnabled()) {
            return new ArrayList<>();
        }
        X2C_ScopeGenerator generator = new X2C_ScopeGenerator();

        generator.setModule(getModule());
        // The static items are appended to the collection that getItems returns, so that
        // collection has to accept addAll.
        Collection<IGeneratable> generatableList = generator.getItems();
        generatableList.addAll(generator.getStaticItems());

        return generatableList;
    }
   
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        if (isEnabled()) {
            // Uses the same 500 value as the initializer and both published entries.
            includeFiles.put("X2Cscope/X2Cscope.h", 500);
        }
        return includeFiles;
    }
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();

        if (isEnabled()) {
            initializers.put("X2Cscope_Init", 500);
        }

        return initializers;
    }

    private boolean isEnabled() {
        // Comparing from the constant side gives false for a missing value, so an absent or null
        // value, or any text other than the exact lowercase "enabled", counts as disabled.
        return "enabled".equals(tokenStore.getValue(enableX2CScope));
    }
    /**
     * Holds the UART enable key from the latest validate run. Each branch resets it to null before
     * searching, so a key found for the other UART is never reused.
     */
    ITokenKey uartEnableKey=null;
     @Override
    protected List<ANotification>validate(Set<ITokenKey>transaction) {
        List<ANotification> statusList = new ArrayList<>();
        // Only the key set is used: other modules' settings are located by comparing each key's
        // string form.
        Map<ITokenKey, String> tokenItems = tokenStore.getItems();
               
        // Runs only when the comm-method key and its value are both present. A value that is
        // neither UART1 nor UART2 (ignoring case) produces no UART notification.
        if(tokenStore.hasKey(selScopeCommMethod) && tokenStore.hasValue(selScopeCommMethod))
        {
            if(((String) tokenStore.getValue(selScopeCommMethod)).equalsIgnoreCase("UART1"))
            {
               uartEnableKey = null; 
                for(ITokenKey key:tokenItems.keySet())
                    { 
                      // Keys are matched by their string form (the 16-bit UART's UARTEN, the 8-bit
                      // UART's ON). If no key matches, the UART module is treated as absent from
                      // the project.
                      if(("UART1%s%UMODE%UARTEN").equals(key.toString()) || ("UART1%s%UCON1%ON").equals(key.toString()))
                        {
                            uartEnableKey=key;
                           break;
                        }
                   } 
                // If the key is found, warn only when its value is exactly "disabled"; if it is
                // not found, ask for UART1 to be added.
                if(uartEnableKey!=null){
                    if ("disabled".equals(tokenStore.getValue(uartEnableKey)))
                    {
                    ANotification moduleAlert = new NotificationAlert(this, "Enable the UART1 module");
                    moduleAlert.propertyType().setValue("WARNING");
                    statusList.add(moduleAlert);
               
                    }
                }
                else{
                       ANotification moduleAlert = new NotificationAlert(this, "Add the UART1 module to the project!");
                    moduleAlert.propertyType().setValue("WARNING");
                    statusList.add(moduleAlert);
                }
                
            }
                    
            
            else if(((String) tokenStore.getValue(selScopeCommMethod)).equalsIgnoreCase("UART2"))
            {
                // Same search and warnings as the UART1 branch, using the UART2 key names.
                uartEnableKey = null;
                         
                for(ITokenKey key:tokenItems.keySet()) 
                   { 
                       System.out.println("Key:"+key.toString());
                    if(("UART2%s%UMODE%UARTEN").equals(key.toString()) || ("UART2%s%UCON1%ON").equals(key.toString()))
                        {
                           uartEnableKey=key;
                           break;
                        }
                   } 
                if(uartEnableKey!=null){
                        if ("disabled".equals(tokenStore.getValue(uartEnableKey))){
                            ANotification moduleAlert = new NotificationAlert(this, "Enable the UART2 module");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                        }
                    }
                else{
                          ANotification moduleAlert = new NotificationAlert(this, "Add the UART2 module to the project!");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                }
            }
           
        }
        // Independent of the UART check, so notifications from both checks can appear together.
        if(tokenStore.hasKey(selectScopeUpdateCallPos) && tokenStore.hasValue(selectScopeUpdateCallPos))
        {
            ITokenKey moduleEnableKey = null;
            ITokenKey moduleInterruptEnableKey = null;
            
            String selectedModule = "";
            String scopeUpdateModule = (String) tokenStore.getValue(selectScopeUpdateCallPos);
            
            // selectedModule is the text before the first underscore: TMR3_Int gives TMR3,
            // ADC1_CH2_Int gives ADC1 and PWM_GEN_1_Int gives PWM. Manual has no underscore and
            // leaves it empty.
            if(scopeUpdateModule.contains("_"))
            {
                int index = scopeUpdateModule.indexOf("_");
                selectedModule = scopeUpdateModule.substring(0, index);
            }
            
            // Each value adds exactly one INFO hint: either a sample-period hint naming the
            // peripheral, or the periodic-call reminder for Manual.
            if(!scopeUpdateModule.equals("Manual"))
            {
                ANotification moduleHint = new NotificationAlert(this, "Use the same period value in the Scope GUI Sampletime settings as the "+selectedModule+" interrupt period.(X2Cscope_Update() function call frequency.)");
                moduleHint.propertyType().setValue("INFO");
                statusList.add(moduleHint);
            }
            else
            {
                ANotification moduleHint = new NotificationAlert(this, "Call X2CScope_Update() function periodically. This is the scope sample point!");
                moduleHint.propertyType().setValue("INFO");
                statusList.add(moduleHint);
            }
              // Switches on the full option string. Manual, ADC1_Int and PWM1_Int fall to default
              // and get no further checks.
              switch (scopeUpdateModule) {
                     case TMR1_INT:
                     case TMR2_INT:
                     case TMR3_INT:
                     case TMR4_INT:
                         // Key names are built from the prefix; for example, TMR2 gives
                         // TMR2%s%TI%enable and TMR2%s%TCON%TON.
                         String timerInterruptEnableToken = selectedModule+"%s%TI%enable";
                         String timerEnableToken = selectedModule+"%s%TCON%TON";
                         boolean  interruptKeyFound = false;
                         boolean  moduleEnableKeyFound = false;
                         
                         for(ITokenKey tokenKey : tokenItems.keySet())
                         {
                         if((timerInterruptEnableToken).equals(tokenKey.toString()))
                             {
                                 moduleInterruptEnableKey= tokenKey;
                                 interruptKeyFound = true;
                             }
                         if((timerEnableToken).equals(tokenKey.toString()))
                             {
                                 moduleEnableKey= tokenKey;
                                 moduleEnableKeyFound = true;
                             }
                         // The search stops early once both keys have matched.
                         if(interruptKeyFound && moduleEnableKeyFound) break;
                     }
                     // If either key is missing, one warning asks for the module to be added. Each
                     // key that is present and "disabled" adds its own enable warning, so at most
                     // two warnings appear.
                     if(moduleInterruptEnableKey == null || moduleEnableKey == null)
                     {
                             ANotification moduleAlert = new NotificationAlert(this, "Add the " +selectedModule+ " module to the project!");
                             moduleAlert.propertyType().setValue("WARNING");
                             statusList.add(moduleAlert);
                     }
                     if(moduleInterruptEnableKey != null && "disabled".equals(tokenStore.getValue(moduleInterruptEnableKey)))
                     {
                             ANotification moduleAlert = new NotificationAlert(this, "Enable the " +selectedModule+ " interrupt.");
                             moduleAlert.propertyType().setValue("WARNING");
                             statusList.add(moduleAlert);
                     }
                     if(moduleEnableKey != null && "disabled".equals(tokenStore.getValue(moduleEnableKey)))
                     {
                             ANotification moduleAlert = new NotificationAlert(this, "Enable the " +selectedModule+ " module.");
                             moduleAlert.propertyType().setValue("WARNING");
                             statusList.add(moduleAlert);
                     }
                     break;
                     case ADC1_CH0_INT:
                     case ADC1_CH1_INT:
                     case ADC1_CH2_INT:
                     case ADC1_CH3_INT:
                     case ADC1_CH4_INT:
                         moduleEnableKey = null;
                         moduleInterruptEnableKey = null;

                         // Two register namings are tried, ADCON1L%ADON and ADCON1%ADON, and
                         // either one counts as the module enable key.
                         String adcModuleEnableKey1 = selectedModule+"%s%ADCON1L%ADON";
                         String adcModuleEnableKey2 = selectedModule+"%s%ADCON1%ADON";

                         // For ADC1_CH3_Int the last underscore sits just before Int, so the
                         // substring is "3" and the channel key becomes ADC1%c%AN3. Only
                         // single-digit channels fit this rule.
                         int index = scopeUpdateModule.lastIndexOf("_");
                         String selectedChannel = scopeUpdateModule.substring(index-1, index);                     
                         String channelEnableKey = selectedModule+"%c%AN"+selectedChannel;
                         boolean adcInterruptKeyFound = false;
                         boolean adcModuleEnableKeyFound = false;
                     // The loop stops once an ADON key and the channel key have both matched. If
                     // both ADON namings exist, the key used depends on the map's iteration order.
                     for(ITokenKey tokenKey : tokenItems.keySet())
                       {
                           
                         if((adcModuleEnableKey1).equals(tokenKey.toString()))
                             {
                                 moduleEnableKey= tokenKey;
                                 adcModuleEnableKeyFound = true;

                             }
                         else if((adcModuleEnableKey2).equals(tokenKey.toString()))
                         {
                             moduleEnableKey= tokenKey;
                             adcModuleEnableKeyFound = true;
                         }                     
                         else if((channelEnableKey).equals(tokenKey.toString()))
                             {
                                 moduleInterruptEnableKey= tokenKey;
                                 adcInterruptKeyFound = true;
                             }

                              if(adcModuleEnableKeyFound && adcInterruptKeyFound) break;
                            }
                     // The warning rules are the same as in the timer case.
                     if(moduleInterruptEnableKey == null || moduleEnableKey == null)
                     {
                            ANotification moduleAlert = new NotificationAlert(this, "Add the " +selectedModule+ " module to the project!");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                     }
                     if(moduleInterruptEnableKey != null && "disabled".equals(tokenStore.getValue(moduleInterruptEnableKey)))
                     {
                            // The channel label is read back from the matched key's text after its
                            // last %: ADC1%c%AN3 gives AN3, so the message reads "channel AN3".
                            int indexOfPercentage = (moduleInterruptEnableKey.toString()).lastIndexOf("%");
                            String channelNum = (moduleInterruptEnableKey.toString()).substring(indexOfPercentage+1, (moduleInterruptEnableKey.toString()).length());
                            ANotification moduleAlert = new NotificationAlert(this, "Enable the " +selectedModule+ " channel "+channelNum+" interrupt.");
                            moduleAlert.propertyType().setValue("WARNING");
                            statusList.add(moduleAlert);
                     }
                    if(moduleEnableKey != null && "disabled".equals(tokenStore.getValue(moduleEnableKey)))
                    {  
                        ANotification moduleAlert = new NotificationAlert(this, "Enable the " +selectedModule+ " module.");
                        moduleAlert.propertyType().setValue("WARNING");
                        statusList.add(moduleAlert);
                    }
                        break;
                case PWM_GEN_1_INT:
                case PWM_GEN_2_INT:
                    moduleEnableKey = null;
                    moduleInterruptEnableKey = null;
                    
                    // index was declared in the ADC case. A variable declared in one case is in
                    // scope for the whole switch block, so it is only assigned here.
                    index = scopeUpdateModule.lastIndexOf("_");
                    // This generator enable key carries no generator number, so both PWM options
                    // check the same key.
                    String generatorEnableKey = selectedModule+"%c%pwmGeneratorEnable";
                    // PWM_GEN_2_Int gives "2", so the interrupt key becomes PWM%s%PWM2I%enable.
                    String selectedGenerator = scopeUpdateModule.substring(index-1, index);
                    String generatorInterruptEnableKey = selectedModule+"%s%PWM"+selectedGenerator+"I%enable";
                    
                    boolean pwmInterruptKeyFound = false;
                    boolean pwmGeneratorEnableKeyFound = false;
                    
                    for(ITokenKey tokenKey : tokenItems.keySet())
                    {
                         if((generatorInterruptEnableKey).equals(tokenKey.toString()))
                             {
                                 moduleInterruptEnableKey= tokenKey;
                                 pwmInterruptKeyFound = true;
                             }
                         if((generatorEnableKey).equals(tokenKey.toString()))
                             {
                                 moduleEnableKey= tokenKey;
                                 pwmGeneratorEnableKeyFound = true;
                             }
                         
                     if(pwmInterruptKeyFound && pwmGeneratorEnableKeyFound) break;
                        
                    }
                    // The warning rules are the same as in the timer case, with messages that name
                    // the generator.
                    if(moduleInterruptEnableKey == null || moduleEnableKey == null)
                     {
                             ANotification moduleAlert = new NotificationAlert(this, "Add the " +selectedModule+ " module to the project!");
                             moduleAlert.propertyType().setValue("WARNING");
                             statusList.add(moduleAlert);
                     }
                     if(moduleInterruptEnableKey != null && "disabled".equals(tokenStore.getValue(moduleInterruptEnableKey)))
                     {
                             ANotification moduleAlert = new NotificationAlert(this, "Enable the " +selectedModule+ " Generator "+ selectedGenerator+" interrupt.");
                             moduleAlert.propertyType().setValue("WARNING");
                             statusList.add(moduleAlert);
                     }
                     if(moduleEnableKey != null && "disabled".equals(tokenStore.getValue(moduleEnableKey)))
                     {
                             ANotification moduleAlert = new NotificationAlert(this, "Enable the " +selectedModule+ " Generator "+selectedGenerator);
                             moduleAlert.propertyType().setValue("WARNING");
                             statusList.add(moduleAlert);
                     }
                     break;
                     
                     default:
                         break;
                    }
            }
        return(statusList);             
    }

    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);

    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);

    }
    
    @Override
    public X2C_ScopeController getController() {
        return this;
    }
    /**
     * Answers the two topics published in load with a one-entry map each, or an empty map while
     * the scope is disabled. Any other topic gets null.
     */
    @Override
    public Object getPublishedData(String topic) {
       
        // A switch on a String throws NullPointerException for a null topic. An unknown topic
        // returns null.
        switch (topic) {
            case TOPIC_MAIN_LOOP_METHOD:
                HashMap<String, Integer> mainLoop = new HashMap<>();
                if (isEnabled()) {
                    // The key is the exact C statement text. Integer.parseInt("500") yields the
                    // same 500 used for the include and initializer entries.
                    mainLoop.put("X2CScope_Communicate();", Integer.parseInt("500"));
                }
                
                return mainLoop;
                
            case TOPIC_MAIN_INCLUDE:
                HashMap<String, Integer> include = new HashMap<>();
                if (isEnabled()) {
                    // This path has the mcc_generated_files/ prefix, unlike the one
                    // getIncludeFiles returns.
                    include.put("mcc_generated_files/X2Cscope/X2Cscope.h", Integer.parseInt("500"));
                }
                
                return include;
            
            default:
               return null;
            }
    }
}
