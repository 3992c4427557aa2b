/* ${headerNote}: MQTT settings for ${selectedDevice} */
#ifndef MQTT_CONFIG_H
#define MQTT_CONFIG_H

<#if mqttHostURL?has_content>
#define CFG_MQTT_HOSTURL            "${mqttHostURL}"
<#else>
#define CFG_MQTT_SERVERIPv4_HEX     ${BrokerIpAddress}
</#if>
#define CFG_MQTT_PORT               ${mqttPort}
#define CFG_MQTT_TLS                ${(mqttPortType == "TLS")?then(1, 0)}
#define CFG_MQTT_USERNAME           "${username}"
#define CFG_MQTT_PASSWORD           "${password}"
#define CFG_MQTT_TXBUFFER_SIZE      ${mqttTxBuffer}
#define CFG_MQTT_RXBUFFER_SIZE      ${mqttRxBuffer}
/* keep-alive of the connection in seconds */
#define CFG_MQTT_CONN_TIMEOUT       ${connTimeout}
#define CFG_QOS                     ${qos}
#define CFG_PUBTOPIC                "${pubTopic}"
#define CFG_SUBTOPIC                "${subTopic}"

#endif
