#include "generic_lcd.h"
<#if header??>
#include "LCD Drivers/${header}"
</#if>

void LCD_Initialize(void)                     { <#if Init??>${Init}();</#if> }
void LCD_GoTo(uint8_t row, uint8_t column)    { <#if goto??>${goto}(row, column);</#if> }
void LCD_PutChar(char c)                      { <#if putchar??>${putchar}(c);</#if> }
void LCD_PutString(const char *s)             { <#if putstr??>${putstr}(s);</#if> }
void LCD_Command(uint8_t cmd)                 { <#if putcmd??>${putcmd}(cmd);</#if> }
