// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.statistics;

import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Base of a usage report: a subclass sends an event with its data to the statistics service. */
public abstract class AReport {

    /** One reported happening: who reports it, its name and an id of its own. */
    public static class Event {

        private final Object source;
        private final String event;
        private final String uid = UUID.randomUUID().toString();

        public Event(Object source, String event) {
            this.source = source;
            this.event = event;
        }

        public Object getSource() {
            return source;
        }

        public String getEvent() {
            return event;
        }

        public String getUID() {
            return uid;
        }
    }

    protected abstract void report(Event event);

    /** What every report carries: the project's device and the operating system. */
    protected Map<String, String> getGenericReport() {
        Map<String, String> report = new HashMap<>();
        String device = ServiceFactory.getProjectService().getProject().getDeviceName();
        report.put("device", device == null ? "" : device);
        report.put("os", System.getProperty("os.name"));
        return report;
    }
}
