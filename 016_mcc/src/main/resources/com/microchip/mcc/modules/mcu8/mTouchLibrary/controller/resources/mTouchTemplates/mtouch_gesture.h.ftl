/**
  mTouch gestures on the surface: tap, hold and swipes
*/
#ifndef MTOUCH_GESTURE_H
#define MTOUCH_GESTURE_H

#include "mtouch_config.h"

typedef enum {
    MTOUCH_GESTURE_NONE,
    MTOUCH_GESTURE_TAP,
    MTOUCH_GESTURE_HOLD,
    MTOUCH_GESTURE_SWIPE_LEFT,
    MTOUCH_GESTURE_SWIPE_RIGHT,
    MTOUCH_GESTURE_SWIPE_UP,
    MTOUCH_GESTURE_SWIPE_DOWN
} mtouch_gesture_t;

void MTOUCH_Gesture_Initialize(void);
void MTOUCH_Gesture_Service(void);
mtouch_gesture_t MTOUCH_Gesture_Get(void);      /* the last gesture; reading it clears it */

#endif /* MTOUCH_GESTURE_H */
