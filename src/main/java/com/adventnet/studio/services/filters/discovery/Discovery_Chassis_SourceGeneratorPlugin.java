/*
 * Generates the Java source of a discovery filter class when the general settings name the filter
 * type "DiscoveryFilter_Chassis". addCode reads three inputs from sgInfo: the general settings,
 * the root of the criteria hierarchy tree, and the property table for each managed resource. start
 * then emits the class skeleton and its fields. Next it emits the filterObject body: a criteria
 * if-block, then parameter setup, then a try block inside a transaction. A preorder walk of the
 * tree adds one call per node to that try block, one Instantiation method per node, and entries in
 * getLevelInfo and getHasIndexInfo. Several fields carry state between steps, so the call order
 * inside start matters.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.builder.projecthandling.CommonProjectInfo;
import com.adventnet.builder.protocol.xml.XmlTreeUtility;
import com.adventnet.builder.source.sourceengine.AbstractSourceGeneratorPlugin;
import com.adventnet.builder.source.sourceengine.MethodWrapper;
import com.adventnet.builder.utils.string.UserCodeObject;
import com.adventnet.nms.netwatch.SeedReader;
import com.adventnet.studio.filters.FilterVariables;
import com.adventnet.studio.filters.ObjectProperties;
import com.adventnet.studio.filters.SourceGeneratorAPI;
import com.adventnet.studio.services.filters.FilterUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;

/**
 * Builds its output only through the inherited sourceWrapper and sgInfo. Each generated method is
 * kept as a MethodWrapper and filled with appendSource as the walk proceeds.
 */
public class Discovery_Chassis_SourceGeneratorPlugin extends AbstractSourceGeneratorPlugin {
    /**
     * Settings for the filter being generated, such as classname, packagename, filterType,
     * criteriavalue, isidentifier and returnType; set in addCode before any other step reads it.
     */
    private Hashtable generalHash = null;
    /**
     * Wrapper of the generated filterObject method; created by addEmptyFilterCode, then appended
     * to by the criteria, parameter, hierarchy and closing steps in that order.
     */
    private MethodWrapper filterObjectMethodWrapper = null;
    /**
     * Name of the generated class; it is also used as the constructor name and inside the
     * generated URL prefix.
     */
    private String className = null;

    /**
     * Root of the criteria tree; every node whose user object is a HierarchialInfo becomes one
     * generated Instantiation method.
     */
    private DefaultMutableTreeNode hierarchyRoot = null;
    /**
     * Appended to the lower-cased hierarchy name to form each generated method name, e.g. "Slot"
     * gives "slotInstantiation".
     */
    private String hierarchyMethod_Suffix = "Instantiation";

    /**
     * Double quote used to turn a value into a Java string literal inside the generated text.
     */
    private final static String DQ = "\"";
    /**
     * Separator used to build property keys and user-code tags from hierarchy names.
     */
    private final static String US = "_";

    /**
     * Wrappers of the generated getLevelInfo and getHasIndexInfo methods. They are created in
     * addRequiredParametersMethod, must exist before processHierarchyTree runs, and receive their
     * return lines at the end of start.
     */
    private MethodWrapper levelInfoWrapper = null;
    private MethodWrapper hasIndexWrapper = null;
    /**
     * Name of the local Hashtable declared in the generated getLevelInfo and getHasIndexInfo
     * bodies; the put and return lines must use the same names.
     */
    private String levelInfoVariableName = "levelInfo";
    private String hasIndexVariableName = "hasIndexInfo";

    /**
     * Platform line separator; generated user-code markers are placed on lines of their own with
     * it.
     */
    private String lineSeparator = System.getProperty("line.separator");
    /**
     * True once addCriteriaCode has opened an if-block, so that start closes it and adds the else
     * branch that logs the rejected object.
     */
    private boolean ifAdded = false;

    /**
     * Maps a managed resource class name to its ObjectProperties; stays null when sgInfo has no
     * "managedresource_property" vector, and every property lookup then returns its default.
     */
    private Hashtable managedResource_PropertyHash = null;

    /**
     * Suffixes of the property keys the generated code passes to ManagementServerUtility, e.g.
     * "slot_IndexProperty" or "slot_TypeProperty_1".
     */
    private String indexPropertySuffix = "IndexProperty";
    private String typePropertySuffix = "TypeProperty";

    /**
     * Opening and closing tags of preserved user-code blocks; each tag is completed with a block
     * name and ">".
     */
    private String userBegin = "//<UserCode_Begin_";
    private String userEnd = "//<UserCode_End_";

    /**
     * Last user-code block fetched; it is reused by each step that inserts a block, so it only
     * holds the latest lookup.
     */
    private UserCodeObject userCodeObject = null;
    /**
     * Running total of index counts already attributed to earlier nodes. It is kept across nodes,
     * so each node's hasIndex value depends on the preorder visit order of processHierarchyTree.
     */
    private int previousindexcount = 0;

    /**
     * Entry point: it generates code only when a general settings table with a filterType is
     * present and that type is the chassis discovery filter; otherwise it returns without touching
     * sourceWrapper.
     */
    public void addCode() {
        if (sgInfo.getVector("general") == null) {
            return;
        }
        if (sgInfo.getVector("general").elementAt(0) == null) {
            return;
        }
        // Only the first element of the "general" vector is used.
        generalHash = (Hashtable) sgInfo.getVector("general").elementAt(0);
        String filterType = (String) generalHash.get("filterType");
        if (filterType == null) {
            return;
        }

        if (filterType.equals("DiscoveryFilter_Chassis")) {
            // Assumes a "criteria" vector whose first element is the tree root; there is no null
            // check here, unlike for "general".
            hierarchyRoot = (DefaultMutableTreeNode) sgInfo.getVector("criteria").elementAt(0);

            // The property table is optional; without it the generated code sets no extra
            // properties and uses no auto index.
            Vector managedResource_PropertyVector = sgInfo.getVector("managedresource_property");
            if (managedResource_PropertyVector != null) {
                managedResource_PropertyHash = (Hashtable) managedResource_PropertyVector.elementAt(0);
            }

            start();
        }
    }

