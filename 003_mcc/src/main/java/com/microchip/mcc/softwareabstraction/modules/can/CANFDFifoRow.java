/*
 * The model for one FIFO table row: string properties for the values shown, the token keys under
 * which each value is stored, the drop-down option lists and the owning controller. The
 * constructor resolves the keys through the controller's FIFO handler map by FIFO name, copies
 * values and option lists from the params, and, unless the controller is reloading, pushes every
 * value plus an enable flag into the token store. The combo-box cells then read the properties and
 * options and write changes back through these keys.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class CANFDFifoRow {

    /**
     * These property objects are created once and never replaced; every setter below changes their
     * value, so anything observing them sees each update.
     */
    protected StringProperty fifoName = new SimpleStringProperty();
    protected StringProperty fifoDepth = new SimpleStringProperty();
    protected StringProperty fifoPayload = new SimpleStringProperty();
    protected StringProperty fifoOperation = new SimpleStringProperty();
    protected StringProperty fifoCustomName = new SimpleStringProperty();
    protected StringProperty fifoTransmitPriority = new SimpleStringProperty();
    protected StringProperty fifoInterrupt = new SimpleStringProperty();
    /**
     * Token-store keys for each setting; all stay null when the params are null or the FIFO name
     * is not in the handler's map.
     */
    protected ITokenKey fifoNameKey;
    protected ITokenKey fifoDepthKey;
    protected ITokenKey fifoPayloadKey;
    protected ITokenKey fifoOperationKey;
    protected ITokenKey fifoCustomNameKey;
    protected ITokenKey fifoTransmitPriorityKey;
    protected ITokenKey fifoInterruptKey;
    protected ITokenKey fifoEnableKey;
    /**
     * Null when the constructor finds nothing to set up; the operation cell reaches the FIFO
     * handler and token store through this reference.
     */
    private CANFDController controller;

    /**
     * Start empty and, apart from payload, are replaced in the constructor by the params' own
     * lists.
     */
    private ArrayList<String> fifoDepthOptions = new ArrayList<>();
    private ArrayList<String> fifoPayloadOptions = new ArrayList<>();
    private ArrayList<String> fifoOperationOptions = new ArrayList<>();
    private ArrayList<String> fifoTransmitPriorityOptions = new ArrayList<>();
    private ArrayList<String> fifoInterruptOptions = new ArrayList<>();

    public CANFDFifoRow(CANFDFifoRowParams fifoRowParam) {
        // With null params the row is left with null keys, null values and empty option lists.
        if (fifoRowParam != null) {
            // The lookup is by FIFO name.
            CANFDFifoRowKeyDefinition fifoRow = fifoRowParam.getController().getCanFifoHandler().getFifoMap().get(fifoRowParam.getFifoName());
            // An unknown FIFO name also leaves the row unset, including the controller.
            if (fifoRow != null) {
                // Each key definition is turned into the key type the token store accepts.
                fifoNameKey = fifoRow.getFifoNameKey().getKey();
                fifoDepthKey = fifoRow.getFifoDepthKey().getKey();
                fifoPayloadKey = fifoRow.getFifoPayloadKey().getKey();
                fifoOperationKey = fifoRow.getFifoOperationKey().getKey();
                fifoCustomNameKey = fifoRow.getFifoCustomNameKey().getKey();
                fifoTransmitPriorityKey = fifoRow.getFifoTransmitPriorityKey().getKey();
                fifoInterruptKey = fifoRow.getFifoInterruptKey().getKey();
                fifoEnableKey = fifoRow.getFifoEnabledKey().getKey();

                fifoName.setValue(fifoRowParam.getFifoName());
                fifoDepth.setValue(fifoRowParam.getDepth());
                fifoPayload.setValue(fifoRowParam.getPayload());
                fifoOperation.setValue(fifoRowParam.getOperation());
                fifoCustomName.setValue(fifoRowParam.getCustomName());
                fifoTransmitPriority.setValue(fifoRowParam.getTrPriority());
                fifoInterrupt.setValue(fifoRowParam.getInterrupt());

                // Lists are taken by reference, so later changes to the params' lists show up in
                // this row.
                fifoOperationOptions = fifoRowParam.getOperationOptions();
                fifoDepthOptions = fifoRowParam.getMsgDepthOptions();
                fifoTransmitPriorityOptions = fifoRowParam.getTrPriorityOptions();
                fifoInterruptOptions = fifoRowParam.getInterruptOptions();
                controller = fifoRowParam.getController();
                // During RELOADING or RELOADED the token store is not written; in any other status
                // all seven values and the enable flag go in one setValues call.
                if (!controller.getStatus().equals(AModuleController.Status.RELOADING) && !controller.getStatus().equals(AModuleController.Status.RELOADED)) {
                    Map<ITokenKey, String> map = new HashMap<>();
                    map.put(fifoNameKey, fifoName.get());
                    map.put(fifoDepthKey, fifoDepth.get());
                    map.put(fifoPayloadKey, fifoPayload.get());
                    map.put(fifoOperationKey, fifoOperation.get());
                    map.put(fifoTransmitPriorityKey, fifoTransmitPriority.get());
                    map.put(fifoCustomNameKey, fifoCustomName.get());
                    map.put(fifoInterruptKey, fifoInterrupt.get());
                    // isFifoEnabled in the key definition accepts exactly this string, so building
                    // a row marks its FIFO enabled.
                    map.put(fifoEnableKey, "enabled");
                    controller.tokenStore.setValues(map);
                }
            }
        }
    }

    /**
     * Null when the constructor found no matching FIFO; callers such as the operation cell
     * dereference it directly.
     */
    protected CANFDController getController() {
        return controller;
    }

    protected ArrayList<String> getFifoDepthOptions() {
        return this.fifoDepthOptions;
    }

    protected ArrayList<String> getFifoPayloadOptions() {
        return this.fifoPayloadOptions;
    }

    protected ArrayList<String> getFifoOperationOptions() {
        return this.fifoOperationOptions;
    }

    protected ArrayList<String> getFifoTransmitPriorityOptions() {
        return this.fifoTransmitPriorityOptions;
    }

    protected ArrayList<String> getFifoInterruptOptions() {
        return this.fifoInterruptOptions;
    }

    protected ITokenKey getFifoNameKey() {
        return fifoNameKey;
    }

    /**
     * Replacing a key does not move or copy any value already stored under the old key.
     */
    protected void setFifoNameKey(ITokenKey fifoNameKey) {
        this.fifoNameKey = fifoNameKey;
    }

    protected ITokenKey getFifoDepthKey() {
        return fifoDepthKey;
    }

    protected void setFifoDepthKey(ITokenKey fifoDepthKey) {
        this.fifoDepthKey = fifoDepthKey;
    }

    protected ITokenKey getFifoPayloadKey() {
        return fifoPayloadKey;
    }

    protected void setFifoPayloadKey(ITokenKey fifoPayloadKey) {
        this.fifoPayloadKey = fifoPayloadKey;
    }

    protected ITokenKey getFifoOperationKey() {
        return fifoOperationKey;
    }

    /**
     * Stores into fifoOperationKey despite the parameter's name.
     */
    protected void setFifoOperationKey(ITokenKey fifoDirectionKey) {
        this.fifoOperationKey = fifoDirectionKey;
    }

    protected ITokenKey getFifoCustomNameKey() {
        return fifoCustomNameKey;
    }

    protected void setFifoCustomNameKey(ITokenKey fifoCustomNameKey) {
        this.fifoCustomNameKey = fifoCustomNameKey;
    }

    protected ITokenKey getFifoTransmitPriorityKey() {
        return fifoTransmitPriorityKey;
    }

    protected void setFifoTransmitPriorityKey(ITokenKey fifoTransmitPriorityKey) {
        this.fifoTransmitPriorityKey = fifoTransmitPriorityKey;
    }

    protected ITokenKey getFifoInterruptKey() {
        return fifoInterruptKey;
    }

    protected void setFifoInterruptKey(ITokenKey fifoInterruptKey) {
        this.fifoInterruptKey = fifoInterruptKey;
    }

    protected ITokenKey getFifoEnableKey() {
        return fifoEnableKey;
    }

    protected void setFifoEnableKey(ITokenKey fifoEnableKey) {
        this.fifoEnableKey = fifoEnableKey;
    }

    protected StringProperty getFifoName() {
        return fifoName;
    }

    /**
     * Sets the existing property rather than replacing it, so bindings to getFifoName() keep
     * working.
     */
    protected void setFifoName(String fifoName) {
        this.fifoName.set(fifoName);
    }

    protected StringProperty getFifoDepth() {
        return fifoDepth;
    }

    protected void setFifoDepth(String fifoDepth) {
        this.fifoDepth.set(fifoDepth);
    }

    protected StringProperty getFifoPayload() {
        return fifoPayload;
    }

    protected void setFifoPayload(String fifoPayload) {
        this.fifoPayload.set(fifoPayload);
    }

    protected StringProperty getFifoOperation() {
        return fifoOperation;
    }

    /**
     * Updates the operation property; the operation drop-down calls this when the user picks a new
     * operation.
     */
    protected void setFifoDirection(String fifoDirection) {
        this.fifoOperation.set(fifoDirection);
    }

    protected StringProperty getFifoCustomName() {
        return fifoCustomName;
    }

    protected void setFifoCustomName(String fifoCustomName) {
        this.fifoCustomName.set(fifoCustomName);
    }

    protected StringProperty getFifoTransmitPriority() {
        return fifoTransmitPriority;
    }

    protected void setFifoTransmitPriority(String fifoTransmitPriority) {
        this.fifoTransmitPriority.set(fifoTransmitPriority);
    }

    protected StringProperty getFifoInterrupt() {
        return fifoInterrupt;
    }

    protected void setFifoInterrupt(String fifoInterrupt) {
        this.fifoInterrupt.set(fifoInterrupt);
    }

    /**
     * Replaces the list reference; the interrupt cell picks up the new list on its next update,
     * not at once.
     */
    protected void setFifoInterruptOptions(ArrayList<String> rxFifoInterruptOptions) {
        this.fifoInterruptOptions = rxFifoInterruptOptions;
    }

    @Override
    public String toString() {
        // Properties are appended through their own toString, so each shows the property's
        // description with its value rather than the bare string.
        return "CANFDFifoRow{"
                + "fifoName=" + fifoName
                + ", fifoDepth=" + fifoDepth
                + ", fifoPayload=" + fifoPayload
                + ", fifoDirection=" + fifoOperation
                + ", fifoCustomName=" + fifoCustomName
                + ", fifoTransmitPriority=" + fifoTransmitPriority
                + ", fifoNameKey=" + fifoNameKey
                + ", fifoDepthKey=" + fifoDepthKey
                + ", fifoPayloadKey=" + fifoPayloadKey
                + ", fifoDirectionKey=" + fifoOperationKey
                + ", fifoCustomNameKey=" + fifoCustomNameKey
                + ", fifoTransmitPriorityKey=" + fifoTransmitPriorityKey
                + ", fifoEnableKey=" + fifoEnableKey
                + ", controller=" + controller
                + ", fifoDepthOptions=" + fifoDepthOptions
                + ", fifoPayloadOptions=" + fifoPayloadOptions
                + ", fifoDirectionOptions=" + fifoOperationOptions
                + ", fifoTransmitPriorityOptions=" + fifoTransmitPriorityOptions
                + '}';
    }
}
