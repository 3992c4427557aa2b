/*
 * Holds one FIFO's settings for the FIFO table: seven string properties the cells show and edit,
 * the token keys those values are stored under, the option lists the combo boxes offer, and the
 * owning controller. The constructor finds the keys through the controller's FIFO handler by FIFO
 * name and takes starting values from the params object. Unless the controller is reloading or
 * reloaded, it also pushes those values plus an "enabled" flag to the token store. The combo box
 * cells then read options and values through the getters and write changes back through the
 * setters and keys.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * This class initializes each row of the FIFO table
 *
 */
class CANFDFifoRow {

    /**
     * Each setter below changes a property's value rather than replacing the property, so anything
     * bound to it keeps receiving updates.
     */
    protected StringProperty fifoName = new SimpleStringProperty();
    protected StringProperty fifoDepth = new SimpleStringProperty();
    protected StringProperty fifoPayload = new SimpleStringProperty();
    protected StringProperty fifoOperation = new SimpleStringProperty();
    protected StringProperty fifoCustomName = new SimpleStringProperty();
    protected StringProperty fifoTransmitPriority = new SimpleStringProperty();
    protected StringProperty fifoInterrupt = new SimpleStringProperty();

    /**
     * One token key per property plus the enable key. All stay null if the constructor finds no
     * key definition for the FIFO name.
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
     * Assigned only when a key definition is found for the FIFO name.
     */
    private CANFDController controller;

    /**
     * Start empty and are replaced, not filled, by the lists from the params object.
     */
    private ArrayList<String> fifoDepthOptions = new ArrayList<>();
    private ArrayList<String> fifoPayloadOptions = new ArrayList<>();
    private ArrayList<String> fifoOperationOptions = new ArrayList<>();
    private ArrayList<String> fifoTransmitPriorityOptions = new ArrayList<>();
    private ArrayList<String> fifoInterruptOptions = new ArrayList<>();

    /**
     * This method initializes each row of the FIFO table
     *
     * @param fifoRowParam the object of the class CANFDFifoRowParams that stores the parameters of each fifo
     */
    public CANFDFifoRow(CANFDFifoRowParams fifoRowParam) {
        // A null params object or an unknown FIFO name leaves every key and property null, every
        // option list empty and the controller null.
        if (fifoRowParam != null) {
            // The FIFO name selects the key definition in the handler's FIFO map, which ties this
            // row to its tokens.
            CANFDFifoRowKeyDefinition fifoRow = fifoRowParam.getController().getCanFifoHandler().getFifoMap().get(fifoRowParam.getFifoName());
            if (fifoRow != null) {
                fifoNameKey = fifoRow.getFifoNameKey().getKey();
                fifoDepthKey = fifoRow.getFifoDepthKey().getKey();
                fifoPayloadKey = fifoRow.getFifoPayloadKey().getKey();
                fifoOperationKey = fifoRow.getFifoOperationKey().getKey();
                fifoCustomNameKey = fifoRow.getFifoCustomNameKey().getKey();
                fifoTransmitPriorityKey = fifoRow.getFifoTransmitPriorityKey().getKey();
                fifoInterruptKey = fifoRow.getFifoInterruptKey().getKey();
                fifoEnableKey = fifoRow.getFifoEnabledKey().getKey();

                // Starting values come straight from the params object, before any token store
                // write.
                fifoName.setValue(fifoRowParam.getFifoName());
                fifoDepth.setValue(fifoRowParam.getDepth());
                fifoPayload.setValue(fifoRowParam.getPayload());
                fifoOperation.setValue(fifoRowParam.getOperation());
                fifoCustomName.setValue(fifoRowParam.getCustomName());
                fifoTransmitPriority.setValue(fifoRowParam.getTrPriority());
                fifoInterrupt.setValue(fifoRowParam.getInterrupt());

                // The fields take the lists returned by the params getters in place of the empty
                // defaults.
                fifoOperationOptions = fifoRowParam.getOperationOptions();
                fifoDepthOptions = fifoRowParam.getMsgDepthOptions();
                fifoPayloadOptions = fifoRowParam.getPayloadOptions();
                fifoTransmitPriorityOptions = fifoRowParam.getTrPriorityOptions();
                fifoInterruptOptions = fifoRowParam.getInterruptOptions();

                controller = fifoRowParam.getController();

                // Skipped while the controller is reloading or reloaded, so the token store keeps
                // the values it already holds. Otherwise every key, including the enable key set
                // to "enabled", is written in one setValues call.
                if (!controller.getStatus().equals(AModuleController.Status.RELOADING) && !controller.getStatus().equals(AModuleController.Status.RELOADED)) {
                    Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
                    map.put(fifoNameKey, fifoName.get());
                    map.put(fifoDepthKey, fifoDepth.get());
                    map.put(fifoPayloadKey, fifoPayload.get());
                    map.put(fifoOperationKey, fifoOperation.get());
                    map.put(fifoTransmitPriorityKey, fifoTransmitPriority.get());
                    map.put(fifoCustomNameKey, fifoCustomName.get());
                    map.put(fifoInterruptKey, fifoInterrupt.get());
                    map.put(fifoEnableKey, "enabled");
                    controller.tokenStore.setValues(map);
                }
            }
        }

    }

