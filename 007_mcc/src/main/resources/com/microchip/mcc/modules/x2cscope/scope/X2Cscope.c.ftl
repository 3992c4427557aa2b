/**
  X2Cscope Generated Driver File
*/
#include "X2Cscope.h"

void X2Cscope_Init(void)
{
    X2CScope_HookUARTFunctions(X2CscopeComm_SendSerial, X2CscopeComm_ReceiveSerial,
            X2CscopeComm_IsReceiveDataAvailable, X2CscopeComm_IsSendReady);
    X2CScope_Init();
}
<#if tokens.selectScopeUpdateCallPos != "Manual">

void X2Cscope_${tokens.selectScopeUpdateCallPos}Handler(void)
{
    X2CScope_Update();
}
</#if>
