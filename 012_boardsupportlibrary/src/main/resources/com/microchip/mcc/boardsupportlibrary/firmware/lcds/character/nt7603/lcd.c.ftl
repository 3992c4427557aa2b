/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${moduleNameLowerCase}.h"
#include "pin_manager.h"

<#if (rs_pin!"disabled") == "enabled">#define ${moduleNameUpperCase}_RS_Set(v)  do { if (v) { ${pin_rs}_SetHigh(); } else { ${pin_rs}_SetLow(); } } while (0)
<#else>#define ${moduleNameUpperCase}_RS_Set(v)  /* RS not connected */
</#if>
<#if (rw_pin!"disabled") == "enabled">#define ${moduleNameUpperCase}_RW_Set(v)  do { if (v) { ${pin_rw}_SetHigh(); } else { ${pin_rw}_SetLow(); } } while (0)
<#else>#define ${moduleNameUpperCase}_RW_Set(v)  /* RW not connected */
</#if>
<#if (e_pin!"disabled") == "enabled">#define ${moduleNameUpperCase}_E_Set(v)  do { if (v) { ${pin_e}_SetHigh(); } else { ${pin_e}_SetLow(); } } while (0)
<#else>#define ${moduleNameUpperCase}_E_Set(v)  /* E not connected */
</#if>
<#if (d4_pin!"disabled") == "enabled">#define ${moduleNameUpperCase}_DB4_Set(v)  do { if (v) { ${pin_db4}_SetHigh(); } else { ${pin_db4}_SetLow(); } } while (0)
<#else>#define ${moduleNameUpperCase}_DB4_Set(v)  /* DB4 not connected */
</#if>
<#if (d5_pin!"disabled") == "enabled">#define ${moduleNameUpperCase}_DB5_Set(v)  do { if (v) { ${pin_db5}_SetHigh(); } else { ${pin_db5}_SetLow(); } } while (0)
<#else>#define ${moduleNameUpperCase}_DB5_Set(v)  /* DB5 not connected */
</#if>
<#if (d6_pin!"disabled") == "enabled">#define ${moduleNameUpperCase}_DB6_Set(v)  do { if (v) { ${pin_db6}_SetHigh(); } else { ${pin_db6}_SetLow(); } } while (0)
<#else>#define ${moduleNameUpperCase}_DB6_Set(v)  /* DB6 not connected */
</#if>
<#if (d7_pin!"disabled") == "enabled">#define ${moduleNameUpperCase}_DB7_Set(v)  do { if (v) { ${pin_db7}_SetHigh(); } else { ${pin_db7}_SetLow(); } } while (0)
<#else>#define ${moduleNameUpperCase}_DB7_Set(v)  /* DB7 not connected */
</#if>

static void ${moduleNameLowerCase}_Delay(volatile uint16_t n) { while (n--) { } }

static void ${moduleNameLowerCase}_Nibble(uint8_t nibble)
{
    ${moduleNameUpperCase}_DB4_Set(nibble & 1);
    ${moduleNameUpperCase}_DB5_Set((nibble >> 1) & 1);
    ${moduleNameUpperCase}_DB6_Set((nibble >> 2) & 1);
    ${moduleNameUpperCase}_DB7_Set((nibble >> 3) & 1);
    ${moduleNameUpperCase}_E_Set(1);
    ${moduleNameLowerCase}_Delay(20);
    ${moduleNameUpperCase}_E_Set(0);
    ${moduleNameLowerCase}_Delay(20);
}

static void ${moduleNameLowerCase}_Write(uint8_t value, bool data)
{
    ${moduleNameUpperCase}_RS_Set(data ? 1 : 0);
    ${moduleNameUpperCase}_RW_Set(0);
    ${moduleNameLowerCase}_Nibble(value >> 4);
    ${moduleNameLowerCase}_Nibble(value & 0x0F);
    ${moduleNameLowerCase}_Delay(500);
}

void ${moduleNameUpperCase}_Initialize(void)
{
    ${moduleNameLowerCase}_Delay(30000);
    ${moduleNameLowerCase}_Nibble(0x3);
    ${moduleNameLowerCase}_Nibble(0x3);
    ${moduleNameLowerCase}_Nibble(0x3);
    ${moduleNameLowerCase}_Nibble(0x2);          /* 4-bit bus */
    ${moduleNameLowerCase}_Write(0x28, false);   /* 2 lines, 5x8 font */
    ${moduleNameLowerCase}_Write(0x0C, false);   /* display on, no cursor */
    ${moduleNameLowerCase}_Write(0x06, false);   /* move right after a character */
    ${moduleNameUpperCase}_Clear();
}

void ${moduleNameUpperCase}_Clear(void)
{
    ${moduleNameLowerCase}_Write(0x01, false);
    ${moduleNameLowerCase}_Delay(5000);
}

void ${moduleNameUpperCase}_PutChar(char c)
{
    if (c == '\n') {
        ${moduleNameLowerCase}_Write(0xC0, false);  /* second line */
    } else {
        ${moduleNameLowerCase}_Write((uint8_t)c, true);
    }
}

void ${moduleNameUpperCase}_PutString(const char *s)
{
    while (*s) {
        ${moduleNameUpperCase}_PutChar(*s++);
    }
}
<#if (printf_enable!"") == "1">

void putch(char c)
{
    ${moduleNameUpperCase}_PutChar(c);
}
</#if>
