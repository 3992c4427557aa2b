/*
 * Wraps twelve PRG settings as configurable publishers, each bound to a topic of the form
 * PRG/<setting>/config. Each publisher's setValue is routed to one abstract setter that a subclass
 * supplies. publishConfigurableTopics must run before unPublishConfigurableTopics, refreshRequests
 * or the getters, because until then every publisher field is null. The three bulk methods visit
 * the publishers in the same fixed order.
 */
package com.microchip.mcc.mcu8.modules.prg;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class PRGConfiguration {

   /**
    * There is one publisher per setting. All twelve stay null until publishConfigurableTopics
    * assigns them, and each call to that method replaces them with new instances.
    */
   private ConfigurableDataPublisher<String> oneShotDataPublisher;
   private ConfigurableDataPublisher<String> voltageInDataPublisher;
   private ConfigurableDataPublisher<String> rsTimingDataPublisher;
   private ConfigurableDataPublisher<String> rsSensitivityDataPublisher;
   private ConfigurableDataPublisher<String> rsPolarityDataPublisher;
   private ConfigurableDataPublisher<String> fsTimingDataPublisher;
   private ConfigurableDataPublisher<String> fsSensitivityDataPublisher;
   private ConfigurableDataPublisher<String> fsPolarityDataPublisher;
   private ConfigurableDataPublisher<String> slopeRateDataPublisher;
   private ConfigurableDataPublisher<String> genModeDataPublisher;
   private ConfigurableDataPublisher<String> prgRPinPublisher;
   private ConfigurableDataPublisher<String> prgFPinPublisher;

   /**
    * The controller is handed to every publisher. It is final and fixed at construction.
    */
   private final IModuleController controller;

    /**
     * Only stores the controller and publishes nothing, so the caller must call
     * publishConfigurableTopics afterwards.
     */
    public PRGConfiguration(IModuleController controller)
    {
        this.controller = controller;
    }

    /**
     * First builds all twelve publishers with a label, a config topic and the String value type,
     * then publishes them.
     */
    public void publishConfigurableTopics()
    {
        // The call is qualified with PRGConfiguration.this so that setValue reaches the outer
        // object's abstract setter. Whatever boolean the setter returns becomes the publisher's
        // answer.
        oneShotDataPublisher = new ConfigurableDataPublisher<String>("One Shot", controller, "PRG/oneShot/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setOneShotValue(value);
            }
        };

        voltageInDataPublisher = new ConfigurableDataPublisher<String>("Voltage Input", controller, "PRG/voltageIn/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setVoltageInValue(value);
            }
        };

        rsTimingDataPublisher = new ConfigurableDataPublisher<String>("Rising Ramp Timing Source", controller, "PRG/rsTiming/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setRsTimingValue(value);
            }
        };

        rsSensitivityDataPublisher = new ConfigurableDataPublisher<String>("Rising Ramp Input Sensitivity", controller, "PRG/rsSensitivity/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setRsSensitivityValue(value);
            }
        };

        rsPolarityDataPublisher = new ConfigurableDataPublisher<String>("Rising Event Polarity", controller, "PRG/rsPolarity/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setRsPolarityValue(value);
            }
        };

        fsTimingDataPublisher = new ConfigurableDataPublisher<String>("Falling Ramp Timing Source", controller, "PRG/fsTiming/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setFsTimingValue(value);
            }
        };

        fsSensitivityDataPublisher = new ConfigurableDataPublisher<String>("Falling Ramp Input Sensitivity", controller, "PRG/fsSensitivity/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setFsSensitivityValue(value);
            }
        };

        fsPolarityDataPublisher = new ConfigurableDataPublisher<String>("Falling Event Polarity", controller, "PRG/fsPolarity/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setFsPolarityValue(value);
            }
        };

        slopeRateDataPublisher = new ConfigurableDataPublisher<String>("Slope Rate", controller, "PRG/slopeRate/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setSlopeRateValue(value);
            }
        };

        genModeDataPublisher = new ConfigurableDataPublisher<String>("Generator Mode", controller, "PRG/genMode/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setGenModeValue(value);
            }
        };

        // The rising and falling source publishers follow the same pattern. What a source value
        // means is up to the subclass's setPRGRPinValue and setPRGFPinValue.
        prgRPinPublisher = new ConfigurableDataPublisher<String>("Rising Source", controller, "PRG/prgRPin/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setPRGRPinValue(value);
            }
        };

        prgFPinPublisher = new ConfigurableDataPublisher<String>("Falling Source", controller, "PRG/prgFPin/config", String.class)
        {
            @Override
            public boolean setValue(String value)
            {
                return PRGConfiguration.this.setPRGFPinValue(value);
            }
        };

        // All twelve objects are built before any is published. If constructing one throws, none
        // of the topics has been published yet.
        oneShotDataPublisher.publish();
        voltageInDataPublisher.publish();
        rsTimingDataPublisher.publish();
        rsSensitivityDataPublisher.publish();
        rsPolarityDataPublisher.publish();
        fsTimingDataPublisher.publish();
        fsSensitivityDataPublisher.publish();
        fsPolarityDataPublisher.publish();
        slopeRateDataPublisher.publish();
        genModeDataPublisher.publish();
        prgRPinPublisher.publish();
        prgFPinPublisher.publish();
    }

    /**
     * Needs an earlier publishConfigurableTopics call. Otherwise the first unpublish call meets a
     * null field and throws NullPointerException.
     */
    public void unPublishConfigurableTopics()
    {
        oneShotDataPublisher.unpublish();
        voltageInDataPublisher.unpublish();
        rsTimingDataPublisher.unpublish();
        rsSensitivityDataPublisher.unpublish();
        rsPolarityDataPublisher.unpublish();
        fsTimingDataPublisher.unpublish();
        fsSensitivityDataPublisher.unpublish();
        fsPolarityDataPublisher.unpublish();
        slopeRateDataPublisher.unpublish();
        genModeDataPublisher.unpublish();
        prgRPinPublisher.unpublish();
        prgFPinPublisher.unpublish();
    }

    /**
     * Asks each publisher to refresh its validation. It has the same null precondition as
     * unPublishConfigurableTopics.
     */
    public void refreshRequests()
    {
        oneShotDataPublisher.refreshValidation();
        voltageInDataPublisher.refreshValidation();
        rsTimingDataPublisher.refreshValidation();
        rsSensitivityDataPublisher.refreshValidation();
        rsPolarityDataPublisher.refreshValidation();
        fsTimingDataPublisher.refreshValidation();
        fsSensitivityDataPublisher.refreshValidation();
        fsPolarityDataPublisher.refreshValidation();
        slopeRateDataPublisher.refreshValidation();
        genModeDataPublisher.refreshValidation();
        prgRPinPublisher.refreshValidation();
        prgFPinPublisher.refreshValidation();
    }

    /**
     * The getters return the live publisher instances, or null before publishConfigurableTopics
     * has run.
     */
    public ConfigurableDataPublisher<String> getOneShotDataPublisher() {
        return oneShotDataPublisher;
    }

    public ConfigurableDataPublisher<String> getVoltageInDataPublisher() {
        return voltageInDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRsTimingDataPublisher() {
        return rsTimingDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRsSensitivityDataPublisher() {
        return rsSensitivityDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRsPolarityDataPublisher() {
        return rsPolarityDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFsTimingDataPublisher() {
        return fsTimingDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFsSensitivityDataPublisher() {
        return fsSensitivityDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFsPolarityDataPublisher() {
        return fsPolarityDataPublisher;
    }

    public ConfigurableDataPublisher<String> getSlopeRateDataPublisher() {
        return slopeRateDataPublisher;
    }

    public ConfigurableDataPublisher<String> getGenModeDataPublisher() {
        return genModeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPrgRPinPublisher() {
        return prgRPinPublisher;
    }

    public ConfigurableDataPublisher<String> getPrgFPinPublisher() {
        return prgFPinPublisher;
    }
   
    /**
     * Each setter receives the raw string given to its topic's setValue. Its boolean result is
     * passed back unchanged.
     */
    public abstract boolean setOneShotValue(String value);
    public abstract boolean setVoltageInValue(String value);
    public abstract boolean setRsTimingValue(String value);
    public abstract boolean setRsSensitivityValue(String value);
    public abstract boolean setRsPolarityValue(String value);
    public abstract boolean setFsTimingValue(String value);
    public abstract boolean setFsSensitivityValue(String value);
    public abstract boolean setFsPolarityValue(String value);
    public abstract boolean setSlopeRateValue(String value);
    public abstract boolean setGenModeValue(String value);
    public abstract boolean setPRGRPinValue(String value);
    public abstract boolean setPRGFPinValue(String value);
}
