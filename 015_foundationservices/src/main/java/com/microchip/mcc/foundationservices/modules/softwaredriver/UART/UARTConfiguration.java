/*
 * Holds one UART configuration: a speed kept inside a CustomString wrapper, an interrupt state, a
 * calculated speed and an open map of extra settings. Only speed and interruptState are tracked
 * for saving. calculatedSpeed is filled from outside, and UARTDataModel binds it to a subscriber's
 * baud rate. Speed reads and writes go through the wrapper's inner value, not through the object
 * property itself. On reload, the base class reloads the publishers before the speed wrapper
 * reapplies its custom string.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UART;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorConfiguration;
import com.microchip.mcc.foundationservices.resources.CustomString;
import com.microchip.mcc.foundationservices.resources.CustomStringConverter;
import com.microchip.mcc.foundationservices.resources.CustomStringProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class UARTConfiguration extends AggregatorConfiguration {


    // MCCTrackedProperty annotation is required for the configurations to be serialized and deserialized properly.
    @MCCTrackedProperty(stringConverter = CustomStringConverter.class)
    public final ObjectProperty<CustomString> speed = new CustomStringProperty();
    @MCCTrackedProperty
    public final StringProperty interruptState = new SimpleStringProperty();
    /**
     * Not tracked, so it is not saved. While UARTDataModel keeps it bound, JavaFX rejects
     * setCalculatedSpeed with a runtime exception.
     */
    private final StringProperty calculatedSpeed = new SimpleStringProperty();
    public final Map<String, String> additionalSettings = new HashMap<>(); // Non-internal, extra settings

    public UARTConfiguration() {
    }

    public UARTConfiguration(String name, String speed, String interruptState) {
        this(name, speed, interruptState, null);
    }

    /**
     * uartSelection is null when the three-argument constructor is used. The speed is written into
     * the wrapped CustomString rather than by replacing the property's value.
     */
    public UARTConfiguration(String name, String speed, String interruptState, IPublisher uartSelection) {
        super(name, uartSelection);
        this.speed.get().set(speed);
        this.interruptState.set(interruptState);
    }

    /**
     * Unlike the constructor, this leaves the module selection as it was and only rewrites name,
     * speed and interrupt state.
     */
    public void setConfiguration(String name, String speed, String interruptState) {
        this.name.get().set(name);
        this.speed.get().set(speed);
        this.interruptState.set(interruptState);
    }

    /* StringProperty getters */
    public StringProperty speedProperty() {
        // Returns the inner string property of the CustomString. Listeners attached here see plain
        // speed text, not a change of wrapper object.
        return speed.getValue().dataProperty();
    }

    public CustomStringProperty customSpeedProperty() {
        // The cast holds because the final speed field is created as a CustomStringProperty in its
        // initializer.
        return (CustomStringProperty) speed;
    }

    public StringProperty interruptStateProperty() {
        return interruptState;
    }

    public StringProperty calculatedSpeedProperty() {
        return calculatedSpeed;
    }

    /* String getters */
    public String getSpeed() {
        return speed.getValue().get();
    }

    public String getInterruptState() {
        return interruptState.get();
    }

    public String getCalculatedSpeed() {
        return calculatedSpeed.get();
    }

    public String getAdditionalSetting(String value) {
        return additionalSettings.get(value);
    }

    public Map<String, String> getAdditionalSettings() {
        return additionalSettings;
    }

    /* StringProperty non-getters */
    public void setSpeed(String speed) {
        this.speed.getValue().set(speed);
    }

    public void setInterruptState(String interruptState) {
        this.interruptState.set(interruptState);
    }

    public void setCalculatedSpeed(String calculatedSpeed) {
        this.calculatedSpeed.set(calculatedSpeed);
    }

    /* Non-internal, extra settings */
    public void setAdditionalSettings(Map<String, String> settings) {
        // Clears and refills the existing map instead of swapping it, so a reference taken from
        // getAdditionalSettings stays current. An empty argument leaves the map empty.
        additionalSettings.clear();
        additionalSettings.putAll(settings);
    }

    @Override
    public void reload(List<IPublisher> publishers) {
        super.reload(publishers);
        // Must follow super.reload so the custom string is applied after the base class has
        // reloaded the publishers.
        this.customSpeedProperty().setCustomString();
    }
}
