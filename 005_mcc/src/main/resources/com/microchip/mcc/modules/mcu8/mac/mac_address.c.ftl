/**
  MAC address of this station<#if Ethernet == "ENCx24J600"> (the ENCx24J600 uses its own factory address)</#if>
*/
#include "mac_address.h"

const mac48Address_t macAddress = {{${MACaddress}}};
