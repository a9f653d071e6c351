package com.adventnet.nms.util;

// This class has methods for comparing strings in different ways

public class StringCompareUtil
{

    /**
     * Tests whether the String is contained within a given String.
     *
     */
    public static boolean testStringContains(String s, String searchStr) {
	return (s.indexOf(searchStr) != -1);
    }

    /**
     * Tests whether the String is NotContained within a given String.
     *
     */
    public static boolean testStringNotContains(String s, String searchStr) {
	return (s.indexOf(searchStr) == -1);
    }

    /**
     * Tests whether the String starts with a given String.
     *
     */
    public static boolean testStringStartsWith(String s, String searchStr) {
	return (s.startsWith(searchStr));
    }

    /**
     * Tests whether the String NotStarts with a given String.
     *
     */
    public static boolean testStringNotStartsWith(String s, String searchStr) {
	return !(s.startsWith(searchStr));
    }

    /**
     * Tests whether the String Ends with a given String.
     *
     */
    public static boolean testStringEndsWith(String s, String searchStr) {
	return (s.endsWith(searchStr));
    }

    /**
     * Tests whether the String NotEnds with a given String.
     *
     */
    public static boolean testStringNotEndsWith(String s, String searchStr) {
	return !(s.endsWith(searchStr));
    }

    /**
     * Tests whether a String equals other String.
     *
     */
    public static boolean testStringSame(String s1, String s2) {
	return (s1.equals(s2));
    }

    /**
     * Tests whether the String differs from a given String in
     * case insenstive compare.
     *
     */
    public static boolean testStringNotSame(String s1, String s2) {
	// Case-insensitive, unlike testStringSame. The substring call returns the whole of s2.
	return !(s1.equalsIgnoreCase(s2.substring(0, s2.length())));
    }

   /**
    *  Compares the given string based on the pattern.
    *   *Name*   -> true if the string contains Name.
    *   !*Name*! -> true if the string does not contain Name.
    *   *Name    -> true if the string ends with Name.
    *   !*Name   -> true if the string does not end with Name.
    *   Name*    -> true if the string starts with Name.
    *   Name*!   -> true if the string does not start with Name.
    *   !Name    -> true if the string differs from Name (case insensitive).
    *   Name     -> true if the string equals Name.
    */

    public static boolean stringCompare(String str, String comparestr) {
	// A pattern of just "*" gives an empty search string here, which matches any str. Checks run
	// in a fixed order, so "!*x*!" is never tested as "*x*" because it does not start with "*".
	if (comparestr.startsWith("*") && comparestr.endsWith("*")) {
	    int endIndex = 0;
	    if (comparestr.length() > 1) {
		endIndex = 1;
	    }
	    return StringCompareUtil.testStringContains(str,
	      comparestr.substring(1, comparestr.length()-endIndex));
	}
	if (comparestr.startsWith("!*") && comparestr.endsWith("*!")) {
	    return StringCompareUtil.testStringNotContains(str,
	      comparestr.substring(2, comparestr.length()-2));
	}
	if (comparestr.startsWith("*")) {
	    return StringCompareUtil.testStringEndsWith(str,
	      comparestr.substring(1, comparestr.length()));
	}
	if (comparestr.startsWith("!*")) {
	    return StringCompareUtil.testStringNotEndsWith(str,
	      comparestr.substring(2, comparestr.length()));
	}
	// "x*!" never reaches its branch: a pattern ending in "*!" does not end in "*", but the "!*x"
	// branch above catches it first only when it also starts with "!*".
	if (comparestr.endsWith("*")) {
	    return StringCompareUtil.testStringStartsWith(str,
	      comparestr.substring(0, comparestr.length()-1));
	}
	if (comparestr.endsWith("*!")) {
	    return StringCompareUtil.testStringNotStartsWith(str,
	      comparestr.substring(0, comparestr.length()-2));
	}
	if (comparestr.startsWith("!")) {
	    return StringCompareUtil.testStringNotSame(str,
	      comparestr.substring(1, comparestr.length()));
	}
	return testStringSame(str, comparestr);
    }

