/*
 * Wraps one CANFDClockSource, built by name through CANFDClockSourceFactory, and passes most
 * queries (PLL use, name, source, Fcan, clock-select register, whether software sets the
 * frequency) on to it. setClockSource replaces that source. The constructor builds one from an
 * empty name, so a source is always present before any query. The class also keeps a
 * software-entered source frequency string, starting at "1000000". getFcan hands this object
 * itself to the source.
 */
package com.microchip.mcc.mcu8.modules.canfd.helper;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.canfd.diversities.CANFDClockSource;
import com.microchip.mcc.mcu8.modules.canfd.diversities.CANFDClockSourceFactory;

import java.util.List;

public final class CANFDClock {

    private final KeyHelper kh;
    private final CANFDCalculations calc;
    private final CANFDClockSourceFactory factory;
    /**
     * Mutable software-entered frequency; isExternalClockFrequencyMismatched compares it against
     * the extClkFreq key.
     */
    private String clockSourceFreqSw;
    private final String clockSourceFreqDefault;
    private CANFDClockSource clockSource;

    public CANFDClock(CANFDCalculations calc, KeyHelper kh) {
        this.clockSourceFreqSw = "1000000";
        this.clockSourceFreqDefault = "1000000";
        this.kh = kh;
        this.calc = calc;
        this.factory = new CANFDClockSourceFactory();
        this.clockSource = factory.create("", calc, kh);
    }

    public void setClockSource(String clockSourceName) {
        clockSource = factory.create(clockSourceName, calc, kh);
    }

    public String getClockSourceFreqSw() {
        return this.clockSourceFreqSw;
    }

    public void setClockSourceFreqSw(String clockSourceFreqSw) {
        this.clockSourceFreqSw = clockSourceFreqSw;
    }

    public boolean usesPLL() {
        return clockSource.usesPll();
    }

    public boolean shouldConfigureFextosc() {
        // True only when the selected source reports EXTCLK and the fextosc key reads OFF, both
        // compared case-insensitively.
        return "EXTCLK".equalsIgnoreCase(getSource()) && "OFF".equalsIgnoreCase(kh.cKeyValueFromTs("fextosc"));
    }

    public boolean isExternalClockFrequencyMismatched() {
        // Needs EXTCLK, an nosc value containing "ext", and differing parsed frequencies.
        // parseFrequency turns invalid input into 0, so two unparsable strings compare equal and
        // give no mismatch.
        return "EXTCLK".equalsIgnoreCase(getSource()) && kh.cKeyValueFromTs("nosc").toLowerCase().contains("ext")
                && calc.parseFrequency(kh.cKeyValueFromTs("extClkFreq")) != calc.parseFrequency(
                this.clockSourceFreqSw);
    }

    public String getDefaultSourceFreq() {
        return this.clockSourceFreqDefault;
    }

    public String getFcan() {
        return clockSource.getFcan(this);
    }

    public List<String> getClockSources() {
        return factory.getClockSourceNames();
    }

    public String getName() {
        return clockSource.getName();
    }

    public String getSource() {
        return clockSource.getSource();
    }

    public boolean isFreqHandledBySw() {
        return clockSource.isFreqHandledBySw();
    }
    
    public String getClkSelReg() {
        return clockSource.getClkSelReg();
    }

}
