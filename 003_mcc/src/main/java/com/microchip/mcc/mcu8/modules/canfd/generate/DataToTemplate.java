/*
 * Fills a Generator with name and value pairs for a template. For each register, and for chosen
 * settings inside registers, it asks GenHelper for a key name and its data and hands the pair to
 * gen.addItem. updateData is the single public entry. It first calls gen.addMetaData, then adds an
 * item named fcan whose value comes from KeyHelper, then runs five private passes in a fixed
 * order. The first pass spells out every register item and a first block of settings by hand; the
 * other four build register and setting names in loops from prefixes, suffix letters and indices.
 * All passes share the three fields that the constructor sets once.
 */
package com.microchip.mcc.mcu8.modules.canfd.generate;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;

/**
 * Instances hold no data of their own beyond the three collaborators. Every value sent to gen is
 * fetched from gh or kh at the moment updateData runs, so the output reflects the helpers' state
 * at that call, not at construction time.
 */
public class DataToTemplate {
    /**
     * Adds register items first, one rKeyName and rKeyData pair per register name, then setting
     * items, which pass a register name and a setting name to sKeyName and sKeyData. Each call
     * repeats its literals in both arguments, so renaming a register or setting means editing
     * both, or the name and the data will refer to different entries.
     */
    private void updateDataPart1() {
        // The groups here list their suffixes in the order T, U, H, L. Part4 walks the CFLTCON
        // suffixes in the reverse order L, H, U, T, so the call order differs between the
        // hand-written and the generated items.
        gen.addItem(gh.rKeyName("CCONT"), gh.rKeyData("CCONT")); 
        gen.addItem(gh.rKeyName("CCONU"), gh.rKeyData("CCONU")); 
        gen.addItem(gh.rKeyName("CCONH"), gh.rKeyData("CCONH")); 
        gen.addItem(gh.rKeyName("CCONL"), gh.rKeyData("CCONL")); 
        // Register names in these groups are plain literals, and no loop produces them, so a
        // register missing from this list gets no register item from any other pass.
        gen.addItem(gh.rKeyName("CNBTCFGT"), gh.rKeyData("CNBTCFGT")); 
        gen.addItem(gh.rKeyName("CNBTCFGU"), gh.rKeyData("CNBTCFGU")); 
        gen.addItem(gh.rKeyName("CNBTCFGH"), gh.rKeyData("CNBTCFGH")); 
        gen.addItem(gh.rKeyName("CNBTCFGL"), gh.rKeyData("CNBTCFGL")); 
        gen.addItem(gh.rKeyName("CDBTCFGT"), gh.rKeyData("CDBTCFGT")); 
        gen.addItem(gh.rKeyName("CDBTCFGU"), gh.rKeyData("CDBTCFGU")); 
        gen.addItem(gh.rKeyName("CDBTCFGH"), gh.rKeyData("CDBTCFGH")); 
        gen.addItem(gh.rKeyName("CDBTCFGL"), gh.rKeyData("CDBTCFGL")); 
        gen.addItem(gh.rKeyName("CTDCT"), gh.rKeyData("CTDCT")); 
        gen.addItem(gh.rKeyName("CTDCU"), gh.rKeyData("CTDCU")); 
        gen.addItem(gh.rKeyName("CTDCH"), gh.rKeyData("CTDCH")); 
        gen.addItem(gh.rKeyName("CTDCL"), gh.rKeyData("CTDCL")); 
        gen.addItem(gh.rKeyName("CTBCT"), gh.rKeyData("CTBCT")); 
        gen.addItem(gh.rKeyName("CTBCU"), gh.rKeyData("CTBCU")); 
        gen.addItem(gh.rKeyName("CTBCH"), gh.rKeyData("CTBCH")); 
        gen.addItem(gh.rKeyName("CTBCL"), gh.rKeyData("CTBCL")); 
        // CTSCON is listed with U, H and L only, and CTREC below likewise. CTEFCON has T, H and L,
        // CTEFSTA only L, and CTXQSTA only H and L. Adding another suffix for any of them means
        // adding a line here.
        gen.addItem(gh.rKeyName("CTSCONU"), gh.rKeyData("CTSCONU")); 
        gen.addItem(gh.rKeyName("CTSCONH"), gh.rKeyData("CTSCONH")); 
        gen.addItem(gh.rKeyName("CTSCONL"), gh.rKeyData("CTSCONL")); 
        gen.addItem(gh.rKeyName("CVECT"), gh.rKeyData("CVECT")); 
        gen.addItem(gh.rKeyName("CVECU"), gh.rKeyData("CVECU")); 
        gen.addItem(gh.rKeyName("CVECH"), gh.rKeyData("CVECH")); 
        gen.addItem(gh.rKeyName("CVECL"), gh.rKeyData("CVECL")); 
        gen.addItem(gh.rKeyName("CINTT"), gh.rKeyData("CINTT")); 
        gen.addItem(gh.rKeyName("CINTU"), gh.rKeyData("CINTU")); 
        gen.addItem(gh.rKeyName("CINTH"), gh.rKeyData("CINTH")); 
        gen.addItem(gh.rKeyName("CINTL"), gh.rKeyData("CINTL")); 
        gen.addItem(gh.rKeyName("CRXIFT"), gh.rKeyData("CRXIFT")); 
        gen.addItem(gh.rKeyName("CRXIFU"), gh.rKeyData("CRXIFU")); 
        gen.addItem(gh.rKeyName("CRXIFH"), gh.rKeyData("CRXIFH")); 
        gen.addItem(gh.rKeyName("CRXIFL"), gh.rKeyData("CRXIFL")); 
        gen.addItem(gh.rKeyName("CTXIFT"), gh.rKeyData("CTXIFT")); 
        gen.addItem(gh.rKeyName("CTXIFU"), gh.rKeyData("CTXIFU")); 
        gen.addItem(gh.rKeyName("CTXIFH"), gh.rKeyData("CTXIFH")); 
        gen.addItem(gh.rKeyName("CTXIFL"), gh.rKeyData("CTXIFL")); 
        gen.addItem(gh.rKeyName("CRXOVIFT"), gh.rKeyData("CRXOVIFT")); 
        gen.addItem(gh.rKeyName("CRXOVIFU"), gh.rKeyData("CRXOVIFU")); 
        gen.addItem(gh.rKeyName("CRXOVIFH"), gh.rKeyData("CRXOVIFH")); 
        gen.addItem(gh.rKeyName("CRXOVIFL"), gh.rKeyData("CRXOVIFL")); 
        gen.addItem(gh.rKeyName("CTXATIFT"), gh.rKeyData("CTXATIFT")); 
        gen.addItem(gh.rKeyName("CTXATIFU"), gh.rKeyData("CTXATIFU")); 
        gen.addItem(gh.rKeyName("CTXATIFH"), gh.rKeyData("CTXATIFH")); 
        gen.addItem(gh.rKeyName("CTXATIFL"), gh.rKeyData("CTXATIFL")); 
        gen.addItem(gh.rKeyName("CTXREQT"), gh.rKeyData("CTXREQT")); 
        gen.addItem(gh.rKeyName("CTXREQU"), gh.rKeyData("CTXREQU")); 
        gen.addItem(gh.rKeyName("CTXREQH"), gh.rKeyData("CTXREQH")); 
        gen.addItem(gh.rKeyName("CTXREQL"), gh.rKeyData("CTXREQL")); 
        // CTREC has no T entry here, unlike the neighbouring groups that list all four suffixes.
        gen.addItem(gh.rKeyName("CTRECU"), gh.rKeyData("CTRECU")); 
        gen.addItem(gh.rKeyName("CTRECH"), gh.rKeyData("CTRECH")); 
        gen.addItem(gh.rKeyName("CTRECL"), gh.rKeyData("CTRECL")); 
        gen.addItem(gh.rKeyName("CBDIAG0T"), gh.rKeyData("CBDIAG0T")); 
        gen.addItem(gh.rKeyName("CBDIAG0U"), gh.rKeyData("CBDIAG0U")); 
        gen.addItem(gh.rKeyName("CBDIAG0H"), gh.rKeyData("CBDIAG0H")); 
        gen.addItem(gh.rKeyName("CBDIAG0L"), gh.rKeyData("CBDIAG0L")); 
        gen.addItem(gh.rKeyName("CBDIAG1T"), gh.rKeyData("CBDIAG1T")); 
        gen.addItem(gh.rKeyName("CBDIAG1U"), gh.rKeyData("CBDIAG1U")); 
        gen.addItem(gh.rKeyName("CBDIAG1H"), gh.rKeyData("CBDIAG1H")); 
        gen.addItem(gh.rKeyName("CBDIAG1L"), gh.rKeyData("CBDIAG1L")); 
        gen.addItem(gh.rKeyName("CTEFCONT"), gh.rKeyData("CTEFCONT")); 
        gen.addItem(gh.rKeyName("CTEFCONH"), gh.rKeyData("CTEFCONH")); 
        gen.addItem(gh.rKeyName("CTEFCONL"), gh.rKeyData("CTEFCONL")); 
        gen.addItem(gh.rKeyName("CTEFSTAL"), gh.rKeyData("CTEFSTAL")); 
        gen.addItem(gh.rKeyName("CTEFUAT"), gh.rKeyData("CTEFUAT")); 
        gen.addItem(gh.rKeyName("CTEFUAU"), gh.rKeyData("CTEFUAU")); 
        gen.addItem(gh.rKeyName("CTEFUAH"), gh.rKeyData("CTEFUAH")); 
        gen.addItem(gh.rKeyName("CTEFUAL"), gh.rKeyData("CTEFUAL")); 
        gen.addItem(gh.rKeyName("CFIFOBAT"), gh.rKeyData("CFIFOBAT")); 
        gen.addItem(gh.rKeyName("CFIFOBAU"), gh.rKeyData("CFIFOBAU")); 
        gen.addItem(gh.rKeyName("CFIFOBAH"), gh.rKeyData("CFIFOBAH")); 
        gen.addItem(gh.rKeyName("CFIFOBAL"), gh.rKeyData("CFIFOBAL")); 
        gen.addItem(gh.rKeyName("CTXQCONT"), gh.rKeyData("CTXQCONT")); 
        gen.addItem(gh.rKeyName("CTXQCONU"), gh.rKeyData("CTXQCONU")); 
        gen.addItem(gh.rKeyName("CTXQCONH"), gh.rKeyData("CTXQCONH")); 
        gen.addItem(gh.rKeyName("CTXQCONL"), gh.rKeyData("CTXQCONL")); 
        gen.addItem(gh.rKeyName("CTXQSTAH"), gh.rKeyData("CTXQSTAH")); 
        gen.addItem(gh.rKeyName("CTXQSTAL"), gh.rKeyData("CTXQSTAL")); 
        gen.addItem(gh.rKeyName("CTXQUAT"), gh.rKeyData("CTXQUAT")); 
        gen.addItem(gh.rKeyName("CTXQUAU"), gh.rKeyData("CTXQUAU")); 
        gen.addItem(gh.rKeyName("CTXQUAH"), gh.rKeyData("CTXQUAH")); 
        gen.addItem(gh.rKeyName("CTXQUAL"), gh.rKeyData("CTXQUAL")); 
        // From here on, the numbered groups are ordered by suffix first and index second (1T, 2T,
        // 3T, then 1U, 2U, 3U), so the items for one FIFO are not adjacent in the sequence of
        // addItem calls.
        gen.addItem(gh.rKeyName("CFIFOCON1T"), gh.rKeyData("CFIFOCON1T")); 
        gen.addItem(gh.rKeyName("CFIFOCON2T"), gh.rKeyData("CFIFOCON2T")); 
        gen.addItem(gh.rKeyName("CFIFOCON3T"), gh.rKeyData("CFIFOCON3T")); 
        gen.addItem(gh.rKeyName("CFIFOCON1U"), gh.rKeyData("CFIFOCON1U")); 
        gen.addItem(gh.rKeyName("CFIFOCON2U"), gh.rKeyData("CFIFOCON2U")); 
        gen.addItem(gh.rKeyName("CFIFOCON3U"), gh.rKeyData("CFIFOCON3U")); 
        gen.addItem(gh.rKeyName("CFIFOCON1H"), gh.rKeyData("CFIFOCON1H")); 
        gen.addItem(gh.rKeyName("CFIFOCON2H"), gh.rKeyData("CFIFOCON2H")); 
        gen.addItem(gh.rKeyName("CFIFOCON3H"), gh.rKeyData("CFIFOCON3H")); 
        gen.addItem(gh.rKeyName("CFIFOCON1L"), gh.rKeyData("CFIFOCON1L")); 
        gen.addItem(gh.rKeyName("CFIFOCON2L"), gh.rKeyData("CFIFOCON2L")); 
        gen.addItem(gh.rKeyName("CFIFOCON3L"), gh.rKeyData("CFIFOCON3L")); 
        // CFIFOSTA1 to CFIFOSTA3 appear with H and L only, six calls in all.
        gen.addItem(gh.rKeyName("CFIFOSTA1H"), gh.rKeyData("CFIFOSTA1H")); 
        gen.addItem(gh.rKeyName("CFIFOSTA2H"), gh.rKeyData("CFIFOSTA2H")); 
        gen.addItem(gh.rKeyName("CFIFOSTA3H"), gh.rKeyData("CFIFOSTA3H")); 
        gen.addItem(gh.rKeyName("CFIFOSTA1L"), gh.rKeyData("CFIFOSTA1L")); 
        gen.addItem(gh.rKeyName("CFIFOSTA2L"), gh.rKeyData("CFIFOSTA2L")); 
        gen.addItem(gh.rKeyName("CFIFOSTA3L"), gh.rKeyData("CFIFOSTA3L")); 
        gen.addItem(gh.rKeyName("CFIFOUA1T"), gh.rKeyData("CFIFOUA1T")); 
        gen.addItem(gh.rKeyName("CFIFOUA2T"), gh.rKeyData("CFIFOUA2T")); 
        gen.addItem(gh.rKeyName("CFIFOUA3T"), gh.rKeyData("CFIFOUA3T")); 
        gen.addItem(gh.rKeyName("CFIFOUA1U"), gh.rKeyData("CFIFOUA1U")); 
        gen.addItem(gh.rKeyName("CFIFOUA2U"), gh.rKeyData("CFIFOUA2U")); 
        gen.addItem(gh.rKeyName("CFIFOUA3U"), gh.rKeyData("CFIFOUA3U")); 
        gen.addItem(gh.rKeyName("CFIFOUA1H"), gh.rKeyData("CFIFOUA1H")); 
        gen.addItem(gh.rKeyName("CFIFOUA2H"), gh.rKeyData("CFIFOUA2H")); 
        gen.addItem(gh.rKeyName("CFIFOUA3H"), gh.rKeyData("CFIFOUA3H")); 
        gen.addItem(gh.rKeyName("CFIFOUA1L"), gh.rKeyData("CFIFOUA1L")); 
        gen.addItem(gh.rKeyName("CFIFOUA2L"), gh.rKeyData("CFIFOUA2L")); 
        gen.addItem(gh.rKeyName("CFIFOUA3L"), gh.rKeyData("CFIFOUA3L")); 
        // CFLTCON0 to CFLTCON2 with four suffixes give twelve register names. These are the same
        // twelve names that Part4 rebuilds by concatenation when it adds one filter's settings to
        // each.
        gen.addItem(gh.rKeyName("CFLTCON0T"), gh.rKeyData("CFLTCON0T")); 
        gen.addItem(gh.rKeyName("CFLTCON0U"), gh.rKeyData("CFLTCON0U")); 
        gen.addItem(gh.rKeyName("CFLTCON0H"), gh.rKeyData("CFLTCON0H")); 
        gen.addItem(gh.rKeyName("CFLTCON0L"), gh.rKeyData("CFLTCON0L")); 
        gen.addItem(gh.rKeyName("CFLTCON1T"), gh.rKeyData("CFLTCON1T")); 
        gen.addItem(gh.rKeyName("CFLTCON1U"), gh.rKeyData("CFLTCON1U")); 
        gen.addItem(gh.rKeyName("CFLTCON1H"), gh.rKeyData("CFLTCON1H")); 
        gen.addItem(gh.rKeyName("CFLTCON1L"), gh.rKeyData("CFLTCON1L")); 
        gen.addItem(gh.rKeyName("CFLTCON2T"), gh.rKeyData("CFLTCON2T")); 
        gen.addItem(gh.rKeyName("CFLTCON2U"), gh.rKeyData("CFLTCON2U")); 
        gen.addItem(gh.rKeyName("CFLTCON2H"), gh.rKeyData("CFLTCON2H")); 
        gen.addItem(gh.rKeyName("CFLTCON2L"), gh.rKeyData("CFLTCON2L")); 
        // Filter objects 0 to 11, grouped by suffix. Part5 later adds a setting to each CFLTOBJnT,
        // building the same register names as strings, so the index range here and the loop bound
        // there must agree.
        gen.addItem(gh.rKeyName("CFLTOBJ0T"), gh.rKeyData("CFLTOBJ0T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ1T"), gh.rKeyData("CFLTOBJ1T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ2T"), gh.rKeyData("CFLTOBJ2T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ3T"), gh.rKeyData("CFLTOBJ3T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ4T"), gh.rKeyData("CFLTOBJ4T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ5T"), gh.rKeyData("CFLTOBJ5T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ6T"), gh.rKeyData("CFLTOBJ6T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ7T"), gh.rKeyData("CFLTOBJ7T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ8T"), gh.rKeyData("CFLTOBJ8T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ9T"), gh.rKeyData("CFLTOBJ9T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ10T"), gh.rKeyData("CFLTOBJ10T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ11T"), gh.rKeyData("CFLTOBJ11T")); 
        gen.addItem(gh.rKeyName("CFLTOBJ0U"), gh.rKeyData("CFLTOBJ0U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ1U"), gh.rKeyData("CFLTOBJ1U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ2U"), gh.rKeyData("CFLTOBJ2U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ3U"), gh.rKeyData("CFLTOBJ3U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ4U"), gh.rKeyData("CFLTOBJ4U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ5U"), gh.rKeyData("CFLTOBJ5U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ6U"), gh.rKeyData("CFLTOBJ6U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ7U"), gh.rKeyData("CFLTOBJ7U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ8U"), gh.rKeyData("CFLTOBJ8U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ9U"), gh.rKeyData("CFLTOBJ9U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ10U"), gh.rKeyData("CFLTOBJ10U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ11U"), gh.rKeyData("CFLTOBJ11U")); 
        gen.addItem(gh.rKeyName("CFLTOBJ0H"), gh.rKeyData("CFLTOBJ0H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ1H"), gh.rKeyData("CFLTOBJ1H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ2H"), gh.rKeyData("CFLTOBJ2H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ3H"), gh.rKeyData("CFLTOBJ3H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ4H"), gh.rKeyData("CFLTOBJ4H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ5H"), gh.rKeyData("CFLTOBJ5H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ6H"), gh.rKeyData("CFLTOBJ6H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ7H"), gh.rKeyData("CFLTOBJ7H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ8H"), gh.rKeyData("CFLTOBJ8H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ9H"), gh.rKeyData("CFLTOBJ9H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ10H"), gh.rKeyData("CFLTOBJ10H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ11H"), gh.rKeyData("CFLTOBJ11H")); 
        gen.addItem(gh.rKeyName("CFLTOBJ0L"), gh.rKeyData("CFLTOBJ0L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ1L"), gh.rKeyData("CFLTOBJ1L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ2L"), gh.rKeyData("CFLTOBJ2L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ3L"), gh.rKeyData("CFLTOBJ3L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ4L"), gh.rKeyData("CFLTOBJ4L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ5L"), gh.rKeyData("CFLTOBJ5L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ6L"), gh.rKeyData("CFLTOBJ6L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ7L"), gh.rKeyData("CFLTOBJ7L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ8L"), gh.rKeyData("CFLTOBJ8L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ9L"), gh.rKeyData("CFLTOBJ9L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ10L"), gh.rKeyData("CFLTOBJ10L")); 
        gen.addItem(gh.rKeyName("CFLTOBJ11L"), gh.rKeyData("CFLTOBJ11L")); 
        // Masks use the same indices 0 to 11 as the filter objects. Part5 adds the CMASKnT setting
        // right after the CFLTOBJnT setting of the same index.
        gen.addItem(gh.rKeyName("CMASK0T"), gh.rKeyData("CMASK0T")); 
        gen.addItem(gh.rKeyName("CMASK1T"), gh.rKeyData("CMASK1T")); 
        gen.addItem(gh.rKeyName("CMASK2T"), gh.rKeyData("CMASK2T")); 
        gen.addItem(gh.rKeyName("CMASK3T"), gh.rKeyData("CMASK3T")); 
        gen.addItem(gh.rKeyName("CMASK4T"), gh.rKeyData("CMASK4T")); 
        gen.addItem(gh.rKeyName("CMASK5T"), gh.rKeyData("CMASK5T")); 
        gen.addItem(gh.rKeyName("CMASK6T"), gh.rKeyData("CMASK6T")); 
        gen.addItem(gh.rKeyName("CMASK7T"), gh.rKeyData("CMASK7T")); 
        gen.addItem(gh.rKeyName("CMASK8T"), gh.rKeyData("CMASK8T")); 
        gen.addItem(gh.rKeyName("CMASK9T"), gh.rKeyData("CMASK9T")); 
        gen.addItem(gh.rKeyName("CMASK10T"), gh.rKeyData("CMASK10T")); 
        gen.addItem(gh.rKeyName("CMASK11T"), gh.rKeyData("CMASK11T")); 
        gen.addItem(gh.rKeyName("CMASK0U"), gh.rKeyData("CMASK0U")); 
        gen.addItem(gh.rKeyName("CMASK1U"), gh.rKeyData("CMASK1U")); 
        gen.addItem(gh.rKeyName("CMASK2U"), gh.rKeyData("CMASK2U")); 
        gen.addItem(gh.rKeyName("CMASK3U"), gh.rKeyData("CMASK3U")); 
        gen.addItem(gh.rKeyName("CMASK4U"), gh.rKeyData("CMASK4U")); 
        gen.addItem(gh.rKeyName("CMASK5U"), gh.rKeyData("CMASK5U")); 
        gen.addItem(gh.rKeyName("CMASK6U"), gh.rKeyData("CMASK6U")); 
        gen.addItem(gh.rKeyName("CMASK7U"), gh.rKeyData("CMASK7U")); 
        gen.addItem(gh.rKeyName("CMASK8U"), gh.rKeyData("CMASK8U")); 
        gen.addItem(gh.rKeyName("CMASK9U"), gh.rKeyData("CMASK9U")); 
        gen.addItem(gh.rKeyName("CMASK10U"), gh.rKeyData("CMASK10U")); 
        gen.addItem(gh.rKeyName("CMASK11U"), gh.rKeyData("CMASK11U")); 
        gen.addItem(gh.rKeyName("CMASK0H"), gh.rKeyData("CMASK0H")); 
        gen.addItem(gh.rKeyName("CMASK1H"), gh.rKeyData("CMASK1H")); 
        gen.addItem(gh.rKeyName("CMASK2H"), gh.rKeyData("CMASK2H")); 
        gen.addItem(gh.rKeyName("CMASK3H"), gh.rKeyData("CMASK3H")); 
        gen.addItem(gh.rKeyName("CMASK4H"), gh.rKeyData("CMASK4H")); 
        gen.addItem(gh.rKeyName("CMASK5H"), gh.rKeyData("CMASK5H")); 
        gen.addItem(gh.rKeyName("CMASK6H"), gh.rKeyData("CMASK6H")); 
        gen.addItem(gh.rKeyName("CMASK7H"), gh.rKeyData("CMASK7H")); 
        gen.addItem(gh.rKeyName("CMASK8H"), gh.rKeyData("CMASK8H")); 
        gen.addItem(gh.rKeyName("CMASK9H"), gh.rKeyData("CMASK9H")); 
        gen.addItem(gh.rKeyName("CMASK10H"), gh.rKeyData("CMASK10H")); 
        gen.addItem(gh.rKeyName("CMASK11H"), gh.rKeyData("CMASK11H")); 
        gen.addItem(gh.rKeyName("CMASK0L"), gh.rKeyData("CMASK0L")); 
        gen.addItem(gh.rKeyName("CMASK1L"), gh.rKeyData("CMASK1L")); 
        gen.addItem(gh.rKeyName("CMASK2L"), gh.rKeyData("CMASK2L")); 
        gen.addItem(gh.rKeyName("CMASK3L"), gh.rKeyData("CMASK3L")); 
        gen.addItem(gh.rKeyName("CMASK4L"), gh.rKeyData("CMASK4L")); 
        gen.addItem(gh.rKeyName("CMASK5L"), gh.rKeyData("CMASK5L")); 
        gen.addItem(gh.rKeyName("CMASK6L"), gh.rKeyData("CMASK6L")); 
        gen.addItem(gh.rKeyName("CMASK7L"), gh.rKeyData("CMASK7L")); 
        gen.addItem(gh.rKeyName("CMASK8L"), gh.rKeyData("CMASK8L")); 
        gen.addItem(gh.rKeyName("CMASK9L"), gh.rKeyData("CMASK9L")); 
        gen.addItem(gh.rKeyName("CMASK10L"), gh.rKeyData("CMASK10L")); 
        gen.addItem(gh.rKeyName("CMASK11L"), gh.rKeyData("CMASK11L")); 
        // Setting items start here. Each names a register that was already added as a register
        // item above, so in the call order a register's item always comes before its settings.
        gen.addItem(gh.sKeyName("CCONT", "REQOP"), gh.sKeyData("CCONT", "REQOP")); 
        gen.addItem(gh.sKeyName("CCONT", "ABAT"), gh.sKeyData("CCONT", "ABAT")); 
        gen.addItem(gh.sKeyName("CCONT", "TXBWS"), gh.sKeyData("CCONT", "TXBWS")); 
        gen.addItem(gh.sKeyName("CCONU", "RTXAT"), gh.sKeyData("CCONU", "RTXAT")); 
        gen.addItem(gh.sKeyName("CCONU", "ESIGM"), gh.sKeyData("CCONU", "ESIGM")); 
        gen.addItem(gh.sKeyName("CCONU", "SERR2LOM"), gh.sKeyData("CCONU", "SERR2LOM")); 
        gen.addItem(gh.sKeyName("CCONU", "STEF"), gh.sKeyData("CCONU", "STEF")); 
        gen.addItem(gh.sKeyName("CCONU", "TXQEN"), gh.sKeyData("CCONU", "TXQEN")); 
        gen.addItem(gh.sKeyName("CCONU", "OPMOD"), gh.sKeyData("CCONU", "OPMOD")); 
        gen.addItem(gh.sKeyName("CCONH", "WAKFIL"), gh.sKeyData("CCONH", "WAKFIL")); 
        gen.addItem(gh.sKeyName("CCONH", "WFT"), gh.sKeyData("CCONH", "WFT")); 
        gen.addItem(gh.sKeyName("CCONH", "BUSY"), gh.sKeyData("CCONH", "BUSY")); 
        gen.addItem(gh.sKeyName("CCONH", "BRSDIS"), gh.sKeyData("CCONH", "BRSDIS")); 
        gen.addItem(gh.sKeyName("CCONH", "SIDL"), gh.sKeyData("CCONH", "SIDL")); 
        gen.addItem(gh.sKeyName("CCONH", "FRZ"), gh.sKeyData("CCONH", "FRZ")); 
        gen.addItem(gh.sKeyName("CCONH", "ON"), gh.sKeyData("CCONH", "ON")); 
        gen.addItem(gh.sKeyName("CCONL", "DNCNT"), gh.sKeyData("CCONL", "DNCNT")); 
        gen.addItem(gh.sKeyName("CCONL", "ISOCRCEN"), gh.sKeyData("CCONL", "ISOCRCEN")); 
        gen.addItem(gh.sKeyName("CCONL", "PXEDIS"), gh.sKeyData("CCONL", "PXEDIS")); 
        gen.addItem(gh.sKeyName("CCONL", "CLKSEL0"), gh.sKeyData("CCONL", "CLKSEL0")); 
        // The two bit-timing register sets get one setting per suffix, with the same four setting
        // names in both: BRP, TSEG1, TSEG2 and SJW.
        gen.addItem(gh.sKeyName("CNBTCFGT", "BRP"), gh.sKeyData("CNBTCFGT", "BRP")); 
        gen.addItem(gh.sKeyName("CNBTCFGU", "TSEG1"), gh.sKeyData("CNBTCFGU", "TSEG1")); 
        gen.addItem(gh.sKeyName("CNBTCFGH", "TSEG2"), gh.sKeyData("CNBTCFGH", "TSEG2")); 
        gen.addItem(gh.sKeyName("CNBTCFGL", "SJW"), gh.sKeyData("CNBTCFGL", "SJW")); 
        gen.addItem(gh.sKeyName("CDBTCFGT", "BRP"), gh.sKeyData("CDBTCFGT", "BRP")); 
        gen.addItem(gh.sKeyName("CDBTCFGU", "TSEG1"), gh.sKeyData("CDBTCFGU", "TSEG1")); 
        gen.addItem(gh.sKeyName("CDBTCFGH", "TSEG2"), gh.sKeyData("CDBTCFGH", "TSEG2")); 
        gen.addItem(gh.sKeyName("CDBTCFGL", "SJW"), gh.sKeyData("CDBTCFGL", "SJW")); 
        gen.addItem(gh.sKeyName("CTDCT", "SID11EN"), gh.sKeyData("CTDCT", "SID11EN")); 
        gen.addItem(gh.sKeyName("CTDCT", "EDGFLTEN"), gh.sKeyData("CTDCT", "EDGFLTEN")); 
        gen.addItem(gh.sKeyName("CTDCU", "TDCMOD"), gh.sKeyData("CTDCU", "TDCMOD")); 
        gen.addItem(gh.sKeyName("CTDCH", "TDCO"), gh.sKeyData("CTDCH", "TDCO")); 
        gen.addItem(gh.sKeyName("CTDCL", "TDCV"), gh.sKeyData("CTDCL", "TDCV")); 
        // TBC bits are spread eight per register: 24 to 31 under T, 16 to 23 under U, 8 to 15
        // under H and 0 to 7 under L. Part2 uses the same bands to choose the register for each
        // RFIF bit.
        gen.addItem(gh.sKeyName("CTBCT", "TBC24"), gh.sKeyData("CTBCT", "TBC24")); 
        gen.addItem(gh.sKeyName("CTBCT", "TBC25"), gh.sKeyData("CTBCT", "TBC25")); 
        gen.addItem(gh.sKeyName("CTBCT", "TBC26"), gh.sKeyData("CTBCT", "TBC26")); 
        gen.addItem(gh.sKeyName("CTBCT", "TBC27"), gh.sKeyData("CTBCT", "TBC27")); 
        gen.addItem(gh.sKeyName("CTBCT", "TBC28"), gh.sKeyData("CTBCT", "TBC28")); 
        gen.addItem(gh.sKeyName("CTBCT", "TBC29"), gh.sKeyData("CTBCT", "TBC29")); 
        gen.addItem(gh.sKeyName("CTBCT", "TBC30"), gh.sKeyData("CTBCT", "TBC30")); 
        gen.addItem(gh.sKeyName("CTBCT", "TBC31"), gh.sKeyData("CTBCT", "TBC31")); 
        gen.addItem(gh.sKeyName("CTBCU", "TBC16"), gh.sKeyData("CTBCU", "TBC16")); 
        gen.addItem(gh.sKeyName("CTBCU", "TBC17"), gh.sKeyData("CTBCU", "TBC17")); 
        gen.addItem(gh.sKeyName("CTBCU", "TBC18"), gh.sKeyData("CTBCU", "TBC18")); 
        gen.addItem(gh.sKeyName("CTBCU", "TBC19"), gh.sKeyData("CTBCU", "TBC19")); 
        gen.addItem(gh.sKeyName("CTBCU", "TBC20"), gh.sKeyData("CTBCU", "TBC20")); 
        gen.addItem(gh.sKeyName("CTBCU", "TBC21"), gh.sKeyData("CTBCU", "TBC21")); 
        gen.addItem(gh.sKeyName("CTBCU", "TBC22"), gh.sKeyData("CTBCU", "TBC22")); 
        gen.addItem(gh.sKeyName("CTBCU", "TBC23"), gh.sKeyData("CTBCU", "TBC23")); 
        gen.addItem(gh.sKeyName("CTBCH", "TBC8"), gh.sKeyData("CTBCH", "TBC8")); 
        gen.addItem(gh.sKeyName("CTBCH", "TBC9"), gh.sKeyData("CTBCH", "TBC9")); 
        gen.addItem(gh.sKeyName("CTBCH", "TBC10"), gh.sKeyData("CTBCH", "TBC10")); 
        gen.addItem(gh.sKeyName("CTBCH", "TBC11"), gh.sKeyData("CTBCH", "TBC11")); 
        gen.addItem(gh.sKeyName("CTBCH", "TBC12"), gh.sKeyData("CTBCH", "TBC12")); 
        gen.addItem(gh.sKeyName("CTBCH", "TBC13"), gh.sKeyData("CTBCH", "TBC13")); 
        gen.addItem(gh.sKeyName("CTBCH", "TBC14"), gh.sKeyData("CTBCH", "TBC14")); 
        gen.addItem(gh.sKeyName("CTBCH", "TBC15"), gh.sKeyData("CTBCH", "TBC15")); 
        gen.addItem(gh.sKeyName("CTBCL", "TBC0"), gh.sKeyData("CTBCL", "TBC0")); 
        gen.addItem(gh.sKeyName("CTBCL", "TBC1"), gh.sKeyData("CTBCL", "TBC1")); 
        gen.addItem(gh.sKeyName("CTBCL", "TBC2"), gh.sKeyData("CTBCL", "TBC2")); 
        gen.addItem(gh.sKeyName("CTBCL", "TBC3"), gh.sKeyData("CTBCL", "TBC3")); 
        gen.addItem(gh.sKeyName("CTBCL", "TBC4"), gh.sKeyData("CTBCL", "TBC4")); 
        gen.addItem(gh.sKeyName("CTBCL", "TBC5"), gh.sKeyData("CTBCL", "TBC5")); 
        gen.addItem(gh.sKeyName("CTBCL", "TBC6"), gh.sKeyData("CTBCL", "TBC6")); 
        gen.addItem(gh.sKeyName("CTBCL", "TBC7"), gh.sKeyData("CTBCL", "TBC7")); 
        gen.addItem(gh.sKeyName("CTSCONU", "TBCEN"), gh.sKeyData("CTSCONU", "TBCEN")); 
        gen.addItem(gh.sKeyName("CTSCONU", "TSEOF"), gh.sKeyData("CTSCONU", "TSEOF")); 
        gen.addItem(gh.sKeyName("CTSCONU", "TSRES"), gh.sKeyData("CTSCONU", "TSRES")); 
        // TBCPRE is passed with both CTSCONH and CTSCONL, so these two calls differ only in the
        // register argument.
        gen.addItem(gh.sKeyName("CTSCONH", "TBCPRE"), gh.sKeyData("CTSCONH", "TBCPRE")); 
        gen.addItem(gh.sKeyName("CTSCONL", "TBCPRE"), gh.sKeyData("CTSCONL", "TBCPRE")); 
        // Each CVEC register gets exactly one setting, one per suffix in T, U, H, L order.
        gen.addItem(gh.sKeyName("CVECT", "RXCODE"), gh.sKeyData("CVECT", "RXCODE")); 
        gen.addItem(gh.sKeyName("CVECU", "TXCODE"), gh.sKeyData("CVECU", "TXCODE")); 
        gen.addItem(gh.sKeyName("CVECH", "FILHIT"), gh.sKeyData("CVECH", "FILHIT")); 
        gen.addItem(gh.sKeyName("CVECL", "ICODE"), gh.sKeyData("CVECL", "ICODE")); 
        // CINTT and CINTH list the same eight settings in the same order, with names ending in IE
        // and IF respectively. CINTU and CINTL below pair up the same way with five each.
        gen.addItem(gh.sKeyName("CINTT", "ECCIE"), gh.sKeyData("CINTT", "ECCIE")); 
        gen.addItem(gh.sKeyName("CINTT", "SPICRCIE"), gh.sKeyData("CINTT", "SPICRCIE")); 
        gen.addItem(gh.sKeyName("CINTT", "TXATIE"), gh.sKeyData("CINTT", "TXATIE")); 
        gen.addItem(gh.sKeyName("CINTT", "RXOVIE"), gh.sKeyData("CINTT", "RXOVIE")); 
        gen.addItem(gh.sKeyName("CINTT", "SERRIE"), gh.sKeyData("CINTT", "SERRIE")); 
        gen.addItem(gh.sKeyName("CINTT", "CERRIE"), gh.sKeyData("CINTT", "CERRIE")); 
        gen.addItem(gh.sKeyName("CINTT", "WAKIE"), gh.sKeyData("CINTT", "WAKIE")); 
        gen.addItem(gh.sKeyName("CINTT", "IVMIE"), gh.sKeyData("CINTT", "IVMIE")); 
        gen.addItem(gh.sKeyName("CINTU", "TXIE"), gh.sKeyData("CINTU", "TXIE")); 
        gen.addItem(gh.sKeyName("CINTU", "RXIE"), gh.sKeyData("CINTU", "RXIE")); 
        gen.addItem(gh.sKeyName("CINTU", "TBCIE"), gh.sKeyData("CINTU", "TBCIE")); 
        gen.addItem(gh.sKeyName("CINTU", "MODIE"), gh.sKeyData("CINTU", "MODIE")); 
        gen.addItem(gh.sKeyName("CINTU", "TEFIE"), gh.sKeyData("CINTU", "TEFIE")); 
        gen.addItem(gh.sKeyName("CINTH", "ECCIF"), gh.sKeyData("CINTH", "ECCIF")); 
        gen.addItem(gh.sKeyName("CINTH", "SPICRCIF"), gh.sKeyData("CINTH", "SPICRCIF")); 
        gen.addItem(gh.sKeyName("CINTH", "TXATIF"), gh.sKeyData("CINTH", "TXATIF")); 
        gen.addItem(gh.sKeyName("CINTH", "RXOVIF"), gh.sKeyData("CINTH", "RXOVIF")); 
        gen.addItem(gh.sKeyName("CINTH", "SERRIF"), gh.sKeyData("CINTH", "SERRIF")); 
        gen.addItem(gh.sKeyName("CINTH", "CERRIF"), gh.sKeyData("CINTH", "CERRIF")); 
        gen.addItem(gh.sKeyName("CINTH", "WAKIF"), gh.sKeyData("CINTH", "WAKIF")); 
        gen.addItem(gh.sKeyName("CINTH", "IVMIF"), gh.sKeyData("CINTH", "IVMIF")); 
        gen.addItem(gh.sKeyName("CINTL", "TXIF"), gh.sKeyData("CINTL", "TXIF")); 
        gen.addItem(gh.sKeyName("CINTL", "RXIF"), gh.sKeyData("CINTL", "RXIF")); 
        gen.addItem(gh.sKeyName("CINTL", "TBCIF"), gh.sKeyData("CINTL", "TBCIF")); 
        gen.addItem(gh.sKeyName("CINTL", "MODIF"), gh.sKeyData("CINTL", "MODIF")); 
        gen.addItem(gh.sKeyName("CINTL", "TEFIF"), gh.sKeyData("CINTL", "TEFIF")); 
        // Only RFIF24 to RFIF31 and RFIF16 to RFIF18 are written out by hand. Part2 adds the lower
        // numbers in a loop.
        gen.addItem(gh.sKeyName("CRXIFT", "RFIF24"), gh.sKeyData("CRXIFT", "RFIF24")); 
        gen.addItem(gh.sKeyName("CRXIFT", "RFIF25"), gh.sKeyData("CRXIFT", "RFIF25")); 
        gen.addItem(gh.sKeyName("CRXIFT", "RFIF26"), gh.sKeyData("CRXIFT", "RFIF26")); 
        gen.addItem(gh.sKeyName("CRXIFT", "RFIF27"), gh.sKeyData("CRXIFT", "RFIF27")); 
        gen.addItem(gh.sKeyName("CRXIFT", "RFIF28"), gh.sKeyData("CRXIFT", "RFIF28")); 
        gen.addItem(gh.sKeyName("CRXIFT", "RFIF29"), gh.sKeyData("CRXIFT", "RFIF29")); 
        gen.addItem(gh.sKeyName("CRXIFT", "RFIF30"), gh.sKeyData("CRXIFT", "RFIF30")); 
        gen.addItem(gh.sKeyName("CRXIFT", "RFIF31"), gh.sKeyData("CRXIFT", "RFIF31")); 
        // RFIF16 to RFIF18 are added here, and Part2 skips exactly these three. Removing them here
        // would drop them from the output, and adding more here without widening that skip would
        // make Part2 add the new ones a second time.
        gen.addItem(gh.sKeyName("CRXIFU", "RFIF16"), gh.sKeyData("CRXIFU", "RFIF16")); 
        gen.addItem(gh.sKeyName("CRXIFU", "RFIF17"), gh.sKeyData("CRXIFU", "RFIF17")); 
        gen.addItem(gh.sKeyName("CRXIFU", "RFIF18"), gh.sKeyData("CRXIFU", "RFIF18")); 
 	} 
	 
