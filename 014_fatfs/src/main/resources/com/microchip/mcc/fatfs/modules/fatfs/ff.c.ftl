<#-- The settings decide here which parts of ff.c are generated; ffconf.h carries the same values. -->
<#assign RO = tokens.FF_FS_READONLY == "1">
<#assign MINI = tokens.FF_FS_MINIMIZE?number>
<#assign LFN = tokens.FF_USE_LFN?number>
<#assign UNI = (LFN gt 0)?then(tokens.FF_LFN_UNICODE?number, 0)>
<#assign STRF = tokens.FF_USE_STRFUNC?number>
<#assign ENC = (UNI gt 0)?then(tokens.FF_STRF_ENCODE?number, 0)>
<#assign FIND = (MINI lte 1)?then(tokens.FF_USE_FIND?number, 0)>
<#assign MKFS = !RO && tokens.FF_USE_MKFS == "1">
<#assign FASTSEEK = tokens.FF_USE_FASTSEEK == "1">
<#assign SEEK = MINI lte 2>
<#assign LINKMAP = FASTSEEK && SEEK>
<#assign EXPAND = !RO && tokens.FF_USE_EXPAND == "1">
<#assign CHMOD = !RO && MINI == 0 && tokens.FF_USE_CHMOD == "1">
<#assign LABEL = tokens.FF_USE_LABEL == "1">
<#assign FORWARD = tokens.FF_USE_FORWARD == "1">
<#assign CP0 = tokens.FF_CODE_PAGE == "0">
<#assign RPATH = tokens.FF_FS_RPATH?number>
<#assign VOLS = (FF_VOLUMES gt 0)?then(FF_VOLUMES, 1)>
<#assign STRVOL = FF_VOLUME_STRS?has_content?then(tokens.FF_STR_VOLUME_ID?number, 0)>
<#assign MULTI = tokens.FF_MULTI_PARTITION == "1">
<#assign VARSS = tokens.FF_MIN_SS != tokens.FF_MAX_SS>
<#assign TRIM = tokens.FF_USE_TRIM == "1">
<#assign TINY = tokens.FF_FS_TINY == "1">
<#assign NORTC = tokens.FF_FS_NORTC != "0">
<#assign LOCK = tokens.FF_FS_LOCK?number>
<#assign REENT = tokens.FF_FS_REENTRANT == "1">
<#assign PEND = STRF gt 0 && !RO && (UNI == 1 || UNI == 2)>
<#assign DIRREAD = MINI lte 1 || RPATH gte 2 || LABEL>
<#assign NAMES = MINI lte 1 || RPATH gte 2>
<#assign TPUT = (LFN gt 0 && NAMES) || (UNI gt 0 && (LABEL || STRF gt 0))>
<#assign FSEEK = !RO || SEEK>
<#assign checked = ["FF_FS_READONLY", "FF_FS_MINIMIZE", "FF_USE_STRFUNC", "FF_USE_FIND", "FF_USE_MKFS",
    "FF_USE_FASTSEEK", "FF_USE_EXPAND", "FF_USE_CHMOD", "FF_USE_LABEL", "FF_USE_FORWARD", "FF_USE_LFN",
    "FF_LFN_UNICODE", "FF_STRF_ENCODE", "FF_FS_RPATH", "FF_STR_VOLUME_ID", "FF_MULTI_PARTITION", "FF_MIN_SS",
    "FF_MAX_SS", "FF_USE_TRIM", "FF_FS_TINY", "FF_FS_NORTC", "FF_FS_LOCK", "FF_FS_REENTRANT"]>
/*-----------------------------------------------------------------------*/
/* FatFs: a small FAT12/FAT16/FAT32 file system on the disk_* functions   */
/* of diskio.c. Generated for the settings of ffconf.h: only the parts    */
/* those settings use are here.                                          */
/*-----------------------------------------------------------------------*/
#include <string.h>
<#if STRF gt 0 && !RO>
#include <stdarg.h>
</#if>
#include "ff.h"
#include "diskio.h"

#if <#list checked as k>${k} != ${tokens[k]} || <#if k?index % 4 == 3>\
    </#if></#list>FF_VOLUMES != ${VOLS}
#error "ffconf.h differs from the settings ff.c was generated for: generate the files again"
#endif

/* Sector size */
<#if VARSS>
#define SS(fs) ((UINT)(fs)->ssize)
<#else>
#define SS(fs) ((UINT)FF_MAX_SS)
</#if>

/* A TCHAR as an unsigned number */
<#if UNI == 1>
#define TCU(c) ((DWORD)(WCHAR)(c))
<#elseif UNI == 3>
#define TCU(c) ((DWORD)(c))
<#else>
#define TCU(c) ((DWORD)(BYTE)(c))
</#if>
#define IS_SEP(c) ((c) == '/' || (c) == '\\')

/* End of an API call: give the volume back and answer res */
<#if REENT>
#define LEAVE(fs, res) do { FRESULT r_ = (res); if (fs) ff_rel_grant((fs)->sobj); return r_; } while (0)
<#else>
#define LEAVE(fs, res) do { (void)(fs); return (res); } while (0)
</#if>

/* The long file name working buffer of an API call (fs->lfnbuf while the call runs) */
<#if LFN == 1>
static WCHAR LfnBuf[FF_MAX_LFN + 1];
#define NAMEBUF_DEF
#define NAMEBUF_INIT(fs) ((fs)->lfnbuf = LfnBuf, FR_OK)
#define NAMEBUF_FREE(fs)
<#elseif LFN == 2>
#define NAMEBUF_DEF WCHAR lbuf[FF_MAX_LFN + 1];
#define NAMEBUF_INIT(fs) ((fs)->lfnbuf = lbuf, FR_OK)
#define NAMEBUF_FREE(fs)
<#elseif LFN == 3>
#define NAMEBUF_DEF
#define NAMEBUF_INIT(fs) (((fs)->lfnbuf = ff_memalloc((FF_MAX_LFN + 1) * sizeof (WCHAR))) ? FR_OK : FR_NOT_ENOUGH_CORE)
#define NAMEBUF_FREE(fs) ff_memfree((fs)->lfnbuf)
<#else>
#define NAMEBUF_DEF
#define NAMEBUF_INIT(fs) FR_OK
#define NAMEBUF_FREE(fs)
</#if>

/* File flags beside the open mode */
#define FA_SEEKEND  0x20    /* f_open: move to the end */
#define FA_MODIFIED 0x40    /* The directory entry is to be updated */
#define FA_DIRTY    0x80    /* buf[] is to be written */

/* Attribute bits of directory entries beside those of ff.h */
#define AM_VOL  0x08
#define AM_LFN  0x0F
#define AM_MASK 0x3F

/* Directory entry: field offsets */
#define DIR_ATTR    11
#define DIR_NTRES   12      /* Bit 3: lower case name, bit 4: lower case extension */
#define DIR_CRTTIME 14      /* Creation time and date */
#define DIR_ACCDATE 18
#define DIR_CLUSHI  20
#define DIR_WRTTIME 22      /* Modification time and date */
#define DIR_CLUSLO  26
#define DIR_SIZE    28
#define SZDIRE      32
#define MAX_DIR     0x200000  /* Largest directory in bytes */

/* Name status, DIR.fn[11] */
#define NS_LOSS   0x01      /* The short name is made up: it gets a numeric tail */
#define NS_LFN    0x02      /* Long name entries are needed */
#define NS_LAST   0x04      /* Last segment of the path */
#define NS_BODY   0x08      /* Lower case name (as DIR_NTRES) */
#define NS_EXT    0x10      /* Lower case extension (as DIR_NTRES) */
#define NS_DOT    0x20      /* "." or ".." */
#define NS_NOLFN  0x40      /* Look up the short name only */
#define NS_NONAME 0x80      /* The path names the directory itself */

/* Code page of short names (OEM codes) */
<#if CP0>
static WORD CodePage = 437;     /* Set with f_setcp */
#define CODEPAGE CodePage
<#else>
#define CODEPAGE FF_CODE_PAGE
</#if>

/* Volumes, mount counter */
static FATFS* Volumes[FF_VOLUMES];
static WORD MountId;
<#if RPATH gt 0 && VOLS gte 2>
static BYTE CurrVol;        /* Volume of paths without a drive */
</#if>
<#if STRVOL gt 0>
static const char* const VolumeStr[FF_VOLUMES] = {FF_VOLUME_STRS};
</#if>
<#if LOCK gt 0>

/* Open objects: volume, directory cluster and entry offset; ctr: readers, 0x100: a writer */
static struct {
    FATFS* fs;
    DWORD clu;
    DWORD ofs;
    WORD ctr;
} Files[FF_FS_LOCK];
</#if>
<#if LFN gt 0>

/* Where the 13 characters of a long name entry are */
static const BYTE LfnPos[13] = {1, 3, 5, 7, 9, 14, 16, 18, 20, 22, 24, 28, 30};
</#if>

/*-----------------------------------------------------------------------*/
/* Little endian fields                                                  */
/*-----------------------------------------------------------------------*/
static WORD ld16(const BYTE* p)
{
    return (WORD)(p[0] | (p[1] << 8));
}

static DWORD ld32(const BYTE* p)
{
    return (DWORD)p[0] | ((DWORD)p[1] << 8) | ((DWORD)p[2] << 16) | ((DWORD)p[3] << 24);
}
<#if !RO>

static void st16(BYTE* p, WORD v)
{
    p[0] = (BYTE)v;
    p[1] = (BYTE)(v >> 8);
}

static void st32(BYTE* p, DWORD v)
{
    st16(p, (WORD)v);
    st16(p + 2, (WORD)(v >> 16));
}

/* Time stamp of new and changed entries */
static DWORD fattime(void)
{
<#if NORTC>
    return ((DWORD)(FF_NORTC_YEAR - 1980) << 25) | ((DWORD)FF_NORTC_MON << 21) | ((DWORD)FF_NORTC_MDAY << 16);
<#else>
    return get_fattime();
</#if>
}
</#if>

/*-----------------------------------------------------------------------*/
/* The sector window: one sector of FAT or directory in fs->win          */
/*-----------------------------------------------------------------------*/
<#if !RO>
static FRESULT win_flush(FATFS* fs)
{
    if (fs->wflag)
    {
        if (disk_write(fs->pdrv, fs->win, fs->winsect, 1) != RES_OK)
        {
            return FR_DISK_ERR;
        }
        fs->wflag = 0;
        /* A sector of the first FAT goes to the second FAT too */
        if (fs->n_fats == 2 && fs->winsect - fs->fatbase < fs->fsize
            && disk_write(fs->pdrv, fs->win, fs->winsect + fs->fsize, 1) != RES_OK)
        {
            return FR_DISK_ERR;
        }
    }
    return FR_OK;
}

</#if>
static FRESULT win_load(FATFS* fs, DWORD sect)
{
    if (sect != fs->winsect)
    {
<#if !RO>
        if (win_flush(fs) != FR_OK)
        {
            return FR_DISK_ERR;
        }
</#if>
        if (disk_read(fs->pdrv, fs->win, sect, 1) != RES_OK)
        {
            fs->winsect = 0xFFFFFFFF;
            return FR_DISK_ERR;
        }
        fs->winsect = sect;
    }
    return FR_OK;
}
<#if !RO>

/* Writes what is pending: the window, FSINFO (FAT32), then the disk's own cache */
static FRESULT sync_fs(FATFS* fs)
{
    FRESULT res = win_flush(fs);

    if (res == FR_OK && fs->fs_type == FS_FAT32 && fs->fsi_flag == 1)
    {
        memset(fs->win, 0, SS(fs));
        st32(fs->win, 0x41615252);
        st32(fs->win + 484, 0x61417272);
        st32(fs->win + 488, fs->free_clst);
        st32(fs->win + 492, fs->last_clst);
        st16(fs->win + 510, 0xAA55);
        fs->winsect = fs->fsi_sect;
        res = (disk_write(fs->pdrv, fs->win, fs->fsi_sect, 1) == RES_OK) ? FR_OK : FR_DISK_ERR;
        fs->fsi_flag = 0;
    }
    if (res == FR_OK && disk_ioctl(fs->pdrv, CTRL_SYNC, 0) != RES_OK)
    {
        res = FR_DISK_ERR;
    }
    return res;
}
</#if>

/*-----------------------------------------------------------------------*/
/* FAT and cluster chains                                                */
/*-----------------------------------------------------------------------*/
static DWORD clust2sect(FATFS* fs, DWORD clst)
{
    return fs->database + (clst - 2) * fs->csize;
}

/* The FAT entry of a cluster; 1: not a cluster, 0xFFFFFFFF: disk error */
static DWORD fat_get(FATFS* fs, DWORD clst)
{
    UINT ss = SS(fs), ofs;
    DWORD v;

    if (clst < 2 || clst >= fs->n_fatent)
    {
        return 1;
    }
    switch (fs->fs_type)
    {
    case FS_FAT12:  /* 12 bits, maybe across two sectors */
        ofs = (UINT)(clst + clst / 2);
        if (win_load(fs, fs->fatbase + ofs / ss) != FR_OK)
        {
            return 0xFFFFFFFF;
        }
        v = fs->win[ofs % ss];
        ofs++;
        if (win_load(fs, fs->fatbase + ofs / ss) != FR_OK)
        {
            return 0xFFFFFFFF;
        }
        v |= (DWORD)fs->win[ofs % ss] << 8;
        return (clst & 1) ? (v >> 4) : (v & 0xFFF);
    case FS_FAT16:
        if (win_load(fs, fs->fatbase + clst / (ss / 2)) != FR_OK)
        {
            return 0xFFFFFFFF;
        }
        return ld16(fs->win + clst % (ss / 2) * 2);
    default:
        if (win_load(fs, fs->fatbase + clst / (ss / 4)) != FR_OK)
        {
            return 0xFFFFFFFF;
        }
        return ld32(fs->win + clst % (ss / 4) * 4) & 0x0FFFFFFF;
    }
}

/* The cluster after clst in its chain; 0: end of the chain, 1: broken chain, 0xFFFFFFFF: disk error */
static DWORD chain_next(FATFS* fs, DWORD clst)
{
    DWORD v = fat_get(fs, clst);
    DWORD eoc = (fs->fs_type == FS_FAT12) ? 0xFF8 : (fs->fs_type == FS_FAT16) ? 0xFFF8 : 0x0FFFFFF8;

    if (v == 0xFFFFFFFF || v == 1)
    {
        return v;
    }
    if (v >= eoc)
    {
        return 0;
    }
    return (v >= 2 && v < fs->n_fatent) ? v : 1;
}
<#if !RO>

static FRESULT fat_set(FATFS* fs, DWORD clst, DWORD val)
{
    UINT ss = SS(fs), ofs;
    BYTE* p;

    if (clst < 2 || clst >= fs->n_fatent)
    {
        return FR_INT_ERR;
    }
    switch (fs->fs_type)
    {
    case FS_FAT12:
        ofs = (UINT)(clst + clst / 2);
        if (win_load(fs, fs->fatbase + ofs / ss) != FR_OK)
        {
            return FR_DISK_ERR;
        }
        p = fs->win + ofs % ss;
        *p = (clst & 1) ? (BYTE)((*p & 0x0F) | (val << 4)) : (BYTE)val;
        fs->wflag = 1;
        ofs++;
        if (win_load(fs, fs->fatbase + ofs / ss) != FR_OK)
        {
            return FR_DISK_ERR;
        }
        p = fs->win + ofs % ss;
        *p = (clst & 1) ? (BYTE)(val >> 4) : (BYTE)((*p & 0xF0) | ((val >> 8) & 0x0F));
        break;
    case FS_FAT16:
        if (win_load(fs, fs->fatbase + clst / (ss / 2)) != FR_OK)
        {
            return FR_DISK_ERR;
        }
        st16(fs->win + clst % (ss / 2) * 2, (WORD)val);
        break;
    default:
        if (win_load(fs, fs->fatbase + clst / (ss / 4)) != FR_OK)
        {
            return FR_DISK_ERR;
        }
        p = fs->win + clst % (ss / 4) * 4;
        st32(p, (ld32(p) & 0xF0000000) | (val & 0x0FFFFFFF));
        break;
    }
    fs->wflag = 1;
    return FR_OK;
}

/* Frees the chain from clst on; prev (when not 0) becomes the end of what is left */
static FRESULT chain_remove(FATFS* fs, DWORD clst, DWORD prev)
{
    FRESULT res = FR_OK;
    DWORD next;
<#if TRIM>
    DWORD run[2] = {0, 0};
</#if>

    if (prev)
    {
        res = fat_set(fs, prev, 0x0FFFFFFF);
    }
    while (res == FR_OK && clst >= 2 && clst < fs->n_fatent)
    {
        next = chain_next(fs, clst);
        if (next == 0xFFFFFFFF)
        {
            return FR_DISK_ERR;
        }
        if (next == 1)
        {
            return FR_INT_ERR;
        }
        res = fat_set(fs, clst, 0);
        if (fs->free_clst <= fs->n_fatent - 2)
        {
            fs->free_clst++;
        }
        fs->fsi_flag |= 1;
<#if TRIM>
        /* Tell the disk of each run of freed clusters */
        if (!run[0])
        {
            run[0] = clst;
        }
        if (next != clst + 1)
        {
            run[1] = clust2sect(fs, clst) + fs->csize - 1;
            run[0] = clust2sect(fs, run[0]);
            disk_ioctl(fs->pdrv, CTRL_TRIM, run);
            run[0] = 0;
        }
</#if>
        clst = next;
    }
    return res;
}

/* Takes a free cluster and links it after clst (0: starts a new chain).
   Answers it; 0: the volume is full, 1: broken FAT, 0xFFFFFFFF: disk error */
