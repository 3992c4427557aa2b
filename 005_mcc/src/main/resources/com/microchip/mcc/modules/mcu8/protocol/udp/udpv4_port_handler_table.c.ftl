/**
  UDP ports and their handlers: add an entry for each port the application listens on.
*/
#include "udpv4_port_handler_table.h"
<#if DHCPkey == "enabled">
#include "dhcp_client.h"
</#if>
<#if DNSkey == "enabled">
#include "dns_client.h"
</#if>
<#if NTPkey == "enabled">
#include "ntp.h"
</#if>
<#if TFTPkey == "enabled">
#include "tftp.h"
</#if>

const udp_handler_t UDP_CallBackTable[] = {
<#if DHCPkey == "enabled">
    {DHCP_CLIENT_PORT, DHCP_Handler},
</#if>
<#if DNSkey == "enabled">
    {DNS_LOCAL_PORT, DNS_Handler},
</#if>
<#if NTPkey == "enabled">
    {NTP_LOCAL_PORT, NTP_Handler},
</#if>
<#if TFTPkey == "enabled">
    {TFTP_SOURCE_PORT, TFTP_Handler},
</#if>
    {0, NULL}
};

const uint8_t UDP_CallBackTableSize = (uint8_t) (sizeof(UDP_CallBackTable) / sizeof(UDP_CallBackTable[0]) - 1u);
