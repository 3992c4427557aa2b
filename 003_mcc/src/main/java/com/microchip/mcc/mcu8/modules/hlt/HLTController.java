/*
 * Configures an HLT timer peripheral. It keeps a set of custom tokens in step as register settings
 * change: clock frequency, reload value, requested, actual, minimum and maximum period, and
 * callback rate. On-set handlers send prescaler, postscaler, clock, HLTPR, reload,
 * requested-period and interrupt-enable changes into helpers that either derive a period from a
 * reload value or derive a reload value from a requested period. Each of these helpers uses a tick
 * of (prescaler × postscaler) divided by a quarter of the clock frequency. inputModeKey picks
 * which direction setAllTimePeriodValues follows. The reset-source selection wires one of four
 * intermodule links, validate reports range errors and missing dependent modules, and
 * getGeneratableItems packs register data and flags for HLTGenerator.
 */
package com.microchip.mcc.mcu8.modules.hlt;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.TimeValidator;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "hlt.hs", helpTopicMapId = "mcu8_hlt_controls")
public class HLTController extends DefaultModuleController implements IPublisher, IClockTarget
{

  /**
   * Fetched from the project service in createCustomKeys, so it stays null until key creation has
   * run.
   */
  protected ASystemManagerController systemManager;

  protected IPinService pinManager;

  /**
   * These four links serve the external reset sources: handleExtResetSourceOnSet points one at a
   * provider, and clockSourceOnSetValue and clockSourceLost switch the matching local*Key between
   * "enabled" and "disabled".
   */
  private final ModuleIntermodule moduleCCP1Intermodule = new ModuleIntermodule(this);

  private final ModuleIntermodule moduleC1Intermodule = new ModuleIntermodule(this);

  private final ModuleIntermodule moduleC2Intermodule = new ModuleIntermodule(this);

  private final ModuleIntermodule moduleCOG1Intermodule = new ModuleIntermodule(this);

  /**
   * Custom "urlPeriodValue" token holding the reload value as a decimal string in 0..255; helpers
   * copy it into HLTPR (prKey) and back.
   */
  private ITokenKey reloadValKey;

  /**
   * Requested period in seconds as a decimal string; in "urlPeriodMode" it is turned into a reload
   * value.
   */
  private ITokenKey requestedPeriodKey;

  /**
   * Shortest period, computed for MIN_RELOAD by setMinAndMaxTimerPeriod and used by validate as a
   * lower bound.
   */
  private ITokenKey minPeriodKey;

  /**
   * Longest period, computed for MAX_RELOAD and used by validate as an upper bound.
   */
  private ITokenKey maxPeriodKey;

  /**
   * The HLTPR register setting, not a custom key.
   */
  private ITokenKey prKey;

  /**
   * "urlTmrMode" derives the period from the reload value; "urlPeriodMode" derives the reload
   * value from the requested period.
   */
  private ITokenKey inputModeKey;

  public ITokenKey timerstartKey;

  /**
   * Multiplier for the callback rate; validate rejects values above 65535.
   */
  public ITokenKey tickerFactorKey;

  /**
   * Filled by clockSourceOnSetValue from the clock intermodule; getClockFrequency reads it.
   */
  private ITokenKey clockFreqKey;

  private ITokenKey hltFreqKey;

  /**
   * Receives the reciprocal of the last period computed by computeTimerPeriod, that is a frequency
   * in hertz.
   */
  private ITokenKey timerPeriodKey;

  private ITokenKey timerMinPeriodKey;

  private ITokenKey timerMaxPeriodKey;

  private ITokenKey actualPeriodKey;

  /**
   * Each local*Key holds "enabled" or "disabled" according to whether the matching intermodule
   * link currently has a source.
   */
  private ITokenKey localCCP1Key;

  private ITokenKey localC1Key;

  private ITokenKey localC2Key;

  private ITokenKey localCOG1Key;

  /**
   * Set to "enabled" when the chosen reset source needs another module, otherwise "disabled".
   */
  private ITokenKey intermoduleKey;

  /**
   * Decimal counter starting at "0"; moduleLoaded and moduleUnloaded each raise it by one, so its
   * value changes on every load or unload event.
   */
  private ITokenKey dependentModuleKey;

  protected KeyHelper keyHelper;

  /**
   * Cache of clockFreq divided by four, set by getClockFrequency. It stays null until clockFreq
   * has a value, and the prescaler, postscaler and clock handlers skip recomputing while it is
   * null.
   */
  private Long clockFreqe = null;

  /**
   * Static, so it is shared by every HLTController instance; it holds the last HERS value seen by
   * handleExtResetSourceOnSet.
   */
  public static String inputSource;

  /**
   * Clock link; load and reload both select "IFOSC" on it.
   */
  private final ClockIntermodule clockSource = new ClockIntermodule(this);

  /**
   * MAX_RELOAD and MIN_RELOAD bound the 8-bit reload range used for clamping and validation.
   */
  public static final int MAX_RELOAD = 255;

  public static final int MIN_RELOAD = 0;


