<#-- Stand-in for the 16-bit LCD peripheral driver (outside this project): its lcd.c. -->
/**
  @File Name
    lcd.c

  @Summary
    LCD driver for ${deviceName}.
*/

#include <xc.h>
#include "lcd.h"

void LCD_Initialize(void)
{
<#list registers as register>
    // ${register.settings}
    ${register.name} = ${register.value};
</#list>
}
