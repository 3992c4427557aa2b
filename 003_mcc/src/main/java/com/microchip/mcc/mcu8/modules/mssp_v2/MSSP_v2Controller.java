/*
 * Configures one MSSP peripheral instance in one of four modes: I2C master, I2C slave, SPI master
 * or SPI slave. It keeps the register settings (SSPM, SMP, CKE, CKP, SSPADD, ADMSK, interrupt
 * enables) in step with mode-specific custom keys, in both directions, through handlers that fire
 * when a token value is set. It derives the displayed I2C and SPI clock frequencies from the clock
 * received over two ClockIntermodule links, checks value ranges, and hands mode-dependent template
 * data to the generator. createCustomKeys sets the key fields and pin-function names that load,
 * reload and the function hider later read. Shared state includes the static systemClock, the
 * CommonControlsInitiliazed gate and the runningInProgress re-entry guard.
 */
package com.microchip.mcc.mcu8.modules.mssp_v2;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controller for the module. It answers two published topics and reacts to the system-clock and
 * TMR2 links through clockSourceOnSetValue and clockSourceLost.
 */
@MCCHelpMap(helpFilePath = "mssp.hs", helpTopicMapId = "mcu8_mssp_controls")
public class MSSP_v2Controller extends DefaultModuleController implements IPublisher, IClockTarget {
  
  /**
   * Name of the custom key that holds the current mode, one of the four mode strings below. Every
   * mode-dependent branch in the class reads this key.
   */
  public static final String modeSelectCustomKey = "i2cMastermode";
  /**
   * In I2C master mode this key mirrors SSPADD in both directions (handle_clockFrequency and
   * handle_slaveaddress), and calculateBaudRate derives the I2C clock from it.
   */
  public static final String BAUD_RATE_VALUE = "BaudRateValue";
  /**
   * In SPI master mode this key mirrors SSPADD. It is the secondary divider in the
   * "FOSC/4_SSPxADD" frequency formula.
   */
  public static final String CLK_DIVIDER_VALUE = "ClkDividerValue";
  public static final String SLAVE_MASK = "urlSlaveMask";
  public static final String SSP_INTERRUPT = "SSPI";
  public static final String BCL_INTERRUPT = "BCLI";
  public static final String ClockFreqCustomKey = "ClockFrequency";
  public static final String spiClockFreqCustomKey = "SPIClockFrequency";
  public static final String SLAVE_ADDR_MAX_LIMIT = "SlaveAddrMax";
  /**
   * Inclusive bounds 2..255 that calculateBaudRate applies as BigInteger comparisons. validate
   * checks the same range using literal numbers.
   */
  private static final String BAUD_RATE_VALUE_MAX = "255";
  private static final String BAUD_RATE_VALUE_MIN = "2";
  private static final String SPI_CLOCK_DIVIDER_VALUE_MAX = "255";
  /**
   * Inclusive divider bounds 0..255, used by validate and handle_spiClockFrequency.
   */
  private static final String SPI_CLOCK_DIVIDER_VALUE_MIN = "0";
  /**
   * Upper limit checkSlaveAddressLimit applies when the SSPM option text contains "10 Bit"; every
   * other SSPM text uses the 7-bit limit of 127.
   */
  private static final String SLAVE_ADDR_10BIT_MAX_LIMIT = "1023";
  private static final String SLAVE_ADDR_7BIT_MAX_LIMIT = "127";
  /**
   * Static, so every instance shares it. It holds whichever clock was parsed last by
   * calculateBaudRate or calculateSPIclockFrequency. Starts at 4 MHz.
   */
  public static double systemClock = 4000000;
  
  /**
   * Custom key that receives the system clock value from the IFOSC link in clockSourceOnSetValue.
   * Setting it triggers handleSystemClockChange.
   */
  protected static final String CLOCKFREQ = "clockFreq"; 
  protected static final String TMR2FREQ = "tmr2Freq"; 
  
  public static final String spiMasterOpModeCustomKey = "masterOpMode";
  public static final String spiSlaveOpModeCustomKey = "slaveOpMode";

  public static final String i2cMasterSlewRateControl = "i2cMasterspeedControl";
  public static final String i2cSlaveSlewRateControl = "i2cSlavespeedControl";
  public static final String spiMasterInputDataSampled = "inputDataSampled";
  public static final String spiClockSource = "spiClockSource";
  public static final String i2cSlaveAddressMode = "i2cSlaveAddressMode";
  public static final String spiMasterClkPolarity = "spiMasterClkPolarity";
  public static final String spiSlaveClkPolarity = "spiSlaveClkPolarity";
  public static final String i2cSlaveClockStretch = "i2cSlaveClockStretch";
  public static final String slaveSelectCustomkey = "slaveSelect";
  public static final String i2cMasterSMBus = "i2cMasterSMBus";
  public static final String i2cSlaveSMBus = "i2cSlaveSMBus";
  /**
   * These two strings are key names, not option values: the SPI master and SPI slave clock-edge
   * custom keys are registered under them.
   */
  public static final String spiMasterClkEdge = "postive edge";
  public static final String spiSlaveClkEdge = "negative edge";

  /**
   * Starts false and becomes true at the end of load; unload resets it. While false, the CKE,
   * SSPM, CKP, SMP, SSPI and BCLI handlers return at once, and handleModeKey leaves out the I2C
   * master SSPM, interrupt and SSPADD defaults.
   */
  private boolean CommonControlsInitiliazed = false;
  
  /**
   * Re-entry guard for handleSMPSetting. Writing CKE and SMP there can cause the register handlers
   * to copy values back into the custom keys, whose handlers call handleSMPSetting again.
   */
  private boolean runningInProgress = false;

  public static final String SPI_MASTER = "SPI Master";
  public static final String I2C_SLAVE = "I2C Slave";
  public static final String I2C_MASTER = "I2C Master";
  public static final String SPI_SLAVE = "SPI Slave";
  /**
   * Names of four flag keys that handle_SSPIInterrupt and handle_BCLIInterrupt use to remember
   * whether each interrupt has already been handled once in the current mode.
   */
  public static final String SSPI_INITILIAZED = "SSPIInitiliazed";
  public static final String FIRST_OCCURENCE_SSPI = "firstOccurenceSSPI";
  public static final String FIRST_OCCURENCE_BCLI = "firstOccurenceBCLI";
  public static final String BCLI_INITIALIZED = "BCLIInitialized";
  
  public static final String CUST_SLAVE_ADDRESS_SELECT = "slave address";

  private ITokenKey i2cClockFreqKey;
  private ITokenKey spiClockFreqKey;
  private ITokenKey slaveMask;
  private ITokenKey addressKey;
  private ITokenKey addressMaskKey;
  private ITokenKey clockFreqKey;
  /**
   * Starts as the TMR2FREQ custom key. clockSourceOnSetValue replaces it with the key supplied by
   * the TMR2 link, and clockSourceLost sets it to null, so every reader checks for null first.
   */
  private ITokenKey tmr2FreqKey;
  protected ITokenKey modeKey;
  private ITokenKey spiMasterOpKey;
  private ITokenKey spiSlaveOpKey;
  private ITokenKey SSPIInitiliazedKey;
  private ITokenKey firstOccurenceSSPIKey;
  private ITokenKey firstOccurenceBCLIKey;
  private ITokenKey BCLIInitializedKey;
  private ITokenKey sclBidirectionalKey;
  private ITokenKey sdaBidirectionalKey;
  
  /**
   * Pin function names, built in createCustomKeys as a fixed prefix plus the instance. They are
   * read when addPinFunctions and the function hider run.
   */
  private String spiSCKFunctionName;
  private String spiSDIFunctionName;
  private String spiSDOFunctionName;
  private String spiSSFunctionName;
  private String i2cSDAFunctionName;
  private String i2cSCLFunctionName;
  
	/**
	 * Link for the system oscillator clock. clockSourceOnSetValue and clockSourceLost tell the two
	 * links apart by equals against these fields.
	 */
	private final ClockIntermodule clockSource = new ClockIntermodule(this);
	private final ClockIntermodule tmr2Source = new ClockIntermodule(this);

  /**
   * Key helper created in createCustomKeys; getGeneratableItems reads register, bit and interrupt
   * names through it.
   */
  private KeyHelper kh;

  private final MSSP_v2Publisher msspPublisher = new MSSP_v2Publisher(this); 
  
  /**
   * Registers SCL and SDA as bidirectional pin functions and keeps the returned keys, which the
   * activate and deactivate calls later refer to.
   */
  protected void addPinFunctions() {
    sclBidirectionalKey = pinManager.addBidirectional(this, i2cSCLFunctionName, i2cSCLFunctionName, i2cSCLFunctionName);
    sdaBidirectionalKey = pinManager.addBidirectional(this, i2cSDAFunctionName, i2cSDAFunctionName, i2cSDAFunctionName);
  }

  /**
   * Turns both bidirectional functions on without looking at the mode. After that,
   * handleModeChange switches them by mode.
   */
  private void initializeBidirectionalFunctions() {
    pinManager.activateBidirectional(sclBidirectionalKey);
    pinManager.activateBidirectional(sdaBidirectionalKey);
  }

  /**
   * Shared by load and reload, so the pin functions and the mode-based function hider exist before
   * the superclass load or reload runs.
   */
  private void loadFunctionData() {
    addPinFunctions();
    pinManager.addFunctionHider(new MSSPModeFunctionHider());
  }  
  
