/**
  CAP1114 register map
*/
#ifndef CAP1114_H
#define CAP1114_H

#define CAP_MAIN_CONTROL            0x00u
#define CAP_MAIN_CONTROL_INT        0x01u
#define CAP_GENERAL_STATUS          0x02u
#define CAP_SENSOR_STATUS_1         0x03u
#define CAP_SENSOR_STATUS_2         0x04u
#define CAP_DELTA_COUNT             0x10u
#define CAP_SENSITIVITY             0x1Fu
#define CAP_CONFIGURATION           0x20u
#define CAP_SENSOR_ENABLE           0x21u
#define CAP_INTERRUPT_ENABLE        0x27u
#define CAP_THRESHOLD               0x30u
#define CAP_LED_OUTPUT_CONTROL      0x73u
#define CAP_PRODUCT_ID              0xFDu
#define CAP_MANUFACTURER_ID         0xFEu
#define CAP_MANUFACTURER_ID_VALUE   0x5Du
#define CAP_REVISION                0xFFu

#endif