    /** The remaining receive FIFO interrupt flag bits (RFIF1 to RFIF23). */
    private void updateDataPart2() {
        // Runs over 23 values and skips 3, so the pass adds 20 items. The loop starts at 1, so
        // RFIF0 is not among the names it adds.
        for (int i = 1; i <= 23; i++) {
            // These three bits were already added at the end of Part1.
            if (i >= 16 && i <= 18) {
                continue;
            }
            // The tests run from the highest band down, and that order matters. Testing i >= 8
            // first would send 16 to 23 into CRXIFH. Worked cases: i = 5 gives CRXIFL, i = 8 and i
            // = 15 give CRXIFH, and i = 19 gives CRXIFU.
            String reg = i >= 16 ? "CRXIFU" : i >= 8 ? "CRXIFH" : "CRXIFL";
            // String concatenation writes i in decimal with no padding, so i = 12 yields the
            // setting name RFIF12, paired with register CRXIFH.
            gen.addItem(gh.sKeyName(reg, "RFIF" + i), gh.sKeyData(reg, "RFIF" + i));
        }
    }

    /** The settings of the transmit queue and FIFO 1 to 3 that the controller writes. */
    private void updateDataPart3() {
        // The transmit queue comes first, then FIFO 1 to 3. Each prefix gets the same six
        // settings, so the pass adds 24 items, all six for one prefix before moving to the next.
        for (String fifo : new String[]{"CTXQCON", "CFIFOCON1", "CFIFOCON2", "CFIFOCON3"}) {
            // Each pair is a suffix letter followed by a setting name. Three settings go to L, one
            // to U and two to T. No pair uses H.
            for (String[] set : new String[][]{{"L", "TXEN"}, {"L", "TXATIE"}, {"L", "RXOVIE"}, {"U", "TXPRI"}, {"T", "FSIZE"}, {"T", "PLSIZE"}}) {
                // The suffix is appended to the prefix to form the register name. For example,
                // CFIFOCON2 with the pair T and PLSIZE gives register CFIFOCON2T and setting
                // PLSIZE. All of these registers also appear as register items in Part1.
                gen.addItem(gh.sKeyName(fifo + set[0], set[1]), gh.sKeyData(fifo + set[0], set[1]));
            }
        }
    }

