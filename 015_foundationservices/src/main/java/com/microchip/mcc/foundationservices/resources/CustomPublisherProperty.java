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
	
	private final CustomPublisherListener dataListener = new CustomPublisherListener();
	
	public CustomPublisherProperty(CustomPublisher initialValue)
	{
		super(initialValue);
		// Only the currently held CustomPublisher carries a listener, and the listener moves to
		// each replacement.
		getValue().dataProperty().addListener(dataListener);
		addListener(new ChangeListener<CustomPublisher>()
		{
			@Override
			public void changed(ObservableValue<? extends CustomPublisher> observable, CustomPublisher oldValue, CustomPublisher newValue)
			{
				if (oldValue != null)
					oldValue.dataProperty().removeListener(dataListener);
				if (newValue != null)
					newValue.dataProperty().addListener(dataListener);
			}
		});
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
			// set a new CustomPublisher object; the listener moves to it when it is applied
			CustomPublisher customPublisher = new CustomPublisher(newValue);
			
			// apply new custom publisher object
			CustomPublisherProperty.this.set(customPublisher);
		}
	}

}
