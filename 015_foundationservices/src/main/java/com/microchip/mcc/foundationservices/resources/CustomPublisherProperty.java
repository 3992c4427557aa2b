package com.microchip.mcc.foundationservices.resources;

import com.microchip.mcc.core.pubSub.IPublisher;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * 	This class provides a placeholder property for a CustomPublisher object
 */
public class CustomPublisherProperty extends SimpleObjectProperty<CustomPublisher> implements ObservableValue<CustomPublisher>
{
	public CustomPublisherProperty()
	{
		this(new CustomPublisher(null));
	}
	
	public CustomPublisherProperty(CustomPublisher initialValue)
	{
		super(initialValue);
		// Only the currently held CustomPublisher carries a listener, and the listener moves to
		// each replacement.
		getValue().dataProperty().addListener(new CustomPublisherListener());
	}
	
	/**
	 * Replaces the held CustomPublisher whenever its data changes
	 */
	private class CustomPublisherListener implements ChangeListener<IPublisher>
	{
		/**
		 * A change of data inside the held object becomes a new CustomPublisher, so observers of
		 * this property see a new value rather than an internal change.
		 */
		@Override
		public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue, IPublisher newValue) 
		{
			// remove our listener from the old object
			getValue().dataProperty().removeListener(this);
			
			// set a new CustomPublisher object
			CustomPublisher customPublisher = new CustomPublisher(newValue);
			
			// apply a new listener to the new object
			customPublisher.dataProperty().addListener(new CustomPublisherListener());
			
			// apply new custom publisher object
			CustomPublisherProperty.this.set(customPublisher);
		}
	}

}
