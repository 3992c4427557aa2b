<#assign m = i2cMasterFunctions>
/**
  I2C master types (${m.typeheader})
*/
#ifndef _I2C_TYPES_H
#define _I2C_TYPES_H

#include <stdint.h>
#include <stddef.h>
#include <stdbool.h>

typedef enum { ${m.NOERR}, ${m.BUSY}, ${m.FAIL} } ${m.error};
typedef enum { ${m.istop} = 1, ${m.restart_read}, ${m.restart_write}, ${m.continue}, ${m.reset_link} } ${m.operations};
typedef uint8_t ${m.address};
typedef ${m.operations} (*i2c_callback)(void *funPtr);

/** Callbacks that end or continue a transfer. */
${m.operations} ${m.returnStop}(void *p);
${m.operations} ${m.returnReset}(void *p);
${m.operations} ${m.restartWrite}(void *p);
${m.operations} ${m.restartRead}(void *p);

#endif /* _I2C_TYPES_H */
