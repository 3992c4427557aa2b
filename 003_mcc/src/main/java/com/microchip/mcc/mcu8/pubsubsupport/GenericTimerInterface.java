/*
 * Declares the contract for publishing generic timer data: setters for the period, interrupt
 * state, callback rate and generated function names, plus accessors for the topics these values go
 * out on.
 */
package com.microchip.mcc.mcu8.pubsubsupport;

import java.util.Set;

public interface GenericTimerInterface {

    /**
     * Topic names shared by implementers; GenericTimerPublisher returns these from its topic
     * getters.
     */
    String PERIOD_TOPIC = "GENERICTIMER/period";
    String INTERRUPT_STATE_TOPIC = "GENERICTIMER/interruptState";
    String CALLBACK_RATE_TOPIC = "GENERICTIMER/callBackRate";
    String GENERIC_TIMER_INTERFACE_TOPIC = "GENERICTIMER/genericTMRInterfaceV1";

    void setPeriod(String period);

    void setInterruptState(String interruptState);

    void setCallBackRate(String callBackRate);

    void setHeader(String header);

    void setStartTimer(String startTimer);

    void setStopTimer(String StopTimer);

    void setReadTimer(String readTimer);

    void setWriteTimer(String writeTimer);

    void setInterruptHandler(String interruptHandler);

    String getPeriodTopic();

    String getInterruptStateTopic();

    String getCallBackRateTopic();

    String getTimerHeaderTopic();

    String getGenericTimerInterfaceTopic();

    Set<String> getTopics();

}
