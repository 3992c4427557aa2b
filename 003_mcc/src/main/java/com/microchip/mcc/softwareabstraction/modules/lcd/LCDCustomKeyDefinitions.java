/*
 * Defines the LCD module's custom token keys as nested BaseCustomKeyDefinition subclasses, each
 * with a fixed key name and some with a default option. One instance of each is held per
 * controller and registered through createCustomKeys. The getters read values back through those
 * same instances' keys from the controller's token store. Each getter returns an empty string
 * rather than null when its key is absent, has no value, or holds null.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd;

import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenStore.ITokenStore;

public class LCDCustomKeyDefinitions {

  // LCD Panel Lock 
  public static class LCDPanelLock extends BaseCustomKeyDefinition {
    /**
     * Its value equals KeyConstants.UI_PANEL_LOCK, so the two refer to the same token.
     */
    public static final String KEY_NAME = "PANEL_LOCK";

    public LCDPanelLock() {
      super(KEY_NAME);
      // Only four definitions set a default option: panel lock, back color, interrupt mode and
      // bias control.
      setDefaultOption("disabled");
    }
  }

  // LCD Panel Custom Back Color 
  public static class LCDPanelCustomBackColor extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "CUST_BACK_COLOR";

    /**
     * An HTML-style hex RGB string that is passed to setDefaultOption as the initial back color.
     */
    private static final String COLOR_YELLOW = "#FFFFA5";

    public LCDPanelCustomBackColor() {
      super(KEY_NAME);
      setDefaultOption(COLOR_YELLOW);
    }
  }

  // Clock Source 
  public static class LCDClockSource extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "CLOCK_SOURCE";

    /**
     * No default option is set here, so this key starts without a default from this class.
     */
    public LCDClockSource() {
      super(KEY_NAME);
    }
  }

  // Frame Frequency 
  public static class LCDFrameFrequency extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "FRAME_FREQUENCY";

    public LCDFrameFrequency() {
      super(KEY_NAME);
    }
  }

  // Multiplexing Modes 
  public static class LCDMultiplexModes extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "MULTIPLEX_MODE";

    public LCDMultiplexModes() {
      super(KEY_NAME);
    }
  }

  // Waveform Types 
  public static class LCDWaveformTypes extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "WAVEFORM_TYPE";
    /**
     * These are duplicates of KeyConstants.WAVEFORM_TYPE_A and WAVEFORM_TYPE_B and must stay
     * textually identical to them.
     */
    public static final String TYPE_A = "Type-A waveform";
    public static final String TYPE_B = "Type-B waveform";

    public LCDWaveformTypes() {
      super(KEY_NAME);
    }
  }

  // Bias Modes
  public static class LCDBiasModes extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "BIAS_MODE";

    public LCDBiasModes() {
      super(KEY_NAME);
    }
  }

  // Interrupt Mode 
  public static class LCDInterruptMode extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "INTERRUPT_MODE";
    public static final String POLLING = "Polling";
    public static final String INTERRUPT = "Interrupt";

    public LCDInterruptMode() {
      super(KEY_NAME);
      // Polling is the default, and Interrupt is the alternative option.
      setDefaultOption(POLLING);
    }
  }

  // Bias Control 
  public static class LCDBiasControl extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "BIAS_CONTROL";
    public static final String INTERNAL_RESISTOR_LADDER = "Internal Resistor Ladder";
    public static final String EXTERNAL_RESISTOR_LADDER = "External Resistor Ladder";

    public LCDBiasControl() {
      super(KEY_NAME);
      // The external ladder is the default, and the internal ladder is the alternative option.
      setDefaultOption(EXTERNAL_RESISTOR_LADDER);
    }
  }

  // Contrast Level 
  public static class LCDContrastLevel extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "CONTRAST_LEVEL";

    public LCDContrastLevel() {
      super(KEY_NAME);
    }
  }

  // Maximum Pixels 
  public static class LCDMaximumPixels extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "MAXIMUM_PIXELS";

    public LCDMaximumPixels() {
      super(KEY_NAME);
    }
  }

  // Frame Freq Prescaler 
  public static class LCDFrameFreqPrescaler extends BaseCustomKeyDefinition {
    public static final String KEY_NAME = "FRAME_FREQUENCY_PRESCALER";

    public LCDFrameFreqPrescaler() {
      super(KEY_NAME);
    }
  }

  // ---------------------------------------------------------------------------
  
  private final LCDController controller;

  /**
   * The field initializers below run before this body, so the definitions already exist when the
   * controller is stored.
   */
  public LCDCustomKeyDefinitions(LCDController controller) {
    this.controller = controller;
  }
  protected LCDController getController() {
    return this.controller;
  }

  /**
   * Each definition is created once per instance. createCustomKeys registers these exact objects,
   * and the getters read through their getKey(), so a registered key and its getter always refer
   * to the same key.
   */
  private final BaseCustomKeyDefinition lcdPanelLock = new LCDPanelLock();
  private final BaseCustomKeyDefinition lcdCustomColor = new LCDPanelCustomBackColor();
  private final BaseCustomKeyDefinition lcdClockSource = new LCDClockSource();
  private final BaseCustomKeyDefinition lcdFrameFrequency = new LCDFrameFrequency();
  private final BaseCustomKeyDefinition lcdMultiplexModes = new LCDMultiplexModes();
  private final BaseCustomKeyDefinition lcdWaveformTypes = new LCDWaveformTypes();
  private final BaseCustomKeyDefinition lcdBiasModes = new LCDBiasModes();
  private final BaseCustomKeyDefinition lcdInterruptMode = new LCDInterruptMode();
  private final BaseCustomKeyDefinition lcdBiasControl = new LCDBiasControl();
  private final BaseCustomKeyDefinition lcdContrastLevel = new LCDContrastLevel();
  private final BaseCustomKeyDefinition lcdMaximumPixels = new LCDMaximumPixels();
  private final BaseCustomKeyDefinition lcdFrameFreqPrescaler = new LCDFrameFreqPrescaler();

  /**
   * The store is fetched from the controller on each call rather than cached, so a replaced store
   * is seen at once.
   */
  private ITokenStore getTokenStore() {
    return getController().getTokenStore();
  }

  // ---------------------------------------------------------------------------
  /**
   * Creates the custom options within the TokenManager.
   */
  public void createCustomKeys() {
    // Registers all twelve definitions with the controller, in field order.
    getController().createCustomKey(this.lcdPanelLock);
    getController().createCustomKey(this.lcdCustomColor);
    getController().createCustomKey(this.lcdClockSource);
    getController().createCustomKey(this.lcdFrameFrequency);
    getController().createCustomKey(this.lcdMultiplexModes);
    getController().createCustomKey(this.lcdWaveformTypes);
    getController().createCustomKey(this.lcdBiasModes);
    getController().createCustomKey(this.lcdInterruptMode);
    getController().createCustomKey(this.lcdBiasControl);
    getController().createCustomKey(this.lcdContrastLevel);
    getController().createCustomKey(this.lcdMaximumPixels);
    getController().createCustomKey(this.lcdFrameFreqPrescaler);
  }

  // ---------------------------------------------------------------------------
  /**
   * Returns the value stored in the CLOCK_SOURCE token key
   *
   * @return value in the CLOCK_SOURCE token key
   */
  protected String getClockSourceKeyValue() {
    String value = "";
    // All three checks must pass before the cast. For example, a key that is present but has no
    // value leaves value as "". getValue is called a second time for the cast, and a stored value
    // that is not a String throws ClassCastException.
    if (getTokenStore().hasKey(this.lcdClockSource.getKey()) && getTokenStore().hasValue(this.lcdClockSource.getKey()) && getTokenStore().getValue(this.lcdClockSource.getKey()) != null) {
      value = (String) getTokenStore().getValue(this.lcdClockSource.getKey());
    }
    return value;
  }

  // ---------------------------------------------------------------------------
  protected String getFrameFreqKeyValue() {
    String value = "";
    // Same guarded read as the clock source, applied to the frame frequency key.
    if (getTokenStore().hasKey(this.lcdFrameFrequency.getKey()) && getTokenStore().hasValue(this.lcdFrameFrequency.getKey()) && getTokenStore().getValue(this.lcdFrameFrequency.getKey()) != null) {
      value = (String) getTokenStore().getValue(this.lcdFrameFrequency.getKey());
    }
    return value;
  }

  // ---------------------------------------------------------------------------
  protected String getFrameFreqPreScaleValue() {
    String value = "";
    // Same guarded read, applied to the frame frequency prescaler key.
    if (getTokenStore().hasKey(this.lcdFrameFreqPrescaler.getKey()) && getTokenStore().hasValue(this.lcdFrameFreqPrescaler.getKey()) && getTokenStore().getValue(this.lcdFrameFreqPrescaler.getKey()) != null) {
      value = (String) getTokenStore().getValue(this.lcdFrameFreqPrescaler.getKey());
    }
    return value;
  }

  // ---------------------------------------------------------------------------
  protected String getBiasModeKeyValue() {
    String value = "";
    // Same guarded read, applied to the bias mode key.
    if (getTokenStore().hasKey(this.lcdBiasModes.getKey()) && getTokenStore().hasValue(this.lcdBiasModes.getKey()) && getTokenStore().getValue(this.lcdBiasModes.getKey()) != null) {
      value = (String) getTokenStore().getValue(this.lcdBiasModes.getKey());
    }
    return value;
  }

  // ---------------------------------------------------------------------------
  protected String getBiasControlKeyValue() {
    String value = "";
    // Same guarded read, applied to the bias control key. Callers see "" when nothing is stored,
    // not null.
    if (getTokenStore().hasKey(this.lcdBiasControl.getKey()) && getTokenStore().hasValue(this.lcdBiasControl.getKey()) && getTokenStore().getValue(this.lcdBiasControl.getKey()) != null) {
      value = (String) getTokenStore().getValue(this.lcdBiasControl.getKey());
    }
    return value;
  }

  // ---------------------------------------------------------------------------
  protected String getMultiplexModeKeyValue() {
    String value = "";
    // Same guarded read, applied to the multiplex mode key.
    if (getTokenStore().hasKey(this.lcdMultiplexModes.getKey()) && getTokenStore().hasValue(this.lcdMultiplexModes.getKey()) && getTokenStore().getValue(this.lcdMultiplexModes.getKey()) != null) {
      value = (String) getTokenStore().getValue(this.lcdMultiplexModes.getKey());
    }
    return value;
  }

  // ---------------------------------------------------------------------------
  protected String getMaximumPixelsKeyValue() {
    String value = "";
    // Same guarded read, applied to the maximum pixels key. The result is returned as a String
    // even if it holds a number, so callers must parse it themselves.
    if (getTokenStore().hasKey(this.lcdMaximumPixels.getKey()) && getTokenStore().hasValue(this.lcdMaximumPixels.getKey()) && getTokenStore().getValue(this.lcdMaximumPixels.getKey()) != null) {
      value = (String) getTokenStore().getValue(this.lcdMaximumPixels.getKey());
    }
    return value;
  }

  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
}