	/**
	 * Runs the normal load, then opens the gate on the common-control handlers. The gate must be
	 * open before the SSPM write, or handle_SSPMOnSet would return without doing anything. The
	 * baud seed "3" gives 4 MHz / ((3 + 1) * 4) = 250 kHz once the clock is known.
	 */
	@Override
	protected void load() {
    loadFunctionData();
		super.load();
    CommonControlsInitiliazed = true;
    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SSPM"),
        "FOSC/4_SSPxADD_I2C");
    Map<ITokenKey, String> reInit = new HashMap<>();
    reInit.clear();
    tokenStore.setValue(tokenKeys.getCustomKeyForName(BAUD_RATE_VALUE), "3");
    tokenStore.setValue(tokenKeys.getCustomKeyForName(CLK_DIVIDER_VALUE), "0");
	}

	/**
	 * Closes the gate so the register handlers stop mirroring values into the custom keys.
	 */
	@Override
	protected void unload() {
		super.unload();
    CommonControlsInitiliazed = false;
	}

	/**
	 * Restores the clock link that matches the saved SPI clock source text. Text containing "FOSC"
	 * (case-sensitive here) selects IFOSC; text containing "TMR2" selects ITMR2. The link is
	 * restored after super.reload and before the backward-compatibility pass.
	 */
	@Override
	protected void reload() {
    loadFunctionData();
		super.reload();
    if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(spiClockSource)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(spiClockSource))) {
      if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(spiClockSource))).contains("FOSC")) {
        clockSource.setClockSource("IFOSC");
       } else if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(spiClockSource))).contains("TMR2")) {
        tmr2Source.setClockSource("ITMR2", "TMR2");
      }
    }
		backward.reload();
	}

	@Override
	protected void reloaded() {
    initializeBidirectionalFunctions();
    super.reloaded();
    backward.reloaded();
	}
  
  /**
   * Helper that ports settings from older saved designs. It is created as a field initializer, so
   * the outer instance already exists when the helper captures it.
   */
  private MSSPBackwardsCompatibility backward = new MSSPBackwardsCompatibility();

  /**
   * Of the five hooks, only portAll does anything: it seeds the slave-mask custom key.
   */
  private class MSSPBackwardsCompatibility extends APeripheralBackwardCompatibility {
    public MSSPBackwardsCompatibility() {
      super(MSSP_v2Controller.this);
    }

    protected void portSetting(SettingKey legacyKey, String value) {
    }

    protected void portOption(OptionKey legacyKey, String value) {
    }

    protected void addMissingKeys() {
    }

    protected void portCustom(CustomKey legacyKey, String value) {
    }

    protected void portAll(Set<ITokenKey> legacyKeys) {
      initializeSlaveMaskCustomKey();
    }

    /**
     * Writes "31" into the slave-mask key only when the store lists that key as uninitialized.
     * Otherwise setValues receives an empty map.
     */
    private void initializeSlaveMaskCustomKey() {
    String SLAVE_MASK_DEFAULT="31";
    //initialize the URLSLaveMas custom key during the backward compatability for older design
      Set<ITokenKey> uninitializedItems = tokenStore.getUninitializedItems();
      HashMap<ITokenKey, String> missingValues = new HashMap<>();
      if(uninitializedItems.contains(slaveMask))
      {missingValues.put(slaveMask , SLAVE_MASK_DEFAULT);}
      tokenStore.setValues(missingValues);
    }
  }

	/**
	 * The order matters. The key helper and both clock links are set up first, then the keys are
	 * created, then the pin function names are built, then default overrides are registered, and
	 * the topics are published last. createModeCustomKey fills each mode key with only those
	 * options of the register setting whose mode matches the given text.
	 */
	@Override
	protected void createCustomKeys() {
    kh = new KeyHelper(getTokenManager());
		intermoduleComms.add(clockSource);
		intermoduleComms.add(tmr2Source);
		clockFreqKey = createCustomKey(CLOCKFREQ, null, null);

    SSPIInitiliazedKey = createCustomKey(SSPI_INITILIAZED, null, BaseViewer.ENABLED);
    firstOccurenceSSPIKey = createCustomKey(FIRST_OCCURENCE_SSPI, null, BaseViewer.ENABLED);
    firstOccurenceBCLIKey = createCustomKey(FIRST_OCCURENCE_BCLI, null, BaseViewer.ENABLED);
    BCLIInitializedKey = createCustomKey(BCLI_INITIALIZED, null, BaseViewer.ENABLED);
    // Addressing choice with options "7 bit" and "10 bit". getGeneratableItems reads it back
    // through the "CUST" / "slave address" lookup.
    createCustomKey(CUST_SLAVE_ADDRESS_SELECT, Arrays.asList("7 bit", "10 bit"), "7 bit");


		modeKey = createCustomKey(modeSelectCustomKey, Arrays.asList(I2C_MASTER, I2C_SLAVE, SPI_MASTER, SPI_SLAVE), I2C_MASTER);
		tmr2FreqKey = createCustomKey(TMR2FREQ, null, null);
    // Default ISR function names, such as "I2C1_ISR" and "I2C1_BusCollisionISR" for instance 1.
    // Both interrupt handlers rewrite the same names each time they run.
    tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(SSP_INTERRUPT), "I2C" + instance + "_ISR");
    tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(BCL_INTERRUPT), "I2C" + instance + "_BusCollisionISR");
    tokenKeys.addCustomKey(BAUD_RATE_VALUE);
    tokenKeys.addCustomKey(CLK_DIVIDER_VALUE);
    i2cClockFreqKey = tokenKeys.addCustomKey(ClockFreqCustomKey);
    spiClockFreqKey = tokenKeys.addCustomKey(spiClockFreqCustomKey);
    spiMasterOpKey = tokenKeys.addCustomKey(spiMasterOpModeCustomKey);
    spiSlaveOpKey = tokenKeys.addCustomKey(spiSlaveOpModeCustomKey);
    addressKey = tokenKeys.addCustomKey(SLAVE_ADDR_MAX_LIMIT,"0x7F");
    // Default of "0". Entering I2C slave mode sets it to "31", and the compatibility pass uses
    // "31" for old designs.
    slaveMask = tokenKeys.addCustomKey(SLAVE_MASK,"0");

    // Each key here gets the options of the named setting whose mode equals the third argument,
    // ignoring case. The default is the lowest-valued option after sorting.
    createModeCustomKey(i2cMasterSlewRateControl, "SMP", "I2C");
    createModeCustomKey(i2cSlaveSlewRateControl, "SMP", "I2C");
    createModeCustomKey(spiMasterInputDataSampled, "SMP", "SPI");
    // SSPM options are split by mode text: "I2C Slave Polling" for the slave address mode and "SPI
    // Master" for the SPI clock source.
    createModeCustomKey(i2cSlaveAddressMode, "SSPM", "I2C Slave Polling");
    createModeCustomKey(spiClockSource, "SSPM", "SPI Master");
    createCustomKey(slaveSelectCustomkey, null, null);

    createModeCustomKey(spiMasterClkPolarity, "CKP", "SPI");
    createModeCustomKey(spiSlaveClkPolarity, "CKP", "SPI");
    createModeCustomKey(i2cSlaveClockStretch, "CKP", "I2C");

    createModeCustomKey(i2cMasterSMBus, "CKE", "I2C");
    createModeCustomKey(i2cSlaveSMBus, "CKE", "I2C");
    createModeCustomKey(spiMasterClkEdge, "CKE", "SPI");
    createModeCustomKey(spiSlaveClkEdge, "CKE", "SPI");

    // For instance 1 these become "SCK1", "SDI1", "SDO1", "SS1", "SDA1" and "SCL1".
    spiSCKFunctionName = "SCK" + instance;
    spiSDIFunctionName = "SDI" + instance;
    spiSDOFunctionName = "SDO" + instance;
    spiSSFunctionName = "SS" + instance;

    i2cSDAFunctionName = "SDA" + instance;
    i2cSCLFunctionName = "SCL" + instance;

		// initialization overrides
		Map<ITokenKey, String> reInit = new HashMap<>();
		// New-module defaults: the MSSP enable and both interrupt enables start as "enabled". The
		// casts assume the interrupt "enable" entry is a SettingKey.
		reInit.put(tokenKeys.getSettingKeyForAlias("SSPCON1", "SSPEN"), "enabled");		
		SettingKey interruptEnableKey = (SettingKey) getTokenManager().getInterruptKeyForAlias(SSP_INTERRUPT).get("enable");
		reInit.put(interruptEnableKey, "enabled");
		interruptEnableKey = (SettingKey) getTokenManager().getInterruptKeyForAlias(BCL_INTERRUPT).get("enable");
		reInit.put(interruptEnableKey, "enabled");
		tokenKeys.overrideDefaults(reInit);
		reInit.clear();
    // Publishes this controller's own two topics, then the topics of the separate publisher.
    publishTopics();
    msspPublisher.publishTopics();
	}

  /**
   * Builds alerts for the current mode. The mode name is normalised by removing spaces and
   * lowercasing, "I2C Master" becoming "i2cmaster". The baud and divider values may carry a "0x"
   * hex prefix; other stored values go through Integer.parseInt, so a non-decimal value throws.
   */
  protected List<ANotification> validate(Set<ITokenKey> transaction) {
    List<ANotification> statusList = new ArrayList<>();
    // no validation if there are no settings
    if (!tokenStore.hasValue(tokenKeys.getCustomKeyForName(modeSelectCustomKey))) {
      return statusList;
    }
    String mode = ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(modeSelectCustomKey))).replaceAll(" ", "").toLowerCase();
    switch (mode) {
    case "i2cmaster":
      if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(BAUD_RATE_VALUE))) {
        // The initial 2 is always overwritten. Examples: "0x03" gives 3, which is accepted; "" or
        // "0x" gives 0, which raises the alert.
        long bdRateGenValue = 2;
        bdRateGenValue = parseRegisterValue(tokenKeys.getValueForCustomKeyByName(BAUD_RATE_VALUE), 0);
        if ((bdRateGenValue < 2) || (bdRateGenValue > 255)) {
          statusList.add(new NotificationAlert(this, "Baud Rate Generator value is Out of Range"));
        }
      }
      break;
     case "i2cslave":
        // The address checks run only when the address mode, SSPADD and the slave mask all have
        // values. Both SSPADD and the mask are parsed as decimal.
        if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(i2cSlaveAddressMode))) {
          SettingKey sspaddKey = tokenKeys.getSettingKeyForAlias("SSPADD");
          if((sspaddKey != null) && tokenStore.hasValue(sspaddKey)){
            CustomKey slaveMaskKey = tokenKeys.getCustomKeyForName("urlSlaveMask");
            if((slaveMaskKey != null) && tokenStore.hasValue(slaveMaskKey)){
            int slaveAddress = Integer.parseInt((String) tokenStore.getValue(sspaddKey));
            int slaveMaskValue = Integer.parseInt((String) tokenStore.getValue(slaveMaskKey));
              // Only the text "7 bit Polling" (any case) selects the 127 limit; any other address
              // mode is checked against 1023. The mask range 0..32 is the same in both branches.
              if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(i2cSlaveAddressMode))).equalsIgnoreCase("7 bit Polling")) {
                if ((slaveAddress < 0) || (slaveAddress > 127)) {
                  statusList.add(new NotificationAlert(this, "Out of Range value for 7 Bit Slave Address"));
                }
                if ((slaveMaskValue < 0) || (slaveMaskValue > 32)) {
                  statusList.add(new NotificationAlert(this, "Out of Range value for Slave Mask"));
                }
              }
              else {
                if ((slaveAddress < 0) || (slaveAddress > 1023)) {
                  statusList.add(new NotificationAlert(this, "Out of Range value for 10 Bit Slave Address"));
                }
                if ((slaveMaskValue < 0) || (slaveMaskValue > 32)) {
                  statusList.add(new NotificationAlert(this, "Out of Range value for Slave Mask"));
                }
              }
            }
          }
        }
       break;
     case "spimaster":
       // When the SPI clock comes from TMR2, a connected TMR2 frequency key yields a "uses"
       // notice, and a missing one yields a warning.
       if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(spiClockSource)) && ((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(spiClockSource))).contains("TMR2")) {
         if ((tmr2FreqKey != null) && tokenStore.hasValue(tmr2FreqKey)) {
           statusList.add(new NotificationUses(this, moduleName + " uses " + "TMR2" + " Module"));
         } else {
           addWarningAlert(statusList, "Configure TMR2 module");
         }
       }
       // An unset or empty divider counts as 1, so it passes the 0..255 check.
       long clkDivider = 1;
       if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(CLK_DIVIDER_VALUE))) {
       clkDivider = parseRegisterValue(tokenKeys.getValueForCustomKeyByName(CLK_DIVIDER_VALUE), 1);
       }
       int maxDiv = Integer.parseInt(SPI_CLOCK_DIVIDER_VALUE_MAX);
       int minDiv = Integer.parseInt(SPI_CLOCK_DIVIDER_VALUE_MIN);
       if ((clkDivider < minDiv) || (clkDivider > maxDiv)) {
         statusList.add(new NotificationAlert(this, "SPI Clock Divider Value is Out Of Range"));
         }
        break;
     // SPI slave mode has no checks.
     case "spislave":
        	break;
     }
    return statusList;
  }
	public ITokenKey getModeKey() {
	  return modeKey;
	}

    /**
     * Returns the key registered under the SPI master clock-edge name. getPublishedData answers
     * the "IMSSPCLKEDGE" topic with the same key.
     */
    public ITokenKey getSpiMasterClkEdge() {
    return tokenKeys.getCustomKeyForName(spiMasterClkEdge);
  }

 /**
  * Announces the two topics that getPublishedData answers.
  */
 private void publishTopics() {
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    subscription.publish(this, "IMSSPCLKEDGE");
    subscription.publish(this, "IMSSPMODE");
    }

  /**
   * Call back function for the custom option based on the option name (topic) to
   * MSSP
   * 
   * @param topic -option name
   * @return - option or setting key
   */
  @Override
  public Object getPublishedData(String topic) {
    switch (topic) {
    case "IMSSPCLKEDGE":
        return tokenKeys.getCustomKeyForName(spiMasterClkEdge);
    case "IMSSPMODE":
        return modeKey;
    default:
      return null;
    }
  }
  /**
   * Adds one header with weight 100 for the current mode, such as "i2c1.h" for I2C master on
   * instance 1. A mode outside the four cases yields an empty map.
   */
  @Override
  public Map<String, Integer> getIncludeFiles() {
    Map<String, Integer> includeFiles = new HashMap<>();
    String mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(modeSelectCustomKey));
    switch (mode) {
    case I2C_SLAVE:
    case I2C_MASTER:
      includeFiles.put("i2c" + instance + ".h", 100);
      break;
    case SPI_MASTER:
    case SPI_SLAVE:
      includeFiles.put("spi" + instance + ".h", 100);
    }
    return includeFiles;
  }

  /**
   * Same mode split as getIncludeFiles, returning the initializer name, such as "SPI1_Initialize".
   */
  @Override
  public Map<String, Integer> getInitializers() {
    Map<String, Integer> initializers = new HashMap<>();
    String mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(modeSelectCustomKey));
    switch (mode) {
    case I2C_SLAVE:
    case I2C_MASTER:
      initializers.put("I2C" + instance + "_Initialize", 100);
      break;
    case SPI_MASTER:
    case SPI_SLAVE:
      initializers.put("SPI" + instance + "_Initialize", 100);
    }
    return initializers;
  }

  public Collection<IGeneratable> getGeneratableItems() {

    List<IGeneratable> listGeneratables = new ArrayList<>();

    new KeyHelper(ServiceFactory.getProjectService().getProject().getSystemManagerController().get().getTokenManager());

    // The generator is tied to this module and instance before items are added.
    MSSP_v2Generator generatable = new MSSP_v2Generator();
    generatable.setModule(getModule());
    generatable.setInstance(getInstance());
    generatable.addMetaData();

    String moduleNameLowerCase = "";
    String moduleNameUpperCase = "";
    
    String mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(modeSelectCustomKey));

    // The mode selects the template and the registers whose values are written at init. For
    // example, SPI master uses SSPSTAT, SSPCON1 and SSPADD.
    switch (mode) {
    case I2C_MASTER:
      generatable.setTemplateVersion("I2C_MASTER");
      generatable.addItem("initRegisters_i2c_master", kh.getKeyDataRegisterList(new String[] { "SSPSTAT", "SSPCON1", "SSPCON3", "SSPADD" }));
      moduleNameLowerCase = "i2c" + getInstance();
      moduleNameUpperCase = "I2C" + getInstance();
      break;
    case I2C_SLAVE:
      generatable.setTemplateVersion("I2C_SLAVE");
      generatable.addItem("initRegisters_i2c_slave", kh.getKeyDataRegisterList(new String[] { "SSPSTAT", "SSPCON1", "SSPCON2", "SSPADD" }));
      moduleNameLowerCase = "i2c" + getInstance();
      moduleNameUpperCase = "I2C" + getInstance();
      break;
    case SPI_MASTER:
      generatable.setTemplateVersion("SPI_MASTER");
      generatable.addItem("initRegisters_spi_master", kh.getKeyDataRegisterList(new String[] { "SSPSTAT", "SSPCON1", "SSPADD" }));
      moduleNameLowerCase = "spi" + getInstance();
      moduleNameUpperCase = "SPI" + getInstance();
      break;
    case SPI_SLAVE:
      generatable.setTemplateVersion("SPI_SLAVE");
      generatable.addItem("initRegisters_spi_slave", kh.getKeyDataRegisterList(new String[] { "SSPSTAT", "SSPCON1", "SSPCON3" }));
      moduleNameLowerCase = "spi" + getInstance();
      moduleNameUpperCase = "SPI" + getInstance();
      break;
    }
    // The initializer is the upper-case name plus "_Initialize", for example "I2C1_Initialize". If
    // no mode case matched, the name is just "_Initialize".
    StringBuilder sbInit = new StringBuilder();
    sbInit.append(moduleNameUpperCase).append("_Initialize");
    generatable.addInitializers(new String[]{sbInit.toString()});
    generatable.addItem("instanceNumber", getInstance());
    generatable.addItem("moduleNameLowerCase", moduleNameLowerCase);
    generatable.addItem("moduleNameUpperCase", moduleNameUpperCase);
    // True only when the GCEN setting reads "enabled", ignoring case.
    generatable.addItem("enableGCEN", "enabled".equalsIgnoreCase(kh.getStringValueForKey("SET", "GCEN")));
    generatable.addItem("useWatchdog", kh.isWDTEnabled());

    // Any slave address value containing "7 bit" selects 7-bit polling; every other value selects
    // 10-bit.
    if(kh.getStringValueForKey("CUST", "slave address").contains("7 bit")) {
    	generatable.addItem("address7Bit", "7 Bit Polling");
    	generatable.addItem("sevenBitAddress", "true");
    } else {
    	generatable.addItem("address7Bit", "10 Bit Polling");
    	generatable.addItem("sevenBitAddress", "false");
    }

    generatable.addItem("i2cBufferRegister", getTokenManager().getRegisterKeyForAlias("SSPBUF").getName());
    generatable.addItem("addressRegister", getTokenManager().getRegisterKeyForAlias("SSPADD").getName());
    // The register values are passed as hex bytes through getHexByteForKey, for example SSPADD "8"
    // becomes "0x08".
    generatable.addItem("addressRegisterValue",getHexByteForKey("SET","SSPADD"));
    generatable.addItem("maskRegisterValue",getHexByteForKey("SET","SSPMSK"));

    // The template gets the flag and enable names of both the SSP and bus-collision interrupts.
    Interrupt sspi = kh.getInterruptRegister("SSPI");
    generatable.addItem("interruptFlagName", sspi.getFlag());
    generatable.addItem("interruptEnable", sspi.getEnable());
    
    Interrupt bcli = kh.getInterruptRegister("BCLI");
    generatable.addItem("busCollisionInterruptFlagName", bcli.getFlag());
    generatable.addItem("busCollisionInterruptEnable", bcli.getEnable());
    
    generatable.addItem("writeCollisionStatus", kh.getRegisterSettingBitName("WCOL"));

    // The templates refer to these bits by the names the key helper returns, so generated code
    // follows the device's register naming.
    generatable.addItem("modeSelect", kh.getRegisterSettingBitName("SSPM"));
    generatable.addItem("enableMSSP", kh.getRegisterSettingBitName("SSPEN"));
    generatable.addItem("start", kh.getRegisterSettingBitName("SEN"));
    generatable.addItem("restart", kh.getRegisterSettingBitName("RSEN"));
    generatable.addItem("enableReceive", kh.getRegisterSettingBitName("RCEN"));
    generatable.addItem("stop", kh.getRegisterSettingBitName("PEN"));
    generatable.addItem("acknowledgeEnable", kh.getRegisterSettingBitName("ACKEN"));
    generatable.addItem("acknowledgeData", kh.getRegisterSettingBitName("ACKDT"));
    generatable.addItem("acknowledgeStatus", kh.getRegisterSettingBitName("ACKSTAT"));

    generatable.addItem("fieldR_nW", kh.getRegisterSettingBitName("R_nW"));
    generatable.addItem("fieldBF", kh.getRegisterSettingBitName("BF"));
    generatable.addItem("fieldUA", kh.getRegisterSettingBitName("UA"));
    generatable.addItem("fieldD_nA", kh.getRegisterSettingBitName("D_nA"));
    generatable.addItem("fieldCKP", kh.getRegisterSettingBitName("CKP"));
    generatable.addItem("overflowFlag", kh.getRegisterSettingBitName("SSPOV"));
    generatable.addItem("i2c_upperAddressFlag", kh.getRegisterSettingBitName("UA"));

    listGeneratables.addAll(generatable.getItems());

    return listGeneratables;
  }

  /**
   * Turns a decimal string into "0x" plus upper-case hex, padded to at least two digits. "255"
   * gives "0xFF", "8" gives "0x08" and "300" gives "0x12C". An empty value gives "". Non-decimal
   * text makes Integer.parseInt throw.
   */
  private String getHexByteForKey(String keyType, String KeyAlias) {
    String retVal ="";
    String keyval = kh.getStringValueForKey(keyType, KeyAlias);
    if(!"".equals(keyval))
    {
			StringBuilder sb = new StringBuilder();
			 sb.append(Integer.toHexString( Integer.parseInt(keyval)).toUpperCase());
			 if(sb.length() < 2){
				 sb.insert(0,'0');
			 }
			 sb.insert(0,"0x");
			 retVal = sb.toString();
    }
   return retVal; 
  }

  /**
   * Values from the system clock link are copied into the CLOCKFREQ key, which triggers
   * handleSystemClockChange. For the TMR2 link, the provider's key itself is kept, so later reads
   * follow its value. The SPI frequency is recomputed at once only in SPI master mode (mode
   * compared ignoring case). Always returns true.
   */
  public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
    String systemClockValue = (String) tokenStore.getValue(clockSourceKey);
    if (clockSource.equals(this.clockSource)) {
      tokenStore.setValue(clockFreqKey, systemClockValue);
    } else if (clockSource.equals(tmr2Source))  {
      tmr2FreqKey = clockSourceKey;
      if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(modeSelectCustomKey))).equalsIgnoreCase(SPI_MASTER)) {
        calculateSPIclockFrequency(tokenKeys.getCustomKeyForName(spiClockSource));
      }
    }
    return true;
  }

  /**
   * Drops the TMR2 key if that link was lost, then recomputes the SPI frequency in every mode.
   * With a TMR2 source and no key, the displayed value becomes "0.0 kHz" once the system clock is
   * known.
   */
  public boolean clockSourceLost(ClockIntermodule clockSource) {
    if (clockSource.equals(tmr2Source)) {
      tmr2FreqKey = null;
      }
    calculateSPIclockFrequency(tokenKeys.getCustomKeyForName(spiClockSource));

    return true;
  }

  /**
   * Chooses the frequency to recompute from the mode text. In both slave modes nothing is
   * recomputed and true is returned.
   */
  @MCCOnSetFunction(custom = CLOCKFREQ)
  public boolean handleSystemClockChange(ITokenKey key) {
    boolean flag = true;
    if(((String) tokenStore.getValue(modeKey)).contains(I2C_MASTER)) {
      flag = calculateBaudRate();
    } else if(((String) tokenStore.getValue(modeKey)).contains(SPI_MASTER)) {
          ITokenKey keys = tokenKeys.getCustomKeyForName(spiClockSource);
          flag = calculateSPIclockFrequency(keys);
    }
    return flag;
  } 
       
  /**
   * Writes every default for the new mode in one setValues batch. Mode custom keys get the option
   * that getModeCustomKeyDefaultValue matches to the register default. handleModeChange is bound
   * to the same key and handles the pins.
   */
  @MCCOnSetFunction(custom = modeSelectCustomKey)
  public boolean handleModeKey(ITokenKey key) {

    String value = (String) tokenStore.getValue(modeKey);
    Map<ITokenKey,String> inputMap = new HashMap<>();

    switch (value) {
    case I2C_MASTER: {
          inputMap.put(tokenKeys.getSettingKeyForAlias("SMP"), "High Speed");
          inputMap.put(tokenKeys.getSettingKeyForAlias("CKE"), "disabled");
          inputMap.put(tokenKeys.getCustomKeyForName(i2cMasterSlewRateControl), getModeCustomKeyDefaultValue(i2cMasterSlewRateControl, "SMP", "I2C"));
          inputMap.put(tokenKeys.getCustomKeyForName(i2cMasterSMBus), getModeCustomKeyDefaultValue(i2cMasterSMBus, "CKE", "I2C"));

      // These I2C master defaults apply only after load. The SSPADD value "3" matches the baud
      // seed written in load.
      if(CommonControlsInitiliazed)
      {
          inputMap.put(tokenKeys.getSettingKeyForAlias("SSPM"), "FOSC/4_SSPxADD_I2C");
          inputMap.put(getTokenManager().getInterruptKeyForAlias(SSP_INTERRUPT).get("enable"), "enabled");
          inputMap.put(getTokenManager().getInterruptKeyForAlias(BCL_INTERRUPT).get("enable"), "enabled");
          inputMap.put(tokenKeys.getSettingKeyForAlias("SSPADD"), "3");
      }

        break;
    }
    // I2C slave mode starts with address 8 and mask 31, keeps the SSP interrupt on and turns
    // bus-collision off.
    case I2C_SLAVE: {
          inputMap.put(tokenKeys.getSettingKeyForAlias("SMP"), "High Speed");
          inputMap.put(tokenKeys.getSettingKeyForAlias("SSPM"), "7 Bit Polling");
          inputMap.put(tokenKeys.getSettingKeyForAlias("CKE"), "disabled");
          inputMap.put(tokenKeys.getSettingKeyForAlias("CKP"), "disabled");
          inputMap.put(tokenKeys.getSettingKeyForAlias("SSPADD"), "8");
          inputMap.put(slaveMask, "31");
            
          inputMap.put(tokenKeys.getCustomKeyForName(i2cSlaveSlewRateControl), getModeCustomKeyDefaultValue(i2cSlaveSlewRateControl, "SMP", "I2C"));
          inputMap.put(tokenKeys.getCustomKeyForName(i2cSlaveClockStretch), getModeCustomKeyDefaultValue(i2cSlaveClockStretch, "CKP", "I2C"));
          inputMap.put(tokenKeys.getCustomKeyForName(i2cSlaveSMBus), getModeCustomKeyDefaultValue(i2cSlaveSMBus, "CKE", "I2C"));

          inputMap.put(getTokenManager().getInterruptKeyForAlias(SSP_INTERRUPT).get("enable"), "enabled");
          inputMap.put(getTokenManager().getInterruptKeyForAlias(BCL_INTERRUPT).get("enable"), "disabled");


        break;
    }
    // The op mode "1" matches what calulateSPIOperationMode returns for CKP "Idle:Low,
    // Active:High" with CKE "Idle to Active".
    case SPI_MASTER: {
          inputMap.put(tokenKeys.getSettingKeyForAlias("SMP"), "Middle");
          inputMap.put(tokenKeys.getSettingKeyForAlias("SSPM"), "FOSC/4");
          inputMap.put(tokenKeys.getSettingKeyForAlias("CKP"), "Idle:Low, Active:High");
          inputMap.put(tokenKeys.getSettingKeyForAlias("CKE"), "Idle to Active");
            
          inputMap.put(tokenKeys.getCustomKeyForName(spiMasterInputDataSampled), getModeCustomKeyDefaultValue(spiMasterInputDataSampled, "SMP", "SPI"));
          inputMap.put(tokenKeys.getSettingKeyForAlias("SSPADD"), "0");

          inputMap.put(tokenKeys.getCustomKeyForName(spiMasterClkPolarity), getModeCustomKeyDefaultValue(spiMasterClkPolarity, "CKP", "SPI"));
          inputMap.put(tokenKeys.getCustomKeyForName(spiMasterClkEdge), getModeCustomKeyDefaultValue(spiMasterClkEdge, "CKE", "SPI"));

          inputMap.put(spiMasterOpKey, "1");

          inputMap.put(getTokenManager().getInterruptKeyForAlias(SSP_INTERRUPT).get("enable"), "disabled");
          inputMap.put(getTokenManager().getInterruptKeyForAlias(BCL_INTERRUPT).get("enable"), "disabled");

        break;
    }
    // "disabled" for slave select matches the SSPM option "SCKx_nSSxdisabled" written just above.
    // The op mode "1" follows the same CKP/CKE pair as SPI master.
    case SPI_SLAVE: {
          inputMap.put(tokenKeys.getSettingKeyForAlias("CKP"), "Idle:Low, Active:High");
          inputMap.put(tokenKeys.getSettingKeyForAlias("CKE"), "Idle to Active");
          inputMap.put(tokenKeys.getSettingKeyForAlias("SSPM"), "SCKx_nSSxdisabled");
            
          inputMap.put(tokenKeys.getCustomKeyForName(spiSlaveClkPolarity), getModeCustomKeyDefaultValue(spiSlaveClkPolarity, "CKP", "SPI"));
          inputMap.put(tokenKeys.getCustomKeyForName(slaveSelectCustomkey), "disabled");
          inputMap.put(tokenKeys.getCustomKeyForName(spiSlaveClkEdge), getModeCustomKeyDefaultValue(spiSlaveClkEdge, "CKE", "SPI"));
          inputMap.put(spiSlaveOpKey, "1");

          inputMap.put(getTokenManager().getInterruptKeyForAlias(SSP_INTERRUPT).get("enable"), "disabled");
          inputMap.put(getTokenManager().getInterruptKeyForAlias(BCL_INTERRUPT).get("enable"), "disabled");
        break;
    }
    }
    // A mode outside the four cases leaves the map empty, so nothing is written.
    if(inputMap.size()>0){
    tokenStore.setValues(inputMap);
    }

	  return true;
  }

    /**
     * In I2C slave mode, mirrors SEN into the clock-stretch key. Unlike the other register
     * handlers, this one has no load gate.
     */
    @MCCOnSetFunction(registerAlias = "SSPCON2", settingAlias = "SEN")
  public boolean handle_SENOnSet(ITokenKey key) {
    setCommonControlKeyValue(I2C_SLAVE, i2cSlaveClockStretch, key);
    return true;
  }


  /**
   * Mirrors CKE into the custom key of whichever mode matches exactly, then recomputes the SPI op
   * mode from the new CKE and the current CKP.
   */
  @MCCOnSetFunction(registerAlias = "SSPSTAT", settingAlias = "CKE")
  public boolean handle_CKEOnSet(ITokenKey key) {
    if(!CommonControlsInitiliazed){return true;}
    String ckeValue = (String) tokenStore.getValue(key);
    String ckpValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CKP"));
    setCommonControlKeyValue(I2C_MASTER, i2cMasterSMBus, key);
    setCommonControlKeyValue(I2C_SLAVE, i2cSlaveSMBus, key);
    setCommonControlKeyValue(SPI_MASTER, spiMasterClkEdge, key);
    setCommonControlKeyValue(SPI_SLAVE, spiSlaveClkEdge, key);

    if (((String) tokenStore.getValue(modeKey)).contains(SPI_MASTER)) {
        tokenStore.setValue(spiMasterOpKey, calulateSPIOperationMode(ckpValue, ckeValue));
    }
    if (((String) tokenStore.getValue(modeKey)).contains(SPI_SLAVE)) {    
      tokenStore.setValue(spiSlaveOpKey, calulateSPIOperationMode(ckpValue, ckeValue));
    }
    return true;
  }

  /**
   * Mirrors SSPM into the I2C slave address mode or the SPI clock source. In SPI master mode, the
   * SSPM option text itself drives the frequency calculation. In SPI slave mode, the slave-select
   * key is synchronized.
   */
  @MCCOnSetFunction(registerAlias = "SSPCON1", settingAlias = "SSPM")
  public boolean handle_SSPMOnSet(ITokenKey key) {
    if(!CommonControlsInitiliazed){return true;}
    setCommonControlKeyValue(I2C_SLAVE, i2cSlaveAddressMode, key);
    setCommonControlKeyValue(SPI_MASTER, spiClockSource, key);
    if (((String) tokenStore.getValue(modeKey)).contains(I2C_MASTER)) {
        if (!((String) tokenStore.getValue(key)).equals("FOSC/4_SSPxADD_I2C")) {
        }
    } else if (((String) tokenStore.getValue(modeKey)).contains(SPI_MASTER)) {
        calculateSPIclockFrequency(key);
    } else if (((String) tokenStore.getValue(modeKey)).contains(SPI_SLAVE)) {    
        switch ((String) tokenStore.getValue(key)) {
        case "SCKx_nSSxenabled": {
          tokenStore.setValue(tokenKeys.getCustomKeyForName(slaveSelectCustomkey), "enabled");
          tokenStore.setStatus(tokenKeys.getCustomKeyForName(slaveSelectCustomkey), null);
          break;
        }
        case "SCKx_nSSxdisabled": {
          tokenStore.setValue(tokenKeys.getCustomKeyForName(slaveSelectCustomkey), "disabled");
          tokenStore.setStatus(tokenKeys.getCustomKeyForName(slaveSelectCustomkey), null);
          break;
        }
        default: {
          // Any SSPM option other than the two slave-select ones leaves the slave-select value as
          // it was and shows this message on it instead.
          tokenStore.setStatus(tokenKeys.getCustomKeyForName(slaveSelectCustomkey), "Option \"" + (String) tokenStore.getValue(key) + "\" selection is not possible "
              + " for the register setting \"" + ((SettingKey) key).getName() + "\"" + "in MSSP mode \" " + (String) tokenStore.getValue(modeKey) + "\"");
        }
        }
      }
    return true;
  }

  /**
   * Mirror of handle_CKEOnSet for CKP: copies into the mode key, then recomputes the SPI op mode
   * from the new CKP and the current CKE.
   */
  @MCCOnSetFunction(registerAlias = "SSPCON1", settingAlias = "CKP")
  public boolean handle_CKPOnSet(ITokenKey key) {
    if(!CommonControlsInitiliazed){return true;}
    String ckpValue = (String) tokenStore.getValue(key);
    String ckeValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CKE"));
    setCommonControlKeyValue(I2C_SLAVE, i2cSlaveClockStretch, key);
    setCommonControlKeyValue(SPI_MASTER, spiMasterClkPolarity, key);
    setCommonControlKeyValue(SPI_SLAVE, spiSlaveClkPolarity, key);

    if (((String) tokenStore.getValue(modeKey)).contains(SPI_MASTER)) {
      tokenStore.setValue(spiMasterOpKey, calulateSPIOperationMode(ckpValue, ckeValue));
    }
    if (((String) tokenStore.getValue(modeKey)).contains(SPI_SLAVE)) {
      tokenStore.setValue(spiSlaveOpKey, calulateSPIOperationMode(ckpValue, ckeValue));
    }
    return true;
  }

  /**
   * SMP has three mode keys; SPI slave has none.
   */
  @MCCOnSetFunction(registerAlias = "SSPSTAT", settingAlias = "SMP")
  public boolean handle_SMPOnSet(ITokenKey key) {
    if(!CommonControlsInitiliazed){return true;}
    setCommonControlKeyValue(I2C_MASTER, i2cMasterSlewRateControl, key);
    setCommonControlKeyValue(I2C_SLAVE, i2cSlaveSlewRateControl, key);
    setCommonControlKeyValue(SPI_MASTER, spiMasterInputDataSampled, key);
    return true;
  }

  /**
   * This handler and the other SMP/CKE custom-key handlers below go through handleSMPSetting,
   * which writes both register bits together.
   */
  @MCCOnSetFunction(custom = i2cMasterSMBus)
  public void control_i2cMasterSMBus(ITokenKey key) {
    handleSMPSetting(i2cMasterSMBus);
  }
    
  @MCCOnSetFunction(custom = i2cSlaveSMBus)
  public void control_i2cSlaveSMBus(ITokenKey key) {
    handleSMPSetting(i2cSlaveSMBus);
  }

  @MCCOnSetFunction(custom = spiMasterClkEdge)
  public void control_spiMasterClkEdge(ITokenKey key) {
    handleSMPSetting(spiMasterClkEdge);
  }
  
  /**
   * Unlike the other clock-edge key, this one writes CKE directly, and only in SPI slave mode.
   */
  @MCCOnSetFunction(custom = spiSlaveClkEdge)
  public boolean control_spiSlaveClkEdge(ITokenKey key) {
    return setRegisterSettingKeyValue(SPI_SLAVE, "CKE", (String) tokenStore.getValue(key));
  }

  @MCCOnSetFunction(custom = i2cMasterSlewRateControl)
  public void control_i2cMasterSlewRate(ITokenKey key) {
    handleSMPSetting(i2cMasterSlewRateControl);
  }
  
  @MCCOnSetFunction(custom = i2cSlaveSlewRateControl)
  public void control_i2cSlaveSlewRate(ITokenKey key) {
    handleSMPSetting(i2cSlaveSlewRateControl);
  }
  
  @MCCOnSetFunction(custom = spiMasterInputDataSampled)
  public void control_spiInputDataSample(ITokenKey key) {
    handleSMPSetting(spiMasterInputDataSampled);
  }

  /**
   * Accepts any choice; the value matters only when getGeneratableItems reads it.
   */
  @MCCOnSetFunction(custom = CUST_SLAVE_ADDRESS_SELECT)
  public boolean control_slaveAddressSelect(ITokenKey key) {
    return true;
  }

  /**
   * Writes the chosen option name to the SEN setting, and only in I2C slave mode.
   */
  @MCCOnSetFunction(custom = i2cSlaveClockStretch)
  public boolean control_i2cSlaveClockStretch(ITokenKey key) {
    return setRegisterSettingKeyValue(I2C_SLAVE, "SEN", (String) tokenStore.getValue(key));
  }

  @MCCOnSetFunction(custom = spiMasterClkPolarity)
  public boolean control_spiMasterClockPolarity(ITokenKey key) {
    return setRegisterSettingKeyValue(SPI_MASTER, "CKP", (String) tokenStore.getValue(key));
  }

  @MCCOnSetFunction(custom = spiSlaveClkPolarity)
  public boolean control_spiSlaveClockPolarity(ITokenKey key) {
    return setRegisterSettingKeyValue(SPI_SLAVE, "CKP", (String) tokenStore.getValue(key));
  }

  @MCCOnSetFunction(custom = i2cSlaveAddressMode)
  public boolean control_i2cSlaveAddress(ITokenKey key) {
    return setRegisterSettingKeyValue(I2C_SLAVE, "SSPM", (String) tokenStore.getValue(key));
  }

  /**
   * Any value other than "enabled" selects the SSPM option with slave select disabled.
   */
  @MCCOnSetFunction(custom = slaveSelectCustomkey)
  public boolean control_spiSlaveSelect(ITokenKey key) {
    String keyValue = (String) tokenStore.getValue(key);
    if (keyValue.equals("enabled")) {
      tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SSPM"), "SCKx_nSSxenabled");
    } else {
      tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SSPM"), "SCKx_nSSxdisabled");
    }
    return true;
  }

  /**
   * Connects the clock link that matches the chosen text, then writes the same option to SSPM in
   * SPI master mode. The FOSC check ignores case; the TMR2 check does not.
   */
  @MCCOnSetFunction(custom = spiClockSource)
  public boolean control_spiClockSource(ITokenKey key) {
    if (((String) tokenStore.getValue(key)).toLowerCase().contains("fosc")) {
      clockSource.setClockSource("IFOSC");
    } else if (((String) tokenStore.getValue(key)).contains("TMR2")) {
      if (tmr2Source.setClockSource("ITMR2", "TMR2")) {
      }
    }
    return setRegisterSettingKeyValue(SPI_MASTER, "SSPM", (String) tokenStore.getValue(key));
  }

  /**
   * In I2C master mode (compared ignoring case) the baud value is copied to SSPADD. The frequency
   * is recomputed in every mode.
   */
  @MCCOnSetFunction(custom = BAUD_RATE_VALUE)
  public boolean handle_clockFrequency(ITokenKey key) {

    if(tokenKeys.getValueForCustomKeyByName(modeSelectCustomKey).equalsIgnoreCase("I2C master")){
    tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SSPADD"),tokenStore.getValue(key));
    }
    return calculateBaudRate();
  }

  /**
   * Copies the divider to SSPADD in SPI master mode and connects the system clock link. Nothing
   * else happens until a system clock value exists. For example, "0x10" parses to 16, which is in
   * range, so the status is cleared and the frequency refreshed.
   */
  @MCCOnSetFunction(custom = CLK_DIVIDER_VALUE)
  public boolean handle_spiClockFrequency(ITokenKey key) {
    String ClkDividerValue = (String) tokenStore.getValue(key);
    if(tokenKeys.getValueForCustomKeyByName(modeSelectCustomKey).equalsIgnoreCase("SPI master")){
      tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SSPADD"),tokenStore.getValue(key));
    }
    clockSource.setClockSource("IFOSC");
    long secPrescalar;
    if ((clockFreqKey == null))
      return true;
    if (!tokenStore.hasValue(clockFreqKey))
      return true;
    secPrescalar = parseRegisterValue(ClkDividerValue, 1);
    // Formatting and reparsing gives the same number, so the range check can use BigInteger
    // bounds.
    String secPrescalarString = String.format("%d",secPrescalar);
    BigInteger count = new BigInteger(secPrescalarString);
    BigInteger maxValue = new BigInteger(SPI_CLOCK_DIVIDER_VALUE_MAX);
    BigInteger minValue = new BigInteger(SPI_CLOCK_DIVIDER_VALUE_MIN);
    if ((count.compareTo(maxValue) <= 0) && (count.compareTo(minValue) >= 0)) {
        tokenStore.setStatus(key,null);
        // The display is recomputed for the selected SPI clock source, see
        // calculateSPIclockFrequency.
        calculateSPIclockFrequency(tokenKeys.getCustomKeyForName(spiClockSource));
    } else {
        tokenStore.setStatus(key,"Out of Range value for " + "SPI Clock Divider Value");
    }
    return true;
  }


  /**
   * The mode is compared exactly. I2C slave checks the address range, I2C master copies the value
   * into the baud key, and SPI master copies it into the divider key.
   */
  @MCCOnSetFunction(registerAlias = "SSPADD", settingAlias = "SSPADD")
  public boolean handle_slaveaddress (ITokenKey key) {
    if(((String) tokenStore.getValue(modeKey)).equals(I2C_SLAVE)){
    checkSlaveAddressLimit();
    }
    if(((String) tokenStore.getValue(modeKey)).equals(I2C_MASTER)){
    tokenStore.setValue(tokenKeys.getCustomKeyForName(BAUD_RATE_VALUE),tokenStore.getValue(key));
    }
    if(((String) tokenStore.getValue(modeKey)).equals(SPI_MASTER)){
    tokenStore.setValue(tokenKeys.getCustomKeyForName(CLK_DIVIDER_VALUE),tokenStore.getValue(key));
    }
    return true;
  }

  /**
   * ADMSK and the slave-mask custom key copy into each other. This direction checks the mode
   * exactly, while handleSlaveAddress uses contains.
   */
  @MCCOnSetFunction(registerAlias ="SSPCON2" , settingAlias="ADMSK")
  public boolean handle_slavemask(ITokenKey key) {
    if(((String) tokenStore.getValue(modeKey)).equals(I2C_SLAVE))
    {
      tokenStore.setValue(tokenKeys.getCustomKeyForName(SLAVE_MASK),tokenStore.getValue(key));
    }
    return true;
  }

  @MCCOnSetFunction(custom = SLAVE_MASK)
  public boolean handle_slaveaddressmask (ITokenKey key) {
    handleSlaveAddress(key);
    return true;
  }
  
  private void handleSlaveAddress(ITokenKey key) {
    if(((String) tokenStore.getValue(modeKey)).contains(I2C_SLAVE)){
      tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ADMSK"),tokenStore.getValue(key));
      }
  }
  /**
   * In I2C modes, rejectValue is called if the initialized flag already reads enabled. In other
   * modes it is called if the first-occurrence flag exists and is not enabled. Execution continues
   * after rejectValue in both cases, so the flags are still written and the ISR name is reset.
   */
  @MCCOnSetFunction(registerAlias = "SSPI", settingAlias = "enable")
  public boolean handle_SSPIInterrupt(ITokenKey key) {
    if(!CommonControlsInitiliazed){return true;}
    if (((String) tokenStore.getValue(modeKey)).contains("I2C")) {
      if ((SSPIInitiliazedKey != null) && tokenStore.hasKey(SSPIInitiliazedKey) && tokenStore.hasValue(SSPIInitiliazedKey) && ((String) tokenStore.getValue(SSPIInitiliazedKey)).equalsIgnoreCase(BaseViewer.ENABLED)){
        tokenStore.rejectValue();
        }
      Map<ITokenKey, String> inputMap = new HashMap<>();
      inputMap.put(SSPIInitiliazedKey, BaseViewer.ENABLED);
      inputMap.put(firstOccurenceSSPIKey, BaseViewer.ENABLED);
      tokenStore.setValues(inputMap);

    } else {
     if ((firstOccurenceSSPIKey != null) && tokenStore.hasKey(firstOccurenceSSPIKey) && tokenStore.hasValue(firstOccurenceSSPIKey) && (!((String) tokenStore.getValue(firstOccurenceSSPIKey)).equalsIgnoreCase(BaseViewer.ENABLED))) {
        tokenStore.rejectValue();
       }
      Map<ITokenKey, String> inputMap = new HashMap<>();
      inputMap.put(SSPIInitiliazedKey, BaseViewer.DISABLED);
      inputMap.put(firstOccurenceSSPIKey, BaseViewer.DISABLED);
      tokenStore.setValues(inputMap);
    }
    tokenStore.setValue(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(SSP_INTERRUPT)), "I2C" + instance + "_ISR");
    return true;
  }

  /**
   * Same scheme as handle_SSPIInterrupt, but only I2C master counts as the enabled case.
   */
  @MCCOnSetFunction(registerAlias = "BCLI", settingAlias = "enable")
  public boolean handle_BCLIInterrupt(ITokenKey key) {
    if(!CommonControlsInitiliazed){return true;}
    if (((String) tokenStore.getValue(modeKey)).contains(I2C_MASTER)) {
      if ((BCLIInitializedKey != null) && tokenStore.hasKey(BCLIInitializedKey) && tokenStore.hasValue(BCLIInitializedKey) && ((String) tokenStore.getValue(BCLIInitializedKey)).equalsIgnoreCase(BaseViewer.ENABLED)){
        tokenStore.rejectValue();
        }
      Map<ITokenKey, String> inputMap = new HashMap<>();
      inputMap.put(BCLIInitializedKey, BaseViewer.ENABLED);
      inputMap.put(firstOccurenceBCLIKey, BaseViewer.ENABLED);
      tokenStore.setValues(inputMap);

    } else {
      if ((firstOccurenceBCLIKey != null) && tokenStore.hasKey(firstOccurenceBCLIKey) && tokenStore.hasValue(firstOccurenceBCLIKey) && (!((String) tokenStore.getValue(firstOccurenceBCLIKey)).equalsIgnoreCase(BaseViewer.ENABLED))) {
        tokenStore.rejectValue();
       }
      Map<ITokenKey, String> inputMap = new HashMap<>();
      inputMap.put(BCLIInitializedKey, BaseViewer.DISABLED);
      inputMap.put(firstOccurenceBCLIKey, BaseViewer.DISABLED);
      tokenStore.setValues(inputMap);
    }
  tokenStore.setValue(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(BCL_INTERRUPT)), "I2C" + instance + "_BusCollisionISR");
    return true;
  }

  /**
   * Adds an alert tagged with the "WARNING" type.
   */
  private void addWarningAlert(List<ANotification> alertList, String alertMsg) {
    addAlert(alertList, "WARNING", alertMsg);
  }

  /**
   * Reads a baud or divider value: empty or a bare "0x" gives emptyValue, and a "0x" prefix is
   * read as hex.
   */
  private static long parseRegisterValue(String text, long emptyValue) {
    if (text.equalsIgnoreCase("0x") || text.isEmpty()) {
      return emptyValue;
    } else if (text.startsWith("0x")) {
      return Long.parseLong(text.substring(2), 16);
    }
    return Long.parseLong(text);
  }

  /**
   * Writes the setting only when the current mode equals the given mode exactly, and returns the
   * store's result. In any other mode it returns true without writing.
   */
  boolean setRegisterSettingKeyValue(String mode, String settingAliasName, String optionValue) {

    if (((String) tokenStore.getValue(modeKey)).equals(mode)) {
      return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(settingAliasName), optionValue);
    }
    return true;
  }

  /**
   * Copies two custom keys into CKE and SMP in one batch, so the pair changes together. Nothing is
   * written outside the given mode.
   */
  void handleSmpCkeSetting(String mode, String ckeKeyName, String smpKeyName) {
    if (((String) tokenStore.getValue(modeKey)).equals(mode)) {
        Map<ITokenKey,String> inputMap = new HashMap<>();
        inputMap.put(tokenKeys.getSettingKeyForAlias("CKE"), (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(ckeKeyName)));
        inputMap.put(tokenKeys.getSettingKeyForAlias("SMP"), (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(smpKeyName)));
        tokenStore.setValues(inputMap);
      }
    }

  /**
   * Each of the six keys maps to its partner: the SMBus or clock-edge key feeds CKE, and the
   * slew-rate or sampling key feeds SMP. The guard is cleared only on normal return.
   */
  private void handleSMPSetting(String keyName) {
    if (runningInProgress) {
      return;
    }
    runningInProgress = true;

   switch (keyName) {
   case i2cMasterSMBus:
      handleSmpCkeSetting(I2C_MASTER, keyName, i2cMasterSlewRateControl);
      break;
    case i2cSlaveSMBus:
      handleSmpCkeSetting(I2C_SLAVE, keyName, i2cSlaveSlewRateControl);
      break;
    case spiMasterClkEdge:
      handleSmpCkeSetting(SPI_MASTER, keyName, spiMasterInputDataSampled);
      break;
    case i2cMasterSlewRateControl:
      handleSmpCkeSetting(I2C_MASTER, i2cMasterSMBus, keyName);
      break;
    case i2cSlaveSlewRateControl:
      handleSmpCkeSetting(I2C_SLAVE, i2cSlaveSMBus, keyName);
      break;
    case spiMasterInputDataSampled:
      handleSmpCkeSetting(SPI_MASTER, spiMasterClkEdge, keyName);
      break;
  }
    runningInProgress = false;
  }

  /**
   * Writes to the custom key the same name that getModeCustomKeyDefaultValue would return.
   */
  void setModeCustomKeyDefaultValue(String keyName, String settingAlliasName, String Mode) {
    Setting setting = tokenKeys.getSettingKeyForAlias(settingAlliasName).getSetting();
    String defaultOption = setting.getDefaultOption();
    Option option = setting.getOptionByName(defaultOption);
    boolean found = false;
    if (option.getMode() == null || !option.getMode().equalsIgnoreCase(Mode)) {
      String optionValue = option.getValue();
      List<String> optionMode = new ArrayList<String>();
      for (Option op : setting.getOptions()) {
        if ((op.getMode() == null) || (!op.getMode().equalsIgnoreCase(Mode))) {
          continue;
        }
        optionMode.add(op.getName());
        if (op.getValue().equals(optionValue)) {
          tokenStore.setValue(tokenKeys.getCustomKeyForName(keyName), op.getName());
          found = true;
          break;
        }
      }
      if (!found) {
        tokenStore.setValue(tokenKeys.getCustomKeyForName(keyName), optionMode.get(0));
      }
    } else {
      tokenStore.setValue(tokenKeys.getCustomKeyForName(keyName), defaultOption);
    }
  }

    /**
     * Checks the decimal SSPADD value against 0..127, or 0..1023 when the SSPM text contains "10
     * Bit". For example, 200 in 7-bit mode sets the out-of-range status. Non-decimal text makes
     * the BigInteger constructor throw.
     */
    private void checkSlaveAddressLimit() {
    SettingKey slaveKey = tokenKeys.getSettingKeyForAlias("SSPADD");
    String slavevalue = (String) tokenStore.getValue(slaveKey);
    BaseLoggingService.Log.Info(this,"I2C Salve Address " + slavevalue) ;
    BigInteger count = new BigInteger(slavevalue);
    SettingKey key = tokenKeys.getSettingKeyForAlias("SSPM");
    String value = (String) tokenStore.getValue(key);
    BaseLoggingService.Log.Fine(this,key + " = " + value);
    String maxRange;
    if (value.contains("10 Bit")) {
      maxRange = SLAVE_ADDR_10BIT_MAX_LIMIT;
      } else {
      maxRange = SLAVE_ADDR_7BIT_MAX_LIMIT;
      }
    BigInteger maxValue = new BigInteger(maxRange);
        BigInteger minValue = new BigInteger("0");
        if ((count.compareTo(maxValue) <= 0) && (count.compareTo(minValue) >= 0)) {
          tokenStore.setStatus(slaveKey, null);
        } else {
      tokenStore.setStatus(slaveKey, "Out of Range value for I2C slave address");
        }
    }
 
  /**
   * If the register default already belongs to the mode, its name is returned. Otherwise the first
   * option of that mode with the same value is returned, and failing that, the first option of the
   * mode. For example, if the default has mode "SPI" and the requested mode is "I2C", an I2C
   * option with the same value wins. With no option of that mode, get(0) throws.
   */
  String getModeCustomKeyDefaultValue(String keyName, String settingAlliasName, String Mode) {
    Setting setting = tokenKeys.getSettingKeyForAlias(settingAlliasName).getSetting();
    String defaultOption = setting.getDefaultOption();
    Option option = setting.getOptionByName(defaultOption);
    boolean found = false;
    if (option.getMode() == null || !option.getMode().equalsIgnoreCase(Mode)) {
      String optionValue = option.getValue();
      List<String> optionMode = new ArrayList<String>();
      for (Option op : setting.getOptions()) {
        if ((op.getMode() == null) || (!op.getMode().equalsIgnoreCase(Mode))) {
          continue;
        }
        optionMode.add(op.getName());
        if (op.getValue().equals(optionValue)) {
          return op.getName();
        }
      }
      if (!found) {
        return optionMode.get(0);
      }
    } else {
      return defaultOption;
    }
    return null;
  }

  /**
   * Unlike createModeCustomKey, keeps every option of the setting unfiltered. Returns null if the
   * alias does not exist.
   */
  ITokenKey createCustomKeyFromSetting(String keyName, String settingAlliasName) {
    SettingKey settingKey = tokenKeys.getSettingKeyForAlias(settingAlliasName);
    if (settingKey != null) {
        List<String> options = new ArrayList<String>();
        Setting setting = settingKey.getSetting();
        for (Option op : setting.getOptions()) {
          options.add(op.getName());
        }
      return createCustomKey(keyName, options, setting.getDefaultOption());
    }
    return null;
  }

  /**
   * Sorts the list that getOptions returns by value, keeps the option names whose mode matches,
   * and uses the first as the default. If no option matches, get(0) throws. A missing alias logs a
   * warning and returns null.
   */
  ITokenKey createModeCustomKey(String keyName, String settingAlliasName, String Mode) {
    SettingKey settingKey = tokenKeys.getSettingKeyForAlias(settingAlliasName);
    if (settingKey != null) {
      List<String> optionMode = new ArrayList<String>();
      Setting setting = settingKey.getSetting();
      List<Option> options = setting.getOptions();
      Collections.sort(options, comparatorInterruptOrder);
      for (Option op : options) {
        if (op.getMode() != null && op.getMode().equalsIgnoreCase(Mode))
        optionMode.add(op.getName());
      }
      return createCustomKey(keyName, optionMode, optionMode.get(0));
    } else {
      BaseLoggingService.Log.Warning(this,"Unable to create the key :" + keyName + ",Setting key: " + settingAlliasName + " is not available");
    }
    return null;
  }

    /**
     * Orders options by ascending numeric value. If reading either value throws, a warning is
     * logged and the pair is treated as equal.
     */
    Comparator<? super Option> comparatorInterruptOrder = new Comparator<Option>() {
    @Override
    public int compare(Option o1, Option o2) {
      try {
        int value1 = o1.getBigIntValue().intValue();
        int value2 = o2.getBigIntValue().intValue();
        return value1 < value2 ? -1 : (value1 > value2) ? 1 : 0;
      } catch (Exception e) {
        BaseLoggingService.Log.Warning(this, "Sorting of the list based on Order key is not working");
      }
      return 0;
    }
  };
  
  /**
   * Registers the key, then its default and options only when they are non-null.
   */
  private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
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

  
  /**
   * The first block sets the clock for FOSC sources and computes TMR2 sources directly: a TMR2
   * frequency of 2000000 gives 2000.0 kHz, or 1000.0 with "TMR2/2". Nothing is written until a
   * system clock value exists, even for TMR2. For "FOSC/16" at 16 MHz: 16000000 / 16 / 1000 gives
   * "1000.0 kHz". Unmatched text writes "0.0 kHz".
   */
  boolean calculateSPIclockFrequency(ITokenKey registerSettingKey) {
    double spiFrequency = 0;
    String keyValue = (String) tokenStore.getValue(registerSettingKey);
    if (keyValue.toLowerCase().contains("fosc") && (clockFreqKey != null) && tokenStore.hasValue(clockFreqKey)) {
      systemClock = Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
    } else if (keyValue.equals("TMR2")) {
      if ((tmr2FreqKey != null) && tokenStore.hasKey(tmr2FreqKey) && tokenStore.hasValue(tmr2FreqKey)) {
        systemClock = Double.parseDouble((String) tokenStore.getValue(tmr2FreqKey));
        spiFrequency = systemClock / 1000;
        } else {
          spiFrequency = 0;
          }
        } else if (keyValue.equals("TMR2/2")) {
          if ((tmr2FreqKey != null) && tokenStore.hasKey(tmr2FreqKey) && tokenStore.hasValue(tmr2FreqKey)) {
            systemClock = Double.parseDouble((String) tokenStore.getValue(tmr2FreqKey));
            spiFrequency = systemClock / 2000;
          } else {
                spiFrequency = 0;
          }
        }
    if ((clockFreqKey == null))
      return true;
    if (!tokenStore.hasValue(clockFreqKey))
      return true;
    ITokenKey key = tokenKeys.getCustomKeyForName(CLK_DIVIDER_VALUE);
    String ClkDividerValue = (String) tokenStore.getValue(key);
    if (keyValue.equals("FOSC/4") || keyValue.equals("FOSC/8") || keyValue.equals("FOSC/16") || keyValue.equals("FOSC/64")) {
        double prescalar = Long.parseLong(keyValue.replaceAll("FOSC/", ""));
        spiFrequency = (systemClock / prescalar);
        spiFrequency = spiFrequency / 1000;
      }
    // With divider 3 at 16 MHz: 16000000 / (4 * (3 + 1)) / 1000 gives 1000.0 kHz.
    if (keyValue.equals("FOSC/4_SSPxADD")) {
      double prescalar = 4;
      long secPrescalar = parseRegisterValue(ClkDividerValue, 1);
      spiFrequency = (systemClock / (prescalar * (secPrescalar + 1)));
      spiFrequency = spiFrequency / 1000;
      }
    tokenStore.setValue(spiClockFreqKey, (Double.toString(spiFrequency) + " kHz"));
    return true;
  }

  /**
   * The register's option text is copied into the custom key only if it is one of that key's
   * option names. Otherwise the key keeps its value and gets a status message naming the option,
   * setting and mode.
   */
  boolean setCommonControlKeyValue(String commonControlKeyName, ITokenKey registerSettingKey) {
    String optionValue = (String) tokenStore.getValue(registerSettingKey);
    if (tokenKeys.getCustomOptionKeyMap().get(commonControlKeyName).keySet().contains(optionValue)) {
      tokenStore.setValue(tokenKeys.getCustomKeyForName(commonControlKeyName), optionValue);
      tokenStore.setStatus(tokenKeys.getCustomKeyForName(commonControlKeyName), null);
    } else {
      tokenStore.setStatus(tokenKeys.getCustomKeyForName(commonControlKeyName), "Option \"" + optionValue + "\" selection is not possible "
          + " for the register setting \"" + ((SettingKey) registerSettingKey).getName() + "\"" + "in MSSP mode \" " + (String) tokenStore.getValue(modeKey) + "\"");
    }
    return true;
  }

  /**
   * Acts only when the current mode equals the given mode exactly. In every case it returns true.
   */
  boolean setCommonControlKeyValue(String mode, String commonControlKeyName, ITokenKey registerSettingKey) {
    String currentMode = (String) tokenStore.getValue(modeKey);
    if (currentMode.equals(mode)) {
      setCommonControlKeyValue(commonControlKeyName, registerSettingKey);
    }
    return true;
  }

  /**
   * Connects the system clock link and waits for its value. The baud value must lie in 2..255. The
   * frequency is clock / ((baud + 1) * 4): for example 16 MHz with baud 39 gives 100000 Hz, shown
   * as "100 kHz". An out-of-range value sets the status and leaves the old display unchanged.
   */
  boolean calculateBaudRate() {
    long baud;
    double i2cClockFrequencyValue;
    clockSource.setClockSource("IFOSC");
    if ((clockFreqKey == null))
      return true;
    if (!tokenStore.hasValue(clockFreqKey))
      return true;
    ITokenKey key = tokenKeys.getCustomKeyForName(BAUD_RATE_VALUE);
        systemClock = Double.parseDouble((String) tokenStore.getValue(clockFreqKey));
    String baudrate = (String) tokenStore.getValue(key);
    BaseLoggingService.Log.Fine(this,key + " = " + baudrate);
    baud = parseRegisterValue(baudrate, 0);
    String baudRateString = String.format("%d",baud);
        BigInteger count = new BigInteger(baudRateString);
        BigInteger maxValue = new BigInteger(BAUD_RATE_VALUE_MAX);
        BigInteger minValue = new BigInteger(BAUD_RATE_VALUE_MIN);
        if ((count.compareTo(maxValue) <= 0) && (count.compareTo(minValue) >= 0)) {
          tokenStore.setStatus(key,null);
      i2cClockFrequencyValue = (systemClock / ((baud + 1) * 4));
      double i2cClockFrequencyInkhz = i2cClockFrequencyValue / 1000;
      DecimalFormat formatter1 = new DecimalFormat("#,###.###");
      String ClockFreqStringValue = formatter1.format(i2cClockFrequencyInkhz);
      String dispFreq = ClockFreqStringValue + " kHz";
      tokenStore.setValue(i2cClockFreqKey,dispFreq);
        } else {
      tokenStore.setStatus(key,"Out of Range value for " + "Baud rate generator value");
        }
    return true;
  }

  /**
   * Maps CKP and CKE to op mode 0..3, accepting the SPI wording or enabled/disabled. Idle-low CKP
   * gives 0 with "Active to Idle" and 1 with "Idle to Active"; idle-high CKP gives 2 and 3
   * respectively. Any other pair gives "-". None of these texts contain regex metacharacters, so
   * matches acts as a whole-string equality test.
   */
  private String calulateSPIOperationMode(String ckpValue, String ckeValue) {
    String spiOpMode = "-";

    if ((ckpValue.matches("Idle:Low, Active:High") || ckpValue.matches("disabled")) ) {
      if (ckeValue.matches("Active to Idle") || ckeValue.matches("enabled")) {
        spiOpMode = "0";
      } else if (ckeValue.matches("Idle to Active")|| ckeValue.matches("disabled")) {
        spiOpMode = "1";
      }
    }
    if (ckpValue.matches("Idle:High, Active:Low") || ckpValue.matches("enabled")) {
      if (ckeValue.matches("Active to Idle") || ckeValue.matches("enabled")) {
        spiOpMode = "2";
      } else if (ckeValue.matches("Idle to Active") || ckeValue.matches("disabled")) {
        spiOpMode = "3";
      }
    }
    return spiOpMode;
  }

  /**
   * The type is set only when it is not null; the alert is always added.
   */
  private void addAlert(List<ANotification> alertList, String type, String alertMsg) {
    ANotification alert = new NotificationAlert(this, alertMsg);
    if (type != null) {
      alert.propertyType().setValue(type);
    }
    alertList.add(alert);
  }

  /**
   * I2C modes turn the SDA and SCL bidirectional functions on; SPI modes turn them off. Any other
   * mode changes nothing.
   */
  @MCCOnSetFunction(custom = modeSelectCustomKey)
  public void handleModeChange(ITokenKey key) {

    String modeValue = (String) tokenStore.getValue(key);
   switch (modeValue) {
      case I2C_MASTER:
      case I2C_SLAVE:
      pinManager.activateBidirectional(sdaBidirectionalKey);
      pinManager.activateBidirectional(sclBidirectionalKey);
      break;
      case SPI_MASTER:
      case SPI_SLAVE:
      pinManager.deactivateBidirectional(sdaBidirectionalKey);
      pinManager.deactivateBidirectional(sclBidirectionalKey);
    }
  }


  /**
   * Maps each mode to the set of pin functions to hide. It reads the function names and moduleName
   * when constructed, so createCustomKeys must already have set them.
   */
  protected class MSSPModeFunctionHider extends AFunctionHider {

    protected MSSPModeFunctionHider() {
      modeKey = MSSP_v2Controller.this.modeKey;
      Function sckInputFunction = new Function(MSSP_v2Controller.this.moduleName, spiSCKFunctionName, FunctionDirection.INPUT);
      Function sckOutputFunction = new Function(MSSP_v2Controller.this.moduleName, spiSCKFunctionName, FunctionDirection.OUTPUT);
      Function sdiInputFunction = new Function(MSSP_v2Controller.this.moduleName, spiSDIFunctionName, FunctionDirection.INPUT);
      Function sdoOutputFunction = new Function(MSSP_v2Controller.this.moduleName, spiSDOFunctionName, FunctionDirection.OUTPUT);
      Function ssInputFunction = new Function(MSSP_v2Controller.this.moduleName, spiSSFunctionName, FunctionDirection.INPUT);
      Function sclInputFunction = new Function(MSSP_v2Controller.this.moduleName, i2cSCLFunctionName, FunctionDirection.INPUT);
      Function sclOutputFunction = new Function(MSSP_v2Controller.this.moduleName, i2cSCLFunctionName, FunctionDirection.OUTPUT);
      Function sclBidirectionalFunction = new Function(MSSP_v2Controller.this.moduleName, i2cSCLFunctionName, FunctionDirection.BIDIRECTIONAL);
      Function sdaInputFunction = new Function(MSSP_v2Controller.this.moduleName, i2cSDAFunctionName, FunctionDirection.INPUT);
      Function sdaOutputFunction = new Function(MSSP_v2Controller.this.moduleName, i2cSDAFunctionName, FunctionDirection.OUTPUT);
      Function sdaBidirectionalFunction = new Function(MSSP_v2Controller.this.moduleName, i2cSDAFunctionName, FunctionDirection.BIDIRECTIONAL);
    
      // Both I2C modes hide the one-way SCL and SDA functions and every SPI function, leaving only
      // bidirectional SCL and SDA.
      hideFunctionsMap.put(I2C_MASTER, new HashSet<>(Arrays.asList(sclInputFunction, sclOutputFunction, sdaInputFunction, sdaOutputFunction, sckInputFunction, sckOutputFunction,sdiInputFunction, sdoOutputFunction,ssInputFunction )));
      hideFunctionsMap.put(I2C_SLAVE, new HashSet<>(Arrays.asList(sdaInputFunction, sdaOutputFunction,sckInputFunction, sckOutputFunction,sdiInputFunction, sdoOutputFunction,ssInputFunction, sclInputFunction, sclOutputFunction)));
      // SPI master hides all I2C functions plus the SS and SCK inputs. SPI slave hides all I2C
      // functions plus the SCK output, leaving the SCK input, SDI, SDO and SS.
      hideFunctionsMap.put(SPI_MASTER, new HashSet<>(Arrays.asList(sclInputFunction, sclOutputFunction, sclBidirectionalFunction, sdaInputFunction, sdaOutputFunction, sdaBidirectionalFunction,ssInputFunction,sckInputFunction)));
      hideFunctionsMap.put(SPI_SLAVE, new HashSet<>(Arrays.asList(sclInputFunction, sclOutputFunction, sclBidirectionalFunction, sdaInputFunction, sdaOutputFunction, sdaBidirectionalFunction,sckOutputFunction)));
    
}
}

  /**
   * The controller is its own module controller.
   */
  @Override
  public IModuleController getController() {
    return this;
  }
}
