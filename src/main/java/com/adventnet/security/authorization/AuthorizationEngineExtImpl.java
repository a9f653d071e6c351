/*
 * Decides whether a user may perform one or more operations, optionally narrowed by request
 * attributes or tied to a named view, and records each decision through the inherited audit
 * object. The attribute-aware check fetches two row sets from the inherited relational data store
 * and groups the first into attribute sets per key. It grants access when every attribute in some
 * set is satisfied by the caller's properties. When props is null, or the second set holds an
 * element that is not among those keys, it instead checks the operation against the user's
 * operation list. View variants run a check first and, on success, register the user's rows under
 * the view name; list variants require every operation to pass, and most exit paths write user,
 * operation and outcome through audit.
 */
package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds on the inherited engine, using its authRelAPI, relAuthData and authAudit fields and its
 * getOperationsForUser method.
 */
public class AuthorizationEngineExtImpl extends AuthorizationEngineImpl implements AuthorizationEngineExt
{
        public AuthorizationEngineExtImpl() throws RemoteException
        {
        }

        /**
         * Only delegates to the superclass setup and adds no state of its own.
         */
        public void init(Object constraints ) throws RemoteException, AuthorizationException
        {
                super.init(constraints);
        }

        public boolean isAuthorized ( String username, String operation, Properties props, Properties sessionProperties, boolean audit ) throws RemoteException, AuthorizationException
        {
                boolean permit = false;
                // With no relational API this is reported as an exception before any argument is
                // examined, so even null arguments raise rather than return false.
                if(authRelAPI == null)
                {
                        throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("DataBase connection not established "));
                }
                // A null user or operation denies without writing an audit entry.
                if ((username == null) || (operation == null))
                {
                        return permit;
                }
                // Without request properties there are no attributes to match, so the decision
                // rests on the plain operation-list check, which writes its own audit entries.
                if (props == null)
                {
                        try
                        {
                                return isAuthorized(username, operation, sessionProperties, audit);
                        }
                        catch (AuthorizationException e)
                        {
                                throw e;
                        }
                        catch (Exception e)
                        {
                                throw new AuthorizationException(e.getMessage(), e);
                        }
                }
                // Both lookups use the same user and operation with the third field left null and
                // differ only in the fourth field: the "1" rows are grouped into attribute sets
                // below, and each element of the "15" result is tested as a key of those sets.
                String matchdata [] = new String[4];
                matchdata[0] = username;
                matchdata[1] = operation;
                matchdata[2] = null;
                matchdata[3] = "1";
                String matchdata1 [] = new String[4];
                matchdata1[0] = username;
                matchdata1[1] = operation;
                matchdata1[2] = null;
                matchdata1[3] = "15";
                Vector rowValues = new Vector();
                Vector rowValues1 =  new Vector();
                try
                {
                        // A failure in either lookup is audited as a failure and rethrown, with
                        // any other exception wrapped, so callers see only AuthorizationException
                        // or RemoteException.
                        rowValues  =  relAuthData.getStatementsForGet(matchdata);
                        rowValues1  =  relAuthData.getStatementsForGet(matchdata1);
                }
                catch (AuthorizationException e)
                {
                        if (audit)
                        {
                                audit(username, operation, false, sessionProperties);
                        }
                        throw e;
                }
                catch (Exception e)
                {
                        if (audit)
                        {
                                audit(username, operation, false, sessionProperties);
                        }
                        throw new AuthorizationException(e.getMessage() , e);
                }
                Hashtable table = gethash(rowValues);
                // If any element of the second lookup is not a key of the grouped table, the whole
                // decision falls back to the operation-list check; for example, table keys {k1}
                // and rowValues1 [k1, k2] fall back because of k2, while [k1] lets the attribute
                // matching run.
                for(int i=0; i<rowValues1.size();i++)
                {

                        if(!table.containsKey((String)rowValues1.elementAt(i)))
                        {
                        // The fallback call audits its own outcome, and an exception from it is
                        // audited again here as a failure.
                        try
                        {
                                return isAuthorized(username, operation, sessionProperties, audit);
                        }
                        catch (AuthorizationException e)
                        {
                                if (audit)
                                {
                                        audit(username, operation, false, sessionProperties);
                                }
                                throw e;
                        }
                        catch (Exception e)
                        {
                                if (audit)
                                {
                                        audit(username, operation, false, sessionProperties);
                                }
				throw new AuthorizationException(e.getMessage(), e);
                        }
                        }
                }
                try
                {
                        // Access is granted on the first attribute set the request satisfies, so
                        // the Hashtable's enumeration order does not change the result.
                        Enumeration tableKeys = table.keys();
                        while(tableKeys.hasMoreElements())
                        {
                                boolean flag = false;
                                Properties prop2 = (Properties)table.get((String)tableKeys.nextElement());
                                // A set with more entries than props cannot have every one of its
                                // names present in props, so it is skipped without comparing
                                // values.
                                if(prop2.size() > props.size())
                                {
                                        continue;
                                }
                                Enumeration enu = prop2.propertyNames();
                            while(enu.hasMoreElements())
                                {
                                        String temp = (String)enu.nextElement();
                                        // An attribute holds when props has the same name and the
                                        // two comma-separated values share an entry; the first
                                        // attribute that fails sets flag and ends the inner loop,
                                        // while an empty set has nothing to fail and therefore
                                        // grants.
                                        if(props.containsKey(temp) && (ifContainsValue(props.getProperty(temp), prop2.getProperty(temp))))
                                        {}
                                        else
                                        {
                                                flag=true;
                                                break;
                                        }
                                }
                                if(flag != true)
                                {
                                        if (audit)
                                        {
                                                audit(username, operation, true, sessionProperties);
                                        }
                                        return true;
                                }
                        }
                }
                catch (Exception e)
                {
                        if (audit)
                        {
                                audit(username, operation, false, sessionProperties);
                        }
                        // Any exception raised while enumerating or comparing attributes is
                        // audited as a failure and wrapped with a localized prefix.
                        throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while authorization ") + e.getMessage(), e);
                }
            // Reaching this point means no attribute set matched and permit still holds its
            // initial false, so a failure is audited and false is returned, as also happens when
            // both lookups return nothing.
            if (permit == true)
            {
                if (audit)
                {
                    audit(username, operation, true, sessionProperties);
                }
            }
            else if (audit)
            {
                audit(username, operation, false, sessionProperties);
            }
                return permit;
        }

        public boolean isAuthorized( String username, String operation, Properties props, String viewName, Properties sessionProperties, boolean audit) throws RemoteException, AuthorizationException
        {
                // A null view name denies without auditing or consulting the store.
                if ( viewName == null )
                {
                    return false;
                }

                try
                {
                    // The attribute check audits its own outcome, so the entries written below are
                    // additional records of the same decision.
                    boolean permit = isAuthorized(username, operation, props, sessionProperties, audit);
                    if (permit == true)
                    {
                        String matchdata [] = new String[4];
                        matchdata[0] = username;
                        matchdata[1] = operation;
                        matchdata[2] = null;
                        // Only the "15" rows are fetched for the view, the same query whose
                        // elements served as required keys in the attribute check.
                        matchdata[3] = "15";
                        Vector rowValues = new Vector();
                        try
                        {
                                rowValues  =  relAuthData.getStatementsForGet(matchdata);
                        }
                        catch (AuthorizationException e)
                        {
                                if (audit)
                                {
                                        audit(username, operation, false, sessionProperties);
                                }
                                throw e;
                        }
                        catch (Exception e)
                        {
                                if (audit)
                                {
                                        audit(username, operation, false, sessionProperties);
                                }
                                throw new AuthorizationException(e.getMessage() , e);
                        }
                        // The fetched rows are registered under viewName only after a grant, so a
                        // denied request registers nothing.
                        relAuthData.addNamedAuthView(viewName, rowValues);
                        if (audit)
                            audit(username, operation, true, sessionProperties);
                    }
                    else
                    {
                        if (audit)
                            audit(username, operation, false, sessionProperties);
                    }
                    return permit;
                }
                catch (AuthorizationException e)
                {
					// An AuthorizationException, including one from a lookup that has already
					// audited, passes through with no further entry, while any other exception is
					// audited once as a failure and wrapped.
					throw e;
                }
                catch (Exception e)
                {
                    if (audit)
                        audit(username, operation, false, sessionProperties);

                    throw new AuthorizationException(e.getMessage(), e);
                }
        }

        /**
         * Every operation must pass with the same props, and a null or empty list denies; for
         * example, with [read, write, delete] and write denied, false is returned without checking
         * delete, and each checked operation writes its own audit entries.
         */
        public boolean isAuthorized (String username, Vector opList, Properties props, Properties sessionProperties, boolean audit) throws RemoteException, AuthorizationException
        {
                if ( (opList == null) || (opList.size() == 0) )
                {
                        return false;
                }
                boolean permit = true;
                for (int index =0;index < opList.size(); index++)
                {
                        permit = isAuthorized(username, (String)opList.elementAt(index), props, sessionProperties, audit);
                        if (permit == false)
                        {
                               break;
                        }
                }
                return permit;
        }

        /**
         * Grants only when the list from getOperationsForUser contains the operation by equals,
         * with no attribute matching.
         */
        public boolean isAuthorized(String username, String operation, Properties sessionProperties, boolean audit) throws RemoteException, AuthorizationException
        {
                Vector v = new Vector();
                // A null user or operation denies with no audit entry.
                if((username == null) || (operation == null))
                        return false;
                else
                {
                        try
                        {
                                v=getOperationsForUser(username);
                        }
                        catch (AuthorizationException e)
                        {
                                if (audit)
                                        audit(username, operation, false, sessionProperties);

                                // An AuthorizationException is also printed to standard output
                                // with a localized prefix and then rethrown unchanged, whereas any
                                // other exception carries that prefix in the wrapped message
                                // instead.
                                System.out.println(AdventNetResourceBundle.getInstance().getString("Exception while authorization ") + e.getMessage());
                                throw e;
                        }
                        catch (Exception e)
                        {
                                if (audit)
                                        audit(username, operation, false, sessionProperties);

                                throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while authorization ") + e.getMessage(), e);
                        }
                        if (v.contains(operation))
                        {
                                if (audit)
                                        audit(username, operation, true, sessionProperties);

                                return true;
                        }
                        else
                        {
                                if (audit)
                                        audit(username, operation, false, sessionProperties);

                                return false;
                        }
                }
        }

        public boolean isAuthorized( String userName, String operation, String viewIdentifier, Properties sessionProperties, boolean audit ) throws RemoteException, AuthorizationException
        {
            // Any null among user, operation and view identifier denies without auditing.
            if ((userName == null) || (operation == null) || ( viewIdentifier == null ) )
            {
                return false;
            }
                else
                {
                        try
                        {
                                // Unlike the props variant, the gate here is the plain
                                // operation-list check.
                                boolean isAuthorized = isAuthorized(userName, operation, sessionProperties, audit);
                                if(isAuthorized == true)
                                {
                                        String matchdata [] = new String[4];
                                        matchdata[0] = userName;
                                        matchdata[1] = operation;
                                        matchdata[2] = null;
                                        matchdata[3] = "15";
                                        Vector rowValues = new Vector();
                                        try
                                        {
                                                rowValues  =  relAuthData.getStatementsForGet(matchdata);
                                        }
                                        catch (AuthorizationException e)
                                        {
                                                if (audit)
                                                {
                                                        audit(userName, operation, false, sessionProperties);
                                                }
                                                throw e;
                                        }
                                        catch (Exception e)
                                        {
                                                if (audit)
                                                {
                                                        audit(userName, operation, false, sessionProperties);
                                                }
                                                throw new AuthorizationException(e.getMessage() , e);
                                        }
                                        // Rows are registered under viewIdentifier only after a
                                        // grant, and a successful path writes one audit entry in
                                        // the nested check and another one here.
                                        relAuthData.addNamedAuthView (viewIdentifier,rowValues);
                                        if (audit)
                                        {
                                                audit(userName, operation, true, sessionProperties);
                                        }
                                        return true;
                                }
                                else
                                {
                                        if (audit)
                                        {
                                                audit(userName, operation, false, sessionProperties);
                                        }
                                        return false;
                                }
                        }
                        catch (AuthorizationException e)
                        {
                                // Unlike the props variant, an AuthorizationException here is
                                // audited as a failure before it is rethrown, so a failed lookup
                                // that has already audited yields one more failure entry.
                                if (audit)
                                {
                                        audit(userName, operation, false, sessionProperties);
                                }
                                throw e;
                        }
                        catch (Exception e)
                        {
                                if (audit)
                                {
                                        audit(userName, operation, false, sessionProperties);
                                }
                                throw new AuthorizationException(e.getMessage(), e);
                        }
                }
        }

        /**
         * Each operation must pass the view check, so every granted operation registers the rows
         * for viewIdentifier again; a null or empty list denies, and the first denial returns at
         * once.
         */
        public boolean isAuthorized( String userName, Vector operationList, String viewIdentifier, Properties sessionProperties, boolean audit ) throws RemoteException, AuthorizationException
        {
            if((operationList == null) || (operationList.size() == 0) )
            {
                return false;
            }
            boolean returnFlag=true;
            for(int count=0;count < operationList.size();count++)
            {
                returnFlag=isAuthorized(userName, (String)operationList.elementAt(count), viewIdentifier, sessionProperties, audit);
                if(returnFlag==false)
                {
                    return false;
                }
            }
            return returnFlag;
        }

        // Rows come as (key, property name, property value) triples; groups them by key
        private Hashtable gethash(Vector values)
        {
                // The first pass collects distinct keys from every third element in first-seen
                // order; for example, [k1,a,x, k1,b,y, k2,a,z] gives the keys [k1, k2].
                Vector value1 = new Vector();
                for(int a=0; a<values.size(); a=a+3)
                {
                        if(value1.contains(values.elementAt(a)))
                        {
                        }
                        else
                        {
                                value1.addElement(values.elementAt(a));
                        }
                }
                Hashtable resultTbl = new Hashtable();
                // The second pass rescans all triples for each key, so its cost grows with keys
                // times rows; in the example, k1 maps to {a=x, b=y} and k2 to {a=z}, and a name
                // repeated under one key keeps the later value. The size of values is expected to
                // be a multiple of three.
                for(int a=0; a<value1.size();++a)
                {
                        String temp=(String)value1.elementAt(a);
                        Properties prop = new Properties();
                        for(int b=0; b<values.size(); b=b+3)
                        {
                                if(temp.equals((String) values.elementAt(b)))
                                {
                                        prop.put((String)values.elementAt(b+1),(String)values.elementAt(b+2));
                                }
                        }
                        resultTbl.put(temp ,prop);
                }
                return resultTbl;
        }

    /**
     * Returns true when the two comma-separated lists share at least one entry after trimming; for
     * example, "admin, ops" against "dev,ops" matches on "ops", while an empty expected list
     * matches nothing.
     */
    private boolean ifContainsValue(String inputValue, String expectedValue)
    {
        Vector tempVector = new Vector();
        String temp = null;
        StringTokenizer st;
        st = new StringTokenizer(inputValue,",");
        while(st.hasMoreTokens())
        {
            tempVector.addElement(st.nextToken().trim());
        }
        StringTokenizer st1;
        st1 = new StringTokenizer(expectedValue, ",");
        while(st1.hasMoreTokens())
        {
            // Tokens are compared with equals, so the match is case-sensitive and only surrounding
            // whitespace is ignored.
            temp = st1.nextToken().trim();
            if(tempVector.contains(temp))
                return true;
        }
        return false;
    }

        private void audit(String userName, String operation, boolean success, Properties prop) throws AuthorizationException
        {
                // Audit calls are serialized on the shared audit object. The caller's session
                // Properties are changed in place: its "userName", "operation" and "status"
                // entries are overwritten on every call.
                synchronized(authAudit)
                {
                        try
                        {
                                // When the caller passed no session properties, a fresh local
                                // Properties is filled instead, so nothing is written back to the
                                // caller.
                                if (prop == null)
                                        prop = new Properties();
                                prop.put("userName", userName);
                                prop.put("operation", operation);
                                prop.put("status", success ? "SUCCESS" : "FAILURE");
                                authAudit.audit(prop);
                        }
                        catch (Exception e)
                        {
                                // A failing audit is logged to standard error and rethrown as an
                                // AuthorizationException, so an audit problem reaches the caller
                                // as an exception even on a path that would have granted access.
                                System.err.println(AdventNetResourceBundle.getInstance().getString("Exception while auditing"));
                                e.printStackTrace();
                                throw new AuthorizationException(e.getMessage(), e);
                        }
                }
        }
}
