/**
  Addresses of this station (<#if Address == "Dynamic">from DHCP<#else>static</#if>)
*/
#ifndef IP_DATABASE_H
#define IP_DATABASE_H

#include <stdint.h>

typedef struct {
    uint32_t myIpAddress;
    uint32_t myNetmask;
    uint32_t myGateway;
    uint32_t dnsServers[2];
    uint32_t ntpServer;
} ipdb_t;

extern ipdb_t ipdb;

void ipdb_init(void);
#define ipdb_getAddress()   (ipdb.myIpAddress)
#define ipdb_getSubNet()    (ipdb.myNetmask)
#define ipdb_getRouter()    (ipdb.myGateway)
#define ipdb_getDNS()       (ipdb.dnsServers[0])

#endif /* IP_DATABASE_H */