static DWORD chain_grow(FATFS* fs, DWORD clst)
{
    DWORD c, v, n;

    if (fs->free_clst == 0)
    {
        return 0;
    }
    c = (clst >= 2 && clst < fs->n_fatent) ? clst : fs->last_clst;
    if (c < 2 || c >= fs->n_fatent)
    {
        c = 1;
    }
    for (n = fs->n_fatent - 2; n; n--)
    {
        if (++c >= fs->n_fatent)
        {
            c = 2;
        }
        v = fat_get(fs, c);
        if (v == 0)
        {
            break;
        }
        if (v == 1 || v == 0xFFFFFFFF)
        {
            return v;
        }
    }
    if (n == 0)
    {
        fs->free_clst = 0;
        return 0;
    }
    if (fat_set(fs, c, 0x0FFFFFFF) != FR_OK || (clst && fat_set(fs, clst, c) != FR_OK))
    {
        return 0xFFFFFFFF;
    }
    fs->last_clst = c;
    if (fs->free_clst <= fs->n_fatent - 2)
    {
        fs->free_clst--;
    }
    fs->fsi_flag |= 1;
    return c;
}
</#if>

/*-----------------------------------------------------------------------*/
/* Characters: TCHAR strings <-> Unicode                                 */
/*-----------------------------------------------------------------------*/
/* Takes one character from a string; 0xFFFFFFFF: not a valid character */
static DWORD tchar_get(const TCHAR** str)
{
<#if UNI == 0>
    BYTE c = (BYTE)*(*str)++;
    WCHAR w;

    if (c < 0x80)
    {
        return c;
    }
    w = ff_oem2uni(c, CODEPAGE);
    return w ? w : 0xFFFFFFFF;
<#elseif UNI == 1>
    DWORD uc = TCU(*(*str)++), lo;

    if (uc >= 0xD800 && uc < 0xE000)    /* A surrogate pair */
    {
        lo = TCU(**str);
        if (uc >= 0xDC00 || lo < 0xDC00 || lo >= 0xE000)
        {
            return 0xFFFFFFFF;
        }
        (*str)++;
        uc = 0x10000 + ((uc - 0xD800) << 10) + (lo - 0xDC00);
    }
    return uc;
<#elseif UNI == 2>
    DWORD uc = TCU(*(*str)++), c;
    UINT n;

    if (uc < 0x80)
    {
        return uc;
    }
    if ((uc & 0xE0) == 0xC0)
    {
        uc &= 0x1F;
        n = 1;
    }
    else if ((uc & 0xF0) == 0xE0)
    {
        uc &= 0x0F;
        n = 2;
    }
    else if ((uc & 0xF8) == 0xF0)
    {
        uc &= 0x07;
        n = 3;
    }
    else
    {
        return 0xFFFFFFFF;
    }
    while (n--)
    {
        c = TCU(**str);
        if ((c & 0xC0) != 0x80)
        {
            return 0xFFFFFFFF;
        }
        (*str)++;
        uc = (uc << 6) | (c & 0x3F);
    }
    if (uc < 0x80 || (uc >= 0xD800 && uc < 0xE000) || uc > 0x10FFFF)
    {
        return 0xFFFFFFFF;
    }
    return uc;
<#else>
    DWORD uc = TCU(*(*str)++);

    return (uc > 0x10FFFF || (uc >= 0xD800 && uc < 0xE000)) ? 0xFFFFFFFF : uc;
</#if>
}
<#if TPUT>

/* Puts character uc at buf with room units left; answers the units used, 0 when it does not fit
   or has no TCHAR form */
static UINT tchar_put(DWORD uc, TCHAR* buf, UINT room)
{
<#if UNI == 0>
    WCHAR c = (uc < 0x80) ? (WCHAR)uc : ff_uni2oem(uc, CODEPAGE);

    if (!c || c >= 0x100 || room < 1)
    {
        return 0;
    }
    buf[0] = (TCHAR)c;
    return 1;
<#elseif UNI == 1>
    if (uc >= 0x10000)
    {
        if (room < 2)
        {
            return 0;
        }
        buf[0] = (TCHAR)(0xD800 | ((uc - 0x10000) >> 10));
        buf[1] = (TCHAR)(0xDC00 | (uc & 0x3FF));
        return 2;
    }
    if (room < 1)
    {
        return 0;
    }
    buf[0] = (TCHAR)uc;
    return 1;
<#elseif UNI == 2>
    UINT n = (uc < 0x80) ? 1 : (uc < 0x800) ? 2 : (uc < 0x10000) ? 3 : 4, i;

    if (room < n)
    {
        return 0;
    }
    if (n == 1)
    {
        buf[0] = (TCHAR)uc;
        return 1;
    }
    for (i = n - 1; i > 0; i--)
    {
        buf[i] = (TCHAR)(0x80 | (uc & 0x3F));
        uc >>= 6;
    }
    buf[0] = (TCHAR)(((n == 2) ? 0xC0 : (n == 3) ? 0xE0 : 0xF0) | uc);
    return n;
<#else>
    if (room < 1)
    {
        return 0;
    }
    buf[0] = (TCHAR)uc;
    return 1;
</#if>
}
</#if>
<#if NAMES || LABEL>

/* Puts OEM code c of a short name or label at buf; answers the units used, 0 when it does not fit */
static UINT oem_put(BYTE c, TCHAR* buf, UINT room)
{
<#if UNI == 0>
    if (room < 1)
    {
        return 0;
    }
    buf[0] = (TCHAR)c;
    return 1;
<#else>
    WCHAR w = (c < 0x80) ? c : ff_oem2uni(c, CODEPAGE);

    return tchar_put(w ? w : '?', buf, room);
</#if>
}
</#if>

/*-----------------------------------------------------------------------*/
/* Directories                                                           */
/*-----------------------------------------------------------------------*/
/* First cluster of a directory entry */
static DWORD ld_clust(FATFS* fs, const BYTE* ent)
{
    DWORD c = ld16(ent + DIR_CLUSLO);

    if (fs->fs_type == FS_FAT32)
    {
        c |= (DWORD)ld16(ent + DIR_CLUSHI) << 16;
    }
    return c;
}
<#if !RO>

static void st_clust(BYTE* ent, DWORD c)
{
    st16(ent + DIR_CLUSLO, (WORD)c);
    st16(ent + DIR_CLUSHI, (WORD)(c >> 16));
}

/* Fills a new directory cluster with zeros; the window holds its first sector after */
static FRESULT dir_clear(FATFS* fs, DWORD clst)
{
    DWORD sect = clust2sect(fs, clst);
    UINT i;

    if (win_flush(fs) != FR_OK)
    {
        return FR_DISK_ERR;
    }
    fs->winsect = 0xFFFFFFFF;
    memset(fs->win, 0, SS(fs));
    for (i = 0; i < fs->csize; i++)
    {
        if (disk_write(fs->pdrv, fs->win, sect + i, 1) != RES_OK)
        {
            return FR_DISK_ERR;
        }
    }
    fs->winsect = sect;
    return FR_OK;
}
</#if>

/* Moves dp to the entry at byte offset ofs of its directory (dp->obj.sclust, 0: the root) */
static FRESULT dir_seek(DIR* dp, DWORD ofs)
{
    FATFS* fs = dp->obj.fs;
    DWORD clst = dp->obj.sclust, csz = (DWORD)fs->csize * SS(fs);

    if (ofs >= MAX_DIR || ofs % SZDIRE)
    {
        return FR_INT_ERR;
    }
    dp->dptr = ofs;
    if (clst == 0 && fs->fs_type == FS_FAT32)
    {
        clst = fs->dirbase;
    }
    if (clst == 0)  /* The root directory of FAT12/16: a fixed area */
    {
        if (ofs / SZDIRE >= fs->n_rootdir)
        {
            return FR_INT_ERR;
        }
        dp->sect = fs->dirbase + ofs / SS(fs);
    }
    else
    {
        for (; ofs >= csz; ofs -= csz)
        {
            clst = chain_next(fs, clst);
            if (clst == 0xFFFFFFFF)
            {
                return FR_DISK_ERR;
            }
            if (clst < 2)
            {
                return FR_INT_ERR;
            }
        }
        dp->sect = clust2sect(fs, clst) + ofs / SS(fs);
    }
    dp->clust = clst;
    dp->dir = fs->win + dp->dptr % SS(fs);
    return FR_OK;
}

/* Moves dp to the next entry; FR_NO_FILE past the end<#if !RO> (grow: the directory gets another
   cluster there; FR_DENIED when the volume is full)</#if> */
static FRESULT dir_next(DIR* dp, int grow)
{
    FATFS* fs = dp->obj.fs;
    DWORD ofs = dp->dptr + SZDIRE, c;

<#if RO>
    (void)grow;
</#if>
    if (dp->sect == 0)
    {
        return FR_NO_FILE;
    }
    if (ofs >= MAX_DIR || (dp->clust == 0 && ofs / SZDIRE >= fs->n_rootdir))
    {
        dp->sect = 0;
        return FR_NO_FILE;
    }
    if (ofs % SS(fs) == 0)
    {
        dp->sect++;
        if (dp->clust != 0 && ((ofs / SS(fs)) & (fs->csize - 1)) == 0)   /* Next cluster */
        {
            c = chain_next(fs, dp->clust);
            if (c == 0xFFFFFFFF)
            {
                return FR_DISK_ERR;
            }
            if (c == 1)
            {
                return FR_INT_ERR;
            }
            if (c == 0)
            {
<#if RO>
                dp->sect = 0;
                return FR_NO_FILE;
<#else>
                if (!grow)
                {
                    dp->sect = 0;
                    return FR_NO_FILE;
                }
                c = chain_grow(fs, dp->clust);
                if (c == 0)
                {
                    return FR_DENIED;
                }
                if (c == 1)
                {
                    return FR_INT_ERR;
                }
                if (c == 0xFFFFFFFF || dir_clear(fs, c) != FR_OK)
                {
                    return FR_DISK_ERR;
                }
</#if>
            }
            dp->clust = c;
            dp->sect = clust2sect(fs, c);
        }
    }
    dp->dptr = ofs;
    dp->dir = fs->win + ofs % SS(fs);
    return FR_OK;
}
<#if !RO>

/* Finds n free entries in a row, the directory growing when needed; dp ends on the last of them */
static FRESULT dir_alloc(DIR* dp, UINT n)
{
    FRESULT res = dir_seek(dp, 0);
    UINT run = 0;

    while (res == FR_OK)
    {
        res = win_load(dp->obj.fs, dp->sect);
        if (res != FR_OK)
        {
            break;
        }
        if (dp->dir[0] == 0 || dp->dir[0] == 0xE5)
        {
            if (++run == n)
            {
                break;
            }
        }
        else
        {
            run = 0;
        }
        res = dir_next(dp, 1);
    }
    return (res == FR_NO_FILE) ? FR_DENIED : res;
}
</#if>
<#if LFN gt 0>

/* Checksum of a short name, kept in its long name entries */
static BYTE sfn_sum(const BYTE* sfn)
{
    BYTE sum = 0;
    UINT i;

    for (i = 0; i < 11; i++)
    {
        sum = (BYTE)(((sum & 1) << 7) + (sum >> 1) + sfn[i]);
    }
    return sum;
}

/* Does long name entry ent hold its part of name (len characters), case aside? */
static int lfn_match(const WCHAR* name, UINT len, const BYTE* ent)
{
    UINT i, k;
    WCHAR w;

    if ((ent[0] & 0x3F) == 0 || ld16(ent + DIR_CLUSLO) != 0)
    {
        return 0;
    }
    i = ((ent[0] & 0x3F) - 1) * 13u;
    if (i > len)
    {
        return 0;
    }
    for (k = 0; k < 13; k++)
    {
        w = ld16(ent + LfnPos[k]);
        if (ff_wtoupper(w) != ff_wtoupper(name[i]))
        {
            return 0;
        }
        if (w == 0)
        {
            return 1;
        }
        i++;
    }
    /* A full last entry: the name has to end here too */
    return !(ent[0] & 0x40) || name[i] == 0;
}
<#if DIRREAD>

/* Stores the characters of long name entry ent in lfn; 0 when they do not fit */
static int lfn_pick(WCHAR* lfn, const BYTE* ent)
{
    UINT i, k;
    WCHAR w = 1;

    if ((ent[0] & 0x3F) == 0 || ld16(ent + DIR_CLUSLO) != 0)
    {
        return 0;
    }
    i = ((ent[0] & 0x3F) - 1) * 13u;
    for (k = 0; k < 13 && w; k++)
    {
        w = ld16(ent + LfnPos[k]);
        if (w)
        {
            if (i >= FF_MAX_LFN)
            {
                return 0;
            }
            lfn[i++] = w;
        }
    }
    if (ent[0] & 0x40)  /* The last entry ends the name */
    {
        lfn[i] = 0;
    }
    return 1;
}
</#if>
<#if !RO>

/* Fills long name entry ord (1, 2 ...) with its part of lfn; sum: checksum of the short name */
static void lfn_put(const WCHAR* lfn, BYTE* ent, BYTE ord, BYTE sum, int last)
{
    UINT i = (ord - 1) * 13u, k;
    WCHAR w;
    int end = 0;

    ent[0] = (BYTE)(ord | (last ? 0x40 : 0));
    ent[DIR_ATTR] = AM_LFN;
    ent[DIR_NTRES] = 0;
    ent[13] = sum;
    st16(ent + DIR_CLUSLO, 0);
    for (k = 0; k < 13; k++)
    {
        if (end)
        {
            w = 0xFFFF;     /* Padding after the end */
        }
        else
        {
            w = lfn[i++];
            end = (w == 0);
        }
        st16(ent + LfnPos[k], w);
    }
}

/* Short name base with numeric tail ~k */
static void make_tail(BYTE* fn, const BYTE* base, DWORD k)
{
    BYTE tail[8];
    UINT t = 7, i;

    do
    {
        tail[t--] = (BYTE)('0' + k % 10);
        k /= 10;
    } while (k);
    tail[t] = '~';
    memcpy(fn, base, 11);
    for (i = 0; i < t && base[i] != ' '; i++)
    {
    }
    memcpy(fn + i, tail + t, 8 - t);
    for (i += 8 - t; i < 8; i++)
    {
        fn[i] = ' ';
    }
}
</#if>
</#if>
<#if DIRREAD>

/* Reads on from the current entry to a file or directory entry (vol: to the volume label).
<#if LFN gt 0>
   The long name of a file or directory goes to fs->lfnbuf, its first entry to dp->blk_ofs.
</#if>
   FR_NO_FILE at the end of the directory. */
static FRESULT dir_read(DIR* dp, int vol)
{
    FATFS* fs = dp->obj.fs;
    FRESULT res = FR_NO_FILE;
    BYTE c, a;
<#if LFN gt 0>
    BYTE ord = 0xFF, sum = 0xFF;
</#if>

    while (dp->sect)
    {
        res = win_load(fs, dp->sect);
        if (res != FR_OK)
        {
            break;
        }
        c = dp->dir[0];
        if (c == 0)
        {
            res = FR_NO_FILE;
            break;
        }
        a = dp->dir[DIR_ATTR] & AM_MASK;
<#if LFN gt 0>
        if (c != 0xE5 && a == AM_LFN)
        {
            if (!vol)
            {
                if (c & 0x40)   /* The first entry of a long name: its last part */
                {
                    sum = dp->dir[13];
                    ord = c & 0x3F;
                    dp->blk_ofs = dp->dptr;
                }
                ord = ((c & 0x3F) == ord && sum == dp->dir[13] && lfn_pick(fs->lfnbuf, dp->dir)) ? ord - 1 : 0xFF;
            }
        }
        else if (c != 0xE5 && (vol ? ((a & ~AM_ARC) == AM_VOL) : !(a & AM_VOL)))
        {
            if (!vol && (ord != 0 || sum != sfn_sum(dp->dir)))
            {
                dp->blk_ofs = 0xFFFFFFFF;
            }
            break;
        }
        else
        {
            ord = 0xFF;
        }
<#else>
        if (c != 0xE5 && a != AM_LFN && (vol ? ((a & ~AM_ARC) == AM_VOL) : !(a & AM_VOL)))
        {
            break;
        }
</#if>
        res = dir_next(dp, 0);
    }
    if (res != FR_OK)
    {
        dp->sect = 0;
    }
    return res;
}
</#if>

/* Looks in the directory for the name in dp->fn<#if LFN gt 0> and fs->lfnbuf</#if>; FR_NO_FILE when it is not there */
static FRESULT dir_find(DIR* dp)
{
    FATFS* fs = dp->obj.fs;
    FRESULT res = dir_seek(dp, 0);
    BYTE c, a;
<#if LFN gt 0>
    BYTE ord = 0xFF, sum = 0xFF, hit = 0;
    UINT len = 0;

    if (!(dp->fn[11] & NS_NOLFN))
    {
        while (fs->lfnbuf[len])
        {
            len++;
        }
    }
    dp->blk_ofs = 0xFFFFFFFF;
</#if>
    while (res == FR_OK)
    {
        res = win_load(fs, dp->sect);
        if (res != FR_OK)
        {
            break;
        }
        c = dp->dir[0];
        if (c == 0)
        {
            res = FR_NO_FILE;
            break;
        }
        a = dp->dir[DIR_ATTR] & AM_MASK;
<#if LFN gt 0>
        if (c != 0xE5 && a == AM_LFN)
        {
            if (c & 0x40)   /* A long name begins */
            {
                sum = dp->dir[13];
                ord = c & 0x3F;
                hit = !(dp->fn[11] & NS_NOLFN);
                dp->blk_ofs = dp->dptr;
            }
            if ((c & 0x3F) == ord && sum == dp->dir[13])
            {
                ord--;
                hit = (BYTE)(hit && lfn_match(fs->lfnbuf, len, dp->dir));
            }
            else
            {
                ord = 0xFF;
            }
        }
        else
        {
            if (c != 0xE5 && !(a & AM_VOL))
            {
                if (ord != 0 || sum != sfn_sum(dp->dir))    /* No long name of its own */
                {
                    dp->blk_ofs = 0xFFFFFFFF;
                    hit = 0;
                }
                if (hit || (!(dp->fn[11] & NS_LOSS) && !memcmp(dp->dir, dp->fn, 11)))
                {
                    break;
                }
            }
            ord = 0xFF;
            dp->blk_ofs = 0xFFFFFFFF;
        }
<#else>
        if (c != 0xE5 && !(a & AM_VOL) && !memcmp(dp->dir, dp->fn, 11))
        {
            break;
        }
</#if>
        res = dir_next(dp, 0);
    }
    return res;
}
<#if !RO>