  /**
   * Runs before load. It fetches services, registers all five intermodule links and builds every
   * custom key, so the handlers and helpers below can rely on these fields being set.
   */
  @Override
  protected void createCustomKeys()
  {
    systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
    pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

    keyHelper = new KeyHelper(getTokenManager());

    // Add Intermodule
    intermoduleComms.add(clockSource);
    intermoduleComms.add(moduleC1Intermodule);
    intermoduleComms.add(moduleC2Intermodule);
    intermoduleComms.add(moduleCCP1Intermodule);
    intermoduleComms.add(moduleCOG1Intermodule);

    // No default, so clockFreqe stays null, and periods cannot be computed, until the clock
    // intermodule supplies a frequency.
    clockFreqKey = createCustomKey("clockFreq", null, null);

    timerstartKey = createCustomKey("urlTimerstart", Arrays.asList(BaseViewer.DISABLED, BaseViewer.ENABLED), BaseViewer.ENABLED);

    // A default of "0" gives a callback rate of zero until the user enters a factor.
    tickerFactorKey = createCustomKey("urlTickerFactor", null, "0");

    requestedPeriodKey = createCustomKey("urlTimerPeriod", null, null);

    maxPeriodKey = createCustomKey("urlTimerPeriodMax", null, null);

    minPeriodKey = createCustomKey("urlTimerPeriodMin", null, null);

    actualPeriodKey = createCustomKey("urlTimerPeriodActual", null, null);

    // The default equals MAX_RELOAD, which gives the longest period.
    reloadValKey = createCustomKey("urlPeriodValue", null, "255");

    timerPeriodKey = createCustomKey("urlTimerPeriodkey", null, null);

    inputModeKey = createCustomKey("urlInputMode", Arrays.asList("urlTmrMode", "urlPeriodMode"), "urlTmrMode");

    intermoduleKey = tokenKeys.addCustomKey("urlIntermoduleKey");

    dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");

    // Fetched by alias from the existing register settings rather than created here.
    prKey = tokenKeys.getSettingKeyForAlias("HLTPR");

    localCCP1Key = tokenKeys.addCustomKey("urlLocalCCP1", "disabled");

    localC1Key = tokenKeys.addCustomKey("urlLocalC1", "disabled");

    localC2Key = tokenKeys.addCustomKey("urlLocalC2", "disabled");

    localCOG1Key = tokenKeys.addCustomKey("urlLocalCOG1", "disabled");

    createCustomKey("urlCallbackFuncRate", null, null);

    // getPublishedData returns this key for "IHardware", and load sets it to "enabled".
    tokenKeys.addCustomKey("urlHLT_Intermodule", "disabled");
    // The "ISR" default for the interrupt function name is added only when the device defines that
    // key.
    if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("HLTMRI")) != null)
    {
      tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("HLTMRI"), "ISR");
    }

    // publish topics.
    publishTopics();
    // Makes the timer default to on when the device has an HON setting.
    if (tokenKeys.getSettingKeyForAlias("HON") != null)
    {
      tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("HON"), "on");
    }
  }


  /**
   * After the base load, this fixes the clock source, enables the published link and seeds the
   * requested period from the current HLTPR. If no clock is known yet, computeTimerPeriod yields
   * "0"; parseInt throws if HLTPR has no value.
   */
  @Override
  protected void load()
  {
    super.load();
    clockSource.setClockSource("IFOSC");
    tokenStore.setValue(tokenKeys.getCustomKeyForName("urlHLT_Intermodule"), "enabled");
    tokenStore.setValue(requestedPeriodKey, computeTimerPeriod(Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HLTPR")))));
  }


  /**
   * Token values come back through the base reload; only the clock source selection is applied
   * again here.
   */
  @Override
  protected void reload()
  {
    super.reload();
    clockSource.setClockSource("IFOSC");
  }


  // publish topics.
  private void publishTopics()
  {
    // Registers this controller as the publisher of "IHardware"; subscribers then fetch the value
    // through getPublishedData.
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

    subscription.publish(this, "IHardware");
  }


  // get published data.
  @Override
  public Object getPublishedData(String topic)
  {
    // construct link data and return it to the service that asked for it.
    switch (topic)
    {
      // This is the only topic served; any other topic falls through to null.
      case "IHardware":
        {
          return tokenKeys.getCustomKeyForName("urlHLT_Intermodule");
        }
    }
    return null;

  }


  /**
   * Builds one HLTGenerator with metadata, template version, initializer name, flags and register
   * lists, then returns its items. For example, a module named hlt2 gets the initializer
   * HLT2_Initialize.
   */
  public Collection<IGeneratable> getGeneratableItems()
  {
    // Add generated code for the module
    List<IGeneratable> listGeneratables = new ArrayList<>();

    HLTGenerator generatable = new HLTGenerator();

    // create module generator to create generated items associated with this module
    generatable.setModule(getModule());
    generatable.addMetaData();
    PeripheralModuleDescription hltDescription = ((PeripheralModule) getModule()).getModuleDescription();
    String version = hltDescription.getVersion();
    generatable.setTemplateVersion(version);

    StringBuilder sbInit = new StringBuilder();
    sbInit.append(getModule().getName().toUpperCase())
      .append("_Initialize");
    generatable.addInitializers(new String[]
    {
        sbInit.toString()
    });
    generatable.addItem("instanceNumber", instance);
    // Passed on as the raw string stored in the token.
    String tickerFact = keyHelper.getStringValueForKey("CUST", "urlTickerFactor");
    generatable.addItem("tickerFactor", tickerFact);

    // START HLT TIMER
    // =========StartHLTIMER===================
    String tmronVal = keyHelper.getStringValueForKey("SET", "HON");
    // The template receives a boolean, true only when HON reads "on" in any case.
    generatable.addItem("timerstart", "on".equalsIgnoreCase(tmronVal));
    // ===============HLTIENumber&UseInterrupt=======================
    String useIntr = keyHelper.getStringValueForKey("INTR", "HLTMRI");
    // True only when the HLTMRI interrupt setting reads "enabled".
    generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
    // get the name of the ISR function to use
    generatable.addItem("interruptFunctionName", "ISR");
    // get the flag and bit enable bit name.
    Interrupt reg = keyHelper.getInterruptRegister("HLTMRI");
    generatable.addItem("interruptFlagName", reg.getFlag());
    generatable.addItem("interruptEnableBitName", reg.getEnable());
    // get the start or stop HLT timer value.
    StringBuilder sb = new StringBuilder();
    // The start/stop expression is added only when an HON setting exists; for instance 2 and a
    // setting named HON it reads "HLT2CON0bits.HON".
    ITokenKey key = getTokenManager().getSettingKeyForAlias("HON");
    if (key != null)
    {
      sb.append("HLT")
        .append(instance)
        .append("CON0bits.")
        .append(key.getName());
      generatable.addItem("startHLTTimer", sb.toString());
    }
    // =============InitiRegisters=========================
    generatable.addItem("initRegisters",
      keyHelper.getKeyDataRegisterList(new String[]
      {
          "HLTCON1",
          "HLTPR",
          "HLTMR"
      }));

    // ==============SetRegisters=============================
    generatable.addItem("tmrConReg",
      keyHelper.getKeyDataRegisterList(new String[]
      {
          "HLTCON0"
      }));

    // add generateItems
    listGeneratables.addAll(generatable.getItems());
    return listGeneratables;
  }


  // select the clock source according to user options of clock selection
  public boolean clockSourceOnSetValue(ClockIntermodule source, ITokenKey clockSourceKey)
  {
    // For the clock link, this copies the chosen clock's value into clockFreq and returns the
    // result of that set. For the four module links, it marks the matching local key enabled and
    // returns true. Links are matched with equals.
    if (source.equals(clockSource))
    {
      String systemClockValue = (String) tokenStore.getValue(clockSourceKey);
      return tokenStore.setValue(clockFreqKey, systemClockValue);
    }
    else if (source.equals(moduleCCP1Intermodule))
    {
      tokenStore.setValue(localCCP1Key, "enabled");
    }
    else if (source.equals(moduleC1Intermodule))
    {
      tokenStore.setValue(localC1Key, "enabled");
    }
    else if (source.equals(moduleC2Intermodule))
    {
      tokenStore.setValue(localC2Key, "enabled");
    }
    else if (source.equals(moduleCOG1Intermodule))
    {
      tokenStore.setValue(localCOG1Key, "enabled");
    }

    return true;
  }


  /**
   * Matches by reference. The clock link has no branch here, so clockFreq keeps its last value
   * when the clock source is lost.
   */
  public boolean clockSourceLost(ClockIntermodule clockSource)
  {
    if (clockSource == moduleCCP1Intermodule)
    {
      tokenStore.setValue(localCCP1Key, "disabled");
    }
    if (clockSource == moduleC1Intermodule)
    {
      tokenStore.setValue(localC1Key, "disabled");
    }
    if (clockSource == moduleC2Intermodule)
    {
      tokenStore.setValue(localC2Key, "disabled");
    }
    if (clockSource == moduleCOG1Intermodule)
    {
      tokenStore.setValue(localCOG1Key, "disabled");
    }
    return true;
  }


  /**
   * Returns null, not an empty list, when HLTPR has no value, so every check is skipped in that
   * case, including the dependent-module checks. Numbers are parsed with BigInteger and
   * BigDecimal, which throw NumberFormatException on text that is not decimal.
   */
  protected List<ANotification> validate(Set<ITokenKey> transaction)
  {
    List<ANotification> statusList = new ArrayList<>();
    if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("HERS")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("HERS")))
    {
      ITokenKey extReset = tokenKeys.getSettingKeyForAlias("HERS");
      String value = (String) tokenStore.getValue(extReset);
    }

    // test if user entered value is valid or not.
    if (tokenStore.hasKey(prKey) && tokenStore.hasValue(prKey))
    {
      String tmrValue = (String) tokenStore.getValue(prKey);
      if (tokenStore.hasKey(tickerFactorKey) && tokenStore.hasValue(tickerFactorKey))
      {
        String tickerFactorString = (String) tokenStore.getValue(tickerFactorKey);
        BigInteger tickerFactor = new BigInteger(tickerFactorString);
        // Only the upper bound is checked here.
        if (tickerFactor.compareTo(new BigInteger("65535")) > 0)
        {
          statusList.add(new NotificationAlert(this, "Value of Callback Function Rate must be Less than 65535: " + tickerFactorString));
        }
      }
      BigInteger tmrInt = new BigInteger(tmrValue);
      // Validate the input value is negative or not.
      if (tmrInt.compareTo(new BigInteger("0")) < 0)
      {
        // The value is shown in hexadecimal; for example, 300 is shown as "12c".
        statusList.add(new NotificationAlert(this, "Value of HLTMR must be positive: " + tmrInt.toString(16)));
      }
      // Validate the input value is with in range.
      if (tmrInt.compareTo(new BigInteger("255")) > 0)
      {
        statusList.add(new NotificationAlert(this, "Value of HLTMR must be Less than 256: " + tmrInt.toString(16)));
      }

      // Reload bounds come from MIN_RELOAD and MAX_RELOAD, so 256 or -1 each add one alert.
      String reloadValue = (String) tokenStore.getValue(reloadValKey);
      if (reloadValue != null)
      {
        BigInteger reloadValueInt = new BigInteger(reloadValue);
        // Timer reload value must be greater than or equal to 0
        if (reloadValueInt.compareTo(new BigInteger(Integer.toString(HLTController.MIN_RELOAD))) < 0)
        {
          statusList.add(new NotificationAlert(this, "HLTPR Register value " + reloadValueInt.toString() + " is less than minimum possible: " + Integer.toString(HLTController.MIN_RELOAD)));
        }
        // Timer reload value must be less than or equal to 255
        if (reloadValueInt.compareTo(new BigInteger(Integer.toString(HLTController.MAX_RELOAD))) > 0)
        {
          statusList.add(new NotificationAlert(this, "HLTPR Register value must be Less than 256: " + reloadValueInt.toString()));
        }
      }

      // Requested Timer Period Validations
      if (tokenStore.hasKey(requestedPeriodKey) && tokenStore.hasValue(requestedPeriodKey))
      {
        String requestedPeriod = (String) tokenStore.getValue(requestedPeriodKey);
        if (requestedPeriod != null)
        {
          String minPeriod = (String) tokenStore.getValue(minPeriodKey);
          String maxPeriod = (String) tokenStore.getValue(maxPeriodKey);
          BigDecimal requestedNum = new BigDecimal(requestedPeriod);
          // When no clock is known, the limits hold "-", and BigDecimal throws
          // NumberFormatException on that text.
          BigDecimal minPeriodNum = new BigDecimal(minPeriod);
          BigDecimal maxPeriodNum = new BigDecimal(maxPeriod);
          TimeValidator timeValidator = new TimeValidator();

          // Because this is an else-if, at most one of the too-short and too-long alerts is added.
          if (requestedNum.compareTo(minPeriodNum) < 0)
          {
            statusList.add(new NotificationAlert(this, "Timer period of " + timeValidator.display(requestedPeriod) + " is less than minimum possible: " + timeValidator.display(minPeriod)));
          }
          else if (requestedNum.compareTo(maxPeriodNum) > 0)
          {
            statusList.add(new NotificationAlert(this, "Timer period of " + timeValidator.display(requestedPeriod) + " exceeds maximum possible: " + timeValidator.display(maxPeriod)));
          }
        }
        else
        {
          statusList.add(new NotificationAlert(this, "No value entered for requested timer period, cannot compute actual period."));
        }
      }
      // handleDependentModules matches by substring: "COG1FTL", "COG1OUT0" and "COG1OUT1" all
      // match "COG1", while "CMP1" matches only CMP1.
      String optionName = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HERS"));
      handleDependentModules(statusList, optionName, "CCP1");
      handleDependentModules(statusList, optionName, "CMP1");
      handleDependentModules(statusList, optionName, "CMP2");
      handleDependentModules(statusList, optionName, "COG1");
      return statusList;
    }
    else
    {
      return null;
    }
  }


  /**
   * Adds an alert when the option names a module that is not loaded, and a "uses" notification
   * when it is loaded. It adds nothing when the option does not contain moduleName. isModuleLoaded
   * may be queried twice.
   */
  private void handleDependentModules(List<ANotification> statusList, String optionName, String moduleName)
  {
    if (optionName.contains(moduleName) && !isModuleLoaded(moduleName))
    {
      statusList.add(new NotificationAlert(this, "To use " + optionName + " option, please enable " + moduleName + " module."));
    }
    else if (optionName.contains(moduleName) && isModuleLoaded(moduleName))
    {
      statusList.add(new NotificationUses(this, "The " + this.moduleName + " module uses " + moduleName + " module."));
    }
  }


  // get the list of include files depending on the module to be included in 
  // users code. They appear in the MCC_Generated.h file.
  @Override
  public Map<String, Integer> getIncludeFiles()
  {
    Map<String, Integer> includeFiles = new HashMap<>();
    // The key is the lowercase module name plus ".h"; for example, module hlt2 gives "hlt2.h".
    includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);

    return includeFiles;
  }


  // get the list of initializers for this module to be called 
  // in the system initialise. They appear in the MCC_Generated.c file.
  @Override
  public Map<String, Integer> getInitializers()
  {
    Map<String, Integer> initializers = new HashMap<>();
    // Same uppercase name plus "_Initialize" that getGeneratableItems passes to the generator.
    initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);

    return initializers;
  }


  /**
   * Bound to the same "clockFreq" key as handleClockFrqOnSet, but it recomputes even while
   * clockFreqe is null and ignores the result.
   */
  @MCCOnSetFunction(custom = "clockFreq")
  public void handleSystemClockChange(ITokenKey key)
  {
    setAllTimePeriodValues();
  }


  // Callback to handle module being unloaded
  @Override
  protected void moduleUnloaded(IModuleController controller)
  {
    // Like moduleLoaded, this raises the counter, so every load or unload of another module gives
    // the token a new value. Long.parseLong throws if the stored text is not numeric.
    super.moduleUnloaded(controller);
    // get dependent module value
    if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey))
    {
      // Increment the value of the dependent module key
      long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
      tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
    }
  }


  // Callback to handle module being loaded
  @Override
  protected void moduleLoaded(IModuleController controller)
  {
    super.moduleLoaded(controller);
    // get dependent module value
    if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey))
    {
      long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
      // Increment the value of the dependent module key
      tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
    }
  }


  // checks whether the given peripheral module is loaded.
  boolean isModuleLoaded(String moduleName)
  {
    // Compares the module-description names case-insensitively; loaded modules that are not
    // PeripheralModule instances are ignored.
    return ServiceFactory.getModuleService().getLoadedModules().stream()
      .filter(usedModule -> usedModule instanceof PeripheralModule)
      .map(usedModule -> ((PeripheralModule) usedModule).getModuleDescription()
      .getName())
      .anyMatch(modName -> modName.equalsIgnoreCase(moduleName));
  }


  /////////////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////EVENT HANDLERS////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////////////
  // handle registerKey  HLTCON1, settingName-HERS, How the timer is reset set
  @MCCOnSetFunction(registerAlias = "HLTCON1", settingAlias = "HERS")
  public boolean handleExtResetSourceOnSet(ITokenKey key)
  {
    // Maps each reset option to one link and provider. "COG1FTL" uses provider "COG1", while both
    // COG1 output options use "COG". Links set by earlier selections are not cleared here. Any
    // other option sets intermoduleKey to "disabled".
    String moduleNeeded;
    inputSource = (String) tokenStore.getValue(key);

    // if no reset source module is selected, the intermodule key is disabled.

    moduleNeeded = "enabled";
    switch (inputSource)
    {
      case "CCP1":
        moduleCCP1Intermodule.setModuleSource("IHardware", "CCP1");
        break;
      case "CMP1":
        moduleC1Intermodule.setModuleSource("ICMP", "CMP1");
        break;
      case "CMP2":
        moduleC2Intermodule.setModuleSource("ICMP", "CMP2");
        break;
      case "COG1FTL":
        moduleCOG1Intermodule.setModuleSource("IHardware", "COG1");
        break;
      case "COG1OUT0":
        moduleCOG1Intermodule.setModuleSource("IHardware", "COG");
        break;
      case "COG1OUT1":
        moduleCOG1Intermodule.setModuleSource("IHardware", "COG");
        break;
      default:
        moduleNeeded = "disabled";
        break;
    }
    tokenStore.setValue(intermoduleKey, moduleNeeded);
    return true;
  }


  // handle Settingname HON, HLT  ON
  @MCCOnSetFunction(settingAlias = "HON")
  public boolean handleTimerEnableOnSet(ITokenKey key)
  {
    // HON changes are ignored until the module is loaded, so during loading timerstartKey keeps
    // its "enabled" default.
    if (!getStatus().equals(AModuleController.Status.LOADED))
    {
      return true;
    }
    if (((String) tokenStore.getValue(key)).equalsIgnoreCase("on"))
    {
      return (tokenStore.setValue(timerstartKey, "enabled"));
    }
    else
    {
      return (tokenStore.setValue(timerstartKey, "disabled"));
    }
  }


  /* handles clock prescaler changes. */
  @MCCOnSetFunction(registerAlias = "HLTCON0", settingAlias = "HCKPS")
  public boolean handleClockPreScaleOnSet(ITokenKey clockSourceKey)
  {
    // While clockFreqe is null no period can be computed, so the change is accepted with true and
    // nothing is recomputed.
    if (clockFreqe != null)
    {
      return setAllTimePeriodValues();
    }
    else
    {
      return true;
    }
  }


  /* handles output postscaler changes. */
  @MCCOnSetFunction(registerAlias = "HLTCON0", settingAlias = "HOUTPS")
  public boolean handleClockPostScaleOnSet(ITokenKey clockSourceKey)
  {
    // Same rule as the prescaler handler: recompute every derived value only once a clock has been
    // seen.
    if (clockFreqe != null)
    {
      return setAllTimePeriodValues();
    }
    else
    {
      return true;
    }
  }


  /* handles HLT Reload Value changes. */
  @MCCOnSetFunction(custom = "urlPeriodValue")
  public boolean handleReloadValueOnSet(ITokenKey reloadValueKey)
  {
    // The period and HLTPR are recomputed first; the callback rate is updated only if that
    // succeeds. An out-of-range reload value makes the handler return false.
    return setActualPeriodUsingReloadValue() ? setCallBackRate() : false;
  }


  /**
   * handles Requested Timer Period changes.
   */
  @MCCOnSetFunction(custom = "urlTimerPeriod")
  public boolean handleTimerPeriodOnSet(ITokenKey Key)
  {
    // Converts the new requested period into a clamped reload value and an actual period.
    return setActualPeriodUsingRequestedPeriod();
  }


  @MCCOnSetFunction(custom = "urlTickerFactor")
  public boolean handleCallBackRateOnSet(ITokenKey reloadValueKey)
  {
    return setCallBackRate();
  }


  /* handles clockFreq (clock Source) changes. */
  @MCCOnSetFunction(custom = "clockFreq")
  public boolean handleClockFrqOnSet(ITokenKey reloadValueKey)
  {
    // Skips recomputing until getClockFrequency has cached a frequency.
    if (clockFreqe != null)
    {
      return setAllTimePeriodValues();
    }
    else
    {
      return true;
    }
  }


  /* handles HLTMR interrupt enable changes */
  @MCCOnSetFunction(registerAlias = "HLTMRI", settingAlias = "enable")
  public boolean handleEnableTimerISROnSet(ITokenKey key)
  {
    // setCallBackRate only does work while the interrupt reads enabled, so turning it off leaves
    // the last rate in place.
    return setCallBackRate();
  }


  /* handles HLTPR (Period register) changes */
  @MCCOnSetFunction(settingAlias = "HLTPR")
  public boolean handleTmrOnSet(ITokenKey key)
  {
    // Copies the new HLTPR value into the reload token and may switch the input mode to timer
    // mode.
    return setReloadValueFromRegisters();
  }


  /*$$$ Helper Funnctions $$$*/
  private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue)
  {
    ITokenKey key = tokenKeys.addCustomKey(keyName);
    if (defaultValue != null)
    {
      tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
    }
    if (options != null)
    {
      for (String option : options)
      {
        tokenKeys.addCustomOptionKey(keyName, option);
      }
    }
    return key;
  }


  /**
   * Order matters: the min/max limits are set first, then the period is derived in the direction
   * inputModeKey selects, then the callback rate is set. A false result from any step, a mode
   * other than the two known strings, or any thrown exception makes it return false.
   */
  boolean setAllTimePeriodValues()
  {
    try
    {
      if (!setMinAndMaxTimerPeriod())
      {
        return false;
      }
      String inputMode = (String) tokenStore.getValue(inputModeKey);
      if (inputMode == null)
      {
        BaseLoggingService.Log.Info(this, "Input mode is unknown");
        return false;
      }

      if ((((String) tokenStore.getValue(inputModeKey)).equals("urlTmrMode") && setActualPeriodUsingReloadValue())
        || (((String) tokenStore.getValue(inputModeKey)).equals("urlPeriodMode") && setActualPeriodUsingRequestedPeriod()))
      {
        // do nothing all is good
        ;
      }
      else
      {
        BaseLoggingService.Log.Info(this, "Invalid Input mode");
        return false;
      }
      if (setCallBackRate())
      {
        // do nothing all is good
      }
      else
      {
        return false;
      }
    }
    catch (Exception e)
    {
      return false;
    }
    return true;
  }


  /**
   * Rejects values above 255 without changing anything. Otherwise it writes the reload value. It
   * also switches to timer mode, but only when no reload value exists or the value differs, so an
   * unchanged value keeps period mode. Both writes go through a single setValues call.
   */
  private boolean setReloadValueFromRegisters()
  {
    String tmrValue = (String) tokenStore.getValue(prKey);
    BigInteger tmrInt = new BigInteger(tmrValue);
    if (tmrInt.compareTo(new BigInteger("255")) > 0)
    {
      return false;
    }
    BigInteger reloadValue = new BigInteger((String) tokenStore.getValue(prKey));
    Map<ITokenKey, String> map = new HashMap<>();
    map.put(reloadValKey, reloadValue.toString());
    if (tokenStore.hasKey(reloadValKey) && tokenStore.hasValue(reloadValKey))
    {
      BigInteger reloadValInteger = new BigInteger((String) tokenStore.getValue(reloadValKey));
      if (reloadValInteger.compareTo(reloadValue) != 0)
      {
        map.put(inputModeKey, "urlTmrMode");
      }
    }
    else
    {
      map.put(inputModeKey, "urlTmrMode");
    }
    return tokenStore.setValues(map);
  }


  /**
   * Strips the "1:" prefix from the scaler texts ("1:4" becomes 4), then computes round(period ×
   * clock ÷ (pre × post)) − 1, capped at 255 but not floored. Example: 0.0001 s with a 4000000 Hz
   * clock and scalers 4 and 2 gives round(0.0001 × 500000) − 1 = 49. Throws when no clock
   * frequency is known.
   */
  private int computeTimerReloadValueFromPeriod(double desiredPeriod)
  {
    double prescaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HCKPS"))).replace("1:", ""));
    double postscaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HOUTPS"))).replace("1:", ""));
    double timerClock = getClockFrequency();
    timerClock /= (prescaler * postscaler);
    int reloadValue = (int) Math.round((desiredPeriod * timerClock));
    reloadValue = reloadValue - 1;

    if ((reloadValue) >= HLTController.MAX_RELOAD)
    {
      reloadValue = HLTController.MAX_RELOAD;
    }

    return reloadValue;
  }


  /**
   * Clamps the computed reload value to 0..255 and then derives the actual period from the clamped
   * value, so the actual period can differ from the request. The reload value and the actual
   * period are written together. Returns true without changes when there is no request.
   */
  private boolean setActualPeriodUsingRequestedPeriod()
  {
    if (tokenStore.hasKey(requestedPeriodKey) && tokenStore.hasValue(requestedPeriodKey))
    {
      String requestedPeriod = (String) tokenStore.getValue(requestedPeriodKey);
      // make sure we actually have a requestedPeriod
      if (requestedPeriod != null)
      {
        int reloadValue = computeTimerReloadValueFromPeriod(Double.parseDouble(requestedPeriod));

        // make sure reloadValue is within range
        if (reloadValue < HLTController.MIN_RELOAD)
        {
          reloadValue = HLTController.MIN_RELOAD;
        }

        if (reloadValue > HLTController.MAX_RELOAD)
        {
          reloadValue = HLTController.MAX_RELOAD;
        }

        String ActualValue = computeTimerPeriod(reloadValue);
        Map<ITokenKey, String> map = new HashMap<>();
        map.put(reloadValKey, Integer.toString(reloadValue));
        map.put(actualPeriodKey, ActualValue);
        return tokenStore.setValues(map);
      }
      else
      {
        return true;
      }
    }
    else
    {
      return true;
    }
  }


  /**
   * Accepts only reload values from 0 to 255. It writes that value to HLTPR (the mask leaves
   * in-range values unchanged) and the matching actual period. It returns false when out of range
   * and true when no reload value exists.
   */
  boolean setActualPeriodUsingReloadValue()
  {
    if (tokenStore.hasKey(reloadValKey) && tokenStore.hasValue(reloadValKey))
    {
      int reloadValue = Integer.parseInt((String) tokenStore.getValue(reloadValKey));
      if (reloadValue >= HLTController.MIN_RELOAD && reloadValue <= HLTController.MAX_RELOAD)
      {
        String periodValue = computeTimerPeriod(reloadValue);
        Map<ITokenKey, String> map = new HashMap<>();
        map.put(prKey, Integer.toString(reloadValue & 0xFF));
        map.put(actualPeriodKey, periodValue);
        return tokenStore.setValues(map);
      }
      else
      {
        return false;
      }
    }
    else
    {
      return true;
    }
  }


  /**
   * Compares the period computed from the reload value with the stored requested and actual
   * periods. If either is unknown, or both differ, it writes HLTPR, requested and actual. If only
   * the requested period differs, it writes HLTPR alone. If the requested period already matches,
   * an empty map is stored.
   */
  boolean setReloadValue()
  {
    int reloadValue = Integer.parseInt((String) tokenStore.getValue(reloadValKey));

    if (reloadValue >= HLTController.MIN_RELOAD && reloadValue <= HLTController.MAX_RELOAD)
    {
      String currentPeriodValue = null;
      String currentActualPeriodValue = null;
      String periodValue = computeTimerPeriod(reloadValue);
      if (tokenStore.hasValue(tokenKeys.getCustomKeyForName("urlTimerPeriod")))
      {
        currentPeriodValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName("urlTimerPeriod"));
      }
      if (tokenStore.hasValue(actualPeriodKey))
      {
        currentActualPeriodValue = (String) tokenStore.getValue(actualPeriodKey);
      }

      Map<ITokenKey, String> map = new HashMap<>();
      if ((currentPeriodValue == null || currentActualPeriodValue == null)
        || (!currentPeriodValue.equals(periodValue) && !currentActualPeriodValue.equals(periodValue)))
      {
        map.put(prKey, Integer.toString(reloadValue & 0xFF));
        map.put(tokenKeys.getCustomKeyForName("urlTimerPeriod"), periodValue);
        map.put(actualPeriodKey, periodValue);
      }
      else if ((!currentPeriodValue.equals(periodValue) && currentActualPeriodValue.equals(periodValue)))
      {
        map.put(prKey, Integer.toString(reloadValue & 0xFF));
      }
      return tokenStore.setValues(map);
    }
    else
    {
      return false;
    }
  }


  /**
   * Computed only while the HLTMRI interrupt is enabled; otherwise it returns true and the
   * previous rate stays. Example: reload 255, factor 10 and a 2 µs tick give 256 × 2e-6 × 10 =
   * 0.00512.
   */
  boolean setCallBackRate()
  {
    if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HLTMRI", "enable"))).equalsIgnoreCase(BaseViewer.ENABLED))
    {
      int reloadValue = Integer.parseInt((String) tokenStore.getValue(reloadValKey));
      int tickerFactor = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getCustomKeyForName("urlTickerFactor")));
      return tokenStore.setValue(tokenKeys.getCustomKeyForName("urlCallbackFuncRate"), computeTickerPeriod(reloadValue, tickerFactor));
    }
    return true;
  }


  /**
   * Divides with integer division, so "16000000" becomes 4000000 and "10" becomes 2. When the
   * token has no value, the last cached result is returned, which may be null.
   */
  private Long getClockFrequency()
  {
    if (tokenStore.hasKey(clockFreqKey) && tokenStore.hasValue(clockFreqKey))
    {
      clockFreqe = Long.parseLong((String) tokenStore.getValue(clockFreqKey)) / 4;
    }
    return clockFreqe;
  }


  /**
   * Like handleDependentModules, but it reads the enabled/disabled text of a local link key
   * instead of querying the loaded modules.
   */
  private void handleNotifications(List<ANotification> statusList, String optionName, String moduleName, ITokenKey loadModule)
  {
    if (optionName.contains(moduleName) && ((String) tokenStore.getValue(loadModule)).contains("disabled"))
    {
      statusList.add(new NotificationAlert(this, "To use " + optionName + " option, please enable " + moduleName + " module."));
    }
    else if (optionName.contains(moduleName) && ((String) tokenStore.getValue(loadModule)).contains("enabled"))
    {
      statusList.add(new NotificationUses(this, "The " + this.moduleName + " module uses " + moduleName + " module."));
    }
  }


  /**
   * Returns "-" when no clock is known or parsing fails. The regex strips only a trailing ".0":
   * "1.0" becomes "1", while "2.0E-6" stays unchanged.
   */
  private String computeTimerPeriodLimits(int reloadValue)
  {
    String returnValue = "-";
    try
    {
      int reloadValueToUse = reloadValue;
      double prescaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HCKPS"))).replace("1:", ""));
      double postscaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HOUTPS"))).replace("1:", ""));
      Long clock = getClockFrequency();
      if (clock != null)
      {
        double timerPeriod = (prescaler * postscaler) / clock;
        double period = timerPeriod * (reloadValueToUse + 1);
        returnValue = Double.toString(period);
        returnValue = returnValue.replaceAll("\\.0+$", "");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return returnValue;
  }


  /**
   * Period = (pre × post ÷ clock) × (reload + 1). Example: scalers 4 and 2, clockFreq "16000000"
   * (cached as 4000000) and reload 255 give 2e-6 × 256 = 5.12E-4 s. As a side effect it writes
   * 1953.125 into timerPeriodKey. It returns "0" when no clock is known.
   */
  private String computeTimerPeriod(int reloadValue)
  {
    String returnValue = "0";
    String returnValueinHz = "-";
    try
    {
      int reloadValueToUse = reloadValue;
      double prescaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HCKPS"))).replace("1:", ""));
      double postscaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HOUTPS"))).replace("1:", ""));
      Long clock = getClockFrequency();
      if (clock != null)
      {
        double timerPeriod = (prescaler * postscaler) / clock;
        double period = timerPeriod * (reloadValueToUse + 1);
        returnValueinHz = Double.toString((1 / period));
        tokenStore.setValue(timerPeriodKey, returnValueinHz);
        returnValue = Double.toString(period);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return returnValue;
  }


  /**
   * Same period as computeTimerPeriod multiplied by tickerValue, so a factor of 0 yields "0". A
   * trailing ".0" is trimmed as in computeTimerPeriodLimits.
   */
  private String computeTickerPeriod(int reloadValue, int tickerValue)
  {
    String returnValue = "0";
    try
    {
      int reloadValueToUse = reloadValue;
      double prescaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HCKPS"))).replace("1:", ""));
      double postscaler = Integer.parseInt(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("HOUTPS"))).replace("1:", ""));
      Long clock = getClockFrequency();
      if (clock != null)
      {
        double timerPeriod = (prescaler * postscaler) / clock;
        double period = timerPeriod * (reloadValueToUse + 1) * tickerValue;
        returnValue = Double.toString(period);
        returnValue = returnValue.replaceAll("\\.0+$", "");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return returnValue;
  }


  /**
   * Computes both limits for reload 0 and 255 and stores them in one setValues call; each limit is
   * "-" while no clock is known.
   */
  boolean setMinAndMaxTimerPeriod()
  {
    Map<ITokenKey, String> map = new HashMap<>();
    map.put(tokenKeys.getCustomKeyForName("urlTimerPeriodMin"), computeTimerPeriodLimits(MIN_RELOAD));
    map.put(tokenKeys.getCustomKeyForName("urlTimerPeriodMax"), computeTimerPeriodLimits(MAX_RELOAD));
    return tokenStore.setValues(map);
  }


  /**
   * This controller is its own module controller.
   */
  @Override
  public IModuleController getController()
  {
    return this;
  }

}
