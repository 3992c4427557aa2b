<#-- Buttons and proximity sensors share this API; kind, KIND and cfg are set by the includer -->
#include "mtouch_config.h"

typedef struct {
    uint8_t sensor;
    uint8_t threshold;
    uint8_t scaling;            /* deviation >> scaling */
    uint8_t hysteresis;         /* released below threshold - (threshold >> hysteresis) */
} mtouch_${kind?lower_case}_config_t;

typedef int16_t mtouch_${kind?lower_case}_deviation_t;
typedef ${(cfg[kind?lower_case?keep_before("imity") + "mask"].type)!"uint8_t"} mtouch_${kind?lower_case}_mask_t;

void MTOUCH_${kind}_Initialize_All(void);
void MTOUCH_${kind}_Service_All(void);
bool MTOUCH_${kind}_isActive(uint8_t index);
mtouch_${kind?lower_case}_mask_t MTOUCH_${kind}_Mask_Get(void);
mtouch_${kind?lower_case}_deviation_t MTOUCH_${kind}_Deviation_Get(uint8_t index);
uint16_t MTOUCH_${kind}_Reading_Get(uint8_t index);
uint16_t MTOUCH_${kind}_Baseline_Get(uint8_t index);
uint8_t MTOUCH_${kind}_Threshold_Get(uint8_t index);
void MTOUCH_${kind}_Threshold_Set(uint8_t index, uint8_t threshold);
void MTOUCH_${kind}_Recalibrate(uint8_t index);
<#if cfg.interfaceMethod == "0">
void MTOUCH_${kind}_SetActivatedCallback(void (*callback)(uint8_t index));
void MTOUCH_${kind}_SetDeactivatedCallback(void (*callback)(uint8_t index));
</#if>
