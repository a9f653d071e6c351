/*
 * Holds the integer message-type codes shared by alert client and server; a sender writes one as
 * the leading int of a framed message, as AlertCommand does before a writeUTF string, so the
 * receiver can tell message kinds apart.
 */
package com.adventnet.nms.alertdb;

/**
 *  Constants required for Alert Client Server communication.
 */

public interface AlertConstants {

  int ALS_CLOSE      = 4;
  int ALS_SAVE       = 5;
  int ALS_ERROR      = 6;
  int ALS_APPEND     = 7;
  int ALS_UPDATE     = 8;
  int ALS_UPDATES    = 9;
  int ALS_OK         = 10;
  int ALS_CMD        = 11;
  int ALS_STOP       = 12;
  /**
   * AlertCommand sends a finished command's standard output under this code.
   */
  int ALS_STDOUT     = 13;
  /**
   * AlertCommand uses this code for stderr text, timeouts and empty-command errors.
   */
  int ALS_STDERR     = 14;
  int ALS_FILE       = 15;
  int ALS_FILTER     = 16;
  int ALS_DONE       = 17;

  int ALS_AUTH       = 21;
  int ALS_PRINT      = 22;

  // FILTERS
  int ALS_GET_FILTERS   = 24;
  int ALS_PUT_FILTERS   = 26;
  int ALS_FILTERS       = 28;
  
  int ALS_ALT_ACTION    = 29;
  int ALS_ALT_ACTIONRES = 30;
  int ALS_NEW_ACTION    = 31;

  int ALS_GROUP_ALERTS_MODE    = 32;
  int ALS_GET_ANNOTATION       = 33;
  int ALS_GET_HISTORY          = 34;
  
  int ALS_CLEAR_FOR_MO    = 35;
  int ALS_DELETE_FOR_MO   = 36;
  int ALS_CLEAR_ALERT     = 37;
  int ALS_DELETE_ALERT    = 38;
  int ALS_PICKUP_ALERT    = 39;
  int ALS_UNPICK_ALERT    = 40;
  int ALS_UPDATE_ALERT    = 41;

  int ALS_UPDATE_NOTES    = 42;
  int ALS_NMS_ACTION      = 43;
  int ALS_AUTH_OK        = 44;
  int ALS_NO_AUTH        = 45;

  int ALS_GET_NOTIFIERS        = 50;
  int ALS_PUT_NOTIFIERS        = 51;
  int ALS_NOTIFIERS            = 52;
  
  /**
   * These values come after 50 to 52 in the file, so the order here is not numeric; no value
   * repeats, so check every entry before adding one.
   */
  int ALS_EXPORT_SERVER_DATA = 46;
  int ALS_EXPORT_CLIENT_DATA = 47;
  int ALS_EXPORT_SUCCESS     = 48;
  int ALS_EXPORT_ERROR       = 49;
}
