/*
 * Checks that Arith multiplies and divides exactly, so 1.1 × 3 gives 3.3, and rounds half up to
 * the given scale, so 1/8 gives 0.125 at 3 places and 0.13 at 2. A negative scale must throw
 * IllegalAccessException.
 */
package com.zenvavex.daixiaoer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ArithTest {

    @Test
    public void multipliesAndDividesExactlyRoundingHalfUp() throws Exception {
        assertEquals(3.3, Arith.mul(1.1, 3), 0);
        assertEquals(0.67, Arith.div(2, 3, 2), 0);
        assertEquals(0.125, Arith.div(1, 8, 3), 0);
        assertEquals(0.13, Arith.div(1, 8, 2), 0);
        try {
            Arith.div(1, 3, -1);
            fail("a negative scale must be refused");
        } catch (IllegalAccessException expected) {
        }
    }
}
