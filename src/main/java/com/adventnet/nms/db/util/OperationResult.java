package com.adventnet.nms.db.util;

/**
 * The outcome of a DBXmlTool operation for one user: the status ("Success" or "Failed") of
 * removing the user's old tree and of writing the new one, with the message of the failure.
 */
public class OperationResult
{
    private String userName;
    private String removeResult;
    private String updateResult;
    private String exceptionMessage;

    public OperationResult(String userName, String removeResult, String updateResult, String exceptionMessage)
    {
        this.userName = userName;
        this.removeResult = removeResult;
        this.updateResult = updateResult;
        this.exceptionMessage = exceptionMessage;
    }

    public OperationResult(String userName, String removeResult, String updateResult)
    {
        // The result carries no failure message.
        this(userName, removeResult, updateResult, null);
    }

    /** The result of an operation of one step. */
    public OperationResult(String userName, String result)
    {
        // A one-step operation records the same status for removal and update.
        this(userName, result, result, null);
    }

    public String getUpdateOperationResult()
    {
        return updateResult;
    }

    public String getExceptionMessage()
    {
        return exceptionMessage;
    }

    public String toString()
    {
        // For example "u1 : remove Success, update Failed : timeout"; the message part appears
        // only when there is one.
        return userName + " : remove " + removeResult + ", update " + updateResult + (exceptionMessage == null ? "" : " : " + exceptionMessage);
    }
}
