<#include "model.inc.ftl">
/**
  mTouch surface utility link on ${(mtouch.surfaceUtility.EUSART_name)!""}
*/
#ifndef MTOUCH_COMM_H
#define MTOUCH_COMM_H

#include <stdint.h>

#define MTOUCH_COMM_READ    'R'     /* R, address, length: the bytes of the memory map */
#define MTOUCH_COMM_WRITE   'W'     /* W, address, value */

void MTOUCH_Comm_Service(void);

#endif /* MTOUCH_COMM_H */
