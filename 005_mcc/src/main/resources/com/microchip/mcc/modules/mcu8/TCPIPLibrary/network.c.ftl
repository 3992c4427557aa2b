/**
  TCP/IP Lite network: start-up and the packet loop
*/
#include "network.h"
#include "ethernet_driver.h"
#include "rtcc.h"
#include "log.h"
#include "ipv4.h"
#if TCPIP_ARP
#include "arpv4.h"
#endif
#if TCPIP_UDP
#include "udpv4.h"
#endif
#if TCPIP_TCP
#include "tcpv4.h"
#endif
#if TCPIP_DHCP
#include "dhcp_client.h"
#endif
#if TCPIP_DNS
#include "dns_client.h"
#endif
#if TCPIP_NTP
#include "ntp.h"
#endif
#if TCPIP_LLDP
#include "lldp.h"
#endif

static time_t lastSecond;

void Network_Init(void)
{
    ETH_Init();
    IPV4_Init();
#if TCPIP_ARP
    ARPV4_Init();
#endif
#if TCPIP_TCP
    TCP_Init();
#endif
#if TCPIP_DNS
    DNS_Init();
#endif
#if TCPIP_LLDP
    LLDP_Init();
#endif
    lastSecond = rtcc_get_time();
}

void Network_WaitForLink(void)
{
    while (!ETH_CheckLinkUp()) {
        ETH_EventHandler();
    }
}

void Network_Manage(void)
{
    time_t now = rtcc_get_time();

    ETH_EventHandler();
    Network_Read();
    if (now != lastSecond) {        /* once a second */
        lastSecond = now;
#if TCPIP_ARP
        ARPV4_Update();
#endif
#if TCPIP_DHCP
        DHCP_Manage();
#endif
#if TCPIP_TCP
        TCP_Update();
#endif
#if TCPIP_NTP
        NTP_Manage();
#endif
#if TCPIP_LLDP
        LLDP_Manage();
#endif
    }
}

void Network_Read(void)
{
    mac48Address_t source;
    uint16_t type;

    if (!ETH_packetReady()) {
        return;
    }
    ETH_Dump(6);                                    /* destination MAC */
    ETH_ReadBlock(source.mac, sizeof(source.mac));
    type = ETH_Read16();
    switch (type) {
#if TCPIP_ARP
    case ETHERTYPE_ARP:
        ARPV4_Packet();
        break;
#endif
    case ETHERTYPE_IPV4:
        IPV4_Packet(&source);
        break;
#if TCPIP_LLDP
    case ETHERTYPE_LLDP:
        LLDP_Packet();
        break;
#endif
    default:
        logMsg("dropped an unknown ethertype", LOG_DEBUG, LOG_DEST_CONSOLE);
        break;
    }
    ETH_Flush();
}
