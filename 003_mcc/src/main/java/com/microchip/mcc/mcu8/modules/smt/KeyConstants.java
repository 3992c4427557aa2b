/*
 * Holds the string keys the SMT classes use to address tokens: two custom token names, three
 * interrupt names each with display text and an ISR function name, setting aliases of the SMT
 * registers, and the register aliases themselves. SMTViewer uses them in its token annotations,
 * and because annotation values must be compile-time constants, only the final fields can appear
 * there.
 */
package com.microchip.mcc.mcu8.modules.smt;

/* Key Constants Classes
 *
 * Static key constants used to reference tokens
 */
public class KeyConstants {
    /* UI Custom tokens */
    public static final String CUST_SMT_GO = "smtgo";
    /* UI Custom tokens */
    public static final String CUST_SMT_PERIOD_VALUE = "smtPeriodValue";

    /* SMT Enable PRAQ interrupts */
    public static String INT_PR_ACQ_INTERRUPT = "SMTPRAI";
    /**
     * Display text and ISR function name that go with the SMTPRAI interrupt key above; the two
     * interrupt groups below follow the same three-field pattern.
     */
    public static final String INT_PR_ACQ_INTERRUPT_DISPLAY = "PERIOD acquisition complete";
    public static final String INT_PR_ACQ_INTERRUPT_FUNCTION = "PR_ACQ_ISR";

    /* SMT Enable PWAQ interrupts */
    public static String INT_PW_ACQ_INTERRUPT = "SMTPWAI";
    public static final String INT_PW_ACQ_INTERRUPT_DISPLAY = "Pulse width acquisition complete";
    public static final String INT_PW_ACQ_INTERRUPT_FUNCTION = "PW_ACQ_ISR";

    /* SMT Enable Overflow interrupts */
    public static String INT_OVERFLOW_INTERRUPT = "SMTI";
    public static final String INT_OVERFLOW_INTERRUPT_DISPLAY = "Overflow occuried";
    public static final String INT_OVERFLOW_INTERRUPT_FUNCTION = "Overflow_ISR";

    /* Register settings */
    public static final String SET_SMTGO = "SMTGO";
    public static final String SET_SMTSTP = "SMTSTP";
    public static final String SET_SMTMODE = "SMTMODE";
    public static final String SET_SMTREPEAT = "SMTREPEAT";
    public static final String SET_SMTCPRUP = "SMTCPRUP";
    public static final String SET_SMTCPWUP = "SMTCPWUP";
    public static final String SET_SMTRST = "SMTRST";
    public static final String SET_SMTWS = "SMTWS";
    public static final String SET_SMTAS = "SMTAS";
    public static final String SET_SMTTS = "SMTTS";

    /* REGISTER aliases */
    public static final String REG_SMTCON0 = "SMTCON0";
    public static final String REG_SMTCON1 = "SMTCON1";
    public static final String REG_SMTSTAT = "SMTSTAT";
    public static final String REG_SMTCLK = "SMTCLK";
    public static final String REG_SMTWIN = "SMTWIN";
    public static final String REG_SMTSIG = "SMTSIG";
    public static final String REG_SMTPRU = "SMTPRU";
    public static final String REG_SMTPRH = "SMTPRH";
    public static final String REG_SMTPRL = "SMTPRL";
}
