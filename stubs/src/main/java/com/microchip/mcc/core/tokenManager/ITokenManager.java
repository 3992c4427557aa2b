// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import java.util.Collection;
import java.util.Set;

/** The keys of one controller. */
public interface ITokenManager {

    CustomKey addCustomKey(String name);

    CustomKey addCustomKey(String name, String defaultValue);

    CustomKey getCustomKeyForName(String name);

    boolean hasCustomKeyForName(String name);

    Set<ITokenKey> getKeySet();

    Collection<ITokenKey> getAllKeys();
}
