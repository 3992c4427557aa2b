/**
  DHCP client: discover, request, and renew the lease at half its time
*/
#include <string.h>
#include "dhcp_client.h"
#include "udpv4.h"
#include "ip_database.h"
#include "ethernet_driver.h"
#include "lfsr.h"

#define BOOTREQUEST         1u
#define BOOTREPLY           2u
#define DHCP_MAGIC          0x63825363ul
#define DHCPDISCOVER        1u
#define DHCPOFFER           2u
#define DHCPREQUEST         3u
#define DHCPACK             5u
#define DHCPNAK             6u
#define OPT_SUBNET          1u
#define OPT_ROUTER          3u
#define OPT_DNS             6u
#define OPT_HOST_NAME       12u
#define OPT_REQUESTED_IP    50u
#define OPT_LEASE_TIME      51u
#define OPT_MESSAGE_TYPE    53u
#define OPT_SERVER_ID       54u
#define OPT_PARAMETERS      55u
#define OPT_END             255u

typedef enum { DHCP_INIT, DHCP_SELECTING, DHCP_REQUESTING, DHCP_BOUND } dhcpState_t;

static dhcpState_t state = DHCP_INIT;
static uint32_t xid;
static uint32_t offeredAddress;
static uint32_t serverId;
static uint32_t leaseSeconds;
static uint16_t timer;

static void DHCP_Send(uint8_t messageType)
{
    uint8_t zeros[16] = {0};
    const char *name = DHCP_HOST_NAME;
    uint8_t nameLength = (uint8_t) strlen(name);

    if (UDP_Start(0xFFFFFFFFul, DHCP_CLIENT_PORT, DHCP_SERVER_PORT) != SUCCESS) {
        return;
    }
    UDP_Write8(BOOTREQUEST);
    UDP_Write8(1);                  /* Ethernet */
    UDP_Write8(6);
    UDP_Write8(0);
    UDP_Write32(xid);
    UDP_Write16(0);
    UDP_Write16(0x8000u);           /* broadcast reply */
    UDP_Write32((state == DHCP_BOUND) ? ipdb.myIpAddress : 0u);
    UDP_Write32(0);
    UDP_Write32(0);
    UDP_Write32(0);
    UDP_WriteBlock(ETH_GetMAC()->mac, 6);
    UDP_WriteBlock(zeros, 10);
    for (uint8_t i = 0; i < 12u; i++) {
        UDP_WriteBlock(zeros, 16);  /* sname and file */
    }
    UDP_Write32(DHCP_MAGIC);
    UDP_Write8(OPT_MESSAGE_TYPE);
    UDP_Write8(1);
    UDP_Write8(messageType);
    if (messageType == DHCPREQUEST && state != DHCP_BOUND) {
        UDP_Write8(OPT_REQUESTED_IP);
        UDP_Write8(4);
        UDP_Write32(offeredAddress);
        UDP_Write8(OPT_SERVER_ID);
        UDP_Write8(4);
        UDP_Write32(serverId);
    }
    if (nameLength > 0u) {
        UDP_Write8(OPT_HOST_NAME);
        UDP_Write8(nameLength);
        UDP_WriteBlock(name, nameLength);
    }
    UDP_Write8(OPT_PARAMETERS);
    UDP_Write8(3);
    UDP_Write8(OPT_SUBNET);
    UDP_Write8(OPT_ROUTER);
    UDP_Write8(OPT_DNS);
    UDP_Write8(OPT_END);
    UDP_Send();
}

void DHCP_Manage(void)
{
    switch (state) {
    case DHCP_INIT:
        xid = lfsrNext();
        DHCP_Send(DHCPDISCOVER);
        state = DHCP_SELECTING;
        timer = DHCP_RETRY_SECONDS;
        break;
    case DHCP_SELECTING:
    case DHCP_REQUESTING:
        if (--timer == 0u) {
            state = DHCP_INIT;      /* no answer: start again */
        }
        break;
    case DHCP_BOUND:
        if (leaseSeconds > 0u && --leaseSeconds == 0u) {
            DHCP_Send(DHCPREQUEST); /* renew; the ACK sets a new lease */
        }
        break;
    }
}

bool DHCP_Bound(void)
{
    return state == DHCP_BOUND;
}

void DHCP_Handler(int16_t length)
{
    uint32_t yourAddress, netmask = 0, router = 0, dns[2] = {0, 0}, lease = 0;
    uint8_t messageType = 0, option, optionLength;

    if (length < 240 || UDP_Read8() != BOOTREPLY) {
        return;
    }
    UDP_Read8();
    UDP_Read8();
    UDP_Read8();
    if (UDP_Read32() != xid) {
        return;
    }
    UDP_Read32();                   /* secs, flags */
    UDP_Read32();                   /* ciaddr */
    yourAddress = UDP_Read32();
    ETH_Dump(8u + 16u + 64u + 128u);    /* siaddr, giaddr, chaddr, sname, file */
    if (UDP_Read32() != DHCP_MAGIC) {
        return;
    }
    while ((option = UDP_Read8()) != OPT_END && option != 0u) {
        optionLength = UDP_Read8();
        switch (option) {
        case OPT_MESSAGE_TYPE: messageType = UDP_Read8(); break;
        case OPT_SUBNET:       netmask = UDP_Read32(); break;
        case OPT_ROUTER:       router = UDP_Read32(); ETH_Dump((uint16_t) (optionLength - 4u)); break;
        case OPT_DNS:
            dns[0] = UDP_Read32();
            if (optionLength >= 8u) {
                dns[1] = UDP_Read32();
                ETH_Dump((uint16_t) (optionLength - 8u));
            }
            break;
        case OPT_LEASE_TIME:   lease = UDP_Read32(); break;
        case OPT_SERVER_ID:    serverId = UDP_Read32(); break;
        default:               ETH_Dump(optionLength); break;
        }
    }
    if (messageType == DHCPOFFER && state == DHCP_SELECTING) {
        offeredAddress = yourAddress;
        state = DHCP_REQUESTING;
        timer = DHCP_RETRY_SECONDS;
        DHCP_Send(DHCPREQUEST);
    } else if (messageType == DHCPACK) {
        ipdb.myIpAddress = yourAddress;
        ipdb.myNetmask = netmask;
        ipdb.myGateway = router;
        ipdb.dnsServers[0] = dns[0];
        ipdb.dnsServers[1] = dns[1];
        leaseSeconds = lease / 2u;
        state = DHCP_BOUND;
    } else if (messageType == DHCPNAK) {
        state = DHCP_INIT;
    }
}
