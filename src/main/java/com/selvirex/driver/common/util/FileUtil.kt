/*
 * Helpers for the app's external files directory and for plain file I/O. init creates download,
 * image and video folders under that directory. The other methods write text or JPEG bitmaps, read
 * a file back as UTF-8 text, or delete the files in a folder tree. Failures in the write, read and
 * save helpers are caught and printed, so callers get no error signal, and getFile then returns an
 * empty string.
 */
package com.selvirex.driver.common.util

import android.graphics.Bitmap
import android.os.Environment

import com.selvirex.driver.app.App

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset

object FileUtil {
    const val image = "image"
    const val video = "video"
    const val download = "download"

    fun getExternalFilesDir(): String {
        // The !! throws when getExternalFilesDir returns null, as it can when shared storage is
        // unavailable.
        return App.instance.getExternalFilesDir(null)?.path!!
    }

    fun getExternalStorageDirectory(): String {
        // Returns an empty string instead of a path when external storage is not mounted.
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            Environment.getExternalStorageDirectory().path
        } else ""
    }

    fun init() {
        createFolder("${getExternalFilesDir()}/$download")
        createFolder("${getExternalFilesDir()}/$image")
        createFolder("${getExternalFilesDir()}/$video")
    }


    fun createFolder(path: String) {
        val filePath = File(path)
        if (!filePath.exists()) {
            // mkdir creates only the last path segment, so the parent directory must already
            // exist.
            filePath.mkdir()
        }
    }

    fun createFile(filePath: String, content: String) {
        val file = File(filePath)
        try {
            FileOutputStream(file).use { fileWriter ->
                fileWriter.write(content.toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getFile(filePath: String): String {
        var text = ""
        try {
            val file = File(filePath)
            FileInputStream(file).use { inStream ->
                val buffer = ByteArray(inStream.available())
                inStream.read(buffer)
                text = String(buffer, Charset.forName("utf-8"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return text
    }

    fun saveBitmap(bitmap: Bitmap, path: String) {
        val f = File(path)
        try {
            FileOutputStream(f).use { fOut ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 删除文件夹中的所有文件（保留目录本身）
     */
    fun deleteFolder(path: String) {
        deleteDirWithFile(File(path))
    }

    private fun deleteDirWithFile(dir: File?) {
        if (dir == null || !dir.exists() || !dir.isDirectory) return
        // Only files are deleted. Subdirectories are emptied recursively but kept, and so is dir
        // itself.
        for (file in dir.listFiles()) {
            if (file.isFile) file.delete() // 删除所有文件
            else if (file.isDirectory) deleteDirWithFile(file) // 递归删除子目录中的文件
        }
    }

}
