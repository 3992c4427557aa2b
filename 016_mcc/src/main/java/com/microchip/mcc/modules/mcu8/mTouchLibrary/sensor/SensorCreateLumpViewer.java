package com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor;

import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.Comparator;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;

import org.controlsfx.control.CheckListView;

/**
 * Controller class for the create lump sensor viewer
 *
 */

public class SensorCreateLumpViewer {

    @FXML
    private Button createButton;
    @FXML
    private Button cancelButton;
    @FXML
    private GridPane createLumpGridPane;
    /**
     * String.matches needs the whole name to match, so ADC1 takes AN1 or AN3 followed by at least
     * one digit, e.g. AN15 or AN31, and ADC2 takes AN2 or AN4 the same way; the three-character
     * AN0, AN1 and AN2 never match and are sorted by name below.
     */
    private final String ADC1_PATTERN = "AN1\\d+|AN3\\d+";
    private final String ADC2_PATTERN = "AN2\\d+|AN4\\d+";
    private CheckListView<TouchSensor> ADC1List = new CheckListView<>();
    private CheckListView<TouchSensor> ADC2List = new CheckListView<>();
    private TouchSensorCollection collection;
    /**
     * Counts sensors that are already lumps; it is passed as a decimal string as the first
     * argument of addLump, e.g. two existing lumps give "2".
     */
    private int existingLumpSensorCount = 0;

    /**
     * Fills both lists and wires their listeners, so the FXML fields must already be injected.
     * Lumped sensors are only counted, and names matching neither group, such as AN5, appear in
     * neither list.
     */
    public void populateSensorList(TouchSensorCollection collection) {
        ObservableList<TouchSensor> ADC1Channel = FXCollections.observableArrayList();
        ObservableList<TouchSensor> ADC2Channel = FXCollections.observableArrayList();
        this.collection = collection;

        //sort the sensor into different group based on the channel sharing feature/availability
        for (TouchSensor sensor : collection.items) {
            //since we deal with only non-lumped sensors and only one level of lumping, then a
            //non-empty CSV data in the secondaryChannels field means that the sensor is already lump.
            if ((sensor.secondaryChannels != null) && (sensor.secondaryChannels.getValue() != null) && !(sensor.secondaryChannels.getValue().equals(""))) {
                existingLumpSensorCount++;
            } else {
                // These shared channels can join a lump on either ADC, so they go into both lists.
                if (sensor.getAnalogName().equals("AN0") || sensor.getAnalogName().equals("AN1") || sensor.getAnalogName().equals("AN2")) {
                    ADC1Channel.add(sensor);
                    ADC2Channel.add(sensor);
                } else if (sensor.getAnalogName().matches(ADC1_PATTERN)) {
                    ADC1Channel.add(sensor);
                } else if (sensor.getAnalogName().matches(ADC2_PATTERN)) {
                    ADC2Channel.add(sensor);
                }
            }
        }
        ADC1List.getItems().setAll(ADC1Channel);
        ADC2List.getItems().setAll(ADC2Channel);
        createLumpGridPane.add(ADC1List, 0, 1);
        createLumpGridPane.add(ADC2List, 1, 1);
        //disable the createButton
        createButton.setDisable(true);

        //Create a list change listener to enable create button
        //when two or more checkboxes are selected.
        //disable the other ADC channel column once a sensor is selected.
        ADC1List.getCheckModel().getCheckedItems().addListener(new ListChangeListener<TouchSensor>() {
            @Override
            public void onChanged(ListChangeListener.Change<? extends TouchSensor> change) {

                //disables the other ADC channel column once a sensor is selected.
                if (ADC1List.getCheckModel().getCheckedItems().size() > 0) {
                    // A check in one list locks the other, so a lump never mixes ADC1 and ADC2
                    // channels; createLumpSensor relies on this.
                    ADC2List.setDisable(true);
                } else {
                    ADC2List.setDisable(false);
                }

                // Anytime there are more than 1 checked then the create button must be enabled, otherwise disabled.
                if (ADC1List.getCheckModel().getCheckedItems().size() > 1) {
                    createButton.setDisable(false);
                } else {
                    createButton.setDisable(true);
                }

                // getList() is the whole checked list, not only the added items. The patterns need
                // four or more characters, so length 3 here means AN0, AN1 or AN2, and at most one
                // of them stays checked.
                for (TouchSensor sensor : change.getList()) {
                    //iterate through the analog pins and clear the check if a sensor with 'x' at the end is selected
                    if (sensor.getAnalogName().length() == 3) {
                        for (TouchSensor disableSensor : ADC1List.getCheckModel().getCheckedItems()) {
                            //If the sensor selected has 'x' at the end it should not allow combination with another 'x' pin like AN0,AN1
                            if (disableSensor.getAnalogName().length() == 3 && !(disableSensor.getAnalogName().equals(sensor.getAnalogName()))) {
                                ADC1List.getCheckModel().clearCheck(disableSensor);
                                ADC1List.refresh();
                                //Alert Box
                                IPopUpService informationPopUp = ServiceFactory.getPopUpService();
                                String message = "The AN0,AN1 and AN2 cannot be combined with each other.";
                                informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message);
                                informationPopUp.setTitle("mTouch Module");
                                informationPopUp.showAndWait();
                            }
                        }
                    }
                }
            }
        });

