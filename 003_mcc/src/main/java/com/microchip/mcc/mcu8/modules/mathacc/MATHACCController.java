/*
 * Configures a math accelerator module that runs either as an adder/multiplier or as a PID
 * coefficient engine. createCustomKeys registers the custom token keys and their defaults and
 * fills the key fields; every later method depends on those fields and on keyHelper, so it must
 * run first. The on-set handlers react to user edits and write derived values back into
 * tokenStore: the result (A+B)*C with hex forms, the coefficients K1..K3 from Kp, Ki, Kd, Time and
 * Scalar, the A/B/C bounds, and the register setting PIDCON.PIDMODE. Mode, Inputs and Output are
 * kept in step with PIDMODE in both directions. validate reports out-of-range values only as
 * warnings, and getGeneratableItems passes register names, interrupt state and K values to the
 * generator, picking a template by Mode.
 */
package com.microchip.mcc.mcu8.modules.mathacc;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Binds this module's controls to a topic map in the help file, so help lookups resolve to the
 * math accelerator pages.
 */
@MCCHelpMap(helpFilePath = "mathacc.hs", helpTopicMapId = "mcu8_mathacc_controls")
public class MATHACCController extends DefaultModuleController{
    /**
     * Both service handles are fetched in createCustomKeys, so they are null until that method has
     * run.
     */
    private ASystemManagerController systemManager;
    private IPinService pinManager;

    // math accelerator specific
    
    //Module keys
    
    public static final String MATH_ACC_MODE = "Mode";
    public static final String ADD_MUL_OPTION = "Add/Multiply";
    public static final String PID_OPTION = "PID Controller";
    /**
     * These four strings are values of the PIDCON.PIDMODE setting. setPIDModeSetting writes them
     * and setEasySetupModeSettings reads them back, so they must match that setting's option
     * texts, ignoring case.
     */
    protected static final String UNSIGNED_IP_WITHOUT_ACC_OPTION = "unsigned i/p, without acc";
    protected static final String TWO_S_COMPL_SIGNED_IP_WITH_ACC_OPTION = "2's compl signed i/p, with acc";
    protected static final String TWO_S_COMPL_SIGNED_IP_WITHOUT_ACC_OPTION = "2's compl signed i/p, without acc";
    protected static final String UNSIGNED_IP_WITH_ACC = "unsigned i/p, with acc";

    /**
     * handleMathOperationOnSet reacts to this key by pinning C or A, so a single formula serves
     * all three operations.
     */
    protected static final String MATH_ACC_OPERATION = "Operation";
    protected static final String ADD_AND_MUL_OPTION = "Add and Multiply";
    protected static final String ONLY_ADD_OPTION = "only Add";
    protected static final String ONLY_MUL_OPTION = "only Multiply";

    /**
     * The option picked here decides the A/B/C bounds that handleAddMullInputOnSet writes.
     */
    protected static final String MATH_ACC_INPUTS = "Inputs";
    protected static final String UNSIGNED_INPUTS = "unsigned inputs";
    protected static final String TWO_S_COMPLEMENT_SIGNED_INPUTS = "2's complement signed inputs";

    protected static final String MATH_ACC_OUTPUT = "Output";
    protected static final String UNACCUMULATED_OUTPUT = "unaccumulated";
    protected static final String ACCUMULATED_OUTPUT = "accumulated";



    //Token Keys for PID
    protected static final String PID_KP = "PidKp";
    protected static final String PID_KI = "PidKi";
    protected static final String PID_KD = "PidKd";
    protected static final String PID_TIME = "PidTime";
    protected static final String PID_SCALAR = "PidScalar";
    protected static final String PID_K1 = "PidK1";
    protected static final String PID_K2 = "PidK2";
    protected static final String PID_K3 = "PidK3";
    
    //Token keys for Add/Mul
    protected static final String ADD_MULL_A = "AddMullA";
    protected static final String ADD_MULL_B = "AddMullB";
    protected static final String ADD_MULL_C = "AddMullC";
    protected static final String ADD_MULL_A_HEX = "AddMullAHex";
    protected static final String ADD_MULL_B_HEX = "AddMullBHex";
    protected static final String ADD_MULL_C_HEX = "AddMullCHex";
    protected static final String ADD_MULL_MIN_A = "AddMullMinA";
    protected static final String ADD_MULL_MIN_B = "AddMullMinB";
    protected static final String ADD_MULL_MIN_C = "AddMullMinC";
    protected static final String ADD_MULL_MAX_A = "AddMullMaxA";
    protected static final String ADD_MULL_MAX_B = "AddMullMaxB";
    protected static final String ADD_MULL_MAX_C = "AddMullMaxC";
    protected static final String ADD_MULL_RESULT = "AddMullResult";
    protected static final String ADD_MULL_RESULT_HEX = "AddMullResultHex";
    
    /**
     * Custom key that switches both PID interrupts together; the handlers below keep it in step
     * with the two individual enables.
     */
    protected static final String INTERRUPTS_ALL="AllInterrupts"; 
    
    //Interrupts
    protected static final String PID_INTERRUPT = "PIDDI";
    protected static final String PID_ERROR_INTERRUPT = "PIDEI";
    
