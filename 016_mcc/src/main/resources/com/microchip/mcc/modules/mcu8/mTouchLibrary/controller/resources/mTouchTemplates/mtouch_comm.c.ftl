<#include "model.inc.ftl">
/**
  mTouch surface utility link: answers read and write requests on the 2D memory map
*/
#include "mtouch_comm.h"
#include "mtouch_memory_2D.h"
#include "../${mtouch.surfaceUtility.EUSART_name_lowerCase}.h"

void MTOUCH_Comm_Service(void)
{
    uint8_t command, address, count;

    MTOUCH_Memory2D_Update();
    if (!${mtouch.surfaceUtility.EUSART_name}_is_rx_ready()) {
        return;
    }
    command = ${mtouch.surfaceUtility.EUSART_name}_Read();
    address = ${mtouch.surfaceUtility.EUSART_name}_Read();
    count = ${mtouch.surfaceUtility.EUSART_name}_Read();
    if (command == MTOUCH_COMM_READ) {
        while (count--) {
            ${mtouch.surfaceUtility.EUSART_name}_Write(MTOUCH_Memory2D_Read(address++));
        }
    } else if (command == MTOUCH_COMM_WRITE) {
        MTOUCH_Memory2D_Write(address, count);
    }
}
