/*
 * Defines the string keys used by the CAN FD module code as compile-time constants. They fall into
 * four groups, told apart by prefix. C_ holds five lowercase or camelCase keys. R_ holds
 * upper-case names that each end in T, U, H or L. S_ constants have names of the form S_<R
 * name>_<field> and hold only the field part as their value. I_ closes the file with three more
 * names. The class has no methods or state, so callers only read fields; because each field is a
 * static final String set from a literal, the compiler copies its text into every class that uses
 * it, and a changed value reaches only callers that are recompiled.
 */
package com.microchip.mcc.mcu8.modules.canfd.constants;

/**
 * Final class with a private constructor and only static members, so it can be neither subclassed
 * nor instantiated from outside; every field is reached as KeyConstants.NAME. Its fields are all
 * public static final String values set from literals, which makes each one a compile-time
 * constant usable as a case label in a switch on a String, as long as no two labels in the same
 * switch share a value.
 */
public final class KeyConstants {
    /**
     * Empty private constructor that nothing in the class calls; it exists so that no instance of
     * this holder can be created through a constructor call from another class.
     */
    private KeyConstants() {
    }

    /**
     * C_ keys differ in style from the rest of the file: their values are lowercase, or camelCase
     * in the case of C_EXTCLKFREQ, while every R_, S_ and I_ value is upper case with digits.
     * String.equals is case-sensitive, so "FCAN" or "Fcan" does not match C_FCAN's value "fcan"; a
     * caller comparing against these keys must use the exact case shown.
     */
    public static final String C_FCAN = "fcan";
    public static final String C_FOSC = "fosc";
    /**
     * The only C_ value that is not the constant's suffix lower-cased: it keeps inner capitals,
     * "extClkFreq", so deriving a key by lower-casing the constant name would give "extclkfreq"
     * and fail an exact comparison.
     */
    public static final String C_EXTCLKFREQ = "extClkFreq";
    public static final String C_FEXTOSC = "fextosc";
    /**
     * Last C_ key; two blank lines separate these five from the R_ group, and no R_ or S_ value
     * repeats any of them.
     */
    public static final String C_NOSC = "nosc";


    /**
     * Each R_ value is exactly the constant name with the leading "R_" removed; for example
     * R_CCONT holds "CCONT". Names that share a stem differ only in their last letter, T, U, H or
     * L. The S_ fields that carry bit indices show how these letters are ordered. In a family
     * whose indices run up to 31, L holds 0–7, H 8–15, U 16–23 and T 24–31, so index n falls in
     * group n / 8, with 0→L, 1→H, 2→U and 3→T.
     */
    public static final String R_CCONT="CCONT";
    public static final String R_CCONU="CCONU";
    public static final String R_CCONH="CCONH";
    public static final String R_CCONL="CCONL";
    /**
     * The CNBTCFG stem has four letters, and the S_ section gives each letter exactly one field:
     * BRP under T, TSEG1 under U, TSEG2 under H and SJW under L.
     */
    public static final String R_CNBTCFGT="CNBTCFGT";
    public static final String R_CNBTCFGU="CNBTCFGU";
    public static final String R_CNBTCFGH="CNBTCFGH";
    public static final String R_CNBTCFGL="CNBTCFGL";
    /**
     * Same four letters and same four field values as the CNBTCFG stem, so S_CNBTCFGT_BRP and
     * S_CDBTCFGT_BRP both hold "BRP" and compare equal. Only the R_ name tells the two stems
     * apart.
     */
    public static final String R_CDBTCFGT="CDBTCFGT";
    public static final String R_CDBTCFGU="CDBTCFGU";
    public static final String R_CDBTCFGH="CDBTCFGH";
    public static final String R_CDBTCFGL="CDBTCFGL";
    /**
     * CTDC letters carry the fields listed under S_CTDC*: SID11EN and EDGFLTEN on T, TDCMOD on U,
     * TDCO on H and TDCV on L.
     */
    public static final String R_CTDCT="CTDCT";
    public static final String R_CTDCU="CTDCU";
    public static final String R_CTDCH="CTDCH";
    public static final String R_CTDCL="CTDCL";
    /**
     * CTBC is a full four-letter family whose S_ fields are TBC0 to TBC31, laid out by the n / 8
     * rule. For example, TBC19 gives 19 / 8 = 2, so U, which is the field S_CTBCU_TBC19.
     */
    public static final String R_CTBCT="CTBCT";
    public static final String R_CTBCU="CTBCU";
    public static final String R_CTBCH="CTBCH";
    public static final String R_CTBCL="CTBCL";
    /**
     * CTSCON has only U, H and L names; no R_CTSCONT exists, so a caller that loops over all four
     * letters for this stem would ask for a name that is not defined here.
     */
    public static final String R_CTSCONU="CTSCONU";
    public static final String R_CTSCONH="CTSCONH";
    public static final String R_CTSCONL="CTSCONL";
    /**
     * Each CVEC letter maps to a single S_ field: RXCODE on T, TXCODE on U, FILHIT on H and ICODE
     * on L.
     */
    public static final String R_CVECT="CVECT";
    public static final String R_CVECU="CVECU";
    public static final String R_CVECH="CVECH";
    public static final String R_CVECL="CVECL";
    /**
     * In the S_ section, the CINT letters pair up. T and H list the same eight stems, ending in IE
     * under T and IF under H (ECCIE with ECCIF, and so on to IVMIE with IVMIF). U and L pair the
     * same way, with five stems each.
     */
    public static final String R_CINTT="CINTT";
    public static final String R_CINTU="CINTU";
    public static final String R_CINTH="CINTH";
    public static final String R_CINTL="CINTL";
    /**
     * CRXIF, CTXIF, CRXOVIF, CTXATIF and CTXREQ are four-letter families whose S_ fields carry a
     * numeric suffix placed by the n / 8 rule, with indices 24–31 always under the T letter.
     */
    public static final String R_CRXIFT="CRXIFT";
    public static final String R_CRXIFU="CRXIFU";
    public static final String R_CRXIFH="CRXIFH";
    public static final String R_CRXIFL="CRXIFL";
    public static final String R_CTXIFT="CTXIFT";
    public static final String R_CTXIFU="CTXIFU";
    public static final String R_CTXIFH="CTXIFH";
    public static final String R_CTXIFL="CTXIFL";
    public static final String R_CRXOVIFT="CRXOVIFT";
    public static final String R_CRXOVIFU="CRXOVIFU";
    public static final String R_CRXOVIFH="CRXOVIFH";
    public static final String R_CRXOVIFL="CRXOVIFL";
    public static final String R_CTXATIFT="CTXATIFT";
    public static final String R_CTXATIFU="CTXATIFU";
    public static final String R_CTXATIFH="CTXATIFH";
    public static final String R_CTXATIFL="CTXATIFL";
    public static final String R_CTXREQT="CTXREQT";
    public static final String R_CTXREQU="CTXREQU";
    public static final String R_CTXREQH="CTXREQH";
    public static final String R_CTXREQL="CTXREQL";
    /**
     * CTREC has U, H and L names only. Its S_ fields are six flags on U, TERRCNT on H and RERRCNT
     * on L.
     */
    public static final String R_CTRECU="CTRECU";
    public static final String R_CTRECH="CTRECH";
    public static final String R_CTRECL="CTRECL";
    /**
     * CBDIAG0 and CBDIAG1 are full four-letter families. CBDIAG0 gives each letter one counter
     * field, and CBDIAG1 gives T and U lists of error names and puts EFMSGCNT under both H and L.
     */
    public static final String R_CBDIAG0T="CBDIAG0T";
    public static final String R_CBDIAG0U="CBDIAG0U";
    public static final String R_CBDIAG0H="CBDIAG0H";
    public static final String R_CBDIAG0L="CBDIAG0L";
    public static final String R_CBDIAG1T="CBDIAG1T";
    public static final String R_CBDIAG1U="CBDIAG1U";
    public static final String R_CBDIAG1H="CBDIAG1H";
    public static final String R_CBDIAG1L="CBDIAG1L";
    /**
     * CTEFCON has T, H and L but no U name, unlike the CTXQCON and CFIFOCONn stems, which have all
     * four letters.
     */
    public static final String R_CTEFCONT="CTEFCONT";
    public static final String R_CTEFCONH="CTEFCONH";
    public static final String R_CTEFCONL="CTEFCONL";
    /**
     * Only the L letter exists for CTEFSTA; its four S_ fields are the IF counterparts of the
     * first four CTEFCONL fields.
     */
    public static final String R_CTEFSTAL="CTEFSTAL";
    /**
     * CTEFUA, CFIFOBA, CTXQUA and CFIFOUAn are address-style families whose S_ fields run from
     * index 0 to 31 and are placed by the n / 8 rule. For example, index 10 of CFIFOBA is
     * S_CFIFOBAH_FIFOBA10.
     */
    public static final String R_CTEFUAT="CTEFUAT";
    public static final String R_CTEFUAU="CTEFUAU";
    public static final String R_CTEFUAH="CTEFUAH";
    public static final String R_CTEFUAL="CTEFUAL";
    public static final String R_CFIFOBAT="CFIFOBAT";
    public static final String R_CFIFOBAU="CFIFOBAU";
    public static final String R_CFIFOBAH="CFIFOBAH";
    public static final String R_CFIFOBAL="CFIFOBAL";
    /**
     * CTXQCON has all four letters, carrying FSIZE/PLSIZE, TXPRI/TXAT, UINC/TXREQ/FRESET and four
     * L flags. Its status partner CTXQSTA, which follows, has only H and L.
     */
    public static final String R_CTXQCONT="CTXQCONT";
    public static final String R_CTXQCONU="CTXQCONU";
    public static final String R_CTXQCONH="CTXQCONH";
    public static final String R_CTXQCONL="CTXQCONL";
    public static final String R_CTXQSTAH="CTXQSTAH";
    public static final String R_CTXQSTAL="CTXQSTAL";
    public static final String R_CTXQUAT="CTXQUAT";
    public static final String R_CTXQUAU="CTXQUAU";
    public static final String R_CTXQUAH="CTXQUAH";
    public static final String R_CTXQUAL="CTXQUAL";
    /**
     * FIFO numbers in these names run from 1 to 3; no constant holds a CFIFOCON, CFIFOSTA or
     * CFIFOUA name with 0 or a number above 3. The CFLTCON, CFLTOBJ and CMASK stems, by contrast,
     * start at 0. The block is ordered by letter first and FIFO number second, so all T names come
     * before all U names.
     */
    public static final String R_CFIFOCON1T="CFIFOCON1T";
    public static final String R_CFIFOCON2T="CFIFOCON2T";
    public static final String R_CFIFOCON3T="CFIFOCON3T";
    public static final String R_CFIFOCON1U="CFIFOCON1U";
    public static final String R_CFIFOCON2U="CFIFOCON2U";
    public static final String R_CFIFOCON3U="CFIFOCON3U";
    public static final String R_CFIFOCON1H="CFIFOCON1H";
    public static final String R_CFIFOCON2H="CFIFOCON2H";
    public static final String R_CFIFOCON3H="CFIFOCON3H";
    public static final String R_CFIFOCON1L="CFIFOCON1L";
    public static final String R_CFIFOCON2L="CFIFOCON2L";
    public static final String R_CFIFOCON3L="CFIFOCON3L";
    /**
     * CFIFOSTAn, like CTXQSTA, exists only for H and L, so each FIFO here has two status names
     * where CFIFOCONn has four.
     */
    public static final String R_CFIFOSTA1H="CFIFOSTA1H";
    public static final String R_CFIFOSTA2H="CFIFOSTA2H";
    public static final String R_CFIFOSTA3H="CFIFOSTA3H";
    public static final String R_CFIFOSTA1L="CFIFOSTA1L";
    public static final String R_CFIFOSTA2L="CFIFOSTA2L";
    public static final String R_CFIFOSTA3L="CFIFOSTA3L";
    /**
     * CFIFOUAn repeats the address layout once per FIFO 1–3, giving twelve names. Its S_ fields
     * hold the same FIFOUA0–31 values for every FIFO, so only the R_ or S_ constant name
     * identifies the FIFO.
     */
    public static final String R_CFIFOUA1T="CFIFOUA1T";
    public static final String R_CFIFOUA2T="CFIFOUA2T";
    public static final String R_CFIFOUA3T="CFIFOUA3T";
    public static final String R_CFIFOUA1U="CFIFOUA1U";
    public static final String R_CFIFOUA2U="CFIFOUA2U";
    public static final String R_CFIFOUA3U="CFIFOUA3U";
    public static final String R_CFIFOUA1H="CFIFOUA1H";
    public static final String R_CFIFOUA2H="CFIFOUA2H";
    public static final String R_CFIFOUA3H="CFIFOUA3H";
    public static final String R_CFIFOUA1L="CFIFOUA1L";
    public static final String R_CFIFOUA2L="CFIFOUA2L";
    public static final String R_CFIFOUA3L="CFIFOUA3L";
    /**
     * Three stems, CFLTCON0 to 2, each with four letters, cover twelve filter indices 0–11 in the
     * S_ section. Index f lands in CFLTCON(f / 4), and f % 4 picks the letter: 0→L, 1→H, 2→U, 3→T.
     * Filter 6, for example, gives 6 / 4 = 1 and 6 % 4 = 2, so CFLTCON1U, which holds F6BP and
     * FLTEN6.
     */
    public static final String R_CFLTCON0T="CFLTCON0T";
    public static final String R_CFLTCON0U="CFLTCON0U";
    public static final String R_CFLTCON0H="CFLTCON0H";
    public static final String R_CFLTCON0L="CFLTCON0L";
    public static final String R_CFLTCON1T="CFLTCON1T";
    public static final String R_CFLTCON1U="CFLTCON1U";
    public static final String R_CFLTCON1H="CFLTCON1H";
    public static final String R_CFLTCON1L="CFLTCON1L";
    public static final String R_CFLTCON2T="CFLTCON2T";
    public static final String R_CFLTCON2U="CFLTCON2U";
    public static final String R_CFLTCON2H="CFLTCON2H";
    public static final String R_CFLTCON2L="CFLTCON2L";
    /**
     * Twelve CFLTOBJ stems, 0 to 11, one per filter index used by CFLTCON, each with all four
     * letters, giving 48 names. They are ordered by letter first, then number.
     */
    public static final String R_CFLTOBJ0T="CFLTOBJ0T";
    public static final String R_CFLTOBJ1T="CFLTOBJ1T";
    public static final String R_CFLTOBJ2T="CFLTOBJ2T";
    public static final String R_CFLTOBJ3T="CFLTOBJ3T";
    public static final String R_CFLTOBJ4T="CFLTOBJ4T";
    public static final String R_CFLTOBJ5T="CFLTOBJ5T";
    public static final String R_CFLTOBJ6T="CFLTOBJ6T";
    public static final String R_CFLTOBJ7T="CFLTOBJ7T";
    public static final String R_CFLTOBJ8T="CFLTOBJ8T";
    public static final String R_CFLTOBJ9T="CFLTOBJ9T";
    public static final String R_CFLTOBJ10T="CFLTOBJ10T";
    public static final String R_CFLTOBJ11T="CFLTOBJ11T";
    public static final String R_CFLTOBJ0U="CFLTOBJ0U";
    public static final String R_CFLTOBJ1U="CFLTOBJ1U";
    public static final String R_CFLTOBJ2U="CFLTOBJ2U";
    public static final String R_CFLTOBJ3U="CFLTOBJ3U";
    public static final String R_CFLTOBJ4U="CFLTOBJ4U";
    public static final String R_CFLTOBJ5U="CFLTOBJ5U";
    public static final String R_CFLTOBJ6U="CFLTOBJ6U";
    public static final String R_CFLTOBJ7U="CFLTOBJ7U";
    public static final String R_CFLTOBJ8U="CFLTOBJ8U";
    public static final String R_CFLTOBJ9U="CFLTOBJ9U";
    public static final String R_CFLTOBJ10U="CFLTOBJ10U";
    public static final String R_CFLTOBJ11U="CFLTOBJ11U";
    public static final String R_CFLTOBJ0H="CFLTOBJ0H";
    public static final String R_CFLTOBJ1H="CFLTOBJ1H";
    public static final String R_CFLTOBJ2H="CFLTOBJ2H";
    public static final String R_CFLTOBJ3H="CFLTOBJ3H";
    public static final String R_CFLTOBJ4H="CFLTOBJ4H";
    public static final String R_CFLTOBJ5H="CFLTOBJ5H";
    public static final String R_CFLTOBJ6H="CFLTOBJ6H";
    public static final String R_CFLTOBJ7H="CFLTOBJ7H";
    public static final String R_CFLTOBJ8H="CFLTOBJ8H";
    public static final String R_CFLTOBJ9H="CFLTOBJ9H";
    public static final String R_CFLTOBJ10H="CFLTOBJ10H";
    public static final String R_CFLTOBJ11H="CFLTOBJ11H";
    public static final String R_CFLTOBJ0L="CFLTOBJ0L";
    public static final String R_CFLTOBJ1L="CFLTOBJ1L";
    public static final String R_CFLTOBJ2L="CFLTOBJ2L";
    public static final String R_CFLTOBJ3L="CFLTOBJ3L";
    public static final String R_CFLTOBJ4L="CFLTOBJ4L";
    public static final String R_CFLTOBJ5L="CFLTOBJ5L";
    public static final String R_CFLTOBJ6L="CFLTOBJ6L";
    public static final String R_CFLTOBJ7L="CFLTOBJ7L";
    public static final String R_CFLTOBJ8L="CFLTOBJ8L";
    public static final String R_CFLTOBJ9L="CFLTOBJ9L";
    public static final String R_CFLTOBJ10L="CFLTOBJ10L";
    public static final String R_CFLTOBJ11L="CFLTOBJ11L";
    /**
     * Twelve CMASK stems, 0 to 11, with the same four letters and the same ordering as CFLTOBJ,
     * again giving 48 names.
     */
    public static final String R_CMASK0T="CMASK0T";
    public static final String R_CMASK1T="CMASK1T";
    public static final String R_CMASK2T="CMASK2T";
    public static final String R_CMASK3T="CMASK3T";
    public static final String R_CMASK4T="CMASK4T";
    public static final String R_CMASK5T="CMASK5T";
    public static final String R_CMASK6T="CMASK6T";
    public static final String R_CMASK7T="CMASK7T";
    public static final String R_CMASK8T="CMASK8T";
    public static final String R_CMASK9T="CMASK9T";
    public static final String R_CMASK10T="CMASK10T";
    public static final String R_CMASK11T="CMASK11T";
    public static final String R_CMASK0U="CMASK0U";
    public static final String R_CMASK1U="CMASK1U";
    public static final String R_CMASK2U="CMASK2U";
    public static final String R_CMASK3U="CMASK3U";
    public static final String R_CMASK4U="CMASK4U";
    public static final String R_CMASK5U="CMASK5U";
    public static final String R_CMASK6U="CMASK6U";
    public static final String R_CMASK7U="CMASK7U";
    public static final String R_CMASK8U="CMASK8U";
    public static final String R_CMASK9U="CMASK9U";
    public static final String R_CMASK10U="CMASK10U";
    public static final String R_CMASK11U="CMASK11U";
    public static final String R_CMASK0H="CMASK0H";
    public static final String R_CMASK1H="CMASK1H";
    public static final String R_CMASK2H="CMASK2H";
    public static final String R_CMASK3H="CMASK3H";
    public static final String R_CMASK4H="CMASK4H";
    public static final String R_CMASK5H="CMASK5H";
    public static final String R_CMASK6H="CMASK6H";
    public static final String R_CMASK7H="CMASK7H";
    public static final String R_CMASK8H="CMASK8H";
    public static final String R_CMASK9H="CMASK9H";
    public static final String R_CMASK10H="CMASK10H";
    public static final String R_CMASK11H="CMASK11H";
    public static final String R_CMASK0L="CMASK0L";
    public static final String R_CMASK1L="CMASK1L";
    public static final String R_CMASK2L="CMASK2L";
    public static final String R_CMASK3L="CMASK3L";
    public static final String R_CMASK4L="CMASK4L";
    public static final String R_CMASK5L="CMASK5L";
    public static final String R_CMASK6L="CMASK6L";
    public static final String R_CMASK7L="CMASK7L";
    public static final String R_CMASK8L="CMASK8L";
    public static final String R_CMASK9L="CMASK9L";
    public static final String R_CMASK10L="CMASK10L";
    public static final String R_CMASK11L="CMASK11L";