/* Makes the entries of the name in dp->fn<#if LFN gt 0> (and fs->lfnbuf)</#if>; dp ends on the new short
   name entry, which is empty but for the name */
static FRESULT dir_register(DIR* dp)
{
    FATFS* fs = dp->obj.fs;
    FRESULT res;
    UINT n = 1;
<#if LFN gt 0>
    BYTE flags = dp->fn[11], base[11], sum, ord;
    DWORD k;
    UINT len;

    if (flags & NS_LOSS)    /* A made up short name gets the first free tail ~1, ~2 ... */
    {
        memcpy(base, dp->fn, 11);
        dp->fn[11] = NS_NOLFN;
        for (k = 1; ; k++)
        {
            if (k > 999999)
            {
                return FR_DENIED;
            }
            make_tail(dp->fn, base, k);
            res = dir_find(dp);
            if (res == FR_NO_FILE)
            {
                break;
            }
            if (res != FR_OK)
            {
                return res;
            }
        }
        dp->fn[11] = flags;
    }
    if (flags & NS_LFN)
    {
        for (len = 0; fs->lfnbuf[len]; len++)
        {
        }
        n += (len + 12) / 13;
    }
    res = dir_alloc(dp, n);
    dp->blk_ofs = 0xFFFFFFFF;
    if (res == FR_OK && n > 1)  /* The long name entries, its last part first */
    {
        res = dir_seek(dp, dp->dptr - (n - 1) * SZDIRE);
        dp->blk_ofs = dp->dptr;
        sum = sfn_sum(dp->fn);
        for (ord = (BYTE)(n - 1); res == FR_OK && ord > 0; ord--)
        {
            res = win_load(fs, dp->sect);
            if (res == FR_OK)
            {
                lfn_put(fs->lfnbuf, dp->dir, ord, sum, ord == n - 1);
                fs->wflag = 1;
                res = dir_next(dp, 0);
            }
        }
    }
<#else>

    res = dir_alloc(dp, n);
</#if>
    if (res == FR_OK)
    {
        res = win_load(fs, dp->sect);
    }
    if (res == FR_OK)
    {
        memset(dp->dir, 0, SZDIRE);
        memcpy(dp->dir, dp->fn, 11);
        dp->dir[DIR_NTRES] = dp->fn[11] & (NS_BODY | NS_EXT);
        fs->wflag = 1;
    }
    return res;
}
</#if>
<#if !RO && MINI == 0>

/* Marks the entries of the name dp is on as deleted */
static FRESULT dir_remove(DIR* dp)
{
    FATFS* fs = dp->obj.fs;
    DWORD last = dp->dptr;
<#if LFN gt 0>
    FRESULT res = dir_seek(dp, (dp->blk_ofs != 0xFFFFFFFF) ? dp->blk_ofs : last);
<#else>
    FRESULT res = dir_seek(dp, last);
</#if>

    while (res == FR_OK)
    {
        res = win_load(fs, dp->sect);
        if (res != FR_OK)
        {
            break;
        }
        dp->dir[0] = 0xE5;
        fs->wflag = 1;
        if (dp->dptr >= last)
        {
            break;
        }
        res = dir_next(dp, 0);
    }
    return (res == FR_NO_FILE) ? FR_INT_ERR : res;
}
</#if>
<#if NAMES>

/* The short name of entry ent as NAME.EXT in out (room: units there, the terminator included);
   lcase: the DIR_NTRES lower case flags to apply. Answers its length, 0 when it does not fit. */
static UINT sfn_text(const BYTE* ent, TCHAR* out, UINT room, BYTE lcase)
{
    UINT i, k = 0, n;
    BYTE c;

    for (i = 0; i < 11; i++)
    {
        c = ent[i];
        if (i == 8 && c != ' ')
        {
            n = oem_put('.', out + k, room - k - 1);
            if (!n)
            {
                break;
            }
            k += n;
        }
        if (c == ' ')
        {
            continue;
        }
        if (i == 0 && c == 0x05)
        {
            c = 0xE5;
        }
        if (c >= 'A' && c <= 'Z' && (lcase & ((i < 8) ? NS_BODY : NS_EXT)))
        {
            c += 0x20;
        }
        n = oem_put(c, out + k, room - k - 1);
        if (!n)
        {
            break;
        }
        k += n;
    }
    out[(i == 11) ? k : 0] = 0;
    return (i == 11) ? k : 0;
}
<#if (LFN gt 0 && MINI lte 1) || RPATH gte 2>

/* The name of the entry dp is on: its long name when it has one that fits, else its short name */
static UINT name_text(DIR* dp, TCHAR* out, UINT room)
{
<#if LFN gt 0>
    const WCHAR* p = dp->obj.fs->lfnbuf;
    DWORD uc;
    UINT k = 0, n = 1;

    if (dp->blk_ofs != 0xFFFFFFFF)
    {
        while (*p && n)
        {
            uc = *p++;
            if (uc >= 0xD800 && uc < 0xDC00 && *p >= 0xDC00 && *p < 0xE000)
            {
                uc = 0x10000 + ((uc - 0xD800) << 10) + (*p++ - 0xDC00);
            }
            n = tchar_put(uc, out + k, room - k - 1);
            k += n;
        }
        if (n)
        {
            out[k] = 0;
            return k;
        }
    }
</#if>
    return sfn_text(dp->dir, out, room, dp->dir[DIR_NTRES]);
}
</#if>
</#if>
<#if MINI lte 1>

static void get_fileinfo(DIR* dp, FILINFO* fno)
{
    const BYTE* ent = dp->dir;

<#if LFN gt 0>
    name_text(dp, fno->fname, FF_LFN_BUF + 1);
    sfn_text(ent, fno->altname, FF_SFN_BUF + 1, 0);
<#else>
    sfn_text(ent, fno->fname, sizeof fno->fname, ent[DIR_NTRES]);
</#if>
    fno->fattrib = ent[DIR_ATTR] & AM_MASK;
    fno->fsize = ld32(ent + DIR_SIZE);
    fno->ftime = ld16(ent + DIR_WRTTIME);
    fno->fdate = ld16(ent + DIR_WRTTIME + 2);
}
</#if>

/* Takes the next segment of the path into dp->fn<#if LFN gt 0> and fs->lfnbuf</#if>; *path moves on to the
   segment after it */
static FRESULT create_name(DIR* dp, const TCHAR** path)
{
    BYTE* fn = dp->fn;
    const TCHAR* p = *path;
    const TCHAR* q;
    DWORD uc;
    WCHAR c;
    BYTE flags, lower = 0, upper = 0;
<#if LFN gt 0>
    WCHAR* lfn = dp->obj.fs->lfnbuf;
    UINT n = 0, i = 0, k, si, dot, lim = 8;

    for (;;)
    {
        q = p;
        uc = tchar_get(&p);
        if (uc == 0xFFFFFFFF)
        {
            return FR_INVALID_NAME;
        }
        if (uc < ' ' || IS_SEP(uc))
        {
            break;
        }
        if (uc < 0x80 && strchr("*:<>|\"?\x7F", (int)uc))
        {
            return FR_INVALID_NAME;
        }
        if (uc >= 0x10000)  /* A surrogate pair */
        {
            if (n + 2 > FF_MAX_LFN)
            {
                return FR_INVALID_NAME;
            }
            lfn[n++] = (WCHAR)(0xD800 | ((uc - 0x10000) >> 10));
            lfn[n++] = (WCHAR)(0xDC00 | (uc & 0x3FF));
        }
        else
        {
            if (n + 1 > FF_MAX_LFN)
            {
                return FR_INVALID_NAME;
            }
            lfn[n++] = (WCHAR)uc;
        }
    }
    for (p = q; IS_SEP(*p); p++)
    {
    }
    *path = p;
    flags = (TCU(*p) < ' ') ? NS_LAST : 0;
    memset(fn, ' ', 11);
<#if RPATH gt 0>
    if ((n == 1 || n == 2) && lfn[0] == '.' && lfn[n - 1] == '.')  /* "." or ".." */
    {
        fn[0] = '.';
        fn[1] = (n == 2) ? '.' : ' ';
        fn[11] = flags | NS_DOT | NS_NOLFN;
        return FR_OK;
    }
</#if>
    while (n && (lfn[n - 1] == ' ' || lfn[n - 1] == '.'))   /* Trailing spaces and dots do not count */
    {
        n--;
    }
    if (n == 0)
    {
        return FR_INVALID_NAME;
    }
    lfn[n] = 0;

    /* The short name: upper case, 8.3, without leading dots and spaces */
    for (si = 0; lfn[si] == ' ' || lfn[si] == '.'; si++)
    {
        flags |= NS_LOSS;
    }
    for (dot = n; dot > si && lfn[dot - 1] != '.'; dot--)
    {
    }
    dot = (dot > si) ? dot - 1 : n;     /* The last dot; n: none */
    for (k = si; k < n; k++)
    {
        c = lfn[k];
        if (k == dot)
        {
            i = 8;
            lim = 11;
            continue;
        }
        if (c == ' ' || c == '.')
        {
            flags |= NS_LOSS;
            continue;
        }
        if (i >= lim)   /* Too long: the rest of the part is lost */
        {
            flags |= NS_LOSS;
            if (lim == 11)
            {
                break;
            }
            k = dot - 1;
            continue;
        }
        if (c >= 0x80)
        {
            uc = ff_wtoupper(c);
            if (uc != c)
            {
                flags |= NS_LFN;    /* Only the long name keeps this lower case letter */
            }
            c = (c >= 0xD800 && c < 0xE000) ? 0 : ff_uni2oem(uc, CODEPAGE);
            if (c == 0 || c >= 0x100)
            {
                c = '_';
                flags |= NS_LOSS;
            }
        }
        else if (strchr("+,;=[]", (int)c))
        {
            c = '_';
            flags |= NS_LOSS;
        }
        else if (c >= 'a' && c <= 'z')
        {
            c -= 0x20;
            lower |= (lim == 8) ? NS_BODY : NS_EXT;
        }
        else if (c >= 'A' && c <= 'Z')
        {
            upper |= (lim == 8) ? NS_BODY : NS_EXT;
        }
        if (i == 0 && c == 0xE5)
        {
            c = 0x05;
        }
        fn[i++] = (BYTE)c;
    }
    if ((flags & NS_LOSS) || (lower & upper))   /* Mixed case in a part needs the long name too */
    {
        flags |= NS_LFN;
    }
    else if (!(flags & NS_LFN))
    {
        flags |= lower;
    }
    fn[11] = flags;
    return FR_OK;
<#else>
    UINT i = 0, lim = 8;

    memset(fn, ' ', 11);
    flags = 0;
<#if RPATH gt 0>
    if (p[0] == '.' && (TCU(p[1]) < ' ' || IS_SEP(p[1]) || (p[1] == '.' && (TCU(p[2]) < ' ' || IS_SEP(p[2])))))
    {
        fn[0] = '.';    /* "." or ".." */
        if (p[1] == '.')
        {
            fn[1] = '.';
        }
        p += (p[1] == '.') ? 2 : 1;
        flags = NS_DOT;
    }
    else
</#if>
    for (;;)
    {
        q = p;
        uc = tchar_get(&p);
        if (uc == 0xFFFFFFFF)
        {
            return FR_INVALID_NAME;
        }
        if (uc < ' ' || IS_SEP(uc))
        {
            p = q;
            break;
        }
        if (uc == '.')
        {
            if (lim == 11 || i == 0)
            {
                return FR_INVALID_NAME;
            }
            i = 8;
            lim = 11;
            continue;
        }
        if (uc >= 0x80)
        {
            c = ff_uni2oem(ff_wtoupper(uc), CODEPAGE);
            if (c == 0 || c >= 0x100)
            {
                c = ff_uni2oem(uc, CODEPAGE);
            }
        }
        else if (strchr("*+,:;<=>?[]|\"\x7F", (int)uc))
        {
            return FR_INVALID_NAME;
        }
        else
        {
            c = (WCHAR)uc;
            if (c >= 'a' && c <= 'z')
            {
                c -= 0x20;
                lower |= (lim == 8) ? NS_BODY : NS_EXT;
            }
            else if (c >= 'A' && c <= 'Z')
            {
                upper |= (lim == 8) ? NS_BODY : NS_EXT;
            }
        }
        if (i >= lim)
        {
            return FR_INVALID_NAME;
        }
        if (i == 0 && c == 0xE5)
        {
            c = 0x05;
        }
        fn[i++] = (BYTE)c;
    }
    if (fn[0] == ' ')
    {
        return FR_INVALID_NAME;
    }
    while (IS_SEP(*p))
    {
        p++;
    }
    *path = p;
    /* A part all in lower case is shown so (DIR_NTRES) */
    fn[11] = flags | ((TCU(*p) < ' ') ? NS_LAST : 0) | (lower & ~upper);
    return FR_OK;
</#if>
}

/* Follows the path from the root<#if RPATH gt 0> or the current directory</#if>. dp ends on the entry of its last
   segment, or on the start of the directory the path names (dp->fn[11] & NS_NONAME, as for "/").
   FR_NO_FILE: the last segment is not there (dp->fn keeps it for dir_register); FR_NO_PATH: a
   directory on the way is not. */
static FRESULT follow_path(DIR* dp, const TCHAR* path)
{
    FATFS* fs = dp->obj.fs;
    FRESULT res;
    BYTE ns;

<#if RPATH gt 0>
    dp->obj.sclust = IS_SEP(*path) ? 0 : fs->cdir;
<#else>
    dp->obj.sclust = 0;
</#if>
    while (IS_SEP(*path))
    {
        path++;
    }
    if (TCU(*path) < ' ')
    {
        dp->fn[11] = NS_NONAME;
        return dir_seek(dp, 0);
    }
    for (;;)
    {
        res = create_name(dp, &path);
        if (res != FR_OK)
        {
            break;
        }
        ns = dp->fn[11];
<#if RPATH gt 0>
        if (ns & NS_DOT)
        {
            if (dp->fn[1] == '.' && dp->obj.sclust != 0)   /* ".." of a subdirectory holds its parent */
            {
                res = dir_find(dp);
                if (res != FR_OK)
                {
                    res = (res == FR_NO_FILE) ? FR_NO_PATH : res;
                    break;
                }
                dp->obj.sclust = ld_clust(fs, dp->dir);
                if (fs->fs_type == FS_FAT32 && dp->obj.sclust == fs->dirbase)
                {
                    dp->obj.sclust = 0;
                }
            }
            if (ns & NS_LAST)
            {
                dp->fn[11] = NS_NONAME;
                res = dir_seek(dp, 0);
                break;
            }
            continue;
        }
</#if>
        res = dir_find(dp);
        if (res != FR_OK)
        {
            if (res == FR_NO_FILE && !(ns & NS_LAST))
            {
                res = FR_NO_PATH;
            }
            break;
        }
        if (ns & NS_LAST)
        {
            break;
        }
        if (!(dp->dir[DIR_ATTR] & AM_DIR))
        {
            res = FR_NO_PATH;
            break;
        }
        dp->obj.sclust = ld_clust(fs, dp->dir);
    }
    return res;
}
<#if FIND gt 0>

/* Does name nam match pattern pat ('?': any character, '*': any run of them), case aside?
   A mismatch lets the last '*' take one more character, and the match goes on from there. */
static int pattern_match(const TCHAR* pat, const TCHAR* nam)
{
    const TCHAR* star = 0;  /* The pattern after the last '*' */
    const TCHAR* from = 0;  /* Where its run ends in the name */
    const TCHAR* p;
    const TCHAR* n;
    DWORD pc, nc;

    for (;;)
    {
        if (*pat == '*')
        {
            while (*pat == '*')
            {
                pat++;
            }
            star = pat;
            from = nam;
            continue;
        }
        p = pat;
        n = nam;
        pc = *p ? tchar_get(&p) : 0;
        nc = *n ? tchar_get(&n) : 0;
        if (pc == 0 && nc == 0)
        {
            return 1;
        }
        if (pc && nc && (pc == '?' || ff_wtoupper(pc) == ff_wtoupper(nc)))
        {
            pat = p;
            nam = n;
            continue;
        }
        if (!star || !*from)
        {
            return 0;
        }
        tchar_get(&from);
        pat = star;
        nam = from;
    }
}
</#if>

/*-----------------------------------------------------------------------*/
/* Volumes                                                               */
/*-----------------------------------------------------------------------*/
<#if STRVOL gt 0>
/* Is the text from p up to q volume string s, case aside? */
static int vol_match(const TCHAR* p, const TCHAR* q, const char* s)
{
    DWORD c, d;

    for (; p < q; p++, s++)
    {
        c = TCU(*p);
        d = (BYTE)*s;
        if (c >= 'a' && c <= 'z')
        {
            c -= 0x20;
        }
        if (d >= 'a' && d <= 'z')
        {
            d -= 0x20;
        }
        if (c != d)
        {
            return 0;
        }
    }
    return *s == 0;
}

</#if>
/* The volume a path names with its drive ("0:"<#if STRVOL gt 0>, "label:"</#if><#if STRVOL == 2>, "/label"</#if>), the path moving past it;
   without a drive, the <#if RPATH gt 0 && VOLS gte 2>current<#else>first</#if> volume. -1: no such volume. */
