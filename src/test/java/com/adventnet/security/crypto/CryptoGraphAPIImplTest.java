package com.adventnet.security.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CryptoGraphAPIImplTest {

    /** The server makes its crypto API with Class.forName(CRYPTO_CLASS).newInstance(). */
    @Test
    public void instanceMadeByNameEncryptsAndDecrypts() throws Exception {
        // Creating the object by name needs a public no-argument constructor, and the cast needs
        // CryptoGraphAPI.
        CryptoGraphAPI api = (CryptoGraphAPI) Class.forName("com.adventnet.security.crypto.CryptoGraphAPIImpl").newInstance();
        String cipher = api.enCrypt("public");
        // The cipher must not carry the plain text.
        assertFalse(cipher.contains("public"));
        assertEquals("public", api.deCrypt(cipher));
    }

    /**
     * Text that enCrypt did not produce is refused with CryptoGraphException.
     */
    @Test(expected = CryptoGraphException.class)
    public void plainTextIsNotDecrypted() throws Exception {
        new CryptoGraphAPIImpl().deCrypt("public");
    }
}
