/*
 * Holds one SPI slave configuration: a name from the aggregator base and a tracked mode string,
 * with MODE0 as the default. The mode lives in a custom string inside a JavaFX property. Reads and
 * writes therefore go through mode.get().get() and mode.get().set() rather than replacing the
 * property's value.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorConfiguration;
import com.microchip.mcc.foundationservices.resources.CustomString;
import com.microchip.mcc.foundationservices.resources.CustomStringConverter;
import com.microchip.mcc.foundationservices.resources.CustomStringProperty;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;

public class SPISLAVEConfiguration extends AggregatorConfiguration {

    @MCCTrackedProperty(stringConverter = CustomStringConverter.class)
    public final ObjectProperty<CustomString> mode = new CustomStringProperty();

    public SPISLAVEConfiguration() {
        this("", "MODE0");
    }

    public SPISLAVEConfiguration(String name, String mode) {
        super();
        this.name.get().set(name);
        this.mode.get().set(mode);
    }

    /**
     * Unlike the other two constructors, this one leaves the mode untouched and only passes the
     * name and the selected module to the base.
     */
    public SPISLAVEConfiguration(String name, IPublisher moduleSelection) {
        super(name, moduleSelection);
    }

    public void setSPIConfiguration(String name, String mode) {
        this.setName(name);
        this.mode.get().set(mode);
    }

    @Override
    public void reload(List<IPublisher> publishers) {
        super.reload(publishers);
        // Runs after the base reload so the mode property's custom string is refreshed once the
        // publishers are in place.
        modeProperty().setCustomString();
    }

    // ************************************************************************
    // Property 'Mode field'
    // ************************************************************************
    public CustomStringProperty modeProperty() {
        // The cast always holds, because the final mode field is created as a
        // CustomStringProperty.
        return (CustomStringProperty) mode;
    }

    public String getMode() {
        return mode.get().get();
    }

    public void setMode(String mode) {
        this.mode.get().set(mode);
    }

    /**
     * Only the name is listed; the mode is left out.
     */
    public List<String> toList() {
        List<String> configurationList = new ArrayList<>();
        configurationList.add(this.getName());
        return configurationList;
    }

}