static int get_volume(const TCHAR** path)
{
    const TCHAR* p = *path;
    const TCHAR* q;
    int vol;

    if (!p)
    {
        return -1;
    }
    for (q = p; TCU(*q) >= ' ' && *q != ':'; q++)
    {
    }
    if (*q == ':')
    {
        vol = -1;
        if (q == p + 1 && *p >= '0' && *p <= '9')
        {
            vol = (int)(*p - '0');
        }
<#if STRVOL gt 0>
        else
        {
            for (vol = FF_VOLUMES - 1; vol >= 0 && !vol_match(p, q, VolumeStr[vol]); vol--)
            {
            }
        }
</#if>
        if (vol < 0 || vol >= FF_VOLUMES)
        {
            return -1;
        }
        *path = q + 1;
        return vol;
    }
<#if STRVOL == 2>
    if (IS_SEP(*p))     /* "/label/..." */
    {
        for (q = p + 1; TCU(*q) >= ' ' && !IS_SEP(*q); q++)
        {
        }
        for (vol = FF_VOLUMES - 1; vol >= 0 && !vol_match(p + 1, q, VolumeStr[vol]); vol--)
        {
        }
        if (vol >= 0)
        {
            *path = q;
            return vol;
        }
    }
</#if>
<#if RPATH gt 0 && VOLS gte 2>
    return CurrVol;
<#else>
    return 0;
</#if>
}
<#if LOCK gt 0>

/* May the entry dp is on be opened? mode 0: to read, 1: to write, 2: to be removed or renamed */
static FRESULT lock_check(DIR* dp, int mode)
{
    DWORD i;
    int room = 0;

    for (i = 0; i < FF_FS_LOCK; i++)
    {
        if (!Files[i].fs)
        {
            room = 1;
        }
        else if (Files[i].fs == dp->obj.fs && Files[i].clu == dp->obj.sclust && Files[i].ofs == dp->dptr)
        {
            return (mode == 0 && Files[i].ctr != 0x100) ? FR_OK : FR_LOCKED;
        }
    }
    return (room || mode == 2) ? FR_OK : FR_TOO_MANY_OPEN_FILES;
}

/* Counts an opening of the entry dp is on; answers its lock id, 0 when it cannot be opened */
static UINT lock_take(DIR* dp, int write)
{
    DWORD i, f = FF_FS_LOCK;

    for (i = 0; i < FF_FS_LOCK; i++)
    {
        if (Files[i].fs == dp->obj.fs && Files[i].clu == dp->obj.sclust && Files[i].ofs == dp->dptr)
        {
            break;
        }
        if (!Files[i].fs && f == FF_FS_LOCK)
        {
            f = i;
        }
    }
    if (i == FF_FS_LOCK)
    {
        if (f == FF_FS_LOCK)
        {
            return 0;
        }
        i = f;
        Files[i].fs = dp->obj.fs;
        Files[i].clu = dp->obj.sclust;
        Files[i].ofs = dp->dptr;
        Files[i].ctr = 0;
    }
    if (write ? (Files[i].ctr != 0) : (Files[i].ctr == 0x100))
    {
        return 0;
    }
    Files[i].ctr = write ? 0x100 : Files[i].ctr + 1;
    return (UINT)(i + 1);
}

static void lock_drop(UINT id)
{
    if (id && id <= FF_FS_LOCK)
    {
        id--;
        Files[id].ctr = (Files[id].ctr == 0x100) ? 0 : Files[id].ctr - 1;
        if (Files[id].ctr == 0)
        {
            Files[id].fs = 0;
        }
    }
}

/* Forgets what is open on a volume */
static void lock_clear(FATFS* fs)
{
    DWORD i;

    for (i = 0; i < FF_FS_LOCK; i++)
    {
        if (Files[i].fs == fs)
        {
            Files[i].fs = 0;
        }
    }
}
</#if>

/* What is at sector sect: 0: a FAT boot sector, 1: another boot record (a partition table),
   2: no boot record, 3: disk error */
static int check_boot(FATFS* fs, DWORD sect)
{
    const BYTE* b = fs->win;

    if (win_load(fs, sect) != FR_OK)
    {
        return 3;
    }
    if (ld16(b + 510) != 0xAA55)
    {
        return 2;
    }
    if ((b[0] == 0xEB || b[0] == 0xE9 || b[0] == 0xE8) && ld16(b + 11) == SS(fs)
        && b[13] != 0 && (b[13] & (b[13] - 1)) == 0 && ld16(b + 14) != 0 && (b[16] == 1 || b[16] == 2))
    {
        return 0;
    }
    return 1;
}

/* Finds the volume of the path (which moves past its drive) and mounts it when it is not.
   mode: FA_WRITE and such when the call may write. *rfs: the volume, taken for the call. */
static FRESULT mount_volume(const TCHAR** path, FATFS** rfs, BYTE mode)
{
    FATFS* fs;
    DSTATUS st;
    DWORD base = 0, tsect, sysect, nclst, fatbytes;
    WORD nrsv;
    BYTE type;
    int vol, kind, i;
    const BYTE* b;

    *rfs = 0;
    vol = get_volume(path);
    if (vol < 0)
    {
        return FR_INVALID_DRIVE;
    }
    fs = Volumes[vol];
    if (!fs)
    {
        return FR_NOT_ENABLED;
    }
<#if REENT>
    if (!ff_req_grant(fs->sobj))
    {
        return FR_TIMEOUT;
    }
</#if>
    *rfs = fs;
<#if RO>
    (void)mode;
<#else>
    mode &= (BYTE)~FA_READ;
</#if>
    if (fs->fs_type)    /* Mounted: still there? */
    {
        st = disk_status(fs->pdrv);
        if (!(st & STA_NOINIT))
        {
<#if !RO>
            if (mode && (st & STA_PROTECT))
            {
                return FR_WRITE_PROTECTED;
            }
</#if>
            return FR_OK;
        }
    }
    fs->fs_type = 0;
<#if MULTI>
    fs->pdrv = VolToPart[vol].pd;
<#else>
    fs->pdrv = (BYTE)vol;
</#if>
    st = disk_initialize(fs->pdrv);
    if (st & STA_NOINIT)
    {
        return FR_NOT_READY;
    }
<#if !RO>
    if (mode && (st & STA_PROTECT))
    {
        return FR_WRITE_PROTECTED;
    }
</#if>
<#if VARSS>
    if (disk_ioctl(fs->pdrv, GET_SECTOR_SIZE, &fs->ssize) != RES_OK)
    {
        return FR_DISK_ERR;
    }
    if (fs->ssize < FF_MIN_SS || fs->ssize > FF_MAX_SS || (fs->ssize & (fs->ssize - 1)))
    {
        return FR_DISK_ERR;
    }
</#if>

    /* The FAT boot sector: at sector 0, or at the start of a partition */
    fs->winsect = 0xFFFFFFFF;
    fs->wflag = 0;
    kind = check_boot(fs, 0);
<#if MULTI>
    if (VolToPart[vol].pt)  /* The partition set for the volume */
    {
        i = VolToPart[vol].pt;
        base = (kind == 1 && i <= 4) ? ld32(fs->win + 446 + (i - 1) * 16 + 8) : 0;
        kind = (kind == 3) ? 3 : base ? check_boot(fs, base) : 2;
    }
    else
</#if>
    if (kind == 1)  /* The first FAT partition */
    {
        DWORD part[4];

        for (i = 0; i < 4; i++)
        {
            part[i] = fs->win[446 + i * 16 + 4] ? ld32(fs->win + 446 + i * 16 + 8) : 0;
        }
        for (i = 0; i < 4; i++)
        {
            if (part[i])
            {
                kind = check_boot(fs, part[i]);
                if (kind == 0)
                {
                    base = part[i];
                    break;
                }
            }
        }
    }
    if (kind == 3)
    {
        return FR_DISK_ERR;
    }
    if (kind != 0)
    {
        return FR_NO_FILESYSTEM;
    }

    /* Its BIOS parameter block */
    b = fs->win;
    fs->csize = b[13];
    fs->n_fats = b[16];
    fs->n_rootdir = ld16(b + 17);
    fs->fsize = ld16(b + 22) ? ld16(b + 22) : ld32(b + 36);
    tsect = ld16(b + 19) ? ld16(b + 19) : ld32(b + 32);
    nrsv = ld16(b + 14);
    sysect = nrsv + fs->fsize * fs->n_fats + fs->n_rootdir / (SS(fs) / SZDIRE);
    if (fs->n_rootdir % (SS(fs) / SZDIRE) || tsect < sysect + fs->csize)
    {
        return FR_NO_FILESYSTEM;
    }
    nclst = (tsect - sysect) / fs->csize;
    if (nclst > 0x0FFFFFF5)
    {
        return FR_NO_FILESYSTEM;
    }
    fs->n_fatent = nclst + 2;
    fs->volbase = base;
    fs->fatbase = base + nrsv;
    fs->database = base + sysect;
    if (nclst > 65524)
    {
        if (fs->n_rootdir || ld16(b + 42) != 0)     /* FAT32 version 0.0 only */
        {
            return FR_NO_FILESYSTEM;
        }
        type = FS_FAT32;
        fs->dirbase = ld32(b + 44);
        fatbytes = fs->n_fatent * 4;
    }
    else
    {
        if (!fs->n_rootdir)
        {
            return FR_NO_FILESYSTEM;
        }
        type = (nclst > 4084) ? FS_FAT16 : FS_FAT12;
        fs->dirbase = fs->fatbase + fs->fsize * fs->n_fats;
        fatbytes = (type == FS_FAT16) ? fs->n_fatent * 2 : (fs->n_fatent * 3 + 1) / 2;
    }
    if (fs->fsize < (fatbytes + SS(fs) - 1) / SS(fs))
    {
        return FR_NO_FILESYSTEM;
    }
<#if !RO>
    fs->last_clst = fs->free_clst = 0xFFFFFFFF;
    fs->fsi_flag = 0x80;
    if (type == FS_FAT32 && ld16(b + 48) != 0 && ld16(b + 48) < nrsv)   /* FSINFO: free clusters, last one taken */
    {
        fs->fsi_sect = base + ld16(b + 48);
        if (win_load(fs, fs->fsi_sect) == FR_OK && ld32(b) == 0x41615252 && ld32(b + 484) == 0x61417272
            && ld16(b + 510) == 0xAA55)
        {
            fs->fsi_flag = 0;
            if (!(FF_FS_NOFSINFO & 1) && ld32(b + 488) <= nclst)
            {
                fs->free_clst = ld32(b + 488);
            }
            if (!(FF_FS_NOFSINFO & 2))
            {
                fs->last_clst = ld32(b + 492);
            }
        }
    }
</#if>
    fs->fs_type = type;
    fs->id = ++MountId;
<#if RPATH gt 0>
    fs->cdir = 0;
</#if>
<#if LOCK gt 0>
    lock_clear(fs);
</#if>
    return FR_OK;
}

/* Is the file or directory open on a mounted volume? *rfs: its volume, taken for the call */
static FRESULT validate(FFOBJID* obj, FATFS** rfs)
{
    *rfs = 0;
    if (!obj || !obj->fs || !obj->fs->fs_type || obj->id != obj->fs->id)
    {
        return FR_INVALID_OBJECT;
    }
<#if REENT>
    if (!ff_req_grant(obj->fs->sobj))
    {
        return FR_TIMEOUT;
    }
</#if>
    *rfs = obj->fs;
    return (disk_status(obj->fs->pdrv) & STA_NOINIT) ? FR_INVALID_OBJECT : FR_OK;
}

/*-----------------------------------------------------------------------*/
/* Mount                                                                 */
/*-----------------------------------------------------------------------*/
/* Registers fs as the volume of path (0: unregisters it); opt 1: mounts it now */
FRESULT f_mount(FATFS* fs, const TCHAR* path, BYTE opt)
{
    const TCHAR* p = path;
    FATFS* cur;
    FRESULT res;
    int vol = get_volume(&p);

    if (vol < 0)
    {
        return FR_INVALID_DRIVE;
    }
    cur = Volumes[vol];
    if (cur)
    {
<#if LOCK gt 0>
        lock_clear(cur);
</#if>
<#if REENT>
        ff_del_syncobj(cur->sobj);
</#if>
        cur->fs_type = 0;
    }
    if (fs)
    {
        fs->fs_type = 0;
<#if REENT>
        if (!ff_cre_syncobj((BYTE)vol, &fs->sobj))
        {
            return FR_INT_ERR;
        }
</#if>
    }
    Volumes[vol] = fs;
    if (!fs || opt != 1)
    {
        return FR_OK;
    }
    res = mount_volume(&path, &fs, 0);
    LEAVE(fs, res);
}

/*-----------------------------------------------------------------------*/
/* Files                                                                 */
/*-----------------------------------------------------------------------*/
<#if LINKMAP>
/* Fast seek: the cluster map at fp->cltbl: [0] its size in items, then pairs (run length, first
   cluster of the run) and a 0. The cluster of byte ofs from it; 0 when the map does not reach it. */
static DWORD linkmap_clust(FIL* fp, FSIZE_t ofs)
{
    DWORD* tbl = fp->cltbl + 1;
    DWORD n = ofs / ((DWORD)fp->obj.fs->csize * SS(fp->obj.fs)), cnt;

    for (;;)
    {
        cnt = *tbl++;
        if (cnt == 0)
        {
            return 0;
        }
        if (n < cnt)
        {
            return *tbl + n;
        }
        n -= cnt;
        tbl++;
    }
}

</#if>
/* At a sector boundary of the file: the sector of byte fptr. When that starts a cluster, fp->clust
   moves on to it<#if !RO> (grow: appending one to the chain; FR_DENIED: the volume is full)</#if>. */
static FRESULT file_sector(FIL* fp, DWORD* sect, int grow)
{
    FATFS* fs = fp->obj.fs;
    UINT csect = (UINT)((fp->fptr / SS(fs)) & (fs->csize - 1));
    DWORD clst;

    if (csect == 0)
    {
        if (fp->fptr == 0)
        {
            clst = fp->obj.sclust;
        }
        else
        {
<#if LINKMAP>
            clst = fp->cltbl ? linkmap_clust(fp, fp->fptr) : 0;
            if (!clst)
            {
                clst = chain_next(fs, fp->clust);
            }
<#else>
            clst = chain_next(fs, fp->clust);
</#if>
        }
<#if RO>
        (void)grow;
<#else>
        if (clst == 0 && grow)
        {
            clst = chain_grow(fs, fp->fptr ? fp->clust : 0);
            if (clst == 0)
            {
                return FR_DENIED;
            }
            if (fp->obj.sclust == 0)
            {
                fp->obj.sclust = clst;
            }
        }
</#if>
        if (clst == 0xFFFFFFFF)
        {
            return FR_DISK_ERR;
        }
        if (clst < 2)
        {
            return FR_INT_ERR;
        }
        fp->clust = clst;
    }
    *sect = clust2sect(fs, fp->clust) + csect;
    return FR_OK;
}

/* Makes sect the file's current sector<#if !TINY> (in buf[]; load: read it from the disk)</#if> */
static FRESULT file_goto(FIL* fp, DWORD sect, int load)
{
<#if TINY>
    (void)load;
    fp->sect = sect;    /* Read through the window when used */
<#else>
    FATFS* fs = fp->obj.fs;

    if (fp->sect != sect)
    {
<#if !RO>
        if (fp->flag & FA_DIRTY)
        {
            if (disk_write(fs->pdrv, fp->buf, fp->sect, 1) != RES_OK)
            {
                return FR_DISK_ERR;
            }
            fp->flag &= (BYTE)~FA_DIRTY;
        }
</#if>
        if (load && disk_read(fs->pdrv, fp->buf, sect, 1) != RES_OK)
        {
            fp->sect = 0;
            return FR_DISK_ERR;
        }
        fp->sect = sect;
    }
</#if>
    return FR_OK;
}
<#if FSEEK>

/* Moves the file pointer to ofs<#if !RO>; in write mode past the end too, which grows the file</#if> */
static FRESULT file_seek(FIL* fp, FSIZE_t ofs)
{
    FATFS* fs = fp->obj.fs;
    DWORD bcs = (DWORD)fs->csize * SS(fs), clst, next, n, target;

<#if RO>
    if (ofs > fp->obj.objsize)
<#else>
    if (ofs > fp->obj.objsize && !(fp->flag & FA_WRITE))
</#if>
    {
        ofs = fp->obj.objsize;
    }
    fp->fptr = 0;
    if (ofs == 0)
    {
        return FR_OK;
    }
    target = (ofs - 1) / bcs;   /* Index of the cluster of byte ofs - 1 */
    n = 0;
    clst = fp->obj.sclust;
<#if !RO>
    if (clst == 0)  /* An empty file gets its first cluster */
    {
        clst = chain_grow(fs, 0);
        if (clst == 0)
        {
            return FR_OK;
        }
        if (clst == 1)
        {
            return FR_INT_ERR;
        }
        if (clst == 0xFFFFFFFF)
        {
            return FR_DISK_ERR;
        }
        fp->obj.sclust = clst;
    }
</#if>
    for (; n < target; n++)
    {
        next = chain_next(fs, clst);
<#if !RO>
        if (next == 0 && (fp->flag & FA_WRITE))
        {
            next = chain_grow(fs, clst);
            if (next == 0)  /* The volume is full: the end of the chain is as far as it goes */
            {
                ofs = (n + 1) * bcs;
                break;
            }
        }
</#if>
        if (next == 0xFFFFFFFF)
        {
            return FR_DISK_ERR;
        }
        if (next < 2)
        {
            return FR_INT_ERR;
        }
        clst = next;
    }
    fp->clust = clst;
    fp->fptr = ofs;
<#if !RO>
    if (fp->fptr > fp->obj.objsize)
    {
        fp->obj.objsize = fp->fptr;
        fp->flag |= FA_MODIFIED;
    }
</#if>
    if (ofs % SS(fs))
    {
        return file_goto(fp, clust2sect(fs, clst) + (DWORD)((ofs / SS(fs)) & (fs->csize - 1)), 1);
    }
    return FR_OK;
}
</#if>