    /**
     * starts adding code
     */
    private void start() {
        // Order is required: the skeleton creates filterObjectMethodWrapper, the criteria step
        // opens an if-block, addRequiredParametersMethod creates the level-info wrappers, and only
        // then can the tree walk append to all three.
        addEmptyFilterCode();
        addVariables();
        // Either the user's criteria or the default instanceof TopoObject test opens the if-block;
        // the matching closing brace is added further down.
        boolean isCriteriaSpecified = addCriteriaCode();
        if (!isCriteriaSpecified) {
            addDefaultCriteria();
        }
        addRequiredParametersMethod();

        StringBuffer strBuffer = new StringBuffer();

        // The generated filterObject starts the transaction before the try, so each hierarchy call
        // inside the try runs within it and a failure leads to rollbackTransaction.
        filterObjectMethodWrapper.appendSource("beginTransaction();");

        filterObjectMethodWrapper.appendSource("try\n{");
        // Appends one Instantiation call per tree node that has types, in preorder, and generates
        // the called methods.
        processHierarchyTree(hierarchyRoot);

        // Commit is the last statement of the try, so it runs only if every Instantiation call
        // returned normally.
        strBuffer.append("commitTransaction();");
        strBuffer.append("}");

        // Each of the five exception types declared by the Instantiation methods is logged and
        // rolls the transaction back; beginTransaction, commitTransaction and rollbackTransaction
        // are generated later by addTransactionMethods.
        strBuffer.append("catch( java.rmi.RemoteException re )\n");
        strBuffer.append("{");
        strBuffer.append("NmsLogMgr.TOPOERR.fail( \" RemoteException while adding/updating the object \", re );");
        strBuffer.append("rollbackTransaction(re);");
        strBuffer.append("}");

        strBuffer.append("catch( com.adventnet.nms.util.AccessDeniedException ade )\n");
        strBuffer.append("{");
        strBuffer.append("NmsLogMgr.TOPOERR.fail( \" AccessDeniedException while adding/updating the object  \", ade );");
        strBuffer.append("rollbackTransaction(ade);");
        strBuffer.append("}");

        strBuffer.append("catch( com.adventnet.nms.store.NmsStorageException nse )\n");
        strBuffer.append("{");
        strBuffer.append("NmsLogMgr.TOPOERR.fail( \" NmsStorageException while adding/updating the object \", nse );");
        strBuffer.append("rollbackTransaction(nse);");
        strBuffer.append("}");

        strBuffer.append("catch( com.adventnet.management.transaction.UserTransactionException ute )\n");
        strBuffer.append("{");
        strBuffer.append("NmsLogMgr.TOPOERR.fail( \" UserTransactionException while adding/updating the object  \", ute );");
        strBuffer.append("rollbackTransaction(ute);");
        strBuffer.append("}");

        strBuffer.append("catch(  com.adventnet.nms.util.TimeoutException toe )\n");
        strBuffer.append("{");
        strBuffer.append("NmsLogMgr.TOPOERR.fail( \" TimeoutException while adding/updating the object  \", toe );");
        strBuffer.append("rollbackTransaction(toe);");
        strBuffer.append("}");

        // Finishes the two lookup methods once the walk has appended all their put lines.
        levelInfoWrapper.appendSource("return " + levelInfoVariableName + " ;");
        hasIndexWrapper.appendSource("return " + hasIndexVariableName + " ;");

        // Returns the configured returnType expression from inside the criteria block, so the
        // final return managedObject is reached only when the criteria fail.
        strBuffer.append("return " + generalHash.get("returnType") + " ;") ;

        // Closes the block opened by addDefaultCriteria; the user-criteria block is closed just
        // below together with its else branch.
        if (!isCriteriaSpecified) {
            strBuffer.append("}");
        }
        if (ifAdded) {
            strBuffer.append("}");
            strBuffer.append("else \n {");
            strBuffer.append("NmsLogMgr.TOPOUSER.log( \"MO \" +managedObject.getName() + \" does not satisfied the filter criteria\",Log.DEBUG);");
            strBuffer.append("}");
        }
        // Emits a named user-code region, re-inserting saved code for that name or a blank line
        // when none exists, so that hand-written code survives regeneration.
        strBuffer.append(lineSeparator + userBegin + "managedObject_Return_LogMsg_Open" + ">");
        strBuffer.append(lineSeparator);

        userCodeObject = (UserCodeObject) FilterVariables.getUserCodeForGivenBlock("managedObject_Return_LogMsg_Open");
        if (userCodeObject != null) {
            strBuffer.append(userCodeObject.getUserCode());
        } else {
            strBuffer.append(lineSeparator);
        }

        strBuffer.append(userEnd + "managedObject_Return_LogMsg_Open" + ">" + lineSeparator);
        // Runs only on the path where the criteria did not match, because the matching path
        // returned earlier.
        strBuffer.append("NmsLogMgr.TOPOUSER.log(\"Properties of returned MO \"+ managedObject.getName()+ \" in filterObject method are \"+managedObject.getProperties(),Log.DEBUG);");

        strBuffer.append(lineSeparator + userBegin + "managedObject_Return_LogMsg_Close" + ">");
        strBuffer.append(lineSeparator);

        userCodeObject = (UserCodeObject) FilterVariables.getUserCodeForGivenBlock("managedObject_Return_LogMsg_Close");
        if (userCodeObject != null) {
            strBuffer.append(userCodeObject.getUserCode());
        } else {
            strBuffer.append(lineSeparator);
        }

        strBuffer.append(userEnd + "managedObject_Return_LogMsg_Close" + ">" + lineSeparator);

        strBuffer.append("return managedObject ;");

        // All closing text is collected in one buffer and appended in a single call after the tree
        // walk.
        filterObjectMethodWrapper.appendSource(strBuffer.toString());

        // Called last; it adds the helper methods that the generated filterObject calls.
        addTransactionMethods();
    }

    /**
     * Generates four private helpers. initTransactionAPI fills the transactionAPI field, and
     * beginTransaction, commitTransaction and rollbackTransaction call it; each helper logs any
     * other exception instead of propagating it.
     */
    private void addTransactionMethods() {
        StringBuffer methodBody = new StringBuffer();
        String methodName = "initTransactionAPI";
        String methodHeader = "private void initTransactionAPI()";

        methodBody.append("try\n{");
        methodBody.append("transactionAPI = NmsUtil.relapi.getTransactionAPI();");
        methodBody.append("}");

        methodBody.append("catch(Exception ex)\n{");
        methodBody.append("NmsLogMgr.TOPOERR.fail(\"Exception in getting the handle of TransactionAPI \", ex); ");
        methodBody.append("}");

        // The first argument is the wrapper key; it may differ from the generated method name, as
        // with "beginTrans" for beginTransaction.
        sourceWrapper.getMethodWrapper(methodName, methodHeader, methodBody.toString());

        methodName = "beginTrans";
        methodHeader = "private void beginTransaction()";
        methodBody = new StringBuffer();

        methodBody.append("try\n{");
        methodBody.append("transactionAPI.begin();");
        methodBody.append("}");

        // In the generated begin, a NotSupportedException is caught with an empty block, so it is
        // neither logged nor rethrown.
        methodBody.append("catch(javax.transaction.NotSupportedException nse)\n{");
        methodBody.append("}");

        methodBody.append("catch(Exception ex)\n{");
        methodBody.append("NmsLogMgr.TOPOERR.fail(\"Exception in beginning the transaction \",ex);");
        methodBody.append("}");

        sourceWrapper.getMethodWrapper(methodName, methodHeader, methodBody.toString());

        methodName = "commitTrans";
        methodHeader = "private void commitTransaction()";
        methodBody = new StringBuffer();

        methodBody.append("try\n{");
        methodBody.append("transactionAPI.commit();");
        methodBody.append("}");
        methodBody.append("catch(Exception ex)\n{");
        methodBody.append("NmsLogMgr.TOPOERR.fail(\"Exception in committing the transaction \",ex);");
        methodBody.append("}");

        sourceWrapper.getMethodWrapper(methodName, methodHeader, methodBody.toString());

        methodName = "rollbackTrans";
        methodHeader = "private void rollbackTransaction(Exception exception)";
        methodBody = new StringBuffer();

        methodBody.append("try\n{");
        // The rollback is given the message of the exception that caused it.
        methodBody.append("transactionAPI.rollback(exception.getMessage());");
        methodBody.append("}");

        methodBody.append("catch(Exception ex)\n{");
        methodBody.append("NmsLogMgr.TOPOERR.fail(\"Exception in rolling back the transaction \",ex);");
        methodBody.append("}");

        sourceWrapper.getMethodWrapper(methodName, methodHeader, methodBody.toString());
    }

    /**
     * adds default criteria
     */
    private void addDefaultCriteria() {
        // Opens an if-block and its brace without closing it; start adds the closing brace after
        // the return line.
        StringBuffer defaultCriteriaBuffer = new StringBuffer();

        defaultCriteriaBuffer.append("if( ");
        defaultCriteriaBuffer.append("(managedObject instanceof TopoObject ) )");
        defaultCriteriaBuffer.append(lineSeparator);
        defaultCriteriaBuffer.append("{");
        filterObjectMethodWrapper.appendSource(defaultCriteriaBuffer.toString());
    }

    /**
     * adds the neccesary variable for the filter class
     */
    private void addVariables() {

        // Declares the two fields the generated class shares across calls; managementServerUtility
        // is created in the generated constructor, and transactionAPI lazily in filterObject.
        sourceWrapper.addVariables("managementServerUtility", "private ManagementServerUtility managementServerUtility = null", "ManagementServerUtility ");
        sourceWrapper.addVariables("transactionAPI", "private TransactionAPI transactionAPI = null", "TransactiionAPI ");
    }