    protected static final String PID_INTERRUPT_DISPLAY = "Timer Gate Interrupt";
    protected static final String PID_ERROR_DISPLAY = "Timer Overflow Interrupt";

   
    // Token Keys for Keeping track of MATHACC mode
    public ITokenKey modeKey;
    /**
     * These keys have no default, so they hold no value until setPIDResult first succeeds.
     */
    public ITokenKey k1Key,k2Key,k3Key;
    
    //Token Keys for PID
    private ITokenKey kpKey,kiKey,kdKey,timeKey,scalarKey;
    
    //Token Keys for Add/Multiply
    private ITokenKey akey,bkey,ckey;
    /**
     * Bound keys start without values. setAddMulResult does nothing until handleAddMullInputOnSet
     * has filled all six.
     */
    private ITokenKey amaxkey,bmaxkey,cmaxkey,aminkey,bminkey,cminkey;
    
    
   /**
    * Built over this module's token manager in createCustomKeys. getGeneratableItems uses it to
    * read interrupt state, custom values and register lists.
    */
   protected KeyHelper keyHelper;
    public MATHACCController(){
        super();
    }

    @Override
    protected void load() {
        super.load();
    }
    
    @Override
    protected void unload(){
        super.unload();
    }
    
        @Override
    protected void reload() {
        super.reload();

    }

