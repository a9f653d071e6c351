/*
 * Backs two linked Swing tables for setting up discovery over several types. The upper table has
 * one row per stored MultipleTypeData, giving index and type identifiers resolved to OIDs from XML
 * tree URLs. The lower table lists the selected row's managed resource and value pairs.
 * tableVector holds the upper rows' data in the same order as the upper model's rows, and the
 * upper model reads its cells from it, so adds and deletes have to touch both. setTypeValuesInUI
 * loads the class names and enumerated value labels for the lower table's combo editor and
 * renderer; updateValuesWithSelectedTable fills the lower table from an upper row; modifyRows and
 * deleteRows write lower-table edits back into the stored data, with modifyRows checking for
 * duplicates before accepting them.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.protocol.xml.XmlTreeUtility;
import com.adventnet.builder.utils.string.UserCodeObject;
import com.adventnet.studio.filters.FilterFrame;
import com.adventnet.studio.filters.FilterVariables;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MultipleType_HierarchyHandler
{

    /**
     * Column headers for the lower table; the first is blank because that column holds a Boolean
     * per row.
     */
    private String[] mrValueHeader= {"",BuilderUtils.getString("DeepDiscovery.MultipleType.Table1.colName1"),BuilderUtils.getString("DeepDiscovery.MultipleType.Table1.colName2")};
    /**
     * Headers for the upper table, whose three columns are the index OID, the type OID and the
     * vector of managed resource and value pairs, in the order InnerTableModel.getValueAt returns
     * them.
     */
    private String[] indexTypeTableHeader= {
        BuilderUtils.getString("DeepDiscovery.MultipleType.Table2.colName1"),
        BuilderUtils.getString("DeepDiscovery.MultipleType.Table2.colName2"),
        BuilderUtils.getString("DeepDiscovery.MultipleType.Table2.colName3")
    };

    private boolean debug=false;
    /**
     * Set by isEnumeratedElement to the first enumerated typeInfo element found, or to null, and
     * then read through getTypeValues, so those two calls run in that order.
     */
    private Element typeInfoElement=null;
    /**
     * One MultipleTypeData per upper-table row, in row order; InnerTableModel.getValueAt indexes
     * into it by row number, so it has to grow and shrink with the upper model.
     */
    Vector tableVector= new Vector();
    /**
     * Last MultipleTypeData passed to InnerTableModel.addRow.
     */
    MultipleTypeData multipleData=null;
    InnerTableModel indexTypeModel;
    /**
     * Class names and value labels from the last setTypeValuesInUI call that reached the combo
     * update, reused by addTypeValuesInTable.
     */
    String[] classesAvail=null;
    String[] valuesAvail=null;
    /**
     * Holds the last user code looked up by updateUserCodeHash.
     */
    private UserCodeObject userCode=null;

    InnerTableModel getIndexTypeTableModel()
    {
        // Each call builds a fresh empty model and replaces the field, but tableVector is not
        // reset here, so any entries already in it no longer line up with model rows until they
        // are cleared or added again.
        indexTypeModel=new InnerTableModel(this,indexTypeTableHeader,0);
        return indexTypeModel;
    }

    /**
     * Resolves an XML tree URL to its node and returns that node's identifier, or null for a blank
     * URL or when an exception is thrown (it is printed and swallowed).
     */
    private String getOIDForURL(String url)
    {
        if(url==null || url.trim().equals(""))
            return null;

        Node node=null;
        Element ele=null;
        String oid=null;

        try
        {
            node=XmlTreeUtility.getXmlElementForStudio(url);
            ele=(Element)node;
            oid=XmlTreeUtility.getIdentifier(ele);
            if(debug) System.out.println("OID   from getOIDForURL  "+oid);
        }
        catch(Exception Excp)
        {
            Excp.printStackTrace();
        }

        if(oid ==null)
        {
            if(debug)System.out.println("OID is null  :::");
        }
        return oid;
    }
    /**
     * Upper table model: rows are added through addRow with a MultipleTypeData, but cell values
     * are read back from owner.tableVector rather than from the row vectors the superclass stores.
     */
    static class InnerTableModel extends DefaultTableModel
    {
        private final MultipleType_HierarchyHandler owner;
        public InnerTableModel(MultipleType_HierarchyHandler owner,Object[] column,int rows)
        {
            super(column,rows);
            this.owner = owner;
        }

        /**
         * Expects rowData's first element to be a MultipleTypeData. It is appended to tableVector
         * before super.addRow, so a listener that reads the new row through getValueAt during the
         * insert event finds the data already there.
         */
        public void addRow(Vector rowData)
        {
            if(rowData==null)
                return;
            owner.multipleData=(MultipleTypeData)rowData.elementAt(0);
            String iURL=owner.multipleData.getIndexIdentifierUrl();
            String tURL=owner.multipleData.getTypeIdentifierUrl();

            String typeName=owner.multipleData.getTypeIdentifierName();
            String indexName=owner.multipleData.getIndexIdentifierName();

            // These two lookups only feed the debug output below.
            String tOID=owner.getOIDForURL(tURL);
            String iOID=owner.getOIDForURL(iURL);

            Vector table=owner.multipleData.getManagedResource_ValueVector();

            owner.tableVector.addElement(owner.multipleData);

            // The superclass still gets a three-cell row so its row count matches tableVector,
            // though getValueAt does not read these cells.
            Vector vect=new Vector();
            vect.addElement(indexName);
            vect.addElement(typeName);
            vect.addElement(table);


            if(owner.debug)
            {
                System.out.println(" iOID from addRow  is "+iOID);
                System.out.println(" tOID from addRow  is "+tOID);
            }

            super.addRow(vect);
        }

        /**
         * Each call recomputes the OIDs through an XML lookup from the stored URLs; a blank index
         * URL yields null in column 0, and any column past 2 yields null.
         */
        public Object getValueAt(int row,int column)
        {

            MultipleTypeData data=(MultipleTypeData)owner.tableVector.elementAt(row);
            if(column==0)
                return owner.getOIDForURL(data.getIndexIdentifierUrl());
            else if(column==1)
                return owner.getOIDForURL(data.getTypeIdentifierUrl());
            else if(column==2)
                return data.getManagedResource_ValueVector();
            return null;
        }

        /**
         * Only the value-vector column can be edited; the two OID columns cannot.
         */
        public boolean isCellEditable(int row,int column)
        {
            if(column!=1  && column!=0)
                return true;
            else
                return false;
        }

    }
    MrValueTableModel mrValueModel=null;
    DefaultTableModel getMrValueTableModel()
    {
        mrValueModel=new MrValueTableModel(this,mrValueHeader,0); //to start with
        return mrValueModel;
    }
    /**
     * Lower table model. getColumnClass reports the class of the value in row 0, so it expects at
     * least one row; for the rows built here that is Boolean for column 0 and String for columns 1
     * and 2.
     */
    static class MrValueTableModel extends DefaultTableModel
    {
        private final MultipleType_HierarchyHandler owner;

        public MrValueTableModel(MultipleType_HierarchyHandler owner,Object[] columnNames,int rowCount)
        {
            super(columnNames,rowCount); this.owner = owner;
        }
        public Class getColumnClass(int column)
        {
            return getValueAt(0,column).getClass();
        }
    }

    /**
     * Rewrites the lower table in place from the chosen upper row, replacing each existing row at
     * the same index, so the model is not cleared first. Rows past the new list's length are then
     * removed.
     */
    void updateValuesWithSelectedTable(int selectedRow)
    {

        if(debug){
        System.out.println(" updateValuesWithSelectedTable  called ");
        System.out.println(" selectedRow     "+selectedRow);
        }

        MultipleTypeData mData=new MultipleTypeData();
        // selectedRow must be a valid index into tableVector; the stored vector's entries are
        // Object arrays of managed resource name followed by value.
        mData=(MultipleTypeData)tableVector.elementAt(selectedRow);
        Vector mrValueVect=mData.getManagedResource_ValueVector();
        getOIDForURL(mData.getTypeIdentifierUrl());


        // Enumerated labels such as "1(up)" for the type identifier, or null when the type is not
        // enumerated, the URL is blank or the lookup fails.
        String[] valueAndName=getTypeValueName(mData.getTypeIdentifierUrl());

        if(debug)
        {
            System.out.println("URL   ::   "+mData.getTypeIdentifierUrl());
            System.out.println("valueAndName    size   "+valueAndName.length);
            for(int i=0;i<valueAndName.length ;i++)
                System.out.println("  "+valueAndName[i]);
        }

        int rowNoinMrValueModel=0 ;

        // One array is reused for every row; DefaultTableModel.insertRow copies an Object array
        // into a new Vector, so later writes do not change rows already inserted. Loaded rows
        // start with true in column 0, unlike the false of blank rows added elsewhere.
        Object[] rowData={new Boolean(true),"",""};
        for(int i=0;i<mrValueVect.size();i++)
        {
            Object obj=mrValueVect.elementAt(i);
            Object[] mrValue=(Object[])obj;

            rowData[1]=mrValue[0].toString();
            rowData[2]=mrValue[1].toString();
            // Swaps the raw value for its label, e.g. "2" with labels {"1(up)","2(down)"} becomes
            // "2(down)", so the cell shows the same text the combo offers.
            rowData[2]=getValueWithName(valueAndName,rowData[2].toString());

            // Replaces the row at this index if one exists, else appends at the end; with 3 rows
            // shown and 2 entries stored, rows 0 and 1 are replaced and the loop below removes row
            // 2.
            if(rowNoinMrValueModel<mrValueModel.getRowCount() )
                mrValueModel.removeRow(rowNoinMrValueModel);
            mrValueModel.insertRow(rowNoinMrValueModel,rowData);

            rowNoinMrValueModel++;

        }
        while(mrValueModel.getRowCount()>rowNoinMrValueModel)
            mrValueModel.removeRow(rowNoinMrValueModel);

    }
    /**
     * Returns the first label whose trimmed text starts with the trimmed value, or the value
     * unchanged when there are no labels or none match.
     */
    private String getValueWithName(String[] allValueNames,String value)
    {
        if(allValueNames==null || allValueNames.length==0 )
            return value;
        int valueNo=allValueNames.length;
        for(int i=0;i<valueNo ;i++)
            if(allValueNames[i].trim().startsWith(value.trim()) )
                return allValueNames[i].trim();
        if(debug)System.out.println("PROBLEM IDENTIEIED  getValueWithName ");
        return value;

    }
    /**
     * isEnumeratedElement must run first because it stores the typeInfo element that getTypeValues
     * then reads.
     */
    private String[] getTypeValueName(String URL)
    {
        if(debug)
            System.out.println(" getTypeValueName  CALLED ");
        String[]  typesWithName=null;
        if(URL==null || URL.trim().equals(""))
            return typesWithName;

        try
        {
            Node node=XmlTreeUtility.getXmlElementForStudio(URL);

            if(node==null)
            {
              if(debug)System.out.println("INVALID URL ..");
              return typesWithName;
            }

            Element ele=(Element)node;
            boolean isEnum=isEnumeratedElement(ele);


            if(isEnum)
                typesWithName=getTypeValues(typeInfoElement);

            return typesWithName;

        }
        catch(Exception ex)
        {
            System.out.println("Exception while getting MR Value ");
            ex.printStackTrace();
            return typesWithName;
        }
    }

    /**
     * indexTypeModel must already exist through getIndexTypeTableModel; the model's addRow also
     * appends the data to tableVector.
     */
    public void addRows( MultipleTypeData multipleData)
    {
        Vector vector = new Vector(1);
        vector.add(multipleData);
        indexTypeModel.addRow(vector);

    }

  /**
   * Index 1 of each identifier array is taken as the URL and index 2 as the name, and tOID[0] must
   * be non-blank; a null iOID leaves the index unset. Every path returns -1, whether or not a row
   * was added.
   */
  public int addRows(Vector data,String[] iOID,String[] tOID)
    {

        int insertAt=-1;

        if(tOID[0]==null || tOID[0].toString().trim().equals("") )
        {
            if(debug)  System.out.println(" Type Identifier was not specified. ");

            return -1;
        }

        if(data.size()==0)
        {
            if(debug)
                System.out.println("No Rows selected :Please select any row and click add ");
            return -1;
        }
        // The caller's Vector is stored as is, not copied, so later changes to it show in this
        // row.
        Vector mrValue=data;
        MultipleTypeData multipleData=new MultipleTypeData();

        if(iOID!=null)
        {
            if(iOID[2]!=null)
                multipleData.setIndexIdentifierName(iOID[2]);
            if(iOID[1] !=null)
                multipleData.setIndexIdentifierUrl(iOID[1]);
        }

        multipleData.setTypeIdentifierName(tOID[2]);
        multipleData.setTypeIdentifierUrl(tOID[1]);

        multipleData.setManagedResource_ValueVector(mrValue);

        Vector rowVector=new Vector();
        rowVector.add(0,multipleData);
        indexTypeModel.addRow(rowVector);

        return insertAt;

    }

    private boolean isSameRowPresent(String[] data)
    {
        int rows=indexTypeModel.getRowCount();

        for(int i=0;i<rows;i++)
        {
            int sameColumnNo=0;
            for(int j=0;j<4;j++)
            {
                if(indexTypeModel.getValueAt(i,j).toString().trim().equals(data[j].trim() ) )
                    sameColumnNo++;
                if(sameColumnNo==4)
                    return true;
            }
        }

        return false;
    }

    /**
     * Returns null and keeps the old vector when validation fails; otherwise stores the new vector
     * and index details and returns the previous vector.
     */
    public Vector modifyRows(int[] rows,String[] indexDetails,String tOID,int selectedRow)
    {

        MultipleTypeData currentData=(MultipleTypeData)tableVector.elementAt(selectedRow);

        Vector mr_value= currentData.getManagedResource_ValueVector();

        // The clone keeps the stored vector unchanged until validation passes.
        Vector updatedVect=(Vector)mr_value.clone();

        updatedVect=doUpdationOnClone(updatedVect,rows);


        // User code is copied to the new instance names before validation, so the added keys stay
        // in the stored table even when validation then rejects the change.
        Hashtable updateUserHash=updateUserCodeHash(currentData.getBeforeTopoAddCode(),mr_value,(Vector)updatedVect.clone(),currentData.getTypeIdentifierName());

        currentData.setBeforeTopoAddCode(updateUserHash);


        if(debug)
        {
            System.out.println("updatedVect  details  ");

            for(int i=0;i<updatedVect.size();i++)
            {
                Object obj=updatedVect.elementAt(i);

                Object[] objs=(Object[])obj;

                System.out.println("  MR  "+objs[0].toString() + "  Value  "+objs[1].toString() );
            }
        }

        boolean result=doValidation(updatedVect, selectedRow);

        if(result==false)
            return null;

        /*********Modifying values instead of removing**************/
        currentData.setManagedResource_ValueVector(updatedVect);

        // A null or empty index array clears both index URL and name; otherwise element 1 is the
        // URL and element 2 the name, matching addRows.
        if(indexDetails==null ||  indexDetails.length==0)
        {
            currentData.setIndexIdentifierUrl("");
            currentData.setIndexIdentifierName("");
        }
        else
        {
            currentData.setIndexIdentifierUrl(indexDetails[1]);
            currentData.setIndexIdentifierName(indexDetails[2]);
        }
        return mr_value;
    }

    /**
     * Runs four checks on the trimmed entries, stopping at the first failure with an error dialog:
     * no repeated name and value pair, no repeated name, no repeated value, and no name already
     * used by another upper row. Distinct keys are counted in a Hashtable, so fewer keys than
     * entries means a repeat; {("A","1"),("B","1")} passes the first two checks and fails the
     * value check.
     */
    private boolean doValidation(Vector vector,int rowNoInTop)
    {
        int vectorSize=vector.size();
        //Duplication checking
        //Checking with (managedResourceName+"_"+Value) as key
        Hashtable hash=new Hashtable();
        for(int i=0;i<vectorSize;i++)
        {
            String[] data=new String[2];
            Object[] obj=(Object[])vector.elementAt(i);
            data[0]=obj[0].toString();
            data[1]=obj[1].toString();
            hash.put(data[0].trim()+"_"+data[1].trim(),"i");
        }
        if(hash.size()!=vectorSize)
        {
            JOptionPane.showMessageDialog(FilterFrame.parentFrame,
            BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage18"),
            BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"),JOptionPane.ERROR_MESSAGE);

            return false;
        }
        //Duplication checking
        //Checking with (managedResourceName) as key
        hash.clear();
        for(int i=0;i<vectorSize;i++)
        {
            String[] data=new String[2];
            Object[] obj=(Object[])vector.elementAt(i);
            data[0]=obj[0].toString();
            hash.put(data[0].trim(),"i");
        }
        if(hash.size()!=vectorSize)
        {
            JOptionPane.showMessageDialog(FilterFrame.parentFrame,
            BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage19"),
            BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"),JOptionPane.ERROR_MESSAGE);
            return false;
        }
        //Checking with (Value) as key
         hash.clear();
         for(int i=0;i<vectorSize;i++)
        {
            Object[] data=(Object[])vector.elementAt(i);
            hash.put(data[1].toString().trim(),"i");
        }
        if(hash.size()!=vectorSize)
        {
            JOptionPane.showMessageDialog(FilterFrame.parentFrame,
            BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage20"),
            BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"),JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //Checking for duplication of MR along with the table
        for(int i=0;i<vectorSize;i++)
        {
            Object[] data=(Object[])vector.elementAt(i);
            if(isResourceDuplicated(data[0].toString().trim(),rowNoInTop))
            {
                JOptionPane.showMessageDialog(FilterFrame.parentFrame,
                MessageFormat.format(BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneMessage21"),new String[]{data[0].toString()}),
                BuilderUtils.getString("DeepDiscovery.MultipleType.optionpaneTitle"),JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Looks through every upper row except the one being edited; mr comes in trimmed from
     * doValidation, and each stored name is trimmed before comparing.
     */
    private boolean isResourceDuplicated(String mr ,int rowNoInTopTable)
    {
        Vector fromTopTable=null;
        String mrInTop=null;
        for(int i=0;i<indexTypeModel.getRowCount();i++)
        {
            if(i==rowNoInTopTable)
                continue;

            fromTopTable=(Vector)indexTypeModel.getValueAt(i,2);
            for(int j=0;j<fromTopTable.size();j++)
            {
                Object[] str=(Object[]) fromTopTable.elementAt(j);
                mrInTop=(str[0].toString()).trim();
                if(mrInTop.equals(mr))
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds a new vector with one entry per lower-table row: selected rows take the shown name
     * and value, with any "(name)" suffix dropped so "2(down)" becomes "2"; unselected rows keep
     * the stored entry at the same index, and unselected rows past the stored list are left out.
     * The input vector is only read.
     */
    private Vector doUpdationOnClone(Vector vect,int[] rows)
    {
        Vector cloneVect=vect;
        Vector returnCloneVect=new Vector();

        Vector selectedRowIndex=new Vector();
        // Indices are held as strings so Vector.contains can test them with equals.
        for(int i=0;i<rows.length;i++)
            selectedRowIndex.add(String.valueOf(rows[i]));
        for(int i=0;i<mrValueModel.getRowCount();i++)
        {
            String[] temp=new String[2];
            temp[0]=mrValueModel.getValueAt(i,1).toString().trim();
            temp[1]=mrValueModel.getValueAt(i,2).toString().trim();
            if(temp[1].indexOf('(')!=-1)
                temp[1]=temp[1].substring(0,temp[1].indexOf('('));

            // String arrays added here still pass the Object[] casts used by doValidation and
            // updateUserCodeHash.
            if(selectedRowIndex.contains(String.valueOf(i)) )
            {
                // selected rows take the values currently shown in the table
                returnCloneVect.add(temp);
            }
            else
            {
                if(i<cloneVect.size())
                    returnCloneVect.add(cloneVect.elementAt(i));
            }

        }
        return returnCloneVect;
    }
    /**
     * Returns, in ascending order, the upper row indices whose column 1 OID equals typeOID. j
     * tracks the last filled slot, so the result is cut to j+1 entries: with matches at rows 1 and
     * 3 of four, j ends at 1 and the result is {1,3}.
     */
    private int[] getRowsForTypeOIDFromTopTable(String typeOID)
    {
        int totalRows=indexTypeModel.getRowCount();
        int[] rowsForOID=new int[totalRows];
        int j=-1;
        for(int i=0;i<totalRows;i++)
        {
            if(indexTypeModel.getValueAt(i,1).toString().equals(typeOID))
            {
                j++;
                rowsForOID[j]=i;
            }
        }
        int[] returnArray=new int[j+1];
        for(int i=0;i<returnArray.length;i++)
            returnArray[i]=rowsForOID[i];
        return returnArray;
    }

    /**
     * Resets the lower table to a single blank row for the type at the URL str. For a column
     * element the combo values are its enumerated labels, or an empty array when it is not
     * enumerated; for any other node they stay null.
     */
    public void setTypeValuesInUI(String str)
    {
        String URL=str;
        String[] values=null;
        try
        {


            // Rows are removed from the last one down so the indices still to remove stay valid.
            for(int i= mrValueModel.getRowCount()-1;i>=0 ;i--)
            {
                mrValueModel.removeRow(i);
            }

            // A blank URL or a missing node leaves the lower table empty and keeps the cached
            // combo lists from the previous call.
            if(URL==null || URL.toString().trim().equals("") )
                return;

            Node   node=XmlTreeUtility.getXmlElementForStudio(URL);

            if(node==null)
                return;

            Element ele=(Element)node;

            if(debug)
                System.out.println("NAME    :"+ele.getTagName());


            boolean isColumn=XmlTreeUtility.isColumnElement(ele);

            if(isColumn)
            {
                boolean isEnumerated=isEnumeratedElement(ele);
                if(debug)
                    System.out.println("isEnumerated element "+isEnumerated);
                if(isEnumerated) // if it is a value element
                {
                    values=getTypeValues(typeInfoElement);
                }
                else
                    values=new String[0];
            }

           // A Hashtable's key order is unspecified, so the class names may come out in any order.
           Hashtable classListHash=FilterVariables.getClassesList();
           	String[] classes = new String[classListHash.size()];
			int j = 0;
	    	for(Enumeration enumeration = classListHash.keys(); enumeration.hasMoreElements(); ) {
	        	String key = (String) enumeration.nextElement();
	        	classes[j++]=key;
	    	}
           // Cached for addTypeValuesInTable, which adds more blank rows with the same choices.
           classesAvail=classes;
           valuesAvail=values;

           // Both branches set the same combo values and add one blank row with false in column 0.
           if(values==null || values.length==0)
           {
               MultipleType_HierarchyEditor.getInstance().setVaulesForCombo(classes, values);
               MultipleType_HierarchyRenderer.getInstance().setComboValues(classes, values);
               Object[] s={new Boolean(false),"",""};
               mrValueModel.addRow(s);
               return ;
           }
           MultipleType_HierarchyEditor.getInstance().setVaulesForCombo(classes, values);
           MultipleType_HierarchyRenderer.getInstance().setComboValues(classes, values);

           Object[] s={new Boolean(false),"",""};
           mrValueModel.addRow(s);

        }
        catch(Exception Excp)
        {
            System.out.println("Exception while getting the type values ");
            Excp.printStackTrace();
        }
    }
    /**
     * Searches all descendant typeInfo elements in document order; the first with
     * enumerated="true" is kept in typeInfoElement, and the field is set to null when none has it.
     */
    private boolean isEnumeratedElement(Element ele)
    {
        Element el;
        boolean typeInfoElementToPass=false;

        NodeList nl=ele.getElementsByTagName("typeInfo");

        for(int i=0;i<nl.getLength();i++)
        {
            if(nl.item(i) instanceof Element)
            {
                el=(Element)nl.item(i);
                if((el.getAttribute("enumerated")).equals("true"))
                {
                    typeInfoElementToPass=true;
                    typeInfoElement=el;
                    return typeInfoElementToPass;
                }
            }
        }
        typeInfoElement=null;
        return typeInfoElementToPass;
    }
    /**
     * Turns each direct enum child into a label of the form value(name), e.g. value="1" name="up"
     * gives "1(up)"; the parentheses are what getValueWithName matches by prefix and
     * doUpdationOnClone strips.
     */
    private String[] getTypeValues(Element typeInfoElement)
    {
        if(debug)System.out.println("  getTypeValues   CALLED");
        ArrayList al=new ArrayList();
        NodeList nl= typeInfoElement.getChildNodes();
        String name,value;

        for(int i=0;i<nl.getLength();i++)
        {
            if(nl.item(i).getNodeType()==Node.ELEMENT_NODE && ((Element)nl.item(i)).getTagName().equals("enum") )
            {
                name=((Element)nl.item(i)).getAttribute("name");
                value=((Element)nl.item(i)).getAttribute("value");
                if(name==null)
                    al.add(value);
                else
                    al.add(value+"("+name+")");

                if(debug)
                    System.out.println("TYPE NAME: "+name+"TYPE VALUE: "+value);
            }
        }
        return (String[])al.toArray(new String[0]);
    }
    /**
     * Removes the stored entries for the deleted rows, and removes the upper row once the stored
     * list is empty.
     */
    public boolean deleteRows(int[] rows,String iOID, String tOID,int selectedRow)
    {

        MultipleTypeData datainTop=(MultipleTypeData)tableVector.elementAt(selectedRow);
        Vector mr_value= datainTop.getManagedResource_ValueVector();

        // Indices are handled from last to first, so rows must be ascending for each removal to
        // leave the remaining indices valid; {1,3} removes 3 and then 1.
        for(int i=rows.length-1;i>=0 ;i--)
        {
            // Blank rows added past the stored list have no stored entry, so only their
            // lower-table row goes. The stored vector is changed in place.
            if(rows[i]<mr_value.size())
                mr_value.remove(rows[i]);
            mrValueModel.removeRow(rows[i]);
        }

     	// Once no entries remain, the upper row is dropped from both the model and tableVector,
     	// keeping them aligned, and true tells the caller.
     	if(mr_value.size()==0)
        {
	   indexTypeModel.removeRow(selectedRow);
           tableVector.remove(selectedRow);
           return true;
        }
         return false;
    }


    /**
     * Removes the first entry whose trimmed name and value both equal data's, and reports whether
     * one was found.
     */
    private boolean hasRowAndDeleted(Vector vect, String[] data)
    {
        for(int i=0;i<vect.size();i++)
        {
            String[] str=new String[2];
            Object[] obj=(Object[])vect.elementAt(i);
            str[0]=obj[0].toString();
            str[1]=obj[1].toString();
            if(str[0].trim().equals(data[0].trim()) && str[1].trim().equals(data[1].trim() ) )
            {
                vect.remove(i);
                return true;
            }

        }
        return false;
    }

    /**
     * Returns the live vector, not a copy, so callers' changes reach the stored data.
     */
    Vector getAllData()
    {
        if(debug)
            System.out.println("getAllData called  :: size  "+tableVector.size());

        return tableVector;
    }
    /**
     * Only tableVector is emptied; the upper model keeps its rows, and since its getValueAt
     * indexes tableVector by row, those rows have to be removed or the model replaced as well.
     */
    public void clearDataVector()
    {
        tableVector.removeAllElements();
    }

    /**
     * Adds a blank unchecked row using the combo lists cached by the last setTypeValuesInUI.
     */
    public void  addTypeValuesInTable()
    {

           MultipleType_HierarchyEditor.getInstance().setVaulesForCombo(classesAvail, valuesAvail);
           MultipleType_HierarchyRenderer.getInstance().setComboValues(classesAvail, valuesAvail);

           Object[] s={new Boolean(false),"",""};
           mrValueModel.addRow(s);

    }
    /**
     * Removes only the displayed row; the stored vector of the MultipleTypeData is left untouched.
     */
    public void deleteTypeValuesFromTable(int rowSelected,int selectedIndexRow)
    {

	mrValueModel.removeRow(rowSelected);

    }
/********** Copies stored user code to the keys of the updated instance names ******************************/

    private Hashtable updateUserCodeHash(Hashtable uHash,Vector prevVect,Vector vect,String iName)
    {
        // userCodeHash is the same table as uHash, so entries are added to the caller's table, and
        // keys for old names are never removed. Row i of vect replaces row i of prevVect; rows
        // past the previous list are new and have no user code yet.
        Hashtable userCodeHash=uHash;
     	for(int i=0; i<vect.size() && i<prevVect.size(); i++)
	{

     		// Keys are the type name, an underscore and the instance name; with iName "Router",
     		// previous "com.x.Switch" and new "Hub", the code under "Router_switch_Inst" is also
     		// put under "Router_hub_Inst".
     		Object[] obj=(Object[])vect.elementAt(i);
		String temp=obj[0].toString();
		temp=getInstanceName(temp);
		Object[] objs=(Object[])prevVect.elementAt(i);
		String prevString=objs[0].toString();

		//getting the user code for that instance

		userCode=(UserCodeObject)uHash.get(iName+"_"+getInstanceName(prevString));

		// An old key with no code adds nothing.
		if(userCode!=null)
		userCodeHash.put(iName+"_"+temp,userCode);

	 }

    return userCodeHash;
    }

  /**
   * Takes the text after the last dot, lowercases its first letter and adds "_Inst", so
   * "com.x.Router" gives "router_Inst". That text needs at least one character for substring(0,1);
   * a null name returns null.
   */
  private String getInstanceName(String managedResourceName)
    {
      if(managedResourceName!=null)
            {
            int index=managedResourceName.indexOf(".");
            if(index!=-1)
            {
            int lastIndex=managedResourceName.lastIndexOf(".");
            managedResourceName=managedResourceName.substring(lastIndex+1,managedResourceName.length());
            }
            String firstAlphabet=managedResourceName.substring(0, 1).toLowerCase();
            String instanceName=managedResourceName.substring(1);
            return firstAlphabet+instanceName+"_Inst";
            }
       return null;
    }

}