    /**
     * adds the source for an empty filter class
     */
    private void addEmptyFilterCode() {
        // className must be set before addConstructorCode, which uses it for the constructor name,
        // and before the filterObject header text, which logs it.
        className = (String) generalHash.get("classname");
        sourceWrapper.setClassName(className);
        sourceWrapper.setAccessSpecifier("public");

        // Without a packagename the package declaration is left as sourceWrapper has it.
        if (generalHash.get("packagename") != null) {
            sourceWrapper.setPackageName((String) generalHash.get("packagename"));
        }
        sourceWrapper.addImports("java.util.*");
        sourceWrapper.addImports("java.io.*");
        sourceWrapper.addImports("com.adventnet.nms.topodb.ManagedObject");
        sourceWrapper.addImports("com.adventnet.nms.topodb.TopoAPI");
        sourceWrapper.addImports("com.adventnet.nms.topodb.TopoObject");
        sourceWrapper.addImports("com.adventnet.nms.util.PureUtils");
        sourceWrapper.addImports("com.adventnet.studio.services.filters.ManagementServerUtility");
        sourceWrapper.addImports("com.adventnet.nms.util.NmsUtil");
        sourceWrapper.addImports("com.adventnet.management.transaction.*");
        sourceWrapper.addImports("com.adventnet.nms.util.NmsLogMgr");
        sourceWrapper.addImports("com.adventnet.management.log.Log");
        sourceWrapper.addImports("com.adventnet.nms.util.LockableObject");

        // Emits the constructor, which reads the seed file of the current project for its timeout.
        addConstructorCode();

        sourceWrapper.addImports("com.adventnet.management.ManagementServer");

        // The generated class implements FoundFilter through the filterObject signature below.
        sourceWrapper.addImplements("com.adventnet.nms.topodb.FoundFilter");
        String methodHeader = "public ManagedObject filterObject(ManagedObject managedObject, TopoAPI topoApi) throws com.adventnet.management.transaction.UserTransactionException, com.adventnet.nms.store.NmsStorageException ";
        StringBuffer stringBuffer = new StringBuffer();
        // Opening user-code region of filterObject: saved code for the block, or a blank line when
        // there is none.
        stringBuffer.append(lineSeparator + userBegin + "filterObject_managedObject_LogMsg_Open" + ">");
        stringBuffer.append(lineSeparator);

        userCodeObject = (UserCodeObject) FilterVariables.getUserCodeForGivenBlock("filterObject_managedObject_LogMsg_Open");
        if (userCodeObject != null) {
            stringBuffer.append(userCodeObject.getUserCode());
        } else {
            stringBuffer.append(lineSeparator);
        }

        stringBuffer.append(userEnd + "filterObject_managedObject_LogMsg_Open" + ">" + lineSeparator);
        // className is written into the string literal at generation time, so the log names the
        // concrete filter.
        stringBuffer.append("NmsLogMgr.TOPOUSER.log(\"MO \"+ managedObject.getName()+ \" has entered the DiscoveryFilter: " + className + " \" ,Log.DEBUG);");
        stringBuffer.append("NmsLogMgr.TOPOUSER.log(\"Properties of received MO \"+ managedObject.getName()+ \" in filterObject method are \"+managedObject.getProperties(),Log.DEBUG);");

        stringBuffer.append(lineSeparator + userBegin + "filterObject_managedObject_LogMsg_Close" + ">");
        stringBuffer.append(lineSeparator);

        userCodeObject = (UserCodeObject) FilterVariables.getUserCodeForGivenBlock("filterObject_managedObject_LogMsg_Close");
        if (userCodeObject != null) {
            stringBuffer.append(userCodeObject.getUserCode());
        } else {
            stringBuffer.append(lineSeparator);
        }

        stringBuffer.append(userEnd + "filterObject_managedObject_LogMsg_Close" + ">" + lineSeparator);
        String methodBody = stringBuffer.toString();
        // The wrapper is kept so that later steps can keep appending to the filterObject body.
        filterObjectMethodWrapper = sourceWrapper.getMethodWrapper("filterObject", methodHeader, methodBody);
    }

    /**
     * Opens the criteria if-block and returns true, or returns false without emitting anything
     * when the criteria are missing or blank.
     */
    private boolean addCriteriaCode() {
        // A missing "isidentifier" gives new Boolean(null), which is false, so the criteria object
        // is then converted through FilterUtil.
        boolean isIdentifier = new Boolean((String) generalHash.get("isidentifier")).booleanValue();
        String criteriaValue = null;
        // With no "criteriavalue" key, criteriaValue stays null and the method returns false.
        if (generalHash.containsKey("criteriavalue")) {
            Object criteriaObject = generalHash.get("criteriavalue");
            if (isIdentifier) {
                criteriaValue = (String) criteriaObject;
            } else {
                criteriaValue = (new FilterUtil()).getCriteriaAsString(criteriaObject);
            }
        }

        // Whitespace-only criteria count as absent, so the caller falls back to the default
        // TopoObject test.
        if (criteriaValue == null || criteriaValue.trim().equals("")) {
            return false;
        }

        if (isIdentifier) {
            // An identifier is treated as a sysOID to match, e.g. 1.3.6.1.4.1.9 becomes
            // (managedObject instanceof SnmpNode) && ( ( ( SnmpNode )managedObject
            // ).getSysOID().equals("1.3.6.1.4.1.9" ) ).
            criteriaValue = "(managedObject instanceof SnmpNode) && ( ( ( SnmpNode )managedObject ).getSysOID().equals(" + DQ + criteriaValue + DQ + " ) )";
            sourceWrapper.addImports("com.adventnet.nms.topodb.SnmpNode");
        }

        filterObjectMethodWrapper.appendSource("if( ");
        filterObjectMethodWrapper.appendSource(criteriaValue + " )");
        filterObjectMethodWrapper.appendSource(lineSeparator);
        filterObjectMethodWrapper.appendSource("{");
        filterObjectMethodWrapper.appendSource("NmsLogMgr.TOPOUSER.log( \"MO \" +managedObject.getName() + \" satisfies the filter criteria\",Log.DEBUG);");
        // Tells start to close this block and add the else branch that logs the rejection.
        ifAdded = true;
        return true;
    }

