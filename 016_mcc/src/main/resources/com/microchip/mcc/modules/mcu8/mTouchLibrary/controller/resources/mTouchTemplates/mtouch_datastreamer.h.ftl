<#include "model.inc.ftl">
/**
  mTouch data streamer: sensor and button data as frames on ${mtouch.dataStreamer.EUSART_name} for the data visualizer
  (frame: 0x03, data, 0xFC; layout in 03EB00000000000000AA5501.ds)
*/
#ifndef MTOUCH_DATASTREAMER_H
#define MTOUCH_DATASTREAMER_H

#define MTOUCH_DATASTREAMER_START   0x03u
#define MTOUCH_DATASTREAMER_END     0xFCu

void MTOUCH_DataStreamer_Service(void);

#endif /* MTOUCH_DATASTREAMER_H */
