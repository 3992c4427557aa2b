/**
  CAN types Generated Header File for ${selectedDevice}
*/

#ifndef CAN_TYPES_H
#define CAN_TYPES_H

#include <stdint.h>
#include <stdbool.h>

enum CAN_OP_MODES
{
    CAN_NORMAL_FD_MODE = 0x0,
    CAN_DISABLE_MODE = 0x1,
    CAN_INTERNAL_LOOPBACK_MODE = 0x2,
    CAN_LISTEN_ONLY_MODE = 0x3,
    CAN_CONFIGURATION_MODE = 0x4,
    CAN_EXTERNAL_LOOPBACK_MODE = 0x5,
    CAN_NORMAL_2_0_MODE = 0x6,
    CAN_RESTRICTED_OPERATION_MODE = 0x7
};

enum CAN_OP_MODE_STATUS
{
    CAN_OP_MODE_REQUEST_SUCCESS,
    CAN_OP_MODE_REQUEST_FAIL,
    CAN_OP_MODE_SYS_ERROR_OCCURED
};

struct CAN_MSG_FIELD
{
    uint8_t idType:1;
    uint8_t frameType:1;
    uint8_t dlc:4;
    uint8_t formatType:1;
    uint8_t brs:1;
};

struct CAN_MSG_OBJ
{
    uint32_t msgId;
    struct CAN_MSG_FIELD field;
    uint8_t *data;
};

#endif // CAN_TYPES_H
