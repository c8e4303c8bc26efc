// Stand-in for the Aliyun video player: the real one is a native video renderer.
// Plays nothing on screen; it keeps the playback state and clock of a local file: prepare() checks the
// file and reads its duration from the MP4 header (0 when unknown), then calls onPrepared; while started
// it reports CurrentPosition every 500 ms, and at the end loops (LoopingStart) or completes. All
// callbacks run on the main thread.
package com.aliyun.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AliPlayer implements IPlayer {
    private static final long TICK_MS = 500;

    private enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, RELEASED }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };
    private State state = State.IDLE;
    private String uri;
    private Surface surface;
    private String traceId;
    private boolean autoPlay;
    private boolean loop;
    private long duration;
    private long position;   // at startedAt while STARTED, else the current position
    private long startedAt;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnLoadingStatusListener onLoadingStatus;

    AliPlayer(Context context) {
    }

    public void setDataSource(UrlSource source) {
        uri = source.getUri();
        state = State.IDLE;
    }

    public void setSurface(Surface surface) { this.surface = surface; }

    /** Nothing is rendered, so a surface change needs no redraw. */
    public void surfaceChanged() { }

    public void setTraceId(String traceId) { this.traceId = traceId; }
    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    public void setLoop(boolean loop) { this.loop = loop; }
    public long getDuration() { return duration; }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
    public void setOnErrorListener(OnErrorListener l) { onError = l; }
    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }
    public void setOnLoadingStatusListener(OnLoadingStatusListener l) { onLoadingStatus = l; }

    public void prepare() {
        if (state == State.RELEASED) return;
        state = State.PREPARING;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) return;
                File file = localFile(uri);
                if (file == null || !file.isFile()) {
                    state = State.ERROR;
                    if (onError != null) onError.onError(new ErrorInfo(ErrorInfo.SOURCE_NOT_FOUND, "视频文件不存在: " + uri));
                    return;
                }
                // Here loading begins and ends at once and onLoadingProgress is never called,
                // whereas the Aliyun player reports buffering progress through it while it loads.
                if (onLoadingStatus != null) onLoadingStatus.onLoadingBegin();
                // Only an MP4 header is read, so other formats get a duration of 0 here, though
                // the Aliyun player decodes more formats than MP4.
                duration = mp4DurationMs(file);
                position = 0;
                state = State.PREPARED;
                if (onLoadingStatus != null) onLoadingStatus.onLoadingEnd();
                if (onPrepared != null) onPrepared.onPrepared();
                if (autoPlay) start();
            }
        });
    }

    public void start() {
        switch (state) {
            case STOPPED:
            case COMPLETED:
                position = 0;
                // fall through
            case PREPARED:
            case PAUSED:
                state = State.STARTED;
                startedAt = SystemClock.uptimeMillis();
                main.removeCallbacks(tick);
                main.postDelayed(tick, TICK_MS);
                break;
            default:
                break;
        }
    }

    public void pause() {
        if (state != State.STARTED) return;
        position = currentPosition();
        state = State.PAUSED;
        main.removeCallbacks(tick);
    }

    public void stop() {
        if (state == State.IDLE || state == State.RELEASED) return;
        main.removeCallbacks(tick);
        position = 0;
        state = State.STOPPED;
    }

    public void seekTo(long ms) {
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        startedAt = SystemClock.uptimeMillis();
        info(InfoCode.CurrentPosition, position);
    }

    public void release() {
        main.removeCallbacks(tick);
        state = State.RELEASED;
        surface = null;
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onInfo = null;
        onLoadingStatus = null;
    }

    private long currentPosition() {
        return state == State.STARTED ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    private void onTick() {
        if (state != State.STARTED) return;
        long pos = currentPosition();
        if (duration > 0 && pos >= duration) {
            if (loop) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                info(InfoCode.LoopingStart, 0);
                if (state == State.STARTED) info(InfoCode.CurrentPosition, 0);
            } else {
                position = duration;
                state = State.COMPLETED;
                info(InfoCode.CurrentPosition, duration);
                if (onCompletion != null) onCompletion.onCompletion();
                return;
            }
        } else {
            info(InfoCode.CurrentPosition, pos);
        }
        if (state == State.STARTED) main.postDelayed(tick, TICK_MS);
    }

    private void info(InfoCode code, long value) {
        if (onInfo != null) onInfo.onInfo(new InfoBean(code, value, null));
    }

    private static File localFile(String uri) {
        if (uri == null || uri.isEmpty()) return null;
        if (uri.startsWith("file:")) return new File(Uri.parse(uri).getPath());
        // The Aliyun player streams network URLs; here they end in onError with SOURCE_NOT_FOUND.
        if (uri.contains("://")) return null; // no network here: only local files play
        return new File(uri);
    }

    /** Duration in ms from the MP4 'moov/mvhd' box; 0 when the file has none. */
    static long mp4DurationMs(File file) {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            long end = f.length();
            long pos = 0;
            while (pos + 8 <= end) {
                f.seek(pos);
                long size = f.readInt() & 0xffffffffL;
                String type = type(f.readInt());
                long header = 8;
                if (size == 1) {
                    size = f.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) return 0;
                if (type.equals("moov")) {
                    end = pos + size; // descend into moov
                    pos += header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = f.readUnsignedByte();
                    f.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = f.readInt() & 0xffffffffL;
                    long units = version == 1 ? f.readLong() : f.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : units * 1000 / timescale;
                }
                pos += size;
            }
        } catch (IOException ignored) {
        }
        return 0;
    }

    private static String type(int v) {
        return "" + (char) (v >>> 24) + (char) ((v >>> 16) & 0xff) + (char) ((v >>> 8) & 0xff) + (char) (v & 0xff);
    }
}
