/*
 * Converts text to a new CustomString and back again. toString returns the object's own text, and
 * throws NullPointerException when the object is null.
 */
package com.microchip.mcc.foundationservices.resources;

import com.microchip.mcc.core.tokenManager.IPropertyStringConverter;

import javafx.util.StringConverter;

/**
 * 	This class provides a converter for the CustomString class
 */
public class CustomStringConverter extends StringConverter<CustomString> implements IPropertyStringConverter<CustomString>
{
	@Override
	public CustomString fromString(String string) 
	{
		return new CustomString(string);
	}

	@Override
	public String toString(CustomString object) 
	{
		return object.toString();
	}
}
