/**
  ${module.name} LCD driver (lcdm_hd44780.h), over the I2C simple driver ${simpleheader!"i2c_simple_master.h"}
*/
#ifndef _LCDM_HD44780_H
#define _LCDM_HD44780_H

#include <stdint.h>

void HD44780_Init(void);
void HD44780_goto(uint8_t row, uint8_t column);
void HD44780_putchar(char c);
void HD44780_putstr(const char *s);
void HD44780_putcmd(uint8_t cmd);

#endif /* _LCDM_HD44780_H */
