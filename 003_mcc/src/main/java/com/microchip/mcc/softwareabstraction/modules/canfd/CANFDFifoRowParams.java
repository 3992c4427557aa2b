/*
 * Holds one FIFO row's current settings and the option lists offered for them, along with a
 * controller reference. It has no logic of its own: each value is read and written through a plain
 * getter and setter. The list setters store the list passed in and the getters return the held
 * list itself, so a change made through either reference shows up in this holder.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import java.util.ArrayList;

class CANFDFifoRowParams {
    /**
     * The option lists start as empty lists, not null, so their getters return an empty list
     * before any setter is called. A setter may still replace a list with null.
     */
    private ArrayList<String> trPriorityOptions = new ArrayList<String>();
    private ArrayList<String> msgDepthOptions = new ArrayList<String>();
    private ArrayList<String> payloadOptions = new ArrayList<String>();
    private ArrayList<String> operationOptions = new ArrayList<>();
    private ArrayList<String> interruptOptions = new ArrayList<>();
    /**
     * Every string value starts as null and stays so until its setter is called. No defaults are
     * applied here.
     */
    private String customName;
    private String payload;
    private String depth;
    private String trPriority;
    private String operation;
    private String interrupt;
    private String fifoName;

    /**
     * Stays null until setController is called, and nothing in this class reads it.
     */
    private CANFDController controller;

    protected String getCustomName() {
        return customName;
    }

    protected void setCustomName(String val) {
        customName = val;
    }

    protected String getFifoName() {
        return fifoName;
    }

    protected void setFifoName(String fifoName) {
        this.fifoName = fifoName;
    }

    protected ArrayList<String> getOperationOptions() {
        return operationOptions;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list are seen by
     * getOperationOptions.
     */
    protected void setOperationOptions(ArrayList<String> operationOptions) {
        this.operationOptions = operationOptions;
    }

    protected String getOperation() {
        return operation;
    }

    protected void setOperation(String operation) {
        this.operation = operation;
    }

    protected CANFDController getController() {
        return controller;
    }

    protected void setController(CANFDController controller) {
        this.controller = controller;
    }

    protected ArrayList<String> getTrPriorityOptions() {
        return trPriorityOptions;
    }

    protected void setTrPriorityOptions(ArrayList<String> trPriorityOptions) {
        this.trPriorityOptions = trPriorityOptions;
    }

    protected ArrayList<String> getMsgDepthOptions() {
        return msgDepthOptions;
    }

    protected void setMsgDepthOptions(ArrayList<String> msgDepthOptions) {
        this.msgDepthOptions = msgDepthOptions;
    }

    protected ArrayList<String> getPayloadOptions() {
        return payloadOptions;
    }

    protected void setPayloadOptions(ArrayList<String> payloadOptions) {
        this.payloadOptions = payloadOptions;
    }

    protected String getPayload() {
        return payload;
    }

    protected void setPayload(String payload) {
        this.payload = payload;
    }

    protected String getDepth() {
        return depth;
    }

    protected void setDepth(String depth) {
        this.depth = depth;
    }

    protected String getTrPriority() {
        return trPriority;
    }

    /**
     * This setter is public, while every other member of the class is protected.
     */
    public void setTrPriority(String trPriority) {
        this.trPriority = trPriority;
    }

    protected String getInterrupt() {
        return interrupt;
    }

    protected void setInterrupt(String interrupt) {
        this.interrupt = interrupt;
    }

    protected ArrayList<String> getInterruptOptions() {
        return interruptOptions;
    }

    protected void setInterruptOptions(ArrayList<String> interruptOptions) {
        this.interruptOptions = interruptOptions;
    }
}
