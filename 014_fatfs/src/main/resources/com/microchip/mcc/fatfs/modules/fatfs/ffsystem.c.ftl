/*------------------------------------------------------------------------*/
/* OS dependent functions of FatFs                                        */
/*------------------------------------------------------------------------*/
#include <stdlib.h>
#include "ff.h"

#if FF_USE_LFN == 3 /* The LFN working buffer on the heap */

void* ff_memalloc(UINT msize)
{
    return malloc((size_t)msize);
}

void ff_memfree(void* mblock)
{
    free(mblock);
}

#endif

#if FF_FS_REENTRANT /* Sync objects (${tokens.FF_SYNC_t}) of the O/S, one a volume */

/* Create the sync object of a volume; 1 when done */
int ff_cre_syncobj(BYTE vol, FF_SYNC_t* sobj)
{
    (void)vol;
    (void)sobj;
    return 1;
}

/* Delete a sync object; 1 when done */
int ff_del_syncobj(FF_SYNC_t sobj)
{
    (void)sobj;
    return 1;
}

/* Take the volume within FF_TIMEOUT (${tokens.FF_FS_TIMEOUT}); 1 when granted */
int ff_req_grant(FF_SYNC_t sobj)
{
    (void)sobj;
    return 1;
}

/* Give the volume back */
void ff_rel_grant(FF_SYNC_t sobj)
{
    (void)sobj;
}

#endif
