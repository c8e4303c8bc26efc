/*
 * Collects a typed count, a picked date-time and a camera photo, then hands all three back to the
 * calling screen. Tapping the photo view asks for camera permission and starts the camera, which
 * writes into a timestamped file. When the capture returns OK, that file is compressed with Luban,
 * shown with rounded corners, and the image view's tag is set to true. Save checks the three
 * inputs in order and returns them as an OK result with the extras "yfs", "yfsj" and "yfzp".
 * cameraResult is registered while the activity is being constructed, so it is ready before any
 * click can launch it.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.util.FileUtil
import com.selvirex.driver.common.util.GlideRoundedCornersTransform
import com.selvirex.driver.common.util.ToastUtil
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import kotlinx.android.synthetic.main.activity_upload_original.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class UploadOriginalActivity : BaseActivity<BaseViewModel>() {

    /**
     * Path sent back as "yfzp"; it is set to the camera file on an OK capture, then replaced by
     * the compressed file's path.
     */
    private var bdImgPath: String? = null

    /** The file the camera is asked to write; it becomes bdImgPath only when the capture succeeds. */
    private var shotPath: String? = null

    override fun layoutId(): Int = R.layout.activity_upload_original

    override fun initView(savedInstanceState: Bundle?) {
        top_bar.setTitle("上传原发")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener {
            finish()
        }
        btn_save.setChangeAlphaWhenPress(true)
    }

    override fun initClick() {
        tv_yfsj.setOnClickNoRepeat {
            // setType turns on all six wheels, from year down to second, so the picked Date is
            // formatted to whole seconds in the pattern below.
            val pvTime = TimePickerBuilder(this) { date, _ ->//选中事件回调
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                tv_yfsj.text = format.format(date)
            }.setLineSpacingMultiplier(2.5f)
                .setCancelColor(ContextCompat.getColor(this, R.color.color_333333))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_333333))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.color_white))
                .setSubCalSize(14)
                .setContentTextSize(15)
                .setItemVisibleCount(7)
                .setBgColor(Color.WHITE)
                .setType(booleanArrayOf(true, true, true, true, true, true))
                .build()
            pvTime?.show()
        }

        iv_yfzp.setOnClickNoRepeat {
            XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(object : OnPermissionCallback{
                    override fun onGranted(
                        permissions: MutableList<String>,
                        all: Boolean
                    ) {
                        // Proceeds only when every requested permission is granted; since only
                        // CAMERA is requested, a refusal leaves this branch idle and onDenied
                        // shows the toast.
                        if(all){
                            // The millisecond timestamp gives each capture its own file name, so a
                            // new shot does not overwrite an earlier one. The authority passed to
                            // getUriForFile must match the FileProvider's declared authority, or
                            // the call throws.
                            shotPath = FileUtil.getExternalFilesDir().toString() + "/image/" + System.currentTimeMillis() + ".jpg"
                            cameraResult.launch(
                                Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this@UploadOriginalActivity,"com.selvirex.driver.fileprovider", File(shotPath)))
                            )
                        }
                    }

                    override fun onDenied(
                        permissions: MutableList<String>,
                        never: Boolean
                    ) {
                        ToastUtil.showShort("拍摄权限未获取！")
                    }

                })
        }

        btn_save.setOnClickNoRepeat {
            val yfs = et_yfs.text.toString()
            val yfsj = tv_yfsj.text.toString()
            // Checks stop at the first missing value. For an empty field, that field's own hint
            // text becomes the toast message.
            if(yfs.isEmpty()){
                ToastUtil.showLong(et_yfs.hint.toString())
                return@setOnClickNoRepeat
            }
            if(yfsj.isEmpty()){
                ToastUtil.showLong(tv_yfsj.hint.toString())
                return@setOnClickNoRepeat
            }
            // The tag becomes true only in the compression success callback, so saving is blocked
            // until at least one photo has been compressed and shown.
            if(iv_yfzp.tag != true){
                ToastUtil.showLong("请上传原发磅单照片")
                return@setOnClickNoRepeat
            }
            setResult(RESULT_OK,Intent().putExtra("yfs",yfs).putExtra("yfsj",yfsj).putExtra("yfzp",bdImgPath))
            finish()
        }
    }

    /**
     * 压缩图片
     */
    private fun compression() {
        // The filter returns false for an empty path or a name ending in ".gif" (compared in
        // lowercase), which excludes those inputs from compression.
        Luban.with(this)
            .load(bdImgPath)
            .filter {
                // skip empty paths and GIFs
                return@filter !(TextUtils.isEmpty(it) || it.lowercase(Locale.getDefault()).endsWith(".gif"))
            }
            .setCompressListener(object : OnCompressListener{
                override fun onStart() {
                }

                override fun onSuccess(file: File) {
                    // Swaps the uncompressed camera path for the compressed output, so the result
                    // extra points at the smaller file.
                    bdImgPath = file.path
                    Glide.with(this@UploadOriginalActivity).load(file).apply(
                        RequestOptions().optionalTransform(
                            GlideRoundedCornersTransform(10f, GlideRoundedCornersTransform.CornerType.ALL)
                        )
                    ).into(iv_yfzp)

                    iv_yfzp.tag = true
                }

                override fun onError(e: Throwable?) {
                    // The throwable or its message may be null, so the toast can carry no text.
                    ToastUtil.showShort(e?.message)
                }

            })
            .launch()
    }

    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * as the Activity Result API requires; only an OK result triggers compression, so a cancelled
     * capture leaves the old photo, its path and the tag untouched.
     */
    private val cameraResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if(it.resultCode == Activity.RESULT_OK){
            bdImgPath = shotPath
            compression()
        }
    }

    override fun getBundleExtras(extras: Bundle?) {
    }
}
