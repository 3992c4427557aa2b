<#function on v><#return ((v!"disabled") == "enabled")?then("1", "0")></#function>
/**
  TCP/IP Lite stack configuration: the protocols in the build (1) and their settings.
*/
#ifndef TCPIP_CONFIG_H
#define TCPIP_CONFIG_H

#define TCPIP_ARCH_${ARCH}

#define TCPIP_ARP       ${on(ARPkey)}
#define TCPIP_IPV4      ${on(IPV4key)}
#define TCPIP_ICMP      ${on(ICMPkey)}
#define TCPIP_UDP       ${on(UDPkey)}
#define TCPIP_TCP       ${on(TCPkey)}
#define TCPIP_DHCP      ${on(DHCPkey)}
#define TCPIP_DNS       ${on(DNSkey)}
#define TCPIP_NTP       ${on(NTPkey)}
#define TCPIP_TFTP      ${on(TFTPkey)}
#define TCPIP_LLDP      ${on(LLDPkey)}
#define TCPIP_COAP      ${on(COAPkey)}
#define TCPIP_IPV6      ${on(IPV6key)}
#define TCPIP_DB        ${on(DBkey)}

#define ARP_TABLE_SIZE      ${ARPTableSize!"8"}u
#define DHCP_HOST_NAME      "${NewDHCPName!""}"
#define TFTP_SOURCE_PORT    ${NewSourcePort!"65531"}u

#endif /* TCPIP_CONFIG_H */
