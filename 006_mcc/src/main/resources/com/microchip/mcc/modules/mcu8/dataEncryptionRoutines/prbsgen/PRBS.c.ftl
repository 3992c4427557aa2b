/**
  PRBS Generated Driver File
*/
<#if tokens.PRBSAsm == "enabled">
#include <xc.h>
</#if>
#include "PRBSGEN.h"

uint16_t PRBS_state = 1u;

void PRBS_Seed(uint16_t seed)
{
    PRBS_state = (seed != 0u) ? seed : 1u;
}
<#if tokens.PRBSC == "enabled">

uint8_t PRBS_NextByte(void)
{
    uint8_t out = 0;
    uint8_t i;

    for (i = 0; i < 8u; i++)
    {
        uint8_t bit = (uint8_t)(PRBS_state >> 15);
        out = (uint8_t)((out << 1) | bit);
        PRBS_state = (uint16_t)(PRBS_state << 1);
        if (bit != 0u)
        {
            PRBS_state ^= PRBS_POLYNOMIAL;
        }
    }
    return out;
}
</#if>
<#if tokens.PRBSAsm == "enabled">

/** One LFSR step: shifts PRBS_state left; when a 1 falls out, XORs in PRBS_POLYNOMIAL (0x6801). */
static void PRBS_StepAsm(void)
{
    asm("BANKSEL _PRBS_state");
#ifdef _PIC18
    asm("BCF STATUS, 0");
    asm("RLCF BANKMASK(_PRBS_state), f, b");
    asm("RLCF BANKMASK(_PRBS_state)+1, f, b");
    asm("MOVLW 0x00");
    asm("BTFSC STATUS, 0");
    asm("MOVLW 0x01");
    asm("XORWF BANKMASK(_PRBS_state), f, b");
    asm("MOVLW 0x00");
    asm("BTFSC STATUS, 0");
    asm("MOVLW 0x68");
    asm("XORWF BANKMASK(_PRBS_state)+1, f, b");
#else
    asm("BCF STATUS, 0");
    asm("RLF BANKMASK(_PRBS_state), f");
    asm("RLF BANKMASK(_PRBS_state)+1, f");
    asm("MOVLW 0x00");
    asm("BTFSC STATUS, 0");
    asm("MOVLW 0x01");
    asm("XORWF BANKMASK(_PRBS_state), f");
    asm("MOVLW 0x00");
    asm("BTFSC STATUS, 0");
    asm("MOVLW 0x68");
    asm("XORWF BANKMASK(_PRBS_state)+1, f");
#endif
}

uint8_t PRBS_NextByteAsm(void)
{
    uint8_t out = 0;
    uint8_t i;

    for (i = 0; i < 8u; i++)
    {
        out = (uint8_t)((out << 1) | (uint8_t)(PRBS_state >> 15));
        PRBS_StepAsm();
    }
    return out;
}
</#if>