    /**
     * Emits, inside the criteria block, the code that passes host, port and community of the
     * object to managementServerUtility and creates the transaction API once. It also creates the
     * setRequiredParameters method and the empty lookup methods filled during the tree walk.
     */
    private void addRequiredParametersMethod() {
        filterObjectMethodWrapper.appendSource("String managedObjectName = managedObject.getName();");
        // Casts to TopoObject; the default criteria guarantee this type, but user criteria are not
        // checked for it here.
        filterObjectMethodWrapper.appendSource("int port = ( (TopoObject) managedObject ).getSnmpport() ;");
        filterObjectMethodWrapper.appendSource("String targetPort = Integer.toString( port ) ;");
        filterObjectMethodWrapper.appendSource("String community = ( (TopoObject) managedObject ).getCommunity() ;");
        filterObjectMethodWrapper.appendSource("setRequiredParameters( managedObjectName, targetPort, community ) ;");
        // transactionAPI is created only on the first call and reused after that.
        filterObjectMethodWrapper.appendSource("if(transactionAPI == null)\n{");
        filterObjectMethodWrapper.appendSource("initTransactionAPI();");
        filterObjectMethodWrapper.appendSource("}");

        String methodHeader = "private void setRequiredParameters(String managedObjectName, String targetPort, String community )";
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("managementServerUtility.setTargetHost( managedObjectName ) ;");
        stringBuffer.append("managementServerUtility.setTargetPort( targetPort ) ;");
        stringBuffer.append("managementServerUtility.setCommunity( community ) ;");

        // The project name is read at generation time and compiled into the URL prefix.
        String projectName = CommonProjectInfo.getCurrentProjectInfo().getProjectName();
        // Converts the root directory to forward slashes with a trailing slash so that a file URL
        // can be appended to it.
        stringBuffer.append("String webNmsHome = new File(PureUtils.rootDir).getAbsolutePath();");
        stringBuffer.append("webNmsHome = webNmsHome.replace(File.separatorChar,'/') ; ");

        stringBuffer.append("if( !webNmsHome.endsWith(\"/\"))");
        stringBuffer.append(lineSeparator);
        stringBuffer.append("{");
        stringBuffer.append("webNmsHome = webNmsHome+\"/\"; ");
        stringBuffer.append(lineSeparator);
        stringBuffer.append("}");

        String urlPrefix = "NetMonitor/build/" + projectName + "_ManagementServer.xml#%" + className + "%";
        stringBuffer.append("managementServerUtility.setUrlPrefix(\"file:///\"+webNmsHome+" + "\"" + urlPrefix + "\"" + ");");

        stringBuffer.append("ManagementServer managementServer = com.adventnet.management.ManagementServer.getInstance();");
        stringBuffer.append("managementServerUtility.setManagementServerInstance( managementServer ) ;");

        sourceWrapper.getMethodWrapper("requiredParameters", methodHeader, stringBuffer.toString());

        // Both lookups start with empty bodies; processHierarchyTree adds the Hashtable
        // declarations, addMethodForHierarchyNode adds the put lines, and start adds the return
        // lines.
        String levelInfoHeader = "private Hashtable getLevelInfo( String name )";
        String levelInfoBody = "";
        levelInfoWrapper = sourceWrapper.getMethodWrapper("levelInfo", levelInfoHeader, levelInfoBody);

        String hasIndexInfoHeader = "private Hashtable getHasIndexInfo( String name)";
        String hasIndexInfoBody = "";
        hasIndexWrapper = sourceWrapper.getMethodWrapper("hasIndexInfo", hasIndexInfoHeader, hasIndexInfoBody);
    }

    /**
     * Generates a no-argument constructor that creates managementServerUtility and sets its
     * timeout from the project's seed file, read while the source is being generated.
     */
    private void addConstructorCode() {
        String projectName = CommonProjectInfo.getCurrentProjectInfo().getProjectName();
        String sprtr = File.separator;
        // Relative path projects/<project>/WebNMS/conf/seed.file, built with the platform file
        // separator.
        String seedFilePath = "projects" + sprtr + projectName + sprtr + "WebNMS" + sprtr + "conf" + sprtr + "seed" + ".file";
        SeedReader sr = new SeedReader(seedFilePath);
        // The seed timeout is multiplied by 1000 before it goes into the source, e.g. 5 becomes
        // "5000".
        String snmp_timeout = Integer.toString(sr.snmp_timeout * 1000);

        String constructorHeader = "public " + className + "( )";
        String constructorBody = "managementServerUtility = new ManagementServerUtility();" + "managementServerUtility.setTimeout(" + snmp_timeout + ");";
        sourceWrapper.getMethodWrapper(className, constructorHeader, constructorBody);
    }

    /**
     * Computes the hasIndex value for a non-root node: -1 when it has no types, 0 when it has more
     * than two, and otherwise the number of new indices found at the index URL of the first typed
     * data entry.
     */
    private int getHasIndexStatus(HierarchialInfo info) {
        int numberOfTypes = info.getNumberOfTypes();

        if (numberOfTypes == 0) {
            return -1;
        }
        if (numberOfTypes != 1 && numberOfTypes != 2) {
            return 0;
        }
        Vector dataVector = info.getDataVector();
        Enumeration enumeration = dataVector.elements();
        Object object;
        int indexcount = 0;

        // The method returns on the first SingleTypeData or MultipleTypeData entry, so later
        // entries never affect the result.
        while (enumeration.hasMoreElements()) {
            object = enumeration.nextElement();
            // Reset for each entry so that an entry without an index URL yields 0.
            indexcount = 0;
            if (object instanceof MultipleTypeData) {
                MultipleTypeData typeData = (MultipleTypeData) object;
                String indexUrl = typeData.getIndexIdentifierUrl();
                if ((indexUrl != null) && (indexUrl.length() != 0)) {
                    // Parses the MIB file named before "#%" so that the tree lookup below can find
                    // the element.
                    getMibNameFromUrlAndParse(indexUrl);
                    try {
                        DefaultMutableTreeNode elementTreeNode = XmlTreeUtility.getTreeNodeByName(indexUrl);
                        Element userObjectElement = (Element) elementTreeNode.getUserObject();
                        Vector indicesVector = XmlTreeUtility.getIndexsForElement(userObjectElement);
                        // Counts only indices not already counted by earlier nodes: previous 0 and
                        // 2 indices give 2 and a total of 2; a next node with 3 indices gives 1
                        // and a total of 3.
                        indexcount = indicesVector.size();
                        indexcount = indexcount - previousindexcount;
                        previousindexcount = previousindexcount + indexcount;
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }
                }
                return indexcount;
            } else if (object instanceof SingleTypeData) {
                SingleTypeData typeData = (SingleTypeData) object;
                String indexUrl = typeData.getIndexIdentifierUrl();
                if ((indexUrl != null) && (indexUrl.length() != 0)) {
                    getMibNameFromUrlAndParse(indexUrl);
                    try {
                        DefaultMutableTreeNode elementTreeNode = XmlTreeUtility.getTreeNodeByName(indexUrl);
                        Element userObjectElement = (Element) elementTreeNode.getUserObject();
                        Vector indicesVector = XmlTreeUtility.getIndexsForElement(userObjectElement);
                        indexcount = indicesVector.size();
                        indexcount = indexcount - previousindexcount;
                        previousindexcount = previousindexcount + indexcount;
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }
                }
                return indexcount;
            }
        }
        // Reached when no entry is of either data type.
        return 0;
    }

    /**
    * adds the level info and the instantiation method for a hierarchy node
    */
    private void addMethodForHierarchyNode(DefaultMutableTreeNode hierarchyNode) {
        // Adds this node's entries to the generated level and hasIndex tables and, for nodes that
        // have types, generates the Instantiation method; nodes without a HierarchialInfo are
        // ignored.
        Object userObject = hierarchyNode.getUserObject();

        if (userObject instanceof HierarchialInfo) {
            HierarchialInfo info = (HierarchialInfo) userObject;
            String hierarchyName = info.getHierarchyName();

            int level = hierarchyNode.getLevel();
            String levelName = null;

            int hasIndex = 1;

            // The root key is written unquoted as name, which is the parameter of the generated
            // getLevelInfo( String name ), so it resolves at run time; other nodes use their
            // quoted hierarchy name.
            if (hierarchyNode.isRoot()) {
                hasIndex = 0;
                levelName = "name";
            } else {
                hasIndex = getHasIndexStatus(info);
                levelName = getAsString(hierarchyName);
            }

            // For a level-2 node "Slot" this emits levelInfo.put( "Slot" , "2" ); levels and
            // hasIndex values are stored as strings.
            levelInfoWrapper.appendSource(levelInfoVariableName + ".put( " + levelName + " , " + getAsString(level) + " );");
            hasIndexWrapper.appendSource(hasIndexVariableName + ".put( " + levelName + " , " + getAsString(hasIndex) + " );");

            // A node with no types still gets its table entries but no method;
            // processHierarchyTree skips its call to match.
            if (info.getNumberOfTypes() == 0) {
                return;
            }

            String methodName = hierarchyName.toLowerCase() + hierarchyMethod_Suffix;

            // The root method takes no levelName, because the root has no parent level to look up.
            if (hierarchyNode.isRoot()) {
                String methodHeader = "private void " + methodName + "( ManagedObject managedObject , TopoAPI topoApi ) throws com.adventnet.management.transaction.UserTransactionException, com.adventnet.nms.store.NmsStorageException,java.rmi.RemoteException, com.adventnet.nms.util.AccessDeniedException, com.adventnet.nms.util.TimeoutException";
                String methodBody = "";
                MethodWrapper methodWrapper = sourceWrapper.getMethodWrapper(methodName, methodHeader, methodBody);
                generateSourceForRoot(methodWrapper, info, hierarchyNode.isLeaf());
            } else {
                String methodHeader = "private void " + methodName + "(" + "String levelName" + ", ManagedObject managedObject , TopoAPI topoApi) throws com.adventnet.management.transaction.UserTransactionException, com.adventnet.nms.store.NmsStorageException, java.rmi.RemoteException, com.adventnet.nms.util.AccessDeniedException, com.adventnet.nms.util.TimeoutException ";
                String methodBody = "";
                MethodWrapper methodWrapper = sourceWrapper.getMethodWrapper(methodName, methodHeader, methodBody);

                int numberOfTypes = info.getNumberOfTypes();

                // A non-root node with more than two types gets a method with an empty body.
                if (numberOfTypes == 1) {
                    generateSourceForSingleType(methodWrapper, info, hierarchyNode.isLeaf());
                } else if (numberOfTypes == 2) {
                    generateSourceForMultipleType(methodWrapper, info, hierarchyNode.isLeaf());
                }
            }
        }
    }

