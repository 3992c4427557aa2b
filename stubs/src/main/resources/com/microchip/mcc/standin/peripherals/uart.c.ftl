<#-- Stand-in for the 16-bit peripheral library's UART driver (outside this project): its driver. -->
/**
  ${name}: UART driver for ${deviceName}
*/

#include "${name?lower_case}.h"

void ${name}_Initialize(void)
{
<#list registers as alias, write>
    ${write};
</#list>
}

uint8_t ${name}_Read(void)
{
    while (!${name}_IsRxReady())
    {
    }
    return U${instance}RXREG;
}

void ${name}_Write(uint8_t txData)
{
    while (!${name}_IsTxReady())
    {
    }
    U${instance}TXREG = txData;
}

bool ${name}_IsRxReady(void)
{
    return !U${instance}STAHbits.URXBE;
}

bool ${name}_IsTxReady(void)
{
    return !U${instance}STAHbits.UTXBF;
}
