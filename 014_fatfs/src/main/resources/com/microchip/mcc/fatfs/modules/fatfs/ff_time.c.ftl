/*-----------------------------------------------------------------------*/
/* Time stamps of FatFs files (FF_FS_NORTC = 0)                           */
/*-----------------------------------------------------------------------*/
#include "ff.h"

/**
  The current local time packed as FatFs wants it: bits 31-25 year from 1980, 24-21 month,
  20-16 day, 15-11 hour, 10-5 minute, 4-0 second / 2. Read the real time clock here; until then
  it answers ${FF_NORTC_YEAR}-${FF_NORTC_MON}-${FF_NORTC_MDAY} 00:00:00.
*/
DWORD get_fattime(void)
{
    return ((DWORD)(${FF_NORTC_YEAR} - 1980) << 25)
         | ((DWORD)${FF_NORTC_MON} << 21)
         | ((DWORD)${FF_NORTC_MDAY} << 16);
}
