// Stand-in for the transcoder's thread hooks (from the Telegram-derived video converter): the converter
// itself is a MediaCodec transcoder, which a JVM host lacks. The app supplies both threads.
package org.telegram.messenger;

public interface Scheduler {
    void runOnComputationThread(Runnable runnable);

    void runOnUIThread(Runnable runnable);
}
