/** DELAY example: a pause between two instructions. */
#ifndef _DELAY_EXAMPLE_H
#define _DELAY_EXAMPLE_H
void DELAY_example(void);
#endif
