<#-- Stand-in for the 16-bit LCD peripheral driver (outside this project): its lcd.h. -->
<#assign basic = configuration.BASIC_CONFIG_SETTINGS!{}>
<#assign bias = configuration.BIAS_CONTROL_SETTINGS!{}>
/**
  @File Name
    lcd.h

  @Summary
    LCD driver for ${deviceName}, as the LCD configuration set it up:
    clock source ${basic.CLOCK_SOURCE!""}, multiplex ${basic.MULTIPLEX_MODE!""}, frame frequency ${basic.FRAME_FREQUENCY!""} Hz,
    bias ${basic.BIAS_MODE!""}, ${bias.BIAS_CONTROL!""}, contrast ${bias.CONTRAST_LEVEL!""}.
*/

#ifndef LCD_H
#define LCD_H

#include <xc.h>

/* Pixels of the LCD panel: each turns on or off the segment/common pair (SnnCm) it is wired to. */
<#list pixels as pixel>
#define LCD_${pixel.name}_On()     (${pixel.register} |= ${pixel.mask})   /* ${pixel.segCom} */
#define LCD_${pixel.name}_Off()    (${pixel.register} &= ~${pixel.mask})
</#list>

/**
  @Summary
    Initializes the LCD driver: clock, multiplex, bias, contrast and the segments in use; enables it.
*/
void LCD_Initialize(void);

#endif // LCD_H
