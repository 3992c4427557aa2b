<#function ip v><#return (v?has_content)?then("0x" + v + "ul", "0ul")></#function>
/**
  Addresses of this station
*/
#include "ip_database.h"

ipdb_t ipdb;

void ipdb_init(void)
{
<#if Address == "Dynamic">
    /* DHCP fills these in */
    ipdb.myIpAddress = 0;
    ipdb.myNetmask = 0;
    ipdb.myGateway = 0;
    ipdb.dnsServers[0] = 0;
    ipdb.dnsServers[1] = 0;
<#else>
    ipdb.myIpAddress = ${ip(IPAddress)};      /* ${tokens.IPAddress} */
    ipdb.myNetmask = ${ip(SubnetMask)};        /* ${tokens.SubnetMask} */
    ipdb.myGateway = ${ip(Gateway)};          /* ${tokens.Gateway} */
    ipdb.dnsServers[0] = ${ip(PreferredDNS!"")};
    ipdb.dnsServers[1] = ${ip(AlternateDNS!"")};
</#if>
    ipdb.ntpServer = 0;
}