    /**
     * Fills a single-type method: a loop over managementServerUtility's final vector for this
     * level that checks out or creates one object per value, sets its properties and adds or
     * updates it in the database.
     */
    private void generateSourceForSingleType(MethodWrapper methodWrapper, HierarchialInfo info, boolean isLeaf) {
        Vector dataVector = info.getDataVector();
        if ((dataVector == null) || (dataVector.isEmpty())) {
            return;
        }

        // Only the first data entry is used; it must be a SingleTypeData.
        Object object = dataVector.elementAt(0); //to get the first element

        if (object instanceof SingleTypeData) {
            SingleTypeData singleTypeData = (SingleTypeData) object;

            String managedResourceName = singleTypeData.getManagedResource();
            // Tells whether the resource has an auto-index property, which adds a second
            // enumeration advanced alongside the values.
            boolean isAutoIndexUsed = autoIndexUsageCheck(object);

            // No code is generated when the managed resource name is empty.
            if ((managedResourceName == null) || (managedResourceName.trim().equals(""))) {
                return;
            }
            String instanceName = getInstanceName(managedResourceName);

            String hierarchyName = info.getHierarchyName().toLowerCase();
            String propertyName = hierarchyName + US + indexPropertySuffix;

            StringBuffer stringBuffer = new StringBuffer();
            // For hierarchy "Slot" the key passed is "slot_IndexProperty"; a single type passes
            // null for the type vector.
            stringBuffer.append("Vector indexData = managementServerUtility.getIndexVector(" + getAsString(propertyName) + " , levelName);");
            stringBuffer.append("Vector finalData = managementServerUtility.getFinalVector( levelName, indexData, null );");

            int index = 0;
            if (isAutoIndexUsed) {
                stringBuffer.append("Vector autoIndexValues = managementServerUtility.getAutoIndexValues();");
                stringBuffer.append("String autoIndexElement = null;");
            }

            stringBuffer.append(managedResourceName + " " + instanceName + " = null;");
            // With auto index the for header declares a second enumeration, autoIndexEnum, stepped
            // once per value so that autoIndexElement matches the current value.
            stringBuffer.append("for(Enumeration enumeration = finalData.elements()");
            if (isAutoIndexUsed) {
                stringBuffer.append(",autoIndexEnum=autoIndexValues.elements()");
            }
            stringBuffer.append("; enumeration.hasMoreElements() ; )");
            stringBuffer.append(lineSeparator);
            stringBuffer.append("{");
            stringBuffer.append(lineSeparator);

            if (isAutoIndexUsed) {
                stringBuffer.append("autoIndexElement = autoIndexEnum.nextElement().toString();");
            }

            // Each value from the final vector becomes the name of an object.
            stringBuffer.append("String value = (String) enumeration.nextElement();");

            // Type 1 declares checkMO and computes the parent key per value.
            String checkMOCode = getMOCheckPresentCode("value", managedResourceName, instanceName, isLeaf, info.getHierarchyName(), 1);
            stringBuffer.append(checkMOCode);

            // Property setters follow the existence check, so they apply to both new and
            // checked-out objects.
            String propertySource = getPropertySource(managedResourceName, instanceName, false);
            if (propertySource != null) {
                stringBuffer.append(propertySource);
            }

            // The user-code region is tagged with the lower-cased hierarchy name and reads the
            // saved code under the key "singleType".
            stringBuffer.append(lineSeparator + userBegin + hierarchyName + ">");
            stringBuffer.append(lineSeparator);

            Hashtable testHash = singleTypeData.getBeforeTopoAddCode();
            if ((testHash != null) && (testHash.size() != 0)) {
                userCodeObject = (UserCodeObject) testHash.get("singleType");
                if (userCodeObject != null) {
                    stringBuffer.append(userCodeObject.getUserCode());
                } else {
                    stringBuffer.append(lineSeparator);
                }
            } else {
                stringBuffer.append(lineSeparator);
            }

            stringBuffer.append(userEnd + hierarchyName + ">" + lineSeparator);
            // Adds or updates the object, then closes the loop body with the next brace.
            stringBuffer.append(getStringForAddingToDB(instanceName, false, managedResourceName));

            stringBuffer.append("}");
            methodWrapper.appendSource(stringBuffer.toString());
        }
    }

    /**
     * Emits code that adds the instance when checkMO is false and updates it otherwise, so checkMO
     * must already be declared and set in the same generated scope.
     */
    private String getStringForAddingToDB(String instanceName, boolean root, String managedResourceName) {
        StringBuffer addBuffer = new StringBuffer();

        // checkMO was set by the isManagedObjectPresent call emitted in getMOCheckPresentCode.
        addBuffer.append("if(!checkMO)\n{");
        addBuffer.append("topoApi.addObject( ");
        addBuffer.append(instanceName + " );");
        addBuffer.append("NmsLogMgr.TOPOUSER.log( \"MO \" +" + instanceName + "+ \" has been added to the database \",Log.DEBUG);");
        addBuffer.append("}");

        addBuffer.append("else\n{");
        addBuffer.append("topoApi.updateObject( ");
        addBuffer.append(instanceName + ", true , true );");
        addBuffer.append("NmsLogMgr.TOPOUSER.log( \"MO \" +" + instanceName + "+ \" has been updated to the database \",Log.DEBUG);");
        addBuffer.append("}");
        return addBuffer.toString() ;
    }

