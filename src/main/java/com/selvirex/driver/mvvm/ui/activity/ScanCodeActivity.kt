/*
 * Runs a timed session in which the driver scans a fixed number of seal codes while the screen is
 * recorded to an MP4 file, then hands the plan, location, address, video path and scanned list to
 * VideoPreviewActivity. initView opens the camera scanner, starts a clock thread and asks for one
 * location fix. The start button requests screen capture, and the launcher callback prepares the
 * MediaRecorder, mirrors the screen into its surface through a virtual display, and starts
 * recording, recognition and a five-minute countdown. Scanner callbacks feed onScanSuccess, which
 * adds each new code to the adapter. The flags isScanning, isRunning, isPaused and isFirstStart
 * are shared across these callbacks and decide whether recognition runs, whether recording needs
 * stopping and whether a resume reopens the camera.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Vibrator
import android.provider.Settings
import android.view.KeyEvent
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType
import com.alipay.android.phone.scancode.export.adapter.MPScanError
import com.alipay.android.phone.scancode.export.adapter.MPScanResult
import com.alipay.android.phone.scancode.export.adapter.MPScanner
import com.alipay.android.phone.scancode.export.listener.MPScanListener
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.manager.AMapLocationManager
import com.selvirex.driver.common.service.ScreenRecordService
import com.selvirex.driver.common.util.FileUtil
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.common.widget.recyclerview.SpaceItemDecoration
import com.selvirex.driver.mvvm.model.bean.LeadSeal
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.ui.adapter.LeadSealAdapter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.util.DisplayHelper
import com.xwsoft.jetpackmvvm.util.statusBar.StatusBarHelper
import kotlinx.android.synthetic.main.activity_scan_code.*
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import kotlin.concurrent.thread
import com.selvirex.driver.common.ext.init

class ScanCodeActivity : BaseActivity<BaseViewModel>() {

    /**
     * 计划信息
     */
    lateinit var plan: Plan

    /**
     * 阿里扫描引擎
     */
    lateinit var mpScanner: MPScanner

    /**
     * 是否正在扫描
     */
    private var isScanning = false

    /**
     * 是否第一次启动
     */
    private var isFirstStart = true

    /**
     * 是否暂停
     */
    private var isPaused = false

    /**
     * 录屏权限开启之后是否正在录屏
     */
    private var isRunning = false

    /**
     * [MediaProjectionManager] 实例
     */
    private val mediaProjectionManager: MediaProjectionManager by lazy(LazyThreadSafetyMode.NONE) {
        // Created on first use, then shared by the capture-consent intent from the start button
        // and the projection built in the launcher callback.
        getSystemService(MediaProjectionManager::class.java)
    }

    /**
     * [MediaRecorder] 实例
     */
    private val mediaRecorder: MediaRecorder by lazy(LazyThreadSafetyMode.NONE) {
        // One recorder serves the whole activity: initRecorder configures it, the virtual display
        // draws into its surface, stop and reset return it to its initial state after a session,
        // and it is released only in onDestroy.
        MediaRecorder()
    }

    /**
     * 录屏资源
     */
    var mediaProjection: MediaProjection? = null

    /**
     * 录屏回调
     */
    private var callback: MediaProjection.Callback? = null

    /**
     * 虚拟视图
     */
    private var virtualDisplay: VirtualDisplay? = null

    /**
     * 获取录屏权限，开启服务
     */
    private val result: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Any other result, including the user declining capture, closes the screen without
            // recording.
            if (it.resultCode == Activity.RESULT_OK) {
                //开启前台服务
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O on, startForegroundService is used, which requires the
                    // service to enter the foreground; older versions take a plain startService.
                    startForegroundService(
                        Intent(
                            this,
                            ScreenRecordService::class.java
                        )
                    )
                } else {
                    startService(Intent(this, ScreenRecordService::class.java))
                }
                // The recorder must be configured and prepared before createVirtualDisplay runs,
                // because that call hands mediaRecorder.surface to the display.
                initRecorder()
                // Kept in a field so stopScreenSharing can unregister this same instance before
                // stopping the projection.
                callback = object : MediaProjection.Callback() {
                    override fun onStop() {
                        // The projection can be stopped from outside the app. In that case the
                        // recorder is stopped and reset here and recording is marked over. The
                        // projection is cleared before stopScreenSharing() runs, so
                        // stopScreenSharing() stops neither of them a second time.
                        mediaRecorder.stop()
                        mediaRecorder.reset()
                        isRunning = false
                        stopService(Intent(this@ScanCodeActivity, ScreenRecordService::class.java))
                        mediaProjection = null
                        stopScreenSharing()
                    }
                }
                // The result code and data intent from the consent screen are exchanged for the
                // projection that the virtual display is created from.
                mediaProjection =
                    mediaProjectionManager.getMediaProjection(it.resultCode, it.data!!)
                mediaProjection?.registerCallback(callback, null)
                // From here the whole screen is drawn into the recorder surface, so whatever the
                // user sees is what gets encoded.
                virtualDisplay = createVirtualDisplay()
                // This last step marks the session live, lets recognition run and starts the
                // countdown.
                startScreenSharing()
            } else {
                finish()
            }
        }

    /**
     * 获取当前设备宽度
     */
    private val width: Int by lazy(LazyThreadSafetyMode.NONE) {
        // Read once on first access; later display size changes are not seen by this instance.
        resources.displayMetrics.widthPixels
    }

    /**
     * 获取当前设备高度
     */
    private val height: Int by lazy(LazyThreadSafetyMode.NONE) {
        resources.displayMetrics.heightPixels
    }

    /**
     * 录屏地址
     */
    val videoPath: String =
        FileUtil.getExternalFilesDir() + "/video/" + System.currentTimeMillis() + ".mp4"

    /**
     * 获取震动器
     */
    private val vibrator: Vibrator by lazy(LazyThreadSafetyMode.NONE) {
        // Used by the scanner's success callback for a 50 ms buzz on each hit.
        getSystemService(VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * 定义应扫描铅封个数
     */
    private val qfSize = 16

    /**
     * 经度
     */
    var longitude: Double? = null

    /**
     * 纬度
     */
    var latitude: Double? = null

    /**
     * 地址
     */
    var address: String? = null

    /**
     * 动态设置顶部栏时间
     */
    private val topBarTitleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        // Installed as the top bar's centre view; timer.onTick writes the countdown text into it.
        TextView(this).apply {
            textSize = 24f
            setTextColor(ContextCompat.getColor(this@ScanCodeActivity, R.color.color_red))
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    /**
     * 对话框
     */
    private var onSubmitDialog: Dialog? = null

    /**
     * adapter
     */
    val rvAdapter: LeadSealAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Its data list is the session's record of scanned seals: the count is checked against
        // qfSize, and the list is passed on to the preview.
        LeadSealAdapter()
    }

    /**
     * 获取参数
     */
    override fun getBundleExtras(extras: Bundle?) {
        // The plan is required here: it is forwarded to VideoPreviewActivity and to a restarted
        // instance of this screen.
        plan = extras?.getParcelable<Plan>("plan")!!
    }

    /**
     * 布局ID
     */
    override fun layoutId(): Int {
        return R.layout.activity_scan_code
    }

    /**
     * Views are set up first, then the scanner is built before startScan opens the camera; the
     * clock and the location lookup run alongside.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.translucent(this, Color.TRANSPARENT)
        top_bar.removeCenterViewAndTitleView()
        // The default centre and title views are removed first, so only the countdown view sits in
        // the centre.
        top_bar.setCenterView(topBarTitleView)
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener {
            // The on-screen back arrow goes through the same confirmation as the hardware back
            // key.
            secondaryConfirmation()
        }
        top_bar.updateBottomDivider(0, 0, 0, 0)
        rl_total.setRadius(DisplayHelper.dpToPx(10))
        recyclerview.init(LinearLayoutManager(this), rvAdapter).addItemDecoration(
            SpaceItemDecoration(
                0,
                DisplayHelper.dpToPx(5)
            )
        )
        initMPScanner()
        // The camera opens here, but recognition stays idle until recording begins, because
        // onStart stops the scan while isScanning is false.
        startScan()
        displayCurrentTime()
        startLocation()
    }

    override fun initClick() {
        iv_light.setOnClickListener {
            mpScanner.switchTorch()
        }
        // One button has two roles, chosen by the current state: it starts capture, or once a
        // session is live it submits.
        btn_start_and_stop.setOnClickListener {
            if (isScanning || isRunning) {
                // checkData shows its own warning and blocks submission unless exactly qfSize
                // seals are listed.
                if (!checkData()) {
                    return@setOnClickListener
                }
                // Held in onSubmitDialog so timer.onFinish can dismiss it if the countdown runs
                // out while it is open.
                onSubmitDialog = TipsDialog(this)
                    .setContent("请确认所有铅封是否扫描完毕，确认要提交吗？")
                    .setCancelable(false)
                    .setCancel()
                    .showDialog(object : TipsDialog.OnTipsDialogListener {
                        override fun onCancelListener() {
                        }

                        override fun onConfirmListener() {
                            // Recording stops before the preview opens, so the MP4 at videoPath is
                            // finished when it is handed over.
                            stopScreenSharing()
                            val intent = Intent(this@ScanCodeActivity, VideoPreviewActivity::class.java)
                            intent.putExtra("plan", plan)
                            intent.putExtra("longitude", longitude)
                            intent.putExtra("latitude", latitude)
                            intent.putExtra("address", address)
                            intent.putExtra("videoPath", videoPath)
                            // The adapter's list is cast to ArrayList so it can travel as a list
                            // extra.
                            intent.putExtra("leadSealList", rvAdapter.data as ArrayList<LeadSeal>)
                            startActivity(
                                intent
                            )
                            finish()
                        }
                    })
            } else {
                // The consent screen is launched and its outcome arrives in the result callback
                // above; the button turns into the red end button at once, before consent is
                // known.
                result.launch(mediaProjectionManager.createScreenCaptureIntent())
                btn_start_and_stop.text = "结束"
                btn_start_and_stop.setTextColor(
                    ContextCompat.getColor(
                        this@ScanCodeActivity,
                        R.color.color_red
                    )
                )
            }
        }
    }

    /**
     * 校验数据
     */
    private fun checkData(isFinish: Boolean = false): Boolean {
        // The checks run in order: empty list, then wrong count. With qfSize 16, 0 scanned shows
        // the empty warning, 12 scanned shows a 16-versus-12 message, and 16 returns true.
        if (rvAdapter.data.isEmpty()) {
            TipsDialog(this)
                .setCancelable(false)
                .setContent("您未扫描铅封，禁止提交数据")
                .setCancel(null)
                .setConfirm("我知道了")
                .showDialog()
                .setOnDismissListener {
                    // With nothing scanned, dismissing the warning closes the screen whatever
                    // isFinish is.
                    finish()
                }
            return false
        } else if (rvAdapter.data.size != qfSize) {
            TipsDialog(this)
                .setCancelable(false)
                .setContent("应扫描" + qfSize + "个铅封，您已扫描" + rvAdapter.data.size + "个")
                .setCancel(null)
                .setConfirm("我知道了")
                .showDialog()
                .setOnDismissListener {
                    // isFinish is true only on the countdown's submit path, where the session is
                    // already over; from the button, a short count just returns to scanning.
                    if (isFinish) finish()
                }
            return false
        }
        return true
    }

    /**
     * 扫描成功回调方法
     */
    private fun onScanSuccess(result: MPScanResult?) {
        // The adapter and views are only touched on the UI thread, so the whole handling is posted
        // there.
        runOnUiThread {
            result?.let {
                // Each seal is stamped with the local time of the scan, formatted as yyyy-MM-dd
                // HH:mm:ss.
                val newItem = LeadSeal(
                    it.text,
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(
                        Date()
                    )
                )
                // A code already in the list is ignored, so scanning the same seal twice leaves
                // the count unchanged; scanning still restarts below.
                if (rvAdapter.data.find { number ->
                        number.num == newItem.num
                    } == null) {
                    rvAdapter.addData(newItem)
                    tv_num.text = "已扫描：${rvAdapter.data.size}个"
                    // Reaching exactly qfSize ends the session without a confirmation dialog,
                    // using the same hand-off as submit; with qfSize 16, the 16th distinct code
                    // stops recording and opens the preview.
                    if (rvAdapter.data.size == qfSize) {
                        stopScreenSharing()
                        val intent = Intent(this@ScanCodeActivity, VideoPreviewActivity::class.java)
                        intent.putExtra("plan", plan)
                        intent.putExtra("longitude", longitude)
                        intent.putExtra("latitude", latitude)
                        intent.putExtra("address", address)
                        intent.putExtra("videoPath", videoPath)
                        intent.putExtra("leadSealList", rvAdapter.data as ArrayList<LeadSeal>)
                        startActivity(
                            intent
                        )
                        finish()
                    } else {
                        // Below the target count, the list scrolls to the newest entry.
                        recyclerview.smoothScrollToPosition(rvAdapter.data.size - 1)
                    }
                }
            }
            //延迟1500毫秒重新开启扫描
            thread {
                // The wait runs on a worker thread so the UI thread is not blocked; it follows
                // every result, including null and duplicate ones, and the restart is skipped once
                // the activity is finishing.
                Thread.sleep(1500)
                if (!isFinishing) {
                    mpScanner.startScan()
                }
            }
        }
    }

    /**
     * 录屏界面返回时二次确认
     */
    private fun secondaryConfirmation() {
        // Only an active recording asks before leaving; otherwise the screen closes at once.
        if (isRunning) {
            TipsDialog(this)
                .setContent("您正在扫描铅封中，确认要退出扫描铅封吗?")
                .setCancel()
                .showDialog(object : TipsDialog.OnTipsDialogListener {
                    override fun onCancelListener() {
                    }

                    override fun onConfirmListener() {
                        finish()
                    }

                })
        } else {
            finish()
        }
    }

    /**
     * 开始高德定位
     */
    fun startLocation() {
        // With GPS off, the notice leads to the system location settings and this screen closes;
        // no fix is attempted.
        if (AMapLocationManager.instance.isOpenGps()) {
            AMapLocationManager.instance.startOneLocation(object :
                AMapLocationManager.AMapLocationListener {
                override fun onLocationChanged(aMapLocation: AMapLocation) {
                    // Coordinates are stored even if the address lookup below fails, and they are
                    // what gets passed to the preview.
                    longitude = aMapLocation.longitude
                    latitude = aMapLocation.latitude

                    // If the fix carries no address text, the same point is reverse-geocoded;
                    // otherwise the fix's own address is used directly.
                    if (aMapLocation.address.isNullOrEmpty()) {
                        GeocodeSearch(this@ScanCodeActivity).apply {
                            setOnGeocodeSearchListener(object :
                                GeocodeSearch.OnGeocodeSearchListener {
                                override fun onRegeocodeSearched(
                                    bean: RegeocodeResult?,
                                    rCode: Int
                                ) {
                                    // Only rCode 1000 is treated as success. Any other code opens
                                    // a non-cancelable dialog: retry repeats the whole location
                                    // lookup, and cancel closes the screen.
                                    if (rCode == 1000) {
                                        //解析result获取位置描述信息
                                        address = bean?.regeocodeAddress?.formatAddress!!
                                        tv_address.text =
                                            bean.regeocodeAddress?.formatAddress!!
                                    } else {
                                        TipsDialog(this@ScanCodeActivity)
                                            .setCancelable(false)
                                            .setContent("获取位置失败，请重试！")
                                            .setConfirm("重试")
                                            .showDialog(object :
                                                TipsDialog.OnTipsDialogListener {
                                                override fun onCancelListener() {
                                                    finish()
                                                }

                                                override fun onConfirmListener() {
                                                    startLocation()
                                                }
                                            })
                                    }
                                }

                                // Only reverse geocoding is requested, so this forward-geocoding
                                // callback stays empty.
                                override fun onGeocodeSearched(
                                    p0: GeocodeResult?,
                                    p1: Int
                                ) {
                                }
                            })
                            //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
                            val latLonType = GeocodeSearch.AMAP
                            //执行异步查询
                            getFromLocationAsyn(
                                RegeocodeQuery(
                                    LatLonPoint(
                                        aMapLocation.latitude,
                                        aMapLocation.longitude
                                    ), 300f, latLonType
                                )
                            )
                        }
                    } else {
                        address = aMapLocation.address
                        tv_address.text = aMapLocation.address
                    }
                }

                // A location error closes the screen once its dialog is dismissed.
                override fun onLocationError(error: String) {
                    dismissLoading()
                    TipsDialog(this@ScanCodeActivity)
                        .setContent("定位失败：$error")
                        .showDialog()
                        .setOnDismissListener {
                            finish()
                        }
                }
            })
        } else {
            TipsDialog(this)
                .setCancelable(false)
                .setContent("请打开GPS后再进行扫描铅封！")
                .showDialog()
                .setOnDismissListener {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivity(intent)
                    finish()
                }
        }
    }

    /**
     * 阿里云调用
     */
    private fun initMPScanner() {
        // Built once per activity and released in onDestroy; startScan and the listener below rely
        // on this instance.
        mpScanner = MPScanner(this)
        //设置识别的码类型
        mpScanner.setRecognizeType(
            MPRecognizeType.QR_CODE,
            MPRecognizeType.BAR_CODE,
            MPRecognizeType.DM_CODE,
            MPRecognizeType.PDF417_CODE
        )

        // The listener drives the camera lifecycle: onConfiguration binds the preview view,
        // onStart gates recognition on isScanning, and onSuccess reports hits.
        mpScanner.setMPScanListener(object : MPScanListener {
            override fun onConfiguration() {
                //设定预览View
                mpScanner.setDisplayView(texture_view)
            }

            override fun onStart() {
                //如果停止扫描，不得重新start扫描
                if (!isScanning){
                    mpScanner.stopScan()
                } else {
                    // The scan region is set on the UI thread with an empty Rect, and only while
                    // the activity is not finishing.
                    runOnUiThread {
                        if (!isFinishing){
                            mpScanner.setScanRegion(Rect(0, 0, 0, 0))
                        }
                    }
                }
            }

            // The buzz and beep come before the result is checked, so duplicates also buzz and
            // beep.
            override fun onSuccess(result: MPScanResult?) {
                //扫码成功，震动50毫秒，提醒用户
                vibrator.vibrate(50)
                //扫码成功，启动蜂鸣音
                mpScanner.beep()
                onScanSuccess(result)
            }

            override fun onError(scanError: MPScanError) {
                // isPaused suppresses the toast for camera errors raised while the activity is in
                // the background.
                if (!isPaused) {
                    runOnUiThread {
                        ToastUtil.showShort(getString(R.string.camera_open_error))
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Read by the scanner's onError to decide whether to show a toast.
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // The first resume is skipped because initView already opened the camera; later resumes
        // reopen it.
        if (!isFirstStart) {
            startScan()
        }
        isFirstStart = false
    }

    /**
     * 开启阿里云扫描
     */
    private fun startScan() {
        // Opens the camera only; whether recognition keeps running is decided later in onStart.
        try {
            mpScanner.openCameraAndStartScan()
        } catch (e: Exception) {
            // If the camera fails to open, the failure is logged and the user is told.
            isScanning = false
            // The exception message is sent to the scanner SDK's trace logger under this class's
            // simple name.
            LoggerFactory.getTraceLogger().error(
                ScanCodeActivity::class.simpleName,
                "startScan: Exception ${e.message}"
            )
            ToastUtil.showShort(getString(R.string.camera_open_error))
        }
    }

    /**
     * 停止阿里云扫描
     */
    private fun stopScan() {
        // Called only when the countdown ends. Clearing isFirstStart makes a later resume reopen
        // the camera instead of being treated as the first resume.
        mpScanner.stopScan()
        isScanning = false
        if (isFirstStart) {
            isFirstStart = false
        }
    }

    /**
     * 开启录屏
     */
    private fun startScreenSharing() {
        // Both flags are set so the scanner callbacks and the stop paths see a live session; with
        // isScanning true, onStart lets recognition run on the camera that is already open.
        isRunning = true
        mediaRecorder.start()
        isScanning = true
        mpScanner.startScan()
        timer.start()
    }

    /**
     * 结束录屏
     */
    internal fun stopScreenSharing() {
        //正在录制则结束录制
        if (isRunning) {
            // Clearing isRunning first makes a second call, for example from onDestroy after a
            // submit, skip stopping an idle recorder.
            isRunning = false
            mediaRecorder.stop()
            mediaRecorder.reset()
            stopService(Intent(this, ScreenRecordService::class.java))
        }
        // The display, callback and projection are handled on every call; because mediaProjection
        // is nulled, later calls find no projection to stop.
        virtualDisplay?.release()
        // The callback is unregistered before stop, so this stop does not also run the onStop
        // handler above.
        mediaProjection?.unregisterCallback(callback)
        mediaProjection?.stop()
        mediaProjection = null
    }

    /**
     * MediaRecorder 具体设置方法
     */
    private fun initRecorder() {
        //1.设置视频来源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        //2.设置视频输出格式： MPEG_4
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        //3.设置视频编码格式
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        //4.设置帧数
        mediaRecorder.setVideoFrameRate(20)
        //5.窗口大小
        mediaRecorder.setVideoSize(width / 2 * 2, height / 2 * 2)
        //6.视频比特率
        mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024)
        //7.录屏保存地址
        mediaRecorder.setOutputFile(videoPath)

        // By this point each dimension has been rounded down to an even value (1081 x 2339 becomes
        // 1080 x 2338), and the bitrate is 2 * 1024 * 1024 = 2,097,152 bit/s; a failing prepare is
        // only printed, not rethrown.
        try {
            mediaRecorder.prepare()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the full screen width and height, not the even-rounded recorder size, with the density
     * from QMUIDisplayHelper; the recorder surface is the display's output, and no callback or
     * handler is given.
     */
    private fun createVirtualDisplay(): VirtualDisplay {
        return mediaProjection!!.createVirtualDisplay(
            ScanCodeActivity::class.simpleName!!,
            width,
            height,
            QMUIDisplayHelper.DENSITY.toInt(),
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mediaRecorder.surface,
            null,
            null
        )
    }

    /**
     * 扫描铅封倒计时
     */
    private val timer = object : CountDownTimer(1000 * 60 * 5, 1000) {

        // The timer runs 1000 * 60 * 5 = 300,000 ms and ticks every 1000 ms; for example, 299,000
        // ms left becomes 299 s and shows as 04:59.
        override fun onTick(millisUntilFinished: Long) {
            topBarTitleView.text = "扫描铅封倒计时:" + getDuration(millisUntilFinished / 1000)
        }

        // When time runs out, recognition and recording stop, any open submit dialog is closed,
        // and the user chooses between rescanning and submitting.
        override fun onFinish() {
            stopScan()
            stopScreenSharing()
            if (onSubmitDialog?.isShowing == true) {
                onSubmitDialog?.dismiss()
            }
            TipsDialog(this@ScanCodeActivity)
                .setContent("扫描铅封倒计时结束，请提交铅封数据或重新扫描")
                .setCancelable(false)
                .setCancel("重扫")
                .setConfirm("提交")
                .showDialog(object :
                    TipsDialog.OnTipsDialogListener {
                    override fun onCancelListener() {
                        // Rescan starts a fresh instance for the current plan, then closes this
                        // one.
                        startActivity(
                            Intent(
                                this@ScanCodeActivity,
                                ScanCodeActivity::class.java
                            ).putExtra(
                                "plan", plan
                            )
                        )
                        // Closing this instance releases its scanner and recorder through
                        // onDestroy before the new instance needs the camera.
                        finish()
                    }

                    override fun onConfirmListener() {
                        // Passing true means a short or empty list closes the screen once its
                        // warning is dismissed, instead of returning to a session that has already
                        // ended.
                        if (checkData(true)) {
                            startActivity(
                                Intent(
                                    this@ScanCodeActivity,
                                    VideoPreviewActivity::class.java
                                ).putExtra(
                                    "plan", plan
                                ).putExtra(
                                    "longitude", longitude
                                ).putExtra(
                                    "latitude", latitude
                                ).putExtra(
                                    "address", address
                                ).putExtra(
                                    "videoPath", videoPath
                                ).putExtra(
                                    "leadSealList", rvAdapter.data as ArrayList<LeadSeal>
                                )
                            )
                            finish()
                        }
                    }
                })
        }

    }

    /**
     * Formats whole seconds as two-digit minutes and seconds: 65 gives 01:05, 600 gives 10:00 and
     * 0 gives 00:00; minutes above 99 print in full.
     */
    private fun getDuration(duration: Long): String {
        val minute = duration / 60
        val minuteValue = if (minute in 1..9) {
            "0$minute"
        } else if (minute >= 10) {
            minute.toString()
        } else {
            "00"
        }
        val second = duration % 60
        val secondValue = if (second in 1..9) {
            "0$second"
        } else if (second >= 10) {
            second.toString()
        } else {
            "00"
        }
        return "$minuteValue:$secondValue"
    }

    /**
     * Runs on a plain worker thread; each write to tv_time is posted back to the UI thread.
     */
    private fun displayCurrentTime() {
        thread {
            // This loop updates the clock once a second until the activity is finishing or
            // destroyed, so it stops on its own after finish() or a recreation.
            while (!isFinishing && !isDestroyed) {
                Thread.sleep(1000)
                runOnUiThread {
                    tv_time.text =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
                }
            }
        }
    }

    /**
     * 监听返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes to secondaryConfirmation and skips super.onKeyDown, so it never
        // triggers the default back handling; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            secondaryConfirmation()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The timer is cancelled first so onFinish cannot fire on a destroyed activity. After that
        // the scanner is released, recording stops and the recorder is released.
        timer.cancel()
        mpScanner.release()
        stopScreenSharing()
        // The recorder is released only after stopScreenSharing has stopped and reset it, so a
        // running recording is ended first.
        mediaRecorder.release()
        super.onDestroy()
    }
}