    /** The enable and FIFO pointer of filters 0 to 11. */
    private void updateDataPart4() {
        // Indexed by filter % 4, so 0 maps to L, 1 to H, 2 to U and 3 to T. Four filters thus
        // share one CFLTCON number.
        final String[] bytes = {"L", "H", "U", "T"};
        // Twelve filters match the twelve CFLTCON registers from Part1, one filter per register.
        for (int filter = 0; filter < 12; filter++) {
            // Integer division picks the register number and the remainder picks the suffix.
            // Filter 6 gives 6 / 4 = 1 and 6 % 4 = 2, so CFLTCON1U. Filter 11 gives CFLTCON2T, and
            // filter 4 gives CFLTCON1L.
            String reg = "CFLTCON" + (filter / 4) + bytes[filter % 4];
            // The filter number is part of the setting name, so filter 6 adds FLTEN6 to CFLTCON1U.
            gen.addItem(gh.sKeyName(reg, "FLTEN" + filter), gh.sKeyData(reg, "FLTEN" + filter));
            // The number is placed between F and BP, so filter 10 gives F10BP under CFLTCON2U.
            // Together with the line above, the pass adds 24 items.
            gen.addItem(gh.sKeyName(reg, "F" + filter + "BP"), gh.sKeyData(reg, "F" + filter + "BP"));
        }
    }

