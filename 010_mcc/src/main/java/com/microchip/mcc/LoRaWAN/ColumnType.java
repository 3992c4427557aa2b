/*
 * Lists the channel-table columns, with region-specific variants for the frequency and data-rate
 * limits. toString folds the variants onto one shared row property name, e.g. both DRMIN constants
 * give "data_rate_min". ColumnFactory uses that name for titles and value lookup, while
 * EditingCell still switches on the exact constant to pick ranges.
 */
package com.microchip.mcc.LoRaWAN;

public enum ColumnType {
        CHANNEL_NO, FREQUENCY_EUROPA_433, FREQUENCY_EUROPA_868, FREQUENCY_AMERICA,
        DRMIN_EUROPA, DRMIN_AMERICA, DRMAX_EUROPA, DRMAX_AMERICA, DUTY_CYCLE;

        @Override public String toString() {
            switch(this) {
                case CHANNEL_NO:
                    return "channel_no";
                case FREQUENCY_EUROPA_433:
                case FREQUENCY_EUROPA_868:
                case FREQUENCY_AMERICA:
                    return "frequency";
                case DRMIN_EUROPA:
                case DRMIN_AMERICA:
                    return "data_rate_min";
                case DRMAX_EUROPA:
                case DRMAX_AMERICA:
                    return "data_rate_max";
                case DUTY_CYCLE:
                    return "duty_cycle";
            }
            return "error";
        }
    }
