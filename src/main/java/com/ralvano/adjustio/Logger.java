/*
 * Static logging helpers that write to Android's log under one tag and drop messages below a
 * settable level.
 */
package com.ralvano.adjustio;

import android.util.Log;

public class Logger
{
    protected static final String LOGTAG = "AdjustIo";
    /**
     * The default INFO hides verbose and debug messages; a message is written when the level is at
     * or below its priority.
     */
    private static int logLevel = Log.INFO;
    
    protected static void setLogLevel(int value)
    {
        Logger.logLevel = value;
    }
    
    protected static int getLogLevel()
    {
    	return Logger.logLevel;
    }

    protected static void verbose(String msg)
    {
        if (logLevel <= Log.VERBOSE)
        {
            Log.v(LOGTAG, msg);
        }
    }

    protected static void debug(String msg)
    {
        if (logLevel <= Log.DEBUG)
        {
            Log.d(LOGTAG, msg);
        }
    }

    protected static void info(String msg)
    {
        if (logLevel <= Log.INFO)
        {
            Log.i(LOGTAG, msg);
        }
    }

    protected static void warn(String msg)
    {
        if (logLevel <= Log.WARN)
        {
            Log.w(LOGTAG, msg);
        }
    }

    protected static void error(String msg)
    {
        if (logLevel <= Log.ERROR)
        {
            Log.e(LOGTAG, msg);
        }
    }

    protected static void Assert(String msg)
    {
        // Printed at every level, since no threshold check is made.
        Log.println(Log.ASSERT, LOGTAG, msg);
    }
}
