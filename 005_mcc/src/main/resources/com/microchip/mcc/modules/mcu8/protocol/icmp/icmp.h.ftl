/**
  ICMP: echo response ${tokens.ICMPEchoResponse}, port unreachable ${tokens.ICMPPortUnreachable}
*/
#ifndef ICMP_H
#define ICMP_H

#include "tcpip_types.h"

#define ICMP_ECHO_RESPONSE      ${(tokens.ICMPEchoResponse == "enabled")?then("1", "0")}
#define ICMP_PORT_UNREACHABLE   ${(tokens.ICMPPortUnreachable == "enabled")?then("1", "0")}

#define ICMP_ECHO_REPLY         0u
#define ICMP_DEST_UNREACHABLE   3u
#define ICMP_ECHO_REQUEST       8u
#define ICMP_PORT_UNREACHABLE_CODE 3u

error_msg ICMP_Receive(const ipv4Header_t *header, uint16_t length);
error_msg ICMP_PortUnreachable(const ipv4Header_t *header, uint16_t length);

#endif /* ICMP_H */