    /**
     * Emits the existence check for one object. type 0 is the root, type 1 is a single type, and
     * type 2 is one branch of a multiple type, whose checkMO and parentKey the caller declares.
     */
    private String getMOCheckPresentCode(String objName, String managedResourceName, String instanceName, boolean isLeaf, String hierarchyLevel, int type) {
        StringBuffer addBuffer = new StringBuffer();
        // Type 2 code sits inside an if/else-if chain in a loop whose checkMO is declared once
        // before it, so declaring it again here would duplicate the variable.
        if (type != 2)
        {   addBuffer.append("boolean checkMO = false;");
        }
        addBuffer.append("try\n");
        addBuffer.append("{");

        // The check runs inside a try, so a RemoteException leaves checkMO at its earlier value.
        addBuffer.append("checkMO = topoApi.isManagedObjectPresent("+ objName + ");");

        addBuffer.append("if(!checkMO)\n{");
        addBuffer.append(instanceName + " = new " + managedResourceName + "();");
        addBuffer.append(instanceName + ".setName( " + objName + " );");
        // Only the root copies the incoming object's properties without "name", so the new root
        // object keeps its own name.
        if(type == 0)
        {
            addBuffer.append(" Properties prop = managedObject.getProperties( ) ; ");
            addBuffer.append("prop.remove ( " + DQ + "name" + DQ + " );");
            addBuffer.append(instanceName + ".setProperties( prop ) ; ");
        }
        // Non-leaf nodes are marked as containers so that the objects of the next level can point
        // to them.
        if (!isLeaf) {
            addBuffer.append(instanceName + ".setIsContainer( true );");
        }
        // The stored class name is the simple name, e.g. "com.x.Card" becomes "Card".
        addBuffer.append(instanceName + ".setClassname( " + DQ + managedResourceName.substring(managedResourceName.lastIndexOf(".") + 1) + DQ + " ) ;");

        if(type == 1) // single type data: the parent key is computed here
        {
            addBuffer.append("String parentKey = managementServerUtility.getParentKey( " + objName + ", " + DQ + hierarchyLevel + DQ + " ) ;");
            addBuffer.append(instanceName + ".setParentKey( parentKey ); ");
        }
        else if(type == 2) // multiple type data: the parent key is declared by the caller
        {
            addBuffer.append(instanceName + ".setParentKey( parentKey ); ");
        }
        addBuffer.append("}");

        addBuffer.append("else\n{");
        // The root path checks out the stored object and uses it only if it has the expected
        // class; otherwise it builds a fresh object exactly as in the absent case.
        if(type == 0)
        {
            addBuffer.append("ManagedObject db_obj = topoApi.checkOut("+ objName + ");");
            addBuffer.append("if( db_obj instanceof " + managedResourceName + ")");
            addBuffer.append("\n{" + instanceName + "= (" + managedResourceName + ")db_obj;");
            addBuffer.append("}");
            addBuffer.append("else \n{");
            addBuffer.append(instanceName + " = new " + managedResourceName + "();");
            addBuffer.append(instanceName + ".setName( " + objName + " );");
            addBuffer.append(" Properties prop = managedObject.getProperties( ) ; ");
            addBuffer.append("prop.remove ( " + DQ + "name" + DQ + " );");
            addBuffer.append(instanceName + ".setProperties( prop ) ; ");
            if (!isLeaf) {
                addBuffer.append(instanceName + ".setIsContainer( true );");
            }
            addBuffer.append(instanceName + ".setClassname( " + DQ + managedResourceName.substring(managedResourceName.lastIndexOf(".") + 1) + DQ + " ) ;");
            addBuffer.append("}");
        }
        else
        {
            // Non-root paths cast the checked-out object directly to the resource class.
            addBuffer.append(instanceName + "= (" + managedResourceName + ") topoApi.checkOut("+ objName + ");");
        }
        addBuffer.append("}");
        addBuffer.append("}");
        addBuffer.append("catch( java.rmi.RemoteException re )\n");
        addBuffer.append("{");
        addBuffer.append("NmsLogMgr.TOPOERR.fail(\"RemoteException while checking for the object in database : \"+ " + objName + ", re);");
        addBuffer.append("}");

        // The root method only catches RemoteException; a TimeoutException there leaves through
        // its throws clause and is caught in filterObject.
        if(type != 0)
        {
            addBuffer.append("catch(com.adventnet.nms.util.TimeoutException te )\n");
            addBuffer.append("{");
            addBuffer.append("NmsLogMgr.TOPOERR.fail(\"Timeout Exception while checking for the object in database : \" +" + objName + ", te);");
            addBuffer.append("}");
        }

        return addBuffer.toString();
    }

    /**
     * Returns the setter code for a resource's properties joined in their order values, or null
     * when the resource or the property table is absent.
     */
    private String getPropertySource(String managedResourceName, String instanceName, boolean isRoot) {
        if ((managedResourceName == null) || (managedResource_PropertyHash == null)) {
            return null;
        }

        ObjectProperties objectProperties = (ObjectProperties) managedResource_PropertyHash.get(managedResourceName);
        if (objectProperties == null) {
            return null;
        }

        Hashtable source_PropertyHash = new Hashtable(2);

        // Sets the instance name on the shared ObjectProperties so that the generated setters
        // refer to this variable.
        objectProperties.setInstanceName(instanceName);
        addPropertiesCode(objectProperties, source_PropertyHash, isRoot);
        StringBuffer sourceBuffer = new StringBuffer();
        int hashSize = source_PropertyHash.size();
        String source = null;

        // Only the keys "0" to size-1 are read, e.g. orders "0","1","2" with size 3 join all
        // three; the "name" entry is empty and skipped.
        for (int i = 0; i < hashSize; i++) {
            source = (String) source_PropertyHash.get(String.valueOf(i).trim());

            if ((source == null) || (source.equals(""))) {
                continue;
            }
            sourceBuffer.append(source);
        }

        return sourceBuffer.toString();
    }

    /**
     * Returns the source expression for the object name: managedObject.getName() by default, or
     * the first "name" property's value when one is defined.
     */
    private String getPropertySourceForName(String managedResourceName, String instanceName, boolean isRoot) {
        String sourceString = "managedObject.getName()";
        if ((managedResourceName == null) || (managedResource_PropertyHash == null)) {
            return sourceString;
        }

        ObjectProperties objectProperties = (ObjectProperties) managedResource_PropertyHash.get(managedResourceName);
        if (objectProperties == null) {
            return sourceString;
        }

        Object[] propertyArray = new Object[4];
        Vector propertyVector = objectProperties.getProperties();
        int size = propertyVector.size();

        for (int i = 0; i < size; i++) {
            propertyArray = (Object[]) propertyVector.elementAt(i);
            if (((String) propertyArray[0]).equals("name")) {
                String order = (propertyArray[2].toString()).trim();
                // Root conversion turns an auto-index value into a fixed 1 instead of
                // autoIndexElement, which the root method does not declare.
                Object array[] = convertAutoIndexValue(propertyArray, isRoot);
                sourceString = SourceGeneratorAPI.getStringValueForProperty(array, instanceName, objectProperties.getClassName());
                return sourceString;
            }
        }

        return sourceString;
    }

    /**
     * Fills the root method: it computes the name, loads the level and hasIndex tables into
     * managementServerUtility, then checks out or creates the root object and adds or updates it.
     * There is no loop, so only one object is handled.
     */
    private void generateSourceForRoot(MethodWrapper methodWrapper, HierarchialInfo info, boolean isLeaf) {
        Vector dataVector = info.getDataVector();

        if ((dataVector == null) || (dataVector.isEmpty())) {
            return;
        }

        // Only the first data entry is used; it must be a SingleTypeData.
        Object object = dataVector.elementAt(0);  //to get the first element

        if (object instanceof SingleTypeData) {
            SingleTypeData singleTypeData = (SingleTypeData) object;

            String managedResourceName = singleTypeData.getManagedResource();

            if ((managedResourceName == null) || (managedResourceName.trim().equals(""))) {
                return;
            }

            String instanceName = getInstanceName(managedResourceName);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(managedResourceName + " " + instanceName + " = null;");

            String name = getPropertySourceForName(managedResourceName, instanceName, true);
            stringBuffer.append("String name = " + name + ";");
            // The tables are installed before any child method runs, because the children's index
            // and parent-key lookups go through managementServerUtility.
            stringBuffer.append("managementServerUtility.setLevelInfo( getLevelInfo( name ) ) ;");
            stringBuffer.append("managementServerUtility.setHasIndexInfo( getHasIndexInfo( name ) ) ;");

            // Type 0 with objName "name" checks the database for the computed root name.
            String checkMOCode = getMOCheckPresentCode("name", managedResourceName, instanceName, isLeaf, "", 0);
            stringBuffer.append(checkMOCode);

            String propertySource = getPropertySource(managedResourceName, instanceName, true);
            if (propertySource != null) {
                stringBuffer.append(propertySource);
            }

            // The user-code region is tagged with the lower-cased root hierarchy name.
            String heirarchName = info.getHierarchyName().toLowerCase();

            stringBuffer.append(lineSeparator + userBegin + heirarchName + ">");
            stringBuffer.append(lineSeparator);

            Hashtable testHash = singleTypeData.getBeforeTopoAddCode();
            if ((testHash != null) && (testHash.size() != 0)) {
                userCodeObject = (UserCodeObject) testHash.get("singleType");
                if (userCodeObject != null) {
                    stringBuffer.append(userCodeObject.getUserCode());
                } else {
                    stringBuffer.append(lineSeparator);
                }
            } else {
                stringBuffer.append(lineSeparator);
            }

            stringBuffer.append(userEnd + heirarchName + ">" + lineSeparator);
            stringBuffer.append(getStringForAddingToDB(instanceName, true, managedResourceName));
            methodWrapper.appendSource(stringBuffer.toString());
        }
    }

