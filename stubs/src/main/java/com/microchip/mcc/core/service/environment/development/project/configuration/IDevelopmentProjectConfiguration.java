// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.service.environment.development.project.configuration;

import java.util.Optional;

/** Options of the IDE project that the generated code goes into. */
public interface IDevelopmentProjectConfiguration {

    Optional<String> getOption(String group, String key);

    void setOption(String group, String key, String value);
}
