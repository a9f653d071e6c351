/*
 * Declares distinct int codes for event messages and requests; the values are not contiguous, for
 * example 29 to 33 are unused.
 */
package com.adventnet.nms.eventdb;

public interface EventConstants {

    /**
     * EventCommand writes EAS_STDOUT (13) and EAS_STDERR (14) as the first int of each reply.
     */
    public static final int EAS_CLOSE=4, EAS_SAVE=5, EAS_ERROR=6, EAS_APPEND=7, EAS_UPDATE=8;
    public static final int EAS_UPDATES=9, EAS_OK=10, EAS_CMD=11, EAS_STOP=12, EAS_STDOUT=13;
    public static final int EAS_STDERR=14, EAS_FILE=15, EAS_FILTER=16, EAS_DONE=17;
    public static final int EAS_GET_TI=18, EAS_TI=19, EAS_PUT_FI=20, EAS_AUTH=21;
    public static final int EAS_PRINT=22, EAS_GET_PARSERS=23, EAS_GET_FILTERS=24, EAS_GET_NOTIFIERS=34, EAS_PUT_PARSERS=25;
    public static final int EAS_PUT_FILTERS=26, EAS_PUT_NOTIFIERS=36, EAS_PARSERS=27, EAS_FILTERS=28, EAS_NOTIFIERS=38;
    public static final int EAS_EXPORT_SERVER_DATA=39, EAS_EXPORT_CLIENT_DATA=40,EAS_EXPORT_SUCCESS=41, EAS_EXPORT_ERROR=42;
}
