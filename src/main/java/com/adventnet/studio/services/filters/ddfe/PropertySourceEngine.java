package com.adventnet.studio.services.filters.ddfe;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class generates source code for properties.
 * The input consists of property names and values.
 * The values can be literals or can contain OIDs that need to be queried.
 * The queried value will be assigned to the corresponding property name.
 *
 */
public class PropertySourceEngine {
    /**
     * Each element must be an Object[] of {property name, value String}. A null value fails at the
     * startsWith checks.
     */
    private Vector properties;

    private String[] oidList;
    /* Porpety isimlerini tutar */
    private String[] propNames;
    public PropertySourceEngine(Vector properties) {
        this.properties = properties;
    }

    /**
     * Entry point for source code generation.
     * @return generated source code as entered in the property table.
     */
    public StringBuffer getGeneratedSource() {
        StringBuffer source = new StringBuffer("");
        StringBuffer tempSource = new StringBuffer("");
	source.append("Properties props = currentObj.getProperties();\n");

	int size = properties.size();
	propNames = new String[size];
	oidList = new String[size];
	int i = 0;
	Vector oids = new Vector();
	int j = 0;
        // Values are handled in three ways. A value starting with "\~" is an OID query mapped to
        // values[j], with j counting only query entries in order. A value starting with "\" is an
        // expression copied raw up to "$". Anything else is emitted as a quoted string literal.
        for(Enumeration enumeration = properties.elements(); enumeration.hasMoreElements();) {
            Object[] objectArray =(Object[]) enumeration.nextElement();
	    propNames[i] = (String) objectArray[0];
	    if ( ((String) objectArray[1]).startsWith("\\~") ){
	    	oids.add(parseOID((String) objectArray[1]));
    		tempSource.append("props.put(\""+escapeLiteral(propNames[i])+"\",values["+j+"]);\n");
	    	j++;
	    }
	    else if ( ((String) objectArray[1]).startsWith("\\")) {
            String exprString = (String) objectArray[1];
            // Throws StringIndexOutOfBoundsException if the expression has no "$".
            tempSource.append("props.put(\""+escapeLiteral(propNames[i])+"\","+exprString.substring(exprString.indexOf("\\")+1,exprString.indexOf("$"))+");\n");
	    } else {
                tempSource.append("props.put(\""+escapeLiteral(propNames[i])+"\",\""+escapeLiteral((String) objectArray[1])+"\");\n");
	    }
	    i++;
        }
	// The oidList and query call are emitted only when at least one OID property exists, so plain
	// property lists generate no query.
	if (oids.size() > 0) {
		source.append("String[] oidList = {\n");
	    for(int k = 0; k < oids.size(); k++){
			source.append((String)oids.elementAt(k));
			if( k != oids.size()-1 ){
			    source.append(",\n");
			}
		}
		source.append("};\n\n");
		source.append("String[] values = (String[]) queryValues(oidList,null,MULTIPLE_SCALAR_QUERY);\n\n");	
	}
	tempSource.append("currentObj.setProperties(props);\n");
	source.append(tempSource);
        return source;
    }    

    /**
     * This method parses the scalar query expression and converts it into
     * a form understandable by the source code from its expression form
     * as accepted in property table.
     *
     * @param oidToBeParsed Expression string representing a scalar query.
     * @return Parsed expression string.
     */
    private String parseOID (String oidToBeParsed) {
	// Takes the text after the last "~" up to "$". Example: "\~1.2.3*+suffix$" gives
	// "1.2.3*+suffix". The first "*" is then removed, and the string is split at the first "+"
	// into "\"1.2.3\"+suffix", so the part after "+" stays a Java expression.
	String oid = oidToBeParsed.substring(oidToBeParsed.lastIndexOf("~")+1,oidToBeParsed.indexOf("$"));
        if( oid.indexOf("*") != -1){
oid =oid.substring(0,oid.indexOf("*"))+oid.substring(oid.indexOf("*")+1); 
        }
        if(oid.indexOf("+") != -1){
            oid = "\""+oid.substring(0,oid.indexOf("+"))+"\""+"+"+oid.substring(oid.indexOf("+")+1); 
        } else{
            oid = "\""+oid+"\"";
        }
	return oid;
    }

    private static String escapeLiteral(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
