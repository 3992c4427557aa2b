/**
  X2Cscope Generated Driver API Header File

  Communication: ${tokens.selectScopeCommMethod}
  Sample point (X2CScope_Update() call): ${tokens.selectScopeUpdateCallPos}
*/
#ifndef X2CSCOPE_H
#define X2CSCOPE_H

#include <stdint.h>
#include "X2CscopeComm.h"

/* Entry points of the prebuilt X2Cscope library (libx2cscope-*.a in this folder). */
void X2CScope_Init(void);
void X2CScope_Communicate(void);
void X2CScope_Update(void);
void X2CScope_HookUARTFunctions(void (*sendSerial)(uint8_t), uint8_t (*receiveSerial)(void),
        uint8_t (*isReceiveDataAvailable)(void), uint8_t (*isSendReady)(void));

/** Hooks the ${tokens.selectScopeCommMethod} functions into X2Cscope and initializes it; called by SYSTEM_Initialize. */
void X2Cscope_Init(void);
<#if tokens.selectScopeUpdateCallPos == "Manual">

/* Call X2CScope_Update() periodically: that is the scope's sample point. Call
   X2CScope_Communicate() from the main loop. */
<#else>

/** Takes one scope sample; call it from the ${tokens.selectScopeUpdateCallPos?keep_before("_")} interrupt
    (${tokens.selectScopeUpdateCallPos}), the same period as the sample time set in the scope GUI. */
void X2Cscope_${tokens.selectScopeUpdateCallPos}Handler(void);
</#if>

#endif /* X2CSCOPE_H */