    /**
     * This method is used for comparing the str based on the compare key and the
     * compare str. This method uses static method provided in this class for comparison.
     * The compareKey can be one among: startsWith/endsWith/contains/notEquals
     */
    public static boolean stringCompare(String str, String compareKey, String compareStr) {

        compareKey = compareKey.trim();
	str = str.trim();
	compareStr = compareStr.trim();
        // Comparison Types
        if (compareKey.equals("contains")) {
            return StringCompareUtil.testStringContains(str, compareStr);
        }
        if (compareKey.equals("doesntContain")) {
            return StringCompareUtil.testStringNotContains(str, compareStr);
        }
        if (compareKey.equals("endsWith")) {
            return StringCompareUtil.testStringEndsWith(str, compareStr);
        }
        if (compareKey.equals("doesntEndWith")) {
            return StringCompareUtil.testStringNotEndsWith(str, compareStr);
        }
        if (compareKey.equals("startsWith")) {
            return StringCompareUtil.testStringStartsWith(str, compareStr);
        }
        if (compareKey.equals("doesntStartWith")) {
            return StringCompareUtil.testStringNotStartsWith(str, compareStr);
        }
        if (compareKey.equals("notEquals")) {
            return StringCompareUtil.testStringNotSame(str, compareStr);
        }
	if (compareKey.equals("equalsIgnoreCase")) {
            return StringCompareUtil.testStringSame(str.toLowerCase(), compareStr.toLowerCase());
        }
        return testStringSame(str, compareStr);
    }

    /**
     * This method is used for comparing the strings for sorting.
     *
     */
     // The below methods are added to compare two strings in sorting order.
    static int compareRight(String a, String b) {
	int bias = 0, ia = 0, ib = 0;
	for (;;ia++,ib++) {
	    char ca = charAt(a, ia);
	    char cb = charAt(b, ib);
	    if (!Character.isDigit(ca) && !Character.isDigit(cb)) {
		return bias;
	    }
	    if (!Character.isDigit(ca)) {
		return -1;
	    }
	    if (!Character.isDigit(cb)) {
		return +1;
	    }
	    if (ca < cb) {
		if (bias == 0)
		bias = -1;
	    }
	    else if (ca > cb) {
		if (bias == 0)
		bias = +1;
	    }
	    else if (ca == 0 && cb == 0) {
		return bias;
	    }
	}
    }
    public static int compare(Object objFirst, Object objSecond) {
	String a = objFirst.toString();
	String b = objSecond.toString();
	int ia = 0, ib = 0;
	int nza = 0, nzb = 0;
	char ca, cb;
	int result;
	while (true) {
	    nza = nzb = 0;
	    ca = charAt(a, ia);
	    cb = charAt(b, ib);
	    /* skip over leading spaces or zeros */
	    while (Character.isSpaceChar(ca) || ca == '0') {
		if (ca == '0')
		{
		    nza++;
		}
		else
		{
		    nza = 0;
		}
		ca = charAt(a, ++ia);
	    }
	    while (Character.isSpaceChar(cb) || cb == '0') {
		if (cb == '0')
		{
		    nzb++;
		}
		else
		{
		    nzb = 0;
		}
		cb = charAt(b, ++ib);
	    }
	    /* process run of digits */
	    if (Character.isDigit(ca) && Character.isDigit(cb)) {
		if ((result = compareRight(a.substring(ia), b.substring(ib))) != 0) {
		    return result;
		}
	    }
	    if (ca == '\0' && cb == '\0') {
		/* The strings compare the same.  Perhaps the caller
		will want to call strcmp to break the tie. */
		return nza - nzb;
	    }
	    if (ca < cb) {
		return -1;
	    }
	    else if (ca > cb) {
		return +1;
	    }
	    ++ia;
	    ++ib;
	}
    }
    /**
     * Returns the NUL char past the end, so callers can stop at the string's end without checking
     * its length.
     */
    static char charAt(String s, int i) {
	if (i >= s.length()) {
	    return 0;
	}
	else {
	    return s.charAt(i);
	}
    }
}
