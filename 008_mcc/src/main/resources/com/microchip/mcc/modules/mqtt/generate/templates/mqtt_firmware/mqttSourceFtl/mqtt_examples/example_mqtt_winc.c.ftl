/* ${headerNote}: MQTT example for ${selectedDevice} (WINC15XX) */
#include <string.h>
#include "mqtt_example.h"
#include "mqtt_core.h"
#include "mqtt_comm_layer.h"

void app_mqttExampleInit(void)
{
    MQTT_ClientInitialise();
    MQTT_SetTransferInterface(&mqttBsdTransfer);
    MQTT_Connect("${selectedDevice}");
}

void app_mqttExampleTask(void)
{
    static const char message[] = "Hello from ${selectedDevice}";
    static uint8_t subscribed = 0;
    if (MQTT_ReceptionHandler() == CONNECTED)
    {
        if (!subscribed)
        {
            subscribed = MQTT_Subscribe(CFG_SUBTOPIC);
        }
        MQTT_Publish(CFG_PUBTOPIC, (const uint8_t *) message, (uint16_t) strlen(message));
    }
}
