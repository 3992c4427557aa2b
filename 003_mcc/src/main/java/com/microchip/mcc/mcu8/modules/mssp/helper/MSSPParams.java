package com.microchip.mcc.mcu8.modules.mssp.helper;

/**
 * Plain holder of MSSP settings, all kept as strings. Setters store values as given, without
 * parsing or checks.
 */
public class MSSPParams {

   private String serialProtocol;
   private String inputClock;
   private String baudRateValue;
   private String inputI2cClockSpeed;
   private String actI2cClockSpeed;
   private String inputSpiClockSpeed;
   private String actSpiClockSpeed;
   private String spiClockSource;
   private String minFrequency;
   private String maxFrequency;
   /**
    * Only changed through setIsError; nothing in this class sets it on its own.
    */
   private boolean isError;

   /**
    * minFrequency and maxFrequency are not set here, so their getters return null until set. Every
    * other string starts empty and isError starts false.
    */
   public MSSPParams() {
      serialProtocol = "";
      inputClock = "";
      baudRateValue = "";
      inputI2cClockSpeed = "";
      actI2cClockSpeed = "";
      inputSpiClockSpeed = "";
      actSpiClockSpeed = "";
      spiClockSource = "";
      isError = false;
   }

   /**
    * @return the serialProtocol
    */
   public String getSerialProtocol() {
      return serialProtocol;
   }

   /**
    * @param serialProtocol the serialProtocol to set
    */
   public void setSerialProtocol(String serialProtocol) {
      this.serialProtocol = serialProtocol;
   }

   /**
    * @return the inputClock
    */
   public String getInputClock() {
      return inputClock;
   }

   /**
    * @param inputClock the inputClock to set
    */
   public void setInputClock(String inputClock) {
      this.inputClock = inputClock;
   }

   /**
    * @return the baudRateValue
    */
   public String getBaudRateValue() {
      return baudRateValue;
   }

   /**
    * @param baudRateValue the baudRateValue to set
    */
   public void setBaudRateValue(String baudRateValue) {
      this.baudRateValue = baudRateValue;
   }

   /**
    * @return the inputI2cClockSpeed
    */
   public String getInputI2cClockSpeed() {
      return inputI2cClockSpeed;
   }

   /**
    * @param inputI2cClockSpeed the inputI2cClockSpeed to set
    */
   public void setInputI2cClockSpeed(String inputI2cClockSpeed) {
      this.inputI2cClockSpeed = inputI2cClockSpeed;
   }

   /**
    * @return the actI2cClockSpeed
    */
   public String getActI2cClockSpeed() {
      return actI2cClockSpeed;
   }

   /**
    * @param actI2cClockSpeed the actI2cClockSpeed to set
    */
   public void setActI2cClockSpeed(String actI2cClockSpeed) {
      this.actI2cClockSpeed = actI2cClockSpeed;
   }

   /**
    * @return the inputSpiClockSpeed
    */
   public String getInputSpiClockSpeed() {
      return inputSpiClockSpeed;
   }

   /**
    * @param inputSpiClockSpeed the inputSpiClockSpeed to set
    */
   public void setInputSpiClockSpeed(String inputSpiClockSpeed) {
      this.inputSpiClockSpeed = inputSpiClockSpeed;
   }

   /**
    * @return the actSpiClockSpeed
    */
   public String getActSpiClockSpeed() {
      return actSpiClockSpeed;
   }

   /**
    * @param actSpiClockSpeed the actSpiClockSpeed to set
    */
   public void setActSpiClockSpeed(String actSpiClockSpeed) {
      this.actSpiClockSpeed = actSpiClockSpeed;
   }

   /**
    * @return the spiClockSource
    */
   public String getSpiClockSource() {
      return spiClockSource;
   }

   /**
    * @param spiClockSource the spiClockSource to set
    */
   public void setSpiClockSource(String spiClockSource) {
      this.spiClockSource = spiClockSource;
   }

   /**
    * @return the isError
    */
   public boolean isIsError() {
      return isError;
   }

   /**
    * @param isError the isError to set
    */
   public void setIsError(boolean isError) {
      this.isError = isError;
   }
    
    /**
     * @return the minFrequency
     */
    public String getMinFrequency() {
        return minFrequency;
    }

    /**
     * @param minFrequency the minFrequency to set
     */
    public void setMinFrequency(String minFrequency) {
        this.minFrequency = minFrequency;
    }

    /**
     * @return the maxFrequency
     */
    public String getMaxFrequency() {
        return maxFrequency;
    }

    /**
     * @param maxFrequency the maxFrequency to set
     */
    public void setMaxFrequency(String maxFrequency) {
        this.maxFrequency = maxFrequency;
    }
}
