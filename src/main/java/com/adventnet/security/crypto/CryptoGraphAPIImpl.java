/*
 * Implements a small RSA-style cipher that works one character at a time, with a key pair
 * generated for each instance at construction. encryptString raises each character code to the
 * power e mod n and joins the results as decimal numbers between 'x' delimiters; decryptString
 * parses those numbers and applies d. enCrypt wraps the text twice: it encrypts the plain text,
 * appends a fixed marker followed by the challenge, and encrypts that result again. deCrypt
 * removes the outer layer, cuts at the marker, and decrypts the inner layer. Keys are held as
 * strings of the form "n=<n>e=<e>" and "n=<n>d=<d>".
 */
package com.adventnet.security.crypto;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.StringTokenizer;

/**
 * Implementation of <CODE>CryptoGraphAPI</CODE>. The <CODE>CryptoGraphAPI</CODE> interface provides simple cryptographic functionality.
 *
 * @see CryptoGraphAPI
 */
public class CryptoGraphAPIImpl implements CryptoGraphAPI, Serializable
{
    private String userName = null;
    /**
     * Appended after the marker in enCrypt; the no-argument constructor leaves it null, so the
     * text "null" gets appended.
     */
    private String challenge = null;
    private String publicKey = null;
    /**
     * Transient, so a serialized copy carries only the public key.
     */
    private transient String privateKey = null;
    
    /** Creates an instance with a key pair of its own, as Class.forName(...).newInstance() does.
    */
    public CryptoGraphAPIImpl()
    {
        // Keys are random per instance, so only the instance that encrypted a text can decrypt it.
        makeKeys();
    }

    /** Creates an instance of this class.
    * @param userName the unique name of the user.
    * @param challenge a unique string for him that will be used for common key encryption.
    */
    public CryptoGraphAPIImpl(String userName, String challenge)
    {
        this.userName = userName;
        this.challenge = challenge;
        makeKeys();
    }

   
    /** Encrypts the given plainText and returns the encoded cipherText.
    * @param plainText the text in plain decrypted form.
    * @return String representation of the encoded cipherText.
    * @throws CryptoGraphException if any exception occurs.
    */
    public String enCrypt(String plainText) throws CryptoGraphException
    {

        if(plainText == null)
        {
            throw new CryptoGraphException("plainText is null");
        }
        String cipherText = null;
        try
        {
            cipherText = encryptString(plainText, publicKey);
        }
        catch(Exception ex)
        {
            throw new CryptoGraphException(ex.getMessage(), ex);
        }
        
        // The inner cipher text holds only digits and 'x', and the marker contains neither, so
        // deCrypt can locate it by its first occurrence.
        String toBeAppended = "AdventNet" + challenge;
        cipherText = cipherText + toBeAppended;
        try
        {
            // The outer layer always begins and ends with 'x', which deCrypt checks for.
            cipherText = encryptString(cipherText, publicKey);
        }
        catch(Exception ex)
        {
            throw new CryptoGraphException(ex.getMessage(), ex);
        }

        return cipherText;
    }
    
    /** DeCrypt an encoded cipherText from the user and return decrypted text.
     * @param cipherText the cipherText in String format.
     * @return the decrypted text of <CODE>String</CODE> format.
     * @throws CryptoGraphException if any exception occurs.
     */
    public String deCrypt(String cipherText) throws CryptoGraphException
    {
        if(cipherText == null)
        {
            throw new CryptoGraphException("cipherText is null");
        }
        if( (cipherText.startsWith("x")) && (cipherText.endsWith("x")) )
        {
            try
            {
                cipherText = decryptString(cipherText, privateKey);
            }
            catch(Exception ex)
            {
                throw new CryptoGraphException(ex.getMessage(), ex);
            }
            // Everything after the marker, including the challenge, is discarded here without
            // being compared.
            String plainText = (cipherText.substring(0, cipherText.indexOf("AdventNet")));

            try
            {
                plainText = decryptString(plainText, privateKey);
            }
            catch(Exception ex)
            {
                throw new CryptoGraphException(ex.getMessage(), ex);
            }
            return plainText;
        }
        throw new CryptoGraphException("cipherText must be encrypted.");
    }
       
