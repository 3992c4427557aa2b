/* ${headerNote}: RN487x example (${comboSelectExample}) */
#ifndef RN487X_EXAMPLE_H
#define RN487X_EXAMPLE_H

void RN487X_Example_Initialized(void);
void RN487X_Example_Run(void);

#endif
