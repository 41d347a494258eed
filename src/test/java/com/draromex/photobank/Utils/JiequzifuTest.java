/*
 * Checks Jiequzifu.getCharacterPosition, which gives the index of the num-th occurrence of a
 * pattern, or -1.
 */
package com.draromex.photobank.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 19: the position of the num-th match. */
public class JiequzifuTest {

    @Test
    public void findsTheNumThMatch() {
        assertEquals(5, Jiequzifu.getCharacterPosition("a/b/c/d", "/", 3));
        // In xx-yy--zz-- the first "--" starts at 5 and the second at 9.
        assertEquals(9, Jiequzifu.getCharacterPosition("xx-yy--zz--", "--", 2));
    }

    @Test
    public void fewerMatchesThanAskedHasNoPosition() {
        assertEquals(-1, Jiequzifu.getCharacterPosition("a/b", "/", 2));
        // A count of 0 matches nothing and also gives -1.
        assertEquals(-1, Jiequzifu.getCharacterPosition("a/b", "/", 0));
    }
}
