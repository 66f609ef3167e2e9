/*
 * Expects building a LogException to throw IllegalStateException, the second construction passing
 * an empty argument array.
 */
package com.dorvivia.error;

import org.junit.Test;

public class LogExceptionTest {

    @Test(expected = IllegalStateException.class)
    public void raisedExceptionNeedsArguments() {
        new LogException ("code", new Object[] {"a", "b"}, new RuntimeException());
        new LogException ("code", new Object[0], new RuntimeException());
    }
}