    /**
     * S_ naming rule: the constant is S_ followed by an R_ value, an underscore and the field, and
     * its value is the field alone. Values therefore repeat across registers; "FSIZE", for
     * example, is held by five constants (CTEFCONT, CTXQCONT and CFIFOCON1T–3T). Because Java
     * interns string literals, those five fields refer to one String object, and neither equals
     * nor == can tell which register a value came from.
     */
    public static final String S_CCONT_REQOP="REQOP";
    public static final String S_CCONT_ABAT="ABAT";
    public static final String S_CCONT_TXBWS="TXBWS";
    /**
     * CCONU's six fields are all distinct from CCONT's three. Within one letter, no two S_
     * constants here share a value, so a lookup scoped to a single R_ name is unambiguous.
     */
    public static final String S_CCONU_RTXAT="RTXAT";
    public static final String S_CCONU_ESIGM="ESIGM";
    public static final String S_CCONU_SERR2LOM="SERR2LOM";
    public static final String S_CCONU_STEF="STEF";
    public static final String S_CCONU_TXQEN="TXQEN";
    public static final String S_CCONU_OPMOD="OPMOD";
    /**
     * CCONH lists seven fields, including the two-letter value "ON". Any containment or prefix
     * test against "ON" would also succeed for longer values that contain those letters, so
     * matching must use equality.
     */
    public static final String S_CCONH_WAKFIL="WAKFIL";
    public static final String S_CCONH_WFT="WFT";
    public static final String S_CCONH_BUSY="BUSY";
    public static final String S_CCONH_BRSDIS="BRSDIS";
    public static final String S_CCONH_SIDL="SIDL";
    public static final String S_CCONH_FRZ="FRZ";
    public static final String S_CCONH_ON="ON";
    /**
     * CCONL's fields include CLKSEL0, whose digit is part of the value; no CLKSEL value with
     * another digit is defined in this class.
     */
    public static final String S_CCONL_DNCNT="DNCNT";
    public static final String S_CCONL_ISOCRCEN="ISOCRCEN";
    public static final String S_CCONL_PXEDIS="PXEDIS";
    public static final String S_CCONL_CLKSEL0="CLKSEL0";
    /**
     * BRP, TSEG1, TSEG2 and SJW sit one per letter of CNBTCFG, so each letter of this stem has
     * exactly one S_ constant.
     */
    public static final String S_CNBTCFGT_BRP="BRP";
    public static final String S_CNBTCFGU_TSEG1="TSEG1";
    public static final String S_CNBTCFGH_TSEG2="TSEG2";
    public static final String S_CNBTCFGL_SJW="SJW";
    /**
     * These four repeat the CNBTCFG values exactly; for example, S_CDBTCFGU_TSEG1 and
     * S_CNBTCFGU_TSEG1 are both "TSEG1", and a value-keyed map would store them under one key.
     */
    public static final String S_CDBTCFGT_BRP="BRP";
    public static final String S_CDBTCFGU_TSEG1="TSEG1";
    public static final String S_CDBTCFGH_TSEG2="TSEG2";
    public static final String S_CDBTCFGL_SJW="SJW";
    /**
     * CTDC fields spread two on T, then one each on U, H and L, following the same
     * S_<register>_<field> naming.
     */
    public static final String S_CTDCT_SID11EN="SID11EN";
    public static final String S_CTDCT_EDGFLTEN="EDGFLTEN";
    public static final String S_CTDCU_TDCMOD="TDCMOD";
    public static final String S_CTDCH_TDCO="TDCO";
    public static final String S_CTDCL_TDCV="TDCV";
    /**
     * TBC24–TBC31 under CTBCT. This is the top group of the n / 8 layout: index 27 gives 27 / 8 =
     * 3, so T, which is S_CTBCT_TBC27.
     */
    public static final String S_CTBCT_TBC24="TBC24";
    public static final String S_CTBCT_TBC25="TBC25";
    public static final String S_CTBCT_TBC26="TBC26";
    public static final String S_CTBCT_TBC27="TBC27";
    public static final String S_CTBCT_TBC28="TBC28";
    public static final String S_CTBCT_TBC29="TBC29";
    public static final String S_CTBCT_TBC30="TBC30";
    public static final String S_CTBCT_TBC31="TBC31";
    /**
     * TBC16–TBC23 under CTBCU. Index 16 gives 16 / 8 = 2, so U, which is S_CTBCU_TBC16.
     */
    public static final String S_CTBCU_TBC16="TBC16";
    public static final String S_CTBCU_TBC17="TBC17";
    public static final String S_CTBCU_TBC18="TBC18";
    public static final String S_CTBCU_TBC19="TBC19";
    public static final String S_CTBCU_TBC20="TBC20";
    public static final String S_CTBCU_TBC21="TBC21";
    public static final String S_CTBCU_TBC22="TBC22";
    public static final String S_CTBCU_TBC23="TBC23";
    /**
     * TBC8–TBC15 under CTBCH. Index 15 gives 15 / 8 = 1, so H, which is S_CTBCH_TBC15.
     */
    public static final String S_CTBCH_TBC8="TBC8";
    public static final String S_CTBCH_TBC9="TBC9";
    public static final String S_CTBCH_TBC10="TBC10";
    public static final String S_CTBCH_TBC11="TBC11";
    public static final String S_CTBCH_TBC12="TBC12";
    public static final String S_CTBCH_TBC13="TBC13";
    public static final String S_CTBCH_TBC14="TBC14";
    public static final String S_CTBCH_TBC15="TBC15";
    /**
     * TBC0–TBC7 under CTBCL. Index 0 gives 0 / 8 = 0, so L, which is S_CTBCL_TBC0.
     */
    public static final String S_CTBCL_TBC0="TBC0";
    public static final String S_CTBCL_TBC1="TBC1";
    public static final String S_CTBCL_TBC2="TBC2";
    public static final String S_CTBCL_TBC3="TBC3";
    public static final String S_CTBCL_TBC4="TBC4";
    public static final String S_CTBCL_TBC5="TBC5";
    public static final String S_CTBCL_TBC6="TBC6";
    public static final String S_CTBCL_TBC7="TBC7";
    /**
     * CTSCONU carries three flag names. The remaining CTSCON fields are on H and L, since no
     * CTSCONT name exists.
     */
    public static final String S_CTSCONU_TBCEN="TBCEN";
    public static final String S_CTSCONU_TSEOF="TSEOF";
    public static final String S_CTSCONU_TSRES="TSRES";
    /**
     * TBCPRE is listed under both CTSCONH and CTSCONL with the same value, so the field name alone
     * does not say which of the two letters a caller means; the constant name does.
     */
    public static final String S_CTSCONH_TBCPRE="TBCPRE";
    public static final String S_CTSCONL_TBCPRE="TBCPRE";
    /**
     * Each CVEC letter has exactly one field, and the four values are all different from each
     * other.
     */
    public static final String S_CVECT_RXCODE="RXCODE";
    public static final String S_CVECU_TXCODE="TXCODE";
    public static final String S_CVECH_FILHIT="FILHIT";
    public static final String S_CVECL_ICODE="ICODE";
    /**
     * Eight IE-ending fields on CINTT. TXATIE and RXOVIE here hold the same strings as
     * S_CTXQCONL_TXATIE and S_CFIFOCONnL_TXATIE / RXOVIE, so those values occur in several
     * registers.
     */
    public static final String S_CINTT_ECCIE="ECCIE";
    public static final String S_CINTT_SPICRCIE="SPICRCIE";
    public static final String S_CINTT_TXATIE="TXATIE";
    public static final String S_CINTT_RXOVIE="RXOVIE";
    public static final String S_CINTT_SERRIE="SERRIE";
    public static final String S_CINTT_CERRIE="CERRIE";
    public static final String S_CINTT_WAKIE="WAKIE";
    public static final String S_CINTT_IVMIE="IVMIE";
    /**
     * Five IE-ending fields on CINTU, each matching by stem a field on CINTL that ends in IF.
     */
    public static final String S_CINTU_TXIE="TXIE";
    public static final String S_CINTU_RXIE="RXIE";
    public static final String S_CINTU_TBCIE="TBCIE";
    public static final String S_CINTU_MODIE="MODIE";
    public static final String S_CINTU_TEFIE="TEFIE";
    /**
     * CINTH mirrors CINTT in the same order, with IF in place of IE. ECCIE (first on T) pairs with
     * ECCIF (first on H), and so on through IVMIE/IVMIF.
     */
    public static final String S_CINTH_ECCIF="ECCIF";
    public static final String S_CINTH_SPICRCIF="SPICRCIF";
    public static final String S_CINTH_TXATIF="TXATIF";
    public static final String S_CINTH_RXOVIF="RXOVIF";
    public static final String S_CINTH_SERRIF="SERRIF";
    public static final String S_CINTH_CERRIF="CERRIF";
    public static final String S_CINTH_WAKIF="WAKIF";
    public static final String S_CINTH_IVMIF="IVMIF";
    /**
     * CINTL mirrors CINTU entry for entry. TXIE/TXIF, RXIE/RXIF, TBCIE/TBCIF, MODIE/MODIF and
     * TEFIE/TEFIF are the five pairs.
     */
    public static final String S_CINTL_TXIF="TXIF";
    public static final String S_CINTL_RXIF="RXIF";
    public static final String S_CINTL_TBCIF="TBCIF";
    public static final String S_CINTL_MODIF="MODIF";
    public static final String S_CINTL_TEFIF="TEFIF";
    /**
     * RFIF24–RFIF31 on CRXIFT, the T group of the n / 8 layout. RFIF29 gives 29 / 8 = 3, so T.
     */
    public static final String S_CRXIFT_RFIF24="RFIF24";
    public static final String S_CRXIFT_RFIF25="RFIF25";
    public static final String S_CRXIFT_RFIF26="RFIF26";
    public static final String S_CRXIFT_RFIF27="RFIF27";
    public static final String S_CRXIFT_RFIF28="RFIF28";
    public static final String S_CRXIFT_RFIF29="RFIF29";
    public static final String S_CRXIFT_RFIF30="RFIF30";
    public static final String S_CRXIFT_RFIF31="RFIF31";
    /**
     * RFIF16–RFIF23 on CRXIFU, where indices 16–23 give 16 / 8 and 23 / 8 both equal 2, so U.
     */
    public static final String S_CRXIFU_RFIF16="RFIF16";
    public static final String S_CRXIFU_RFIF17="RFIF17";
    public static final String S_CRXIFU_RFIF18="RFIF18";
    public static final String S_CRXIFU_RFIF19="RFIF19";
    public static final String S_CRXIFU_RFIF20="RFIF20";
    public static final String S_CRXIFU_RFIF21="RFIF21";
    public static final String S_CRXIFU_RFIF22="RFIF22";
    public static final String S_CRXIFU_RFIF23="RFIF23";
    /**
     * RFIF8–RFIF15 on CRXIFH, indices whose n / 8 is 1.
     */
    public static final String S_CRXIFH_RFIF8="RFIF8";
    public static final String S_CRXIFH_RFIF9="RFIF9";
    public static final String S_CRXIFH_RFIF10="RFIF10";
    public static final String S_CRXIFH_RFIF11="RFIF11";
    public static final String S_CRXIFH_RFIF12="RFIF12";
    public static final String S_CRXIFH_RFIF13="RFIF13";
    public static final String S_CRXIFH_RFIF14="RFIF14";
    public static final String S_CRXIFH_RFIF15="RFIF15";
    /**
     * Lower indices of the CRXIF family on CRXIFL, all with n / 8 equal to 0.
     */
    public static final String S_CRXIFL_RFIF1="RFIF1";
    public static final String S_CRXIFL_RFIF2="RFIF2";
    public static final String S_CRXIFL_RFIF3="RFIF3";
    public static final String S_CRXIFL_RFIF4="RFIF4";
    public static final String S_CRXIFL_RFIF5="RFIF5";
    public static final String S_CRXIFL_RFIF6="RFIF6";
    public static final String S_CRXIFL_RFIF7="RFIF7";
    /**
     * TFIF24–TFIF31 on CTXIFT. The CTXIF family follows the same n / 8 split as CRXIF, with TF in
     * place of RF.
     */
    public static final String S_CTXIFT_TFIF24="TFIF24";
    public static final String S_CTXIFT_TFIF25="TFIF25";
    public static final String S_CTXIFT_TFIF26="TFIF26";
    public static final String S_CTXIFT_TFIF27="TFIF27";
    public static final String S_CTXIFT_TFIF28="TFIF28";
    public static final String S_CTXIFT_TFIF29="TFIF29";
    public static final String S_CTXIFT_TFIF30="TFIF30";
    public static final String S_CTXIFT_TFIF31="TFIF31";
    /**
     * TFIF16–TFIF23 on CTXIFU.
     */
    public static final String S_CTXIFU_TFIF16="TFIF16";
    public static final String S_CTXIFU_TFIF17="TFIF17";
    public static final String S_CTXIFU_TFIF18="TFIF18";
    public static final String S_CTXIFU_TFIF19="TFIF19";
    public static final String S_CTXIFU_TFIF20="TFIF20";
    public static final String S_CTXIFU_TFIF21="TFIF21";
    public static final String S_CTXIFU_TFIF22="TFIF22";
    public static final String S_CTXIFU_TFIF23="TFIF23";
    /**
     * TFIF8–TFIF15 on CTXIFH.
     */
    public static final String S_CTXIFH_TFIF8="TFIF8";
    public static final String S_CTXIFH_TFIF9="TFIF9";
    public static final String S_CTXIFH_TFIF10="TFIF10";
    public static final String S_CTXIFH_TFIF11="TFIF11";
    public static final String S_CTXIFH_TFIF12="TFIF12";
    public static final String S_CTXIFH_TFIF13="TFIF13";
    public static final String S_CTXIFH_TFIF14="TFIF14";
    public static final String S_CTXIFH_TFIF15="TFIF15";
    /**
     * TFIF0–TFIF7 on CTXIFL. TFIF0 here gives 0 / 8 = 0, so L.
     */
    public static final String S_CTXIFL_TFIF0="TFIF0";
    public static final String S_CTXIFL_TFIF1="TFIF1";
    public static final String S_CTXIFL_TFIF2="TFIF2";
    public static final String S_CTXIFL_TFIF3="TFIF3";
    public static final String S_CTXIFL_TFIF4="TFIF4";
    public static final String S_CTXIFL_TFIF5="TFIF5";
    public static final String S_CTXIFL_TFIF6="TFIF6";
    public static final String S_CTXIFL_TFIF7="TFIF7";
    /**
     * RFOVIF24–RFOVIF31 on CRXOVIFT; the overflow family repeats the CRXIF layout with OV inserted
     * in each name.
     */
    public static final String S_CRXOVIFT_RFOVIF24="RFOVIF24";
    public static final String S_CRXOVIFT_RFOVIF25="RFOVIF25";
    public static final String S_CRXOVIFT_RFOVIF26="RFOVIF26";
    public static final String S_CRXOVIFT_RFOVIF27="RFOVIF27";
    public static final String S_CRXOVIFT_RFOVIF28="RFOVIF28";
    public static final String S_CRXOVIFT_RFOVIF29="RFOVIF29";
    public static final String S_CRXOVIFT_RFOVIF30="RFOVIF30";
    public static final String S_CRXOVIFT_RFOVIF31="RFOVIF31";
    /**
     * RFOVIF16–RFOVIF23 on CRXOVIFU.
     */
    public static final String S_CRXOVIFU_RFOVIF16="RFOVIF16";
    public static final String S_CRXOVIFU_RFOVIF17="RFOVIF17";
    public static final String S_CRXOVIFU_RFOVIF18="RFOVIF18";
    public static final String S_CRXOVIFU_RFOVIF19="RFOVIF19";
    public static final String S_CRXOVIFU_RFOVIF20="RFOVIF20";
    public static final String S_CRXOVIFU_RFOVIF21="RFOVIF21";
    public static final String S_CRXOVIFU_RFOVIF22="RFOVIF22";
    public static final String S_CRXOVIFU_RFOVIF23="RFOVIF23";
    /**
     * RFOVIF8–RFOVIF15 on CRXOVIFH.
     */
    public static final String S_CRXOVIFH_RFOVIF8="RFOVIF8";
    public static final String S_CRXOVIFH_RFOVIF9="RFOVIF9";
    public static final String S_CRXOVIFH_RFOVIF10="RFOVIF10";
    public static final String S_CRXOVIFH_RFOVIF11="RFOVIF11";
    public static final String S_CRXOVIFH_RFOVIF12="RFOVIF12";
    public static final String S_CRXOVIFH_RFOVIF13="RFOVIF13";
    public static final String S_CRXOVIFH_RFOVIF14="RFOVIF14";
    public static final String S_CRXOVIFH_RFOVIF15="RFOVIF15";
    /**
     * Lower RFOVIF indices on CRXOVIFL, all with n / 8 equal to 0.
     */
    public static final String S_CRXOVIFL_RFOVIF1="RFOVIF1";
    public static final String S_CRXOVIFL_RFOVIF2="RFOVIF2";
    public static final String S_CRXOVIFL_RFOVIF3="RFOVIF3";
    public static final String S_CRXOVIFL_RFOVIF4="RFOVIF4";
    public static final String S_CRXOVIFL_RFOVIF5="RFOVIF5";
    public static final String S_CRXOVIFL_RFOVIF6="RFOVIF6";
    public static final String S_CRXOVIFL_RFOVIF7="RFOVIF7";
    /**
     * TFATIF24–TFATIF31 on CTXATIFT. These indexed names differ from the unindexed "TXATIF" used
     * by CINTH, CTXQSTAL and CFIFOSTAnL, so the two sets never compare equal.
     */
    public static final String S_CTXATIFT_TFATIF24="TFATIF24";
    public static final String S_CTXATIFT_TFATIF25="TFATIF25";
    public static final String S_CTXATIFT_TFATIF26="TFATIF26";
    public static final String S_CTXATIFT_TFATIF27="TFATIF27";
    public static final String S_CTXATIFT_TFATIF28="TFATIF28";
    public static final String S_CTXATIFT_TFATIF29="TFATIF29";
    public static final String S_CTXATIFT_TFATIF30="TFATIF30";
    public static final String S_CTXATIFT_TFATIF31="TFATIF31";
    /**
     * TFATIF16–TFATIF23 on CTXATIFU.
     */
    public static final String S_CTXATIFU_TFATIF16="TFATIF16";
    public static final String S_CTXATIFU_TFATIF17="TFATIF17";
    public static final String S_CTXATIFU_TFATIF18="TFATIF18";
    public static final String S_CTXATIFU_TFATIF19="TFATIF19";
    public static final String S_CTXATIFU_TFATIF20="TFATIF20";
    public static final String S_CTXATIFU_TFATIF21="TFATIF21";
    public static final String S_CTXATIFU_TFATIF22="TFATIF22";
    public static final String S_CTXATIFU_TFATIF23="TFATIF23";
    /**
     * TFATIF8–TFATIF15 on CTXATIFH.
     */
    public static final String S_CTXATIFH_TFATIF8="TFATIF8";
    public static final String S_CTXATIFH_TFATIF9="TFATIF9";
    public static final String S_CTXATIFH_TFATIF10="TFATIF10";
    public static final String S_CTXATIFH_TFATIF11="TFATIF11";
    public static final String S_CTXATIFH_TFATIF12="TFATIF12";
    public static final String S_CTXATIFH_TFATIF13="TFATIF13";
    public static final String S_CTXATIFH_TFATIF14="TFATIF14";
    public static final String S_CTXATIFH_TFATIF15="TFATIF15";
    /**
     * TFATIF0–TFATIF7 on CTXATIFL.
     */
    public static final String S_CTXATIFL_TFATIF0="TFATIF0";
    public static final String S_CTXATIFL_TFATIF1="TFATIF1";
    public static final String S_CTXATIFL_TFATIF2="TFATIF2";
    public static final String S_CTXATIFL_TFATIF3="TFATIF3";
    public static final String S_CTXATIFL_TFATIF4="TFATIF4";
    public static final String S_CTXATIFL_TFATIF5="TFATIF5";
    public static final String S_CTXATIFL_TFATIF6="TFATIF6";
    public static final String S_CTXATIFL_TFATIF7="TFATIF7";
    /**
     * TXREQ24–TXREQ31 on CTXREQT. The plain "TXREQ" held by S_CTXQCONH_TXREQ and
     * S_CFIFOCONnH_TXREQ is a different string, but a startsWith("TXREQ") test would accept both
     * it and every indexed name here.
     */
    public static final String S_CTXREQT_TXREQ24="TXREQ24";
    public static final String S_CTXREQT_TXREQ25="TXREQ25";
    public static final String S_CTXREQT_TXREQ26="TXREQ26";
    public static final String S_CTXREQT_TXREQ27="TXREQ27";
    public static final String S_CTXREQT_TXREQ28="TXREQ28";
    public static final String S_CTXREQT_TXREQ29="TXREQ29";
    public static final String S_CTXREQT_TXREQ30="TXREQ30";
    public static final String S_CTXREQT_TXREQ31="TXREQ31";
    /**
     * TXREQ16–TXREQ23 on CTXREQU; TXREQ20 gives 20 / 8 = 2, so U.
     */
    public static final String S_CTXREQU_TXREQ16="TXREQ16";
    public static final String S_CTXREQU_TXREQ17="TXREQ17";
    public static final String S_CTXREQU_TXREQ18="TXREQ18";
    public static final String S_CTXREQU_TXREQ19="TXREQ19";
    public static final String S_CTXREQU_TXREQ20="TXREQ20";
    public static final String S_CTXREQU_TXREQ21="TXREQ21";
    public static final String S_CTXREQU_TXREQ22="TXREQ22";
    public static final String S_CTXREQU_TXREQ23="TXREQ23";
    /**
     * TXREQ8–TXREQ15 on CTXREQH.
     */
    public static final String S_CTXREQH_TXREQ8="TXREQ8";
    public static final String S_CTXREQH_TXREQ9="TXREQ9";
    public static final String S_CTXREQH_TXREQ10="TXREQ10";
    public static final String S_CTXREQH_TXREQ11="TXREQ11";
    public static final String S_CTXREQH_TXREQ12="TXREQ12";
    public static final String S_CTXREQH_TXREQ13="TXREQ13";
    public static final String S_CTXREQH_TXREQ14="TXREQ14";
    public static final String S_CTXREQH_TXREQ15="TXREQ15";
    /**
     * TXREQ0–TXREQ7 on CTXREQL.
     */
    public static final String S_CTXREQL_TXREQ0="TXREQ0";
    public static final String S_CTXREQL_TXREQ1="TXREQ1";
    public static final String S_CTXREQL_TXREQ2="TXREQ2";
    public static final String S_CTXREQL_TXREQ3="TXREQ3";
    public static final String S_CTXREQL_TXREQ4="TXREQ4";
    public static final String S_CTXREQL_TXREQ5="TXREQ5";
    public static final String S_CTXREQL_TXREQ6="TXREQ6";
    public static final String S_CTXREQL_TXREQ7="TXREQ7";
    /**
     * CTRECU holds six one-word flag names. CTRECH and CTRECL, which follow, each hold a single
     * count name.
     */
    public static final String S_CTRECU_EWARN="EWARN";
    public static final String S_CTRECU_RXWARN="RXWARN";
    public static final String S_CTRECU_TXWARN="TXWARN";
    public static final String S_CTRECU_RXBP="RXBP";
    public static final String S_CTRECU_TXBP="TXBP";
    public static final String S_CTRECU_TXBO="TXBO";
    public static final String S_CTRECH_TERRCNT="TERRCNT";
    public static final String S_CTRECL_RERRCNT="RERRCNT";
    /**
     * CBDIAG0 gives each letter a single count field: DTERRCNT on T, DRERRCNT on U, NTERRCNT on H
     * and NRERRCNT on L.
     */
    public static final String S_CBDIAG0T_DTERRCNT="DTERRCNT";
    public static final String S_CBDIAG0U_DRERRCNT="DRERRCNT";
    public static final String S_CBDIAG0H_NTERRCNT="NTERRCNT";
    public static final String S_CBDIAG0L_NRERRCNT="NRERRCNT";
    /**
     * CBDIAG1T holds D-prefixed names. BIT0ERR, BIT1ERR, FORMERR, STUFERR and CRCERR reappear with
     * an N prefix on CBDIAG1U, so DCRCERR and NCRCERR are distinct strings even though they share
     * a stem.
     */
    public static final String S_CBDIAG1T_DBIT0ERR="DBIT0ERR";
    public static final String S_CBDIAG1T_DBIT1ERR="DBIT1ERR";
    public static final String S_CBDIAG1T_DFORMERR="DFORMERR";
    public static final String S_CBDIAG1T_DSTUFERR="DSTUFERR";
    public static final String S_CBDIAG1T_DCRCERR="DCRCERR";
    public static final String S_CBDIAG1T_ESI="ESI";
    public static final String S_CBDIAG1T_DLCMM="DLCMM";
    /**
     * CBDIAG1U holds N-prefixed names plus NACKERR and TXBOERR, which have no D-prefixed twin on
     * CBDIAG1T.
     */
    public static final String S_CBDIAG1U_NBIT0ERR="NBIT0ERR";
    public static final String S_CBDIAG1U_NBIT1ERR="NBIT1ERR";
    public static final String S_CBDIAG1U_NACKERR="NACKERR";
    public static final String S_CBDIAG1U_NFORMERR="NFORMERR";
    public static final String S_CBDIAG1U_NSTUFERR="NSTUFERR";
    public static final String S_CBDIAG1U_NCRCERR="NCRCERR";
    public static final String S_CBDIAG1U_TXBOERR="TXBOERR";
    /**
     * EFMSGCNT appears under both CBDIAG1H and CBDIAG1L with one value, the same arrangement as
     * TBCPRE under CTSCONH and CTSCONL.
     */
    public static final String S_CBDIAG1H_EFMSGCNT="EFMSGCNT";
    public static final String S_CBDIAG1L_EFMSGCNT="EFMSGCNT";
    /**
     * CTEFCONT holds only FSIZE, one of the five constants that share that value.
     */
    public static final String S_CTEFCONT_FSIZE="FSIZE";
    /**
     * UINC and FRESET here carry the same values as CTXQCONH's and each CFIFOCONnH's, so these two
     * strings are each held by five constants.
     */
    public static final String S_CTEFCONH_UINC="UINC";
    public static final String S_CTEFCONH_FRESET="FRESET";
    /**
     * Five IE-ending or enable names on CTEFCONL. The first four pair with the IF names on
     * CTEFSTAL; TEFTSEN has no counterpart there.
     */
    public static final String S_CTEFCONL_TEFNEIE="TEFNEIE";
    public static final String S_CTEFCONL_TEFHIE="TEFHIE";
    public static final String S_CTEFCONL_TEFFIE="TEFFIE";
    public static final String S_CTEFCONL_TEFOVIE="TEFOVIE";
    public static final String S_CTEFCONL_TEFTSEN="TEFTSEN";
    /**
     * CTEFSTAL mirrors the first four CTEFCONL names in the same order, with IF in place of IE:
     * TEFNEIE with TEFNEIF through TEFOVIE with TEFOVIF.
     */
    public static final String S_CTEFSTAL_TEFNEIF="TEFNEIF";
    public static final String S_CTEFSTAL_TEFHIF="TEFHIF";
    public static final String S_CTEFSTAL_TEFFIF="TEFFIF";
    public static final String S_CTEFSTAL_TEFOVIF="TEFOVIF";
    /**
     * TEFUA24–TEFUA31 on CTEFUAT, the top group of the n / 8 layout for this address family.
     */
    public static final String S_CTEFUAT_TEFUA24="TEFUA24";
    public static final String S_CTEFUAT_TEFUA25="TEFUA25";
    public static final String S_CTEFUAT_TEFUA26="TEFUA26";
    public static final String S_CTEFUAT_TEFUA27="TEFUA27";
    public static final String S_CTEFUAT_TEFUA28="TEFUA28";
    public static final String S_CTEFUAT_TEFUA29="TEFUA29";
    public static final String S_CTEFUAT_TEFUA30="TEFUA30";
    public static final String S_CTEFUAT_TEFUA31="TEFUA31";
    /**
     * TEFUA16–TEFUA23 on CTEFUAU.
     */
    public static final String S_CTEFUAU_TEFUA16="TEFUA16";
    public static final String S_CTEFUAU_TEFUA17="TEFUA17";
    public static final String S_CTEFUAU_TEFUA18="TEFUA18";
    public static final String S_CTEFUAU_TEFUA19="TEFUA19";
    public static final String S_CTEFUAU_TEFUA20="TEFUA20";
    public static final String S_CTEFUAU_TEFUA21="TEFUA21";
    public static final String S_CTEFUAU_TEFUA22="TEFUA22";
    public static final String S_CTEFUAU_TEFUA23="TEFUA23";
    /**
     * TEFUA8–TEFUA15 on CTEFUAH.
     */
    public static final String S_CTEFUAH_TEFUA8="TEFUA8";
    public static final String S_CTEFUAH_TEFUA9="TEFUA9";
    public static final String S_CTEFUAH_TEFUA10="TEFUA10";
    public static final String S_CTEFUAH_TEFUA11="TEFUA11";
    public static final String S_CTEFUAH_TEFUA12="TEFUA12";
    public static final String S_CTEFUAH_TEFUA13="TEFUA13";
    public static final String S_CTEFUAH_TEFUA14="TEFUA14";
    public static final String S_CTEFUAH_TEFUA15="TEFUA15";
    /**
     * TEFUA0–TEFUA7 on CTEFUAL.
     */
    public static final String S_CTEFUAL_TEFUA0="TEFUA0";
    public static final String S_CTEFUAL_TEFUA1="TEFUA1";
    public static final String S_CTEFUAL_TEFUA2="TEFUA2";
    public static final String S_CTEFUAL_TEFUA3="TEFUA3";
    public static final String S_CTEFUAL_TEFUA4="TEFUA4";
    public static final String S_CTEFUAL_TEFUA5="TEFUA5";
    public static final String S_CTEFUAL_TEFUA6="TEFUA6";
    public static final String S_CTEFUAL_TEFUA7="TEFUA7";
    /**
     * FIFOBA24–FIFOBA31 on CFIFOBAT. Index 30 gives 30 / 8 = 3, so T, which is
     * S_CFIFOBAT_FIFOBA30.
     */
    public static final String S_CFIFOBAT_FIFOBA24="FIFOBA24";
    public static final String S_CFIFOBAT_FIFOBA25="FIFOBA25";
    public static final String S_CFIFOBAT_FIFOBA26="FIFOBA26";
    public static final String S_CFIFOBAT_FIFOBA27="FIFOBA27";
    public static final String S_CFIFOBAT_FIFOBA28="FIFOBA28";
    public static final String S_CFIFOBAT_FIFOBA29="FIFOBA29";
    public static final String S_CFIFOBAT_FIFOBA30="FIFOBA30";
    public static final String S_CFIFOBAT_FIFOBA31="FIFOBA31";
    /**
     * FIFOBA16–FIFOBA23 on CFIFOBAU.
     */
    public static final String S_CFIFOBAU_FIFOBA16="FIFOBA16";
    public static final String S_CFIFOBAU_FIFOBA17="FIFOBA17";
    public static final String S_CFIFOBAU_FIFOBA18="FIFOBA18";
    public static final String S_CFIFOBAU_FIFOBA19="FIFOBA19";
    public static final String S_CFIFOBAU_FIFOBA20="FIFOBA20";
    public static final String S_CFIFOBAU_FIFOBA21="FIFOBA21";
    public static final String S_CFIFOBAU_FIFOBA22="FIFOBA22";
    public static final String S_CFIFOBAU_FIFOBA23="FIFOBA23";
    /**
     * FIFOBA8–FIFOBA15 on CFIFOBAH.
     */
    public static final String S_CFIFOBAH_FIFOBA8="FIFOBA8";
    public static final String S_CFIFOBAH_FIFOBA9="FIFOBA9";
    public static final String S_CFIFOBAH_FIFOBA10="FIFOBA10";
    public static final String S_CFIFOBAH_FIFOBA11="FIFOBA11";
    public static final String S_CFIFOBAH_FIFOBA12="FIFOBA12";
    public static final String S_CFIFOBAH_FIFOBA13="FIFOBA13";
    public static final String S_CFIFOBAH_FIFOBA14="FIFOBA14";
    public static final String S_CFIFOBAH_FIFOBA15="FIFOBA15";
    /**
     * FIFOBA0–FIFOBA7 on CFIFOBAL.
     */
    public static final String S_CFIFOBAL_FIFOBA0="FIFOBA0";
    public static final String S_CFIFOBAL_FIFOBA1="FIFOBA1";
    public static final String S_CFIFOBAL_FIFOBA2="FIFOBA2";
    public static final String S_CFIFOBAL_FIFOBA3="FIFOBA3";
    public static final String S_CFIFOBAL_FIFOBA4="FIFOBA4";
    public static final String S_CFIFOBAL_FIFOBA5="FIFOBA5";
    public static final String S_CFIFOBAL_FIFOBA6="FIFOBA6";
    public static final String S_CFIFOBAL_FIFOBA7="FIFOBA7";
    /**
     * CTXQCONT carries FSIZE and PLSIZE, the same two values that each CFIFOCONnT carries.
     */
    public static final String S_CTXQCONT_FSIZE="FSIZE";
    public static final String S_CTXQCONT_PLSIZE="PLSIZE";
    /**
     * TXPRI and TXAT on CTXQCONU, matching the two fields of each CFIFOCONnU.
     */
    public static final String S_CTXQCONU_TXPRI="TXPRI";
    public static final String S_CTXQCONU_TXAT="TXAT";
    /**
     * UINC, TXREQ and FRESET on CTXQCONH, the same three values as each CFIFOCONnH.
     */
    public static final String S_CTXQCONH_UINC="UINC";
    public static final String S_CTXQCONH_TXREQ="TXREQ";
    public static final String S_CTXQCONH_FRESET="FRESET";
    /**
     * Four names on CTXQCONL. The first three end in IE and pair with the IF names on CTXQSTAL;
     * TXEN has no IF counterpart.
     */
    public static final String S_CTXQCONL_TXQNIE="TXQNIE";
    public static final String S_CTXQCONL_TXQEIE="TXQEIE";
    public static final String S_CTXQCONL_TXATIE="TXATIE";
    public static final String S_CTXQCONL_TXEN="TXEN";
    /**
     * CTXQSTAH has a single field, TXQCI, just as each CFIFOSTAnH has only FIFOCI.
     */
    public static final String S_CTXQSTAH_TXQCI="TXQCI";
    /**
     * CTXQSTAL mirrors the first three CTXQCONL names with IF endings, then adds TXERR, TXLARB and
     * TXABT. Each CFIFOSTAnL lists those same three names as its last three.
     */
    public static final String S_CTXQSTAL_TXQNIF="TXQNIF";
    public static final String S_CTXQSTAL_TXQEIF="TXQEIF";
    public static final String S_CTXQSTAL_TXATIF="TXATIF";
    public static final String S_CTXQSTAL_TXERR="TXERR";
    public static final String S_CTXQSTAL_TXLARB="TXLARB";
    public static final String S_CTXQSTAL_TXABT="TXABT";
    /**
     * TXQUA24–TXQUA31 on CTXQUAT; the TXQUA family follows the n / 8 layout.
     */
    public static final String S_CTXQUAT_TXQUA24="TXQUA24";
    public static final String S_CTXQUAT_TXQUA25="TXQUA25";
    public static final String S_CTXQUAT_TXQUA26="TXQUA26";
    public static final String S_CTXQUAT_TXQUA27="TXQUA27";
    public static final String S_CTXQUAT_TXQUA28="TXQUA28";
    public static final String S_CTXQUAT_TXQUA29="TXQUA29";
    public static final String S_CTXQUAT_TXQUA30="TXQUA30";
    public static final String S_CTXQUAT_TXQUA31="TXQUA31";
    /**
     * TXQUA16–TXQUA23 on CTXQUAU.
     */
    public static final String S_CTXQUAU_TXQUA16="TXQUA16";
    public static final String S_CTXQUAU_TXQUA17="TXQUA17";
    public static final String S_CTXQUAU_TXQUA18="TXQUA18";
    public static final String S_CTXQUAU_TXQUA19="TXQUA19";
    public static final String S_CTXQUAU_TXQUA20="TXQUA20";
    public static final String S_CTXQUAU_TXQUA21="TXQUA21";
    public static final String S_CTXQUAU_TXQUA22="TXQUA22";
    public static final String S_CTXQUAU_TXQUA23="TXQUA23";
    /**
     * TXQUA8–TXQUA15 on CTXQUAH.
     */
    public static final String S_CTXQUAH_TXQUA8="TXQUA8";
    public static final String S_CTXQUAH_TXQUA9="TXQUA9";
    public static final String S_CTXQUAH_TXQUA10="TXQUA10";
    public static final String S_CTXQUAH_TXQUA11="TXQUA11";
    public static final String S_CTXQUAH_TXQUA12="TXQUA12";
    public static final String S_CTXQUAH_TXQUA13="TXQUA13";
    public static final String S_CTXQUAH_TXQUA14="TXQUA14";
    public static final String S_CTXQUAH_TXQUA15="TXQUA15";
    /**
     * TXQUA0–TXQUA7 on CTXQUAL.
     */
    public static final String S_CTXQUAL_TXQUA0="TXQUA0";
    public static final String S_CTXQUAL_TXQUA1="TXQUA1";
    public static final String S_CTXQUAL_TXQUA2="TXQUA2";
    public static final String S_CTXQUAL_TXQUA3="TXQUA3";
    public static final String S_CTXQUAL_TXQUA4="TXQUA4";
    public static final String S_CTXQUAL_TXQUA5="TXQUA5";
    public static final String S_CTXQUAL_TXQUA6="TXQUA6";
    public static final String S_CTXQUAL_TXQUA7="TXQUA7";
    /**
     * FSIZE and PLSIZE for FIFOs 1, 2 and 3 in turn. The values are identical across FIFOs, so
     * S_CFIFOCON1T_FSIZE equals S_CFIFOCON3T_FSIZE, and only the constant name says which FIFO is
     * meant.
     */
    public static final String S_CFIFOCON1T_FSIZE="FSIZE";
    public static final String S_CFIFOCON1T_PLSIZE="PLSIZE";
    public static final String S_CFIFOCON2T_FSIZE="FSIZE";
    public static final String S_CFIFOCON2T_PLSIZE="PLSIZE";
    public static final String S_CFIFOCON3T_FSIZE="FSIZE";
    public static final String S_CFIFOCON3T_PLSIZE="PLSIZE";
    /**
     * TXPRI and TXAT for FIFOs 1 to 3; the same values as CTXQCONU's two fields.
     */
    public static final String S_CFIFOCON1U_TXPRI="TXPRI";
    public static final String S_CFIFOCON1U_TXAT="TXAT";
    public static final String S_CFIFOCON2U_TXPRI="TXPRI";
    public static final String S_CFIFOCON2U_TXAT="TXAT";
    public static final String S_CFIFOCON3U_TXPRI="TXPRI";
    public static final String S_CFIFOCON3U_TXAT="TXAT";
    /**
     * UINC, TXREQ and FRESET repeated for FIFOs 1 to 3; the same three values as CTXQCONH and,
     * apart from TXREQ, CTEFCONH.
     */
    public static final String S_CFIFOCON1H_UINC="UINC";
    public static final String S_CFIFOCON1H_TXREQ="TXREQ";
    public static final String S_CFIFOCON1H_FRESET="FRESET";
    public static final String S_CFIFOCON2H_UINC="UINC";
    public static final String S_CFIFOCON2H_TXREQ="TXREQ";
    public static final String S_CFIFOCON2H_FRESET="FRESET";
    public static final String S_CFIFOCON3H_UINC="UINC";
    public static final String S_CFIFOCON3H_TXREQ="TXREQ";
    public static final String S_CFIFOCON3H_FRESET="FRESET";
    /**
     * Eight names for FIFO 1's L letter. The first five end in IE, with the first three combining
     * two stems each (TFNRFN, TFHRFH, TFERFF). RXTSEN, RTREN and TXEN end the list.
     */
    public static final String S_CFIFOCON1L_TFNRFNIE="TFNRFNIE";
    public static final String S_CFIFOCON1L_TFHRFHIE="TFHRFHIE";
    public static final String S_CFIFOCON1L_TFERFFIE="TFERFFIE";
    public static final String S_CFIFOCON1L_RXOVIE="RXOVIE";
    public static final String S_CFIFOCON1L_TXATIE="TXATIE";
    public static final String S_CFIFOCON1L_RXTSEN="RXTSEN";
    public static final String S_CFIFOCON1L_RTREN="RTREN";
    public static final String S_CFIFOCON1L_TXEN="TXEN";
    /**
     * FIFO 2's L names, identical in value and order to FIFO 1's.
     */
    public static final String S_CFIFOCON2L_TFNRFNIE="TFNRFNIE";
    public static final String S_CFIFOCON2L_TFHRFHIE="TFHRFHIE";
    public static final String S_CFIFOCON2L_TFERFFIE="TFERFFIE";
    public static final String S_CFIFOCON2L_RXOVIE="RXOVIE";
    public static final String S_CFIFOCON2L_TXATIE="TXATIE";
    public static final String S_CFIFOCON2L_RXTSEN="RXTSEN";
    public static final String S_CFIFOCON2L_RTREN="RTREN";
    public static final String S_CFIFOCON2L_TXEN="TXEN";
    /**
     * FIFO 3's L names, identical in value and order to FIFO 1's and FIFO 2's.
     */
    public static final String S_CFIFOCON3L_TFNRFNIE="TFNRFNIE";
    public static final String S_CFIFOCON3L_TFHRFHIE="TFHRFHIE";
    public static final String S_CFIFOCON3L_TFERFFIE="TFERFFIE";
    public static final String S_CFIFOCON3L_RXOVIE="RXOVIE";
    public static final String S_CFIFOCON3L_TXATIE="TXATIE";
    public static final String S_CFIFOCON3L_RXTSEN="RXTSEN";
    public static final String S_CFIFOCON3L_RTREN="RTREN";
    public static final String S_CFIFOCON3L_TXEN="TXEN";
    /**
     * FIFOCI is the only H status field for each of FIFOs 1 to 3, all with one shared value.
     */
    public static final String S_CFIFOSTA1H_FIFOCI="FIFOCI";
    public static final String S_CFIFOSTA2H_FIFOCI="FIFOCI";
    public static final String S_CFIFOSTA3H_FIFOCI="FIFOCI";
    /**
     * FIFO 1's status names. The first five are the IE names of CFIFOCON1L with IF in place of IE,
     * in the same order; TXERR, TXLARB and TXABT repeat the last three CTXQSTAL values.
     */
    public static final String S_CFIFOSTA1L_TFNRFNIF="TFNRFNIF";
    public static final String S_CFIFOSTA1L_TFHRFHIF="TFHRFHIF";
    public static final String S_CFIFOSTA1L_TFERFFIF="TFERFFIF";
    public static final String S_CFIFOSTA1L_RXOVIF="RXOVIF";
    public static final String S_CFIFOSTA1L_TXATIF="TXATIF";
    public static final String S_CFIFOSTA1L_TXERR="TXERR";
    public static final String S_CFIFOSTA1L_TXLARB="TXLARB";
    public static final String S_CFIFOSTA1L_TXABT="TXABT";
    /**
     * FIFO 2's status names, identical in value and order to FIFO 1's.
     */
    public static final String S_CFIFOSTA2L_TFNRFNIF="TFNRFNIF";
    public static final String S_CFIFOSTA2L_TFHRFHIF="TFHRFHIF";
    public static final String S_CFIFOSTA2L_TFERFFIF="TFERFFIF";
    public static final String S_CFIFOSTA2L_RXOVIF="RXOVIF";
    public static final String S_CFIFOSTA2L_TXATIF="TXATIF";
    public static final String S_CFIFOSTA2L_TXERR="TXERR";
    public static final String S_CFIFOSTA2L_TXLARB="TXLARB";
    public static final String S_CFIFOSTA2L_TXABT="TXABT";
    /**
     * FIFO 3's status names, identical in value and order to FIFO 1's.
     */
    public static final String S_CFIFOSTA3L_TFNRFNIF="TFNRFNIF";
    public static final String S_CFIFOSTA3L_TFHRFHIF="TFHRFHIF";
    public static final String S_CFIFOSTA3L_TFERFFIF="TFERFFIF";
    public static final String S_CFIFOSTA3L_RXOVIF="RXOVIF";
    public static final String S_CFIFOSTA3L_TXATIF="TXATIF";
    public static final String S_CFIFOSTA3L_TXERR="TXERR";
    public static final String S_CFIFOSTA3L_TXLARB="TXLARB";
    public static final String S_CFIFOSTA3L_TXABT="TXABT";
    /**
     * FIFOUA24–FIFOUA31 for FIFO 1 on the T letter. This block is ordered by FIFO, then index, and
     * every FIFO uses the same eight values.
     */
    public static final String S_CFIFOUA1T_FIFOUA24="FIFOUA24";
    public static final String S_CFIFOUA1T_FIFOUA25="FIFOUA25";
    public static final String S_CFIFOUA1T_FIFOUA26="FIFOUA26";
    public static final String S_CFIFOUA1T_FIFOUA27="FIFOUA27";
    public static final String S_CFIFOUA1T_FIFOUA28="FIFOUA28";
    public static final String S_CFIFOUA1T_FIFOUA29="FIFOUA29";
    public static final String S_CFIFOUA1T_FIFOUA30="FIFOUA30";
    public static final String S_CFIFOUA1T_FIFOUA31="FIFOUA31";
    /**
     * FIFOUA24–FIFOUA31 for FIFO 2.
     */
    public static final String S_CFIFOUA2T_FIFOUA24="FIFOUA24";
    public static final String S_CFIFOUA2T_FIFOUA25="FIFOUA25";
    public static final String S_CFIFOUA2T_FIFOUA26="FIFOUA26";
    public static final String S_CFIFOUA2T_FIFOUA27="FIFOUA27";
    public static final String S_CFIFOUA2T_FIFOUA28="FIFOUA28";
    public static final String S_CFIFOUA2T_FIFOUA29="FIFOUA29";
    public static final String S_CFIFOUA2T_FIFOUA30="FIFOUA30";
    public static final String S_CFIFOUA2T_FIFOUA31="FIFOUA31";
    /**
     * FIFOUA24–FIFOUA31 for FIFO 3.
     */
    public static final String S_CFIFOUA3T_FIFOUA24="FIFOUA24";
    public static final String S_CFIFOUA3T_FIFOUA25="FIFOUA25";
    public static final String S_CFIFOUA3T_FIFOUA26="FIFOUA26";
    public static final String S_CFIFOUA3T_FIFOUA27="FIFOUA27";
    public static final String S_CFIFOUA3T_FIFOUA28="FIFOUA28";
    public static final String S_CFIFOUA3T_FIFOUA29="FIFOUA29";
    public static final String S_CFIFOUA3T_FIFOUA30="FIFOUA30";
    public static final String S_CFIFOUA3T_FIFOUA31="FIFOUA31";
    /**
     * FIFOUA16–FIFOUA23 for FIFO 1 on U; index 18 gives 18 / 8 = 2, so U, which is
     * S_CFIFOUA1U_FIFOUA18.
     */
    public static final String S_CFIFOUA1U_FIFOUA16="FIFOUA16";
    public static final String S_CFIFOUA1U_FIFOUA17="FIFOUA17";
    public static final String S_CFIFOUA1U_FIFOUA18="FIFOUA18";
    public static final String S_CFIFOUA1U_FIFOUA19="FIFOUA19";
    public static final String S_CFIFOUA1U_FIFOUA20="FIFOUA20";
    public static final String S_CFIFOUA1U_FIFOUA21="FIFOUA21";
    public static final String S_CFIFOUA1U_FIFOUA22="FIFOUA22";
    public static final String S_CFIFOUA1U_FIFOUA23="FIFOUA23";
    /**
     * FIFOUA16–FIFOUA23 for FIFO 2.
     */
    public static final String S_CFIFOUA2U_FIFOUA16="FIFOUA16";
    public static final String S_CFIFOUA2U_FIFOUA17="FIFOUA17";
    public static final String S_CFIFOUA2U_FIFOUA18="FIFOUA18";
    public static final String S_CFIFOUA2U_FIFOUA19="FIFOUA19";
    public static final String S_CFIFOUA2U_FIFOUA20="FIFOUA20";
    public static final String S_CFIFOUA2U_FIFOUA21="FIFOUA21";
    public static final String S_CFIFOUA2U_FIFOUA22="FIFOUA22";
    public static final String S_CFIFOUA2U_FIFOUA23="FIFOUA23";
    /**
     * FIFOUA16–FIFOUA23 for FIFO 3.
     */
    public static final String S_CFIFOUA3U_FIFOUA16="FIFOUA16";
    public static final String S_CFIFOUA3U_FIFOUA17="FIFOUA17";
    public static final String S_CFIFOUA3U_FIFOUA18="FIFOUA18";
    public static final String S_CFIFOUA3U_FIFOUA19="FIFOUA19";
    public static final String S_CFIFOUA3U_FIFOUA20="FIFOUA20";
    public static final String S_CFIFOUA3U_FIFOUA21="FIFOUA21";
    public static final String S_CFIFOUA3U_FIFOUA22="FIFOUA22";
    public static final String S_CFIFOUA3U_FIFOUA23="FIFOUA23";
    /**
     * FIFOUA8–FIFOUA15 for FIFO 1 on H.
     */
    public static final String S_CFIFOUA1H_FIFOUA8="FIFOUA8";
    public static final String S_CFIFOUA1H_FIFOUA9="FIFOUA9";
    public static final String S_CFIFOUA1H_FIFOUA10="FIFOUA10";
    public static final String S_CFIFOUA1H_FIFOUA11="FIFOUA11";
    public static final String S_CFIFOUA1H_FIFOUA12="FIFOUA12";
    public static final String S_CFIFOUA1H_FIFOUA13="FIFOUA13";
    public static final String S_CFIFOUA1H_FIFOUA14="FIFOUA14";
    public static final String S_CFIFOUA1H_FIFOUA15="FIFOUA15";
    /**
     * FIFOUA8–FIFOUA15 for FIFO 2.
     */
    public static final String S_CFIFOUA2H_FIFOUA8="FIFOUA8";
    public static final String S_CFIFOUA2H_FIFOUA9="FIFOUA9";
    public static final String S_CFIFOUA2H_FIFOUA10="FIFOUA10";
    public static final String S_CFIFOUA2H_FIFOUA11="FIFOUA11";
    public static final String S_CFIFOUA2H_FIFOUA12="FIFOUA12";
    public static final String S_CFIFOUA2H_FIFOUA13="FIFOUA13";
    public static final String S_CFIFOUA2H_FIFOUA14="FIFOUA14";
    public static final String S_CFIFOUA2H_FIFOUA15="FIFOUA15";
    /**
     * FIFOUA8–FIFOUA15 for FIFO 3.
     */
    public static final String S_CFIFOUA3H_FIFOUA8="FIFOUA8";
    public static final String S_CFIFOUA3H_FIFOUA9="FIFOUA9";
    public static final String S_CFIFOUA3H_FIFOUA10="FIFOUA10";
    public static final String S_CFIFOUA3H_FIFOUA11="FIFOUA11";
    public static final String S_CFIFOUA3H_FIFOUA12="FIFOUA12";
    public static final String S_CFIFOUA3H_FIFOUA13="FIFOUA13";
    public static final String S_CFIFOUA3H_FIFOUA14="FIFOUA14";
    public static final String S_CFIFOUA3H_FIFOUA15="FIFOUA15";
    /**
     * FIFOUA0–FIFOUA7 for FIFO 1 on L.
     */
    public static final String S_CFIFOUA1L_FIFOUA0="FIFOUA0";
    public static final String S_CFIFOUA1L_FIFOUA1="FIFOUA1";
    public static final String S_CFIFOUA1L_FIFOUA2="FIFOUA2";
    public static final String S_CFIFOUA1L_FIFOUA3="FIFOUA3";
    public static final String S_CFIFOUA1L_FIFOUA4="FIFOUA4";
    public static final String S_CFIFOUA1L_FIFOUA5="FIFOUA5";
    public static final String S_CFIFOUA1L_FIFOUA6="FIFOUA6";
    public static final String S_CFIFOUA1L_FIFOUA7="FIFOUA7";
    /**
     * FIFOUA0–FIFOUA7 for FIFO 2.
     */
    public static final String S_CFIFOUA2L_FIFOUA0="FIFOUA0";
    public static final String S_CFIFOUA2L_FIFOUA1="FIFOUA1";
    public static final String S_CFIFOUA2L_FIFOUA2="FIFOUA2";
    public static final String S_CFIFOUA2L_FIFOUA3="FIFOUA3";
    public static final String S_CFIFOUA2L_FIFOUA4="FIFOUA4";
    public static final String S_CFIFOUA2L_FIFOUA5="FIFOUA5";
    public static final String S_CFIFOUA2L_FIFOUA6="FIFOUA6";
    public static final String S_CFIFOUA2L_FIFOUA7="FIFOUA7";
    /**
     * FIFOUA0–FIFOUA7 for FIFO 3.
     */
    public static final String S_CFIFOUA3L_FIFOUA0="FIFOUA0";
    public static final String S_CFIFOUA3L_FIFOUA1="FIFOUA1";
    public static final String S_CFIFOUA3L_FIFOUA2="FIFOUA2";
    public static final String S_CFIFOUA3L_FIFOUA3="FIFOUA3";
    public static final String S_CFIFOUA3L_FIFOUA4="FIFOUA4";
    public static final String S_CFIFOUA3L_FIFOUA5="FIFOUA5";
    public static final String S_CFIFOUA3L_FIFOUA6="FIFOUA6";
    public static final String S_CFIFOUA3L_FIFOUA7="FIFOUA7";
    /**
     * Each letter of CFLTCON0 holds one BP name and one FLTEN name for a single filter index. T
     * holds index 3 and L holds index 0, so the index falls as the letter moves from T down to L.
     */
    public static final String S_CFLTCON0T_F3BP="F3BP";
    public static final String S_CFLTCON0T_FLTEN3="FLTEN3";
    public static final String S_CFLTCON0U_F2BP="F2BP";
    public static final String S_CFLTCON0U_FLTEN2="FLTEN2";
    public static final String S_CFLTCON0H_F1BP="F1BP";
    public static final String S_CFLTCON0H_FLTEN1="FLTEN1";
    public static final String S_CFLTCON0L_F0BP="F0BP";
    public static final String S_CFLTCON0L_FLTEN0="FLTEN0";
    /**
     * CFLTCON1 covers indices 7 down to 4. Index 5 gives 5 / 4 = 1 and 5 % 4 = 1, so H, which is
     * F5BP and FLTEN5.
     */
    public static final String S_CFLTCON1T_F7BP="F7BP";
    public static final String S_CFLTCON1T_FLTEN7="FLTEN7";
    public static final String S_CFLTCON1U_F6BP="F6BP";
    public static final String S_CFLTCON1U_FLTEN6="FLTEN6";
    public static final String S_CFLTCON1H_F5BP="F5BP";
    public static final String S_CFLTCON1H_FLTEN5="FLTEN5";
    public static final String S_CFLTCON1L_F4BP="F4BP";
    public static final String S_CFLTCON1L_FLTEN4="FLTEN4";
    /**
     * CFLTCON2 covers indices 11 down to 8, the last of the twelve. Index 11 gives 11 / 4 = 2 and
     * 11 % 4 = 3, so T.
     */
    public static final String S_CFLTCON2T_F11BP="F11BP";
    public static final String S_CFLTCON2T_FLTEN11="FLTEN11";
    public static final String S_CFLTCON2U_F10BP="F10BP";
    public static final String S_CFLTCON2U_FLTEN10="FLTEN10";
    public static final String S_CFLTCON2H_F9BP="F9BP";
    public static final String S_CFLTCON2H_FLTEN9="FLTEN9";
    public static final String S_CFLTCON2L_F8BP="F8BP";
    public static final String S_CFLTCON2L_FLTEN8="FLTEN8";
    /**
     * CFLTOBJnT holds seven names per object: EID13–EID17, SID11 and EXIDE. Together with U, H and
     * L, every object lists SID0–SID11 and EID0–EID17. For a SID index s: s ≤ 7 → L, 8–10 → H, 11
     * → T.
     */
    public static final String S_CFLTOBJ0T_EID13="EID13";
    public static final String S_CFLTOBJ0T_EID14="EID14";
    public static final String S_CFLTOBJ0T_EID15="EID15";
    public static final String S_CFLTOBJ0T_EID16="EID16";
    public static final String S_CFLTOBJ0T_EID17="EID17";
    public static final String S_CFLTOBJ0T_SID11="SID11";
    public static final String S_CFLTOBJ0T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ1T_EID13="EID13";
    public static final String S_CFLTOBJ1T_EID14="EID14";
    public static final String S_CFLTOBJ1T_EID15="EID15";
    public static final String S_CFLTOBJ1T_EID16="EID16";
    public static final String S_CFLTOBJ1T_EID17="EID17";
    public static final String S_CFLTOBJ1T_SID11="SID11";
    public static final String S_CFLTOBJ1T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ2T_EID13="EID13";
    public static final String S_CFLTOBJ2T_EID14="EID14";
    public static final String S_CFLTOBJ2T_EID15="EID15";
    public static final String S_CFLTOBJ2T_EID16="EID16";
    public static final String S_CFLTOBJ2T_EID17="EID17";
    public static final String S_CFLTOBJ2T_SID11="SID11";
    public static final String S_CFLTOBJ2T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ3T_EID13="EID13";
    public static final String S_CFLTOBJ3T_EID14="EID14";
    public static final String S_CFLTOBJ3T_EID15="EID15";
    public static final String S_CFLTOBJ3T_EID16="EID16";
    public static final String S_CFLTOBJ3T_EID17="EID17";
    public static final String S_CFLTOBJ3T_SID11="SID11";
    public static final String S_CFLTOBJ3T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ4T_EID13="EID13";
    public static final String S_CFLTOBJ4T_EID14="EID14";
    public static final String S_CFLTOBJ4T_EID15="EID15";
    public static final String S_CFLTOBJ4T_EID16="EID16";
    public static final String S_CFLTOBJ4T_EID17="EID17";
    public static final String S_CFLTOBJ4T_SID11="SID11";
    public static final String S_CFLTOBJ4T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ5T_EID13="EID13";
    public static final String S_CFLTOBJ5T_EID14="EID14";
    public static final String S_CFLTOBJ5T_EID15="EID15";
    public static final String S_CFLTOBJ5T_EID16="EID16";
    public static final String S_CFLTOBJ5T_EID17="EID17";
    public static final String S_CFLTOBJ5T_SID11="SID11";
    public static final String S_CFLTOBJ5T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ6T_EID13="EID13";
    public static final String S_CFLTOBJ6T_EID14="EID14";
    public static final String S_CFLTOBJ6T_EID15="EID15";
    public static final String S_CFLTOBJ6T_EID16="EID16";
    public static final String S_CFLTOBJ6T_EID17="EID17";
    public static final String S_CFLTOBJ6T_SID11="SID11";
    public static final String S_CFLTOBJ6T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ7T_EID13="EID13";
    public static final String S_CFLTOBJ7T_EID14="EID14";
    public static final String S_CFLTOBJ7T_EID15="EID15";
    public static final String S_CFLTOBJ7T_EID16="EID16";
    public static final String S_CFLTOBJ7T_EID17="EID17";
    public static final String S_CFLTOBJ7T_SID11="SID11";
    public static final String S_CFLTOBJ7T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ8T_EID13="EID13";
    public static final String S_CFLTOBJ8T_EID14="EID14";
    public static final String S_CFLTOBJ8T_EID15="EID15";
    public static final String S_CFLTOBJ8T_EID16="EID16";
    public static final String S_CFLTOBJ8T_EID17="EID17";
    public static final String S_CFLTOBJ8T_SID11="SID11";
    public static final String S_CFLTOBJ8T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ9T_EID13="EID13";
    public static final String S_CFLTOBJ9T_EID14="EID14";
    public static final String S_CFLTOBJ9T_EID15="EID15";
    public static final String S_CFLTOBJ9T_EID16="EID16";
    public static final String S_CFLTOBJ9T_EID17="EID17";
    public static final String S_CFLTOBJ9T_SID11="SID11";
    public static final String S_CFLTOBJ9T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ10T_EID13="EID13";
    public static final String S_CFLTOBJ10T_EID14="EID14";
    public static final String S_CFLTOBJ10T_EID15="EID15";
    public static final String S_CFLTOBJ10T_EID16="EID16";
    public static final String S_CFLTOBJ10T_EID17="EID17";
    public static final String S_CFLTOBJ10T_SID11="SID11";
    public static final String S_CFLTOBJ10T_EXIDE="EXIDE";
    public static final String S_CFLTOBJ11T_EID13="EID13";
    public static final String S_CFLTOBJ11T_EID14="EID14";
    public static final String S_CFLTOBJ11T_EID15="EID15";
    public static final String S_CFLTOBJ11T_EID16="EID16";
    public static final String S_CFLTOBJ11T_EID17="EID17";
    public static final String S_CFLTOBJ11T_SID11="SID11";
    public static final String S_CFLTOBJ11T_EXIDE="EXIDE";
    /**
     * CFLTOBJnU holds EID5–EID12, eight names per object. For an EID index e: e ≤ 4 → H, 5–12 → U,
     * 13–17 → T. EID 9 for object 3, for example, is S_CFLTOBJ3U_EID9.
     */
    public static final String S_CFLTOBJ0U_EID5="EID5";
    public static final String S_CFLTOBJ0U_EID6="EID6";
    public static final String S_CFLTOBJ0U_EID7="EID7";
    public static final String S_CFLTOBJ0U_EID8="EID8";
    public static final String S_CFLTOBJ0U_EID9="EID9";
    public static final String S_CFLTOBJ0U_EID10="EID10";
    public static final String S_CFLTOBJ0U_EID11="EID11";
    public static final String S_CFLTOBJ0U_EID12="EID12";
    public static final String S_CFLTOBJ1U_EID5="EID5";
    public static final String S_CFLTOBJ1U_EID6="EID6";
    public static final String S_CFLTOBJ1U_EID7="EID7";
    public static final String S_CFLTOBJ1U_EID8="EID8";
    public static final String S_CFLTOBJ1U_EID9="EID9";
    public static final String S_CFLTOBJ1U_EID10="EID10";
    public static final String S_CFLTOBJ1U_EID11="EID11";
    public static final String S_CFLTOBJ1U_EID12="EID12";
    public static final String S_CFLTOBJ2U_EID5="EID5";
    public static final String S_CFLTOBJ2U_EID6="EID6";
    public static final String S_CFLTOBJ2U_EID7="EID7";
    public static final String S_CFLTOBJ2U_EID8="EID8";
    public static final String S_CFLTOBJ2U_EID9="EID9";
    public static final String S_CFLTOBJ2U_EID10="EID10";
    public static final String S_CFLTOBJ2U_EID11="EID11";
    public static final String S_CFLTOBJ2U_EID12="EID12";
    public static final String S_CFLTOBJ3U_EID5="EID5";
    public static final String S_CFLTOBJ3U_EID6="EID6";
    public static final String S_CFLTOBJ3U_EID7="EID7";
    public static final String S_CFLTOBJ3U_EID8="EID8";
    public static final String S_CFLTOBJ3U_EID9="EID9";
    public static final String S_CFLTOBJ3U_EID10="EID10";
    public static final String S_CFLTOBJ3U_EID11="EID11";
    public static final String S_CFLTOBJ3U_EID12="EID12";
    public static final String S_CFLTOBJ4U_EID5="EID5";
    public static final String S_CFLTOBJ4U_EID6="EID6";
    public static final String S_CFLTOBJ4U_EID7="EID7";
    public static final String S_CFLTOBJ4U_EID8="EID8";
    public static final String S_CFLTOBJ4U_EID9="EID9";
    public static final String S_CFLTOBJ4U_EID10="EID10";
    public static final String S_CFLTOBJ4U_EID11="EID11";
    public static final String S_CFLTOBJ4U_EID12="EID12";
    public static final String S_CFLTOBJ5U_EID5="EID5";
    public static final String S_CFLTOBJ5U_EID6="EID6";
    public static final String S_CFLTOBJ5U_EID7="EID7";
    public static final String S_CFLTOBJ5U_EID8="EID8";
    public static final String S_CFLTOBJ5U_EID9="EID9";
    public static final String S_CFLTOBJ5U_EID10="EID10";
    public static final String S_CFLTOBJ5U_EID11="EID11";
    public static final String S_CFLTOBJ5U_EID12="EID12";
    public static final String S_CFLTOBJ6U_EID5="EID5";
    public static final String S_CFLTOBJ6U_EID6="EID6";
    public static final String S_CFLTOBJ6U_EID7="EID7";
    public static final String S_CFLTOBJ6U_EID8="EID8";
    public static final String S_CFLTOBJ6U_EID9="EID9";
    public static final String S_CFLTOBJ6U_EID10="EID10";
    public static final String S_CFLTOBJ6U_EID11="EID11";
    public static final String S_CFLTOBJ6U_EID12="EID12";
    public static final String S_CFLTOBJ7U_EID5="EID5";
    public static final String S_CFLTOBJ7U_EID6="EID6";
    public static final String S_CFLTOBJ7U_EID7="EID7";
    public static final String S_CFLTOBJ7U_EID8="EID8";
    public static final String S_CFLTOBJ7U_EID9="EID9";
    public static final String S_CFLTOBJ7U_EID10="EID10";
    public static final String S_CFLTOBJ7U_EID11="EID11";
    public static final String S_CFLTOBJ7U_EID12="EID12";
    public static final String S_CFLTOBJ8U_EID5="EID5";
    public static final String S_CFLTOBJ8U_EID6="EID6";
    public static final String S_CFLTOBJ8U_EID7="EID7";
    public static final String S_CFLTOBJ8U_EID8="EID8";
    public static final String S_CFLTOBJ8U_EID9="EID9";
    public static final String S_CFLTOBJ8U_EID10="EID10";
    public static final String S_CFLTOBJ8U_EID11="EID11";
    public static final String S_CFLTOBJ8U_EID12="EID12";
    public static final String S_CFLTOBJ9U_EID5="EID5";
    public static final String S_CFLTOBJ9U_EID6="EID6";
    public static final String S_CFLTOBJ9U_EID7="EID7";
    public static final String S_CFLTOBJ9U_EID8="EID8";
    public static final String S_CFLTOBJ9U_EID9="EID9";
    public static final String S_CFLTOBJ9U_EID10="EID10";
    public static final String S_CFLTOBJ9U_EID11="EID11";
    public static final String S_CFLTOBJ9U_EID12="EID12";
    public static final String S_CFLTOBJ10U_EID5="EID5";
    public static final String S_CFLTOBJ10U_EID6="EID6";
    public static final String S_CFLTOBJ10U_EID7="EID7";
    public static final String S_CFLTOBJ10U_EID8="EID8";
    public static final String S_CFLTOBJ10U_EID9="EID9";
    public static final String S_CFLTOBJ10U_EID10="EID10";
    public static final String S_CFLTOBJ10U_EID11="EID11";
    public static final String S_CFLTOBJ10U_EID12="EID12";
    public static final String S_CFLTOBJ11U_EID5="EID5";
    public static final String S_CFLTOBJ11U_EID6="EID6";
    public static final String S_CFLTOBJ11U_EID7="EID7";
    public static final String S_CFLTOBJ11U_EID8="EID8";
    public static final String S_CFLTOBJ11U_EID9="EID9";
    public static final String S_CFLTOBJ11U_EID10="EID10";
    public static final String S_CFLTOBJ11U_EID11="EID11";
    public static final String S_CFLTOBJ11U_EID12="EID12";
    /**
     * CFLTOBJnH mixes two families: SID8–SID10 first, then EID0–EID4. This is the only letter of
     * the stem that holds both SID and EID names.
     */
    public static final String S_CFLTOBJ0H_SID8="SID8";
    public static final String S_CFLTOBJ0H_SID9="SID9";
    public static final String S_CFLTOBJ0H_SID10="SID10";
    public static final String S_CFLTOBJ0H_EID0="EID0";
    public static final String S_CFLTOBJ0H_EID1="EID1";
    public static final String S_CFLTOBJ0H_EID2="EID2";
    public static final String S_CFLTOBJ0H_EID3="EID3";
    public static final String S_CFLTOBJ0H_EID4="EID4";
    public static final String S_CFLTOBJ1H_SID8="SID8";
    public static final String S_CFLTOBJ1H_SID9="SID9";
    public static final String S_CFLTOBJ1H_SID10="SID10";
    public static final String S_CFLTOBJ1H_EID0="EID0";
    public static final String S_CFLTOBJ1H_EID1="EID1";
    public static final String S_CFLTOBJ1H_EID2="EID2";
    public static final String S_CFLTOBJ1H_EID3="EID3";
    public static final String S_CFLTOBJ1H_EID4="EID4";
    public static final String S_CFLTOBJ2H_SID8="SID8";
    public static final String S_CFLTOBJ2H_SID9="SID9";
    public static final String S_CFLTOBJ2H_SID10="SID10";
    public static final String S_CFLTOBJ2H_EID0="EID0";
    public static final String S_CFLTOBJ2H_EID1="EID1";
    public static final String S_CFLTOBJ2H_EID2="EID2";
    public static final String S_CFLTOBJ2H_EID3="EID3";
    public static final String S_CFLTOBJ2H_EID4="EID4";
    public static final String S_CFLTOBJ3H_SID8="SID8";
    public static final String S_CFLTOBJ3H_SID9="SID9";
    public static final String S_CFLTOBJ3H_SID10="SID10";
    public static final String S_CFLTOBJ3H_EID0="EID0";
    public static final String S_CFLTOBJ3H_EID1="EID1";
    public static final String S_CFLTOBJ3H_EID2="EID2";
    public static final String S_CFLTOBJ3H_EID3="EID3";
    public static final String S_CFLTOBJ3H_EID4="EID4";
    public static final String S_CFLTOBJ4H_SID8="SID8";
    public static final String S_CFLTOBJ4H_SID9="SID9";
    public static final String S_CFLTOBJ4H_SID10="SID10";
    public static final String S_CFLTOBJ4H_EID0="EID0";
    public static final String S_CFLTOBJ4H_EID1="EID1";
    public static final String S_CFLTOBJ4H_EID2="EID2";
    public static final String S_CFLTOBJ4H_EID3="EID3";
    public static final String S_CFLTOBJ4H_EID4="EID4";
    public static final String S_CFLTOBJ5H_SID8="SID8";
    public static final String S_CFLTOBJ5H_SID9="SID9";
    public static final String S_CFLTOBJ5H_SID10="SID10";
    public static final String S_CFLTOBJ5H_EID0="EID0";
    public static final String S_CFLTOBJ5H_EID1="EID1";
    public static final String S_CFLTOBJ5H_EID2="EID2";
    public static final String S_CFLTOBJ5H_EID3="EID3";
    public static final String S_CFLTOBJ5H_EID4="EID4";
    public static final String S_CFLTOBJ6H_SID8="SID8";
    public static final String S_CFLTOBJ6H_SID9="SID9";
    public static final String S_CFLTOBJ6H_SID10="SID10";
    public static final String S_CFLTOBJ6H_EID0="EID0";
    public static final String S_CFLTOBJ6H_EID1="EID1";
    public static final String S_CFLTOBJ6H_EID2="EID2";
    public static final String S_CFLTOBJ6H_EID3="EID3";
    public static final String S_CFLTOBJ6H_EID4="EID4";
    public static final String S_CFLTOBJ7H_SID8="SID8";
    public static final String S_CFLTOBJ7H_SID9="SID9";
    public static final String S_CFLTOBJ7H_SID10="SID10";
    public static final String S_CFLTOBJ7H_EID0="EID0";
    public static final String S_CFLTOBJ7H_EID1="EID1";
    public static final String S_CFLTOBJ7H_EID2="EID2";
    public static final String S_CFLTOBJ7H_EID3="EID3";
    public static final String S_CFLTOBJ7H_EID4="EID4";
    public static final String S_CFLTOBJ8H_SID8="SID8";
    public static final String S_CFLTOBJ8H_SID9="SID9";
    public static final String S_CFLTOBJ8H_SID10="SID10";
    public static final String S_CFLTOBJ8H_EID0="EID0";
    public static final String S_CFLTOBJ8H_EID1="EID1";
    public static final String S_CFLTOBJ8H_EID2="EID2";
    public static final String S_CFLTOBJ8H_EID3="EID3";
    public static final String S_CFLTOBJ8H_EID4="EID4";
    public static final String S_CFLTOBJ9H_SID8="SID8";
    public static final String S_CFLTOBJ9H_SID9="SID9";
    public static final String S_CFLTOBJ9H_SID10="SID10";
    public static final String S_CFLTOBJ9H_EID0="EID0";
    public static final String S_CFLTOBJ9H_EID1="EID1";
    public static final String S_CFLTOBJ9H_EID2="EID2";
    public static final String S_CFLTOBJ9H_EID3="EID3";
    public static final String S_CFLTOBJ9H_EID4="EID4";
    public static final String S_CFLTOBJ10H_SID8="SID8";
    public static final String S_CFLTOBJ10H_SID9="SID9";
    public static final String S_CFLTOBJ10H_SID10="SID10";
    public static final String S_CFLTOBJ10H_EID0="EID0";
    public static final String S_CFLTOBJ10H_EID1="EID1";
    public static final String S_CFLTOBJ10H_EID2="EID2";
    public static final String S_CFLTOBJ10H_EID3="EID3";
    public static final String S_CFLTOBJ10H_EID4="EID4";
    public static final String S_CFLTOBJ11H_SID8="SID8";
    public static final String S_CFLTOBJ11H_SID9="SID9";
    public static final String S_CFLTOBJ11H_SID10="SID10";
    public static final String S_CFLTOBJ11H_EID0="EID0";
    public static final String S_CFLTOBJ11H_EID1="EID1";
    public static final String S_CFLTOBJ11H_EID2="EID2";
    public static final String S_CFLTOBJ11H_EID3="EID3";
    public static final String S_CFLTOBJ11H_EID4="EID4";
    /**
     * CFLTOBJnL holds SID0–SID7, eight names per object. Object 0's L names match object 11's by
     * value, so only the constant name carries the object number.
     */
    public static final String S_CFLTOBJ0L_SID0="SID0";
    public static final String S_CFLTOBJ0L_SID1="SID1";
    public static final String S_CFLTOBJ0L_SID2="SID2";
    public static final String S_CFLTOBJ0L_SID3="SID3";
    public static final String S_CFLTOBJ0L_SID4="SID4";
    public static final String S_CFLTOBJ0L_SID5="SID5";
    public static final String S_CFLTOBJ0L_SID6="SID6";
    public static final String S_CFLTOBJ0L_SID7="SID7";
    public static final String S_CFLTOBJ1L_SID0="SID0";
    public static final String S_CFLTOBJ1L_SID1="SID1";
    public static final String S_CFLTOBJ1L_SID2="SID2";
    public static final String S_CFLTOBJ1L_SID3="SID3";
    public static final String S_CFLTOBJ1L_SID4="SID4";
    public static final String S_CFLTOBJ1L_SID5="SID5";
    public static final String S_CFLTOBJ1L_SID6="SID6";
    public static final String S_CFLTOBJ1L_SID7="SID7";
    public static final String S_CFLTOBJ2L_SID0="SID0";
    public static final String S_CFLTOBJ2L_SID1="SID1";
    public static final String S_CFLTOBJ2L_SID2="SID2";
    public static final String S_CFLTOBJ2L_SID3="SID3";
    public static final String S_CFLTOBJ2L_SID4="SID4";
    public static final String S_CFLTOBJ2L_SID5="SID5";
    public static final String S_CFLTOBJ2L_SID6="SID6";
    public static final String S_CFLTOBJ2L_SID7="SID7";
    public static final String S_CFLTOBJ3L_SID0="SID0";
    public static final String S_CFLTOBJ3L_SID1="SID1";
    public static final String S_CFLTOBJ3L_SID2="SID2";
    public static final String S_CFLTOBJ3L_SID3="SID3";
    public static final String S_CFLTOBJ3L_SID4="SID4";
    public static final String S_CFLTOBJ3L_SID5="SID5";
    public static final String S_CFLTOBJ3L_SID6="SID6";
    public static final String S_CFLTOBJ3L_SID7="SID7";
    public static final String S_CFLTOBJ4L_SID0="SID0";
    public static final String S_CFLTOBJ4L_SID1="SID1";
    public static final String S_CFLTOBJ4L_SID2="SID2";
    public static final String S_CFLTOBJ4L_SID3="SID3";
    public static final String S_CFLTOBJ4L_SID4="SID4";
    public static final String S_CFLTOBJ4L_SID5="SID5";
    public static final String S_CFLTOBJ4L_SID6="SID6";
    public static final String S_CFLTOBJ4L_SID7="SID7";
    public static final String S_CFLTOBJ5L_SID0="SID0";
    public static final String S_CFLTOBJ5L_SID1="SID1";
    public static final String S_CFLTOBJ5L_SID2="SID2";
    public static final String S_CFLTOBJ5L_SID3="SID3";
    public static final String S_CFLTOBJ5L_SID4="SID4";
    public static final String S_CFLTOBJ5L_SID5="SID5";
    public static final String S_CFLTOBJ5L_SID6="SID6";
    public static final String S_CFLTOBJ5L_SID7="SID7";
    public static final String S_CFLTOBJ6L_SID0="SID0";
    public static final String S_CFLTOBJ6L_SID1="SID1";
    public static final String S_CFLTOBJ6L_SID2="SID2";
    public static final String S_CFLTOBJ6L_SID3="SID3";
    public static final String S_CFLTOBJ6L_SID4="SID4";
    public static final String S_CFLTOBJ6L_SID5="SID5";
    public static final String S_CFLTOBJ6L_SID6="SID6";
    public static final String S_CFLTOBJ6L_SID7="SID7";
    public static final String S_CFLTOBJ7L_SID0="SID0";
    public static final String S_CFLTOBJ7L_SID1="SID1";
    public static final String S_CFLTOBJ7L_SID2="SID2";
    public static final String S_CFLTOBJ7L_SID3="SID3";
    public static final String S_CFLTOBJ7L_SID4="SID4";
    public static final String S_CFLTOBJ7L_SID5="SID5";
    public static final String S_CFLTOBJ7L_SID6="SID6";
    public static final String S_CFLTOBJ7L_SID7="SID7";
    public static final String S_CFLTOBJ8L_SID0="SID0";
    public static final String S_CFLTOBJ8L_SID1="SID1";
    public static final String S_CFLTOBJ8L_SID2="SID2";
    public static final String S_CFLTOBJ8L_SID3="SID3";
    public static final String S_CFLTOBJ8L_SID4="SID4";
    public static final String S_CFLTOBJ8L_SID5="SID5";
    public static final String S_CFLTOBJ8L_SID6="SID6";
    public static final String S_CFLTOBJ8L_SID7="SID7";
    public static final String S_CFLTOBJ9L_SID0="SID0";
    public static final String S_CFLTOBJ9L_SID1="SID1";
    public static final String S_CFLTOBJ9L_SID2="SID2";
    public static final String S_CFLTOBJ9L_SID3="SID3";
    public static final String S_CFLTOBJ9L_SID4="SID4";
    public static final String S_CFLTOBJ9L_SID5="SID5";
    public static final String S_CFLTOBJ9L_SID6="SID6";
    public static final String S_CFLTOBJ9L_SID7="SID7";
    public static final String S_CFLTOBJ10L_SID0="SID0";
    public static final String S_CFLTOBJ10L_SID1="SID1";
    public static final String S_CFLTOBJ10L_SID2="SID2";
    public static final String S_CFLTOBJ10L_SID3="SID3";
    public static final String S_CFLTOBJ10L_SID4="SID4";
    public static final String S_CFLTOBJ10L_SID5="SID5";
    public static final String S_CFLTOBJ10L_SID6="SID6";
    public static final String S_CFLTOBJ10L_SID7="SID7";
    public static final String S_CFLTOBJ11L_SID0="SID0";
    public static final String S_CFLTOBJ11L_SID1="SID1";
    public static final String S_CFLTOBJ11L_SID2="SID2";
    public static final String S_CFLTOBJ11L_SID3="SID3";
    public static final String S_CFLTOBJ11L_SID4="SID4";
    public static final String S_CFLTOBJ11L_SID5="SID5";
    public static final String S_CFLTOBJ11L_SID6="SID6";
    public static final String S_CFLTOBJ11L_SID7="SID7";
    /**
     * CMASKnT mirrors CFLTOBJnT. Each value is the CFLTOBJ value with M in front (EID13 becomes
     * MEID13, SID11 becomes MSID11), except that EXIDE's place is taken by MIDE.
     */
    public static final String S_CMASK0T_MEID13="MEID13";
    public static final String S_CMASK0T_MEID14="MEID14";
    public static final String S_CMASK0T_MEID15="MEID15";
    public static final String S_CMASK0T_MEID16="MEID16";
    public static final String S_CMASK0T_MEID17="MEID17";
    public static final String S_CMASK0T_MSID11="MSID11";
    public static final String S_CMASK0T_MIDE="MIDE";
    public static final String S_CMASK1T_MEID13="MEID13";
    public static final String S_CMASK1T_MEID14="MEID14";
    public static final String S_CMASK1T_MEID15="MEID15";
    public static final String S_CMASK1T_MEID16="MEID16";
    public static final String S_CMASK1T_MEID17="MEID17";
    public static final String S_CMASK1T_MSID11="MSID11";
    public static final String S_CMASK1T_MIDE="MIDE";
    public static final String S_CMASK2T_MEID13="MEID13";
    public static final String S_CMASK2T_MEID14="MEID14";
    public static final String S_CMASK2T_MEID15="MEID15";
    public static final String S_CMASK2T_MEID16="MEID16";
    public static final String S_CMASK2T_MEID17="MEID17";
    public static final String S_CMASK2T_MSID11="MSID11";
    public static final String S_CMASK2T_MIDE="MIDE";
    public static final String S_CMASK3T_MEID13="MEID13";
    public static final String S_CMASK3T_MEID14="MEID14";
    public static final String S_CMASK3T_MEID15="MEID15";
    public static final String S_CMASK3T_MEID16="MEID16";
    public static final String S_CMASK3T_MEID17="MEID17";
    public static final String S_CMASK3T_MSID11="MSID11";
    public static final String S_CMASK3T_MIDE="MIDE";
    public static final String S_CMASK4T_MEID13="MEID13";
    public static final String S_CMASK4T_MEID14="MEID14";
    public static final String S_CMASK4T_MEID15="MEID15";
    public static final String S_CMASK4T_MEID16="MEID16";
    public static final String S_CMASK4T_MEID17="MEID17";
    public static final String S_CMASK4T_MSID11="MSID11";
    public static final String S_CMASK4T_MIDE="MIDE";
    public static final String S_CMASK5T_MEID13="MEID13";
    public static final String S_CMASK5T_MEID14="MEID14";
    public static final String S_CMASK5T_MEID15="MEID15";
    public static final String S_CMASK5T_MEID16="MEID16";
    public static final String S_CMASK5T_MEID17="MEID17";
    public static final String S_CMASK5T_MSID11="MSID11";
    public static final String S_CMASK5T_MIDE="MIDE";
    public static final String S_CMASK6T_MEID13="MEID13";
    public static final String S_CMASK6T_MEID14="MEID14";
    public static final String S_CMASK6T_MEID15="MEID15";
    public static final String S_CMASK6T_MEID16="MEID16";
    public static final String S_CMASK6T_MEID17="MEID17";
    public static final String S_CMASK6T_MSID11="MSID11";
    public static final String S_CMASK6T_MIDE="MIDE";
    public static final String S_CMASK7T_MEID13="MEID13";
    public static final String S_CMASK7T_MEID14="MEID14";
    public static final String S_CMASK7T_MEID15="MEID15";
    public static final String S_CMASK7T_MEID16="MEID16";
    public static final String S_CMASK7T_MEID17="MEID17";
    public static final String S_CMASK7T_MSID11="MSID11";
    public static final String S_CMASK7T_MIDE="MIDE";
    public static final String S_CMASK8T_MEID13="MEID13";
    public static final String S_CMASK8T_MEID14="MEID14";
    public static final String S_CMASK8T_MEID15="MEID15";
    public static final String S_CMASK8T_MEID16="MEID16";
    public static final String S_CMASK8T_MEID17="MEID17";
    public static final String S_CMASK8T_MSID11="MSID11";
    public static final String S_CMASK8T_MIDE="MIDE";
    public static final String S_CMASK9T_MEID13="MEID13";
    public static final String S_CMASK9T_MEID14="MEID14";
    public static final String S_CMASK9T_MEID15="MEID15";
    public static final String S_CMASK9T_MEID16="MEID16";
    public static final String S_CMASK9T_MEID17="MEID17";
    public static final String S_CMASK9T_MSID11="MSID11";
    public static final String S_CMASK9T_MIDE="MIDE";
    public static final String S_CMASK10T_MEID13="MEID13";
    public static final String S_CMASK10T_MEID14="MEID14";
    public static final String S_CMASK10T_MEID15="MEID15";
    public static final String S_CMASK10T_MEID16="MEID16";
    public static final String S_CMASK10T_MEID17="MEID17";
    public static final String S_CMASK10T_MSID11="MSID11";
    public static final String S_CMASK10T_MIDE="MIDE";
    public static final String S_CMASK11T_MEID13="MEID13";
    public static final String S_CMASK11T_MEID14="MEID14";
    public static final String S_CMASK11T_MEID15="MEID15";
    public static final String S_CMASK11T_MEID16="MEID16";
    public static final String S_CMASK11T_MEID17="MEID17";
    public static final String S_CMASK11T_MSID11="MSID11";
    public static final String S_CMASK11T_MIDE="MIDE";
    /**
     * CMASKnU holds MEID5–MEID12, matching the EID5–EID12 layout of CFLTOBJnU one for one.
     */
    public static final String S_CMASK0U_MEID5="MEID5";
    public static final String S_CMASK0U_MEID6="MEID6";
    public static final String S_CMASK0U_MEID7="MEID7";
    public static final String S_CMASK0U_MEID8="MEID8";
    public static final String S_CMASK0U_MEID9="MEID9";
    public static final String S_CMASK0U_MEID10="MEID10";
    public static final String S_CMASK0U_MEID11="MEID11";
    public static final String S_CMASK0U_MEID12="MEID12";
    public static final String S_CMASK1U_MEID5="MEID5";
    public static final String S_CMASK1U_MEID6="MEID6";
    public static final String S_CMASK1U_MEID7="MEID7";
    public static final String S_CMASK1U_MEID8="MEID8";
    public static final String S_CMASK1U_MEID9="MEID9";
    public static final String S_CMASK1U_MEID10="MEID10";
    public static final String S_CMASK1U_MEID11="MEID11";
    public static final String S_CMASK1U_MEID12="MEID12";
    public static final String S_CMASK2U_MEID5="MEID5";
    public static final String S_CMASK2U_MEID6="MEID6";
    public static final String S_CMASK2U_MEID7="MEID7";
    public static final String S_CMASK2U_MEID8="MEID8";
    public static final String S_CMASK2U_MEID9="MEID9";
    public static final String S_CMASK2U_MEID10="MEID10";
    public static final String S_CMASK2U_MEID11="MEID11";
    public static final String S_CMASK2U_MEID12="MEID12";
    public static final String S_CMASK3U_MEID5="MEID5";
    public static final String S_CMASK3U_MEID6="MEID6";
    public static final String S_CMASK3U_MEID7="MEID7";
    public static final String S_CMASK3U_MEID8="MEID8";
    public static final String S_CMASK3U_MEID9="MEID9";
    public static final String S_CMASK3U_MEID10="MEID10";
    public static final String S_CMASK3U_MEID11="MEID11";
    public static final String S_CMASK3U_MEID12="MEID12";
    public static final String S_CMASK4U_MEID5="MEID5";
    public static final String S_CMASK4U_MEID6="MEID6";
    public static final String S_CMASK4U_MEID7="MEID7";
    public static final String S_CMASK4U_MEID8="MEID8";
    public static final String S_CMASK4U_MEID9="MEID9";
    public static final String S_CMASK4U_MEID10="MEID10";
    public static final String S_CMASK4U_MEID11="MEID11";
    public static final String S_CMASK4U_MEID12="MEID12";
    public static final String S_CMASK5U_MEID5="MEID5";
    public static final String S_CMASK5U_MEID6="MEID6";
    public static final String S_CMASK5U_MEID7="MEID7";
    public static final String S_CMASK5U_MEID8="MEID8";
    public static final String S_CMASK5U_MEID9="MEID9";
    public static final String S_CMASK5U_MEID10="MEID10";
    public static final String S_CMASK5U_MEID11="MEID11";
    public static final String S_CMASK5U_MEID12="MEID12";
    public static final String S_CMASK6U_MEID5="MEID5";
    public static final String S_CMASK6U_MEID6="MEID6";
    public static final String S_CMASK6U_MEID7="MEID7";
    public static final String S_CMASK6U_MEID8="MEID8";
    public static final String S_CMASK6U_MEID9="MEID9";
    public static final String S_CMASK6U_MEID10="MEID10";
    public static final String S_CMASK6U_MEID11="MEID11";
    public static final String S_CMASK6U_MEID12="MEID12";
    public static final String S_CMASK7U_MEID5="MEID5";
    public static final String S_CMASK7U_MEID6="MEID6";
    public static final String S_CMASK7U_MEID7="MEID7";
    public static final String S_CMASK7U_MEID8="MEID8";
    public static final String S_CMASK7U_MEID9="MEID9";
    public static final String S_CMASK7U_MEID10="MEID10";
    public static final String S_CMASK7U_MEID11="MEID11";
    public static final String S_CMASK7U_MEID12="MEID12";
    public static final String S_CMASK8U_MEID5="MEID5";
    public static final String S_CMASK8U_MEID6="MEID6";
    public static final String S_CMASK8U_MEID7="MEID7";
    public static final String S_CMASK8U_MEID8="MEID8";
    public static final String S_CMASK8U_MEID9="MEID9";
    public static final String S_CMASK8U_MEID10="MEID10";
    public static final String S_CMASK8U_MEID11="MEID11";
    public static final String S_CMASK8U_MEID12="MEID12";
    public static final String S_CMASK9U_MEID5="MEID5";
    public static final String S_CMASK9U_MEID6="MEID6";
    public static final String S_CMASK9U_MEID7="MEID7";
    public static final String S_CMASK9U_MEID8="MEID8";
    public static final String S_CMASK9U_MEID9="MEID9";
    public static final String S_CMASK9U_MEID10="MEID10";
    public static final String S_CMASK9U_MEID11="MEID11";
    public static final String S_CMASK9U_MEID12="MEID12";
    public static final String S_CMASK10U_MEID5="MEID5";
    public static final String S_CMASK10U_MEID6="MEID6";
    public static final String S_CMASK10U_MEID7="MEID7";
    public static final String S_CMASK10U_MEID8="MEID8";
    public static final String S_CMASK10U_MEID9="MEID9";
    public static final String S_CMASK10U_MEID10="MEID10";
    public static final String S_CMASK10U_MEID11="MEID11";
    public static final String S_CMASK10U_MEID12="MEID12";
    public static final String S_CMASK11U_MEID5="MEID5";
    public static final String S_CMASK11U_MEID6="MEID6";
    public static final String S_CMASK11U_MEID7="MEID7";
    public static final String S_CMASK11U_MEID8="MEID8";
    public static final String S_CMASK11U_MEID9="MEID9";
    public static final String S_CMASK11U_MEID10="MEID10";
    public static final String S_CMASK11U_MEID11="MEID11";
    public static final String S_CMASK11U_MEID12="MEID12";
    /**
     * CMASKnH holds MSID8–MSID10 and then MEID0–MEID4, matching CFLTOBJnH's mix, with M added to
     * each name.
     */
    public static final String S_CMASK0H_MSID8="MSID8";
    public static final String S_CMASK0H_MSID9="MSID9";
    public static final String S_CMASK0H_MSID10="MSID10";
    public static final String S_CMASK0H_MEID0="MEID0";
    public static final String S_CMASK0H_MEID1="MEID1";
    public static final String S_CMASK0H_MEID2="MEID2";
    public static final String S_CMASK0H_MEID3="MEID3";
    public static final String S_CMASK0H_MEID4="MEID4";
    public static final String S_CMASK1H_MSID8="MSID8";
    public static final String S_CMASK1H_MSID9="MSID9";
    public static final String S_CMASK1H_MSID10="MSID10";
    public static final String S_CMASK1H_MEID0="MEID0";
    public static final String S_CMASK1H_MEID1="MEID1";
    public static final String S_CMASK1H_MEID2="MEID2";
    public static final String S_CMASK1H_MEID3="MEID3";
    public static final String S_CMASK1H_MEID4="MEID4";
    public static final String S_CMASK2H_MSID8="MSID8";
    public static final String S_CMASK2H_MSID9="MSID9";
    public static final String S_CMASK2H_MSID10="MSID10";
    public static final String S_CMASK2H_MEID0="MEID0";
    public static final String S_CMASK2H_MEID1="MEID1";
    public static final String S_CMASK2H_MEID2="MEID2";
    public static final String S_CMASK2H_MEID3="MEID3";
    public static final String S_CMASK2H_MEID4="MEID4";
    public static final String S_CMASK3H_MSID8="MSID8";
    public static final String S_CMASK3H_MSID9="MSID9";
    public static final String S_CMASK3H_MSID10="MSID10";
    public static final String S_CMASK3H_MEID0="MEID0";
    public static final String S_CMASK3H_MEID1="MEID1";
    public static final String S_CMASK3H_MEID2="MEID2";
    public static final String S_CMASK3H_MEID3="MEID3";
    public static final String S_CMASK3H_MEID4="MEID4";
    public static final String S_CMASK4H_MSID8="MSID8";
    public static final String S_CMASK4H_MSID9="MSID9";
    public static final String S_CMASK4H_MSID10="MSID10";
    public static final String S_CMASK4H_MEID0="MEID0";
    public static final String S_CMASK4H_MEID1="MEID1";
    public static final String S_CMASK4H_MEID2="MEID2";
    public static final String S_CMASK4H_MEID3="MEID3";
    public static final String S_CMASK4H_MEID4="MEID4";
    public static final String S_CMASK5H_MSID8="MSID8";
    public static final String S_CMASK5H_MSID9="MSID9";
    public static final String S_CMASK5H_MSID10="MSID10";
    public static final String S_CMASK5H_MEID0="MEID0";
    public static final String S_CMASK5H_MEID1="MEID1";
    public static final String S_CMASK5H_MEID2="MEID2";
    public static final String S_CMASK5H_MEID3="MEID3";
    public static final String S_CMASK5H_MEID4="MEID4";
    public static final String S_CMASK6H_MSID8="MSID8";
    public static final String S_CMASK6H_MSID9="MSID9";
    public static final String S_CMASK6H_MSID10="MSID10";
    public static final String S_CMASK6H_MEID0="MEID0";
    public static final String S_CMASK6H_MEID1="MEID1";
    public static final String S_CMASK6H_MEID2="MEID2";
    public static final String S_CMASK6H_MEID3="MEID3";
    public static final String S_CMASK6H_MEID4="MEID4";
    public static final String S_CMASK7H_MSID8="MSID8";
    public static final String S_CMASK7H_MSID9="MSID9";
    public static final String S_CMASK7H_MSID10="MSID10";
    public static final String S_CMASK7H_MEID0="MEID0";
    public static final String S_CMASK7H_MEID1="MEID1";
    public static final String S_CMASK7H_MEID2="MEID2";
    public static final String S_CMASK7H_MEID3="MEID3";
    public static final String S_CMASK7H_MEID4="MEID4";
    public static final String S_CMASK8H_MSID8="MSID8";
    public static final String S_CMASK8H_MSID9="MSID9";
    public static final String S_CMASK8H_MSID10="MSID10";
    public static final String S_CMASK8H_MEID0="MEID0";
    public static final String S_CMASK8H_MEID1="MEID1";
    public static final String S_CMASK8H_MEID2="MEID2";
    public static final String S_CMASK8H_MEID3="MEID3";
    public static final String S_CMASK8H_MEID4="MEID4";
    public static final String S_CMASK9H_MSID8="MSID8";
    public static final String S_CMASK9H_MSID9="MSID9";
    public static final String S_CMASK9H_MSID10="MSID10";
    public static final String S_CMASK9H_MEID0="MEID0";
    public static final String S_CMASK9H_MEID1="MEID1";
    public static final String S_CMASK9H_MEID2="MEID2";
    public static final String S_CMASK9H_MEID3="MEID3";
    public static final String S_CMASK9H_MEID4="MEID4";
    public static final String S_CMASK10H_MSID8="MSID8";
    public static final String S_CMASK10H_MSID9="MSID9";
    public static final String S_CMASK10H_MSID10="MSID10";
    public static final String S_CMASK10H_MEID0="MEID0";
    public static final String S_CMASK10H_MEID1="MEID1";
    public static final String S_CMASK10H_MEID2="MEID2";
    public static final String S_CMASK10H_MEID3="MEID3";
    public static final String S_CMASK10H_MEID4="MEID4";
    public static final String S_CMASK11H_MSID8="MSID8";
    public static final String S_CMASK11H_MSID9="MSID9";
    public static final String S_CMASK11H_MSID10="MSID10";
    public static final String S_CMASK11H_MEID0="MEID0";
    public static final String S_CMASK11H_MEID1="MEID1";
    public static final String S_CMASK11H_MEID2="MEID2";
    public static final String S_CMASK11H_MEID3="MEID3";
    public static final String S_CMASK11H_MEID4="MEID4";
    /**
     * CMASKnL holds MSID0–MSID7, matching CFLTOBJnL. With U, H and T, each mask lists
     * MSID0–MSID11, MEID0–MEID17 and MIDE.
     */
    public static final String S_CMASK0L_MSID0="MSID0";
    public static final String S_CMASK0L_MSID1="MSID1";
    public static final String S_CMASK0L_MSID2="MSID2";
    public static final String S_CMASK0L_MSID3="MSID3";
    public static final String S_CMASK0L_MSID4="MSID4";
    public static final String S_CMASK0L_MSID5="MSID5";
    public static final String S_CMASK0L_MSID6="MSID6";
    public static final String S_CMASK0L_MSID7="MSID7";
    public static final String S_CMASK1L_MSID0="MSID0";
    public static final String S_CMASK1L_MSID1="MSID1";
    public static final String S_CMASK1L_MSID2="MSID2";
    public static final String S_CMASK1L_MSID3="MSID3";
    public static final String S_CMASK1L_MSID4="MSID4";
    public static final String S_CMASK1L_MSID5="MSID5";
    public static final String S_CMASK1L_MSID6="MSID6";
    public static final String S_CMASK1L_MSID7="MSID7";
    public static final String S_CMASK2L_MSID0="MSID0";
    public static final String S_CMASK2L_MSID1="MSID1";
    public static final String S_CMASK2L_MSID2="MSID2";
    public static final String S_CMASK2L_MSID3="MSID3";
    public static final String S_CMASK2L_MSID4="MSID4";
    public static final String S_CMASK2L_MSID5="MSID5";
    public static final String S_CMASK2L_MSID6="MSID6";
    public static final String S_CMASK2L_MSID7="MSID7";
    public static final String S_CMASK3L_MSID0="MSID0";
    public static final String S_CMASK3L_MSID1="MSID1";
    public static final String S_CMASK3L_MSID2="MSID2";
    public static final String S_CMASK3L_MSID3="MSID3";
    public static final String S_CMASK3L_MSID4="MSID4";
    public static final String S_CMASK3L_MSID5="MSID5";
    public static final String S_CMASK3L_MSID6="MSID6";
    public static final String S_CMASK3L_MSID7="MSID7";
    public static final String S_CMASK4L_MSID0="MSID0";
    public static final String S_CMASK4L_MSID1="MSID1";
    public static final String S_CMASK4L_MSID2="MSID2";
    public static final String S_CMASK4L_MSID3="MSID3";
    public static final String S_CMASK4L_MSID4="MSID4";
    public static final String S_CMASK4L_MSID5="MSID5";
    public static final String S_CMASK4L_MSID6="MSID6";
    public static final String S_CMASK4L_MSID7="MSID7";
    public static final String S_CMASK5L_MSID0="MSID0";
    public static final String S_CMASK5L_MSID1="MSID1";
    public static final String S_CMASK5L_MSID2="MSID2";
    public static final String S_CMASK5L_MSID3="MSID3";
    public static final String S_CMASK5L_MSID4="MSID4";
    public static final String S_CMASK5L_MSID5="MSID5";
    public static final String S_CMASK5L_MSID6="MSID6";
    public static final String S_CMASK5L_MSID7="MSID7";
    public static final String S_CMASK6L_MSID0="MSID0";
    public static final String S_CMASK6L_MSID1="MSID1";
    public static final String S_CMASK6L_MSID2="MSID2";
    public static final String S_CMASK6L_MSID3="MSID3";
    public static final String S_CMASK6L_MSID4="MSID4";
    public static final String S_CMASK6L_MSID5="MSID5";
    public static final String S_CMASK6L_MSID6="MSID6";
    public static final String S_CMASK6L_MSID7="MSID7";
    public static final String S_CMASK7L_MSID0="MSID0";
    public static final String S_CMASK7L_MSID1="MSID1";
    public static final String S_CMASK7L_MSID2="MSID2";
    public static final String S_CMASK7L_MSID3="MSID3";
    public static final String S_CMASK7L_MSID4="MSID4";
    public static final String S_CMASK7L_MSID5="MSID5";
    public static final String S_CMASK7L_MSID6="MSID6";
    public static final String S_CMASK7L_MSID7="MSID7";
    public static final String S_CMASK8L_MSID0="MSID0";
    public static final String S_CMASK8L_MSID1="MSID1";
    public static final String S_CMASK8L_MSID2="MSID2";
    public static final String S_CMASK8L_MSID3="MSID3";
    public static final String S_CMASK8L_MSID4="MSID4";
    public static final String S_CMASK8L_MSID5="MSID5";
    public static final String S_CMASK8L_MSID6="MSID6";
    public static final String S_CMASK8L_MSID7="MSID7";
    public static final String S_CMASK9L_MSID0="MSID0";
    public static final String S_CMASK9L_MSID1="MSID1";
    public static final String S_CMASK9L_MSID2="MSID2";
    public static final String S_CMASK9L_MSID3="MSID3";
    public static final String S_CMASK9L_MSID4="MSID4";
    public static final String S_CMASK9L_MSID5="MSID5";
    public static final String S_CMASK9L_MSID6="MSID6";
    public static final String S_CMASK9L_MSID7="MSID7";
    public static final String S_CMASK10L_MSID0="MSID0";
    public static final String S_CMASK10L_MSID1="MSID1";
    public static final String S_CMASK10L_MSID2="MSID2";
    public static final String S_CMASK10L_MSID3="MSID3";
    public static final String S_CMASK10L_MSID4="MSID4";
    public static final String S_CMASK10L_MSID5="MSID5";
    public static final String S_CMASK10L_MSID6="MSID6";
    public static final String S_CMASK10L_MSID7="MSID7";
    public static final String S_CMASK11L_MSID0="MSID0";
    public static final String S_CMASK11L_MSID1="MSID1";
    public static final String S_CMASK11L_MSID2="MSID2";
    public static final String S_CMASK11L_MSID3="MSID3";
    public static final String S_CMASK11L_MSID4="MSID4";
    public static final String S_CMASK11L_MSID5="MSID5";
    public static final String S_CMASK11L_MSID6="MSID6";
    public static final String S_CMASK11L_MSID7="MSID7";

    /**
     * I_ values equal their constant names without the "I_" prefix. None of the three appears
     * among the R_ or S_ values, so they cannot collide with those keys in an equality test.
     */
    public static final String I_CANRXI="CANRXI";
    public static final String I_CANTXI="CANTXI";
    public static final String I_CANI="CANI";
}
