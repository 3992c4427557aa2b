/*
 * Adapts BoardViewerUtil to ViewerProxy.IViewerFactory: it holds one module and one viewer class
 * and builds a new viewer bound to that module on every createViewer call.
 */
package com.microchip.mcc.boardsupport.framework.base.board;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerProxy;

import java.util.Objects;
import java.util.Optional;

/**
 * Factory that creates board viewers of a given class bound to a module.
 */
public class BoardViewerFactory implements ViewerProxy.IViewerFactory {

    private final IModule module;
    private final Class<?> viewerClass;

    /**
     * Both arguments are required; a null fails here with NullPointerException rather than later
     * in createViewer.
     */
    public BoardViewerFactory(IModule module, Class<?> viewerClass) {
        this.module = Objects.requireNonNull(module);
        this.viewerClass = Objects.requireNonNull(viewerClass);
    }

    @Override
    public Optional<IModuleViewer> createViewer() {
        return BoardViewerUtil.getViewer(module, viewerClass);
    }

}
