package com.microchip.mcc.fatfs.modules.fatfs.key_data;

/**
 * MC support trait defines and references
 *
 */
public final class FF_SYNC_t {
    /**
     * With a full match, REGEX needs a leading letter and then letters, digits or underscores.
     * "HANDLE" matches, while "_x" and "1a" do not.
     */
    public static final String KEY_NAME = "FF_SYNC_t";
    /* identifier pattern for the sync object type name */
    public static final String REGEX = "([a-zA-Z][\\da-zA-Z_]*)";
}
