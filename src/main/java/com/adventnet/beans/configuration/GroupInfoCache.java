package com.adventnet.beans.configuration;

import com.adventnet.beans.configuration.snmp.SnmpConfigAttributeConstants;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** Utility class to hold attributes of the Group of MOs, belonging to a protocol
 */
public class GroupInfoCache implements SnmpConfigAttributeConstants{
    //group name
    private String groupName;

    //user data string to save and display to the GUI
    private String userSaveData[];

    //array of identifiers
    private String identifiers[];

    //array of identifier names
    private String identifierNames[];

    //values for each group configuration attribute
    //vector will contain Properties object with e'ach element
    private Vector valuesVector;

    //indicates whether the managed object is table and to be set for all the indexes
    private boolean isTableGroup;

    //should contain the index for the current table group
    private String tableIndex;

    //should contain the identifier of the table group
    private String tableIdentifier;

    private String protocolName=null;

    final static int PERFORMGROUP = 0;
    final static int UPLOADGROUP = 1;
    final static int SAVEGROUP = 2;

    /** Constructor to initialize group info for the specified group from
     * already prepared values.
     * @param groupName The group name for which the info specified.
     * @param identifierNames names of the attributes in this group
     * @param identifiers identifiers of the attributes in this group
     * @param valuesVector Properties objects holding the attribute values
     * @param isTableGroup whether this group is a table group
     * @param tableIndex index for the table group
     * @param tableIdentifier identifier of the table group
     * @param userSaveData user data to save
     * @param protocolName name of the protocol of this group
     */
    public GroupInfoCache(String groupName, String identifierNames[], String identifiers[], Vector valuesVector, boolean isTableGroup, String tableIndex, String tableIdentifier, String[] userSaveData, String protocolName) {
        this.groupName=groupName;
        this.identifiers=identifiers;
        this.identifierNames=identifierNames;
        this.valuesVector=valuesVector;
        this.isTableGroup=isTableGroup;
        this.tableIndex=tableIndex;
        this.tableIdentifier=tableIdentifier;
        this.userSaveData=userSaveData;
        this.protocolName=protocolName;
    }

    /** Constructor to initialize group info for the specified group
     * @param groupName The group name for which the info specified.
     * @param identifierNames names of the attributes in this group
     * @param identifiers identifiers of the attributes in this group
     * @param types types of the attributes
     * @param valStrings values of the attributes
     * @param isTableGroup whether this group is a table group
     * @param tableIndex index for the table group
     * @param tableIdentifier identifier of the table group
     * @param userSaveData user data to save
     */
    public GroupInfoCache(String groupName, String identifierNames[], String identifiers[], byte types[], String valStrings[], boolean isTableGroup, String tableIndex, String tableIdentifier, String[] userSaveData) {
        this.groupName=groupName;

        this.identifierNames=identifierNames;
        this.identifiers=identifiers;
        this.isTableGroup=isTableGroup;
        this.tableIndex=tableIndex;
        this.tableIdentifier=tableIdentifier;
        this.userSaveData=userSaveData;

        Vector vec = new Vector();
        // One Properties entry is built per identifier name, so types and valStrings must be at
        // least as long as identifierNames; a shorter array throws ArrayIndexOutOfBoundsException.
        for(int i=0;i<this.identifierNames.length;i++) {
            Properties props = new Properties();
            props.setProperty("label",this.identifierNames[i]);
            props.setProperty("type",String.valueOf(types[i]));
            props.setProperty("value", valStrings[i]);
            vec.add(props);
        }
        this.valuesVector=vec;
        // The test reads the local parameter-less name, so the protocolName field stays null after
        // this constructor unless setProtocolName is called.
        if(protocolName==null) {
            protocolName="SNMP";
        }
        
    }
    
    
    /** Constructor to initialize group info for the specified group
     * @param groupName The group name for which the info specified.
     * @param info ConfigInfo Object of the Module.
     * @param mo Module object on which config group performs operations
     * @exception Exception Thrown if validation fails for that group.
     */
    public GroupInfoCache(String groupName, ConfigInfo info, Object[] mo) throws Exception {
        this(groupName, info, mo, PERFORMGROUP);
    }

