// Stand-in for the Telegram-derived video converter: the real one is a MediaCodec transcoder, which a JVM
// host lacks. It copies the source file to the destination on the computation thread of the Scheduler
// given to init(), and reports start, progress and success (or failure, e.g. a missing source) on its
// UI thread.
package org.telegram.messenger;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoConvertUtil {
    private static Scheduler scheduler;

    public static void init(Scheduler s) {
        scheduler = s;
    }

    public static void startVideoConvert(final String sourcePath, final String destinationPath,
                                         final MediaController.ConvertorListener listener) {
        if (scheduler == null) throw new IllegalStateException("VideoConvertUtil.init has not been called");
        final Scheduler s = scheduler;
        final VideoEditedInfo info = new VideoEditedInfo(sourcePath, destinationPath);
        s.runOnComputationThread(new Runnable() {
            @Override
            public void run() {
                final long begin = SystemClock.elapsedRealtime();
                File src = sourcePath == null ? null : new File(sourcePath);
                if (src == null || !src.isFile() || destinationPath == null) {
                    s.runOnUIThread(() -> listener.onConvertFailed(info, 0f, 0));
                    return;
                }
                final long total = src.length();
                info.estimatedSize = total;
                s.runOnUIThread(() -> listener.onConvertStart(info, 0f, total));
                long done = 0;
                try {
                    File dst = new File(destinationPath);
                    File dir = dst.getParentFile();
                    if (dir != null) dir.mkdirs();
                    try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                        byte[] buf = new byte[64 * 1024];
                        int lastPercent = -1;
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            final long d = done;
                            final float progress = total == 0 ? 1f : (float) d / total;
                            int percent = (int) (progress * 100);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                s.runOnUIThread(() -> listener.onConvertProgress(info, d, progress, total));
                            }
                        }
                    }
                } catch (Exception e) {
                    final float p = total == 0 ? 0f : (float) done / total;
                    final long elapsed = SystemClock.elapsedRealtime() - begin;
                    s.runOnUIThread(() -> listener.onConvertFailed(info, p, elapsed));
                    return;
                }
                final long written = done;
                final long elapsed = SystemClock.elapsedRealtime() - begin;
                s.runOnUIThread(() -> listener.onConvertSuccess(info, written, elapsed));
            }
        });
    }
}
