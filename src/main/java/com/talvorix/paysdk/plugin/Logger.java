/*
 * Logging entry points whose every method body is empty. Calls produce no output, though callers
 * still build the message strings.
 */
package com.talvorix.paysdk.plugin;

/**
 * simple log; all methods are no-ops
 */
public class Logger {

    public static void log(String msg) {
    }

    public static void debug(final String tag, final String msg) {
    }

    public static void info(final String tag, final String msg) {
    }

    public static void warn(final String tag, final String msg) {
    }

    public static void error(final String tag, final String msg) {
    }

    public static void verbose(final String tag, final String msg) {
    }
}
