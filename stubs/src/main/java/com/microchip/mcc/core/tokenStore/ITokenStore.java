// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenStore;

import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Map;
import java.util.Set;

/** The values of every key of the project. */
public interface ITokenStore extends ITokenObservable<ITokenKey> {

    boolean hasKey(ITokenKey key);

    boolean hasValue(ITokenKey key);

    String getValue(ITokenKey key);

    /** Sets one value as a transaction: the owner's handlers run, then viewers and observers hear of it. */
    boolean setValue(ITokenKey key, String value);

    /** Sets several values in one transaction. */
    boolean setValues(Map<? extends ITokenKey, String> values);

    void add(ITokenKey key);

    void remove(ITokenKey key);

    /** Sets a value with no handler, viewer or observer told (for values derived by the host). */
    void putQuietly(ITokenKey key, String value);

    /** Called by a set handler: puts back the value the key had before this set; returns false. */
    boolean rejectValue();

    /** Forgets the values kept for undo (the stand-in keeps none). */
    void clearUndo();

    /** A message about the key's value (null clears it). */
    void setStatus(ITokenKey key, String status);

    String getStatus(ITokenKey key);

    /** Runs the key's handlers again, as if its value were set anew. */
    void refresh(ITokenKey key);

    void refresh(java.util.Collection<? extends ITokenKey> keys);

    Map<ITokenKey, String> getItems();

    Set<ITokenKey> getUninitializedItems();
}
