/**
  FatFs demo: mounts drive 0, writes "Hello World!" to HELLO.TXT (reads it on a read-only
  configuration), and unmounts, once.
*/
#include <stdbool.h>
#include "ff.h"
#include "fatfs_demo.h"

static FATFS drive;
static FIL file;
static bool done = false;

void FatFsDemo_Tasks(void)
{
    UINT count;
    char text[13];

    if (done || (f_mount(&drive, "0:", 1) != FR_OK))
    {
        return;
    }
#if FF_FS_READONLY == 0
    if (f_open(&file, "0:HELLO.TXT", FA_WRITE | FA_CREATE_ALWAYS) == FR_OK)
    {
        f_write(&file, "Hello World!", 12, &count);
        f_close(&file);
    }
#else
    if (f_open(&file, "0:HELLO.TXT", FA_READ) == FR_OK)
    {
        f_read(&file, text, 12, &count);
        text[count] = '\0';
        f_close(&file);
    }
#endif
    (void)text;
    f_mount(NULL, "0:", 0);
    done = true;
}
