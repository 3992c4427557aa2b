#include "lcdm_hd44780.h"
#include "../../drivers/${simpleheader!"i2c_simple_master.h"}"

#define LCD_ADDRESS 0x27    /* I2C port expander: P0 RS, P2 E, P3 backlight, P4..P7 D4..D7 */
#define LCD_BACKLIGHT 0x08
#define LCD_ENABLE 0x04
#define LCD_RS 0x01

static void HD44780_write4(uint8_t nibble, uint8_t rs)
{
    uint8_t out[2];
    out[0] = (uint8_t) ((nibble << 4) | LCD_BACKLIGHT | LCD_ENABLE | rs);
    out[1] = (uint8_t) ((nibble << 4) | LCD_BACKLIGHT | rs);
    ${writeNBytes!"i2c_writeNBytes"}(LCD_ADDRESS, out, 2);
}

static void HD44780_write(uint8_t data, uint8_t rs)
{
    HD44780_write4(data >> 4, rs);
    HD44780_write4(data & 0x0F, rs);
}

void HD44780_putcmd(uint8_t cmd)  { HD44780_write(cmd, 0); }
void HD44780_putchar(char c)      { HD44780_write((uint8_t) c, LCD_RS); }

void HD44780_putstr(const char *s)
{
    while (*s)
    {
        HD44780_putchar(*s++);
    }
}

void HD44780_goto(uint8_t row, uint8_t column)
{
    HD44780_putcmd((uint8_t) (0x80 | ((row ? 0x40 : 0x00) + column)));
}

void HD44780_Init(void)
{
    HD44780_write4(0x03, 0);
    HD44780_write4(0x03, 0);
    HD44780_write4(0x03, 0);
    HD44780_write4(0x02, 0);    /* 4-bit interface */
    HD44780_putcmd(0x28);       /* 2 lines, 5x8 font */
    HD44780_putcmd(0x0C);       /* display on, cursor off */
    HD44780_putcmd(0x06);       /* increment, no shift */
    HD44780_putcmd(0x01);       /* clear */
}
