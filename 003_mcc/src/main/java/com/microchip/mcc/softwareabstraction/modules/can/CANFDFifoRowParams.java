/*
 * Carries the starting values, option lists and controller for one FIFO row. The caller fills it
 * through the setters and passes it to the CANFDFifoRow constructor, which copies the strings into
 * properties and keeps the option lists by reference. The FIFO name must match an entry in the
 * controller's FIFO handler map, or the row keeps no values.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import java.util.ArrayList;

/**
 * FIFO row param
 *
 */
public class CANFDFifoRowParams {

    /**
     * Each list starts empty and is replaced, not copied, by its setter; the row keeps the same
     * list object.
     */
    private ArrayList<String> trPriorityOptions = new ArrayList<>();
    private ArrayList<String> msgDepthOptions = new ArrayList<>();
    private ArrayList<String> operationOptions = new ArrayList<>();
    private ArrayList<String> interruptOptions = new ArrayList<>();
    /**
     * All string values start null and reach the token store as they are when the row is built.
     */
    private String customName;
    private String payload;
    private String depth;
    private String trPriority;
    private String operation;
    private String interrupt;
    /**
     * Used by the row as the lookup key into the FIFO handler map; an unmatched name leaves the
     * row empty.
     */
    private String fifoName;
    /**
     * Must be set before the row is built, because the row constructor calls methods on it before
     * any null check.
     */
    private CANFDController controller;

    protected String getCustomName() {
        return customName;
    }

    protected void setCustomName(String val) {
        this.customName = val;
    }

    protected String getFifoName() {
        return fifoName;
    }

    protected void setFifoName(String fifoName) {
        this.fifoName = fifoName;
    }

    protected ArrayList<String> getOperationOptions() {
        return this.operationOptions;
    }

    protected void setOperationOptions(ArrayList<String> operationOptions) {
        this.operationOptions = operationOptions;
    }

    protected String getOperation() {
        return operation;
    }

    /**
     * The operation cell treats exactly "RX" as receive and every other value as transmit.
     */
    protected void setOperation(String direction) {
        this.operation = direction;
    }

    protected CANFDController getController() {
        return this.controller;
    }

    protected void setController(CANFDController controller) {
        this.controller = controller;
    }

    protected ArrayList<String> getTrPriorityOptions() {
        return this.trPriorityOptions;
    }

    protected void setTrPriorityOptions(ArrayList<String> trPriorityOptions) {
        this.trPriorityOptions = trPriorityOptions;
    }

    protected ArrayList<String> getMsgDepthOptions() {
        return this.msgDepthOptions;
    }

    protected void setMsgDepthOptions(ArrayList<String> msgDepthOptions) {
        this.msgDepthOptions = msgDepthOptions;
    }

    protected String getPayload() {
        return this.payload;
    }

    protected void setPayload(String payload) {
        this.payload = payload;
    }

    protected String getDepth() {
        return this.depth;
    }

    protected void setDepth(String depth) {
        this.depth = depth;
    }

    protected String getTrPriority() {
        return this.trPriority;
    }

    public void setTrPriority(String trPriority) {
        this.trPriority = trPriority;
    }

    protected String getInterrupt() {
        return this.interrupt;
    }

    protected void setInterrupt(String interrupt) {
        this.interrupt = interrupt;
    }

    /**
     * The row shows these options in its interrupt drop-down until setFifoInterruptOptions
     * replaces them.
     */
    protected ArrayList<String> getInterruptOptions() {
        return this.interruptOptions;
    }

    protected void setInterruptOptions(ArrayList<String> interruptOptions) {
        this.interruptOptions = interruptOptions;
    }
}
