/* ${headerNote}: MQTT socket adapter for the WINC15XX */
#include "mqtt_winc_adapter.h"
#include "mqtt_config.h"
#include "socket.h"

static SOCKET mqttSocket = -1;

bool MQTT_WincConnect(void)
{
    struct sockaddr_in addr;
    mqttSocket = socket(AF_INET, SOCK_STREAM, <#if mqttPortType == "TLS">SOCKET_FLAGS_SSL<#else>0</#if>);
    if (mqttSocket < 0)
    {
        return false;
    }
    addr.sin_family = AF_INET;
    addr.sin_port = _htons(CFG_MQTT_PORT);
<#if mqttHostURL?has_content>
    addr.sin_addr.s_addr = 0; /* resolved from CFG_MQTT_HOSTURL by gethostbyname() */
    gethostbyname((uint8_t *) CFG_MQTT_HOSTURL);
<#else>
    addr.sin_addr.s_addr = _htonl(CFG_MQTT_SERVERIPv4_HEX);
</#if>
    return connect(mqttSocket, (struct sockaddr *) &addr, sizeof(addr)) == 0;
}

bool MQTT_WincSend(const uint8_t *data, uint16_t length)
{
    return send(mqttSocket, (void *) data, length, 0) == 0;
}

uint16_t MQTT_WincReceive(uint8_t *data, uint16_t maxLength)
{
    return recv(mqttSocket, data, maxLength, 0) == 0 ? maxLength : 0;
}

void MQTT_WincClose(void)
{
    close(mqttSocket);
    mqttSocket = -1;
}
