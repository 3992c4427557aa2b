package com.microchip.mcc.mcu8.modules.adc3.generate;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.generation.JavaToFTLData;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the ADC3 register data of the device into the Generator's model: "registers" for the
 * module-wide registers and "ctxNRegisters" for each enabled context (N = 1 to 4).
 */
public class DataToTemplate {

    private static final String[] REGISTERS = {"ADCLK", "ADACT", "ADCP", "ADCSEL1", "ADCSEL2", "ADCSEL3", "ADCSEL4"};
    private static final String[] CONTEXT_REGISTERS = {"ADCON1", "ADCON2", "ADCON3", "ADREF", "ADPCH", "ADACQL", "ADACQH",
        "ADCAP", "ADPREL", "ADPREH", "ADRPT", "ADLTHL", "ADLTHH", "ADUTHL", "ADUTHH", "ADSTPTL", "ADSTPTH", "ADCON0"};

    private final KeyHelper kh;
    private final GenHelper gh;
    private final Generator gen;

    public DataToTemplate(KeyHelper kh, GenHelper gh, Generator gen) {
        this.kh = kh;
        this.gh = gh;
        this.gen = gen;
    }

    public void updateData() {
        gen.addMetaData();
        gen.addItem("registers", registerData("", REGISTERS));
        gen.addItem(gh.rKeyName("ADCON0"), gh.rKeyData("ADCON0"));
        for (int ctx = 1; ctx <= 4; ctx++) {
            gen.addItem("labelCtx" + ctx, kh.cKeyValueFromTs("labelCtx" + ctx));
            gen.addItem("ctx" + ctx + "Registers", registerData("CTX" + ctx + "_", CONTEXT_REGISTERS));
        }
    }

    /** The data of each register the device has, in the order given; the name drops the prefix. */
    private List<JavaToFTLData> registerData(String prefix, String[] registers) {
        List<JavaToFTLData> list = new ArrayList<>();
        for (String register : registers) {
            JavaToFTLData data = gh.rKeyData(prefix + register);
            if (data != null) {
                data.setName(register);
                list.add(data);
            }
        }
        return list;
    }
}
