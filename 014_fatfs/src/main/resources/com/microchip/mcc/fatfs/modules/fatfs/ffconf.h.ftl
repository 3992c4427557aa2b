/*---------------------------------------------------------------------------/
/  FatFs configuration (R0.13c), from the FatFs module settings
/---------------------------------------------------------------------------*/

#define FFCONF_DEF	86604	/* Revision ID */

/* Function configurations */
#define FF_FS_READONLY	${tokens.FF_FS_READONLY}
#define FF_FS_MINIMIZE	${tokens.FF_FS_MINIMIZE}
#define FF_USE_STRFUNC	${tokens.FF_USE_STRFUNC}
#define FF_USE_FIND		${tokens.FF_USE_FIND}
#define FF_USE_MKFS		${tokens.FF_USE_MKFS}
#define FF_USE_FASTSEEK	${tokens.FF_USE_FASTSEEK}
#define FF_USE_EXPAND	${tokens.FF_USE_EXPAND}
#define FF_USE_CHMOD	${tokens.FF_USE_CHMOD}
#define FF_USE_LABEL	${tokens.FF_USE_LABEL}
#define FF_USE_FORWARD	${tokens.FF_USE_FORWARD}

/* Locale and namespace configurations */
#define FF_CODE_PAGE	${tokens.FF_CODE_PAGE}
#define FF_USE_LFN		${tokens.FF_USE_LFN}
#define FF_MAX_LFN		${tokens.FF_MAX_LFN}
#define FF_LFN_UNICODE	${tokens.FF_LFN_UNICODE}
#define FF_LFN_BUF		${tokens.FF_LFN_BUF}
#define FF_SFN_BUF		${tokens.FF_SFN_BUF}
#define FF_STRF_ENCODE	${tokens.FF_STRF_ENCODE}
#define FF_FS_RPATH		${tokens.FF_FS_RPATH}

/* Drive/volume configurations */
#define FF_VOLUMES		${(FF_VOLUMES > 0)?then(FF_VOLUMES, 1)}
#define FF_STR_VOLUME_ID	${tokens.FF_STR_VOLUME_ID}
<#if FF_VOLUME_STRS?has_content>
#define FF_VOLUME_STRS		${FF_VOLUME_STRS}
</#if>
#define FF_MULTI_PARTITION	${tokens.FF_MULTI_PARTITION}
#define FF_MIN_SS		${tokens.FF_MIN_SS}
#define FF_MAX_SS		${tokens.FF_MAX_SS}
#define FF_USE_TRIM		${tokens.FF_USE_TRIM}
#define FF_FS_NOFSINFO	${FF_FS_NOFSINFO}

/* System configurations */
#define FF_FS_TINY		${tokens.FF_FS_TINY}
#define FF_FS_EXFAT		${tokens.FF_FS_EXFAT}
#define FF_FS_NORTC		${tokens.FF_FS_NORTC}
#define FF_NORTC_MON	${FF_NORTC_MON}
#define FF_NORTC_MDAY	${FF_NORTC_MDAY}
#define FF_NORTC_YEAR	${FF_NORTC_YEAR}
#define FF_FS_LOCK		${tokens.FF_FS_LOCK}
#define FF_FS_REENTRANT	${tokens.FF_FS_REENTRANT}
#define FF_FS_TIMEOUT	${tokens.FF_FS_TIMEOUT}
#define FF_SYNC_t		${tokens.FF_SYNC_t}

/*--- End of configuration options ---*/
