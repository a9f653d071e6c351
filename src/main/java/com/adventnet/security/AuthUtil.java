package com.adventnet.security;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.security.authentication.AuthenticationException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class AuthUtil
{
    /**
     * Single-byte charset, so each char below 256 maps to one byte. If it is unavailable, the
     * platform default encoding is used instead.
     */
    private static final String ENC = "ISO8859_1";

    /**
     * Package-private constructor; every member is static.
     */
    AuthUtil(){
    }

    /**
     * <p>
     * Take a base key, plus a challenge, plus a third element and return a
     * string made of the decimal values of the digest bytes
     * </p>
     * @param key is the base key string
     * @param challenge is the challenge
     * @param thirdPart is the third part of the challenge
     * @return String are the representation of the digest
     * @exception AuthenticationException when there is any security problem
     * or there is any problem in generating the digest
     */
    public static String getChallengeKey(String key, String challenge, String thirdPart) throws AuthenticationException
    {
        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance("SHA");
            // This exception is caught by the outer handler and rethrown with the digest-failure
            // message prefixed.
            if (key == null || challenge == null || thirdPart == null)
            {
                throw new AuthenticationException(AdventNetResourceBundle.getInstance().getString("Parameters are null"));
            }
            
            byte[] temp = null;
            try
            {
                temp = key.getBytes(ENC);
            }
            catch(Exception e)
            {
                temp = key.getBytes();
            }
            // Key, challenge and thirdPart are fed in that order with no separator. So
            // ("ab","c",x) and ("a","bc",x) give the same digest.
            md.update(temp);
            temp = null;
            try
            {
                temp = challenge.getBytes(ENC);
            }
            catch(Exception e)
            {
                temp = challenge.getBytes();
            }
            md.update(temp);
            temp = null;
            try
            {
                temp = thirdPart.getBytes(ENC);
            }
            catch(Exception e)
            {
                temp = thirdPart.getBytes();
            }
            md.update(temp);
            return convertToString(md.digest());
        }
        catch (Exception e)
        {
        	throw new AuthenticationException(AdventNetResourceBundle.getInstance().getString("Exception while calculating the digest :")+e.getMessage());
        }
    }

    /**
     * Joins signed decimal byte values with no separator, e.g. {-1, 12} gives "-112". The result
     * cannot be split back into bytes.
     */
    private static String convertToString(byte[] ba)
    {
        String s = "";
        for (int n = 0; n < ba.length; n++)
        {
            s = s + Byte.toString(ba[n]);
        }
        return s;
    }

    /**
    * Gives back a string of random byte values. This will act as the
    * challenge for the client
    * @return the challenge as a string
    */
    public static String getChallenge()
    {
        SecureRandom rand = null;
        try{
            String vendor = System.getProperty("java.vendor");
            // The vendor picks a provider-specific algorithm. If any named algorithm is missing,
            // the default SecureRandom is used.
            if(vendor.equalsIgnoreCase("Sun Microsystems Inc.")){
                rand = SecureRandom.getInstance("SHA1PRNG");
            }
            else if(vendor.equalsIgnoreCase("IBM Corporation")){
                rand = SecureRandom.getInstance("IBMSecureRandom");
            }
            else{
                rand = SecureRandom.getInstance("SHA1PRNG");
            }
        }catch(NoSuchAlgorithmException ne){
            rand = new SecureRandom();
        }
        // Each byte prints as 1 to 4 characters (-128..127), so the challenge is 10 to 40
        // characters long.
        byte[] seed = new byte[10];
        rand.nextBytes(seed);
        return convertToString(seed);
    }

    /**
     * Pads the shorter string with trailing spaces to the longer one's length; equal lengths are
     * copied unchanged. Example: ("abc","x") gives {"abc","x  "}.
     */
    private static String[] doPadding(String key , String challenge){
        char[] keyarr;
        char[] challar;
        String[] result = new String[2];
        if (key.length() > challenge.length())
        {
            keyarr = key.toCharArray();
            challar = new char[keyarr.length];
            for (int i=0;i<keyarr.length;i++)
            {
                if (i >= challenge.length())
                                        challar[i] = ' ';
                                else
                                        challar[i] = challenge.charAt(i);
            }
        }
        else
        {
            challar = challenge.toCharArray();
            keyarr = new char[challar.length];
            for (int i=0;i<challar.length;i++)
            {
                if (i >= key.length())
                                        keyarr[i] = ' ';
                                else
                                        keyarr[i] = key.charAt(i);
            }
        }
        result[0] = new String(keyarr);
        result[1] = new String(challar);
        return result;
    }


    /**
     * Encrypts the given String using the secret key string
     * @param key The secret Key to be used for encryption
     * @param challenge The String to be encrypted
     * @return encrypted The encrypted string
     */
    public static String encryptString(String key , String challenge)
    {
        // Both inputs are trimmed before padding, so surrounding whitespace does not change the
        // result. decryptString does not trim its inputs.
        key = key.trim();
        challenge = challenge.trim();
        char[] keyarr ;
        char[] challar ;
        String[] result = AuthUtil.doPadding(key,challenge);
        key = result[0];
        challenge = result[1];
        keyarr = key.toCharArray();
        challar = challenge.toCharArray();
        char[] encValue = new char[keyarr.length];
        for (int i=0;i<keyarr.length;i++)
        {
            // Each output char is the XOR of the pair, so XOR with the same padded key restores
            // the input.
            encValue[i] = (char)(keyarr[i] ^ challar[i]);
        }
        return new String(encValue);
    }

    /**
     * Decrypts the encrypted string using the Secret Key
     * @param key The secret key used for encryption
     * @param encrypted The string which has to be decrypted
     * @return String Returns the decrypted String
     */
    public static String decryptString(String key , String encrypted){
        String[] result = AuthUtil.doPadding(key,encrypted);
        key = result[0];
        encrypted = result[1];
        char[] keyarr = key.toCharArray();
        char[] encrarr = encrypted.toCharArray();
        char[] decrypted = new char[encrarr.length];
        for(int i=0 ; i<encrarr.length ; i++)
        {
           char encr = keyarr[i] ;
           decrypted[i] = (char)(encrarr[i] ^ encr);
        }
        // When the text was shorter than the key, the tail decrypts to padding spaces, which trim
        // drops. Leading or trailing whitespace in the original text is dropped as well.
        return new String(decrypted).trim();
    }

    /**
     * Checks that the name holds only letters, digits, '_' and '-'.
     *
     * @param name the name to check
     * @return true if every character is allowed
     */
    public static boolean isValid(String name)
    {
        // A null name throws NullPointerException; an empty name returns true.
        int len = name.length();

		for(int i=0;i<len;i++)
		{
		    char ch = name.charAt(i);
		    if( ((ch >= 'A') && (ch <= 'Z')) || // check caps
		    	((ch >= 'a') && (ch <= 'z')) || // check small letters
		        ((ch >= '0') && (ch <= '9')) || // check numbers
		         (ch == '_') || (ch == '-')		// check special characters
		      )
		      continue;
		    else
		      return false;
		}
		return true;
    }
}
