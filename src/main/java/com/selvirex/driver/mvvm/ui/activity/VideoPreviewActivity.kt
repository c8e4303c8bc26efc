/*
 * Plays back a recorded clip with AliPlayer on a TextureView, lists the plan's lead seals in a
 * two-column grid, and submits the clip together with the seal numbers, optional original-data
 * values and the coordinates. getBundleExtras must fill plan, videoPath and leadSealList before
 * initView reads them. initView installs the surface and player listeners before startPlayer
 * prepares the player. The player's info callbacks drive the seek bar, the time labels and
 * playStatus. On submit the clip is compressed once into videoNewPath and then passed to the view
 * model; createObserver handles the result, clearing the local image and video folders and
 * finishing after a successful upload.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.selvirex.driver.R
import com.selvirex.driver.app.eventViewModel
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.util.FileUtil
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.model.bean.LeadSeal
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.ui.adapter.VideoLeadSealAdapter
import com.selvirex.driver.mvvm.viewmodel.VideoModel
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import java.io.File
import kotlinx.android.synthetic.main.activity_video_preview.*
import org.telegram.messenger.MediaController
import org.telegram.messenger.VideoConvertUtil
import org.telegram.messenger.VideoEditedInfo
import com.selvirex.driver.common.ext.init

class VideoPreviewActivity : BaseActivity<VideoModel>() {

    private val rvAdapter by lazy {
        VideoLeadSealAdapter()
    }

    /**
     * 0 初始状态
     * 1 正在播放
     * 2 暂停
     * 3 播放完成
     */
    private var playStatus = 0

    /** Set when onPause paused a playing clip, so onResume resumes only that pause. */
    private var pausedInBackground = false
    /**
     * Scale of the seek bar. A position maps to seconds / totalDuration * 300, so the middle of
     * the clip is progress 150.
     */
    private val maxProgress = 300

    /**
     * Clip length in whole seconds, because the player duration is divided by 1000. It stays 0
     * until the prepared callback runs, and the info listener skips progress updates while it is
     * 0.
     */
    private var totalDuration: Long = 0
    private val aliPlayer: AliPlayer by lazy {
        AliPlayerFactory.createAliPlayer(this)
    }

    /**
     * Set only by a successful conversion. After that, submit and the upload-retry dialog send
     * videoNewPath instead of compressing again.
     */
    var isCompressor = false

    /**
     * Evaluated once when the activity is constructed, so every compression attempt writes to the
     * same file. Submit deletes any leftover file there before it converts again.
     */
    val videoNewPath = FileUtil.getExternalFilesDir() + "/video/" + System.currentTimeMillis() + ".mp4"

    private var showType: Int = 0

    /**
     * Counts failed conversions. Once it reaches 2, compressor() uploads the uncompressed
     * videoPath instead.
     */
    private var compressorCount = 0

    private var bdImgPath :String? = null

    private var yfs :String? = null

    private var yfsj :String? = null

    /**
     * Only a RESULT_OK return overwrites the three values, so cancelling keeps any earlier ones.
     * The returned "yfzp" extra becomes bdImgPath, which submit requires when the plan has no
     * yfzp.
     */
    private val uploadResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            yfs = result.data?.getStringExtra("yfs")
            yfsj = result.data?.getStringExtra("yfsj")
            bdImgPath = result.data?.getStringExtra("yfzp")
        }
    }


    override fun layoutId() = R.layout.activity_video_preview

    private lateinit var plan: Plan

    lateinit var videoPath: String

    private var longitude:Double? = null

    private var latitude:Double? = null

    private lateinit var leadSealList: List<LeadSeal>

    override fun initView(savedInstanceState: Bundle?) {
        top_bar.setTitle("上传铅封")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener { secondaryConfirmation() }
        top_bar.updateBottomDivider(0, 0, 0, 0)
        seekbar.progress = 0
        btn_upload.setChangeAlphaWhenPress(true)
        btn_submit.setChangeAlphaWhenPress(true)
        // The original-data button shows only when the plan lacks yfzp, which is the same
        // condition submit uses to demand bdImgPath.
        if (plan.yfzp.isNullOrEmpty()){
            btn_upload.visibility = View.VISIBLE
            view_line.visibility = View.VISIBLE
        }else{
            btn_upload.visibility = View.GONE
            view_line.visibility = View.GONE
        }

        recyclerview.init(GridLayoutManager(this, 2), rvAdapter)
        rvAdapter.setList(leadSealList)


        //1.创建播放器，在player创建前，跟player相关的最好都不需要调用，否则容易出错
        //2.设置视频源
        val prepareSource = UrlSource()
        prepareSource.uri = videoPath
        aliPlayer.setDataSource(prepareSource)

        //3.创建显示视图
        initTextureView()
        //4.初始化播放器监听
        initAliPlayerListener()
        // Called last, so that the surface and listeners are installed before prepare() runs.
        startPlayer()

    }

    override fun initClick() {
        iv_start_and_pause.setOnClickNoRepeat {
            when (playStatus) {
                0 -> {
                    //如果没播放，则开始播放
                    aliPlayer.start();
                    playStatus = 1;
                    iv_start_and_pause.setImageResource(R.mipmap.ic_pause);
                }

                1 -> {
                    //如果正在播放，则暂停
                    aliPlayer.pause();
                    playStatus = 2;
                    iv_start_and_pause.setImageResource(R.mipmap.ic_play);
                }

                2 -> {
                    //如果为暂停，则开始
                    aliPlayer.start();
                    playStatus = 1;
                    iv_start_and_pause.setImageResource(R.mipmap.ic_pause);
                }

                3 -> {
                    //如果为播放结束，则重新开始
                    aliPlayer.start();
                    playStatus = 1;
                    iv_start_and_pause.setImageResource(R.mipmap.ic_pause);
                }
            }
            // Every tap on the play control hides the controls 4 seconds later, restarting any
            // pending timer.
            showType = 2
            addCallbacks();
        }
        rl_video.setOnClickListener {
            // Toggles the controls: if they are hidden, show them and schedule a hide; if they are
            // visible, hide them at once.
            if (iv_start_and_pause.visibility == View.GONE){
                showType = 1
                showOrGoneView()
                showType = 2
                addCallbacks();
            }else{
                showType = 2
                showOrGoneView()
            }
        }
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                           fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Converts the bar position to milliseconds. With totalDuration 90 and progress
                // 150, the seek goes to 90 * 1000 * 150 / 300 = 45000 ms.
                aliPlayer.seekTo((totalDuration * 1000 * (seekBar?.progress!!.toDouble() / maxProgress)).toLong());
                showType = 2
                addCallbacks();
            }
        })
        btn_upload.setOnClickNoRepeat {
            uploadResult.launch(Intent(this, UploadOriginalActivity::class.java ))
        }
        btn_submit.setOnClickNoRepeat {
            if (plan.yfzp.isNullOrEmpty()){
                if (bdImgPath.isNullOrEmpty()){
                    ToastUtil.showLong("请上传原发数据")
                    return@setOnClickNoRepeat
                }
            }
            // The clip is converted only once. Later submits reuse the compressed file.
            if (isCompressor) {
                uploadVideo(videoNewPath)
            } else {
                val file = File(videoNewPath)
                if (file.exists()) {
                    file.delete()
                }
                compressor()
            }

        }
    }


    fun compressor() {
        // compressorCount goes up after each failure dialog is shown. Retry after the first
        // failure compresses again; retry after the second failure reaches this branch and uploads
        // the original file.
        if (compressorCount >= 2) {
            uploadVideo(videoPath)
            return
        }
        VideoConvertUtil.startVideoConvert(videoPath, videoNewPath, object :
            MediaController.ConvertorListener {

            override fun onConvertStart(p0: VideoEditedInfo?, p1: Float, p2: Long) {
                showLoading(false, "正在压缩0%")
            }

            override fun onConvertProgress(
                p0: VideoEditedInfo?,
                p1: Long,
                progress: Float,
                p2: Long
            ) {
                runOnUiThread {
                    // Progress is treated as a fraction, so 0.374 shows as 37%. The update is
                    // posted to the UI thread before the loading text changes.
                    showLoading(false, "正在压缩${(progress * 100).toInt()}%")
                }

            }

            override fun onConvertSuccess(p0: VideoEditedInfo?, p1: Long, p2: Long) {
                // Marks the compressed file as done, so later retries skip conversion.
                isCompressor = true
                uploadVideo(videoNewPath)
            }

            override fun onConvertFailed(p0: VideoEditedInfo?, p1: Float, p2: Long) {
                dismissLoading()
                TipsDialog(this@VideoPreviewActivity).setContent("视频压缩失败，请重试！")
                    .setCancel("取消")
                    .setConfirm("重试")
                    .showDialog(object : TipsDialog.OnTipsDialogListener {
                        override fun onConfirmListener() {
                            compressor()
                        }

                        override fun onCancelListener() {

                        }
                    })
                // Runs right after the dialog is shown, so the count is already raised by the time
                // the user taps retry.
                compressorCount += 1
            }
        })
    }

    fun uploadVideo(path: String) {
        showLoading(false, "上传扫描铅封数据中，请耐心等待")

        // Seal numbers are joined with commas, so [A1, B2] becomes "A1,B2". A null num is written
        // as the text "null".
        val array = arrayListOf<Any?>()
        leadSealList.forEach {
            array.add(it.num)
        }

        mViewModel.uploadVideo(File(path),bdImgPath, yfs, yfsj, plan.pczh,array.joinToString(","),longitude,latitude)
    }

    override fun createObserver() {
        mViewModel.uploadVideoResult.observe(this, Observer {
            parseState(it, { result ->
                dismissLoading()
                TipsDialog(this@VideoPreviewActivity).setContent("您已扫描铅封成功！")
                    .setCancel(null)
                    .showDialog().apply {
                        setOnDismissListener {
                            // Both folders are removed only after the success dialog is dismissed.
                            // The image folder goes first, then the video folder, which holds
                            // videoNewPath. Then qfEvent is posted and the activity closes.
                            FileUtil.deleteFolder(FileUtil.getExternalFilesDir() + "/image")
                            FileUtil.deleteFolder(FileUtil.getExternalFilesDir() + "/video")
                            eventViewModel.qfEvent.value = true
                            finish()
                        }
                    }
            }, {
                dismissLoading()
                TipsDialog(this@VideoPreviewActivity).setContent("上传失败：${it.errorMsg}")
                    .setCancel()
                    .setConfirm("重新提交")
                    .showDialog(object : TipsDialog.OnTipsDialogListener {
                        override fun onConfirmListener() {
                            // Retries upload without converting again: the compressed file if
                            // conversion succeeded, otherwise the original.
                            if (isCompressor) {
                                uploadVideo(videoNewPath)
                            } else {
                                uploadVideo(videoPath)
                            }
                        }

                        override fun onCancelListener() {

                        }
                    })
            })
        })
    }

    override fun getBundleExtras(extras: Bundle?) {
        // Throws if extras or any required key is missing. getDouble returns 0.0 for a missing
        // coordinate, so longitude and latitude are never null here.
        plan = extras?.getParcelable("plan")!!
        videoPath = extras.getString("videoPath")!!
        longitude = extras.getDouble("longitude")
        latitude = extras.getDouble("latitude")
        leadSealList = extras.getParcelableArrayList("leadSealList")!!
    }

    /**
     * Reads showType when it fires, not when it is posted. Callers set showType to 2 first so that
     * the delayed run hides the controls.
     */
    private var runnable = Runnable {
        showOrGoneView()
    }


    private fun addCallbacks(duration: Long = 4000) {
        // Removing the pending run first keeps only one hide scheduled and restarts the 4-second
        // delay.
        iv_start_and_pause.removeCallbacks(runnable)
        iv_start_and_pause.postDelayed(runnable, duration)
    }

    private fun showOrGoneView() {
        // Type 0 leaves visibility unchanged, type 1 shows the play control and info bar, and type
        // 2 hides them.
        when (showType) {
            0 -> {

            }
            1 -> {
                iv_start_and_pause.visibility = View.VISIBLE
                ll_info.visibility = View.VISIBLE
            }
            2 -> {
                iv_start_and_pause.visibility = View.GONE
                ll_info.visibility = View.GONE
            }
        };
    }

    private fun initTextureView() {
        texture_view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                p0: SurfaceTexture,
                p1: Int,
                p2: Int
            ) {
                // The player draws only after the TextureView has a surface. The surface is
                // detached again in onSurfaceTextureDestroyed.
                aliPlayer.setSurface(Surface(p0))
            }

            override fun onSurfaceTextureSizeChanged(
                p0: SurfaceTexture,
                p1: Int,
                p2: Int
            ) {
                aliPlayer.surfaceChanged()
            }

            override fun onSurfaceTextureDestroyed(p0: SurfaceTexture): Boolean {
                aliPlayer.setSurface(null)
                return false;
            }

            override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {

            }
        }
    }

    private fun initAliPlayerListener() {
        aliPlayer.setTraceId("DisableAnalytics");
        //设置播放器错误信息监听
        aliPlayer.setOnErrorListener {
            // A player error shows its message over the video and stops playback.
            tv_error.visibility = View.VISIBLE
            tv_error.text = it.msg
            aliPlayer.stop()
        }

        //设置播放器准备成功监听
        aliPlayer.setOnPreparedListener {
            aliPlayer.start()
        }

        //设置播放完成监听
        aliPlayer.setOnCompletionListener {
            aliPlayer.stop()
        }

        //播放信息监听：更新播放时间和进度条，循环开始时暂停
        aliPlayer.setOnInfoListener {
            val extraValue = it.extraValue

            //实时查询播放位置带来的播放时间的变化
            if (it.code == InfoCode.CurrentPosition) {
                // extraValue is a position in milliseconds, reduced to whole seconds. For example,
                // 45000 ms gives 45 s, and with totalDuration 90 that is progress (45 / 90) * 300
                // = 150.
                val duration = extraValue / 1000
                tv_duration.text = getDuration(duration)
                if (totalDuration == 0L) {
                    return@setOnInfoListener
                }
                val currentProgress = ((duration.toDouble() / totalDuration) * maxProgress).toInt()
                // The clip counts as finished when the bar reaches maxProgress.
                if (currentProgress == maxProgress) {
                    playStatus = 3
                    showType = 1
                    showOrGoneView()
                }
                // The bar only moves forward, except when it sits at 300. That exception lets it
                // drop back to the start after the looped clip restarts.
                if (currentProgress >= seekbar.progress || seekbar.progress == maxProgress) {
                    seekbar.progress = currentProgress
                }
            }

            //循环播放从头开始时暂停，并显示播放图标
            if (it.code == InfoCode.LoopingStart) {
                // Looping is enabled, so the restart of the clip is caught here. Playback pauses
                // at the beginning and status 0 makes the next tap start it again.
                aliPlayer.pause();
                playStatus = 0;
                iv_start_and_pause.setImageResource(R.mipmap.ic_play);
            }
        }

        //缓冲相关回调
        aliPlayer.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {

            }

            override fun onLoadingEnd() {

            }

            override fun onLoadingProgress(p0: Int, p1: Float) {

            }
        })

        //设置播放器准备成功监听
        aliPlayer.setOnPreparedListener {
            // Fills totalDuration in seconds on prepare. A 90500 ms clip gives 90 and shows as
            // 01:30.
            totalDuration = aliPlayer.getDuration() / 1000
            tv_total_duration.text = getDuration(totalDuration)
        }
    }

    private fun startPlayer() {
        /*
         *  aliPlayer没有生命周期接口，需要业务层来调用stop，pause等接口。
         *  这里设置setAutoPlay(false)，在onPause时根据playStatus暂停，
         *  在onResume的时候，根据之前的状态重新恢复播放。
         */
        aliPlayer.setAutoPlay(false);
//        设置循环播放
        aliPlayer.setLoop(true)

        aliPlayer.prepare();
    }

    /**
     * 格式化到分钟单位
     */
    private fun getDuration(time: Long): String {
        // Minutes and seconds are zero-padded to two digits. For example, 125 gives "02:05", 0
        // gives "00:00", and 6000 gives "100:00".
        val minute = if (time / 60 in 1..9) {
            "0" + time / 60
        } else if (time / 60 >= 10) {
            "${time / 60}"
        } else {
            "00"
        }

        val second = if (time % 60 in 1..9) {
            "0${time % 60}"
        } else if (time % 60 >= 10) {
            "${time % 60}"
        } else {
            "00"
        }
        return "$minute:$second";
    }

    /**
     * Playback resumes only if it was playing when onPause stopped it; a pause by the user stays
     * paused.
     */
    override fun onResume() {
        super.onResume()
        if (playStatus == 2 && pausedInBackground) {
            aliPlayer.start();
            playStatus = 1;
        }
        pausedInBackground = false
    }

    override fun onPause() {
        super.onPause()
        if (playStatus == 1) {
            aliPlayer.pause()
            playStatus = 2
            pausedInBackground = true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //确保按下的是“返回键”
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key opens the same exit confirmation as the toolbar back button instead of
            // closing the activity directly.
            secondaryConfirmation()
            return false
        } else
            return super.onKeyDown(keyCode, event)
    }

    private fun secondaryConfirmation() {
        TipsDialog(this).setContent("您还未提交扫描铅封数据，确认要退出吗?")
            .setCancel()
            .setConfirm("退出")
            .showDialog(object : TipsDialog.OnTipsDialogListener {
                override fun onConfirmListener() {
                    finish()
                }

                override fun onCancelListener() {

                }
            })
    }

    override fun onDestroy() {
        // The player was prepared in initView, so it is stopped and released in every state.
        aliPlayer.stop();
        aliPlayer.release();
        super.onDestroy()
    }
}
