/*
 * Configures an I2C slave software driver on top of a hardware I2C module chosen through a
 * subscriber to the "I2C/Functions" topic. createCustomKeys sets up the mode, address and mask
 * tokens and publishes the slave's own function topic. load and reload subscribe to the hardware
 * module's function names, and unload undoes that subscription and the sub-module selection. When
 * the chosen publisher changes, the inner observer points the function subscriber at it and
 * enables I2C on that module. getGeneratableItems hands both function maps and the module name to
 * the generator, and validate warns about a missing I2C module or out-of-range hex inputs.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlave;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleHandler;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * the Module Controller class for the <code>I2CSLAVE</code>
 */
@MCCHelpMap(helpFilePath = "i2cSlave.hs", helpTopicMapId = "fs_i2cSlave_controls")
public class I2CSLAVEController extends BaseSoftwareController {

  /**
   * Subscribes to the same topic string as I2CSLAVESubscriber.I2C_SLAVE_FUNCTIONS_TOPIC, which
   * PublisherObserver checks before wiring up the selected module.
   */
  private final ModuleSubscriber msspModuleSubscriber
    = new ModuleSubscriber(this, "I2C/Functions");

  private final I2CSLAVEPublisher i2cSlavePublisher = new I2CSLAVEPublisher(this);
  private final I2CSLAVESubscriber i2cSlaveSubscriber = new I2CSLAVESubscriber(this);
  /**
   * Selects and configures the chosen I2C module as a sub-module; PublisherObserver and unload
   * drive it.
   */
  private final SubModuleHandler msspSubModuleHandler = new SubModuleHandler(this);

  // custom tokens for the slave mode, device address and address mask

  private ITokenKey  eepromMode;
  private ITokenKey  deviceAddress;
  private ITokenKey  addressMask;

  @Override
  protected void createCustomKeys() {
    msspModuleSubscriber.createCustomKeys();
    // The observer reads i2cSlaveSubscriber.getTopics(), which uses subscriber data created only
    // in subscribeTopics, so it depends on load or reload having run first.
    msspModuleSubscriber.registerPublisherObserver(new PublisherObserver(msspModuleSubscriber));

     // The default is "Generic I2C Slave" and "I2C EEPROM" is the second option; the generator
     // compares against "I2C EEPROM" exactly to pick its templates.
     eepromMode = tokenKeys.addCustomKey("eepromMode","Generic I2C Slave");
     tokenKeys.addCustomOptionKey("eepromMode","I2C EEPROM");

    // Both defaults are hex text; validate strips the prefix and parses the remaining digits in
    // base 16.
    deviceAddress = tokenKeys.addCustomKey("deviceAddress", "0x00");
    addressMask = tokenKeys.addCustomKey("addressMask", "0x00");

    i2cSlavePublisher.publishTopics();
  }

  public ModuleSubscriber getMsspModuleSubscriber() {
    return msspModuleSubscriber;
  }

  @Override
  protected void load() {
    super.load();

    i2cSlaveSubscriber.subscribeTopics();
  }

  @Override
  protected void reload() {
    super.reload();

    i2cSlaveSubscriber.subscribeTopics();
  }

  @Override
  protected void reloaded() {
  }

  @Override
  protected void unload() {
    super.unload();

    i2cSlaveSubscriber.unsubscribe();
    // The sub-module is unconfigured before it is deselected, the reverse of the observer's
    // select-then-configure order.
    msspSubModuleHandler.unConfigureSubModule();
    msspSubModuleHandler.deselectModule();
  }

  /**
   * Builds a new generator on each call. The publisher's map is filled only when its topic data is
   * first requested, so it can be empty here.
   */
  public Collection<IGeneratable> getGeneratableItems() {
    I2CSLAVEGenerator generator = new I2CSLAVEGenerator(this);
    generator.setModule(getModule());
    generator.addItem("i2cSlaveFunctions", i2cSlavePublisher.getFunctionMap());
    // getFunctionMap refreshes from the selected publisher first, so these names follow the
    // selected module.
    generator.addItem("msspI2cFunctions", i2cSlaveSubscriber.getFunctionMap());
    generator.addItem("moduleName", I2CSLAVEPublisher.I2C_SLAVE_MODULE_NAME);
  return generator.getItems();
  }

    public Map<String, Integer> getIncludeFiles() {
        return new HashMap<>();
    }

    public Map<String, Integer> getInitializers() {
        return new HashMap<>();
    }


