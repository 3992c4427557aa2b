/*-----------------------------------------------------------------------*/
/* FatFs: FAT12/FAT16/FAT32 file system, its API as ffconf.h sets it     */
/*-----------------------------------------------------------------------*/
#ifndef FF_DEFINED
#define FF_DEFINED 86604

#include "integer.h"
#include "ffconf.h"

#if FFCONF_DEF != FF_DEFINED
#error "ffconf.h does not belong to this ff.h"
#endif
#if FF_FS_EXFAT
#error "FF_FS_EXFAT: exFAT is not supported by this FatFs; set it to 0"
#endif
#if FF_CODE_PAGE == 932 || FF_CODE_PAGE == 936 || FF_CODE_PAGE == 949 || FF_CODE_PAGE == 950
#error "FF_CODE_PAGE: double byte code pages are not supported by this FatFs; choose a single byte one"
#endif
#if !FF_USE_LFN && FF_LFN_UNICODE
#error "FF_LFN_UNICODE needs FF_USE_LFN"
#endif
#if FF_MIN_SS > FF_MAX_SS
#error "FF_MIN_SS is larger than FF_MAX_SS"
#endif

/* Characters of path names and strings */
#if FF_USE_LFN && FF_LFN_UNICODE == 1
typedef WCHAR TCHAR;
#define _T(x) L ## x
#elif FF_USE_LFN && FF_LFN_UNICODE == 3
typedef DWORD TCHAR;
#define _T(x) U ## x
#else
typedef char TCHAR;
#define _T(x) x
#endif
#define _TEXT(x) _T(x)

typedef DWORD FSIZE_t;

#if FF_MULTI_PARTITION
/* Volume to physical drive and partition (1-4; 0: the first FAT partition), set by the user */
typedef struct {
    BYTE pd;
    BYTE pt;
} PARTITION;
extern PARTITION VolToPart[];
#endif

/* A mounted volume */
typedef struct {
    BYTE fs_type;       /* FS_FAT12/16/32, 0: not mounted */
    BYTE pdrv;          /* Physical drive */
    BYTE n_fats;        /* Number of FATs (1 or 2) */
    BYTE wflag;         /* win[] is dirty */
    BYTE fsi_flag;      /* 1: FSINFO to write, 0x80: no FSINFO */
    WORD id;            /* Mount ID */
    WORD n_rootdir;     /* Root directory entries (FAT12/16) */
    WORD csize;         /* Sectors per cluster */
#if FF_MAX_SS != FF_MIN_SS
    WORD ssize;         /* Sector size */
#endif
#if FF_USE_LFN
    WCHAR* lfnbuf;      /* Long file name working buffer */
#endif
#if !FF_FS_READONLY
    DWORD last_clst;    /* Last allocated cluster */
    DWORD free_clst;    /* Free clusters, 0xFFFFFFFF: unknown */
    DWORD fsi_sect;     /* FSINFO sector (FAT32) */
#endif
#if FF_FS_RPATH
    DWORD cdir;         /* Current directory cluster, 0: root */
#endif
#if FF_FS_REENTRANT
    FF_SYNC_t sobj;     /* Volume lock */
#endif
    DWORD n_fatent;     /* Clusters + 2 */
    DWORD fsize;        /* Sectors per FAT */
    DWORD volbase;      /* Volume start sector */
    DWORD fatbase;      /* FAT start sector */
    DWORD dirbase;      /* Root directory start sector (FAT12/16) or cluster (FAT32) */
    DWORD database;     /* Data area start sector */
    DWORD winsect;      /* Sector in win[] */
    BYTE win[FF_MAX_SS];
} FATFS;

/* What files and directories share */
typedef struct {
    FATFS* fs;
    WORD id;            /* Mount ID of fs when opened */
    BYTE attr;
    DWORD sclust;       /* First cluster, 0: none (or the root directory) */
    FSIZE_t objsize;
#if FF_FS_LOCK
    UINT lockid;        /* Lock entry + 1 */
#endif
} FFOBJID;

