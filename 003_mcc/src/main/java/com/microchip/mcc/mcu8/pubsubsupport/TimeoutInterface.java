/*
 * Declares the contract for a timer exposed as a generic timeout: setters for the period,
 * interrupt state and the names of timer and IRQ control functions, plus access to its topics and
 * their published data.
 */
package com.microchip.mcc.mcu8.pubsubsupport;

import java.util.Set;

public interface TimeoutInterface {

    String TIMEOUT_INTERFACE_TOPIC = "TIMER/genericTimeoutInterfaceV2";

    void setPeriod(String period);

    void setInterruptState(String interruptState);

    void setHeader(String header);

    void setStartTimer(String startTimer);

    void setStopTimer(String StopTimer);

    void setReadTimer(String readTimer);

    void setWriteTimer(String writeTimer);

    void setInterruptHandler(String interruptHandler);

    void setTimerMaxCount(String timerMaxCount);

    void setTicksUntilIRQ(String ticksUntilIRQ);

    void setStartIRQ(String startIRQ);

    void setStopIRQ(String stopIRQ);

    void setIsIRQEnabled(String isIRQEnabled);

    void setClearIntFlag(String clearIntFlag);

    void setGetIntFlag(String getIntFlag);

    Set<String> getTopics();

    /**
     * Returns whatever data is published on the given topic, typed as Object.
     */
    Object getPublishedData(String topic);

}
