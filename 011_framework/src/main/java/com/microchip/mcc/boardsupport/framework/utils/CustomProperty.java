/*
 * Presents a CustomToken as a JavaFX observable value whose value is the token itself, and watches
 * the project token store for transactions that touch the bound key. setTokenKey swaps in a fresh
 * store observer and fires the change hook, while deregisterObservers removes the observer.
 * Listeners given to the add methods are not kept, and fireValueChangedEvent is an empty protected
 * hook for subclasses.
 */
package com.microchip.mcc.boardsupport.framework.utils;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.BaseTokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenObservable;

import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class CustomProperty extends CustomToken implements ObservableValue<CustomToken> {
	
	/**
	 * Store observer; null until a non-null key is bound and again after deregisterObservers.
	 */
	StoreWatcher watcher;
	
	/**
	 * Binds the key and watches the token store for changes to it.
	 * @param key
	 */
	@Override
	public void setTokenKey(ITokenKey key) {
		super.setTokenKey(key);
		if (null == key) {
			return;
		}
		// Removing the old observer first keeps a single watcher per property across rebinds.
		if (null != watcher) {
			ServiceFactory.getProjectService().getProject().getTokenStore().deregisterObserver(watcher);
		}
		watcher = new StoreWatcher();
		ServiceFactory.getProjectService().getProject().getTokenStore().registerObserver(watcher);
		this.fireValueChangedEvent();
	}
	
	public void deregisterObservers() {
		if (null != watcher) {
			ServiceFactory.getProjectService().getProject().getTokenStore().deregisterObserver(watcher);
			watcher = null;
		}
	}

	@Override
	public CustomToken getValue() {
		return this;
	}

	@Override
	public void addListener(ChangeListener<? super CustomToken> listener) {
	}

	@Override
	public void removeListener(ChangeListener<? super CustomToken> listener) {
	}

	@Override
	public void addListener(InvalidationListener listener) {
	}

	@Override
	public void removeListener(InvalidationListener listener) {
	}
	
	protected void fireValueChangedEvent() {
	}
	
	
	private class StoreWatcher extends BaseTokenObserver<ITokenKey> {
		
		@Override
		public void onChanged(ITokenObservable<ITokenKey> object, Set<ITokenKey> transaction) {

			ITokenKey key = getTokenKey();
			// Only transactions that name the bound key fire the hook.
			if (transaction.contains(key)) {
				fireValueChangedEvent();
			}

		}
	}

	@Override
	public String toString() {
		// Empty text when the store lacks the key or its value, so this never returns null.
		if (hasTokenKey() && hasTokenValue())
			return getTokenValue();
		return "";
	}
}