    /**
     * Registers a custom key, then adds its default and then its allowed options, skipping either
     * when null. For example, (PID_TIME, null, "1") yields a free-entry key whose default is "1".
     */
    private ITokenKey createCustomKey(String keyName, List<String> options,
            String defaultValue) {

        ITokenKey key = tokenKeys.addCustomKey(keyName);

        if (defaultValue != null) {
            tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
        }

        if (options != null) {
            for (String option : options) {
                tokenKeys.addCustomOptionKey(keyName, option);
            }
        }

        return key;
    }
     @Override
    protected void createCustomKeys() {
        // Looks up the project's system manager and the pin service; both are needed before any
        // key exists.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService()
                .getProject().getSystemManagerController().get(); 
        
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(getTokenManager());

     
       //Module Keys
        
        modeKey = createCustomKey(MATH_ACC_MODE, Arrays.asList(   
                ADD_MUL_OPTION,
                PID_OPTION), 
                ADD_MUL_OPTION);

        // Operation, Inputs and Output are option lists whose defaults are the first entry of each
        // list.
        createCustomKey(MATH_ACC_OPERATION, Arrays.asList(   
                ADD_AND_MUL_OPTION,
                ONLY_ADD_OPTION,
                ONLY_MUL_OPTION), 
                ADD_AND_MUL_OPTION);


        createCustomKey(MATH_ACC_INPUTS, Arrays.asList(   
                UNSIGNED_INPUTS,
                TWO_S_COMPLEMENT_SIGNED_INPUTS), 
                UNSIGNED_INPUTS);


        createCustomKey(MATH_ACC_OUTPUT, Arrays.asList(   
                UNACCUMULATED_OUTPUT,
                ACCUMULATED_OUTPUT), 
                UNACCUMULATED_OUTPUT);


        
        //PID Keys
        
        
        kdKey = createCustomKey(PID_KD,null,"0");
        // The gains default to 0, and Time and Scalar default to 1, so the first computation
        // divides by 1. With the defaults, K1 = (0 + 0*1 + 0/1)*1 = 0.
        kiKey = createCustomKey(PID_KI,null,"0");
        kpKey = createCustomKey(PID_KP,null,"0");
        timeKey = createCustomKey(PID_TIME,null,"1");
        scalarKey = createCustomKey(PID_SCALAR,null,"1"); 
        
        
        //Add/Mul Token Keys
        
        akey = createCustomKey(ADD_MULL_A,null,"0");
        bkey = createCustomKey(ADD_MULL_B,null,"0");
        ckey = createCustomKey(ADD_MULL_C,null,"1");
        
            
        // No default or options: its value is set only through the interrupt handlers.
        createCustomKey(INTERRUPTS_ALL,null,null);

        k1Key = createCustomKey(PID_K1,null,null);
        k2Key = createCustomKey(PID_K2,null,null);
        k3Key = createCustomKey(PID_K3,null,null);        
        
        // The hex and result keys are display outputs that setAddMulResult overwrites.
        createCustomKey(ADD_MULL_A_HEX,null,null);
        createCustomKey(ADD_MULL_B_HEX,null,null);
        createCustomKey(ADD_MULL_C_HEX,null,null);
        createCustomKey(ADD_MULL_RESULT,null,null);
        createCustomKey(ADD_MULL_RESULT_HEX,null,null);
        
        aminkey = createCustomKey(ADD_MULL_MIN_A,null,null);
        bminkey = createCustomKey(ADD_MULL_MIN_B,null,null);
        cminkey = createCustomKey(ADD_MULL_MIN_C,null,null);


        amaxkey = createCustomKey(ADD_MULL_MAX_A,null,null);
        bmaxkey = createCustomKey(ADD_MULL_MAX_B,null,null);
        cmaxkey = createCustomKey(ADD_MULL_MAX_C,null,null);        
        
        
        
        // Gives each interrupt a default service routine name.
        tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(PID_INTERRUPT), "PID_ISR");
        tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(PID_ERROR_INTERRUPT), "Error_ISR");
        
        
        // Makes the setting with alias PIDEN default to enabled.
        tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("PIDEN"), "enabled");
        
    }
    
    
    /**
     * Computes (A+B)*C directly from strings with no bound checks; Long.parseLong rejects any
     * non-integer text. The hex form keeps the low 36 bits as 9 digits: A=B=C=65535 gives
     * 8589672450, written as 0x1FFFC0002, while a result of -1 becomes 0xFFFFFFFFF. The && means
     * the hex value is written only if the decimal write succeeded.
     */
    public boolean setAddMulResult(String ValueA, String ValueB, String ValueC)
    {
       long Result = (Long.parseLong(ValueA) + Long.parseLong(ValueB)) * Long.parseLong(ValueC);                			   
       return  tokenStore.setValue(tokenKeys.getCustomKeyForName(ADD_MULL_RESULT), Long.toString(Result)) &&
               tokenStore.setValue(tokenKeys.getCustomKeyForName(ADD_MULL_RESULT_HEX), 
                       String.format("0x%09X", Result & (Long.parseLong("FFFFFFFFF", 16))));
    
    }   
    /**
     * Returns true and writes nothing while any bound key lacks a value. The handler then counts
     * as accepted, and the result simply stays stale until the bounds exist.
     */
    public boolean setAddMulResult()
    {
        if(!tokenStore.hasKey(amaxkey) ||!tokenStore.hasValue(amaxkey))
            return true;
        
        if(!tokenStore.hasKey(aminkey) ||!tokenStore.hasValue(aminkey))
            return true;
        
        if(!tokenStore.hasKey(bmaxkey) ||!tokenStore.hasValue(bmaxkey))
            return true;

        if(!tokenStore.hasKey(bminkey) ||!tokenStore.hasValue(bminkey))
            return true;
        
        if(!tokenStore.hasKey(cmaxkey) ||!tokenStore.hasValue(cmaxkey))
            return true;

        if(!tokenStore.hasKey(cminkey) ||!tokenStore.hasValue(cminkey))
            return true;
                
        String ValueA = (String) tokenStore.getValue(akey);
        String ValueB = (String) tokenStore.getValue(bkey);
        String ValueC = (String) tokenStore.getValue(ckey);
        
        
        // BigDecimal is used for the bound tests so that strings like "-32768" and "65535" compare
        // exactly.
        BigDecimal aVal = new BigDecimal(ValueA);
        BigDecimal bVal = new BigDecimal(ValueB);
        BigDecimal cVal = new BigDecimal(ValueC);
        
        
       // A value outside its bounds also returns true without updating anything; validate is where
       // the warning for it is raised.
       BigDecimal minVal = new BigDecimal((String) tokenStore.getValue(aminkey));
       BigDecimal maxVal = new BigDecimal((String) tokenStore.getValue(amaxkey));
            if(aVal.compareTo(minVal) < 0 || aVal.compareTo(maxVal) > 0)
            {return true;}

       maxVal = new BigDecimal((String) tokenStore.getValue(bmaxkey));
       minVal = new BigDecimal((String) tokenStore.getValue(bminkey));
            if(bVal.compareTo(minVal) < 0 || bVal.compareTo(maxVal) > 0)
            {return true;}
            
       maxVal = new BigDecimal((String) tokenStore.getValue(cmaxkey));
       minVal = new BigDecimal((String) tokenStore.getValue(cminkey));
            if(cVal.compareTo(minVal) < 0 || cVal.compareTo(maxVal) > 0)
            {return true;}          
           
            
        // Each operand is shown as 16 bits, so signed values appear in two's complement: -1
        // becomes 0xFFFF and -32768 becomes 0x8000. A failed write returns false before the result
        // is computed.
        if(!tokenStore.setValue(tokenKeys.getCustomKeyForName(ADD_MULL_A_HEX), String.format("0x%04X", Long.parseLong(ValueA)  & 0xFFFF)) )
            return false;
        
        if(!tokenStore.setValue(tokenKeys.getCustomKeyForName(ADD_MULL_B_HEX), String.format("0x%04X", Long.parseLong(ValueB)  & 0xFFFF)) )
            return false;       
        
        
        if(!tokenStore.setValue(tokenKeys.getCustomKeyForName(ADD_MULL_C_HEX), String.format("0x%04X", Long.parseLong(ValueC) & 0xFFFF)) )
            return false;        
                
        
        // Same calculation and 36-bit hex masking as the string variant above.
        long Result = (Long.parseLong(ValueA) + Long.parseLong(ValueB)) * Long.parseLong(ValueC);                			   
        return  tokenStore.setValue(tokenKeys.getCustomKeyForName(ADD_MULL_RESULT), Long.toString(Result)) &&
                tokenStore.setValue(tokenKeys.getCustomKeyForName(ADD_MULL_RESULT_HEX), 
                        String.format("0x%09X", Result & (Long.parseLong("FFFFFFFFF", 16))));
        
     }



    
    /**
     * Derives the three coefficients from the five PID inputs and stores them in one batch. A
     * missing input, or one outside its check, returns true without touching K1..K3. The inputs
     * must be Kp, Ki, Kd in 0..65535 and Time, Scalar in 0..1000.
     */
    public boolean setPIDResult()
    {
        String Kp = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName(PID_KP));
        String Ki = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName(PID_KI));
        String Kd = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName(PID_KD));
        String Time = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName(PID_TIME)); 
        String scalar = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName(PID_SCALAR));

        
        if (null == Kd || null == Ki || null == Kp ||
                    null == Time || null == scalar)
        {return true;}
        
        Double KValue = Double.parseDouble(Kp);
        if(KValue>65535 || KValue < 0)
        {return true;}
        
        KValue = Double.parseDouble(Kd);
        if(KValue>65535 || KValue < 0)
        {return true;}

        KValue = Double.parseDouble(Ki);
        if(KValue>65535 || KValue < 0)
        {return true;}

        KValue = Double.parseDouble(Time);
        if(KValue>1000.0 || KValue < 0)
        {return true;}
        
        KValue = Double.parseDouble(scalar);
        if(KValue>1000.0 || KValue < 0)
        {return true;}
        
        // The formulas are K1 = (Kp + Ki*T + Kd/T)*S, K2 = (-Kp - 2*Kd/T)*S and K3 = (Kd/T)*S, and
        // the long cast truncates toward zero. For example, Kp=1, Ki=1, Kd=1, T=2, S=1 gives K1 =
        // 3.5 → 3, K2 = -2 and K3 = 0.5 → 0.
        long K1 = (long) ((Double.parseDouble(Kp) + 
                Double.parseDouble(Ki)*Double.parseDouble(Time) +
                 Double.parseDouble(Kd) / Double.parseDouble(Time) )* Double.parseDouble(scalar));

        long K2 = (long) (
                (-Double.parseDouble(Kp) -
                 2 * Double.parseDouble(Kd)/Double.parseDouble(Time) ) * Double.parseDouble(scalar));
        
        long K3 = (long) (
                (Double.parseDouble(Kd) / Double.parseDouble(Time)) * Double.parseDouble(scalar));


        // All three K values go into one setValues call, so they are stored together.
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        inputMap.put(k1Key, Long.toString(K1));
        inputMap.put(k2Key, Long.toString(K2));
        inputMap.put(k3Key, Long.toString(K3));
        return tokenStore.setValues(inputMap);
    }
    
    
    /**
     * Reverse of setPIDModeSetting: turns a PIDMODE value into the Mode, Inputs and Output keys,
     * ignoring case. The PID option sets only Mode and leaves Inputs and Output as they were. An
     * unknown value returns false with nothing written.
     */
    boolean setEasySetupModeSettings(ITokenKey key) 
    {
       String value = (String) tokenStore.getValue(key);
       if (value.equalsIgnoreCase(PID_OPTION)) {              
          return tokenStore.setValue(tokenKeys.getCustomKeyForName(MATH_ACC_MODE), PID_OPTION);    
       }
       Map<ITokenKey, String> inputMap = new HashMap<>();
       if (value.equalsIgnoreCase(TWO_S_COMPL_SIGNED_IP_WITH_ACC_OPTION))
       {
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_MODE),ADD_MUL_OPTION);
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_INPUTS),TWO_S_COMPLEMENT_SIGNED_INPUTS);
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_OUTPUT),ACCUMULATED_OUTPUT);
       }
       else if (value.equalsIgnoreCase(TWO_S_COMPL_SIGNED_IP_WITHOUT_ACC_OPTION))
       {
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_MODE),ADD_MUL_OPTION);
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_INPUTS),TWO_S_COMPLEMENT_SIGNED_INPUTS);
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_OUTPUT),UNACCUMULATED_OUTPUT);
       }       
       else if (value.equalsIgnoreCase(UNSIGNED_IP_WITH_ACC))
       {
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_MODE),ADD_MUL_OPTION);
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_INPUTS),UNSIGNED_INPUTS);
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_OUTPUT),ACCUMULATED_OUTPUT);
       }
       else if (value.equalsIgnoreCase(UNSIGNED_IP_WITHOUT_ACC_OPTION))
       {
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_MODE),ADD_MUL_OPTION);
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_INPUTS),UNSIGNED_INPUTS);
           inputMap.put(tokenKeys.getCustomKeyForName(MATH_ACC_OUTPUT),UNACCUMULATED_OUTPUT);
       }
       else
       {
           return false;
       }
       
       return tokenStore.setValues(inputMap);
    }
    /**
     * Copies "enabled" or "disabled" onto both interrupt enables. Any other value leaves the map
     * empty, so setValues receives nothing to store.
     */
    @MCCOnSetFunction(custom = INTERRUPTS_ALL)
    public boolean handleAllInterruptsOnSet(ITokenKey key) {

        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);

        Map<ITokenKey, String> settings = new HashMap<ITokenKey, String>();

        ITokenKey pidInterruptKey = getTokenManager().getSettingKeyForAlias(
               PID_INTERRUPT, "enable");
        ITokenKey errorInterruptKey = getTokenManager().getSettingKeyForAlias(
               PID_ERROR_INTERRUPT, "enable");

        switch (value) {       
            case "enabled":
                    settings.put(pidInterruptKey, "enabled");
                    settings.put(errorInterruptKey, "enabled");
                
                break;
 
            case "disabled":

                    settings.put(pidInterruptKey, "disabled");
                    settings.put(errorInterruptKey, "disabled");

                break;

        }

        return tokenStore.setValues(settings);
    }

    

   
    /**
     * Both individual interrupt handlers go through handleInterrupts, so changing either enable
     * also changes the other and the all-interrupts key.
     */
    @MCCOnSetFunction(registerAlias = PID_INTERRUPT, settingAlias = "enable")
    public boolean handlePidInterruptOnSet(ITokenKey key) {

        return handleInterrupts(key);
    }
    
    @MCCOnSetFunction(registerAlias = PID_ERROR_INTERRUPT, settingAlias = "enable")
    public boolean handlePidErrorInterruptOnSet(ITokenKey key) {

        return handleInterrupts(key);
    }
    
    /**
     * A change to the PIDMODE register setting is turned back into the Mode, Inputs and Output
     * keys.
     */
    @MCCOnSetFunction(registerAlias = "PIDCON", settingAlias = "PIDMODE")
    public boolean handlePidModeOnSet(ITokenKey key) {

        return setEasySetupModeSettings(key);
    }
    
    /**
     * Each operand handler ignores the changed key and recomputes from all three stored values,
     * because any one edit changes the result.
     */
    @MCCOnSetFunction(custom = ADD_MULL_A)
    public boolean handleAddMullAOnSet(ITokenKey key) {
        
        return setAddMulResult();
    }
    
    @MCCOnSetFunction(custom = ADD_MULL_B)
    public boolean handleAddMullBOnSet(ITokenKey key) {
        
        return setAddMulResult();
    }
    
    
    @MCCOnSetFunction(custom = ADD_MULL_C)
    public boolean handleAddMullCOnSet(ITokenKey key) {
        
        return setAddMulResult();
    }
    
    /**
     * All five PID input handlers recompute every coefficient, since each K depends on several of
     * the inputs.
     */
    @MCCOnSetFunction(custom = PID_KD)
    public boolean handlePidKdOnSet(ITokenKey key) {
      return setPIDResult();
    }   
    
    @MCCOnSetFunction(custom = PID_KI)
    public boolean handlePidKiOnSet(ITokenKey key) {
        
        return setPIDResult();
    }
    
    
    @MCCOnSetFunction(custom = PID_KP)
    public boolean handlePidKpOnSet(ITokenKey key) {
        
        return setPIDResult();
    } 
    
    @MCCOnSetFunction(custom = PID_SCALAR)
    public boolean handlePidScalarOnSet(ITokenKey key) {
        
        return setPIDResult();
    }     
    
    @MCCOnSetFunction(custom = PID_TIME)
    public boolean handlePidTimeOnSet(ITokenKey key) {
        
        return setPIDResult();
    } 
    
    /**
     * Only Add forces C=1, so (A+B)*1 = A+B. Only Multiply forces A=0, so (0+B)*C = B*C. Add and
     * Multiply leaves both values as they are, and true is returned unless a forced write fails.
     */
    @MCCOnSetFunction(custom = MATH_ACC_OPERATION)
    public boolean handleMathOperationOnSet(ITokenKey key) {      
        
        String value = (String) tokenStore.getValue(key);

        if (value.equalsIgnoreCase(ONLY_ADD_OPTION) )
        {
            if(!tokenStore.setValue(tokenKeys.getCustomKeyForName(ADD_MULL_C), "1"))
                return false;
        }
        else if (value.equalsIgnoreCase(ONLY_MUL_OPTION))
        {
            if(!tokenStore.setValue(tokenKeys.getCustomKeyForName(ADD_MULL_A), "0"))
                return false;
        }

        return true;
    }
    
    /**
     * Sets the operand bounds for the selected input type. Unsigned allows A and B in 0..65535 and
     * C in 1..65535. Signed allows all three in -32768..32767. An unrecognised value writes no
     * bounds.
     */
    @MCCOnSetFunction(custom = MATH_ACC_INPUTS)
    public boolean handleAddMullInputOnSet(ITokenKey key) {
        
     
        String value = (String) tokenStore.getValue(key);

        
        Map<ITokenKey, String> inputMap = new HashMap<>();
        if (value.equalsIgnoreCase(UNSIGNED_INPUTS) )
        {

            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MIN_A), "0");
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MIN_B), "0");
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MIN_C), "1");
            
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MAX_A), "65535");
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MAX_B), "65535");
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MAX_C), "65535");
        }
        else if (value.equalsIgnoreCase(TWO_S_COMPLEMENT_SIGNED_INPUTS))
        {
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MIN_A), "-32768");
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MIN_B), "-32768");
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MIN_C), "-32768");
            
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MAX_A), "32767");
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MAX_B), "32767");
            inputMap.put(tokenKeys.getCustomKeyForName(ADD_MULL_MAX_C), "32767");            
        }
        if(!tokenStore.setValues(inputMap))
        {
            return false;
        }

     
        // After the bounds change, the PIDMODE setting is recomputed so it reflects the new input
        // type.
        return setPIDModeSetting();
    }       
    
    /**
     * Maps the current Mode, Inputs and Output to one PIDMODE value. PID mode wins over the other
     * two keys. Otherwise, for example, unsigned inputs with accumulated output give "unsigned
     * i/p, with acc". If no pairing matches, it returns false without writing.
     */
    boolean setPIDModeSetting() {    
        String modeValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MATH_ACC_MODE));
        String inputValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MATH_ACC_INPUTS));
        String outputValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MATH_ACC_OUTPUT));
        String PIDModeSettingValue = null;
       
        if(modeValue.equalsIgnoreCase(PID_OPTION))
        {
            PIDModeSettingValue = PID_OPTION;
        }
        else
        {
            
            if(inputValue.equalsIgnoreCase(UNSIGNED_INPUTS) && outputValue.equalsIgnoreCase(UNACCUMULATED_OUTPUT))
            {
                PIDModeSettingValue = UNSIGNED_IP_WITHOUT_ACC_OPTION;
            }
            else if(inputValue.equalsIgnoreCase(UNSIGNED_INPUTS) && outputValue.equalsIgnoreCase(ACCUMULATED_OUTPUT))
            {
                PIDModeSettingValue = UNSIGNED_IP_WITH_ACC;
            }
            else if(inputValue.equalsIgnoreCase(TWO_S_COMPLEMENT_SIGNED_INPUTS) && outputValue.equalsIgnoreCase(UNACCUMULATED_OUTPUT))
            {
                PIDModeSettingValue = TWO_S_COMPL_SIGNED_IP_WITHOUT_ACC_OPTION;
            }
            else if(inputValue.equalsIgnoreCase(TWO_S_COMPLEMENT_SIGNED_INPUTS) && outputValue.equalsIgnoreCase(ACCUMULATED_OUTPUT))
            {
                PIDModeSettingValue = TWO_S_COMPL_SIGNED_IP_WITH_ACC_OPTION;
            }
        }
        
        if(PIDModeSettingValue == null)
            return false;
        
        return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("PIDCON","PIDMODE"), PIDModeSettingValue); 
    }
    
    /**
     * Mode and Output changes only need PIDMODE recomputed, unlike Inputs, which also resets the
     * bounds.
     */
    @MCCOnSetFunction(custom = MATH_ACC_MODE)
    public boolean handleMathAccModeOnSet(ITokenKey key) {    
        
        return setPIDModeSetting();
        
    }
    
    @MCCOnSetFunction(custom = MATH_ACC_OUTPUT)
    public boolean handleMathAccOutputOnSet(ITokenKey key) {    
        
        return setPIDModeSetting();
        
    }
    
    /**
     * A null type leaves the alert's type property at whatever NotificationAlert sets by default.
     */
    private void addAlert(List<ANotification> alertList, String type, String alertMsg) {

        ANotification alert = new NotificationAlert(this, alertMsg);
        if (type != null) {
            alert.propertyType().setValue(type);
        }
        alertList.add(alert);
    }

    private void addWarningAlert(List<ANotification> alertList, String alertMsg) {

        addAlert(alertList, "WARNING", alertMsg);
    }    
    
    /**
     * Produces warnings only; nothing is rejected or corrected here. Mode decides which block
     * runs, and the two blocks test distinct option values. An empty list means no problems were
     * found.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction){
        List<ANotification> alertList = new ArrayList<>();
        
        if(((String)tokenStore.getValue(modeKey)).equalsIgnoreCase(PID_OPTION))
        {
            // The coefficients must fit 16-bit signed registers. For example, Kp=65535 with
            // Ki=Kd=0 and T=S=1 gives K1=65535 and K2=-65535, so both get warnings.
            Double KValue = Double.parseDouble((String) tokenStore.getValue(k1Key));
            if( KValue > 32767 || KValue < -32768)
            {addWarningAlert(alertList, "K1 value should be with in the range -32768 to 32767");}

            KValue = Double.parseDouble((String) tokenStore.getValue(k2Key));
            if( KValue > 32767 || KValue < -32768)
            {addWarningAlert(alertList, "K2 value should be with in the range -32768 to 32767");}

            KValue = Double.parseDouble((String) tokenStore.getValue(k3Key));
            if( KValue > 32767 || KValue < -32768)
            {addWarningAlert(alertList, "K3 value should be with in the range -32768 to 32767");}

            KValue = Double.parseDouble((String) tokenStore.getValue(kpKey));
            if( KValue > 65535 || KValue < 0)
            {addWarningAlert(alertList, "Kp value should be with in the range 0 to 65535");}

            KValue = Double.parseDouble((String) tokenStore.getValue(kdKey));
            if( KValue > 65535 || KValue < 0)
            {addWarningAlert(alertList, "Kd value should be with in the range 0 to 65535");}

            KValue = Double.parseDouble((String) tokenStore.getValue(kiKey));
            if( KValue > 65535 || KValue < 0)
            {addWarningAlert(alertList, "Ki value should be with in the range 0 to 65535");}

            KValue = Double.parseDouble((String) tokenStore.getValue(timeKey));
            if( KValue > 1000.0 || KValue < 0)
            {addWarningAlert(alertList, "Time value should be with in the range 0 to 1000.0 s");}

            KValue = Double.parseDouble((String) tokenStore.getValue(scalarKey));
            if( KValue > 1000.0 || KValue < 0)
            {addWarningAlert(alertList, "Scalar value should be with in the range 0 to 1000");}            
        }
        
        // Each operand is checked against the bounds last written by handleAddMullInputOnSet, and
        // the message quotes those stored bound strings.
        if(((String)tokenStore.getValue(modeKey)).equalsIgnoreCase((ADD_MUL_OPTION)))
        {
            String minString, maxString;
            Double value = Double.parseDouble((String) tokenStore.getValue(akey));
            minString = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ADD_MULL_MIN_A));
            maxString = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ADD_MULL_MAX_A));
    
            Double min = Double.parseDouble(minString);
            Double max = Double.parseDouble(maxString);
            
            if( value > max || value < min)
            {addWarningAlert(alertList, "'A' value should be with in the range " +
                    minString + " to " + maxString+".");}

            value = Double.parseDouble((String) tokenStore.getValue(bkey));
            minString = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ADD_MULL_MIN_B));
            maxString = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ADD_MULL_MAX_B));
    
            min = Double.parseDouble(minString);
            max = Double.parseDouble(maxString);
            
            if( value > max || value < min)
            {addWarningAlert(alertList, "'B' value should be with in the range " +
                    minString + " to " + maxString+".");}        
            
            value = Double.parseDouble((String) tokenStore.getValue(ckey));
            minString = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ADD_MULL_MIN_C));
            maxString = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ADD_MULL_MAX_C));
    
            min = Double.parseDouble(minString);
            max = Double.parseDouble(maxString);
            
            if( value > max || value < min)
            {addWarningAlert(alertList, "'C' value should be with in the range " +
                    minString + " to " + maxString+".");}            
        }


            
        
        return alertList;
    }
    
    /**
     * Copies the changed interrupt's value onto both enables and, if it exists, the all-interrupts
     * key, keeping the three in step. It always returns true and ignores whether setValues
     * succeeded.
     */
    public boolean handleInterrupts(ITokenKey key)
    {
        
        String value = (String) tokenStore.getValue(key);

        Map<ITokenKey, String> settings = new HashMap<ITokenKey, String>();

        ITokenKey allInterruptKey = getTokenManager().getCustomKeyForName(INTERRUPTS_ALL);
        ITokenKey pidInterruptKey = getTokenManager().getSettingKeyForAlias(
               PID_INTERRUPT, "enable");
        ITokenKey errorInterruptKey = getTokenManager().getSettingKeyForAlias(
               PID_ERROR_INTERRUPT, "enable");
        
        switch (value) {       
            case "enabled":
                    settings.put(pidInterruptKey, "enabled");
                    settings.put(errorInterruptKey, "enabled");
                    if (allInterruptKey != null)
                    {settings.put(allInterruptKey, "enabled");}
                    
                break;
 
            case "disabled":

                    settings.put(pidInterruptKey, "disabled");
                    settings.put(errorInterruptKey, "disabled");
                    if (allInterruptKey != null)
                    {settings.put(allInterruptKey, "disabled");}
                        
                break;

        }
        tokenStore.setValues(settings);
                
        return true;        
    }

    /**
     * Fills a MATHACCGenerator with module metadata, an initializer name, register names,
     * interrupt state and K values. It then returns the generator's items.
     */
    public Collection<IGeneratable> getGeneratableItems() {

        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        MATHACCGenerator generatable = new MATHACCGenerator();


                
        new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService()
                    .getProject().getInterruptManagerController().get()).getTokenManager());

        generatable.setModule(getModule());
        generatable.addMetaData();

        StringBuilder sbInit = new StringBuilder();

        // The initializer is the module name in upper case plus "_Initialize". getInitializers
        // must build the same name.
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");

        generatable.addInitializers(new String[]{sbInit.toString()});

        generatable.addItem("instanceNumber",instance);
        
        // Each PID register alias is resolved to its device register name, so templates refer to
        // real registers rather than aliases.
        ITokenKey pidK1HRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDK1H");
        generatable.addItem("pidK1HRegister", pidK1HRegTokenKey.getName());
        
        ITokenKey pidK1LRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDK1L");
        generatable.addItem("pidK1LRegister", pidK1LRegTokenKey.getName());
        
       ITokenKey pidK2HRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDK2H");
        generatable.addItem("pidK2HRegister", pidK2HRegTokenKey.getName());
        
        ITokenKey pidK2LRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDK2L");
        generatable.addItem("pidK2LRegister", pidK2LRegTokenKey.getName());  
        
       ITokenKey pidK3HRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDK3H");
        generatable.addItem("pidK3HRegister", pidK3HRegTokenKey.getName());
        
        ITokenKey pidK3LRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDK3L");
        generatable.addItem("pidK3LRegister", pidK3LRegTokenKey.getName()); 
        
        ITokenKey pidSETHRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDSETH");
        generatable.addItem("pidSETHRegister", pidSETHRegTokenKey.getName());
        
        ITokenKey pidSETLRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDSETL");
        generatable.addItem("pidSETLRegister", pidSETLRegTokenKey.getName());
       
        ITokenKey pidINHRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDINH");
        generatable.addItem("pidINHRegister", pidINHRegTokenKey.getName());
      
        ITokenKey pidINLRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDINL");
        generatable.addItem("pidINLRegister", pidINLRegTokenKey.getName());       

        ITokenKey pidZ1HRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDZ1H");
        generatable.addItem("pidZ1HRegister", pidZ1HRegTokenKey.getName());

        ITokenKey pidZ1LRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDZ1L");
        generatable.addItem("pidZ1LRegister", pidZ1LRegTokenKey.getName());        

        ITokenKey pidZ1URegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDZ1U");
        generatable.addItem("pidZ1URegister", pidZ1URegTokenKey.getName());

        ITokenKey pidZ2HRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDZ2H");
        generatable.addItem("pidZ2HRegister", pidZ2HRegTokenKey.getName());

        ITokenKey pidZ2LRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDZ2L");
        generatable.addItem("pidZ2LRegister", pidZ2LRegTokenKey.getName());        

        ITokenKey pidZ2URegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDZ2U");
        generatable.addItem("pidZ2URegister", pidZ2URegTokenKey.getName());       
        
        ITokenKey pidOutLLRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDOUTLL");
        generatable.addItem("pidOutLLRegister", pidOutLLRegTokenKey.getName());
       
        ITokenKey pidOutLHRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDOUTLH");
        generatable.addItem("pidOutLHRegister", pidOutLHRegTokenKey.getName());

        ITokenKey pidOutHLRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDOUTHL");
        generatable.addItem("pidOutHLRegister", pidOutHLRegTokenKey.getName());
       
        ITokenKey pidOutHHRegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDOUTHH");
        generatable.addItem("pidOutHHRegister", pidOutHHRegTokenKey.getName());
        
        ITokenKey pidOutURegTokenKey = getTokenManager().getRegisterKeyForAlias("PIDOUTU");
        generatable.addItem("pidOutURegister", pidOutURegTokenKey.getName());
        
        
        // The PIDEI enable is exposed under two item names, both true only when the interrupt's
        // value is "enabled" ignoring case.
        String pidEIIntr = keyHelper.getStringValueForKey("INTR", "PIDEI");
        generatable.addItem("usesInterruptPIDEI", "enabled".equalsIgnoreCase(pidEIIntr));
        generatable.addItem("useEiInterrupt", "enabled".equalsIgnoreCase(pidEIIntr));
        
        // Flag and enable bit names for the error interrupt come from the interrupt register
        // lookup.
        Interrupt pidEIReg = keyHelper.getInterruptRegister("PIDEI");
        generatable.addItem("errorInterruptFlagBit", pidEIReg.getFlag());
        generatable.addItem("pirEnableErrorIntBit", pidEIReg.getEnable());
        
        String pidDIIntr = keyHelper.getStringValueForKey("INTR", "PIDDI");
        generatable.addItem("usesInterruptPIDDI", "enabled".equalsIgnoreCase(pidDIIntr));
        generatable.addItem("useDiInterrupt", "enabled".equalsIgnoreCase(pidDIIntr));

        Interrupt pidDIReg = keyHelper.getInterruptRegister("PIDDI");
        generatable.addItem("interruptFlagBit", pidDIReg.getFlag());
        generatable.addItem("pirEnableIntBit", pidDIReg.getEnable());

        // Bit name of the PIDBUSY setting, so templates can poll whether the module is busy.
        generatable.addItem("isPidModuleBusy", keyHelper.getRegisterSettingBitName("PIDBUSY"));

        // The values come from the custom keys that setPIDResult fills, so generated code carries
        // the last successful computation.
        generatable.addItem("k1Value", keyHelper.getStringValueForKey("CUST", PID_K1));
        generatable.addItem("k2Value", keyHelper.getStringValueForKey("CUST", PID_K2));
        generatable.addItem("k3Value", keyHelper.getStringValueForKey("CUST", PID_K3));

        // Add/Multiply and PID use different templates

        String mode = (String) tokenStore.getValue(modeKey);
        
        // Any Mode other than the two options sets no template and adds no PIDCON register list.
        switch (mode) {
            case ADD_MUL_OPTION:
                generatable.setTemplateVersion("mathacc_addmulti");
                generatable.addItem("initRegistersAddMulti", keyHelper.getKeyDataRegisterList(new String[]{"PIDCON"}));     
                break;
            case PID_OPTION:
                generatable.setTemplateVersion("mathacc_pidctl");
                generatable.addItem("initRegistersPidCtl", keyHelper.getKeyDataRegisterList(new String[]{"PIDCON"}));  
                break;
            default:
                break;
        }
       
               
        // The generator's item collection is flattened into a new list for the caller.
        listGeneratables.addAll(generatable.getItems());               

        return listGeneratables;
    }

    /**
     * The header name is the module name in lower case plus ".h", paired with 200, the same number
     * used in getInitializers.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {

        Map<String, Integer> includeFiles = new HashMap<String, Integer>();

        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);

        return includeFiles;
    }
    
    /**
     * Must stay in step with the initializer name passed to the generator in getGeneratableItems.
     */
    @Override
    public Map<String, Integer> getInitializers() {

        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);

        return initializers;
    }
}