    /** Constructor to initialize group info for the specified group
     * @param groupName The group name for which the info specified.
     * @param info ConfigInfo Object of the Module.
     * @param mo Module object on which config group performs operations
     * @param mode Used internally to specify type of configuration
     * (PERFORMGROUP or UPLOADGROUP or SAVEGROUP)
     * @exception Exception Thrown if validation fails for that group.
     */
    public GroupInfoCache(String groupName, ConfigInfo info, Object[] mo, int mode) throws Exception {
        this.groupName=groupName;
        protocolName=info.getProtocolIdentity(this.groupName);
        Hashtable tempValuesTable = new Hashtable();
        Vector valuesVec = new Vector();
        Vector identifierVec = new Vector();
        Vector identifierNameVec = new Vector();
        String[] id = info.getConfigIdentifiersFor(groupName);
        String[] idName = info.getConfigIdentifierNamesFor(groupName);
        isTableGroup=info.isTableConfigGroup(groupName);
        if(isTableGroup) {
            tableIndex=info.getIndexForConfigGroup(groupName, mo);
            tableIdentifier=info.getConfigTableIdentifier(groupName);
        }
	// Runs after the table index is looked up above, so tableIndex is already set when the user
	// save data is fetched.
	userSaveData=info.getUserStringArrayToSave(groupName, tableIndex, mo);
        for(int i=0;i<id.length;i++) {
            String idStr = id[i];
            String idNameStr = idName[i];
            Properties pro = info.getConfigValueFor(groupName, idNameStr, idStr, tableIndex, mo);
            // In PERFORMGROUP and SAVEGROUP modes null values are left out of the table passed to
            // validation; in UPLOADGROUP mode every value, null included, is kept in identifier
            // order.
            if((pro != null) && ((mode == PERFORMGROUP) || (mode == SAVEGROUP))) {
                tempValuesTable.put(idStr, pro);
            }
            else if(mode == UPLOADGROUP) {
                valuesVec.add(pro);
                identifierVec.add(id[i]);
                identifierNameVec.add(idName[i]);
            }
        }

        if((mode == PERFORMGROUP) || (mode == SAVEGROUP)) {
           //perform validation when user does SET or SAVE
           boolean valid = info.validateConfigGroup(groupName, tempValuesTable, mo);
            if(!valid) {
                throw new Exception("Validation failed for group "+groupName);
            }

            // Walking id again rather than the Hashtable keeps the stored values in the order of
            // the module's identifiers, since Hashtable order is unspecified.
            for(int i=0;i<id.length;i++) {
                // remove rather than get, so a duplicate identifier in id is added only once.
                Properties pro = (Properties)tempValuesTable.remove(id[i]);
                //add only values which are not null
                if(pro != null) {
                    valuesVec.add(pro);
                    identifierVec.add(id[i]);
                    identifierNameVec.add(idName[i]);
                }
            }
        }

        this.valuesVector=valuesVec;
        // The three lists grow together, so identifiers, identifierNames and valuesVector stay
        // index-aligned.
        identifiers=new String[identifierVec.size()];
        identifierVec.copyInto(identifiers);
        identifierNames=new String[identifierNameVec.size()];
        identifierNameVec.copyInto(identifierNames);
    }

    /** Method to load group info for the specified group
     * @param info ConfigInfo Object of the Module.
     * @param mo Module object on which config group performs operations
     */
    public void loadGroupInfo(ConfigInfo info, Object[] mo) {
        // The index and saved user strings are pushed before the values, so each setConfigValueFor
        // call sees the row this group targets.
        info.setIndexFor(groupName, tableIndex, mo);
         //load the user hold data
        info.setSavedUserString(groupName, userSaveData, tableIndex, mo);
        String[] id = info.getConfigIdentifiersFor(groupName);
        String[] idName = info.getConfigIdentifierNamesFor(groupName);
        for(int i=0;i<identifiers.length;i++) {
            // An identifier the module no longer lists keeps an empty name but is still passed to
            // setConfigValueFor.
            String identifierName="";
            for(int j=0;j<id.length;j++) {
                if((identifiers[i].equals(id[j]))) {
                   identifierName = idName[j];
                   break;
                }
            }
            // Assumes valuesVector holds a Properties at the same position as each identifier.
            info.setConfigValueFor(groupName, identifierName, identifiers[i], (Properties)valuesVector.elementAt(i), tableIndex, mo);
        }
    }

