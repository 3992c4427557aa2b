/* ${headerNote}: MQTT example for ${selectedDevice} */
#ifndef MQTT_EXAMPLE_H
#define MQTT_EXAMPLE_H

void app_mqttExampleInit(void);
/* Call from the main loop, once every ${connTimeout} seconds at most, so the broker keeps the connection. */
void app_mqttExampleTask(void);

#endif
