package com.adventnet.security.authorization;

import java.util.Properties;

/**
 * Rows for the authorization tables. A row is written for each table whose columns are all set:
 * e.g. user name and password give a UserPasswordTable row, user and group name a UserGroupTable
 * row.
 */
public class AccessControlData extends AuthorizationData
{
    private String userName = null;
    private String password = null;
    private String groupName = null;
    private String ownerName = null;
    private String authorizedViewName = null;
    private Properties authorizedViewProperties = null;
    private String operationName = null;
    private String parentOperationName = null;
    private String childOperationName = null;
    /**
     * Defaults to 1, so an operation tree row built without calling setIsLeafNode is written as a
     * leaf.
     */
    private int isLeafNode = 1;
    private String namedViewName = null;
    private String status = null;
    private long passwdExpiryTime = 0;
    private long userExpiryTime = 0;
    private int passwdAge = 0;
    private int userAge = 0;

    /**
     * Each ifInsertInto check looks only for non-null values, so an empty string passes. A user
     * name alone matches no table.
     */
    public boolean ifInsertIntoUserPassword()
    {
        return userName != null && password != null;
    }

    public boolean ifInsertIntoUserGroup()
    {
        return userName != null && groupName != null;
    }

    public boolean ifInsertIntoViewGroup()
    {
        return authorizedViewName != null && groupName != null;
    }

    /**
     * A non-null but empty Properties still passes this check.
     */
    public boolean ifInsertIntoViewProps()
    {
        return authorizedViewName != null && authorizedViewProperties != null;
    }

    public boolean ifInsertIntoViewOperTable()
    {
        return authorizedViewName != null && operationName != null;
    }

    /**
     * Only the parent and child names count here; operationName is not needed for the tree row.
     */
    public boolean ifInsertIntoOperTreeTable()
    {
        return parentOperationName != null && childOperationName != null;
    }

    public boolean ifInsertIntoNamedAuthTable()
    {
        return namedViewName != null && authorizedViewName != null;
    }

    /**
     * status must be set for the UserConfTable row. The expiry and age fields default to 0 and do
     * not decide whether the row is written.
     */
    public boolean ifInsertIntoUserConf()
    {
        return userName != null && status != null;
    }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    /** The password as stored, i.e. already encoded with Coding.convertToNewBase. */
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    public String getAuthorizedViewName() { return authorizedViewName; }
    public void setAuthorizedViewName(String name) { this.authorizedViewName = name; }
    public Properties getAuthorizedViewProperties() { return authorizedViewProperties; }
    /**
     * The reference is stored, not a copy, so later changes to the caller's Properties show up
     * here.
     */
    public void setAuthorizedViewProperties(Properties props) { this.authorizedViewProperties = props; }
    public String getOperationName() { return operationName; }
    public void setOperationName(String operationName) { this.operationName = operationName; }
    public String getParentOperationName() { return parentOperationName; }
    public void setParentOperationName(String name) { this.parentOperationName = name; }
    public String getChildOperationName() { return childOperationName; }
    public void setChildOperationName(String name) { this.childOperationName = name; }
    /** LEAFNODE of the OperationsTreeTable row: 1 for a leaf, 0 otherwise. */
    public int getIsLeafNode() { return isLeafNode; }
    public void setIsLeafNode(int isLeafNode) { this.isLeafNode = isLeafNode; }
    public String getNamedViewName() { return namedViewName; }
    public void setNamedViewName(String namedViewName) { this.namedViewName = namedViewName; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public long getPasswdExpiryTime() { return passwdExpiryTime; }
    public void setPasswdExpiryTime(long time) { this.passwdExpiryTime = time; }
    public long getUserExpiryTime() { return userExpiryTime; }
    public void setUserExpiryTime(long time) { this.userExpiryTime = time; }
    public int getPasswdAge() { return passwdAge; }
    public void setPasswdAge(int passwdAge) { this.passwdAge = passwdAge; }
    public int getUserAge() { return userAge; }
    public void setUserAge(int userAge) { this.userAge = userAge; }
}
