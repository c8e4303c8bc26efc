/*
 * Shows a dialog that the user cannot cancel, offering the update described by a Version. It
 * downloads the APK into a download folder under the app's external files directory and then opens
 * the system installer. The update button does two jobs: until a download has succeeded it starts
 * one and swaps the buttons for a progress row; after that it reopens the installer. Download
 * callbacks update the views through the activity's UI thread, and downloadAgain restores the
 * buttons after either outcome.
 */
package com.selvirex.driver.mvvm.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.selvirex.driver.R
import com.selvirex.driver.common.util.FileUtil
import com.selvirex.driver.mvvm.model.bean.Version
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.xwsoft.jetpackmvvm.ext.download.DownloadCallBack
import com.xwsoft.jetpackmvvm.ext.download.FileDownloader
import java.io.File
import kotlin.random.Random

class VersionUpdateDialog(
    private val activity: AppCompatActivity,
    private val versionInfo: Version
) :
    Dialog(activity, R.style.custom_dialog) {
    /**
     * Set in onCreate, so the dialog must have been shown before download runs.
     */
    private var filePath: String? = null
    private var file: File? = null
    /**
     * Becomes true only after a successful download; together with a non-null file, it makes the
     * update button open the installer.
     */
    private var isSuccess: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_info)
        filePath = FileUtil.getExternalFilesDir() + "/download"
    }

    override fun show() {
        // On the first call, super.show() runs onCreate, so the findViewById lookups below only
        // find the inflated layout after this call.
        super.show()
        window?.setGravity(Gravity.CENTER)//可以设置显示的位置
        window?.setBackgroundDrawable(ColorDrawable(0))
        findViewById<QMUILinearLayout>(R.id.ll_root)
            .setRadius(context.resources.getDimensionPixelSize(R.dimen.dp_10))

        setCancelable(false) // 点击外部不可dismiss
        findViewById<TextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_version_num).text = "V${versionInfo.versionNo}"
        findViewById<TextView>(R.id.tv_content).text = versionInfo.cDefine05
        findViewById<Button>(R.id.btn_update).setOnClickListener {
            if (isSuccess && file != null) {
                startActivity()
            } else {
                // Cleared here so that the button keeps starting downloads until a new attempt
                // succeeds.
                isSuccess = false
                findViewById<LinearLayout>(R.id.ll_start_update).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_bottom_button).visibility = View.GONE
                download()
            }

        }
        findViewById<Button>(R.id.btn_not)
            .setOnClickListener {

                dismiss()
            }

    }

    private fun download() {

        val downloadUrl = versionInfo.updateUrl!!
        // Dots are removed from the version and a random number from 0 to 99 is appended. For
        // example, version 1.2.3 with a draw of 42 gives 示例司机端12342.apk.
        val downloadName =
            "示例司机端${versionInfo.versionNo!!.replace(".", "")}${Random.nextInt(100)}.apk"
        FileDownloader.downloadFile(downloadUrl, filePath, downloadName, object : DownloadCallBack {
            override fun onProgress(progress: Int, total: Long) {
                // View updates from the callback are posted through runOnUiThread.
                activity.runOnUiThread {
                    findViewById<ProgressBar>(R.id.progressbar).progress = progress
                    findViewById<TextView>(R.id.tv_progress_num).text = "下载中  (${progress}%)  ..."
                }
            }

            override fun onSuccess(file: File) {
                activity.runOnUiThread {
                    // The file is stored before startActivity reads it. isSuccess is set
                    // afterwards, and later clicks then reopen the installer.
                    this@VersionUpdateDialog.file = file
                    startActivity()
                    isSuccess = true
                    downloadAgain("立即安装")
                }
            }

            override fun onError(e: Exception?) {
                activity.runOnUiThread {
                    isSuccess = false
                    downloadAgain("重新下载")
                }
            }

        })
    }

    /**
     * Resets the progress bar, swaps the progress row for the button row and relabels the update
     * button. It also hides btn_not, so only retry or install remains.
     */
    fun downloadAgain(text: String) {
        findViewById<ProgressBar>(R.id.progressbar).progress = 0
        findViewById<LinearLayout>(R.id.ll_start_update).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bottom_button).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_not).visibility = View.GONE
        findViewById<Button>(R.id.btn_update).text = text
    }

    private fun startActivity() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From Android 7.0, file URIs cannot be shared with other apps, so a FileProvider content
        // URI with a read grant is used; older versions pass the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0之后需添加两行代码
            // 第一个参数 context
            // 第二个参数 'yourpackagename.fileprovider' 与 androidmanifest里的provider的android:authorities一致
            // 第三个参数 apk路径
            val apkUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file!!
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }
        context.startActivity(intent)
    }
}