    /** The identifier type bits of filter objects and masks 0 to 11. */
    private void updateDataPart5() {
        // Uses the same index range 0 to 11 as Part4 and as the CFLTOBJ and CMASK registers in
        // Part1, and adds two items per index, 24 in all.
        for (int filter = 0; filter < 12; filter++) {
            // Only the T register of each filter object and mask gets a setting here. EXIDE for
            // object n and MIDE for mask n are added back to back.
            gen.addItem(gh.sKeyName("CFLTOBJ" + filter + "T", "EXIDE"), gh.sKeyData("CFLTOBJ" + filter + "T", "EXIDE"));
            gen.addItem(gh.sKeyName("CMASK" + filter + "T", "MIDE"), gh.sKeyData("CMASK" + filter + "T", "MIDE"));
        }
    }

    /**
     * Stores the three references without any check. A null argument shows up only when updateData
     * reaches its first use: gen at addMetaData, kh at the fcan lookup, and gh at the first call
     * in Part1. Each would throw a NullPointerException, and the items added before that point
     * stay in gen.
     */
    public DataToTemplate(KeyHelper kh, GenHelper gh, Generator gen) { 
        this.kh = kh; 
        this.gh = gh; 
        this.gen = gen; 
    } 
 
    /**
     * Returns nothing and works only through gen. Calling it again repeats every addItem call, and
     * what happens to items already present then depends on Generator.addItem.
     */
    public void updateData() 
    { 
        // Runs before any item is added, so the metadata precedes every item in the call sequence.
        gen.addMetaData(); 
        // This is the only item whose name and value do not come from gh. The literal fcan serves
        // both as the item name and as the key passed to kh.cKeyValueFromTs.
        gen.addItem("fcan",kh.cKeyValueFromTs("fcan"));     
        // None of the five passes reads what another added. Their order only fixes the order of
        // addItem calls: all hand-written items first, then the RFIF, FIFO, filter and
        // identifier-type loops.
        updateDataPart1(); 
        updateDataPart2();
        updateDataPart3(); 
        updateDataPart4(); 
        updateDataPart5(); 
    } 
 
    /**
     * Read only in updateData, for the fcan value.
     */
    private KeyHelper kh; 
    /**
     * Supplies every key name and data value in the five passes, so it is used far more than the
     * other two helpers.
     */
    private GenHelper gh; 
    /**
     * Receives the metadata call and every item. None of this class's methods returns a value; gen
     * is where all of their output goes.
     */
    private Generator gen; 
}
