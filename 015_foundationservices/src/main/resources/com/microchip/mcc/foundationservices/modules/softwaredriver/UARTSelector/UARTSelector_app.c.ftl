#include "UARTSelector_app.h"
