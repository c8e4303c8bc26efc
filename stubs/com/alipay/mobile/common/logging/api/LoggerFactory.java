// Stand-in for the mPaaS logging facade: it ships inside the mPaaS SDK, which is not served here.
// The trace logger writes to android.util.Log.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class LoggerFactory {
    public static class TraceLogger {
        public void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    }

    private static final TraceLogger TRACE = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }
}
