// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.library;

/** The file (jar or classes folder) that a library came from. */
public interface ILibraryFile {

    String getName();

    String getVersion();

    String getRevision();

    String getCoreVersion();

    String getVendor();

    boolean isLoaded();
}
