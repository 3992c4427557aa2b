/*
 * Holds one SPI master configuration: a name from the aggregator base, three string settings
 * (mode, data input sample and speed) kept as tracked CustomString properties, and an untracked
 * calculated speed. The controller builds instances with default values and overwrites the
 * settings from request maps. It later fills calculatedSpeed from reported actual speeds. reload
 * refreshes the three custom strings after the base reload has run.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorConfiguration;
import com.microchip.mcc.foundationservices.resources.CustomString;
import com.microchip.mcc.foundationservices.resources.CustomStringConverter;
import com.microchip.mcc.foundationservices.resources.CustomStringProperty;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;

public class SPIConfiguration extends AggregatorConfiguration {

    /**
     * Each tracked setting is a final CustomStringProperty that wraps a CustomString. The setters
     * change that wrapped string in place and never replace the property's value.
     */
    @MCCTrackedProperty(stringConverter = CustomStringConverter.class)
    public final ObjectProperty<CustomString> mode = new CustomStringProperty();

    @MCCTrackedProperty(stringConverter = CustomStringConverter.class)
    public final ObjectProperty<CustomString> dataInputSample = new CustomStringProperty();

    @MCCTrackedProperty(stringConverter = CustomStringConverter.class)
    public final ObjectProperty<CustomString> speed = new CustomStringProperty();

    /**
     * Not tracked, and zero until setCalculatedSpeed is called. It holds the speed reported back
     * for this configuration, not the requested one.
     */
    private final DoubleProperty calculatedSpeed = new SimpleDoubleProperty();

    public SPIConfiguration() {
        // Defaults are an empty name, MODE0, END sampling and speed 125.
        this("", "MODE0", "END", "125");
    }

    public SPIConfiguration(String name, String mode, String dataInputSample, String speed) {
        super();
        this.name.get().set(name);
        this.mode.get().set(mode);
        this.speed.get().set(speed);
        this.dataInputSample.get().set(dataInputSample);
    }

    /**
     * Only the base is initialized here; this constructor assigns none of the three settings.
     */
    public SPIConfiguration(String name, IPublisher moduleSelection) {
        super(name, moduleSelection);
    }

    public void setSPIConfiguration(String name, String mode, String dataInputSample, String speed) {
        this.name.get().set(name);
        this.mode.get().set(mode);
        this.speed.get().set(speed);
        this.dataInputSample.get().set(dataInputSample);
    }

    @Override
    public void reload(List<IPublisher> publishers) {
        super.reload(publishers);
        // Runs only after super.reload has finished. calculatedSpeed is not refreshed by reload.
        modeProperty().setCustomString();
        dataInputSampleProperty().setCustomString();
        speedProperty().setCustomString();
    }

    public CustomStringProperty modeProperty() {
        // The cast always succeeds, because the final field is initialized with a
        // CustomStringProperty. The same holds for the other two accessors.
        return (CustomStringProperty) mode;
    }

    public CustomStringProperty dataInputSampleProperty() {
        return (CustomStringProperty) dataInputSample;
    }

    public CustomStringProperty speedProperty() {
        return (CustomStringProperty) speed;
    }


    public DoubleProperty calculatedSpeedProperty() {
        return calculatedSpeed;
    }


    public String getMode() {
        return mode.get().get();
    }

    public String getDataInputSample() {
        return dataInputSample.get().get();
    }


    public String getSpeed() {
        return speed.get().get();
    }

    public Double getCalculatedSpeed() {
        return calculatedSpeed.get();
    }


    public void setMode(String mode) {
        this.mode.get().set(mode);
    }

    public void setDataInputSample(String dataInputSample) {
        this.dataInputSample.get().set(dataInputSample);
    }

    public void setSpeed(String speed) {
        this.speed.get().set(speed);
    }

    public void setCalculatedSpeed(Double calculatedSpeed) {
        this.calculatedSpeed.set(calculatedSpeed);
    }

    public List<String> toList() {
        List<String> configurationList = new ArrayList<>();
        // Only the configuration name goes into the list; none of the settings are included.
        configurationList.add(getName());
        return configurationList;

    }

}
