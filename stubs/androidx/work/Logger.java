// Stand-in for androidx.work's Logger (androidx.work is not on the registries here): called
// members only.
package androidx.work;

import android.util.Log;

public class Logger {
    private static final Logger logger = new Logger();

    /**
     * This stub never shortens the tag, unlike androidx, which cuts tags to 20 characters before
     * adding the "WM-" prefix.
     */
    public static String tagWithPrefix(String tag) {
        return "WM-" + tag;
    }

    public static Logger get() {
        return logger;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