    /** Method to get identifiers of this GroupInfoCache
     * @return Array of identifiers
     */
    public String[] getIdentifiers() {
        return identifiers;
    }

    /** Method to set Identifiers of this GroupInfoCache
     * @param identifiers array of Identifiers
     */
    public void setIdentifiers(String[] identifiers) {
        this.identifiers=identifiers;
    }

    /** returns the identifier names of the attributes in this group
     * @return identifier names
     */
    public String [] getIdentifierNames() {
        return identifierNames;
    }

    /** set the identifier names of the attributes in this group
     * @param identifierNames
     */
    public void setIdentifierNames(String[] identifierNames) {
        this.identifierNames=identifierNames;
    }

    /**  returns the types of the attributes.
     * @return Return value will be a array of type indicating the
     * types for the attributes of that group
     */
    public byte[] getTypes() {
        // A missing "type" property leaves that slot at 0; a value outside -128..127 makes
        // Byte.parseByte throw NumberFormatException.
        byte types[] = new byte[this.valuesVector.size()];
        for(int i=0;i<this.valuesVector.size();i++) {
            String val = (valuesVector.elementAt(i) == null) ? null : ((Properties)valuesVector.elementAt(i)).getProperty("type");
            if(val != null)
                types[i]=Byte.parseByte(val);
        }
        return types;
    }

    /** sets the types of the attributes.
     * @param types array of type indicating the types for the
     * attributes of that group.
     */
    public void setTypes(byte[] types) {
        // Only the first types.length entries change; a longer array than valuesVector throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<types.length;i++) {
            ((Properties)valuesVector.elementAt(i)).setProperty("type",String.valueOf(types[i]));
        }
    }

    /** Values represents the values currently set for the attributes in this group.
     * This will be of the data type String array.
     * @return Values of the attributes of the group
     */
    public String[] getValues() {
        String[] values = new String[this.valuesVector.size()];
        for(int i=0;i<this.valuesVector.size();i++) {
            values[i]=(valuesVector.elementAt(i) == null) ? null : ((Properties)valuesVector.elementAt(i)).getProperty("value");
        }
        return values;
    }

    /** Values represents the values currently set for the attributes in this group.
     * This will be of the data type String array.
     * @param values Aray of strings representing the value of attributes belonging to that group
     */
    public void setValues(String[] values) {
        // Same positional rule as setTypes: values[i] replaces the "value" of the i-th Properties.
        for(int i=0;i<values.length;i++) {
            ((Properties)valuesVector.elementAt(i)).setProperty("value",values[i]);
        }
    }

    public Vector getValuesVector() {
        return valuesVector;
    }

    public void setValuesVector(Vector valuesVec) {
        this.valuesVector=valuesVec;
    }

    /** Method to get whether this group is table group
     * @return True if this group is table group else False
     */
    public boolean isTableGroup() {
        return isTableGroup;
    }

    /** sets whether this group is a table group */
    public void setTableGroup(boolean isTableGroup) {
        this.isTableGroup=isTableGroup;
    }

    public String getTableIndex() {
        return tableIndex;
    }

    /** sets the tableindex for this table group */
    public void setTableIndex(String tableIndex) {
        this.tableIndex=tableIndex;
    }

    public String getTableIdentifier() {
        return tableIdentifier;
    }

    public void setTableIdentifier(String tableIdentifier) {
        this.tableIdentifier=tableIdentifier;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName=groupName;
    }

    /**
     * Joins the entries with "|*|", e.g. {"a","b"} gives "a|*|b"; null data gives "" and a null
     * entry becomes "null".
     */
    public String getUserSaveData() {
	String tempStr = "";
        if(userSaveData == null) {
            return tempStr;
        } 
	for(int i=0;i<userSaveData.length;i++) {
	    if(i == 0) {
		tempStr = userSaveData[i];
	    }
	    else {
		tempStr += "|*|"+userSaveData[i];
	    }
	}
        return tempStr;
    }

    public void setUserSaveData(String[] userSaveData) {
        this.userSaveData=userSaveData;
    }
    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName ) {
        this.protocolName=protocolName;
    }
}
