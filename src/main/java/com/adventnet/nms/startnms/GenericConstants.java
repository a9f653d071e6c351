/*
 * Defines the integer codes used on the generic session channel. These cover request types read as
 * the first int of each packet, operation and configuration item codes, authentication results,
 * shutdown results returned to the client, and backup state flags.
 */
package com.adventnet.nms.startnms;

/**
 * This interface is implemented by classes that want to use 
 * constant values for Runtime configuration, authorization, authentiation, etc
 *
 */

public interface GenericConstants 
{
    /**
     * Request types; each reply repeats the request's type as its first int.
     */
    public static final int RUNTIME_ADMIN      = 1000;
    public static final int REQ_CLASS_PATH     = 1001;
    public static final int SHUTDOWN_BE_SERVER = 1002;
    public static final int GET_AUTH_CHALLENGE = 1003;
    public static final int SERVER_TYPE        = 804;

    public static final int ADD       = 500;
    public static final int DELETE    = 501;
    public static final int MODIFY    = 502;
    public static final int RELOAD    = 503;
    public static final int GET       = 504;
    public static final int SET       = 505;
    
    public static final int SEED_FILE      = 600;
    public static final int DISC_FILTERS   = 601;
    public static final int LIST_ICON      = 602;
    public static final int MAP_FILTERS    = 603;
    public static final int MAP_ICON       = 604;
    public static final int LOGGING_PARAMS = 605;
    public static final int POLICY_CONF    = 606;
    public static final int TRAP_FILTERS   = 607;
    public static final int POLL_FILTERS   = 608;
    
    public static final int AUTH_OK = 700;
    public static final int NO_AUTH = 701;

    /**
     * Results sent after a SHUTDOWN_BE_SERVER request; SHUTDOWN_OK is also the result whenever no
     * matching failure code is set.
     */
    public static final int SHUTDOWN_OK                   = 800;
    public static final int SHUTDOWN_AUTHENTICATION_FAILED = 801;
    public static final int SHUTDOWN_UNKNOWN_ERROR        = 802;
    public static final int SHUTDOWN_AUTHORIZATION_FAILED  = 803;
    
    /**
     * Hexadecimal values, 256 and 257 in decimal, which lie outside the other code ranges.
     */
    public static final int BACKUP_IN_PROGRESS = 0x100;
    public static final int BACKUP_OVER = 0x101;
    
}
