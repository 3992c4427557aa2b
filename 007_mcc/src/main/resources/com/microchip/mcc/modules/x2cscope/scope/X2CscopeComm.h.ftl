/**
  X2Cscope serial link over ${tokens.selectScopeCommMethod}
*/
#ifndef X2CSCOPECOMM_H
#define X2CSCOPECOMM_H

#include <stdint.h>

void X2CscopeComm_SendSerial(uint8_t data);
uint8_t X2CscopeComm_ReceiveSerial(void);
uint8_t X2CscopeComm_IsReceiveDataAvailable(void);
uint8_t X2CscopeComm_IsSendReady(void);

#endif /* X2CSCOPECOMM_H */