    protected CANFDController getController() {
        return controller;
    }

    /**
     * These return the field lists themselves, so a caller that edits one changes this row's
     * options.
     */
    protected ArrayList<String> getFifoDepthOptions() {
        return fifoDepthOptions;
    }

    protected ArrayList<String> getFifoPayloadOptions() {
        return fifoPayloadOptions;
    }

    protected ArrayList<String> getFifoOperationOptions() {
        return fifoOperationOptions;
    }

    protected ArrayList<String> getFifoTransmitPriorityOptions() {
        return fifoTransmitPriorityOptions;
    }

    protected ArrayList<String> getFifoInterruptOptions() {
        return fifoInterruptOptions;
    }

    protected ITokenKey getFifoNameKey() {
        return fifoNameKey;
    }

    /**
     * Key setters only swap the stored key. They write nothing to the token store and leave values
     * under the old key in place.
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

    protected void setFifoOperationKey(ITokenKey fifoOperationKey) {
        this.fifoOperationKey = fifoOperationKey;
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

    /**
     * Property getters hand out the live property, which the combo boxes read with get() for their
     * initial selection.
     */
    protected StringProperty getFifoName() {
        return fifoName;
    }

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
     * Writes the operation property; the operation combo box calls this with the chosen direction,
     * such as "RX".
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
     * Replaces the interrupt options. An existing interrupt combo box keeps the items it copied
     * until its cell is updated again.
     */
    protected void setFifoInterruptOptions(ArrayList<String> fifoInterruptOptions) {
         this.fifoInterruptOptions = fifoInterruptOptions;
    }

    @Override
    public String toString() {
        // Concatenates the property objects themselves, so each appears in its StringProperty
        // string form rather than as the bare value.
        return "CANFDFifoRow{" + "fifoName=" + fifoName + ", fifoDepth=" + fifoDepth + ", fifoPayload=" + fifoPayload + ", fifoDirection=" + fifoOperation + ", fifoCustomName=" + fifoCustomName + ", fifoTransmitPriority=" + fifoTransmitPriority + ", fifoNameKey=" + fifoNameKey + ", fifoDepthKey=" + fifoDepthKey + ", fifoPayloadKey=" + fifoPayloadKey + ", fifoDirectionKey=" + fifoOperationKey + ", fifoCustomNameKey=" + fifoCustomNameKey + ", fifoTransmitPriorityKey=" + fifoTransmitPriorityKey + ", fifoEnableKey=" + fifoEnableKey + ", controller=" + controller + ", fifoDepthOptions=" + fifoDepthOptions + ", fifoPayloadOptions=" + fifoPayloadOptions + ", fifoDirectionOptions=" + fifoOperationOptions + ", fifoTransmitPriorityOptions=" + fifoTransmitPriorityOptions + '}';
    }

}
