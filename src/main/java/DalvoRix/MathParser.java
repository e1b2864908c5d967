/*
 * Parses and evaluates binary integer expressions written as operand, operator, operand.
 * isMathExpression checks the operator text against the supported symbols, parses both operands as
 * ints and packs them with the operator code from decodeMathOperator. Callers pass those three
 * ints to evaluateMathExpression, which returns 1 or 0 for comparisons and the int result for
 * arithmetic. The remaining static helpers prepare number strings for parsing, format doubles to a
 * fixed number of decimals and round to the nearest int.
 */
package DalvoRix;

import CyteTia.AutomaticTextParser;

import java.math.BigDecimal;
import java.util.Random;
import java.util.StringTokenizer;

/** Class which is used for simple math expressions parsing.
 * 
 *  This class works on statements like:
 *  OPERAND1 OPERATOR OPERAND2
 *  
 *  <p>Examples of valid expressions:
 *  <br>
 *  18 > 3 //returns 1<br>
 *  54 - 153 //returns -99<br>
 */ 
public class MathParser {

	/**
	 * Each operator code equals the position of its symbol in ivMathOperators. Adding an operator
	 * therefore needs a new code, a symbol in that array and a branch in both decodeMathOperator
	 * and evaluateMathExpression.
	 */
	private static int OPERATOR_EQUAL=0;
	private static int OPERATOR_GREATER=1;
	private static int OPERATOR_LESS=2;
	private static int OPERATOR_NOTEQUAL=3;
	private static int OPERATOR_GREATEREQUAL=4;
	private static int OPERATOR_LESSEQUAL=5;
	private static int OPERATOR_PLUS=6;
	private static int OPERATOR_MINUS=7;
	private static int OPERATOR_MULT=8;
	private static int OPERATOR_DIV=9;

	public static String OPER_EQUAL="=";
	public static String OPER_GREATER=">";
	public static String OPER_LESS="<";
	public static String OPER_NOTEQUAL="!=";
	public static String OPER_GREATEREQUAL=">=";
	public static String OPER_LESSEQUAL="<=";
	public static String OPER_PLUS="+";
	public static String OPER_MINUS="-";
	public static String OPER_MULT="*";
	/**
	 * Division is written with a colon, so an expression that uses a slash fails the operator
	 * check.
	 */
	public static String OPER_DIV=":";	
	public static String VALUE_TRUE="TRUE";
	public static String VALUE_FALSE="FALSE";
	
	
	/**
	 * Holds pairs of alias and canonical symbol; filterOperator replaces an operator equal to the
	 * first entry with the second, so "<>" reads as "!=".
	 */
	public final static String[][] ivMathOperatorTable={{"<>",OPER_NOTEQUAL}};
	
	/**
	 * isMathExpression accepts an operator only if it exactly matches one of these ten symbols.
	 */
	private static String ivMathOperators[]={OPER_EQUAL,OPER_GREATER,OPER_LESS,
											 OPER_NOTEQUAL,OPER_GREATEREQUAL,OPER_LESSEQUAL,
											 OPER_PLUS,OPER_MINUS,OPER_MULT,OPER_DIV
											 };
	public static Random randomGenerator=new Random();
	
	
	/** Determines if the statement has a valid math expression syntax
	 * @param strOperand1 literal representing first operand
	 * @param operatorStr literal representing operator
	 * @param strOperand2 literal representing second operand
	 * @return int[4] results:
	 * 			[0] - 0 no match / 1 match
	 * 			[1] - value of operand1
	 * 			[2] - value of operand2
	 * 			[3] - OPERATOR_EQUAL / OPERATOR_GREATER / ... / OPERATOR_PLUS
	 */
    public static int[] isMathExpression(String strOperand1,String operatorStr,String strOperand2){
    	// res[0] stays 0 unless the operator is listed and both operands parse, so a caller must
    	// test it before reading the other slots.
    	int[] res=new int[4];
    	res[0]=0;
    	if(isInStringArray(operatorStr,ivMathOperators)){
    	    int operand1;
    	    int operand2;
	        try{
	            operand1=Integer.parseInt(strOperand1);
	            operand2=Integer.parseInt(strOperand2);
	        	// The flag and values are written only after both parses succeed, so a bad second
	        	// operand such as "12x" leaves the whole result at zeros.
	        	res[0]=1;
	        	res[1]=operand1;
	        	res[2]=operand2;
	        	res[3]=decodeMathOperator(operatorStr);
	        } catch(NumberFormatException nfe){
	        }
    	}
    	return res;
    }
    
    /**
     * Maps an alias to its canonical symbol. Setting i to the table length ends the loop after the
     * first match, and an operator with no alias comes back unchanged.
     */
    private static String filterOperator(String operatorStr){
    	if(ivMathOperatorTable!=null){
			for(int i=0;i<ivMathOperatorTable.length;i++){
			    if (operatorStr.equals(ivMathOperatorTable[i][0])){
			    	operatorStr=ivMathOperatorTable[i][1];
			    	i=ivMathOperatorTable.length;
			    }
			}
			return operatorStr;
    	}
    	return operatorStr;
    }
    
