/**
  mTouch gestures: times are counted in service calls
*/
#include "mtouch_gesture.h"
#include "mtouch_surface.h"

static bool touching;
static uint16_t startH, startV, duration;
static mtouch_gesture_t gesture = MTOUCH_GESTURE_NONE;

void MTOUCH_Gesture_Initialize(void)
{
    touching = false;
    gesture = MTOUCH_GESTURE_NONE;
}

static uint16_t MTOUCH_Gesture_Distance(uint16_t a, uint16_t b)
{
    return (a > b) ? (uint16_t) (a - b) : (uint16_t) (b - a);
}

void MTOUCH_Gesture_Service(void)
{
    uint16_t h = MTOUCH_Surface_Position_H();
    uint16_t v = MTOUCH_Surface_Position_V();

    if (MTOUCH_Surface_Contact()) {
        if (!touching) {
            touching = true;
            startH = h;
            startV = v;
            duration = 0;
        } else if (++duration == MTOUCH_GESTURE_TAP_HOLD_TIMEOUT
                && MTOUCH_Gesture_Distance(h, startH) < MTOUCH_GESTURE_TAP_AREA
                && MTOUCH_Gesture_Distance(v, startV) < MTOUCH_GESTURE_TAP_AREA) {
            gesture = MTOUCH_GESTURE_HOLD;
        }
        return;
    }
    if (!touching) {
        return;
    }
    touching = false;
    if (duration < MTOUCH_GESTURE_SWIPE_TIMEOUT && MTOUCH_Gesture_Distance(h, startH) >= MTOUCH_GESTURE_H_SWIPE_DISTANCE) {
        gesture = (h > startH) ? MTOUCH_GESTURE_SWIPE_RIGHT : MTOUCH_GESTURE_SWIPE_LEFT;
    } else if (duration < MTOUCH_GESTURE_SWIPE_TIMEOUT && MTOUCH_Gesture_Distance(v, startV) >= MTOUCH_GESTURE_V_SWIPE_DISTANCE) {
        gesture = (v > startV) ? MTOUCH_GESTURE_SWIPE_UP : MTOUCH_GESTURE_SWIPE_DOWN;
    } else if (duration < MTOUCH_GESTURE_TAP_RELEASE_TIMEOUT) {
        gesture = MTOUCH_GESTURE_TAP;
    }
}

mtouch_gesture_t MTOUCH_Gesture_Get(void)
{
    mtouch_gesture_t last = gesture;
    gesture = MTOUCH_GESTURE_NONE;
    return last;
}
