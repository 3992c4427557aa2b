// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.service;

import java.util.Map;

/** Usage statistics; the stand-in only logs them. */
public interface IStatisticsService {

    void reportStatistics(String bucket, Map<String, String> data);
}
