// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.intermodule.clockIntermodule;

import com.microchip.mcc.core.tokenManager.ITokenKey;

/** A controller that follows a key published by another module (a clock or module source). */
public interface IClockTarget {

    /** The followed key has a value (again); returns whether the target took it. */
    boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey);

    /** The source is not (or no longer) there. */
    boolean clockSourceLost(ClockIntermodule clockSource);
}
