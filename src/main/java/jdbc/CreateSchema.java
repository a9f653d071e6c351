package jdbc;

/**
 * The MySQL table option the schema was created with (e.g. "TYPE=InnoDB"); null when the
 * tables were created without one.
 */
public class CreateSchema
{
    /**
     * A static field shared by the whole JVM, so any writer changes it for every reader.
     */
    public static String innoDB = null;
}
