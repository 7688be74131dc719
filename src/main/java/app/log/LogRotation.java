/*
 * Enum with two log rotation units, DAY and SECOND.
 */
package app.log;

public enum LogRotation {

    DAY,
    SECOND

}
