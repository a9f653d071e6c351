package jdbc;

/**
 * A backup that could not be taken.
 */
public class BackupException extends Exception
{
    /**
     * Carries only a message; use the second form to keep the underlying cause.
     */
    public BackupException(String message)
    {
        super(message);
    }

    public BackupException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