    /**
     * Builds the variable name from the simple class name, e.g. "com.x.ChassisCard" gives
     * "chassisCard_Inst"; null input gives null.
     */
    private String getInstanceName(String managedResourceName) {
        if (managedResourceName != null) {
            int index = managedResourceName.indexOf(".");
            if (index != -1) {
                int lastIndex = managedResourceName.lastIndexOf(".");
                managedResourceName = managedResourceName.substring(lastIndex + 1, managedResourceName.length());
            }

            // Requires at least one character after the last dot.
            String firstAlphabet = managedResourceName.substring(0, 1).toLowerCase();
            String instanceName = managedResourceName.substring(1);
            return firstAlphabet + instanceName + "_Inst";
        } else {
            return null;
        }
    }

    /**
     * Fills a multiple-type method with one loop per MultipleTypeData entry. Each loop reads
     * name/value pairs and picks the resource class whose configured value equals the current
     * value.
     */
    private void generateSourceForMultipleType(MethodWrapper methodWrapper, HierarchialInfo info, boolean isLeaf) {
        Vector dataVector = info.getDataVector();
        Enumeration enumeration;
        // i counts every entry, including those skipped, so suffixes follow positions in the data
        // vector.
        int i = 1;
        boolean checkMOVarForMultipleType = false;
        if (dataVector == null) {
            return;
        }

        enumeration = dataVector.elements();
        while (enumeration.hasMoreElements()) {
            Object object = enumeration.nextElement();
            if (object instanceof MultipleTypeData) {
                boolean isAutoIndexUsed = autoIndexUsageCheck(object);

                StringBuffer stringBuffer = new StringBuffer();
                String hierarchyName = info.getHierarchyName().toLowerCase();
                MultipleTypeData multipleTypeData = (MultipleTypeData) object;

                // For hierarchy "slot" and position 1 the index key is "slot_IndexProperty_1" and
                // the variable is indexData_1.
                String indexString = hierarchyName + US + indexPropertySuffix + US + i;
                String indexValue = "";
                if (indexString != null) {
                    indexValue = "indexData_" + i;
                    stringBuffer.append("Vector " + indexValue + " = managementServerUtility.getIndexVector(" + getAsString(indexString) + " , levelName );");
                } //end of if index not null

                String typeString = hierarchyName + US + typePropertySuffix + US + i;
                String typeValue = "null" ;
                if (typeString != null) {
                    typeValue = "typeData_" + i;
                    stringBuffer.append("Vector " + typeValue + " = managementServerUtility.getTypeVector(" + getAsString(typeString) + " );");
                } //end of if type not null

                String hashName = "finalData_" + i;
                // The final vector combines index and type data, and each element is read below as
                // a two-string array.
                stringBuffer.append("Vector " + hashName + " = managementServerUtility.getFinalVector(levelName," + indexValue + " , " + typeValue + " );");

                if(isAutoIndexUsed)
                {
                    stringBuffer.append("Vector autoIndexValues = managementServerUtility.getAutoIndexValues();");
                    stringBuffer.append("String autoIndexElement = null;");
                }

                Vector managedResource_ValueVector = multipleTypeData.getManagedResource_ValueVector();
                // checkMO is declared once per generated method, because getMOCheckPresentCode
                // with type 2 only assigns it.
                if(!checkMOVarForMultipleType) // this variable should be declared only once for a type element
                {
                    stringBuffer.append("boolean checkMO = false;");
                    checkMOVarForMultipleType = true;
                }

                // Declares one instance variable per resource class before the loop, so each
                // branch assigns an existing variable.
                Enumeration enume = managedResource_ValueVector.elements();
                while(enume.hasMoreElements())
                {
                    Object[] objectArray = (Object[]) enume.nextElement();
                    String managedResourceName = (String) objectArray[0];

                    String instanceName = getInstanceName(managedResourceName);
                    stringBuffer.append(managedResourceName + " " + instanceName + " = null;");
                }

                stringBuffer.append("for( Enumeration enumeration = " + hashName + ".elements()");
                if(isAutoIndexUsed)
                {
                    stringBuffer.append(",autoIndexEnum=autoIndexValues.elements()");
                }
                stringBuffer.append("; enumeration.hasMoreElements(); )");
                stringBuffer.append(lineSeparator);
                stringBuffer.append("{");

                if(isAutoIndexUsed)
                {
                    stringBuffer.append("autoIndexElement = autoIndexEnum.nextElement().toString();");
                }

                stringBuffer.append("String[] valueArray = (String[]) enumeration.nextElement( ) ;");
                stringBuffer.append("String name = valueArray[0] ; ");
                stringBuffer.append("String value = valueArray[1] ; ");
                // parentKey is computed per element here, and type 2 existence checks use it.
                stringBuffer.append("String parentKey = managementServerUtility.getParentKey( name, " + DQ + info.getHierarchyName() + DQ + " ) ;");

                // Turns the branches into one chain, e.g. values "1" and "2" give
                // if(value.equals("1")){...} else if(value.equals("2")){...}.
                boolean firstTime = true;
                String ifString = "if";
                Enumeration enume1 = managedResource_ValueVector.elements();
                while(enume1.hasMoreElements())
                {
                    Object[] objectArray = (Object[]) enume1.nextElement();
                    String managedResourceName = (String) objectArray[0];
                    String value1 = (String) objectArray[1];
                    stringBuffer.append(ifString+"(value.equals(" + "\"" + value1 + "\") )" );
                    stringBuffer.append("{");

                    String instanceName = getInstanceName(managedResourceName);
                    String checkMOCode = getMOCheckPresentCode("name", managedResourceName, instanceName, isLeaf, info.getHierarchyName(), 2);
                    stringBuffer.append(checkMOCode);
                    if(firstTime)
                    {
                        ifString = "else if";
                        firstTime = false;
                    }

                    String propertySource = getPropertySource(managedResourceName, instanceName, false);
                    if (propertySource != null) {
                        stringBuffer.append(propertySource);
                    }

                    // Region tag is hierarchy, type identifier and instance joined by "_"; the
                    // saved code is looked up without the hierarchy part.
                    String identifierName = hierarchyName + US + multipleTypeData.getTypeIdentifierName() + US + instanceName;
                    stringBuffer.append(lineSeparator + userBegin + identifierName + ">");
                    stringBuffer.append(lineSeparator);

                    String tagName = multipleTypeData.getTypeIdentifierName() + US + instanceName;

                    Hashtable testHash = multipleTypeData.getBeforeTopoAddCode();
                    if ((testHash != null) && (testHash.size() != 0)) {
                        userCodeObject = (UserCodeObject) testHash.get(tagName);
                        if (userCodeObject != null) {
                            stringBuffer.append(userCodeObject.getUserCode());
                        } else {
                            stringBuffer.append(lineSeparator);
                        }
                    } else {
                        stringBuffer.append(lineSeparator);
                    }

                    stringBuffer.append(userEnd + identifierName + ">" + lineSeparator);
                    stringBuffer.append(getStringForAddingToDB(instanceName, false, managedResourceName));
                    stringBuffer.append("}");
                }
                // Closes the for loop of this entry.
                stringBuffer.append("}") ;
                methodWrapper.appendSource(stringBuffer.toString());
            } //end of if data of type MultipleTypeData

            i++;
        } //end of while enumeration has elements(retains individual type data)
    }

    /**
     * Wraps a value in quotes for the generated source; the text is not escaped, e.g. 2 becomes
     * "2" with quotes.
     */
    private String getAsString(String stringArg) {
        return DQ + stringArg + DQ;
    }

