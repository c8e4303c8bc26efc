// Stand-in for Luban (image compression): the library is not served by the registry.
// launch(): onStart on the main thread; on a worker thread the image is decoded at a power-of-two
// sample size that brings its long side down to at most 1280 px, re-encoded as JPEG (quality 60) into
// <cacheDir>/luban_disk_cache; then onSuccess(file) or onError(e) on the main thread. A path the filter
// rejects is handed back unchanged.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A Builder holds one path, an optional filter and a listener until launch is called. launch posts
 * onStart, then runs compress on a new thread and posts a single onSuccess or onError back to the
 * main thread. The listener is read once when launch is called, so a listener set afterwards is
 * never called.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private String path;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Each call replaces the single path, so only the last path is compressed. The library's
         * load adds each source to a list and compresses all of them.
         */
        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final OnCompressListener l = listener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) l.onStart();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File out = null;
                    Throwable error = null;
                    try {
                        out = compress();
                    } catch (Throwable e) {
                        error = e;
                    }
                    final File f = out;
                    final Throwable e = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l == null) return;
                            if (e != null) l.onError(e);
                            else l.onSuccess(f);
                        }
                    });
                }
            }, "Luban").start();
        }

        private File compress() throws IOException {
            if (path == null || path.isEmpty()) throw new FileNotFoundException("没有图片");
            File source = new File(path);
            if (filter != null && !filter.apply(path)) return source;
            if (!source.isFile()) throw new FileNotFoundException("图片不存在: " + path);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int side = Math.max(opts.outWidth, opts.outHeight);
            int sample = 1;
            while (side / sample > MAX_SIDE) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap == null) throw new IOException("无法解码图片: " + path);

            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("无法创建目录: " + dir);
            File target = new File(dir, System.nanoTime() + ".jpg");
            try (OutputStream os = new FileOutputStream(target)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) throw new IOException("JPEG 编码失败");
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
