/*
 * String keys for the DMA manager, held as constants in a class that cannot be instantiated. An S_
 * constant's name joins an R_ value and the string it holds, so S_DMACON0_EN holds EN and pairs
 * with R_DMACON0. The C_ and I_ constants hold setting and interrupt keys, and four C_ keys are
 * built from the I_ values.
 */
package com.microchip.mcc.mcu8.dmaManager.constants;

/**
 * The Class KeyConstants.
 */
public final class KeyConstants {

	/**
	 * A key may differ from its constant's name, as C_ISVECTOREDINTERRUPT holds
	 * isVectoredInterruptEnabled, so a key cannot be derived from the constant name.
	 */
	public static final String C_COMPONENTNAME = "componentName";
	public static final String C_DMATABLE = "dmaTable";
	public static final String C_ISVECTOREDINTERRUPT = "isVectoredInterruptEnabled";
	public static final String C_IVTBASEADDRESS = "IVTBaseAddress";
	/**
	 * Each of these four keys is isHighPriority_ plus one I_ value with its leading DMA removed:
	 * I_DMASCNTI gives isHighPriority_SCNTI, and I_DMAAI gives isHighPriority_AI.
	 */
	public static final String C_ISSCNTIHIGHINTERRUPTENABLED = "isHighPriority_SCNTI";	
	public static final String C_ISDCNTIHIGHINTERRUPTENABLED = "isHighPriority_DCNTI";
	public static final String C_ISAIHIGHINTERRUPTENABLED ="isHighPriority_AI";
	public static final String C_ISORIHIGHINTERRUPTENABLED ="isHighPriority_ORI";

	/**
	 * Each R_ value equals its constant name without the R_ prefix, e.g. R_DMASSAU holds DMASSAU.
	 */
	public static final String R_DMASELECT="DMASELECT";
	public static final String R_DMABUF="DMABUF";

	public static final String R_DMADCNTL="DMADCNTL";
	public static final String R_DMADCNTH="DMADCNTH";
	public static final String R_DMADPTRL="DMADPTRL";
	public static final String R_DMADPTRH="DMADPTRH";
	public static final String R_DMADSZL="DMADSZL";
	public static final String R_DMADSZH="DMADSZH";
	public static final String R_DMADSAL="DMADSAL";
	public static final String R_DMADSAH="DMADSAH";

	public static final String R_DMASCNTL="DMASCNTL";
	public static final String R_DMASCNTH="DMASCNTH";
	public static final String R_DMASPTRL="DMASPTRL";
	public static final String R_DMASPTRH="DMASPTRH";
	public static final String R_DMASPTRU="DMASPTRU";
	public static final String R_DMASSZL="DMASSZL";

	public static final String R_DMASSZH="DMASSZH";
	public static final String R_DMASSAL="DMASSAL";
	public static final String R_DMASSAH="DMASSAH";
	public static final String R_DMASSAU="DMASSAU";
	public static final String R_DMACON0="DMACON0";
	public static final String R_DMACON1="DMACON1";
	public static final String R_DMAAIRQ="DMAAIRQ";
	public static final String R_DMASIRQ="DMASIRQ";

	public static final String S_DMASELECT_SLCT="SLCT";

	public static final String S_DMABUF_BUF="BUF";

	/**
	 * The L, H and U entries of one stem share one string, as S_DMADCNTL_DCNT and S_DMADCNTH_DCNT
	 * both hold DCNT. The string alone therefore does not say which R_ entry it belongs to; only
	 * the R_ value used with it tells them apart.
	 */
	public static final String S_DMADCNTL_DCNT="DCNT";
	public static final String S_DMADCNTH_DCNT="DCNT";
	public static final String S_DMADPTRL_DPTR="DPTR";
	public static final String S_DMADPTRH_DPTR="DPTR";
	public static final String S_DMADSZL_DSZ="DSZ";
	public static final String S_DMADSZH_DSZ="DSZ";
	public static final String S_DMADSAL_DSA="DSA";
	public static final String S_DMADSAH_DSA="DSA";

	public static final String S_DMASCNTL_SCNT="SCNT";
	public static final String S_DMASCNTH_SCNT="SCNT";
	public static final String S_DMASPTRL_SPTR="SPTR";
	public static final String S_DMASPTRH_SPTR="SPTR";
	public static final String S_DMASPTRU_SPTR="SPTR";
	public static final String S_DMASSZL_SSZ="SSZ";

	public static final String S_DMASSZH_SSZ="SSZ";
	public static final String S_DMASSAL_SSA="SSA";
	public static final String S_DMASSAH_SSA="SSA";
	public static final String S_DMASSAU_SSA="SSA";
	public static final String S_DMACON0_XIP="XIP";
	public static final String S_DMACON0_AIRQEN="AIRQEN";
	public static final String S_DMACON0_DGO="DGO";
	public static final String S_DMACON0_SIRQEN="SIRQEN";
	public static final String S_DMACON0_EN="EN";
	public static final String S_DMACON1_SSTP="SSTP";
	public static final String S_DMACON1_SMODE="SMODE";
	public static final String S_DMACON1_SMR="SMR";
	public static final String S_DMACON1_DSTP="DSTP";
	public static final String S_DMACON1_DMODE="DMODE";

	public static final String S_DMAAIRQ_AIRQ="AIRQ";
	public static final String S_DMASIRQ_SIRQ="SIRQ";

	/**
	 * Each I_ value equals its name without the prefix; the four isHighPriority_ keys above are
	 * built from them.
	 */
	public static final String  I_DMASCNTI="DMASCNTI";
	public static final String  I_DMADCNTI="DMADCNTI";
	public static final String  I_DMAORI="DMAORI";
	public static final String  I_DMAAI="DMAAI";
	
	/**
	 * Instantiates a new key constants.
	 */
	private KeyConstants() {
		// NOP
	}

}
