// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.project;

/** What project observers register with: the project. */
public interface ProjectObservable {

    void registerObserver(IProjectObserver observer);

    void deregisterObserver(IProjectObserver observer);
}
