/**
  Generic LCD interface (generic_lcd.h) over ${header!"no LCD driver"}
*/
#ifndef _GENERIC_LCD_H
#define _GENERIC_LCD_H

#include <stdint.h>

void LCD_Initialize(void);
void LCD_GoTo(uint8_t row, uint8_t column);
void LCD_PutChar(char c);
void LCD_PutString(const char *s);
void LCD_Command(uint8_t cmd);

#endif /* _GENERIC_LCD_H */
