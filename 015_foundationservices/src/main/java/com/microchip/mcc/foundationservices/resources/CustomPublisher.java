/*
 * Wraps an IPublisher in an observable property and keeps a library label in step with it: the
 * module name, a "-", and the name of that module's library file. The label is refreshed both by
 * set and by a change listener on data. The listener ignores null values, while set clears the
 * label to null. Table cells bind a combo box to dataProperty and a tooltip to the label.
 */
package com.microchip.mcc.foundationservices.resources;

import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.ServiceFactory;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * 	This class provides a placeholder property for an IPublisher object
 */
public class CustomPublisher
{
	// allows data to be bound to other objects and operations
	public final ObjectProperty<IPublisher> data = new SimpleObjectProperty<IPublisher>();
	
	private final StringProperty library = new SimpleStringProperty();
	
	public CustomPublisher(IPublisher data)
	{
		this.data.set(data);
		// The label is set directly here because the listener is added only afterwards and never
		// sees this first value.
		this.library.set(getLibrary(data));
		
		this.data.addListener(new ChangeListener<IPublisher> () {

			@Override
			public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue,
					IPublisher newValue) {
				if (newValue != null) {
					// A null new value leaves the old label in place; only set clears it.
					library.set(getLibrary(newValue));
				}
			}
			
		});

	}

	public ObjectProperty<IPublisher> dataProperty()
	{
		return data;
	}

	public void set(IPublisher data)
	{
		this.data.set(data);
		// For non-null data the listener has already refreshed the label; for null data, this line
		// is what sets the label to null.
		this.library.set(getLibrary(data));
	}
	
	public IPublisher get()
	{
		return data.get();
	}
	
	@Override
	public String toString() 
	{
		return data.get() == null ? "" : data.get().toString();
	}
	
	public StringProperty getLibrary() {
		return library;
	}

	public static String getLibrary(IPublisher data)
	{
		if (data == null) return null;
		
		// Example: module name X and library file name Y give "X-Y".
		return data.getController().getModule().getName() + "-" +  ServiceFactory.getLibraryService().getLibraryFile(data.getController().getModule()).getName();
	}
}
