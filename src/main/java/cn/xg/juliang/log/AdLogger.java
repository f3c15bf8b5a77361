/*
 * Thin wrappers that send ad messages to Logcat under the shared tag XGADVERT.
 */
package cn.xg.juliang.log;

import android.util.Log;

public class AdLogger {
    
    public static void logError(String s) {
        Log.e("XGADVERT", s);
    }
    
    public static void logInfo(String s) {
        Log.i("XGADVERT", s);
    }
}
