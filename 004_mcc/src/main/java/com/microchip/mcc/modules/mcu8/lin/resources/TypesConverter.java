/*
 * Converts Types to and from display text for property binding.
 */
package com.microchip.mcc.modules.mcu8.lin.resources;

import com.microchip.mcc.core.tokenManager.IPropertyStringConverter;

import javafx.util.StringConverter;

public class TypesConverter extends StringConverter<Types> implements IPropertyStringConverter<Types>
{
	/**
	 * Gives TRANSMIT "Transmit" and RECEIVE "Receive"; a null argument throws at the equals call.
	 */
	@Override
	public String toString(Types object) {
		if (object.equals(Types.TRANSMIT))
		{
			return "Transmit";
		}
		else if (object.equals(Types.RECEIVE))
		{
			return "Receive";
		}
		
		return object.toString();
	}

	/**
	 * Upper-cases the text before valueOf, so "Receive" or "receive" gives RECEIVE, and unknown
	 * text throws IllegalArgumentException.
	 */
	@Override
	public Types fromString(String string) {
		return Types.valueOf(string.toUpperCase());
	}

}
