// Part of the SNMP API stand-in: a small SMIv1/SMIv2 MIB reader. It keeps what the MIB lookups
// need: OID assignments (OBJECT IDENTIFIER, OBJECT-TYPE, NOTIFICATION-TYPE, ... ::= { parent n }),
// SYNTAX, DESCRIPTION, INDEX/AUGMENTS, TRAP-TYPEs and type assignments / textual conventions.
package com.adventnet.snmp.mibs;

import java.util.Hashtable;
import java.util.Vector;

class MibParser
{
    private static final String MACROS = " OBJECT-TYPE OBJECT-IDENTITY MODULE-IDENTITY NOTIFICATION-TYPE OBJECT-GROUP"
        + " NOTIFICATION-GROUP MODULE-COMPLIANCE AGENT-CAPABILITIES TRAP-TYPE ";

    private Vector tokens;
    private int pos;

    private MibParser(Vector tokens)
    {
        this.tokens = tokens;
    }

    private String peek()
    {
        return pos < tokens.size() ? (String)tokens.elementAt(pos) : "";
    }

    private String next() throws MibException
    {
        if (pos >= tokens.size())
            throw new MibException("Unexpected end of MIB text");
        return (String)tokens.elementAt(pos++);
    }

    /** The tokens of a balanced ( ) or { } group, the brackets left out; pos is on the opener. */
    private Vector group() throws MibException
    {
        String open = next();
        String close = open.equals("(") ? ")" : "}";
        Vector v = new Vector();
        int depth = 1;
        while (true)
        {
            String t = next();
            if (t.equals(open))
                depth++;
            else if (t.equals(close) && --depth == 0)
                return v;
            v.addElement(t);
        }
    }

    /** Parses the text into its modules. */
    static Vector parse(String text) throws MibException
    {
        MibParser p = new MibParser(tokenize(text));
        Vector modules = new Vector();
        while (p.pos < p.tokens.size())
        {
            if (!p.peek().equals("DEFINITIONS") || p.pos == 0)
            {
                p.pos++;
                continue;
            }
            MibModule m = new MibModule();
            m.name = (String)p.tokens.elementAt(p.pos - 1);
            while (!p.next().equals("BEGIN"))
                ;
            p.body(m);
            modules.addElement(m);
        }
        if (modules.size() == 0)
            throw new MibException("No MIB module found");
        return modules;
    }

    private void body(MibModule m) throws MibException
    {
        while (!peek().equals("END"))
        {
            String t = next();
            if (t.equals("IMPORTS") || t.equals("EXPORTS"))
            {
                while (!next().equals(";"))
                    ;
            }
            else if (peek().equals("MACRO"))
            {
                while (!next().equals("END"))
                    ;
            }
            else if (peek().equals("::="))
            {
                next();
                if (peek().equals("TEXTUAL-CONVENTION"))
                    while (!peek().equals("SYNTAX"))
                        next();
                if (peek().equals("SYNTAX"))
                    next();
                MibSyntax s = type();
                if (s != null)
                    m.types.put(t, s);
            }
            else if (Character.isLowerCase(t.charAt(0)))
                assignment(m, t);
        }
        next();
    }

