package com.dorvivia.error;

public class LogException  {

    static {
        new LogException (null);
    }

    public LogException (String id) {
        this (id, null, null);
    }

    /**
     * construct with argument list and raised exception
     */
    public LogException (String code, Object[] args, Throwable raised) {
        message = code;
        if (raised != null) {
            if (args == null || args.length == 0) {
                throw new IllegalStateException ("non-sensical empty or null argument array");
            }
            // copies all but the last argument; the copy is not kept
            int count = args.length - 1;
            System.arraycopy (args, 0, new Object[count], 0, count);
        }
    }

    private String message;
}