FRESULT f_open(FIL* fp, const TCHAR* path, BYTE mode)
{
    FRESULT res;
    DIR dj;
    FATFS* fs;
<#if !RO>
    DWORD cl, tm, sect;
</#if>
    NAMEBUF_DEF

    if (!fp)
    {
        return FR_INVALID_OBJECT;
    }
    fp->obj.fs = 0;
<#if RO>
    mode &= FA_READ;
<#else>
    mode &= FA_READ | FA_WRITE | FA_CREATE_ALWAYS | FA_CREATE_NEW | FA_OPEN_ALWAYS | FA_OPEN_APPEND;
</#if>
    res = mount_volume(&path, &fs, mode);
    if (res == FR_OK)
    {
        dj.obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            res = follow_path(&dj, path);
            if (res == FR_OK && (dj.fn[11] & NS_NONAME))
            {
                res = FR_INVALID_NAME;
            }
<#if LOCK gt 0>
            if (res == FR_OK)
            {
                res = lock_check(&dj, (mode & ~FA_READ) ? 1 : 0);
            }
</#if>
<#if !RO>
            if (mode & (FA_CREATE_ALWAYS | FA_OPEN_ALWAYS | FA_CREATE_NEW))
            {
                if (res == FR_NO_FILE)  /* A new file */
                {
<#if LOCK gt 0>
                    res = lock_check(&dj, 1);
                    if (res == FR_OK)
                    {
                        res = dir_register(&dj);
                    }
<#else>
                    res = dir_register(&dj);
</#if>
                    mode |= FA_CREATE_ALWAYS;
                }
                else if (res == FR_OK)
                {
                    if (dj.dir[DIR_ATTR] & (AM_RDO | AM_DIR))
                    {
                        res = FR_DENIED;
                    }
                    else if (mode & FA_CREATE_NEW)
                    {
                        res = FR_EXIST;
                    }
                }
                if (res == FR_OK && (mode & FA_CREATE_ALWAYS))  /* The file starts empty */
                {
                    tm = fattime();
                    st32(dj.dir + DIR_CRTTIME, tm);
                    st32(dj.dir + DIR_WRTTIME, tm);
                    st16(dj.dir + DIR_ACCDATE, (WORD)(tm >> 16));
                    dj.dir[DIR_ATTR] = AM_ARC;
                    cl = ld_clust(fs, dj.dir);
                    st_clust(dj.dir, 0);
                    st32(dj.dir + DIR_SIZE, 0);
                    fs->wflag = 1;
                    if (cl)     /* Its old clusters are free */
                    {
                        sect = fs->winsect;
                        res = chain_remove(fs, cl, 0);
                        if (res == FR_OK)
                        {
                            fs->last_clst = cl - 1;
                            res = win_load(fs, sect);
                        }
                    }
                    mode |= FA_MODIFIED;
                }
            }
            else if (res == FR_OK)
            {
                if (dj.dir[DIR_ATTR] & AM_DIR)
                {
                    res = FR_NO_FILE;
                }
                else if ((mode & FA_WRITE) && (dj.dir[DIR_ATTR] & AM_RDO))
                {
                    res = FR_DENIED;
                }
            }
<#else>
            if (res == FR_OK && (dj.dir[DIR_ATTR] & AM_DIR))
            {
                res = FR_NO_FILE;
            }
</#if>
<#if LOCK gt 0>
            if (res == FR_OK)
            {
                fp->obj.lockid = lock_take(&dj, (mode & ~FA_READ) ? 1 : 0);
                if (!fp->obj.lockid)
                {
                    res = FR_INT_ERR;
                }
            }
</#if>
            if (res == FR_OK)
            {
<#if !RO>
                fp->dir_sect = fs->winsect;
                fp->dir_ptr = dj.dir;
</#if>
                fp->obj.fs = fs;
                fp->obj.id = fs->id;
                fp->obj.attr = dj.dir[DIR_ATTR];
                fp->obj.sclust = ld_clust(fs, dj.dir);
                fp->obj.objsize = ld32(dj.dir + DIR_SIZE);
<#if RO>
                fp->flag = mode;
<#else>
                fp->flag = mode & (FA_READ | FA_WRITE | FA_MODIFIED);
</#if>
                fp->err = 0;
                fp->fptr = 0;
                fp->clust = 0;
                fp->sect = 0;
<#if FASTSEEK>
                fp->cltbl = 0;
</#if>
<#if PEND>
                fp->npend = 0;
</#if>
<#if !RO>
                if ((mode & FA_SEEKEND) && fp->obj.objsize)
                {
                    res = file_seek(fp, fp->obj.objsize);
                    if (res != FR_OK)
                    {
<#if LOCK gt 0>
                        lock_drop(fp->obj.lockid);
</#if>
                        fp->obj.fs = 0;
                    }
                }
</#if>
            }
            NAMEBUF_FREE(fs);
        }
    }
    LEAVE(fs, res);
}

FRESULT f_read(FIL* fp, void* buff, UINT btr, UINT* br)
{
    FRESULT res;
    FATFS* fs;
    BYTE* rbuff = (BYTE*)buff;
    DWORD sect;
    UINT ss, ofs, cc, csect, cnt;

    *br = 0;
    res = validate(&fp->obj, &fs);
    if (res == FR_OK)
    {
        res = (FRESULT)fp->err;
    }
    if (res == FR_OK && !(fp->flag & FA_READ))
    {
        res = FR_DENIED;
    }
    if (res == FR_OK && btr > fp->obj.objsize - fp->fptr)
    {
        btr = (UINT)(fp->obj.objsize - fp->fptr);
    }
    while (res == FR_OK && btr)
    {
        ss = SS(fs);
        ofs = (UINT)(fp->fptr % ss);
        cnt = 0;
        if (ofs == 0)
        {
            res = file_sector(fp, &sect, 0);
            if (res != FR_OK)
            {
                break;
            }
            cc = btr / ss;
            if (cc)     /* Whole sectors go straight to the caller's buffer */
            {
                csect = (UINT)(sect - clust2sect(fs, fp->clust));
                if (csect + cc > fs->csize)
                {
                    cc = fs->csize - csect;
                }
                if (disk_read(fs->pdrv, rbuff, sect, cc) != RES_OK)
                {
                    res = FR_DISK_ERR;
                    break;
                }
<#if !RO && TINY>
                if (fs->wflag && fs->winsect - sect < cc)   /* Newer data in the window */
                {
                    memcpy(rbuff + (fs->winsect - sect) * ss, fs->win, ss);
                }
<#elseif !RO>
                if ((fp->flag & FA_DIRTY) && fp->sect - sect < cc)  /* Newer data in buf[] */
                {
                    memcpy(rbuff + (fp->sect - sect) * ss, fp->buf, ss);
                }
</#if>
                cnt = cc * ss;
            }
            else
            {
                res = file_goto(fp, sect, 1);
                if (res != FR_OK)
                {
                    break;
                }
            }
        }
        if (!cnt)
        {
            cnt = ss - ofs;
            if (cnt > btr)
            {
                cnt = btr;
            }
<#if TINY>
            res = win_load(fs, fp->sect);
            if (res != FR_OK)
            {
                break;
            }
            memcpy(rbuff, fs->win + ofs, cnt);
<#else>
            memcpy(rbuff, fp->buf + ofs, cnt);
</#if>
        }
        rbuff += cnt;
        fp->fptr += cnt;
        *br += cnt;
        btr -= cnt;
    }
    if (res == FR_DISK_ERR || res == FR_INT_ERR)
    {
        fp->err = (BYTE)res;
    }
    LEAVE(fs, res);
}
<#if !RO>

FRESULT f_write(FIL* fp, const void* buff, UINT btw, UINT* bw)
{
    FRESULT res;
    FATFS* fs;
    const BYTE* wbuff = (const BYTE*)buff;
    DWORD sect;
    UINT ss, ofs, cc, csect, cnt;

    *bw = 0;
    res = validate(&fp->obj, &fs);
    if (res == FR_OK)
    {
        res = (FRESULT)fp->err;
    }
    if (res == FR_OK && !(fp->flag & FA_WRITE))
    {
        res = FR_DENIED;
    }
    if (res == FR_OK && (DWORD)(fp->fptr + btw) < fp->fptr)     /* A file stays under 4 GiB */
    {
        btw = (UINT)(0xFFFFFFFF - fp->fptr);
    }
    while (res == FR_OK && btw)
    {
        ss = SS(fs);
        ofs = (UINT)(fp->fptr % ss);
        cnt = 0;
        if (ofs == 0)
        {
            res = file_sector(fp, &sect, 1);
            if (res == FR_DENIED)   /* The volume is full: what fits is written */
            {
                res = FR_OK;
                break;
            }
            if (res != FR_OK)
            {
                break;
            }
            cc = btw / ss;
            if (cc)     /* Whole sectors go straight from the caller's buffer */
            {
                csect = (UINT)(sect - clust2sect(fs, fp->clust));
                if (csect + cc > fs->csize)
                {
                    cc = fs->csize - csect;
                }
                if (disk_write(fs->pdrv, wbuff, sect, cc) != RES_OK)
                {
                    res = FR_DISK_ERR;
                    break;
                }
<#if TINY>
                if (fs->winsect - sect < cc)    /* The window holds one of them: it takes the new data */
                {
                    memcpy(fs->win, wbuff + (fs->winsect - sect) * ss, ss);
                    fs->wflag = 0;
                }
<#else>
                if (fp->sect - sect < cc)   /* buf[] holds one of them: it takes the new data */
                {
                    memcpy(fp->buf, wbuff + (fp->sect - sect) * ss, ss);
                    fp->flag &= (BYTE)~FA_DIRTY;
                }
</#if>
                cnt = cc * ss;
            }
            else
            {
                res = file_goto(fp, sect, fp->fptr < fp->obj.objsize);
                if (res != FR_OK)
                {
                    break;
                }
            }
        }
        if (!cnt)
        {
            cnt = ss - ofs;
            if (cnt > btw)
            {
                cnt = btw;
            }
<#if TINY>
            res = win_load(fs, fp->sect);
            if (res != FR_OK)
            {
                break;
            }
            memcpy(fs->win + ofs, wbuff, cnt);
            fs->wflag = 1;
<#else>
            memcpy(fp->buf + ofs, wbuff, cnt);
            fp->flag |= FA_DIRTY;
</#if>
        }
        wbuff += cnt;
        fp->fptr += cnt;
        *bw += cnt;
        btw -= cnt;
        if (fp->fptr > fp->obj.objsize)
        {
            fp->obj.objsize = fp->fptr;
        }
    }
    if (*bw)
    {
        fp->flag |= FA_MODIFIED;
    }
    if (res == FR_DISK_ERR || res == FR_INT_ERR)
    {
        fp->err = (BYTE)res;
    }
    LEAVE(fs, res);
}

/* Writes what is pending of the file and its directory entry */
FRESULT f_sync(FIL* fp)
{
    FRESULT res;
    FATFS* fs;
    BYTE* dir;
    DWORD tm;

    res = validate(&fp->obj, &fs);
    if (res == FR_OK && (fp->flag & FA_MODIFIED))
    {
<#if !TINY>
        if ((fp->flag & FA_DIRTY) && disk_write(fs->pdrv, fp->buf, fp->sect, 1) != RES_OK)
        {
            res = FR_DISK_ERR;
        }
        fp->flag &= (BYTE)~FA_DIRTY;
        if (res == FR_OK)
        {
            res = win_load(fs, fp->dir_sect);
        }
<#else>
        res = win_load(fs, fp->dir_sect);
</#if>
        if (res == FR_OK)
        {
            dir = fp->dir_ptr;
            dir[DIR_ATTR] |= AM_ARC;
            st_clust(dir, fp->obj.sclust);
            st32(dir + DIR_SIZE, fp->obj.objsize);
            tm = fattime();
            st32(dir + DIR_WRTTIME, tm);
            st16(dir + DIR_ACCDATE, (WORD)(tm >> 16));
            fs->wflag = 1;
            res = sync_fs(fs);
            fp->flag &= (BYTE)~FA_MODIFIED;
        }
    }
    LEAVE(fs, res);
}
</#if>

FRESULT f_close(FIL* fp)
{
    FRESULT res;
    FATFS* fs;

<#if !RO>
    res = f_sync(fp);
    if (res != FR_OK)
    {
        return res;
    }
</#if>
    res = validate(&fp->obj, &fs);
    if (res == FR_OK)
    {
<#if LOCK gt 0>
        lock_drop(fp->obj.lockid);
</#if>
        fp->obj.fs = 0;
    }
    LEAVE(fs, res);
}
<#if SEEK>

<#if LINKMAP>
/* Makes the fast seek map of the file at fp->cltbl; FR_NOT_ENOUGH_CORE with the size it needs in
   fp->cltbl[0] when it does not fit */
static FRESULT linkmap_make(FIL* fp)
{
    FATFS* fs = fp->obj.fs;
    DWORD* tbl = fp->cltbl + 1;
    DWORD size = fp->cltbl[0], used = 2, cl = fp->obj.sclust, start, ncl, prev;

    while (cl)
    {
        start = cl;
        ncl = 0;
        do  /* A run of clusters in a row */
        {
            ncl++;
            prev = cl;
            cl = chain_next(fs, cl);
            if (cl == 0xFFFFFFFF)
            {
                return FR_DISK_ERR;
            }
            if (cl == 1)
            {
                return FR_INT_ERR;
            }
        } while (cl == prev + 1);
        used += 2;
        if (used <= size)
        {
            *tbl++ = ncl;
            *tbl++ = start;
        }
    }
    fp->cltbl[0] = used;
    if (used > size)
    {
        if (size >= 2)
        {
            fp->cltbl[1] = 0;   /* An empty map */
        }
        return FR_NOT_ENOUGH_CORE;
    }
    *tbl = 0;
    return FR_OK;
}

</#if>
FRESULT f_lseek(FIL* fp, FSIZE_t ofs)
{
    FRESULT res;
    FATFS* fs;
<#if LINKMAP>
    DWORD clst;
</#if>

    res = validate(&fp->obj, &fs);
    if (res == FR_OK)
    {
        res = (FRESULT)fp->err;
    }
<#if LINKMAP>
    if (res == FR_OK && fp->cltbl && ofs == CREATE_LINKMAP)
    {
        res = linkmap_make(fp);
    }
    else if (res == FR_OK)
    {
        /* With a map the cluster comes from it, else (or past it) from the FAT */
        clst = (fp->cltbl && ofs && ofs <= fp->obj.objsize) ? linkmap_clust(fp, ofs - 1) : 0;
        if (clst)
        {
            fp->fptr = ofs;
            fp->clust = clst;
            if (ofs % SS(fs))
            {
                res = file_goto(fp, clust2sect(fs, clst) + (DWORD)((ofs / SS(fs)) & (fs->csize - 1)), 1);
            }
        }
        else
        {
            res = file_seek(fp, ofs);
        }
    }
<#else>
    if (res == FR_OK)
    {
        res = file_seek(fp, ofs);
    }
</#if>
    if (res == FR_DISK_ERR || res == FR_INT_ERR)
    {
        fp->err = (BYTE)res;
    }
    LEAVE(fs, res);
}
</#if>
<#if !RO && MINI == 0>

/* Cuts the file at the file pointer */
FRESULT f_truncate(FIL* fp)
{
    FRESULT res;
    FATFS* fs;
    DWORD ncl;

    res = validate(&fp->obj, &fs);
    if (res == FR_OK)
    {
        res = (FRESULT)fp->err;
    }
    if (res == FR_OK && !(fp->flag & FA_WRITE))
    {
        res = FR_DENIED;
    }
    if (res == FR_OK && fp->fptr < fp->obj.objsize)
    {
        if (fp->fptr == 0)
        {
            res = chain_remove(fs, fp->obj.sclust, 0);
            fp->obj.sclust = 0;
        }
        else
        {
            ncl = chain_next(fs, fp->clust);
            res = (ncl == 0xFFFFFFFF) ? FR_DISK_ERR : (ncl == 1) ? FR_INT_ERR : FR_OK;
            if (res == FR_OK && ncl)
            {
                res = chain_remove(fs, ncl, fp->clust);
            }
        }
        fp->obj.objsize = fp->fptr;
        fp->flag |= FA_MODIFIED;
<#if LINKMAP>
        if (fp->cltbl && fp->cltbl[0] >= 2)
        {
            fp->cltbl[1] = 0;   /* The map is empty now: make it again to use it */
        }
</#if>
        if (res != FR_OK)
        {
            fp->err = (BYTE)res;
        }
    }
    LEAVE(fs, res);
}
</#if>
<#if FORWARD>

/* Passes up to btf bytes of the file to func as they are in the sector buffer; func(0, 0) tells
   whether the stream takes data */
FRESULT f_forward(FIL* fp, UINT (*func)(const BYTE*, UINT), UINT btf, UINT* bf)
{
    FRESULT res;
    FATFS* fs;
    DWORD sect, clst;
    UINT ofs, cnt;

    *bf = 0;
    res = validate(&fp->obj, &fs);
    if (res == FR_OK)
    {
        res = (FRESULT)fp->err;
    }
    if (res == FR_OK && !(fp->flag & FA_READ))
    {
        res = FR_DENIED;
    }
    if (res == FR_OK && btf > fp->obj.objsize - fp->fptr)
    {
        btf = (UINT)(fp->obj.objsize - fp->fptr);
    }
    while (res == FR_OK && btf && func(0, 0))
    {
        ofs = (UINT)(fp->fptr % SS(fs));
        clst = fp->clust;
        if (ofs == 0)
        {
            res = file_sector(fp, &sect, 0);
            if (res == FR_OK)
            {
                res = file_goto(fp, sect, 1);
            }
            if (res != FR_OK)
            {
                break;
            }
        }
<#if TINY>
        res = win_load(fs, fp->sect);
        if (res != FR_OK)
        {
            break;
        }
</#if>
        cnt = SS(fs) - ofs;
        if (cnt > btf)
        {
            cnt = btf;
        }
<#if TINY>
        cnt = func(fs->win + ofs, cnt);
<#else>
        cnt = func(fp->buf + ofs, cnt);
</#if>
        if (!cnt)   /* Taken nothing: the file pointer stays where it is */
        {
            fp->clust = clst;
            break;
        }
        fp->fptr += cnt;
        *bf += cnt;
        btf -= cnt;
    }
    if (res == FR_DISK_ERR || res == FR_INT_ERR)
    {
        fp->err = (BYTE)res;
    }
    LEAVE(fs, res);
}
</#if>
<#if EXPAND>

