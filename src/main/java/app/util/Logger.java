/*
 * Writes verbose logs, only while debugEnabled is true, prefixed by the caller's location, which
 * is read from the current thread's stack.
 */
package app.util;

import android.util.Log;

public class Logger {
    /**
     * Defaults to false, so logVerbose writes nothing until the flag is set.
     */
    private static boolean debugEnabled;
    /*
    Example call :
        logVerbose(TAG, "error");
     Example output:
        [MainActivity.onCreate()-20]: error
     */

    public static void logVerbose(String tag, String message)
    {
        if (Logger.debugEnabled) {
            String msg = buildLogPrefix() + message;
            Log.v(tag, msg);
        }
    }

    private static String buildLogPrefix() {
        final StringBuilder res = new StringBuilder(20);

        final String filename = callerFileName();

        res.append('[').append(filename).append('.').append(callerMethodName()).append("()-").append(callerLineNumber()).append("]: ");

        return res.toString();
    }

    private  static int callerLineNumber()
    {
        // Index 5 is the caller of logVerbose only through the fixed chain of logVerbose,
        // buildLogPrefix and this helper; adding or removing a level reads the wrong frame.
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
        final int lineNumber = caller.getLineNumber();

        return lineNumber;
    }

    private  static String callerMethodName()
    {
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
        final String methodName = caller.getMethodName();

        return methodName;
    }

    // file name without the ".java" extension
    private  static String callerFileName()
    {
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
        final String filename = caller.getFileName();
        // Drops the last five characters, which assumes a .java file name.
        return filename.substring(0, filename.length()-5);
    }
}
