/*
 * Adds include directories to the active development project. Each path is appended to every
 * toolchain option group that already has an include-directory option. Each option value is read
 * as a semicolon-separated list, its backslashes are turned into forward slashes, duplicates are
 * dropped while the order is kept, and the list is written back.
 */
package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.service.environment.development.project.configuration.IDevelopmentProjectConfiguration;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public class ProjectParameterManager {

    private String replaceBackToForwardSlashIfAny(String filePath) {
        return filePath.replace("\\", "/");
    }
    
    /**
     * Every path is tried, but the result comes only from the last call; an empty list returns
     * false.
     */
    public boolean addIncludeDirPathsToProject(List<String> filePaths) {
        boolean operationStatus = false;
        for (String path : filePaths) {
            operationStatus = addIncludeDirPathToProject(path);
        }
        return operationStatus;
    }
    
    public boolean addIncludeDirPathToProject(String newInclude) {
        Objects.requireNonNull(newInclude);
        try {
            // If no development environment service is present, nothing changes and true is still
            // returned; only UnsupportedOperationException leads to false.
            ServiceFactory.getDevelopementEnvironmentService()
                .ifPresent(service -> {
                    IDevelopmentProjectConfiguration config = service.getActiveProject().getConfiguration();
                    // Add as extra include
                    addIncludeIfOptionExists(config, newInclude, "HI-TECH-COMP", "extra-include-directories");
                    
                    // Add as common include
                    addIncludeIfOptionExists(config, newInclude, "AVR-Global", "common-include-directories");
                    addIncludeIfOptionExists(config, newInclude, "C30Global", "common-include-directories");
                    addIncludeIfOptionExists(config, newInclude, "C32Global", "common-include-directories");
                });
            return true;
        } catch(UnsupportedOperationException ignore) {
            
        }
        return false;
    }

    private void addIncludeIfOptionExists(IDevelopmentProjectConfiguration config, String newInclude, String group, String key) {
        // An option that is absent is left untouched, and an empty one starts a new list. For
        // example C:\inc;lib plus lib becomes C:/inc;lib, because the set drops the duplicate lib.
        config.getOption(group, key)
                .map(existingIncludes -> existingIncludes.isEmpty() ? new String[0] : replaceBackToForwardSlashIfAny(existingIncludes).split(";"))
                .map(existingIncludes -> new LinkedHashSet<>(Arrays.asList(existingIncludes)))
                .ifPresent(includes -> {
                    includes.add(replaceBackToForwardSlashIfAny(newInclude));
                    config.setOption(group, key, String.join(";", includes));
                });
    }
}