  protected List<ANotification> validate(Set<ITokenKey> transaction) {
    List<ANotification> statusList = new ArrayList<>();
    statusList.addAll(msspModuleSubscriber.getNotifications());

    // check whether a compatible I2C module was found
    String currentSelectedMSSP = null;

    if (getMsspModuleSubscriber().getSelectedTopicPublisher().get() != null) {
      currentSelectedMSSP = (((IPublisher) getMsspModuleSubscriber().
        getSelectedTopicPublisher().get()).toString());
    }

    // A missing publisher and the placeholder text both produce the same warning.
    if (currentSelectedMSSP == null || currentSelectedMSSP.equalsIgnoreCase("No Compatible Publisher Available")) {
      ANotification msspNullAlert = new NotificationAlert(this, "No Compatible I2C Module Found");
      msspNullAlert.propertyType().setValue("WARNING");
      statusList.add(msspNullAlert);
    }

    // range check on devAddresss
    String devAddStr = (String) tokenStore.getValue(deviceAddress);
    // Lowercasing first lets replaceAll drop "0X" as well as "0x". For example, "0x3A" becomes
    // "3a", which parses to 58 and passes, while "1FF" parses to 511 and is flagged. An empty
    // string skips the check.
    devAddStr = devAddStr.toLowerCase().replaceAll("0x","");

    BigDecimal minValue = new BigDecimal("0");
    BigDecimal maxValue = new BigDecimal("255");

    if (!devAddStr.isEmpty()) {
      BigDecimal bigDecDevAdd;
      try {
        bigDecDevAdd = new BigDecimal(new BigInteger(devAddStr, 16));
      } catch (NumberFormatException e) {
        // Text that is not valid hex, such as "zz", is mapped to 256, one past the maximum, so the
        // range test below flags it. A leading "-" parses as negative and fails the lower bound.
        bigDecDevAdd = maxValue.add(BigDecimal.ONE);
      }
      if (bigDecDevAdd.compareTo(minValue) < 0 || bigDecDevAdd.compareTo(maxValue) > 0) {
        ANotification msspDevAddInAlert = new NotificationAlert(this, "Device address input is out of range");
        msspDevAddInAlert.propertyType().setValue("WARNING");
        statusList.add(msspDevAddInAlert);
      }
    }

    // range check on addrMask
    String addMaskStr = (String) tokenStore.getValue(addressMask);
    // The mask gets the same prefix stripping, hex parsing and 0 to 255 range check as the device
    // address.
    addMaskStr = addMaskStr.toLowerCase().replaceAll("0x","");


    if (!addMaskStr.isEmpty()) {
      BigDecimal bigDecDevMask;
      try {
        bigDecDevMask = new BigDecimal(new BigInteger(addMaskStr, 16));
      } catch (NumberFormatException e) {
        bigDecDevMask = maxValue.add(BigDecimal.ONE);
      }
      if (bigDecDevMask.compareTo(minValue) < 0 || bigDecDevMask.compareTo(maxValue) > 0) {
        ANotification msspAddMaskInAlert = new NotificationAlert(this, "Address mask input is out of range");
        msspAddMaskInAlert.propertyType().setValue("WARNING");
        statusList.add(msspAddMaskInAlert);
      }
    }

    return statusList;
  }


  /**
   * Re-applies the currently stored EEPROM mode.
   *
   */
  public void handle_modeChange() {
    // Writes the stored mode back through the one-argument overload.
    handle_modeChange((String) tokenStore.getValue(eepromMode));
  }


  public void handle_modeChange(String value) {
    tokenStore.setValue(eepromMode,value);
 }

  private class PublisherObserver extends Observer<IModule> {

    ModuleSubscriber moduleSubscriber;

    public PublisherObserver(ModuleSubscriber moduleSubscriber) {
      this.moduleSubscriber = moduleSubscriber;
    }

    @Override
    public void onChanged(Observable<IModule> object, IModule data) {
      super.onChanged(object, data);

      // The module is wired only when the changed subscriber's topic is one this driver's function
      // subscriber listens on.
      if(i2cSlaveSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic()) ) {

        i2cSlaveSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());

        msspSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());

        // Sets the selected module's "/selectI2c" setting to "enabled" so that it runs in I2C mode
        // for this driver.
        msspSubModuleHandler.configureSubModule(moduleSubscriber.getSelectedPublisherModule(),
          "/selectI2c", "enabled");
      }
    }
  }

}
