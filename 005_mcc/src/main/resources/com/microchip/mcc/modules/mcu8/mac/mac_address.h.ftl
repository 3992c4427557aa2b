/**
  MAC address of this station
*/
#ifndef MAC_ADDRESS_H
#define MAC_ADDRESS_H

#include "tcpip_types.h"

extern const mac48Address_t macAddress;

#endif /* MAC_ADDRESS_H */
