/*-----------------------------------------------------------------------*/
/* Low level disk I/O: each volume's calls go to its physical driver      */
/*-----------------------------------------------------------------------*/
#include "ff.h"
#include "diskio.h"
<#list drivers as d>
#include "${d.include}"
</#list>

<#list drivers as d>
#define DRIVE_${d.label} ${d.number}
</#list>

DSTATUS disk_status(BYTE pdrv)
{
    DSTATUS status = 0;

    switch (pdrv)
    {
<#list drivers as d>
    case DRIVE_${d.label}:
<#if d.IsMediaPresent??>
        if (!${d.IsMediaPresent}())
        {
            return STA_NOINIT | STA_NODISK;
        }
</#if>
<#if d.IsMediaInitialized??>
        if (!${d.IsMediaInitialized}())
        {
            status |= STA_NOINIT;
        }
</#if>
<#if d.IsWriteProtected??>
        if (${d.IsWriteProtected}())
        {
            status |= STA_PROTECT;
        }
</#if>
        return status;
</#list>
    default:
        return STA_NOINIT;
    }
}

DSTATUS disk_initialize(BYTE pdrv)
{
    switch (pdrv)
    {
<#list drivers as d>
    case DRIVE_${d.label}:
<#if d.MediaInitialize??>
        if (!${d.MediaInitialize}())
        {
            return STA_NOINIT;
        }
</#if>
        return disk_status(pdrv);
</#list>
    default:
        return STA_NOINIT;
    }
}

DRESULT disk_read(BYTE pdrv, BYTE* buff, DWORD sector, UINT count)
{
    switch (pdrv)
    {
<#list drivers as d>
<#if d.SectorRead??>
    case DRIVE_${d.label}:
        return ${d.SectorRead}(sector, buff, count) ? RES_OK : RES_ERROR;
</#if>
</#list>
    default:
        return RES_PARERR;
    }
}

#if FF_FS_READONLY == 0
DRESULT disk_write(BYTE pdrv, const BYTE* buff, DWORD sector, UINT count)
{
    switch (pdrv)
    {
<#list drivers as d>
<#if d.SectorWrite??>
    case DRIVE_${d.label}:
        return ${d.SectorWrite}(sector, buff, count) ? RES_OK : RES_ERROR;
</#if>
</#list>
    default:
        return RES_PARERR;
    }
}
#endif

DRESULT disk_ioctl(BYTE pdrv, BYTE cmd, void* buff)
{
    switch (pdrv)
    {
<#list drivers as d>
    case DRIVE_${d.label}:
        switch (cmd)
        {
        case CTRL_SYNC:
            return RES_OK;
<#if d.GetSectorCount??>
        case GET_SECTOR_COUNT:
            *(DWORD*)buff = ${d.GetSectorCount}();
            return RES_OK;
</#if>
<#if d.GetSectorSize??>
        case GET_SECTOR_SIZE:
            *(WORD*)buff = ${d.GetSectorSize}();
            return RES_OK;
</#if>
        case GET_BLOCK_SIZE:
            *(DWORD*)buff = 1;
            return RES_OK;
        default:
            return RES_PARERR;
        }
</#list>
    default:
        return RES_PARERR;
    }
}
