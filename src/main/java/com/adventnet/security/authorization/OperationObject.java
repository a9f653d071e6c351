package com.adventnet.security.authorization;

import java.io.Serializable;

/**
 * One node of the operation tree: an operation, its parent and whether it has children.
 */
public class OperationObject implements Serializable
{
    private String operationName = null;
    private String parentName = null;
    /**
     * A new node counts as a leaf until setIsLeaf(false); parentName stays null unless set.
     */
    private boolean isLeaf = true;

    public String getOperationName() { return operationName; }
    public void setOperationName(String operationName) { this.operationName = operationName; }
    public String getParentName() { return parentName; }
    public void setParentName(String parentName) { this.parentName = parentName; }
    public boolean getIsLeaf() { return isLeaf; }
    public void setIsLeaf(boolean isLeaf) { this.isLeaf = isLeaf; }
}