    /** A value assignment: name <macro or OBJECT IDENTIFIER> clauses ::= value. */
    private void assignment(MibModule m, String name) throws MibException
    {
        Vector clauses = new Vector();
        while (!peek().equals("::="))
            clauses.addElement(next());
        next();
        Vector value = peek().equals("{") ? group() : null;
        String number = value == null ? next() : null;
        if (clauses.size() == 0)
            return;
        String kind = (String)clauses.elementAt(0);
        if (!(kind.equals("OBJECT") && clauses.size() == 2 && clauses.elementAt(1).equals("IDENTIFIER"))
            && MACROS.indexOf(" " + kind + " ") == -1)
            return;
        MibParser c = new MibParser(clauses);
        c.pos = 1;
        String description = null;
        String enterprise = null;
        MibNode node = new MibNode();
        while (c.pos < clauses.size())
        {
            String t = c.next();
            if (t.equals("{") || t.equals("("))
            {
                c.pos--;
                c.group();
            }
            else if (t.equals("DESCRIPTION") && description == null)
                description = c.next().substring(1);
            else if (t.equals("ENTERPRISE"))
                enterprise = c.next();
            else if (t.equals("SYNTAX") && kind.equals("OBJECT-TYPE") && node.syntax == null)
                node.syntax = c.type();
            else if (t.equals("INDEX") || t.equals("AUGMENTS"))
            {
                Vector names = new Vector();
                Vector g = c.group();
                for (int i = 0; i < g.size(); i++)
                {
                    String s = (String)g.elementAt(i);
                    if (s.equals("IMPLIED"))
                        node.implied = true;
                    else if (!s.equals(","))
                        names.addElement(s);
                }
                if (t.equals("INDEX"))
                    node.indexNames = names;
                else if (names.size() > 0)
                    node.augments = (String)names.elementAt(0);
            }
        }
        if (kind.equals("TRAP-TYPE"))
        {
            MibTrap trap = new MibTrap();
            trap.name = name;
            trap.enterpriseName = enterprise;
            trap.description = description;
            try
            {
                trap.value = Integer.parseInt(number);
            }
            catch (Exception e)
            {
                throw new MibException("Bad TRAP-TYPE value for " + name);
            }
            m.traps.addElement(trap);
            return;
        }
        if (value == null)
            return;
        node.label = name;
        node.moduleName = m.name;
        node.description = description;
        node.notification = kind.equals("NOTIFICATION-TYPE");
        // { parent 1 2 } or { iso(1) org(3) 6 }: numbers in brackets are the sub-identifiers
        Vector ids = new Vector();
        for (int i = 0; i < value.size(); i++)
        {
            String s = (String)value.elementAt(i);
            if (s.equals("(") || s.equals(")"))
                continue;
            if (Character.isDigit(s.charAt(0)))
                ids.addElement(new Long(s));
            else if (i + 1 < value.size() && value.elementAt(i + 1).equals("("))
                continue;
            else if (i == 0)
                node.parentName = s;
        }
        node.subIds = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++)
            node.subIds[i] = ((Long)ids.elementAt(i)).longValue();
        m.nodes.addElement(node);
    }

    /** A type: [tag] [IMPLICIT] name [(constraint) | {enumeration}]; null for SEQUENCE/CHOICE. */
    private MibSyntax type() throws MibException
    {
        if (peek().equals("["))
            while (!next().equals("]"))
                ;
        if (peek().equals("IMPLICIT") || peek().equals("EXPLICIT"))
            next();
        String t = next();
        if (t.equals("OCTET") || (t.equals("OBJECT") && peek().equals("IDENTIFIER")))
            t = t + " " + next();
        else if (t.equals("SEQUENCE") || t.equals("CHOICE"))
        {
            if (peek().equals("OF"))
            {
                next();
                next();
            }
            else
                group();
            return null;
        }
        MibSyntax s = new MibSyntax();
        s.name = t;
        if (peek().equals("("))
        {
            Vector g = group();
            if (g.size() == 4 && g.elementAt(0).equals("SIZE") && Character.isDigit(((String)g.elementAt(2)).charAt(0)))
                s.fixedSize = Integer.parseInt((String)g.elementAt(2));
        }
        else if (peek().equals("{"))
        {
            Vector g = group();
            s.enums = new Hashtable();
            for (int i = 0; i + 3 < g.size(); i++)
            {
                if (g.elementAt(i + 1).equals("(") && g.elementAt(i + 3).equals(")"))
                {
                    try
                    {
                        s.enums.put(new Long((String)g.elementAt(i + 2)), g.elementAt(i));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                }
            }
        }
        return s;
    }

    /**
     * Splits MIB text into tokens; comments ("--" to the end of the line or the next "--") are
     * dropped, a quoted string becomes one token starting with '"'.
     */
    static Vector tokenize(String s)
    {
        Vector t = new Vector();
        int n = s.length();
        int i = 0;
        while (i < n)
        {
            char c = s.charAt(i);
            if (Character.isWhitespace(c))
                i++;
            else if (s.startsWith("--", i))
            {
                int j = i + 2;
                while (j < n && s.charAt(j) != '\n' && s.charAt(j) != '\r' && !s.startsWith("--", j))
                    j++;
                i = s.startsWith("--", j) ? j + 2 : j;
            }
            else if (c == '"' || c == '\'')
            {
                int j = s.indexOf(c, i + 1);
                if (j < 0)
                    j = n;
                t.addElement('"' + s.substring(i + 1, j));
                i = j + 1;
                while (c == '\'' && i < n && Character.isLetter(s.charAt(i)))
                    i++;
            }
            else if (s.startsWith("::=", i))
            {
                t.addElement("::=");
                i += 3;
            }
            else if (s.startsWith("..", i))
            {
                t.addElement("..");
                i += 2;
            }
            else if (Character.isLetterOrDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(s.charAt(i + 1))))
            {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'
                                 || (s.charAt(j) == '-' && !s.startsWith("--", j))))
                    j++;
                t.addElement(s.substring(i, j));
                i = j;
            }
            else
            {
                t.addElement(String.valueOf(c));
                i++;
            }
        }
        return t;
    }
}
