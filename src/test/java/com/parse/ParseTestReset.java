package com.parse;

/**
 * Test helper: drops Parse's static state, so that the Application can initialise Parse again
 * before the next test.
 */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
        Parse.eventuallyQueue = null;
    }
}
