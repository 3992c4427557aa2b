/*
 * Discoverable module that may be a prototype or an instance, created automatically or by a user,
 * and linked to its prototype and an optional parent.
 */
package com.microchip.mcc.protocolServices.modules;

import com.microchip.mcc.core.module.IModule;

public interface IDynamicModule extends IDiscoverableModule {

    public boolean isInstance();

    public boolean isPrototype();

    public boolean isAutoCreated();

    public boolean isUserCreated();

    public IDynamicModule getPrototype();

    /**
     * The module this one belongs to, or null.
     */
    public IModule getParent();

    /**
     * Takes the instance together with the uid of the module that created it.
     */
    public void setInstance(IDynamicModule instance, String creatorModuleUid);

    public boolean allowsDynamicModuleCreation();

    public boolean needsDefaultInstance();

}