        ADC2List.getCheckModel().getCheckedItems().addListener(new ListChangeListener<TouchSensor>() {
            @Override
            public void onChanged(ListChangeListener.Change<? extends TouchSensor> change) {

                //disables the other ADC channel column once a sensor is selected.
                if (ADC2List.getCheckModel().getCheckedItems().size() > 0) {
                    ADC1List.setDisable(true);
                } else {
                    ADC1List.setDisable(false);
                }

                // Anytime there are more than 1 checked then the create button must be enabled, otherwise disabled.
                if (ADC2List.getCheckModel().getCheckedItems().size() > 1) {
                    createButton.setDisable(false);
                } else {
                    createButton.setDisable(true);
                }

                // Same rule as the ADC1 list; only the alert text differs.
                for (TouchSensor sensor : change.getList()) {
                    //iterate through the analog pins and clear the check if a sensor with 'x' at the end is selected
                    if (sensor.getAnalogName().length() == 3) {
                        for (TouchSensor disableSensor : ADC2List.getCheckModel().getCheckedItems()) {
                            //If the sensor selected has 'x' at the end it should not allow combination with another 'x' pin like AN0,AN1
                            if (disableSensor.getAnalogName().length() == 3 && !(disableSensor.getAnalogName().equals(sensor.getAnalogName()))) {
                                ADC2List.getCheckModel().clearCheck(disableSensor);
                                ADC2List.refresh();
                                //Alert Box
                                IPopUpService informationPopUp = ServiceFactory.getPopUpService();
                                String message = "Only one of the shared channel(AN0,1,2) can be lumped.";
                                informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message);
                                informationPopUp.setTitle("mTouch Module");
                                informationPopUp.showAndWait();
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * This method is triggered by the create button. It creates a lump of the type
     * TouchSensor using the addLump method from TouchSensorCollection class.
     */
    private void createLumpSensor() {
        // Runs only while the create button is enabled, so one list holds two or more checks.
        ObservableList<TouchSensor> selectedSensors = FXCollections.observableArrayList();

        //add the selected channels to selectedSensors based on the ADC1/ADC2.
        if (ADC1List.getCheckModel().getCheckedItems().size() > 0) {
            // Only one list can hold checks at a time, so whichever has any supplies the whole
            // lump.
            selectedSensors.addAll(ADC1List.getCheckModel().getCheckedItems());
        } else {
            selectedSensors.addAll(ADC2List.getCheckModel().getCheckedItems());
        }

        //sort the selectedSensors list
        selectedSensors.sort(new Comparator<TouchSensor>() {
            @Override
            public int compare(TouchSensor o1, TouchSensor o2) {
                // Sorts by the number after "AN", so AN2 comes before AN10, which plain string
                // order would reverse. Every listed name has only digits there, so parseInt does
                // not fail.
                int index1 = Integer.parseInt(o1.getAnalogName().substring(2));
                int index2 = Integer.parseInt(o2.getAnalogName().substring(2));
                return index1 - index2;
            }
        });

        //create the CSV string AN0,AN1,AN2
        String secondaryChannels = "";
        // E.g. AN12, AN1 and AN15 checked give "AN1,AN12,AN15" once the trailing comma is cut;
        // with two or more entries that comma is always there to drop. The primary sensor is
        // listed too, and a non-empty value is what later marks the sensor as a lump.
        for (TouchSensor sensor : selectedSensors) {
            secondaryChannels += sensor.getAnalogName() + ",";
        }

        //slice the secondary pin's last comma
        secondaryChannels = secondaryChannels.substring(0, secondaryChannels.length() - 1);

        // The lowest-numbered sensor gives the lump its pin and primary analog name.
        collection.addLump(Integer.toString(existingLumpSensorCount), selectedSensors.get(0).getPin(),
                selectedSensors.get(0).getAnalogName(), secondaryChannels);

    }

    /**
     * This method is triggered by the "create" button.
     * the explicit action will trigger the createLumpSensor() function
     */
    @FXML
    public void handleCreateButtonAction(ActionEvent event) {
        //To create a lump sensor
        createLumpSensor();

        ((Node) (event.getSource())).getScene().getWindow().hide();
    }

    /**
     * This method is triggered by the "Cancel" button.
     */
    @FXML
    public void handleCancelButtonAction(ActionEvent event) {
        ((Node) (event.getSource())).getScene().getWindow().hide();
    }

}