/* Gives an empty file fsz bytes in clusters one after another (opt 0: only finds them, and the
   next writes take them) */
FRESULT f_expand(FIL* fp, FSIZE_t fsz, BYTE opt)
{
    FRESULT res;
    FATFS* fs;
    DWORD n, c, i, v, start = 0, run = 0;

    res = validate(&fp->obj, &fs);
    if (res == FR_OK)
    {
        res = (FRESULT)fp->err;
    }
    if (res == FR_OK && (fsz == 0 || fp->obj.objsize != 0 || fp->obj.sclust != 0 || !(fp->flag & FA_WRITE)))
    {
        res = FR_DENIED;
    }
    if (res == FR_OK)
    {
        n = (fsz - 1) / ((DWORD)fs->csize * SS(fs)) + 1;
        c = (fs->last_clst >= 2 && fs->last_clst < fs->n_fatent - 1) ? fs->last_clst + 1 : 2;
        for (i = fs->n_fatent - 2; i; i--)  /* One round over the FAT */
        {
            v = fat_get(fs, c);
            if (v == 0xFFFFFFFF)
            {
                res = FR_DISK_ERR;
                break;
            }
            if (v == 0)
            {
                if (run++ == 0)
                {
                    start = c;
                }
                if (run == n)
                {
                    break;
                }
            }
            else
            {
                run = 0;
            }
            if (++c >= fs->n_fatent)
            {
                c = 2;
                run = 0;
            }
        }
        if (res == FR_OK && run < n)
        {
            res = FR_DENIED;
        }
        if (res == FR_OK && opt)
        {
            for (c = start; res == FR_OK && c < start + n; c++)
            {
                res = fat_set(fs, c, (c + 1 < start + n) ? c + 1 : 0x0FFFFFFF);
            }
            if (res == FR_OK)
            {
                fp->obj.sclust = start;
                fp->obj.objsize = fsz;
                fp->flag |= FA_MODIFIED;
                fs->last_clst = start + n - 1;
                if (fs->free_clst <= fs->n_fatent - 2)
                {
                    fs->free_clst -= n;
                }
                fs->fsi_flag |= 1;
            }
        }
        else if (res == FR_OK)
        {
            fs->last_clst = start - 1;
        }
    }
    LEAVE(fs, res);
}
</#if>
<#if MINI lte 1>

/*-----------------------------------------------------------------------*/
/* Directory reading                                                     */
/*-----------------------------------------------------------------------*/
FRESULT f_opendir(DIR* dp, const TCHAR* path)
{
    FRESULT res;
    FATFS* fs;
    NAMEBUF_DEF

    if (!dp)
    {
        return FR_INVALID_OBJECT;
    }
    dp->obj.fs = 0;
<#if LOCK gt 0>
    dp->obj.lockid = 0;
</#if>
    res = mount_volume(&path, &fs, 0);
    if (res == FR_OK)
    {
        dp->obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            res = follow_path(dp, path);
            if (res == FR_OK && !(dp->fn[11] & NS_NONAME))
            {
                if (dp->dir[DIR_ATTR] & AM_DIR)
                {
<#if LOCK gt 0>
                    dp->obj.lockid = lock_take(dp, 0);
                    if (!dp->obj.lockid)
                    {
                        res = FR_TOO_MANY_OPEN_FILES;
                    }
</#if>
                    dp->obj.sclust = ld_clust(fs, dp->dir);
                }
                else
                {
                    res = FR_NO_PATH;
                }
            }
            if (res == FR_OK)
            {
                dp->obj.id = fs->id;
                dp->obj.attr = AM_DIR;
                res = dir_seek(dp, 0);
            }
            if (res == FR_NO_FILE)
            {
                res = FR_NO_PATH;
            }
            NAMEBUF_FREE(fs);
        }
        if (res != FR_OK)
        {
<#if LOCK gt 0>
            lock_drop(dp->obj.lockid);
</#if>
            dp->obj.fs = 0;
        }
    }
    LEAVE(fs, res);
}

FRESULT f_closedir(DIR* dp)
{
    FRESULT res;
    FATFS* fs;

    res = validate(&dp->obj, &fs);
    if (res == FR_OK)
    {
<#if LOCK gt 0>
        lock_drop(dp->obj.lockid);
</#if>
        dp->obj.fs = 0;
    }
    LEAVE(fs, res);
}

/* The next file or directory ("." and ".." left out); fno->fname[0] == 0 at the end.
   fno 0: back to the first entry */
FRESULT f_readdir(DIR* dp, FILINFO* fno)
{
    FRESULT res;
    FATFS* fs;
    NAMEBUF_DEF

    res = validate(&dp->obj, &fs);
    if (res == FR_OK && !fno)
    {
        res = dir_seek(dp, 0);
    }
    else if (res == FR_OK)
    {
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            do
            {
                res = dir_read(dp, 0);
                if (res == FR_OK && dp->dir[0] == '.')
                {
                    res = dir_next(dp, 0);
                    continue;
                }
                break;
            } while (res == FR_OK);
            if (res == FR_OK)
            {
                get_fileinfo(dp, fno);
                res = dir_next(dp, 0);
            }
            else
            {
                fno->fname[0] = 0;
            }
            if (res == FR_NO_FILE)
            {
                res = FR_OK;
            }
            NAMEBUF_FREE(fs);
        }
    }
    LEAVE(fs, res);
}
<#if FIND gt 0>

/* The next entry whose name matches the pattern of f_findfirst */
FRESULT f_findnext(DIR* dp, FILINFO* fno)
{
    FRESULT res;

    for (;;)
    {
        res = f_readdir(dp, fno);
        if (res != FR_OK || !fno || !fno->fname[0] || pattern_match(dp->pat, fno->fname))
        {
            break;
        }
<#if FIND == 2 && LFN gt 0>
        if (fno->altname[0] && pattern_match(dp->pat, fno->altname))  /* The short name matches */
        {
            break;
        }
</#if>
    }
    return res;
}

/* Opens the directory at path and finds its first entry matching pattern ('?', '*') */
FRESULT f_findfirst(DIR* dp, FILINFO* fno, const TCHAR* path, const TCHAR* pattern)
{
    FRESULT res;

    dp->pat = pattern;
    res = f_opendir(dp, path);
    if (res == FR_OK)
    {
        res = f_findnext(dp, fno);
    }
    return res;
}
</#if>
</#if>
<#if MINI == 0>

/*-----------------------------------------------------------------------*/
/* Names                                                                 */
/*-----------------------------------------------------------------------*/
FRESULT f_stat(const TCHAR* path, FILINFO* fno)
{
    FRESULT res;
    DIR dj;
    FATFS* fs;
    NAMEBUF_DEF

    res = mount_volume(&path, &fs, 0);
    if (res == FR_OK)
    {
        dj.obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            res = follow_path(&dj, path);
            if (res == FR_OK && (dj.fn[11] & NS_NONAME))
            {
                res = FR_INVALID_NAME;
            }
<#if LFN gt 0>
            if (res == FR_OK && dj.blk_ofs != 0xFFFFFFFF)   /* The long name as it is written */
            {
                res = dir_seek(&dj, dj.blk_ofs);
                if (res == FR_OK)
                {
                    res = dir_read(&dj, 0);
                }
            }
</#if>
            if (res == FR_OK && fno)
            {
                get_fileinfo(&dj, fno);
            }
            NAMEBUF_FREE(fs);
        }
    }
    LEAVE(fs, res);
}
<#if !RO>

/* Free clusters of the volume (counted in the FAT when not known) */
FRESULT f_getfree(const TCHAR* path, DWORD* nclst, FATFS** fatfs)
{
    FRESULT res;
    FATFS* fs;
    DWORD c, v, n = 0;

    res = mount_volume(&path, &fs, 0);
    if (res == FR_OK)
    {
        *fatfs = fs;
        if (fs->free_clst > fs->n_fatent - 2)
        {
            for (c = 2; res == FR_OK && c < fs->n_fatent; c++)
            {
                v = fat_get(fs, c);
                if (v == 0xFFFFFFFF)
                {
                    res = FR_DISK_ERR;
                }
                else if (v == 0)
                {
                    n++;
                }
            }
            if (res == FR_OK)
            {
                fs->free_clst = n;
                fs->fsi_flag |= 1;
            }
        }
        *nclst = fs->free_clst;
    }
    LEAVE(fs, res);
}

/* Removes a file or an empty directory */
FRESULT f_unlink(const TCHAR* path)
{
    FRESULT res;
    DIR dj, sd;
    FATFS* fs;
    DWORD dcl = 0;
    NAMEBUF_DEF

    res = mount_volume(&path, &fs, FA_WRITE);
    if (res == FR_OK)
    {
        dj.obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            res = follow_path(&dj, path);
            if (res == FR_OK && (dj.fn[11] & NS_NONAME))
            {
                res = FR_INVALID_NAME;
            }
<#if LOCK gt 0>
            if (res == FR_OK)
            {
                res = lock_check(&dj, 2);
            }
</#if>
            if (res == FR_OK)
            {
                dcl = ld_clust(fs, dj.dir);
                if (dj.dir[DIR_ATTR] & AM_RDO)
                {
                    res = FR_DENIED;
                }
                else if (dj.dir[DIR_ATTR] & AM_DIR)   /* Only an empty directory goes */
                {
<#if RPATH gt 0>
                    res = (dcl == fs->cdir) ? FR_DENIED : FR_OK;
</#if>
                    sd.obj.fs = fs;
                    sd.obj.sclust = dcl;
                    if (res == FR_OK)
                    {
                        res = dir_seek(&sd, 0);
                    }
                    while (res == FR_OK)
                    {
                        res = dir_read(&sd, 0);
                        if (res == FR_OK)
                        {
                            res = (sd.dir[0] == '.') ? dir_next(&sd, 0) : FR_DENIED;
                        }
                    }
                    if (res == FR_NO_FILE)
                    {
                        res = FR_OK;
                    }
                }
            }
            if (res == FR_OK)
            {
                res = dir_remove(&dj);
            }
            if (res == FR_OK && dcl)
            {
                res = chain_remove(fs, dcl, 0);
            }
            if (res == FR_OK)
            {
                res = sync_fs(fs);
            }
            NAMEBUF_FREE(fs);
        }
    }
    LEAVE(fs, res);
}

FRESULT f_mkdir(const TCHAR* path)
{
    FRESULT res;
    DIR dj;
    FATFS* fs;
    DWORD dcl, pcl, tm;
    BYTE* d;
    NAMEBUF_DEF

    res = mount_volume(&path, &fs, FA_WRITE);
    if (res == FR_OK)
    {
        dj.obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            res = follow_path(&dj, path);
            if (res == FR_OK)
            {
                res = (dj.fn[11] & NS_NONAME) ? FR_INVALID_NAME : FR_EXIST;
            }
            if (res == FR_NO_FILE)
            {
                dcl = chain_grow(fs, 0);
                res = (dcl == 0) ? FR_DENIED : (dcl == 1) ? FR_INT_ERR : (dcl == 0xFFFFFFFF) ? FR_DISK_ERR : FR_OK;
                tm = fattime();
                if (res == FR_OK)
                {
                    res = dir_clear(fs, dcl);
                }
                if (res == FR_OK)   /* Its "." and ".." entries */
                {
                    d = fs->win;
                    memset(d, ' ', 11);
                    d[0] = '.';
                    d[DIR_ATTR] = AM_DIR;
                    st32(d + DIR_CRTTIME, tm);
                    st32(d + DIR_WRTTIME, tm);
                    st_clust(d, dcl);
                    memcpy(d + SZDIRE, d, SZDIRE);
                    d[SZDIRE + 1] = '.';
                    pcl = dj.obj.sclust;
                    st_clust(d + SZDIRE, (fs->fs_type == FS_FAT32 && pcl == fs->dirbase) ? 0 : pcl);
                    fs->wflag = 1;
                    res = dir_register(&dj);
                }
                if (res == FR_OK)
                {
                    dj.dir[DIR_ATTR] = AM_DIR;
                    st32(dj.dir + DIR_CRTTIME, tm);
                    st32(dj.dir + DIR_WRTTIME, tm);
                    st16(dj.dir + DIR_ACCDATE, (WORD)(tm >> 16));
                    st_clust(dj.dir, dcl);
                    fs->wflag = 1;
                    res = sync_fs(fs);
                }
                else if (dcl >= 2 && dcl != 0xFFFFFFFF)
                {
                    chain_remove(fs, dcl, 0);
                }
            }
            NAMEBUF_FREE(fs);
        }
    }
    LEAVE(fs, res);
}

/* Renames or moves a file or directory on its volume */
FRESULT f_rename(const TCHAR* path_old, const TCHAR* path_new)
{
    FRESULT res;
    DIR djo, djn;
    FATFS* fs;
    BYTE ent[SZDIRE];
    BYTE* d;
    DWORD dcl;
    const TCHAR* p;
    int vol;
    NAMEBUF_DEF

    res = mount_volume(&path_old, &fs, FA_WRITE);
    if (res == FR_OK)
    {
        djo.obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            res = follow_path(&djo, path_old);
            if (res == FR_OK && (djo.fn[11] & NS_NONAME))
            {
                res = FR_INVALID_NAME;
            }
<#if LOCK gt 0>
            if (res == FR_OK)
            {
                res = lock_check(&djo, 2);
            }
</#if>
            if (res == FR_OK)
            {
                memcpy(ent, djo.dir, SZDIRE);
                p = path_new;   /* A drive in the new path has to be this volume */
                vol = get_volume(&p);
                if (vol < 0 || (p != path_new && Volumes[vol] != fs))
                {
                    res = FR_INVALID_DRIVE;
                }
                path_new = p;
            }
            if (res == FR_OK)
            {
                djn.obj.fs = fs;
                res = follow_path(&djn, path_new);
                if (res == FR_OK)   /* Taken, unless by the same entry (a new case of its name) */
                {
                    res = (!(djn.fn[11] & NS_NONAME) && djn.obj.sclust == djo.obj.sclust && djn.dptr == djo.dptr)
                        ? FR_NO_FILE : (djn.fn[11] & NS_NONAME) ? FR_INVALID_NAME : FR_EXIST;
                }
                if (res == FR_NO_FILE)
                {
                    res = dir_register(&djn);
                    if (res == FR_OK)
                    {
                        d = djn.dir;
                        memcpy(d + 13, ent + 13, SZDIRE - 13);
                        d[DIR_ATTR] = (ent[DIR_ATTR] & AM_DIR) ? ent[DIR_ATTR] : (BYTE)(ent[DIR_ATTR] | AM_ARC);
                        fs->wflag = 1;
                        dcl = ld_clust(fs, d);
                        if ((ent[DIR_ATTR] & AM_DIR) && djn.obj.sclust != djo.obj.sclust && dcl)
                        {
                            /* A directory in another parent: its ".." follows */
                            res = win_load(fs, clust2sect(fs, dcl));
                            d = fs->win + SZDIRE;
                            if (res == FR_OK && d[0] == '.' && d[1] == '.')
                            {
                                st_clust(d, djn.obj.sclust);
                                fs->wflag = 1;
                            }
                        }
                    }
                    if (res == FR_OK)
                    {
                        res = dir_remove(&djo);
                    }
                    if (res == FR_OK)
                    {
                        res = sync_fs(fs);
                    }
                }
            }
            NAMEBUF_FREE(fs);
        }
    }
    LEAVE(fs, res);
}
<#if CHMOD>

/* Sets the attributes in mask (AM_RDO, AM_HID, AM_SYS, AM_ARC) to those in attr */
FRESULT f_chmod(const TCHAR* path, BYTE attr, BYTE mask)
{
    FRESULT res;
    DIR dj;
    FATFS* fs;
    NAMEBUF_DEF

    res = mount_volume(&path, &fs, FA_WRITE);
    if (res == FR_OK)
    {
        dj.obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            res = follow_path(&dj, path);
            if (res == FR_OK && (dj.fn[11] & NS_NONAME))
            {
                res = FR_INVALID_NAME;
            }
            if (res == FR_OK)
            {
                mask &= AM_RDO | AM_HID | AM_SYS | AM_ARC;
                dj.dir[DIR_ATTR] = (BYTE)((attr & mask) | (dj.dir[DIR_ATTR] & ~mask));
                fs->wflag = 1;
                res = sync_fs(fs);
            }
            NAMEBUF_FREE(fs);
        }
    }
    LEAVE(fs, res);
}

/* Sets the modification time and date to those of fno */
FRESULT f_utime(const TCHAR* path, const FILINFO* fno)
{
    FRESULT res;
    DIR dj;
    FATFS* fs;
    NAMEBUF_DEF

    res = mount_volume(&path, &fs, FA_WRITE);
    if (res == FR_OK)
    {
        dj.obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            res = follow_path(&dj, path);
            if (res == FR_OK && (dj.fn[11] & NS_NONAME))
            {
                res = FR_INVALID_NAME;
            }
            if (res == FR_OK)
            {
                st16(dj.dir + DIR_WRTTIME, fno->ftime);
                st16(dj.dir + DIR_WRTTIME + 2, fno->fdate);
                fs->wflag = 1;
                res = sync_fs(fs);
            }
            NAMEBUF_FREE(fs);
        }
    }
    LEAVE(fs, res);
}
</#if>
</#if>
</#if>
<#if RPATH gt 0>

