// Stand-in for the Agora RTC engine 3.x, which no registry here serves: only the members that
// Valoran calls, doing no media work.
package io.agora.rtc;

import android.content.Context;

public class RtcEngineConfig {
    public String mAppId;
    public Context mContext;
    public IRtcEngineEventHandler mEventHandler;
    public LogConfig mLogConfig = new LogConfig();

    public static class LogConfig {
        public String filePath;
        public int fileSize;
        public int level;
    }
}