/* An open file */
typedef struct {
    FFOBJID obj;
    BYTE flag;          /* Open mode and FA_MODIFIED/FA_DIRTY */
    BYTE err;           /* Hard error that stopped the file */
    FSIZE_t fptr;       /* Read/write pointer */
    DWORD clust;        /* Cluster of the byte before fptr (of fptr when 0) */
    DWORD sect;         /* Sector in buf[] */
#if !FF_FS_READONLY
    DWORD dir_sect;     /* Sector of the directory entry */
    BYTE* dir_ptr;      /* Directory entry in win[] */
#endif
#if FF_USE_FASTSEEK
    DWORD* cltbl;       /* Cluster link map, set by the user ([0]: size in items) */
#endif
#if FF_USE_STRFUNC && !FF_FS_READONLY && FF_USE_LFN && (FF_LFN_UNICODE == 1 || FF_LFN_UNICODE == 2)
    DWORD pend;         /* f_putc: character begun in earlier calls */
    BYTE npend;
#endif
#if !FF_FS_TINY
    BYTE buf[FF_MAX_SS];
#endif
} FIL;

/* An open directory */
typedef struct {
    FFOBJID obj;
    DWORD dptr;         /* Offset of the current entry */
    DWORD clust;        /* Cluster of the current entry */
    DWORD sect;         /* Sector of the current entry, 0: end */
    BYTE* dir;          /* Current entry in win[] */
    BYTE fn[12];        /* Short name (11) and its status */
#if FF_USE_LFN
    DWORD blk_ofs;      /* Offset of the first entry of the long name, 0xFFFFFFFF: none */
#endif
#if FF_USE_FIND
    const TCHAR* pat;
#endif
} DIR;

/* File information */
typedef struct {
    FSIZE_t fsize;
    WORD fdate;         /* bits 15-9 year from 1980, 8-5 month, 4-0 day */
    WORD ftime;         /* bits 15-11 hour, 10-5 minute, 4-0 second / 2 */
    BYTE fattrib;
#if FF_USE_LFN
    TCHAR altname[FF_SFN_BUF + 1];
    TCHAR fname[FF_LFN_BUF + 1];
#else
    TCHAR fname[12 + 1];
#endif
} FILINFO;

typedef enum {
    FR_OK = 0,
    FR_DISK_ERR,
    FR_INT_ERR,
    FR_NOT_READY,
    FR_NO_FILE,
    FR_NO_PATH,
    FR_INVALID_NAME,
    FR_DENIED,
    FR_EXIST,
    FR_INVALID_OBJECT,
    FR_WRITE_PROTECTED,
    FR_INVALID_DRIVE,
    FR_NOT_ENABLED,
    FR_NO_FILESYSTEM,
    FR_MKFS_ABORTED,
    FR_TIMEOUT,
    FR_LOCKED,
    FR_NOT_ENOUGH_CORE,
    FR_TOO_MANY_OPEN_FILES,
    FR_INVALID_PARAMETER
} FRESULT;