/*-----------------------------------------------------------------------*/
/* Current directory                                                     */
/*-----------------------------------------------------------------------*/
FRESULT f_chdir(const TCHAR* path)
{
    FRESULT res;
    DIR dj;
    FATFS* fs;
<#if VOLS gte 2>
    const TCHAR* p = path;
    int vol = get_volume(&p);
</#if>
    NAMEBUF_DEF

    res = mount_volume(&path, &fs, 0);
    if (res == FR_OK)
    {
        dj.obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            res = follow_path(&dj, path);
            if (res == FR_OK)
            {
                if (dj.fn[11] & NS_NONAME)
                {
                    fs->cdir = dj.obj.sclust;
                }
                else if (dj.dir[DIR_ATTR] & AM_DIR)
                {
                    fs->cdir = ld_clust(fs, dj.dir);
                }
                else
                {
                    res = FR_NO_PATH;
                }
            }
            if (res == FR_NO_FILE)
            {
                res = FR_NO_PATH;
            }
            NAMEBUF_FREE(fs);
        }
<#if VOLS gte 2>
        if (res == FR_OK)
        {
            CurrVol = (BYTE)vol;
        }
</#if>
    }
    LEAVE(fs, res);
}
<#if VOLS gte 2>

FRESULT f_chdrive(const TCHAR* path)
{
    int vol = get_volume(&path);

    if (vol < 0)
    {
        return FR_INVALID_DRIVE;
    }
    CurrVol = (BYTE)vol;
    return FR_OK;
}
</#if>
<#if RPATH gte 2>

/* The current directory<#if VOLS gte 2> with its drive</#if>, built from its end up through the ".." entries */
FRESULT f_getcwd(TCHAR* buff, UINT len)
{
    FRESULT res;
    DIR dj;
    FATFS* fs;
    TCHAR none = 0;
    const TCHAR* path = &none;
    DWORD ccl, pcl;
    UINT i, n;
<#if VOLS gte 2>
    int vol;
<#if STRVOL gt 0>
    const char* s;
</#if>
</#if>
    NAMEBUF_DEF

    if (len < 2)
    {
        return FR_NOT_ENOUGH_CORE;
    }
    buff[0] = 0;
    res = mount_volume(&path, &fs, 0);
    if (res == FR_OK)
    {
        dj.obj.fs = fs;
        res = NAMEBUF_INIT(fs);
        if (res == FR_OK)
        {
            i = len - 1;
            buff[i] = 0;
            for (ccl = fs->cdir; res == FR_OK && ccl; ccl = pcl)
            {
                dj.obj.sclust = ccl;    /* The parent, from ".." */
                memcpy(dj.fn, "..         ", 11);
                dj.fn[11] = NS_NOLFN;
                res = dir_find(&dj);
                if (res != FR_OK)
                {
                    break;
                }
                pcl = ld_clust(fs, dj.dir);
                if (fs->fs_type == FS_FAT32 && pcl == fs->dirbase)
                {
                    pcl = 0;
                }
                dj.obj.sclust = pcl;    /* The entry of this directory in it */
                res = dir_seek(&dj, 0);
                while (res == FR_OK)
                {
                    res = dir_read(&dj, 0);
                    if (res != FR_OK || (ld_clust(fs, dj.dir) == ccl && (dj.dir[DIR_ATTR] & AM_DIR) && dj.dir[0] != '.'))
                    {
                        break;
                    }
                    res = dir_next(&dj, 0);
                }
                if (res == FR_NO_FILE)
                {
                    res = FR_INT_ERR;
                }
                if (res != FR_OK)
                {
                    break;
                }
                n = name_text(&dj, buff, i);    /* Put at the front, then moved before the rest */
                if (n == 0)
                {
                    res = FR_NOT_ENOUGH_CORE;
                    break;
                }
                i -= n;
                memmove(buff + i, buff, n * sizeof (TCHAR));
                buff[--i] = '/';
            }
            if (res == FR_OK && i == len - 1)
            {
                buff[--i] = '/';    /* The root */
            }
<#if VOLS gte 2>
            if (res == FR_OK)   /* The drive before it */
            {
                for (vol = 0; Volumes[vol] != fs; vol++)
                {
                }
<#if STRVOL gt 0>
                s = VolumeStr[vol];
                for (n = 0; s[n]; n++)
                {
                }
                n++;
<#else>
                n = 2;
</#if>
                if (n > i)
                {
                    res = FR_NOT_ENOUGH_CORE;
                }
                else
                {
                    memmove(buff + n, buff + i, (len - i) * sizeof (TCHAR));
<#if STRVOL == 2>
                    buff[0] = '/';
                    for (i = 1; i < n; i++)
                    {
                        buff[i] = (TCHAR)s[i - 1];
                    }
<#elseif STRVOL == 1>
                    for (i = 0; i + 1 < n; i++)
                    {
                        buff[i] = (TCHAR)s[i];
                    }
                    buff[i] = ':';
<#else>
                    buff[0] = (TCHAR)('0' + vol);
                    buff[1] = ':';
</#if>
                }
            }
<#else>
            if (res == FR_OK)
            {
                memmove(buff, buff + i, (len - i) * sizeof (TCHAR));
            }
</#if>
            NAMEBUF_FREE(fs);
        }
    }
    if (res != FR_OK)
    {
        buff[0] = 0;
    }
    LEAVE(fs, res);
}
</#if>
</#if>
<#if LABEL>

/*-----------------------------------------------------------------------*/
/* Volume label                                                          */
/*-----------------------------------------------------------------------*/
/* The label (up to 11 characters; 0: not wanted) and serial number (0: not wanted) of a volume */
FRESULT f_getlabel(const TCHAR* path, TCHAR* label, DWORD* vsn)
{
    FRESULT res;
    DIR dj;
    FATFS* fs;
    UINT i, k = 0, end;

    res = mount_volume(&path, &fs, 0);
    if (res == FR_OK && label)
    {
        dj.obj.fs = fs;
        dj.obj.sclust = 0;
        res = dir_seek(&dj, 0);
        if (res == FR_OK)
        {
            res = dir_read(&dj, 1);
        }
        if (res == FR_OK)
        {
            for (end = 11; end && dj.dir[end - 1] == ' '; end--)
            {
            }
            for (i = 0; i < end; i++)
            {
                k += oem_put((i == 0 && dj.dir[0] == 0x05) ? 0xE5 : dj.dir[i], label + k, 4);
            }
        }
        label[k] = 0;
        if (res == FR_NO_FILE)
        {
            res = FR_OK;
        }
    }
    if (res == FR_OK && vsn)
    {
        res = win_load(fs, fs->volbase);
        if (res == FR_OK)
        {
            *vsn = ld32(fs->win + ((fs->fs_type == FS_FAT32) ? 67 : 39));
        }
    }
    LEAVE(fs, res);
}
<#if !RO>

/* Sets the label of a volume ("0:NAME"); an empty label removes it */
FRESULT f_setlabel(const TCHAR* label)
{
    FRESULT res;
    DIR dj;
    FATFS* fs;
    BYTE name[11];
    UINT n = 0;
    DWORD uc;
    WCHAR c;

    res = mount_volume(&label, &fs, FA_WRITE);
    if (res == FR_OK)
    {
        memset(name, ' ', 11);
        while (res == FR_OK && TCU(*label) >= ' ')
        {
            uc = tchar_get(&label);
            c = (uc < 0x80) ? (WCHAR)uc : ff_uni2oem(ff_wtoupper(uc), CODEPAGE);
            if (c >= 'a' && c <= 'z')
            {
                c -= 0x20;
            }
            if (c == 0 || c >= 0x100 || (c < 0x80 && strchr("\"*+,./:;<=>?[\\]|\x7F", (int)c)) || n >= 11)
            {
                res = FR_INVALID_NAME;
            }
            else
            {
                name[n++] = (BYTE)c;
            }
        }
        while (n && name[n - 1] == ' ')
        {
            n--;
        }
        if (res == FR_OK && n && name[0] == ' ')
        {
            res = FR_INVALID_NAME;
        }
        if (name[0] == 0xE5)
        {
            name[0] = 0x05;
        }
    }
    if (res == FR_OK)   /* The label entry of the root directory: changed, removed or made */
    {
        dj.obj.fs = fs;
        dj.obj.sclust = 0;
        res = dir_seek(&dj, 0);
        if (res == FR_OK)
        {
            res = dir_read(&dj, 1);
        }
        if (res == FR_NO_FILE && n)
        {
            res = dir_alloc(&dj, 1);
            if (res == FR_OK)
            {
                memset(dj.dir, 0, SZDIRE);
                dj.dir[DIR_ATTR] = AM_VOL;
            }
        }
        else if (res == FR_NO_FILE)
        {
            res = FR_OK;
            n = 0xFF;   /* No label, none wanted */
        }
        if (res == FR_OK && n != 0xFF)
        {
            if (n)
            {
                memcpy(dj.dir, name, 11);
                st32(dj.dir + DIR_WRTTIME, fattime());
            }
            else
            {
                dj.dir[0] = 0xE5;
            }
            fs->wflag = 1;
            res = sync_fs(fs);
        }
    }
    LEAVE(fs, res);
}
</#if>
</#if>
<#if MKFS>

/*-----------------------------------------------------------------------*/
/* Format                                                                */
/*-----------------------------------------------------------------------*/
/* Writes n zero sectors from sect, chunk sectors at a time from buf (which is zeros) */
static FRESULT zero_fill(BYTE pdrv, const BYTE* buf, UINT chunk, DWORD sect, DWORD n)
{
    UINT k;

    for (; n; n -= k, sect += k)
    {
        k = (n < chunk) ? (UINT)n : chunk;
        if (disk_write(pdrv, buf, sect, k) != RES_OK)
        {
            return FR_DISK_ERR;
        }
    }
    return FR_OK;
}

/* Makes a FAT volume. opt: FM_FAT and/or FM_FAT32 (0: either) and FM_SFD (no partition table);
   au: cluster size in bytes (0: by the volume size); work: len bytes, at least a sector */
FRESULT f_mkfs(const TCHAR* path, BYTE opt, DWORD au, void* work, UINT len)
{
    BYTE* buf = (BYTE*)work;
    BYTE* p;
    BYTE pdrv, fmt, bits;
    int vol;
    UINT ss, chunk, tries, i;
    DSTATUS st;
    DWORD sz, base = 0, bs, cs = 0, nrsv, ndir, fsz, dstart, ncl, tsz, n, sect;
<#if VARSS>
    WORD w;
</#if>
<#if MULTI>
    BYTE pt;
</#if>
<#if TRIM>
    DWORD rng[2];
</#if>

    vol = get_volume(&path);
    if (vol < 0)
    {
        return FR_INVALID_DRIVE;
    }
    if (Volumes[vol])
    {
        Volumes[vol]->fs_type = 0;
    }
<#if MULTI>
    pdrv = VolToPart[vol].pd;
    pt = VolToPart[vol].pt;
<#else>
    pdrv = (BYTE)vol;
</#if>
    st = disk_initialize(pdrv);
    if (st & STA_NOINIT)
    {
        return FR_NOT_READY;
    }
    if (st & STA_PROTECT)
    {
        return FR_WRITE_PROTECTED;
    }
<#if VARSS>
    if (disk_ioctl(pdrv, GET_SECTOR_SIZE, &w) != RES_OK || w < FF_MIN_SS || w > FF_MAX_SS || (w & (w - 1)))
    {
        return FR_DISK_ERR;
    }
    ss = w;
<#else>
    ss = FF_MAX_SS;
</#if>
    if (!buf || len < ss)
    {
        return FR_NOT_ENOUGH_CORE;
    }
    chunk = len / ss;
    if (disk_ioctl(pdrv, GET_BLOCK_SIZE, &bs) != RES_OK || bs == 0 || bs > 32768 || (bs & (bs - 1)))
    {
        bs = 1;
    }
    fmt = (opt & FM_ANY) ? (BYTE)(opt & (FM_FAT | FM_FAT32)) : (BYTE)(FM_FAT | FM_FAT32);
    if (!fmt)
    {
        return FR_INVALID_PARAMETER;    /* exFAT is not made here */
    }
    if (au)
    {
        if (au & (au - 1))
        {
            return FR_INVALID_PARAMETER;
        }
        cs = (au / ss) ? au / ss : 1;
        if (cs > 128)
        {
            return FR_INVALID_PARAMETER;
        }
    }

    /* Where the volume goes */
<#if MULTI>
    if (pt)     /* A partition of the partition table */
    {
        if (pt > 4)
        {
            return FR_INVALID_PARAMETER;
        }
        if (disk_read(pdrv, buf, 0, 1) != RES_OK)
        {
            return FR_DISK_ERR;
        }
        p = buf + 446 + (pt - 1) * 16;
        base = ld32(p + 8);
        sz = ld32(p + 12);
        if (ld16(buf + 510) != 0xAA55 || !sz)
        {
            return FR_MKFS_ABORTED;
        }
    }
    else
</#if>
    {
        if (disk_ioctl(pdrv, GET_SECTOR_COUNT, &sz) != RES_OK)
        {
            return FR_DISK_ERR;
        }
        if (!(opt & FM_SFD))    /* After a partition table, on an erase block */
        {
            base = (63 + bs - 1) / bs * bs;
            if (sz <= base)
            {
                return FR_MKFS_ABORTED;
            }
            sz -= base;
        }
    }
    if (sz < 128)
    {
        return FR_MKFS_ABORTED;
    }

    /* FAT type, cluster size and layout: FAT32 from 512 MiB on when both types are allowed */
    bits = ((fmt & FM_FAT32) && (!(fmt & FM_FAT) || sz / (0x100000 / ss) >= 512)) ? 32 : 16;
    for (tries = 0; ; tries++)
    {
        if (tries > 32)
        {
            return FR_MKFS_ABORTED;
        }
        if (!cs && bits == 32)
        {
            n = sz / (0x100000 / ss);   /* MiB */
            n = (n <= 260) ? 512 : (n <= 8192) ? 4096 : (n <= 16384) ? 8192 : (n <= 32768) ? 16384 : 32768;
            cs = (n / ss) ? n / ss : 1;
        }
        else if (!cs)
        {
            for (cs = 1; cs < 128 && cs * ss < 32768 && sz / cs > 65524; cs <<= 1)
            {
            }
        }
        nrsv = (bits == 32) ? 32 : 1;
        ndir = (bits == 32) ? 0 : 512 * SZDIRE / ss;    /* 512 root directory entries */
        if (sz < nrsv + ndir + 16 * cs)
        {
            return FR_MKFS_ABORTED;
        }
        ncl = (sz - nrsv - ndir) / cs;      /* At most */
        n = (bits == 12) ? ((ncl + 2) * 3 + 1) / 2 : (ncl + 2) * (bits / 8);
        fsz = (n + ss - 1) / ss;
        dstart = nrsv + 2 * fsz + ndir;
        n = (base + dstart) % bs;   /* The data area starts on an erase block */
        if (n)
        {
            nrsv += bs - n;
            dstart += bs - n;
        }
        if (sz < dstart + 16 * cs)
        {
            return FR_MKFS_ABORTED;
        }
        ncl = (sz - dstart) / cs;
        if (bits == 32 && ncl < 65525)  /* Too few clusters for FAT32 */
        {
            if (!au && cs > 1)
            {
                cs >>= 1;
            }
            else if (fmt & FM_FAT)
            {
                bits = 16;
                cs = au ? cs : 0;
            }
            else
            {
                return FR_MKFS_ABORTED;
            }
            continue;
        }
        if (bits == 16 && ncl > 65524)  /* Too many for FAT16 */
        {
            if (!au && cs < 128 && cs * ss < 32768)
            {
                cs <<= 1;
            }
            else if (fmt & FM_FAT32)
            {
                bits = 32;
                cs = au ? cs : 0;
            }
            else
            {
                return FR_MKFS_ABORTED;
            }
            continue;
        }
        if (bits == 16 && ncl < 4085)   /* Few enough for FAT12 */
        {
            bits = 12;
            continue;
        }
        if (bits == 32 && ncl > 0x0FFFFFF5)
        {
            return FR_MKFS_ABORTED;
        }
        break;
    }
    if (bits == 12 && ncl > 4084)   /* A FAT12 volume leaves the rest unused */
    {
        ncl = 4084;
    }
    tsz = (bits == 12) ? dstart + ncl * cs : sz;
<#if TRIM>
    rng[0] = base;
    rng[1] = base + sz - 1;
    disk_ioctl(pdrv, CTRL_TRIM, rng);
</#if>

    /* Boot sector */
    memset(buf, 0, ss);
    buf[0] = 0xEB;
    buf[1] = (bits == 32) ? 0x58 : 0x3C;
    buf[2] = 0x90;
    memcpy(buf + 3, "MSWIN4.1", 8);
    st16(buf + 11, (WORD)ss);
    buf[13] = (BYTE)cs;
    st16(buf + 14, (WORD)nrsv);
    buf[16] = 2;
    st16(buf + 17, (WORD)(ndir * ss / SZDIRE));
    if (tsz < 0x10000 && bits != 32)
    {
        st16(buf + 19, (WORD)tsz);
    }
    else
    {
        st32(buf + 32, tsz);
    }
    buf[21] = 0xF8;
    st16(buf + 24, 63);
    st16(buf + 26, 255);
    st32(buf + 28, base);
    n = fattime() ^ sz;     /* Serial number */
    if (bits == 32)
    {
        st32(buf + 36, fsz);
        st32(buf + 44, 2);      /* Root directory cluster */
        st16(buf + 48, 1);      /* FSINFO sector */
        st16(buf + 50, 6);      /* Backup boot sector */
        buf[64] = 0x80;
        buf[66] = 0x29;
        st32(buf + 67, n);
        memcpy(buf + 71, "NO NAME    FAT32   ", 19);
        buf[90] = 0xEB;     /* Boot code: stays here */
        buf[91] = 0xFE;
    }
    else
    {
        st16(buf + 22, (WORD)fsz);
        buf[36] = 0x80;
        buf[38] = 0x29;
        st32(buf + 39, n);
        memcpy(buf + 43, (bits == 12) ? "NO NAME    FAT12   " : "NO NAME    FAT16   ", 19);
        buf[62] = 0xEB;
        buf[63] = 0xFE;
    }
    st16(buf + 510, 0xAA55);
    if (disk_write(pdrv, buf, base, 1) != RES_OK || (bits == 32 && disk_write(pdrv, buf, base + 6, 1) != RES_OK))
    {
        return FR_DISK_ERR;
    }
    if (bits == 32)     /* FSINFO and its copy */
    {
        memset(buf, 0, ss);
        st32(buf, 0x41615252);
        st32(buf + 484, 0x61417272);
        st32(buf + 488, ncl - 1);
        st32(buf + 492, 2);
        st16(buf + 510, 0xAA55);
        if (disk_write(pdrv, buf, base + 1, 1) != RES_OK || disk_write(pdrv, buf, base + 7, 1) != RES_OK)
        {
            return FR_DISK_ERR;
        }
    }

    /* Two FATs, each with its first entries, then the root directory, all else zeros */
    sect = base + nrsv;
    for (i = 0; i < 2; i++)
    {
        memset(buf, 0, (size_t)chunk * ss);
        st32(buf, (bits == 32) ? 0x0FFFFFF8 : (bits == 16) ? 0xFFFFFFF8 : 0x00FFFFF8);
        if (bits == 32)
        {
            st32(buf + 4, 0x0FFFFFFF);
            st32(buf + 8, 0x0FFFFFFF);  /* The root directory */
        }
        if (disk_write(pdrv, buf, sect, 1) != RES_OK)
        {
            return FR_DISK_ERR;
        }
        memset(buf, 0, ss);
        if (zero_fill(pdrv, buf, chunk, sect + 1, fsz - 1) != FR_OK)
        {
            return FR_DISK_ERR;
        }
        sect += fsz;
    }
    if (zero_fill(pdrv, buf, chunk, sect, (bits == 32) ? cs : ndir) != FR_OK)
    {
        return FR_DISK_ERR;
    }

    /* The partition table and the type of the partition */
    n = (bits == 32) ? 0x0C : (bits == 12) ? 0x01 : (tsz < 0x10000) ? 0x04 : 0x06;
<#if MULTI>
    if (pt)
    {
        if (disk_read(pdrv, buf, 0, 1) != RES_OK)
        {
            return FR_DISK_ERR;
        }
        buf[446 + (pt - 1) * 16 + 4] = (BYTE)n;
        if (disk_write(pdrv, buf, 0, 1) != RES_OK)
        {
            return FR_DISK_ERR;
        }
    }
    else
</#if>
    if (!(opt & FM_SFD))
    {
        memset(buf, 0, ss);
        p = buf + 446;
        p[1] = 0xFE;    /* CHS fields unused: LBA only */
        p[2] = 0xFF;
        p[3] = 0xFF;
        p[4] = (BYTE)n;
        p[5] = 0xFE;
        p[6] = 0xFF;
        p[7] = 0xFF;
        st32(p + 8, base);
        st32(p + 12, sz);
        st16(buf + 510, 0xAA55);
        if (disk_write(pdrv, buf, 0, 1) != RES_OK)
        {
            return FR_DISK_ERR;
        }
    }
    return (disk_ioctl(pdrv, CTRL_SYNC, 0) == RES_OK) ? FR_OK : FR_DISK_ERR;
}
<#if MULTI>

