/*
 * Shows estimated sensor scan timings in a JavaFX view. The FXML loader injects the labels, then
 * setSensorWaveformGraphConetent reads string settings from a TouchSensorCollection, parses them
 * as floats and writes microsecond text into each label. Precharge and acquisition text depend on
 * whether auto-calibration is on; frequency-hop, conversion and total-scan text depend on the ADC
 * type string. Nothing is cached, so the method must be called again after a setting changes to
 * refresh the labels.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

public class SensorWaveformGraphViewer implements Initializable {
    /**
     * Most timing units a frequency hop adds on the ADCC types; with a 0.5 us unit the hop range
     * reads "0 ~ 7.5 us".
     */
    private final Integer adccFreHopMaxiumCount = 15;
    /**
     * Conversion time in microseconds shown for dual_ADC, normal_ADC and ADCC, and added once per
     * sample to the ADCC totals.
     */
    private final Float adc_10bitConversionTime = 11f;
    /**
     * Conversion time in microseconds for the two 12-bit ADC types, used both for display and in
     * their total scan sums.
     */
    private final Float adc_12bitConversionTime = 6.5f;
    /**
     * Cycle count that sets the upper bound of both the hop window and the total scan time for
     * dual_ADC and normal_ADC.
     */
    private final Integer timer2MaxiumCycle = 256;
    /**
     * Lower-bound cycle count for normal_ADC; dual_ADC uses the smaller count below.
     */
    private final Integer softwareCVDMinimumCycle = 201;
    private final Integer dualADCMinimumCycle = 175;

    @FXML // fx:id="totalScanTimeLowLabel"
    public Label totalScanTimeLowLabel; // Value injected by FXMLLoader

    @FXML // fx:id="totalScanTimeHighLabel"
    public Label totalScanTimeHighLabel; // Value injected by FXMLLoader

    @FXML // fx:id="prechargeTimeLabel"
    public Label prechargeTimeLabel; // Value injected by FXMLLoader

    @FXML // fx:id="acuqisitionTimeLabel"
    public Label acuqisitionTimeLabel; // Value injected by FXMLLoader

    @FXML // fx:id="conversionTimeLabel"
    public Label conversionTimeLabel; // Value injected by FXMLLoader

    @FXML // fx:id="freqHopTimeLabel"
    public Label freqHopTimeLabel; // Value injected by FXMLLoader

    @FXML // fx:id="samplingFreqLabel"
    public Label samplingFreqLabel; // Value injected by FXMLLoader


    /**
     * Must run after FXML loading, because every label it writes is injected by the loader and is
     * null before then.
     */
    public void setSensorWaveformGraphConetent(TouchSensorCollection mTouchSensors) {

        // All four settings are parsed up front, even where a branch ignores them, so a
        // non-numeric value in any of them throws NumberFormatException before any label changes.
        Float timingUnit_N = Float.parseFloat(mTouchSensors.timingUnit.getValue());
        Float sensorPreChargeTimeCount = Float.parseFloat(mTouchSensors.commonPreChargeTimeCount.getValue());
        Float sensorAcquistionTimeCount = Float.parseFloat(mTouchSensors.commomAcquisitionTimeCount.getValue());
        Float commonOversampling = Float.parseFloat(mTouchSensors.commonOversamplingValue.getValue());

        // Precharge and acquisition timing
        if (mTouchSensors.getModel().sensorAutoCalibrationEnable.getValue() == true) {
            // Exact string comparison, so "1023.0" falls through to the else branch and is used as
            // the count itself.
            if (mTouchSensors.maximumTimingCount.get().equals("1023")) {
                // The text repeats the raw timing-unit string while the product uses the parsed
                // float, so "0.50" shows as "0.50 * 48 = 24.0 us".
                prechargeTimeLabel.setText(mTouchSensors.timingUnit.getValue() + " * 48 = " + ((Float) (timingUnit_N * 48f)).toString() + " us");
                acuqisitionTimeLabel.setText(timingUnit_N.toString() + " ~ " + ((Float) (timingUnit_N * 48f)).toString() + " us" + "(This will be auto-calibrated by the system.)");
            } else {
                // Example: unit "0.5" and maximum "255" give "0.5 * 255 = 127.5 us".
                prechargeTimeLabel.setText(mTouchSensors.timingUnit.getValue() + " * " + mTouchSensors.maximumTimingCount.get() + " = " + ((Float) (timingUnit_N * Float.parseFloat(mTouchSensors.maximumTimingCount.get()))).toString() + " us");
                acuqisitionTimeLabel.setText(timingUnit_N.toString() + " ~ " + ((Float) (timingUnit_N * Float.parseFloat(mTouchSensors.maximumTimingCount.get()))).toString() + " us" + "(This will be auto-calibrated by the system.)");
            }
        } else {
            // Without auto-calibration, each time is the timing unit times its own common count,
            // with no range shown.
            prechargeTimeLabel.setText(mTouchSensors.timingUnit.getValue() + " * " + mTouchSensors.commonPreChargeTimeCount.getValue() + " = " + ((Float) (timingUnit_N * Float.parseFloat(mTouchSensors.commonPreChargeTimeCount.getValue()))).toString() + " us");
            acuqisitionTimeLabel.setText(mTouchSensors.timingUnit.getValue() + " * " + mTouchSensors.commomAcquisitionTimeCount.getValue() + " = " + ((Float) (timingUnit_N * Float.parseFloat(mTouchSensors.commomAcquisitionTimeCount.getValue()))).toString() + " us");
        }

        // Frequency hopping, conversion and total scan timing depend on the ADC type
        switch (mTouchSensors.getModel().adcType.getValue()) {
            // A null ADC type makes the String switch throw NullPointerException. With unit 0.5
            // and oversampling 32, dual_ADC gives a hop of 71.0 ~ 111.5 us and totals of 2800.0
            // and 4096.0 us.
            case "dual_ADC":
                // The hop window is the minimum and maximum cycle counts each reduced by 33
                // cycles, then scaled by the timing unit.
                freqHopTimeLabel.setText(((Float) (timingUnit_N * (dualADCMinimumCycle - 33))).toString() + " ~ " + ((Float) (timingUnit_N * (timer2MaxiumCycle - 33))).toString() + " us");
                conversionTimeLabel.setText("~" + adc_10bitConversionTime.toString() + " us");
                totalScanTimeLowLabel.setText(((Float) (timingUnit_N * (dualADCMinimumCycle) * commonOversampling)).toString() + " us");
                totalScanTimeHighLabel.setText(((Float) (timingUnit_N * (timer2MaxiumCycle) * commonOversampling)).toString() + " us");
                break;
            case "normal_ADC":
                // Same formulas as dual_ADC, but the lower bound starts from the larger 201-cycle
                // count.
                freqHopTimeLabel.setText(((Float) (timingUnit_N * (softwareCVDMinimumCycle - 33))).toString() + " ~ " + ((Float) (timingUnit_N * (timer2MaxiumCycle - 33))).toString() + " us");
                conversionTimeLabel.setText("~" + adc_10bitConversionTime.toString() + " us");
                totalScanTimeLowLabel.setText(((Float) (timingUnit_N * (softwareCVDMinimumCycle) * commonOversampling)).toString() + " us");
                totalScanTimeHighLabel.setText(((Float) (timingUnit_N * (timer2MaxiumCycle) * commonOversampling)).toString() + " us");
                break;

            // Both 12-bit types share one branch and differ from ADCC only in their conversion
            // time.
            case "ADC3_12bit":
            case "ADCC_12bit":
                freqHopTimeLabel.setText("0 ~ " + ((Float) (timingUnit_N * adccFreHopMaxiumCount)).toString() + " us");
                conversionTimeLabel.setText("~" + adc_12bitConversionTime.toString() + " us");
                if (mTouchSensors.getModel().sensorAutoCalibrationEnable.getValue() == true) {
                    // Auto-calibrated range: low is unit*(1+max)+conversion, high is 2*unit*max
                    // plus the full hop plus conversion, each times oversampling; unit 1, max 255,
                    // oversampling 1 gives 262.5 and 531.5 us.
                    totalScanTimeLowLabel.setText(((Float) ( (timingUnit_N * (1 + Float.parseFloat(mTouchSensors.maximumTimingCount.get())) + adc_12bitConversionTime) * commonOversampling)).toString() + " us");
                    totalScanTimeHighLabel.setText(((Float) ((2 * timingUnit_N * Float.parseFloat(mTouchSensors.maximumTimingCount.get()) + timingUnit_N * adccFreHopMaxiumCount + adc_12bitConversionTime) * commonOversampling)).toString() + " us");
                } else {
                    // Manual range adds no hop for the low bound and the full hop for the high
                    // one; unit 0.5, precharge 48, acquisition 16, oversampling 32 gives
                    // (32+6.5)*32 = 1232.0 us.
                    totalScanTimeLowLabel.setText(((Float) ((timingUnit_N * (sensorPreChargeTimeCount + sensorAcquistionTimeCount) + adc_12bitConversionTime) * commonOversampling)).toString() + " us");
                    totalScanTimeHighLabel.setText(((Float) ((timingUnit_N * (sensorPreChargeTimeCount + sensorAcquistionTimeCount + adccFreHopMaxiumCount) + adc_12bitConversionTime) * commonOversampling)).toString() + " us");
                }
                break;

            // Same formulas as the 12-bit branch, using the 11 us conversion time; the manual
            // example above gives 1376.0 and 1616.0 us.
            case "ADCC":
                freqHopTimeLabel.setText("0 ~ " + ((Float) (timingUnit_N * adccFreHopMaxiumCount)).toString() + " us");
                conversionTimeLabel.setText("~" + adc_10bitConversionTime.toString() + " us");
                if (mTouchSensors.getModel().sensorAutoCalibrationEnable.getValue() == true) {
                    totalScanTimeLowLabel.setText(((Float) ( (timingUnit_N * (1 + Float.parseFloat(mTouchSensors.maximumTimingCount.get())) + adc_10bitConversionTime) * commonOversampling)).toString() + " us");
                    totalScanTimeHighLabel.setText(((Float) ((2 * timingUnit_N * Float.parseFloat(mTouchSensors.maximumTimingCount.get()) + timingUnit_N * adccFreHopMaxiumCount + adc_10bitConversionTime) * commonOversampling)).toString() + " us");
                } else {
                    totalScanTimeLowLabel.setText(((Float) ((timingUnit_N * (sensorPreChargeTimeCount + sensorAcquistionTimeCount) + adc_10bitConversionTime) * commonOversampling)).toString() + " us");
                    totalScanTimeHighLabel.setText(((Float) ((timingUnit_N * (sensorPreChargeTimeCount + sensorAcquistionTimeCount + adccFreHopMaxiumCount) + adc_10bitConversionTime) * commonOversampling)).toString() + " us");
                }
                break;

            // Any other ADC type shows "N/A", while the precharge and acquisition labels keep the
            // text set above.
            default:
                freqHopTimeLabel.setText("N/A");
                conversionTimeLabel.setText("N/A");
                totalScanTimeLowLabel.setText("N/A");
                totalScanTimeHighLabel.setText("N/A");
                break;
        }
    }

    /**
     * Initializes the controller class. This method is automatically called
     * after the fxml file has been loaded.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }
}