    /**
     * Reads n from between "n=" and the 'e' separator, and e from after "e=". Key digits never
     * contain 'e', so the first 'e' is the separator. Codes 12 and 7, for example, produce
     * "x12x7x".
     */
    private String encryptString(String input, String Key)
    {
        String output = "x";
        int length = input.length();
        int a = Key.indexOf("e");
        long n = (new Long(Key.substring(2,a))).longValue();
        long e = (new Long(Key.substring(a+2))).longValue();

        long[] codes = new long[length];
        
        for(int index=0; index<length; index++)
        {
            char temp = input.charAt(index);
            long m = temp;
            // Computes temp^e mod n using e-1 multiplications. Since n is below 2^20 and temp is
            // below 2^16, each product fits easily in a long.
            for(long i=e; i>1; i--)
            {
                m = (m * temp) % n;
            }
            codes[index] = m;
        }

        for(int index=0; index<codes.length; index++)
        {
            output = output + codes[index];
            output = output + "x";
        }
        return output;
    }
       
    
    private String decryptString(String input, String Key)
    {
        // StringTokenizer skips empty tokens, so the leading and trailing 'x' add no entries.
        StringTokenizer st = new StringTokenizer(input, "x");
        long[] codes = new long[st.countTokens()];
        int index = 0;
        while(st.hasMoreTokens())
        {
            codes[index] = (new Long(st.nextToken())).longValue();
            index++;
        }
        int a = Key.indexOf("d");
        long n = (new Long(Key.substring(2,a))).longValue();
        long d = (new Long(Key.substring(a+2))).longValue();

        char[] plainText = new char[codes.length];

        for(int i=0; i<codes.length; i++)
        {
            long m = codes[i];
            long temp = m;
            for(long j=d; j>1; j--)
            {
                m = (m*temp)%n;
            }
            // The cast is exact because each original character code is below n, which is at least
            // 512*512.
            plainText[i] = (char)m;
        }
        
        return new String(plainText);
    }
   
    
    private void makeKeys()
    {
        BigInteger p, q, n, phi;
        // Repeats until p and q differ, so that phi=(p-1)(q-1) is the correct totient of n.
        do
        {
            p = getPrime();
            q = getPrime();
        }
        while(p.equals(q));
        n = p.multiply(q);
        // Example: p=521 and q=523 give n=272483 and phi=520*522=271440.
        phi = ((new BigInteger(p.toString())).subtract(BigInteger.ONE)).multiply((new BigInteger(q.toString())).subtract(BigInteger.ONE));
        // Continuing the example, 2 through 6 all share a factor with 271440, so e=7; calculateD
        // then finds d=232663, since 7*232663=1628641=6*271440+1.
        BigInteger e = calculateE(phi);
        long d = calculateD(e.longValue(), phi.longValue());
        
        publicKey = "n=" + n.toString() + "e=" + e.toString();
        privateKey = "n=" + n.toString() + "d=" + new Long(d).toString();
    }
   
    /**
     * Returns a 10-bit probable prime between 512 and 1023. The random generator is chosen by the
     * java.vendor property, and the default SecureRandom is used if that algorithm is unavailable.
     * If the extra primality test fails, it recurses with a fresh generator.
     */
    private BigInteger getPrime()
    {
        SecureRandom sr = null;
        
        try
        {
            String vendor = System.getProperty("java.vendor");
            if(vendor.equalsIgnoreCase("Sun Microsystems Inc."))
            {
                sr = SecureRandom.getInstance("SHA1PRNG");          // NO I18N
            }
            else if(vendor.equalsIgnoreCase("IBM Corporation"))
            {
                sr = SecureRandom.getInstance("IBMSecureRandom");   // NO I18N
            }
            else
            {
               sr = SecureRandom.getInstance("SHA1PRNG");           // NO I18N
            }
        }
        catch(NoSuchAlgorithmException ex)
        {
            sr = new SecureRandom();
        }
        
        byte[] b = new byte[20];
        sr.nextBytes(b);
        sr.setSeed(b);
        
        BigInteger resp =  new BigInteger(10, 4, sr);
        if (resp.isProbablePrime(4))
        {
            return resp;
        }
        else
        {
            return getPrime();
        }
    }
    
    /**
     * Returns the smallest integer of 2 or more that is coprime to phi. Because phi is even, the
     * result is at least 3, so the loops in encryptString perform at least two multiplications.
     */
    private BigInteger calculateE(BigInteger phi)
    {
        Integer i = null;
        int e=2;
        do
        {
            i = new Integer(e++);
        }
        while(!(phi.gcd(new BigInteger(i.toString()))).equals(BigInteger.ONE));
        return new BigInteger(i.toString());
    }
    
    /**
     * Searches linearly for the inverse of e mod phi, taking up to phi iterations, which is about
     * one million at most for 10-bit primes.
     */
    private long calculateD(long e, long phi)
    {
        long d = 1;
        for(; d<=phi; d++)
        {
            if(((e*d)-1)%phi == 0)
            {
                break;
            }
        }
        return d;
    }
}