/* Writes a partition table on a drive: szt[0..3] partition sizes in sectors (up to 100: percent of
   the drive; 0: no more partitions); work: a sector of memory */
FRESULT f_fdisk(BYTE pdrv, const DWORD* szt, void* work)
{
    BYTE* buf = (BYTE*)work;
    BYTE* p;
    DSTATUS st;
    DWORD total, start = 63, n;
    UINT i, ss;
<#if VARSS>
    WORD w;
</#if>

    st = disk_initialize(pdrv);
    if (st & STA_NOINIT)
    {
        return FR_NOT_READY;
    }
    if (st & STA_PROTECT)
    {
        return FR_WRITE_PROTECTED;
    }
<#if VARSS>
    if (disk_ioctl(pdrv, GET_SECTOR_SIZE, &w) != RES_OK || w < FF_MIN_SS || w > FF_MAX_SS)
    {
        return FR_DISK_ERR;
    }
    ss = w;
<#else>
    ss = FF_MAX_SS;
</#if>
    if (!buf)
    {
        return FR_NOT_ENOUGH_CORE;
    }
    if (disk_ioctl(pdrv, GET_SECTOR_COUNT, &total) != RES_OK)
    {
        return FR_DISK_ERR;
    }
    memset(buf, 0, ss);
    for (i = 0; i < 4 && start < total && szt[i]; i++)
    {
        n = (szt[i] <= 100) ? total / 100 * szt[i] : szt[i];
        if (n > total - start)
        {
            n = total - start;
        }
        p = buf + 446 + i * 16;
        p[1] = 0xFE;    /* CHS fields unused: LBA only */
        p[2] = 0xFF;
        p[3] = 0xFF;
        p[4] = 0x0C;    /* f_mkfs sets the type it makes */
        p[5] = 0xFE;
        p[6] = 0xFF;
        p[7] = 0xFF;
        st32(p + 8, start);
        st32(p + 12, n);
        start += n;
    }
    st16(buf + 510, 0xAA55);
    if (disk_write(pdrv, buf, 0, 1) != RES_OK || disk_ioctl(pdrv, CTRL_SYNC, 0) != RES_OK)
    {
        return FR_DISK_ERR;
    }
    return FR_OK;
}
</#if>
</#if>
<#if CP0>

/* Chooses the code page of short names */
FRESULT f_setcp(WORD cp)
{
    if (ff_uni2oem('A', cp) != 'A')
    {
        return FR_INVALID_PARAMETER;
    }
    CodePage = cp;
    return FR_OK;
}
</#if>
<#if STRF gt 0>

/*-----------------------------------------------------------------------*/
/* String functions<#if UNI gt 0> (text in the file: <#if ENC == 0>OEM code page<#elseif ENC == 1>UTF-16LE<#elseif ENC == 2>UTF-16BE<#else>UTF-8</#if>)</#if><#if STRF == 2>; "\n" stands for CR LF in the file</#if> */
/*-----------------------------------------------------------------------*/
<#if UNI gt 0>
/* Reads n bytes; 0 when the file ends before */
static int read_bytes(FIL* fp, BYTE* s, UINT n)
{
    UINT rc;

    f_read(fp, s, n, &rc);
    return rc == n;
}

</#if>
/* Reads a line (up to len - 1 units) into buff; 0 when nothing was read */
TCHAR* f_gets(TCHAR* buff, int len, FIL* fp)
{
    TCHAR* p = buff;
    int n = 0;
    BYTE s[4];
<#if UNI == 0>
    UINT rc;

    len--;
    while (n < len)
    {
        f_read(fp, s, 1, &rc);
        if (rc != 1)
        {
            break;
        }
<#if STRF == 2>
        if (s[0] == '\r')
        {
            continue;
        }
</#if>
        *p++ = (TCHAR)s[0];
        n++;
        if (s[0] == '\n')
        {
            break;
        }
    }
<#else>
    DWORD uc;
    UINT k;
<#if ENC == 3>
    UINT i, bad;
</#if>

    len -= ${(UNI == 1)?then(2, (UNI == 2)?then(4, 1))} + 1;   /* Room for the longest character and the terminator */
    while (n <= len)
    {
<#if ENC == 0>
        if (!read_bytes(fp, s, 1))
        {
            break;
        }
        uc = (s[0] < 0x80) ? s[0] : ff_oem2uni(s[0], CODEPAGE);
<#elseif ENC == 1 || ENC == 2>
        if (!read_bytes(fp, s, 2))
        {
            break;
        }
<#if ENC == 1>
        uc = ld16(s);
<#else>
        uc = ((DWORD)s[0] << 8) | s[1];
</#if>
        if (uc >= 0xD800 && uc < 0xDC00)    /* A surrogate pair */
        {
            if (!read_bytes(fp, s, 2))
            {
                break;
            }
<#if ENC == 1>
            k = ld16(s);
<#else>
            k = (UINT)((s[0] << 8) | s[1]);
</#if>
            uc = (k >= 0xDC00 && k < 0xE000) ? 0x10000 + ((uc - 0xD800) << 10) + (k - 0xDC00) : 0;
        }
<#else>
        if (!read_bytes(fp, s, 1))
        {
            break;
        }
        uc = s[0];
        if (uc >= 0x80)     /* A UTF-8 sequence */
        {
            k = (uc >= 0xF0) ? 3 : (uc >= 0xE0) ? 2 : (uc >= 0xC0) ? 1 : 0;
            if (k && !read_bytes(fp, s, k))
            {
                break;
            }
            bad = (k == 0);
            uc &= 0x3Fu >> k;
            for (i = 0; i < k; i++)
            {
                bad |= (s[i] & 0xC0) != 0x80;
                uc = (uc << 6) | (s[i] & 0x3F);
            }
            if (bad)
            {
                uc = 0;
            }
        }
</#if>
<#if STRF == 2>
        if (uc == '\r')
        {
            continue;
        }
</#if>
        if (uc == 0)    /* Not a character */
        {
            continue;
        }
        k = tchar_put(uc, p, ${(UNI == 1)?then(2, (UNI == 2)?then(4, 1))});
        p += k;
        n += (int)k;
        if (uc == '\n')
        {
            break;
        }
    }
</#if>
    *p = 0;
    return n ? buff : 0;
}
<#if !RO>

/* Output of f_putc, f_puts and f_printf, written in pieces */
typedef struct {
    FIL* fp;
    int idx;        /* Bytes in buf; -1 after a failed write */
    int nchr;       /* Units taken */
    BYTE buf[64];
} putbuff;

static void pb_byte(putbuff* pb, BYTE b)
{
    UINT bw;

    if (pb->idx < 0)
    {
        return;
    }
    pb->buf[pb->idx++] = b;
    if (pb->idx == (int)sizeof pb->buf)
    {
        f_write(pb->fp, pb->buf, (UINT)pb->idx, &bw);
        pb->idx = (bw == (UINT)pb->idx) ? 0 : -1;
    }
}
<#if ENC == 1 || ENC == 2>

/* One UTF-16 unit, <#if ENC == 1>little<#else>big</#if> endian */
static void pb_u16(putbuff* pb, DWORD u)
{
<#if ENC == 1>
    pb_byte(pb, (BYTE)u);
    pb_byte(pb, (BYTE)(u >> 8));
<#else>
    pb_byte(pb, (BYTE)(u >> 8));
    pb_byte(pb, (BYTE)u);
</#if>
}
</#if>
<#if UNI gt 0>

/* One character into the file's encoding */
static void pb_uni(putbuff* pb, DWORD uc)
{
<#if STRF == 2>
    if (uc == '\n')
    {
<#if ENC == 1 || ENC == 2>
        pb_u16(pb, '\r');
<#else>
        pb_byte(pb, '\r');
</#if>
    }
</#if>
<#if ENC == 0>
    uc = (uc < 0x80) ? uc : ff_uni2oem(uc, CODEPAGE);
    pb_byte(pb, uc ? (BYTE)uc : '?');
<#elseif ENC == 1 || ENC == 2>
    if (uc >= 0x10000)  /* A surrogate pair */
    {
        pb_u16(pb, 0xD800 | ((uc - 0x10000) >> 10));
        uc = 0xDC00 | (uc & 0x3FF);
    }
    pb_u16(pb, uc);
<#else>
    if (uc < 0x80)
    {
        pb_byte(pb, (BYTE)uc);
    }
    else if (uc < 0x800)
    {
        pb_byte(pb, (BYTE)(0xC0 | (uc >> 6)));
        pb_byte(pb, (BYTE)(0x80 | (uc & 0x3F)));
    }
    else if (uc < 0x10000)
    {
        pb_byte(pb, (BYTE)(0xE0 | (uc >> 12)));
        pb_byte(pb, (BYTE)(0x80 | ((uc >> 6) & 0x3F)));
        pb_byte(pb, (BYTE)(0x80 | (uc & 0x3F)));
    }
    else
    {
        pb_byte(pb, (BYTE)(0xF0 | (uc >> 18)));
        pb_byte(pb, (BYTE)(0x80 | ((uc >> 12) & 0x3F)));
        pb_byte(pb, (BYTE)(0x80 | ((uc >> 6) & 0x3F)));
        pb_byte(pb, (BYTE)(0x80 | (uc & 0x3F)));
    }
</#if>
}
</#if>

/* One TCHAR unit<#if PEND> (a character begun in earlier units waits in the file object)</#if> */
static void pb_char(putbuff* pb, TCHAR c)
{
<#if UNI gt 0>
    DWORD uc = TCU(c);
</#if>
<#if UNI == 1 || UNI == 2>
    FIL* fp = pb->fp;
</#if>

    pb->nchr++;
<#if UNI == 0>
<#if STRF == 2>
    if (c == '\n')
    {
        pb_byte(pb, '\r');
    }
</#if>
    pb_byte(pb, (BYTE)c);
<#elseif UNI == 1>
    if (uc >= 0xD800 && uc < 0xDC00)    /* First half of a surrogate pair */
    {
        fp->pend = uc;
        fp->npend = 1;
        return;
    }
    if (uc >= 0xDC00 && uc < 0xE000)
    {
        if (!fp->npend)
        {
            return;
        }
        uc = 0x10000 + ((fp->pend - 0xD800) << 10) + (uc - 0xDC00);
    }
    fp->npend = 0;
    pb_uni(pb, uc);
<#elseif UNI == 2>
    if (uc >= 0x80 && uc < 0xC0)    /* A continuation byte */
    {
        if (!fp->npend)
        {
            return;
        }
        fp->pend = (fp->pend << 6) | (uc & 0x3F);
        if (--fp->npend)
        {
            return;
        }
        uc = fp->pend;
    }
    else if (uc >= 0xC0)    /* A lead byte */
    {
        fp->npend = (uc >= 0xF0) ? 3 : (uc >= 0xE0) ? 2 : 1;
        fp->pend = uc & (0x3Fu >> fp->npend);
        return;
    }
    else
    {
        fp->npend = 0;
    }
    pb_uni(pb, uc);
<#else>
    pb_uni(pb, uc);
</#if>
}

static int pb_flush(putbuff* pb)
{
    UINT bw;

    if (pb->idx > 0)
    {
        f_write(pb->fp, pb->buf, (UINT)pb->idx, &bw);
        if (bw != (UINT)pb->idx)
        {
            pb->idx = -1;
        }
    }
    return (pb->idx < 0) ? EOF : pb->nchr;
}

static void pb_init(putbuff* pb, FIL* fp)
{
    pb->fp = fp;
    pb->idx = 0;
    pb->nchr = 0;
}

int f_putc(TCHAR c, FIL* fp)
{
    putbuff pb;

    pb_init(&pb, fp);
    pb_char(&pb, c);
    return pb_flush(&pb);
}

int f_puts(const TCHAR* str, FIL* fp)
{
    putbuff pb;

    pb_init(&pb, fp);
    while (*str)
    {
        pb_char(&pb, *str++);
    }
    return pb_flush(&pb);
}

/* Formatted output: %[-|0][width|*][l]type, type one of c s d i u x X o b and %% */
int f_printf(FIL* fp, const TCHAR* fmt, ...)
{
    va_list ap;
    putbuff pb;
    TCHAR c, d[32];
    const TCHAR* s;
    BYTE left, zero, lng, neg;
    UINT w, i, n, base;
    DWORD v;
    long sv;

    pb_init(&pb, fp);
    va_start(ap, fmt);
    while ((c = *fmt++) != 0)
    {
        if (c != '%')
        {
            pb_char(&pb, c);
            continue;
        }
        left = zero = lng = neg = 0;
        w = 0;
        c = *fmt++;
        if (c == '-')
        {
            left = 1;
            c = *fmt++;
        }
        else if (c == '0')
        {
            zero = 1;
            c = *fmt++;
        }
        if (c == '*')
        {
            w = (UINT)va_arg(ap, int);
            c = *fmt++;
        }
        else
        {
            while (c >= '0' && c <= '9')
            {
                w = w * 10 + (UINT)(c - '0');
                c = *fmt++;
            }
        }
        if (c == 'l' || c == 'L')
        {
            lng = 1;
            c = *fmt++;
        }
        if (c == 0)
        {
            break;
        }
        switch (c)
        {
        case 's':
            s = va_arg(ap, const TCHAR*);
            for (n = 0; s[n]; n++)
            {
            }
            for (i = n; !left && i < w; i++)
            {
                pb_char(&pb, ' ');
            }
            for (i = 0; i < n; i++)
            {
                pb_char(&pb, s[i]);
            }
            for (i = n; left && i < w; i++)
            {
                pb_char(&pb, ' ');
            }
            continue;
        case 'c':
            pb_char(&pb, (TCHAR)va_arg(ap, int));
            continue;
        case 'b':
            base = 2;
            break;
        case 'o':
            base = 8;
            break;
        case 'd':
        case 'i':
        case 'u':
            base = 10;
            break;
        case 'x':
        case 'X':
            base = 16;
            break;
        default:    /* "%%" and what is not known */
            pb_char(&pb, c);
            continue;
        }
        if (c == 'd' || c == 'i')
        {
            sv = lng ? va_arg(ap, long) : (long)va_arg(ap, int);
            neg = (BYTE)(sv < 0);
            v = neg ? 0 - (DWORD)sv : (DWORD)sv;
        }
        else
        {
            v = lng ? (DWORD)va_arg(ap, unsigned long) : (DWORD)va_arg(ap, unsigned int);
        }
        n = 0;
        do  /* Digits, the last first */
        {
            i = (UINT)(v % base);
            d[n++] = (TCHAR)((i < 10) ? '0' + i : ((c == 'x') ? 'a' : 'A') + i - 10);
            v /= base;
        } while (v);
        w = (w > n + neg) ? w - n - neg : 0;    /* Padding */
        for (i = 0; !left && !zero && i < w; i++)
        {
            pb_char(&pb, ' ');
        }
        if (neg)
        {
            pb_char(&pb, '-');
        }
        for (i = 0; !left && zero && i < w; i++)
        {
            pb_char(&pb, '0');
        }
        while (n)
        {
            pb_char(&pb, d[--n]);
        }
        for (i = 0; left && i < w; i++)
        {
            pb_char(&pb, ' ');
        }
    }
    va_end(ap);
    return pb_flush(&pb);
}
</#if>
</#if>
