package com.adventnet.nms.db.util;

/**
 * Told by DBXmlUtility of the changes of the tree nodes of the users it registered for.
 */
public interface DBXMLNodeListener
{
    /**
     * @param type what happened to the node (the panel operation codes of the front end)
     * @param nodeId the node
     * @param parentId its parent
     */
    public void update(String userName, int type, String nodeId, String parentId);
}
