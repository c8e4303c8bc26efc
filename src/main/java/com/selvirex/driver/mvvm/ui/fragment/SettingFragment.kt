/*
 * Builds the driver settings screen from the shared appViewModel user and wires three rows to
 * actions. Every view lookup goes through requireView(), so initView and initClick only work once
 * the layout is inflated. The document row sends the user's clbh to VehicleCertificateActivity.
 * Sign-out clears the user in three places before LoginActivity opens. No member of
 * SettingViewModel is used here.
 */
package com.selvirex.driver.mvvm.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selvirex.driver.R
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.base.BaseFragment
import com.selvirex.driver.common.manager.UserManager
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.ui.activity.ChangePasswordActivity
import com.selvirex.driver.mvvm.ui.activity.LoginActivity
import com.selvirex.driver.mvvm.ui.activity.VehicleCertificateActivity
import com.selvirex.driver.mvvm.viewmodel.SettingViewModel
import com.qmuiteam.qmui.util.QMUIPackageHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mmkv.MMKV
import com.xwsoft.jetpackmvvm.ext.lifecycle.KtxActivityManger
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat

class SettingFragment : BaseFragment<SettingViewModel>() {
    override fun layoutId(): Int {
        return R.layout.fragment_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The placeholder frame is edited in place to full width and the device's status-bar
        // height.
        val statusBar: FrameLayout = requireView().findViewById<FrameLayout>(R.id.fl_status_bar)
        val params: ViewGroup.LayoutParams = statusBar.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = QMUIStatusBarHelper.getStatusbarHeight(requireActivity())
        val tvCurrentVersion: TextView = requireView().findViewById<TextView>(R.id.tv_current_version)
        // The version gets a V prefix, so app version 1.2.0 displays as V1.2.0.
        tvCurrentVersion.text = "V" + QMUIPackageHelper.getAppVersion(requireActivity())
        val tvUserInfo: TextView = requireView().findViewById<TextView>(R.id.tv_user_info)
        // Name and phone are read once from the user's current value and are not observed
        // afterwards. With no user loaded, both get null and show empty.
        tvUserInfo.text = appViewModel.userInfo.value?.UserName
        val tvPhone: TextView = requireView().findViewById<TextView>(R.id.tv_phone)
        tvPhone.text = appViewModel.userInfo.value?.userPhone
    }

    override fun initClick() {
        val rlChangePassword : RelativeLayout = requireView().findViewById<RelativeLayout>(R.id.rl_change_password)
        rlChangePassword.setOnClickNoRepeat { startActivity(
            Intent(requireActivity(), ChangePasswordActivity::class.java)) }

        val rlDocumentInfo : RelativeLayout = requireView().findViewById<RelativeLayout>(R.id.rl_document_info)
        rlDocumentInfo.setOnClickNoRepeat { // 点击证件信息
            // A null or empty clbh stops here with a long toast, and no screen opens.
            val carInfo : String? = appViewModel.userInfo.value?.clbh
            if (carInfo.isNullOrEmpty()) {
                ToastUtil.showLong("未检测到派车计划，无法查看证件信息！")
                return@setOnClickNoRepeat
            }
            val toCertificate = Intent(requireActivity(), VehicleCertificateActivity::class.java)
            // The vehicle number is passed under the extra key clbh.
            toCertificate.putExtra("clbh",carInfo)
            startActivity(toCertificate)
        }

        val btnSignOut : QMUIRoundButton = requireView().findViewById<QMUIRoundButton>(R.id.btn_sign_out)
        btnSignOut.setOnClickNoRepeat {
            // Sign-out needs confirmation, and the cancel action only dismisses the dialog.
            QMUIDialog.MessageDialogBuilder(requireActivity())
                .setMessage("确认退出当前用户登录？")
                .addAction("取消") { dialog: QMUIDialog?, _: Int ->
                    dialog?.dismiss()
                }.addAction(
                    0,"退出",0){ dialog: QMUIDialog?, _: Int ->
                    dialog?.dismiss()
                    // The session is cleared in order: the in-memory user, the user_info entry in
                    // the UserInfo MMKV store, and the UserManager copy, which is replaced by an
                    // empty User. All three happen before any activity closes.
                    appViewModel.userInfo.value = null
                    MMKV.mmkvWithID("UserInfo")
                        .remove("user_info")
                    UserManager.getInstance().updateUserInfo(User())
                    // Activities tracked by KtxActivityManger are finished first, and only then is
                    // LoginActivity launched from this fragment's activity.
                    KtxActivityManger.finishAllActivity()
                    startActivity(Intent(requireActivity(), LoginActivity::class.java))
                }.create(R.style.QMUI_Dialog).show()
        }
    }
}
