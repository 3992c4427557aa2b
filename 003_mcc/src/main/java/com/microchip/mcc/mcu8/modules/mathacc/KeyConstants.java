/*
 * String keys for the math accelerator module. The two template-version names select which
 * template pair MATHACCGenerator emits. The remaining constants name PID registers, a busy setting
 * and two interrupts, and serve as aliases when binding controls to device registers.
 */
package com.microchip.mcc.mcu8.modules.mathacc;

public class KeyConstants {

    //<editor-fold defaultstate="collapsed" desc="SFR Definitions">
    

    public static final String MATHACC_ADDMULTI = "mathacc_addmulti";
    /**
     * Selects the PID template pair in the same way, e.g. "mathacc_pidctl.c.ftl".
     */
    public static final String MATHACC_PIDCTL = "mathacc_pidctl";
    
    public static final String SET_PIDBUSY = "PIDBUSY";
    /**
     * MATHACCViewer uses this as the register alias for its enable checkbox, bound to the PIDEN
     * setting.
     */
    public static final String REG_PIDCON = "PIDCON";
    public static final String REG_PIDINH = "PIDINH";
    public static final String REG_PIDINL = "PIDINL";
    public static final String REG_PIDSETH = "PIDSETH";
    public static final String REG_PIDSETL = "PIDSETL";
    public static final String REG_PIDK1H = "PIDK1H";
    public static final String REG_PIDK1L = "PIDK1L";
    public static final String REG_PIDK2H = "PIDK2H";
    public static final String REG_PIDK2L = "PIDK2L";
    public static final String REG_PIDK3H = "PIDK3H";
    public static final String REG_PIDK3L = "PIDK3L";
    public static final String REG_PIDOUTU = "PIDOUTU";
    public static final String REG_PIDOUTHH = "PIDOUTHH";
    public static final String REG_PIDOUTHL = "PIDOUTHL";
    public static final String REG_PIDOUTLH = "PIDOUTLH";
    public static final String REG_PIDOUTLL = "PIDOUTLL";
    public static final String REG_PIDZ1U = "PIDZ1U";
    public static final String REG_PIDZ1H = "PIDZ1H";
    public static final String REG_PIDZ1L = "PIDZ1L";
    public static final String REG_PIDZ2U = "PIDZ2U";
    public static final String REG_PIDZ2H = "PIDZ2H";
    public static final String REG_PIDZ2L = "PIDZ2L";
    public static final String REG_PIDACCU = "PIDACCU";
    public static final String REG_PIDACCHH = "PIDACCHH";
    public static final String REG_PIDACCHL = "PIDACCHL";
    public static final String REG_PIDACCLH = "PIDACCLH";
    public static final String REG_PIDACCLL = "PIDACCLL";
    /**
     * Interrupt names are kept apart from the REG_ register aliases.
     */
    public static final String INT_PIDEI_NAME = "PIDEI";
    public static final String INT_PIDDI_NAME = "PIDDI";
    //</editor-fold>

}
