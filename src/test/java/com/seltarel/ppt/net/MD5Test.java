/*
 * Both MD5 helpers, one taking a string and an algorithm name and one taking bytes, must return
 * the same known lowercase hex digest of "abc".
 */
package com.seltarel.ppt.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    @Test
    public void knownDigests() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode("abc", "MD5"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMessageDigest("abc".getBytes()));
    }
}