    private static int decodeMathOperator(String operatorStr){
    	// The checks are independent, but the symbols are distinct, so at most one matches;
    	// unknown text yields -1.
    	int res=-1;
    	if (operatorStr.equals(OPER_EQUAL)) res=OPERATOR_EQUAL;
    	if (operatorStr.equals(OPER_GREATER)) res=OPERATOR_GREATER;
    	if (operatorStr.equals(OPER_LESS)) res=OPERATOR_LESS;
    	if (operatorStr.equals(OPER_NOTEQUAL) || operatorStr.equals("<>")) res=OPERATOR_NOTEQUAL;
    	if (operatorStr.equals(OPER_GREATEREQUAL)) res=OPERATOR_GREATEREQUAL;
    	if (operatorStr.equals(OPER_LESSEQUAL)) res=OPERATOR_LESSEQUAL;
    	if (operatorStr.equals(OPER_PLUS)) res=OPERATOR_PLUS;
    	if (operatorStr.equals(OPER_MINUS)) res=OPERATOR_MINUS;    	
    	if (operatorStr.equals(OPER_MULT)) res=OPERATOR_MULT;
    	if (operatorStr.equals(OPER_DIV)) res=OPERATOR_DIV;    	
    	return res;
    }
    
    /** Evaluates the expression; comparisons give 1 (true) or 0 (false)
	 * @param operatorInt everything is coded in int
	 */
	public static int evaluateMathExpression(int operand1,int operand2,int operatorInt){
	    // An operator code outside the known ones falls through every branch and returns 0, the
	    // same as a false comparison.
	    int res=0;
	    if (operatorInt==OPERATOR_EQUAL){
		    if (operand1==operand2) res=1;
	    }
	    else if (operatorInt==OPERATOR_GREATER){    
		    if (operand1>operand2) res=1;	        
		}
	    else if (operatorInt==OPERATOR_LESS){    
		    if (operand1<operand2) res=1;	        
		}	    
	    else if (operatorInt==OPERATOR_NOTEQUAL){    
		    if (operand1!=operand2) res=1;	        
		}	    
	    else if (operatorInt==OPERATOR_GREATEREQUAL){    
		    if (operand1>=operand2) res=1;	        
		}	    
	    else if (operatorInt==OPERATOR_LESSEQUAL){    
		    if (operand1<=operand2) res=1;	        
		}	   
	    else if (operatorInt==OPERATOR_PLUS){
	        // Sums, differences and products are plain int and wrap on overflow; for example 54 -
	        // 153 gives -99.
	        res=operand1+operand2;
	    }	    
	    else if (operatorInt==OPERATOR_MINUS){
	        res=operand1-operand2;
	    }	    
	    else if (operatorInt==OPERATOR_MULT){
	        res=operand1*operand2;
	    }	   
	    else if (operatorInt==OPERATOR_DIV){
	        // Integer division truncates toward zero, so 7 : 2 gives 3 and -7 : 2 gives -3; a zero
	        // second operand throws ArithmeticException.
	        res=operand1/operand2;
	    }	   	    
	    return res;
	}    
    
	/**
	 * Scans linearly and stops at the first equal element. A null array gives false, while a null
	 * value throws NullPointerException once the array has an element.
	 */
	private static boolean isInStringArray(String value,String[] stringArray){
	    boolean found=false;
	    if (stringArray!=null){
		    for (int i=0;i<stringArray.length && !found;i++){
		        if (value.equals(stringArray[i])) found=true;
		    }
	    }
	    return found;
	}

	/** Splits source into tokens using the separator characters
	 */
	private static String[] split(String source,String separator){
		String inStr=source;
		// Every character of separator is its own delimiter, and runs of delimiters yield no empty
		// tokens, so "a,,b" split on "," gives two tokens.
		StringTokenizer st=new StringTokenizer(inStr,separator);
		// Sizing the array from countTokens before consuming any token makes it fit the loop below
		// exactly.
		String[] res=new String[st.countTokens()];
		int i=0;
		while (st.hasMoreTokens()){
		    res[i]=st.nextToken();
		    i++;
		}
		return res;
	}
	
	public static String prepareForNumParsing(String number){
		String res=number.trim();
		// A blank or all-space input becomes "0" so a later numeric parse does not fail on empty
		// text.
		if (res.length()==0){
		    res="0";
		}
		else{
		    // Decimal commas become dots and percent signs become spaces that the final trim
		    // drops, so " 12,5% " gives "12.5".
		    res=res.replace(',','.').
					replace('%',' ').trim();
		}
		return res;
	}
	
	public static String frmtNum(double num,int displayPrecision){
		String numStr=""+num;
		// Double's string form uses exponent notation for very small or large magnitudes, such as
		// 1.0E-5; BigDecimal's plain string drops the exponent so the separator search below still
		// works.
		if (numStr.indexOf('E')!=-1) numStr=BigDecimal.valueOf(num).toPlainString();
		int index=numStr.indexOf(",");
		if (index==-1) index=numStr.indexOf(".");
		String prefix="";
		String postfix="";
		// Text without a separator, such as "NaN" or "Infinity", is returned unchanged.
		if (index!=-1){
		    prefix=numStr.substring(0,index);
		    postfix=numStr.substring(index);
		    // The postfix still starts with the separator, so the length passed is
		    // displayPrecision+1: one character for the separator and the rest for decimals.
		    postfix=AutomaticTextParser.getFixedLengthString(postfix,displayPrecision+1);
			numStr=prefix+postfix;
		}
		return numStr;
	}		
	
	/**
	 * The int cast clamps results beyond the int range to Integer.MAX_VALUE or MIN_VALUE, and NaN
	 * gives 0.
	 */
	public static int roundToNearesttInt(double num){
		// Flooring after adding a half rounds halves up, so 2.5 gives 3, 2.4 gives 2 and -2.6 gives -3.
		return (int)Math.floor(0.5+num);
	}
}
