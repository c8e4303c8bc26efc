/*
 * Builds a multipart upload from a video file, an optional photo and form fields, and sends it
 * through apiService.uploadVideo. The result state is posted to uploadVideoResult. The parts are
 * assembled inside the request block, so the files are checked and attached only when the request
 * runs. request is called without the extra flag that VehicleCertificateViewModel passes.
 */
package com.selvirex.driver.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selvirex.driver.common.network.apiService
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.request
import com.xwsoft.jetpackmvvm.state.ResultState
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * 扫描铅封视频上传
 */
class VideoModel : BaseViewModel() {

    var uploadVideoResult = MutableLiveData<ResultState<ReturnData<List<Any>>>>()

    /**
     * multipart：file 为视频，bdImg 为原发数据照片（有该文件时），其余为表单字段（值为 null 的不传）；
     * seals 为逗号分隔的铅封号，以 qfh 上传。加载框由页面自己显示。
     */
    fun uploadVideo(
        video: File,
        bdImgPath: String?,
        yfs: String?,
        yfsj: String?,
        pczh: String?,
        seals: String,
        longitude: Double?,
        latitude: Double?
    ) {
        request(
            {
                // The parts go in a fixed order: the video first, then the photo, then the form
                // fields in the order of the linkedMapOf, which keeps insertion order.
                val parts = mutableListOf<MultipartBody.Part>()
                parts.add(
                    MultipartBody.Part.createFormData(
                        "file", video.name, video.asRequestBody("video/mp4".toMediaType())
                    )
                )
                // A blank path, or a path whose file is missing, leaves out bdImg instead of
                // failing the upload.
                if (!bdImgPath.isNullOrEmpty() && File(bdImgPath).exists()) {
                    val bdImg = File(bdImgPath)
                    parts.add(
                        MultipartBody.Part.createFormData(
                            "bdImg", bdImg.name, bdImg.asRequestBody("image/jpeg".toMediaType())
                        )
                    )
                }
                // For example, a null longitude with latitude 31.2 sends latitude as "31.2" and
                // omits longitude. seals is never null, so qfh is always sent, even when it is
                // empty.
                linkedMapOf(
                    "yfs" to yfs,
                    "yfsj" to yfsj,
                    "pczh" to pczh,
                    "qfh" to seals,
                    "longitude" to longitude?.toString(),
                    "latitude" to latitude?.toString()
                ).forEach { (name, value) ->
                    if (value != null) {
                        // This form of createFormData makes a plain text field with no file name.
                        parts.add(MultipartBody.Part.createFormData(name, value))
                    }
                }
                apiService.uploadVideo(parts)
            }, uploadVideoResult
        )
    }
}
