/*
 * Parses, converts and evaluates integer expressions over variable names and numeric literals. The
 * operators are + - * / %, ^ (xor), | (or), : (and), < and > (shifts), and the prefix functions
 * max and min written as max(a,b). validateInfixSyntax checks infix text by tracking what kind of
 * token came last. convert_toPostFix turns that text into comma-separated postfix with an operator
 * stack and records each non-numeric operand as a key of variablesHash. Callers then fill those
 * keys with numeric strings and call evaluateExpr, which runs the postfix on a stack of BigInteger
 * strings and reports failures by logging and returning null.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.log.Log;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class ExpressionParser implements Serializable
{
	/**
	 * Maps each variable name found by convert_toPostFix to its value string. evaluateExpr reads
	 * values from here, so the table must be filled with numbers, or replaced through
	 * setVariablesHash, between conversion and evaluation. It is serialized along with the parser.
	 */
	private Hashtable variablesHash;
	static final long serialVersionUID = -7327225768095850724L;
	
	/**
	 * Throws IllegalArgumentException at the first misplaced token and returns normally when the
	 * whole string is well formed. The prev* flags record the class of the last significant token:
	 * operand, binary operator, unary minus, max/min, or a left or right parenthesis. paraNum
	 * counts the parentheses still open. equalEndLength stays 1 until the first non-space token,
	 * so a leading minus is read as a sign.
	 */
	public void validateInfixSyntax(String strngTaken) throws IllegalArgumentException {
        String splitOpers = "+-*/^%()<>|:#,";

        int prevNumber = 0, prevPlusMinus = 0, prevBinaryOper = 0, prevSplOper = 0;
        int prevLeftPara = 0, prevRightPara = 0, equalEndLength = 1;
        int paraNum = 0;
        String prevString = "";
        // "#" marks the end of the expression
        StringTokenizer stToken = 
            new StringTokenizer(strngTaken + "#", splitOpers, true);
        String strHold;
        do {
            strHold = stToken.nextToken();
            // Spaces are not delimiters, so a token equals " " only for a lone space between two
            // operator characters; other spaces stay inside operand tokens.
            if (strHold.equals(" ")) {
                continue;
            }
            if (bi_oper(strHold)) {
                // A minus at the start, right after '(' or right after a binary operator is a
                // unary sign and only sets the flag. For example "a*-b" passes, while in "a-*b"
                // the '-' is binary and the '*' then fails.
                if (strHold.equals("-") ) {	
                    if (prevLeftPara != 0 || prevBinaryOper != 0 || equalEndLength != 0) {
                        prevPlusMinus = 1;
                        equalEndLength = 0;
                        continue;
                    }

                }

                if ((prevPlusMinus != 0) || (prevSplOper != 0)) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: two operators defined consecutively");
                }

                if (prevLeftPara != 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: operator cannot follow LEFT_PARENTHESIS");
                }
                if (prevBinaryOper != 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: two operators defined consequtively");
                }
                // A binary operator, including the ',' argument separator, needs a left side that
                // is either an operand or a closing parenthesis.
                if (prevRightPara == 0) {
                    if (prevNumber == 0) {
                        throw new IllegalArgumentException("Invalid Expression");
                    }
                }

                prevRightPara = prevNumber = prevLeftPara = 0;
                prevSplOper = 0;
                prevBinaryOper = 1;
            }
            else if (spl_oper(strHold)) {
                // max and min act as prefix functions, so they may appear at the start, after a
                // binary operator or after '(', but not after a sign, an operand or ')'.
                if ((prevPlusMinus != 0) || (prevSplOper != 0)) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: two operators defined consequtively");
                }

                if (prevRightPara != 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: operator cannot follow RIGHT_PARENTHESIS");
                }
                if (prevNumber != 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: special operators cannot follow a variable");
                }

                prevRightPara = prevNumber = prevLeftPara = 0;
                prevPlusMinus = prevBinaryOper = 0;
                prevSplOper = 1;
            }
            else if (strHold.equals("(")) {
                paraNum++;
                if (prevRightPara != 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: LEFT_PARENTHESIS cannot follow RIGHT_PARENTHESIS");
                }
                if (prevNumber != 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: LEFT_PARENTHESIS cannot follow a variable");
                }
                // A '(' absorbs a pending unary minus, so "-(a)" is accepted.
                if (prevPlusMinus != 0) {
                    prevPlusMinus = 0;
                }

                prevRightPara = prevNumber = prevBinaryOper = 0;
                prevSplOper = 0;
                prevLeftPara = 1;
            }
            else if (strHold.equals(")")) {
                paraNum--;
                // The count goes negative as soon as a ')' has no earlier '(', so "a)(" fails here
                // rather than at the end marker.
                if (paraNum < 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: Mismatched Parenthesis");
                }
                
                if(
                    (prevBinaryOper != 0) ||
                    (prevPlusMinus != 0) || (prevSplOper != 0)
                    ){
                	throw new IllegalArgumentException(
                        "Invalid Expression: RIGHT_PARENTHESIS cannot follow operator");
                }

                prevRightPara = prevNumber = prevBinaryOper = 0;
                prevLeftPara = 0;
                prevRightPara = 1;
                prevSplOper = 0;
            }
            else if (strHold.equals("#")) {
                // At the end marker every parenthesis must be closed and the last token must be an
                // operand or ')'. For example "a+" and "max" both fail as incomplete.
                if (paraNum != 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: Mismatched Parenthesis");
                }
                if ((prevBinaryOper != 0) || (prevLeftPara != 0) || (prevSplOper != 0) ||
                    (prevPlusMinus != 0)) {
                    throw new IllegalArgumentException("Incomplete Expression");
                }

                prevRightPara = prevNumber = prevBinaryOper = 0;
                prevLeftPara = prevRightPara = 0;
                prevPlusMinus = prevSplOper = 0;
            }
            else {
                // Anything that is not an operator, parenthesis or the end marker is an operand,
                // either numeric or a variable name. An operand also clears a pending unary minus.
                if (prevRightPara != 0) {	
                    throw new IllegalArgumentException(
                        "Invalid Expression: operand cannot follow RIGHT_PARENTHESIS");
                }
                if (prevNumber != 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: operand cannot follow another operand");
                }
                if (prevSplOper != 0) {
                    throw new IllegalArgumentException(
                        "Invalid Expression: operand cannot follow special operator");
                }
                
                if (prevPlusMinus != 0) {
                    prevPlusMinus = 0;
                }
                
                prevRightPara = prevBinaryOper = prevLeftPara = prevSplOper = 0;
                prevNumber = 1;
            }

            equalEndLength = 0;
        }
        while (!(strHold.equals("#")));
    }
    
    /**
     * Returns the postfix form with a comma after each token; for example "a+b*c" becomes
     * "a,b,c,*,+,". Operators wait on oper_stack, which starts with the '#' sentinel of priority
     * 0. An incoming operator first moves every stacked operator of equal or higher priority to
     * the output, which makes operators of equal priority left-associative. The method performs no
     * syntax checks of its own and replaces variablesHash with a fresh table on each call.
     */
    public String convert_toPostFix(String stringTaken)
    {
	variablesHash = new Hashtable();
	
	Stack oper_stack = new Stack();
       	oper_stack.push("#");
	StringBuffer strHolder = new StringBuffer();
	String prevString = "";
	String opString = "";
	int prevPlusMinus =0, equalEndLength=1, prevBinaryOper=0, prevLeftParen=0;
       	String splitOpers = "+-*/^%()<>|:#,";
	StringTokenizer stToken = new StringTokenizer(stringTaken+"#",splitOpers,true);
	String strNumber;
	do
       	{
            strNumber = stToken.nextToken();
            if(strNumber.equals(" "))
                continue;
        	if(bi_oper(strNumber))
            {
            	// The unary-minus rule matches validateInfixSyntax. The following operand or '('
            	// turns the sign into a subtraction from zero.
            	if(strNumber.equals("-") )
                {	
		        	if ((prevLeftParen!=0 || (prevBinaryOper!=0))||(equalEndLength!=0))
                    {
			            prevLeftParen=prevBinaryOper=prevPlusMinus=0;
	    	        	prevPlusMinus=1;
	            		equalEndLength=0;
		                opString=(String)oper_stack.pop();
		                oper_stack.push(opString);
	        	        continue;
                    }
		        }

		    	opString=(String)oper_stack.pop();
		    	while(priority(opString)>=priority(strNumber))
		        {
        	        	strHolder.append(opString + ",");
        		        opString=(String)oper_stack.pop();
		        }
		    	oper_stack.push(opString);
		    	// A ',' only flushes operators back to the enclosing '(' and is never stacked or
		    	// output itself. For example "max(a+b,c)" becomes "a,b,+,c,max,".
		    	if(!strNumber.equals(",")) oper_stack.push(strNumber);

          	        prevBinaryOper = 1;
		        equalEndLength = 0;
		        prevLeftParen = 0;
            }
		else if(spl_oper(strNumber))
		{
	    		// max and min have the highest priority, so the flush loop can only move an
	    		// earlier max or min to the output before the new one is pushed.
	    		opString=(String)oper_stack.pop();
	    		while(priority(opString)>=priority(strNumber))
	        	{
	            		strHolder.append(opString + ",");
	            		opString=(String)oper_stack.pop();
	        	}
			        oper_stack.push(opString);
			         oper_stack.push(strNumber);
			prevLeftParen=0;
			equalEndLength=0;
			prevBinaryOper=0;
		}
        	else if(strNumber.equals("("))
            	{                   		
                    // A unary minus before '(' writes a 0 operand and stacks '-' beneath the
                    // parenthesis. So "-(a+b)" ends as "0,a,b,+,-," once that '-' is flushed.
                    if(prevPlusMinus==1) 
                    {
                        strHolder.append("0,");
                        oper_stack.push("-");
                        prevPlusMinus=0;
                    }
                    oper_stack.push(strNumber);
                    equalEndLength = 0;
                    prevBinaryOper = 0;
                    prevLeftParen = 1;
                	
            	}
        	else if(strNumber.equals(")"))
            	{
                	// Moves operators to the output until the matching '(' is popped; the '('
                	// itself is dropped.
                	opString = (String) oper_stack.pop();
                	while(!(opString.equals("(")))
                    	{
                            strHolder.append(opString + ",");
                            opString = (String) oper_stack.pop();
                        }
	                equalEndLength = 0;
        	        prevBinaryOper = 0;
	                prevLeftParen = 0;
            	}
        	else if(strNumber.equals("#"))
            	{
                	// The end marker flushes all remaining operators down to the '#' sentinel,
                	// which leaves the stack empty.
                	opString = (String) oper_stack.pop();
			while(!(opString.equals("#")))
			{
				strHolder.append(opString + ",");
				opString = (String) oper_stack.pop();
			}
	                equalEndLength = 0;
        	        prevBinaryOper = 0;
	                prevLeftParen = 0;
            	}
	        else    
        	{
            	// A pending unary minus becomes a subtraction from zero; for example "-5" is
            	// written as "0,5,-,".
            	if(prevPlusMinus==1)
                {
                    strHolder.append("0,");
                    strHolder.append(strNumber + ",");
                    strHolder.append("-,");
                    prevPlusMinus=0;
                }
                else
		            strHolder.append(strNumber + ",");
                // Only non-numeric operands are recorded, each with a placeholder value that the
                // caller must replace with a number before calling evaluateExpr.
                if(!PollUtil.isNumber(strNumber))
                	variablesHash.put(strNumber, "");
                    
                equalEndLength = 0;
                prevBinaryOper = 0;
                prevLeftParen = 0;
            }
	        equalEndLength = 0;
	}
    	while( ! (strNumber.equals("#")) );
    	opString = strHolder.toString();
    	return (opString);
    }
    /**
     * Evaluates comma-separated postfix text from convert_toPostFix. Numbers are pushed as
     * strings, variable names are replaced by their values from variablesHash, and each operator
     * pops two values and pushes its result. A missing variable, a missing operand or a failed
     * operation is logged at debug level and yields null. Example with a=7 and b=2: "a,b,-,"
     * pushes 7 and 2, then '-' computes 7-2, so the result is 5.
     */
    public BigInteger evaluateExpr(String infixString)
    {
        Stack oper_stack = new Stack();
    	String op1,op2,strToken;
       	if( (infixString==null) || infixString.equals(""))
	{
		err_msg("String not proper",null);
		return null;
	}
    	StringTokenizer st= new StringTokenizer(infixString,",");
    	while(st.hasMoreTokens())
        {
    		strToken=st.nextToken();
	        if(PollUtil.isNumber(strToken)) 
            {
        	    oper_stack.push(strToken);
            }
        	else if( oper(strToken))
            {
		        // The first value popped is the right-hand operand, passed as oper1. The class's
		        // own pop returns null on an empty stack rather than throwing.
		        op1 = pop(oper_stack);
        		op2 = pop(oper_stack);
			if(op1==null || op2==null){
				err_msg("Null obtained while calculating expression OID",null);
				return null;
			}
        		// applyOperator returns null on a zero divisor. That null is pushed and is then
        		// caught by the null check after the next pops or by the final check.
        		oper_stack.push(applyOperator(op1,op2,strToken));
            }
		else
		{
			String strValue =(String) variablesHash.get(strToken);
			if(strValue==null)
			{
				err_msg("Null obtained for {0} during polling",new Object[]{strToken});
				return null;
			}
			oper_stack.push(strValue);
		}
        }
	strToken = (String) oper_stack.pop();
	if(strToken==null)
	{
		err_msg("Null obtained while calculating expression OID",null);
		return null;
	}
    	else
            return new BigInteger(strToken);
    }
    
    /**
     * Splits the infix text on operator characters, parentheses, commas and spaces. It returns the
     * remaining names, leaving out numbers, max/min and tokens starting with '$', in order and
     * with duplicates kept; for example "a+max(b,2)*a" gives a, b, a.
     */
    public String[] getOIDsFromExpression(String expr){
    	StringTokenizer tokens = new StringTokenizer(expr,"+-*/^%()<>|:, ");
    	Vector oids = new Vector();
    	while(tokens.hasMoreTokens()){
    		String tkn = tokens.nextToken();
    		if(spl_oper(tkn) || PollUtil.isNumber(tkn) ||tkn.startsWith(new String("$")))
    			continue;
    		oids.add(tkn);
    	}
    	return (String[])oids.toArray(new String[oids.size()]);
    }
    
    /**
     * Computes oper2 op oper1, so oper2 is the left operand. For example, with oper1 "3" and oper2
     * "10", '-' yields "7" and '>' yields 10 shifted right by 3, which is "1". '^' is xor and ':'
     * is and. '/' truncates toward zero, and '%' keeps the sign of the left operand. A zero
     * divisor for '/' or '%' is logged and returns null.
     */
    private String applyOperator(String oper1, String oper2, String strToken)
	{
		BigInteger sign1 = new BigInteger(oper1);
		BigInteger sign2 = new BigInteger(oper2);
		BigInteger result = null;
		if(strToken.equals("^"))       result = sign2.xor(sign1);
		else if(strToken.equals("*"))  result = sign2.multiply(sign1);
		else if(strToken.equals("/"))  
		{
			if(sign1.doubleValue()==0){
					err_msg("Can't Proceed Since a Divide by Zero Operation attempted",null);
					return null;
			}
			result = sign2.divide(sign1);
		}
		else if(strToken.equals("+")) result = sign2.add(sign1);
		else if(strToken.equals("-")) result = sign2.subtract(sign1);
		else if(strToken.equals("%"))
		{
			if(sign1.doubleValue()==0)
			{
				err_msg("Can't Proceed Since a Divide by Zero Operation attempted",null);
				return null;
			}
			result = sign2.divideAndRemainder(sign1)[1];
		}
		else if(strToken.equals(">"))  result = sign2.shiftRight(sign1.intValue());
		else if(strToken.equals("<"))  result = sign2.shiftLeft(sign1.intValue());
		else if(strToken.equals("|"))	result = sign2.or(sign1);
		else if(strToken.equals(":"))  result = sign2.and(sign1);
		else if(strToken.equals("max"))     result = sign2.max(sign1);
		else if(strToken.equals("min"))		result = sign2.min(sign1);
		return String.valueOf(result);    		
	}
	private boolean bi_oper(String strNumber)
    {
	    // Tests membership with indexOf on single-character tokens. ',' is included so that the
	    // validator and converter treat the argument separator as a binary operator of lowest
	    // priority.
	    if("+-*/^%<>|:,".indexOf(strNumber) >-1)    return true;
    	return false;
    }
    private boolean spl_oper(String strNumber)
    {
	    if(strNumber.equals("max")) return(true);
            else if(strNumber.equals("min")) return(true);
    	return(false);
    }
	private boolean oper(String strNumber)
	{
		if(bi_oper(strNumber)) return true;
		else if(spl_oper(strNumber)) return true;
		else return false;
	}
    /**
     * Covers the same symbols as oper plus both parentheses.
     */
    boolean isKeyToken(String strNumber)
    {
	    if("+-*/^%<>|:,()".indexOf(strNumber) >-1)    return true;
        else if(spl_oper(strNumber)) return true;
    	return false;
    }
    /**
     * Higher numbers bind tighter: max/min 6, shifts 5, the bitwise ^ | : 4, * / % 3, + - 2 and
     * ',' 1. Parentheses and the '#' sentinel get 0, so the flush loops stop at them. Unknown
     * symbols are logged and treated as 0.
     */
    private int priority(String strNumber)
    {
	if(strNumber.equals("max") || strNumber.equals("min"))  return(6);
	else if(strNumber.equals("<") || strNumber.equals(">")) return(5);
	else if(strNumber.equals("^") || strNumber.equals("|")||strNumber.equals(":"))
    		return(4);
	else if(strNumber.equals("*") || strNumber.equals("/")||strNumber.equals("%"))
    		return(3);
        else if(strNumber.equals("+") || strNumber.equals("-"))  return(2);
        else if(strNumber.equals(","))  return(1);
        else if(strNumber.equals(")") || strNumber.equals("#")
		||strNumber.equals("(")) return(0);
	else
	{
		err_msg("{0} is invalid operator symbol",new Object []{strNumber});
		return(0);
	}
    }
    /**
     * Treats the end of the vector as the top of a stack. It returns null instead of throwing when
     * the vector is empty, which evaluateExpr uses to detect missing operands.
     */
    public String pop (Vector queueVector)
	{
       		if(queueVector.size()== 0)
			return(null);
        	String frontToken = (String)queueVector.lastElement();
        	queueVector.removeElementAt(queueVector.size()-1);
        	return(frontToken);
	}
	public void push(Vector queueVector,String strToken){
		queueVector.addElement(strToken);
	}    
    /**
     * Prints to standard output, unlike the two-argument overload, which logs.
     */
    public void err_msg(String sDisplay)
    {
    	System.out.println(sDisplay);
    }
    /**
     * Looks up sDisplay through NmsUtil.GetString, fills {0}-style placeholders from obj with
     * MessageFormat and logs the text to POLLUSER at debug level.
     */
    private void err_msg(String sDisplay, Object[] obj)
    {
    	NmsLogMgr.POLLUSER.log(MessageFormat.format(NmsUtil.GetString(sDisplay),obj),Log.DEBUG);
    }
    /**
     * Replaces the table that evaluateExpr reads; the next convert_toPostFix call discards it
     * again.
     */
    public void setVariablesHash(Hashtable validateVars){
    	this.variablesHash = validateVars;
    }    
    public Hashtable getVariablesHash(){
    	return variablesHash;
    } 
    /**
     * Returns true when the text splits into more than one token, with operator characters kept as
     * tokens. For example "a+b" and "-a" return true, but "a" or "+" alone return false.
     */
    public boolean getIsExpression(String strngTaken){
    	
    	StringTokenizer st = new StringTokenizer(strngTaken,"+-*/^%()<>|:,",true);
	if(st.countTokens() > 1)
		return true;
	return false;
    }    
}