    private String getAsString(int intArg) {
        return DQ + intArg + DQ;
    }

    private String getAsString(boolean booleanArg) {
        return DQ + booleanArg + DQ;
    }

    /**
    * processes the hierarchy tree
    */
    private void processHierarchyTree(DefaultMutableTreeNode hierarchyNode) {
        // Walks the tree in preorder. For each HierarchialInfo node it appends the call to the
        // filterObject try block and then generates the node's method, so calls run parent before
        // child.
        HierarchialInfo hierarchialInfo = null;

        Object userObject = hierarchyNode.getUserObject();
        if (userObject instanceof HierarchialInfo) {
            hierarchialInfo = (HierarchialInfo) userObject;

            String hierarchyName = hierarchialInfo.getHierarchyName();
            String methodCallString = null;

            if (hierarchyNode.isRoot()) {
                // The root sizes both Hashtables to depth + 1, the number of levels, e.g. root,
                // child and grandchild give depth 2 and capacity 3.
                int depth = hierarchyNode.getDepth() + 1;

                levelInfoWrapper.appendSource("Hashtable " + levelInfoVariableName + " = new Hashtable(" + depth + ");");
                hasIndexWrapper.appendSource("Hashtable " + hasIndexVariableName + " = new Hashtable(" + depth + ");");

                methodCallString = hierarchyName.toLowerCase() + hierarchyMethod_Suffix + "( managedObject, topoApi);";
            } else {
                // Non-root calls pass the hierarchy name as levelName, e.g.
                // slotInstantiation("Slot", managedObject, topoApi);.
                methodCallString = hierarchyName.toLowerCase() + hierarchyMethod_Suffix + "(" + getAsString(hierarchyName) + ", managedObject, topoApi);";
            }

            // No call is added for nodes without types, because addMethodForHierarchyNode
            // generates no method for them.
            if (hierarchialInfo.getNumberOfTypes() == 0) {
                //do nothing
            } else {
                filterObjectMethodWrapper.appendSource(methodCallString);
            }
            addMethodForHierarchyNode(hierarchyNode);
        }

        Enumeration childNodeEnum = hierarchyNode.children();
        if (childNodeEnum == null) {
            return;
        }

        while (childNodeEnum.hasMoreElements()) {
            processHierarchyTree((DefaultMutableTreeNode) childNodeEnum.nextElement());
        }
    }

    /**
     * Fills propertyHash with setter code keyed by each property's order string. The "name"
     * property maps to an empty string because the name is set through setName.
     */
    private void addPropertiesCode(ObjectProperties objectProperties, Hashtable propertyHash, boolean isRoot) {
        if (objectProperties == null) {
            return;
        }

        Object[] propertyArray = new Object[4];
        Vector propertyVector = objectProperties.getProperties();
        int size = propertyVector.size();
        String sourceString = null;

        for (int i = 0; i < size; i++) {
            propertyArray = (Object[]) propertyVector.elementAt(i);
            if (((String) propertyArray[0]).equals("name")) {
                sourceString = "";
                String order = (propertyArray[2].toString()).trim();
                propertyHash.put(order, sourceString);
            } else {
                // Converts an auto-index value first, so the setter receives the adjusted value.
                Object array[] = convertAutoIndexValue(propertyArray, isRoot);
                sourceString = SourceGeneratorAPI.getCodeForProperty(array, objectProperties.getInstanceName(), objectProperties.getClassName());
                String order = (propertyArray[2].toString()).trim();
                propertyHash.put(order, sourceString);
            }
        }
    }

    /**
     * True when the single resource, or any resource of a multiple type, has an auto-index
     * property; other objects give false.
     */
    private boolean autoIndexUsageCheck(Object object)
    {
        boolean isAutoIndex = false;
        String managedResourceName = null;

        if (object instanceof SingleTypeData)
        {
            SingleTypeData singleTypeData = (SingleTypeData) object;
            managedResourceName = singleTypeData.getManagedResource();
            return getIsAutoIndexUsageForManagedResource(managedResourceName);
        }
        else if (object instanceof MultipleTypeData)
        {
            MultipleTypeData multipleTypeData = (MultipleTypeData) object;
            Vector managedResource_ValueVector = multipleTypeData.getManagedResource_ValueVector();
            Enumeration enume = managedResource_ValueVector.elements();

            while(enume.hasMoreElements())
            {
                Object[] objectArray = (Object[]) enume.nextElement();
                managedResourceName = (String) objectArray[0];
                if(getIsAutoIndexUsageForManagedResource(managedResourceName))
                {
                    isAutoIndex = true ;
                    return isAutoIndex;
                }
            }
        }

        return isAutoIndex;
    }

    /**
     * Scans the resource's properties for an auto-index value; it is false when the resource or
     * the property table is absent.
     */
    private boolean getIsAutoIndexUsageForManagedResource(String managedResourceName)
    {
        boolean isAutoIndex = false;

        if ((managedResourceName == null) || (managedResource_PropertyHash == null)) {
            return isAutoIndex;
        }

        ObjectProperties objectProperties = (ObjectProperties) managedResource_PropertyHash.get(managedResourceName);
        if (objectProperties == null) {
            return isAutoIndex;
        }

        Object[] propertyArray = new Object[4];
        Vector propertyVector = objectProperties.getProperties();
        int size = propertyVector.size();
        String sourceString = null;

        for (int i = 0; i < size; i++)
        {
            propertyArray = (Object[]) propertyVector.elementAt(i);
            String valueStr = (String)propertyArray[1];
            // A value counts as auto-index when it starts with "~" or "\~" and contains
            // "&AutoIndex".
            if ((valueStr.startsWith("~") || valueStr.startsWith("\\~")) && (valueStr.indexOf("&AutoIndex") != -1))
            {
                isAutoIndex = true;
                return isAutoIndex;
            }
        }

        return isAutoIndex;
    }

    /**
     * Rewrites an auto-index value: "~slot&AutoIndex" becomes "~slot1$VARIABLE" for the root and
     * "~slot#autoIndexElement$VARIABLE" otherwise. Other values pass through.
     */
    private Object[] convertAutoIndexValue(Object[] propArray, boolean isRoot)
    {
        String valueStr = (String)propArray[1];

        if ((valueStr.startsWith("~") || valueStr.startsWith("\\~")) && (valueStr.indexOf("&AutoIndex") != -1))
        {
            valueStr = valueStr.substring(0,(valueStr.indexOf("&AutoIndex")));

            if (isRoot)
            {
                valueStr = valueStr + "1" + "$VARIABLE";
            }
            else
            {
                valueStr = valueStr + "#autoIndexElement" + "$VARIABLE";
            }
        }

        // Returns a new four-element array, so the stored property is left unchanged.
        Object returnObjArray[] = {propArray[0], valueStr, propArray[2], propArray[3]};
        return returnObjArray;
    }

    /**
     * Parses the MIB file part of a URL into the tree model; parse failures are printed and
     * ignored.
     */
    private void getMibNameFromUrlAndParse(String url) {
        if ((url != null) && !(url.trim().equals(""))) {
            String mibFile = getMibFileName(url);
            if ((mibFile != null) && !(mibFile.trim().equals(""))) {
                try {
                    XmlTreeUtility.parseAndCreateModel(mibFile);
                } catch (Exception e) {
                    System.out.println("EXCEPTION WHILE PARSING THE FILE :  " + mibFile);
                }
            } //end of if file name is not null and "" true
        } //end of if url is not null and "" true
    }

    /**
     * Returns the text before "#%", e.g. "mibs/A.mib#%slotEntry" gives "mibs/A.mib". It returns
     * null when the marker is missing or at position 0.
     */
    private String getMibFileName(String url) {
        int index = url.indexOf("#%");
        String mibFileName = null;
        if (index > 0) {
            mibFileName = url.substring(0, index);
            return mibFileName;
        } else {
            return null;
        }
    }
}
