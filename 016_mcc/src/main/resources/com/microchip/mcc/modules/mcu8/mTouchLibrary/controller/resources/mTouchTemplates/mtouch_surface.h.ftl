<#include "model.inc.ftl">
/**
  mTouch surface ${(mtouch.surface.name)!""}: ${(mtouch.surface.num_seg_h)!""} horizontal by ${(mtouch.surface.num_seg_v)!""} vertical segments
*/
#ifndef MTOUCH_SURFACE_H
#define MTOUCH_SURFACE_H

#include "mtouch_config.h"

void MTOUCH_Surface_Initialize(void);
void MTOUCH_Surface_Service(void);
bool MTOUCH_Surface_Contact(void);
uint16_t MTOUCH_Surface_Position_H(void);
uint16_t MTOUCH_Surface_Position_V(void);

#endif /* MTOUCH_SURFACE_H */
