<#assign uart = tokens.selectScopeCommMethod>
/**
  X2Cscope serial link over ${uart}, through the ${uart} driver.
*/
#include "X2CscopeComm.h"
<#if (.vars[uart + "Loaded"]!"disabled") != "enabled">
#error "Add the ${uart} module to the project: X2Cscope communicates through it."
</#if>
#include "../${uart?lower_case}.h"

void X2CscopeComm_SendSerial(uint8_t data)
{
    ${uart}_Write(data);
}

uint8_t X2CscopeComm_ReceiveSerial(void)
{
    return ${uart}_Read();
}

uint8_t X2CscopeComm_IsReceiveDataAvailable(void)
{
    return ${uart}${mcu8?then("_is_rx_ready", "_IsRxReady")}() ? 1u : 0u;
}

uint8_t X2CscopeComm_IsSendReady(void)
{
    return ${uart}${mcu8?then("_is_tx_ready", "_IsTxReady")}() ? 1u : 0u;
}
