/*
 * Shows one dispatch plan, passed in as the "plan" extra, and drives the driver's next step for
 * it. initView asks the view model for the plan list. The observers in createObserver send each
 * result through parseState to its handler classes. setPlanList turns the plan's timestamps into a
 * newest-first timeline and sets the main button's label and visibility. The click handler then
 * picks its action from that label. So the label acts as shared state between setPlanList and
 * initClick, and must be set before a click means anything. The photo path runs cameraResult, then
 * compression, then hex encoding, then uploadGv.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.selvirex.driver.R
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.app.eventViewModel
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.recyclerview.RecyclerViewAdapter
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.model.bean.GV
import com.selvirex.driver.mvvm.model.bean.PayFee
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.model.bean.PlanList
import com.selvirex.driver.mvvm.model.bean.SignInfo
import com.selvirex.driver.mvvm.ui.itemview.PlanDetailItemView
import com.selvirex.driver.mvvm.viewmodel.PlanViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.xwsoft.jetpackmvvm.base.dialog.BaseAbstractDialog
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import com.xwsoft.jetpackmvvm.ext.view.textString

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_plan_detail.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PlanDetailActivity : BaseActivity<PlanViewModel>() {

    /**
     * Set in getBundleExtras before initView runs; every display and click path reads it without a
     * null check.
     */
    lateinit var plan: Plan
    /**
     * Unsynchronized lazy init is enough here because these lists are only touched from UI
     * callbacks.
     */
    val planList: MutableList<Plan> by lazy(LazyThreadSafetyMode.NONE) { mutableListOf<Plan>() }
    var adapter: RecyclerViewAdapter<PlanList, PlanDetailItemView>? = null
    /**
     * Timeline rows built by setPlanList and handed to the adapter in one call.
     */
    val planListList: MutableList<PlanList> by lazy(LazyThreadSafetyMode.NONE) { mutableListOf<PlanList>() }

    /**
     * Counts timeline rows marked first; any value above zero means the newest row is already
     * flagged.
     */
    private var count = 0;

    /**
     * Kept in one field because setPlanList writes this label and the click handler compares
     * against it; both must match exactly.
     */
    private val bjxcf = "补缴卸车费"

    override fun getBundleExtras(extras: Bundle?) {
        // The double-bang makes the activity throw at startup if the caller omits the "plan"
        // extra.
        plan = extras?.getParcelable("plan")!!
    }

    override fun layoutId(): Int = R.layout.activity_plan_detail

    override fun initView(savedInstanceState: Bundle?) {
        top_bar.setTitle("当前计划")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener {
            finish()
        }
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.color_main
            )
        )

        btn_qd.setChangeAlphaWhenPress(true)

        adapter = RecyclerViewAdapter(this, PlanDetailItemView::class.java)
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(LinearLayoutManager(this))

        // Nested scrolling is off so the list scrolls with the outer scrollView, whose offset
        // controls pull-to-refresh.
        recyclerView.setHasFixedSize(true)
        recyclerView.setNestedScrollingEnabled(false)

        mViewModel.getPlanList()
    }


    override fun initClick() {

        swipeRefreshLayout.setOnRefreshListener {
            mViewModel.getPlanList()
        }

        scrollView.getViewTreeObserver()
            .addOnScrollChangedListener {
                if (swipeRefreshLayout != null) {
                    // Pull-to-refresh is allowed only at the very top, so a downward swipe in
                    // mid-content scrolls instead of reloading.
                    swipeRefreshLayout.isEnabled = scrollView.scrollY == 0
                }
            }

        // Dispatches on the label that setPlanList last wrote; a label matching none of these
        // branches makes the click do nothing.
        btn_qd.setOnClickNoRepeat {
            if (btn_qd.textString() == "扫描铅封二维码") {
                // wcsf "1" means the seal scan is already recorded, so a dialog is shown instead
                // of starting the scanner again.
                if (plan.wcsf == "1") {
                    TipsDialog(this@PlanDetailActivity).setContent("您已完成扫描铅封，无需重复扫描铅封").showDialog(object :
                        TipsDialog.OnTipsDialogListener {
                        override fun onRightBtnClick(dialog: BaseAbstractDialog) {
                            dialog.dismissDialog()
                        }
                    })
                } else {
                    startSf()
                }
            } else if (btn_qd.textString() == "签到") {
                // sfbz "0", "1" and "5" fetch the fee first, then the vehicle check leads to
                // signing or payment. Other values sign in directly.
                if (plan.sfbz != "0" && plan.sfbz != "1" && plan.sfbz != "5")
                    sign()
                else
                    mViewModel.getPayFee(plan.pczh)
            } else if (btn_qd.textString() == bjxcf) {
                // items and money are parallel arrays indexed by the tapped position; tapping
                // index 1 sends money "100" to PayActivity.
                val items = arrayOf("补缴25", "补缴100", "补缴125", "补缴225")
                val money = arrayOf("25", "100", "125", "225")
                val builder = AlertDialog.Builder(this@PlanDetailActivity)
                builder.setTitle("补缴金额")
                builder.setItems(items, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                        val intent = Intent(this@PlanDetailActivity, PayActivity::class.java)
                        intent.putExtra("plan", plan)
                        intent.putExtra("money", money[i])
                        // Type 2 is passed to PayActivity alongside the plan and the chosen
                        // amount.
                        intent.putExtra("type", 2)
                        startActivity(intent)
                    }

                })
                builder.show()
            } else if (btn_qd.textString() == "获取排队信息") {
                // true is passed straight to the view model; its result comes back through
                // lineUpResult.
                mViewModel.getLineUp(true)
            }
        }

        btn_report.setOnClickListener {
            val intent = Intent(this@PlanDetailActivity, ReportActivity::class.java)
            intent.putExtra("plan", plan)
            startActivity(intent)
        }
        btnDetail.setOnClickNoRepeat {
            val intent = Intent(this@PlanDetailActivity, FhDetailActivity::class.java)
            intent.putExtra("planList", planList as ArrayList<Plan>)
            startActivity(intent)
        }
    }

    private fun startSf() {
        // All four permissions are requested together in one call.
        XXPermissions.with(this@PlanDetailActivity)
            .permission(Permission.CAMERA)
            .permission(Permission.RECORD_AUDIO)
            .permission(Permission.ACCESS_COARSE_LOCATION)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // The scanner opens only when every requested permission is granted. A partial
                    // grant does nothing here, and a denial shows a toast instead.
                    if (all) {
                        val intent = Intent(this@PlanDetailActivity, ScanCodeActivity::class.java)
                        intent.putExtra("plan", plan)
                        startActivity(intent)
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    ToastUtil.showLong("权限未获取！")
                }

            })
    }

    override fun createObserver() {
        appViewModel.weChatPayResult.observeInActivity(this, Observer {
            // Only code 1 triggers a reload, with the spinner shown; every other code is ignored.
            when (it.code) {
                1 -> {
                    swipeRefreshLayout.isRefreshing = true
                    mViewModel.getPlanList()
                }
            }
        })

        // Any emission reloads the plan list; the event's value is not read.
        eventViewModel.qfEvent.observeInActivity(this, Observer {
            mViewModel.getPlanList()
        })

        // Each result stream has its own success and error handler, each built with this activity
        // so it can call back into members such as setPlanList, checkSignInfo and sign.
        mViewModel.planListResult.observe(this, Observer { parseState(it, PlanListLoadedHandler(this), PlanListErrorHandler(this)) })
        mViewModel.lineUpResult.observe(this, Observer { parseState(it, QueueInfoHandler(this), QueueErrorHandler(this)) })
        mViewModel.payFeeResult.observe(this, Observer { parseState(it, PayFeeLoadedHandler(this), PayFeeErrorHandler(this)) })
        mViewModel.vAuthenticationResult.observe(this, Observer { parseState(it, GvLoadedHandler(this), GvErrorHandler(this)) })
        mViewModel.uploadGvResult.observe(this, Observer { parseState(it, SignLoadedHandler(this), SignErrorHandler(this)) })
        mViewModel.signInfoResult.observe(this, Observer { parseState(it, SignInfoObserver(this), SignErrorObserver(this)) })
        mViewModel.signResult.observe(this, Observer { parseState(it, SignSuccessObserver(this), SignFailureObserver(this)) })
    }

    //拍照
    val cameraResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // Compression runs only on RESULT_OK; a cancelled capture leaves imgPath untouched and
            // uploads nothing.
            compression()
        }
    }

    /**
     * Path of the captured photo; after a successful compression it holds the compressed file's
     * path instead.
     */
    var imgPath: String? = null
    private fun compression() {
        // The filter drops empty paths and any path ending in .gif, compared case-insensitively
        // under the default locale.
        Luban.with(this).load(imgPath)
            .filter { path -> !TextUtils.isEmpty(path) && !path.lowercase(Locale.getDefault()).endsWith(".gif") }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    // The loading indicator shown here is cleared in onError but not in onSuccess,
                    // so it stays up while uploadGv runs.
                    showLoading()
                }

                override fun onSuccess(file: File) {
                    imgPath = file.path
                    // The compressed file is decoded and then re-encoded as JPEG at quality 100,
                    // so the uploaded bytes are this re-encoding, not the file on disk.
                    val bitmap: Bitmap = BitmapFactory.decodeFile(imgPath)
                    val baos = ByteArrayOutputStream()
                    //参数如果为100那么就不压缩
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    val imageData = baos.toByteArray()
                    val imgHex = bytesToHexString(imageData)
                    // Two hex characters stand for each byte, so length / 2 is the byte count. For
                    // a 3-byte image, imgHex has 6 characters and the payload becomes "image_3_"
                    // followed by those 6 characters.
                    val imgHexString = "image_" + imgHex.length / 2 + "_" + imgHex

                    // The upload is keyed by the plan's pczh and clbh; its reply arrives through
                    // uploadGvResult.
                    mViewModel.uploadGv(plan.pczh, plan.clbh, imgHexString)
                }

                override fun onError(e: Throwable?) {
                    dismissLoading()
                    ToastUtil.showShort(e?.message)
                }
            }).launch()
    }

    /* 将字节数组转换为16进制字符串 */
    private fun bytesToHexString(bArray: ByteArray): String {
        val sb = StringBuilder(bArray.size)
        var sTemp: String
        for (i in bArray.indices) {
            // Masking with 0xFF turns a signed byte into 0..255; for example, byte -1 becomes
            // "ff".
            sTemp = Integer.toHexString(0xFF and bArray[i].toInt())
            // Values below 16 yield a single digit, so a zero is prepended to keep two characters
            // per byte: 0x0A becomes "0A".
            if (sTemp.length < 2) {
                sb.append(0)
            }
            sb.append(sTemp.toUpperCase())
        }
        return sb.toString()
    }

    var payFee: PayFee? = null
    var gV: GV? = null

    /**
     * Only the first SignInfo entry is checked. The checks run in order: a missing list, then
     * missing jd or wd, then missing pyl. The first failure dismisses loading, shows its dialog
     * and returns false.
     */
    fun checkSignInfo(signInfoList: List<SignInfo>?): Boolean {
        if (signInfoList.isNullOrEmpty()) {
            dismissLoading()
            TipsDialog(this@PlanDetailActivity).setContent("请联系管理员设置签到信息！").showDialog()
            return false
        }

        if (signInfoList[0].jd.isNullOrEmpty() || signInfoList[0].wd.isNullOrEmpty()) {
            dismissLoading()
            TipsDialog(this@PlanDetailActivity).setContent("请找管理员设置签到经纬度！").showDialog()
            return false
        }
        if (signInfoList[0].pyl.isNullOrEmpty()) {
            dismissLoading()
            TipsDialog(this@PlanDetailActivity).setContent("请找管理员设置签到范围！").showDialog()
            return false
        }
        return true
    }

    fun sign() {
        // Signing starts by fetching sign info; the reply goes to signInfoResult's handlers.
        mViewModel.getSignInfo()
    }

    /**
     * The first block fills the header fields for sfbz "0", "1"/"5" and "a"; any other sfbz leaves
     * the header untouched. The later blocks run from the newest step to the oldest. Later blocks
     * can overwrite the button label or visibility set by earlier ones. For example, with sfbz "0"
     * and only rcsj and shsj set, rcsj sets the fee label and becomes the first row, and shsj adds
     * a second row.
     */
    fun setPlanList() {
        if (TextUtils.equals(plan.sfbz, "0")) {
            // For sfbz "0", the seal scan is demanded only when sfqf is "1" and wcsf is not yet
            // "1"; otherwise the button offers signing.
            if (plan.sfqf.equals("1")) {
                if (!plan.wcsf.equals("1")) {
                    btn_qd.text = "扫描铅封二维码"
                } else {
                    btn_qd.text = "签到"
                }
            } else {
                btn_qd.text = "签到"
            }
            tv_jhdh.text = "计划单号: ${isNullStr(plan.pczh)}"
            tvSfbz.text = "收货"
            tv_start.text = isNullStr(plan.shdw)
            tv_end.text = isNullStr(plan.ywgs)
            tv_text1.text = "运输单位: ${isNullStr(plan.cydw)}"
            tv_text2.text = "司机姓名: ${isNullStr(plan.sjxm)}"
            tv_text4.text = "身份证号: ${isNullStr(plan.sfzh)}"
            tv_text3.text = "车牌号码: ${isNullStr(plan.clbh)}"
            tv_text5.text = "物料名称: ${isNullStr(plan.cInvName)}"
            tv_text6.text = "原发净重: ${isNullNum(plan.yfsl)}"
            tv_text7.text = "原发日期: ${isNullStr(plan.yfrq)}"
            tv_text8.text = "制单人员: ${isNullStr(plan.pcr)}"
            tv_text9.text = "制单日期: ${isNullStr(plan.shsj)}"
            tv_text10.text = "截至日期: ${isNullStr(plan.endDate)?.replace("/", "-")}"
            tv_text11.text = "单据状态: ${isNullStr(plan.djbz)}"
            tv_text12.text = "已缴金额: ${isNullStr(plan.je)}"
            tv_text13.text = "仓库名称: ${isNullStr(plan.ckmc)}"
            tv_text14.visibility = View.GONE
        } else if (TextUtils.equals(plan.sfbz, "1") || TextUtils.equals(plan.sfbz, "5")) {
            btn_qd.text = "签到"
            tv_jhdh.text = "计划单号: ${isNullStr(plan.pczh)}"
            tvSfbz.text = "发货"
            tv_start.text = isNullStr(plan.ywgs)
            tv_end.text = isNullStr(plan.shdw)

            tv_text1.text = "派车日期: ${isNullStr(plan.shsj)}"
            tv_text2.text = "计划时间: ${isNullStr(plan.jhsj)}"
            tv_text3.text = "车牌号码: ${isNullStr(plan.clbh)}"
            tv_text4.text = "司机姓名: ${isNullStr(plan.sjxm)}"
            tv_text5.text = "运输公司: ${isNullStr(plan.ysgs)}"
            tv_text6.text = "联系电话: ${isNullStr(plan.cDriPhone)}"
            tv_text7.text = "车队: ${isNullStr(plan.cydw)}"
            tv_text8.text = "身份证号: ${isNullStr(plan.sfzh)}"
            tv_text9.text = "是否整车计量: ${isNullStr(plan.sfzcjz)}"
            tv_text10.visibility = View.GONE
            tv_text11.text = "派车人: ${isNullStr(plan.pcr)}"
            tv_text12.visibility = View.GONE
            tv_text13.visibility = View.GONE
            tv_text14.visibility = View.GONE
            btnDetail.visibility = View.VISIBLE
        } else if (TextUtils.equals(plan.sfbz, "a")) {
            btn_qd.text = "扫描铅封二维码"
            tv_jhdh.text = "计划单号: ${isNullStr(plan.pczh)}"
            tvSfbz.text = "预登记"
            tv_text1.text = "车牌号: ${isNullStr(plan.clbh)}"
            tv_text2.text = "手机号: ${isNullStr(plan.cDriPhone)}"
            tv_text3.text = "制单日期: ${isNullStr(plan.billdate)}"
            // Pre-registration plans hide linerarLayout.
            linerarLayout.visibility = View.GONE
            tv_text4.text = "扫描铅封人: ${isNullStr(plan.sfr)}"
            tv_text5.text = "扫描铅封时间: ${isNullStr(plan.sfsj)}"
            tv_text6.text = "扫描铅封地点: ${isNullStr(plan.sfdd)}"
            tv_text7.visibility = View.GONE
            tv_text8.visibility = View.GONE
            tv_text9.visibility = View.GONE
            tv_text10.visibility = View.GONE
            tv_text11.visibility = View.GONE
            tv_text12.visibility = View.GONE
            tv_text13.visibility = View.GONE
            tv_text14.visibility = View.GONE
            btnDetail.visibility = View.GONE
        }
        // Reset so the first non-empty step found below is the one flagged as the newest row.
        count = 0;
        btn_qd.visibility = View.VISIBLE
        // btn_report is shown only for sfbz "0" with wcsf "1". The later step blocks may still
        // hide it again.
        if (TextUtils.equals(plan.sfbz, "0")) {
            if (plan.wcsf == "1") {
                btn_report.visibility = View.VISIBLE
            } else {
                btn_report.visibility = View.GONE
            }
        }
        // An exit time means the trip is finished, so both action buttons are hidden.
        if (!TextUtils.isEmpty(plan.ccsj)) {
            btn_qd.visibility = View.GONE
            btn_report.visibility = View.GONE
            val planList = PlanList()
            planList.first = true
            planList.time = plan.ccsj
            planList.content = "已出厂"
            planListList.add(planList)
            count++
        }
        if (!TextUtils.isEmpty(plan.ecgb)) {
            val planList = PlanList()
            planList.time = plan.ecgb
            planList.content = "已二次过磅，等待出厂"
            if (count == 0) {
                planList.first = true
                count++
            }
            btn_qd.visibility = View.GONE
            btn_report.visibility = View.GONE
            planListList.add(planList)
        }
        if (!TextUtils.isEmpty(plan.ycgb)) {
            val planList = PlanList()
            planList.time = plan.ycgb
            planList.content = "已一次过磅，等待二次过磅"
            if (count == 0) {
                planList.first = true
                count++
            }
            // Once a weighing has happened, sfbz "0" plans switch the button to the fee top-up;
            // other types hide the button.
            if (TextUtils.equals(plan.sfbz, "0")) {
                btn_qd.text = bjxcf
            } else {
                btn_qd.visibility = View.GONE
            }
            btn_report.visibility = View.GONE
            planListList.add(planList)
        }
        if (!TextUtils.isEmpty(plan.rcsj)) {
            val planList = PlanList()
            planList.time = plan.rcsj
            planList.content = "已入场，等待一次过磅"
            if (count == 0) {
                planList.first = true
                count++
            }
            if (TextUtils.equals(plan.sfbz, "0")) {
                btn_qd.text = bjxcf
            } else {
                btn_qd.visibility = View.GONE
            }
            btn_report.visibility = View.GONE
            planListList.add(planList)
        }
        // With pdgz empty and pdsj set, the driver is treated as signed in and cleared to enter.
        // Otherwise the ycsj and pdsj rows describe queue states instead.
        if (TextUtils.isEmpty(plan.pdgz) && !TextUtils.isEmpty(plan.pdsj)) {
            val planList = PlanList()
            planList.time = plan.pdsj
            planList.content = "已签到，请入场"
            if (count == 0) {
                planList.first = true
                count++
            }
            if (TextUtils.equals(plan.sfbz, "0")) {
                btn_qd.text = bjxcf
            } else {
                btn_qd.visibility = View.GONE
            }
            planListList.add(planList)
        } else {
            if (!TextUtils.isEmpty(plan.ycsj)) {
                val planList = PlanList()
                planList.time = plan.ycsj
                planList.content = "请于${plan.yczz}分钟内入场，否则重新排队"
                // The queue label is set only if no newer step exists. If a weighing or entry row
                // came first, the label they set stays.
                if (count == 0) {
                    btn_qd.text = "获取排队信息"
                    planList.first = true
                    count++
                }
                planListList.add(planList)
            }
            if (!TextUtils.isEmpty(plan.pdsj)) {
                val planList = PlanList()
                planList.time = plan.pdsj
                planList.content = "已签到，进入队列，等待叫号入场"
                if (count == 0) {
                    btn_qd.text = "获取排队信息"
                    planList.first = true
                    count++
                }
                planListList.add(planList)
            }
        }

        if (!TextUtils.isEmpty(plan.shsj)) {
            val planList = PlanList()
            planList.time = plan.shsj
            planList.content = "计划已审核，请到场后签到"
            if (count == 0) {
                planList.first = true
                count++
            }
            planListList.add(planList)
        }

        if (!TextUtils.isEmpty(plan.billDate)) {
            val planList = PlanList()
            planList.time = plan.billDate
            planList.content = "已有派车计划，等待审核"
            if (count == 0) {
                planList.first = true
                count++
            }
            // billDate is the oldest step, so its row is always marked last.
            planList.last = true
            planListList.add(planList)
        }

        // The whole accumulated planListList replaces the adapter's data in one call.
        adapter!!.clearAddData(planListList)
    }

    /**
     * Null or empty input becomes "", so templates never print "null"; any other value is returned
     * unchanged.
     */
    private fun isNullStr(str: String?): String? {
        return when {
            TextUtils.isEmpty(str) -> ""
            else -> str
        }
    }

    private fun isNullNum(str: String?): String? {
        return when {
            // Null or empty becomes "0吨"; any other text gets 吨 appended, so "12.5" becomes
            // "12.5吨".
            TextUtils.isEmpty(str) -> "0吨"
            else -> "${str}吨"
        }
    }
}
