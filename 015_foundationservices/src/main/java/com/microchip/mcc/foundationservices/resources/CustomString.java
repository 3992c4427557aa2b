package com.microchip.mcc.foundationservices.resources;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * 	This class provides a placeholder property for a String object
 */
public class CustomString {
	
	// allows data to be bound to other objects and operations
	public StringProperty data = new SimpleStringProperty();
	
	public CustomString()
	{
		// Default text is an empty string, so get() on a default instance does not return null.
		this("");
	}
	
	public CustomString(String data)
	{
		this.data.set(data);
	}
	
	public StringProperty dataProperty()
	{
		return data;
	}
	
	/**
	 * This replaces the property reference itself; listeners and bindings on the old property stay
	 * with the old property.
	 */
	public void setDataProperty(StringProperty data) { this.data = data;}

	public String get()
	{
		return data.get();
	}

	public void set(String data)
	{
		this.data.set(data);
	}
	
	@Override
	public String toString() 
	{
		return this.get();
	}

}
