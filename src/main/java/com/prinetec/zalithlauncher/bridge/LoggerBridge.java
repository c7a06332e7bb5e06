/*
 * Passes event-log text to native methods: appendTitle and appendInfo decorate a message before
 * handing it to append, setListener registers a Java callback, and start takes a path.
 */
package com.prinetec.zalithlauncher.bridge;

public final class LoggerBridge {
    static {
        NativeLibraryLoader.loadPojavLib();
    }

    public static native void setListener(EventLogListener listener);

    public static void appendTitle(String title) {
        title = "==================== " + title + " ====================";
        append(title);
    }

    public static void appendInfo(String info) {
        info = "▷ " + info;
        append(info);
    }

    public static native void append(String eventLogMessage);

    public static native void start(String path);

    public interface EventLogListener {
        void onEventLogged(String text);
    }
}
