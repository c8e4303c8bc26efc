/*
 * Stores strings as files, one file per key, in an ACache folder under the app's cache directory.
 * get creates the folder when it is missing and returns a new instance on every call. put writes
 * the value's UTF-8 bytes to the key's file, and getAsString reads the whole file back. I/O errors
 * are printed and swallowed, so put gives the caller no sign of failure.
 */
package com.selvirex.driver.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 简单的文件缓存：每个 key 一个文件，存于应用缓存目录下的 ACache 文件夹
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    private File fileOf(String key) {
        // key 的 hashCode 作文件名，避免 key 中的字符不能用于文件名
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // FileOutputStream truncates an existing file, so put replaces the old value instead of
        // appending to it.
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有该 key 或读取失败时返回 null
     */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length when the file is opened. The loop keeps
            // reading because a single read may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // If the stream ends early, read returns -1 and only the bytes read so far are
                // decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