FRESULT f_mount(FATFS* fs, const TCHAR* path, BYTE opt);
FRESULT f_open(FIL* fp, const TCHAR* path, BYTE mode);
FRESULT f_close(FIL* fp);
FRESULT f_read(FIL* fp, void* buff, UINT btr, UINT* br);
#if !FF_FS_READONLY
FRESULT f_write(FIL* fp, const void* buff, UINT btw, UINT* bw);
FRESULT f_sync(FIL* fp);
#endif
#if FF_FS_MINIMIZE <= 2
FRESULT f_lseek(FIL* fp, FSIZE_t ofs);
#endif
#if FF_FS_MINIMIZE <= 1
FRESULT f_opendir(DIR* dp, const TCHAR* path);
FRESULT f_closedir(DIR* dp);
FRESULT f_readdir(DIR* dp, FILINFO* fno);
#if FF_USE_FIND
FRESULT f_findfirst(DIR* dp, FILINFO* fno, const TCHAR* path, const TCHAR* pattern);
FRESULT f_findnext(DIR* dp, FILINFO* fno);
#endif
#endif
#if FF_FS_MINIMIZE == 0
FRESULT f_stat(const TCHAR* path, FILINFO* fno);
#if !FF_FS_READONLY
FRESULT f_getfree(const TCHAR* path, DWORD* nclst, FATFS** fatfs);
FRESULT f_truncate(FIL* fp);
FRESULT f_unlink(const TCHAR* path);
FRESULT f_mkdir(const TCHAR* path);
FRESULT f_rename(const TCHAR* path_old, const TCHAR* path_new);
#if FF_USE_CHMOD
FRESULT f_chmod(const TCHAR* path, BYTE attr, BYTE mask);
FRESULT f_utime(const TCHAR* path, const FILINFO* fno);
#endif
#endif
#endif
#if FF_FS_RPATH
FRESULT f_chdir(const TCHAR* path);
#if FF_VOLUMES >= 2
FRESULT f_chdrive(const TCHAR* path);
#endif
#if FF_FS_RPATH >= 2
FRESULT f_getcwd(TCHAR* buff, UINT len);
#endif
#endif
#if FF_USE_LABEL
FRESULT f_getlabel(const TCHAR* path, TCHAR* label, DWORD* vsn);
#if !FF_FS_READONLY
FRESULT f_setlabel(const TCHAR* label);
#endif
#endif
#if FF_USE_FORWARD
FRESULT f_forward(FIL* fp, UINT (*func)(const BYTE*, UINT), UINT btf, UINT* bf);
#endif
#if FF_USE_EXPAND && !FF_FS_READONLY
FRESULT f_expand(FIL* fp, FSIZE_t fsz, BYTE opt);
#endif
#if FF_USE_MKFS && !FF_FS_READONLY
FRESULT f_mkfs(const TCHAR* path, BYTE opt, DWORD au, void* work, UINT len);
#if FF_MULTI_PARTITION
FRESULT f_fdisk(BYTE pdrv, const DWORD* szt, void* work);
#endif
#endif
#if FF_CODE_PAGE == 0
FRESULT f_setcp(WORD cp);
#endif
#if FF_USE_STRFUNC
TCHAR* f_gets(TCHAR* buff, int len, FIL* fp);
#if !FF_FS_READONLY
int f_putc(TCHAR c, FIL* fp);
int f_puts(const TCHAR* str, FIL* fp);
int f_printf(FIL* fp, const TCHAR* str, ...);
#endif
#endif

#define f_eof(fp) ((int)((fp)->fptr == (fp)->obj.objsize))
#define f_error(fp) ((fp)->err)
#define f_tell(fp) ((fp)->fptr)
#define f_size(fp) ((fp)->obj.objsize)
#define f_rewind(fp) f_lseek((fp), 0)
#define f_rewinddir(dp) f_readdir((dp), 0)
#define f_rmdir(path) f_unlink(path)
#define f_unmount(path) f_mount(0, path, 0)

#ifndef EOF
#define EOF (-1)
#endif

/* Code page conversion (ffunicode.c) */
WCHAR ff_oem2uni(WCHAR oem, WORD cp);
WCHAR ff_uni2oem(DWORD uni, WORD cp);
DWORD ff_wtoupper(DWORD uni);

/* The time stamp of new and changed files (ff_time.c) */
#if !FF_FS_READONLY && !FF_FS_NORTC
DWORD get_fattime(void);
#endif

/* O/S functions (ffsystem.c) */
#if FF_USE_LFN == 3
void* ff_memalloc(UINT msize);
void ff_memfree(void* mblock);
#endif
#if FF_FS_REENTRANT
int ff_cre_syncobj(BYTE vol, FF_SYNC_t* sobj);
int ff_del_syncobj(FF_SYNC_t sobj);
int ff_req_grant(FF_SYNC_t sobj);
void ff_rel_grant(FF_SYNC_t sobj);
#endif

/* f_open modes */
#define FA_READ             0x01
#define FA_WRITE            0x02
#define FA_OPEN_EXISTING    0x00
#define FA_CREATE_NEW       0x04
#define FA_CREATE_ALWAYS    0x08
#define FA_OPEN_ALWAYS      0x10
#define FA_OPEN_APPEND      0x30

/* f_lseek to build the cluster link map (FF_USE_FASTSEEK) */
#define CREATE_LINKMAP      ((FSIZE_t)0 - 1)

/* f_mkfs options */
#define FM_FAT              0x01
#define FM_FAT32            0x02
#define FM_EXFAT            0x04
#define FM_ANY              0x07
#define FM_SFD              0x08

/* File system types */
#define FS_FAT12            1
#define FS_FAT16            2
#define FS_FAT32            3
#define FS_EXFAT            4

/* File attributes */
#define AM_RDO              0x01
#define AM_HID              0x02
#define AM_SYS              0x04
#define AM_DIR              0x10
#define AM_ARC              0x20

#endif
