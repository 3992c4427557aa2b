package com.microchip.mcc.mcu8.common.helpers;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IStatisticsService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.statistics.AReport;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 *
 * Class for reporting generic data to the Analytics Report Server. This class
 * exposes collectData and report methods to the Common and Manager Modules for
 * collecting the data to be reported to the server. The generic data used for
 * reporting are already collected and injected in the Collected data by the
 * report method itself, but the module specific details required to be reported
 * are supposed to be injected by the modules themselves.
 */
public class AnalyticsHelper extends AReport {

    private static final String PIC_BUCKET_ID = "MCC-PIC8";
    private static volatile AnalyticsHelper instance;
    private static final String ANALYTICS_EVENT_NAME = "pic_analytics_dump";
    private final Map<String, String> dataCollector = new HashMap<>();
    private final StringBuilder logMsgHolder = new StringBuilder();
    private static final String REPORT_NAME = "PIC8-Analytics";

    /**
     * private constructor for creating new instance for this class.
     */
    private AnalyticsHelper() {

        BaseLoggingService.Log.setLogLevel(Level.INFO, this);
        BaseLoggingService.Log.Info(this.getClass(), this.collectLogMesssages("Analytics Report new Instance created."));
    }

    /**
     * Returns the instance of this class.
     *
     * @return AnalyticsHelper
     */
    public static AnalyticsHelper getInstance() {

        // Created on the first call that finds no instance; every later call returns that same
        // object.
        if (instance == null) {
            synchronized (AnalyticsHelper.class) {
                if (instance == null) {
                    instance = new AnalyticsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * To clear the contents in the datacollector
     */
    public void clearDataCollector() {

        this.dataCollector.clear();
        BaseLoggingService.Log.Info(this.getClass(), this.collectLogMesssages("data collector map got cleared."));
    }

    /**
     * utility method to combine the log details in the string and return the
     * same.
     *
     * @param messages
     * @return String
     */
    private String collectLogMesssages(String... messages) {

        // Clears the shared buffer first, so text from an earlier message never leaks into this
        // one. The returned String is a separate value, so reusing the buffer does not change
        // messages already returned.
        this.logMsgHolder.setLength(0);
        for (String eachMessage : messages) {
            this.logMsgHolder.append(eachMessage);
        }
        return this.logMsgHolder.toString();
    }

    /**
     * Method used for inserting the data to be reported later to the data
     * collector into a map. These data collector data will be injected with the
     * required extra details in the base class provider while reporting to the
     * server.
     *
     * @param keyData
     * @param valueData
     * @return boolean true on successfully collecting the data, false
     * otherwise.
     */
    public boolean collectData(String keyData, String valueData) {

        boolean updationStatus;
        try {
            // Putting an existing key replaces its earlier value. The map is not cleared after
            // reporting, so entries stay until clearDataCollector is called.
            this.dataCollector.put(keyData, valueData);
            updationStatus = true;
            BaseLoggingService.Log.Info(this.getClass(), this
                    .collectLogMesssages("keydata->", keyData, " ,valuedata->", valueData, " added successfully to the datacollector."));
        } catch (Exception e) {

            updationStatus = false;
            BaseLoggingService.Log.Error(this.getClass(), this
                    .collectLogMesssages("Error occured in adding ", "keydata->", keyData, " ,valuedata->", valueData, " to the datacollector.",
                            " because of reason:", e.getMessage()));
        }

        return updationStatus;
    }

    /**
     * main method to report statistics to the Analytics Server. This method
     * delegates its task to the report method taking an event.
     */
    public void report() {

        final Event analyticsEvent = new Event(this, ANALYTICS_EVENT_NAME);
        this.report(analyticsEvent);
        BaseLoggingService.Log.Info(this.getClass(), this.collectLogMesssages("collected data reported to the Analytics Server."));
    }

    /**
     * This methods comes from the super class on extension for reporting
     * through the service in our case. Here we add the previously collected
     * data through collectData method to the Analytics data map and delegate
     * the job of reporting the data to the server as a event of specific type
     * to the Statistics Service.
     *
     * @param event
     */
    @Override
    protected void report(Event event) {

        IStatisticsService statService = ServiceFactory.getStatisticsService();

        // The order of these puts sets which value wins. Entries from collectData with the keys
        // "event" or "uid" are replaced by the event's values. The generic report can then
        // overwrite those. "report" goes in last, so it is always REPORT_NAME.
        try {
            this.dataCollector.put("event", event.getEvent());
            this.dataCollector.put("uid", event.getUID());
            this.dataCollector.putAll(this.getGenericReport());
            this.dataCollector.put("report", REPORT_NAME);
        } catch (Exception e) {
            // If any put fails, the error is logged and reporting still goes ahead with whatever
            // entries were already added.
            BaseLoggingService.Log
                    .Error(this.getClass(),
                            this.collectLogMesssages(
                                    "Error occured in adding the generic Report data to the datacollector while reporting because of reason:",
                                    e.getMessage()));
        }

        // With no statistics service nothing is sent. The collected entries remain for a later
        // report.
        if (statService != null) {
            statService.reportStatistics(PIC_BUCKET_ID, this.dataCollector);
        }
    }

}
