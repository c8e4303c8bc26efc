/*
 * Listens to the upload prompt from GvLoadedHandler. Cancelling does nothing, and confirming
 * launches a camera capture whose output goes to a new file.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.selvirex.driver.common.util.FileUtil
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import java.io.File

class ImageCaptureTipsListener(
    private val planDetailActivity: PlanDetailActivity
) : TipsDialog.OnTipsDialogListener {

    override fun onCancelListener() {

    }

    override fun onConfirmListener() {
        // A timestamped name under the external image folder gives each capture its own path,
        // which is stored on the activity in imgPath before the launch.
        planDetailActivity.imgPath = FileUtil.getExternalFilesDir() + "/image/" + System.currentTimeMillis() + ".jpg"
        planDetailActivity.cameraResult.launch(Intent("android.media.action.IMAGE_CAPTURE").apply {
            // The camera writes through a content URI from the app's FileProvider authority rather
            // than through a raw file path.
            putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(planDetailActivity, "com.selvirex.driver.fileprovider", File(planDetailActivity.imgPath)))
        })
    }
}
