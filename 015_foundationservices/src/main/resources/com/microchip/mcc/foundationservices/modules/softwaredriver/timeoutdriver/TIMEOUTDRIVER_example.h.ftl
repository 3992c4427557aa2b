/** Timeout driver example (use case chosen in the driver). */
#ifndef _TIMEOUT_EXAMPLE_H
#define _TIMEOUT_EXAMPLE_H
void timeout_example(void);
#endif
