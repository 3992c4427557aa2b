/**
  FatFs demo: writes HELLO.TXT on drive 0 once its medium is there.
*/
#ifndef FATFS_DEMO_H
#define FATFS_DEMO_H

/** Runs from the main loop. */
void FatFsDemo_Tasks(void);

#endif
