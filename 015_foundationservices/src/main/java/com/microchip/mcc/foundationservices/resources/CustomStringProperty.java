package com.microchip.mcc.foundationservices.resources;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * 	This class provides a placeholder property for a CustomString object
 */
public class CustomStringProperty extends SimpleObjectProperty<CustomString> implements ObservableValue<CustomString>
{
	public CustomStringProperty()
	{
		this(new CustomString());
	}
	
	public CustomStringProperty(CustomString initialValue)
	{
		super(initialValue);
		setCustomString();
	}
	
	/**
	 * The constructor calls this method, and final keeps a subclass from overriding it.
	 */
	public final void setCustomString() {
		getValue().dataProperty().addListener(new CustomStringListener());
	}

	/**
	 * Replaces the held CustomString whenever its text changes
	 */
	private class CustomStringListener implements ChangeListener<String>
	{
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) 
		{
			CustomString customString = new CustomString();
			// The replacement shares the held StringProperty, so the listener attached in the
			// constructor stays live, and setting the same newValue on it raises no further
			// change. The new object reference is what makes this property report a change.
			customString.setDataProperty(getValue().dataProperty());
			customString.set(newValue);
			
			// apply new custom string object
			CustomStringProperty.this.set(customString);
		}
	}

}
