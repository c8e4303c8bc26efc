/*
 * Lets the user change their password by entering the old password and the new one twice. Three
 * eye icons each flip their own visibility flag and then call showHidePasswd to switch that field
 * between hidden and visible text. The reset button checks the input locally before asking
 * UserViewModel to change the password for the phone number held in appViewModel's user info. The
 * observer on changePasswordResult handles the reply: on success it stores, saves and republishes
 * the new password, and on failure it shows the error.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.selvirex.driver.R
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.viewmodel.UserViewModel
import com.tencent.mmkv.MMKV
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import com.xwsoft.jetpackmvvm.ext.view.textString
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity<BaseViewModel>() {


    // This view model is scoped to the activity and kept apart from the BaseViewModel type
    // parameter, and createObserver listens to its changePasswordResult.
    private val userViewModel: UserViewModel by viewModels()

    override fun layoutId() = R.layout.activity_change_password

    override fun initView(savedInstanceState: Bundle?) {
        top_bar.setTitle("修改密码")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener { finish() }

        btn_reset_pwd.setChangeAlphaWhenPress(true)
    }

    override fun initClick() {
        iv_show_old_pwd.setOnClickListener {
            // The flag is flipped before the call so showHidePasswd gets the new state, and since
            // every flag starts false, the first tap shows the text.
            isShowOldPasswd = !isShowOldPasswd
            showHidePasswd(isShowOldPasswd, et_old_pwd, iv_show_old_pwd)
        }
        iv_show_new_pwd.setOnClickListener {
            isShowNewPasswd = !isShowNewPasswd
            showHidePasswd(isShowNewPasswd, et_new_pwd, iv_show_new_pwd)
        }
        iv_show_two_pwd.setOnClickListener {
            isShowCommitPasswd = !isShowCommitPasswd
            showHidePasswd(isShowCommitPasswd, et_two_pwd, iv_show_two_pwd)
        }

        btn_reset_pwd.setOnClickNoRepeat {
            if (et_old_pwd.textString().isEmpty()) {
                ToastUtil.showShort("请输入旧密码")
                return@setOnClickNoRepeat
            }
            // Both new fields must have at least 6 characters, so "12345" typed in both fails here
            // even though they match.
            if (et_new_pwd.textString().length < 6 || et_two_pwd.textString().length < 6) {
                ToastUtil.showShort("请输入6位以上的新密码")
                return@setOnClickNoRepeat
            }
            if (et_new_pwd.textString() != et_two_pwd.textString()) {
                ToastUtil.showShort("两次密码输入不一致")
                return@setOnClickNoRepeat
            }
            // appViewModel.userInfo must hold a user with a phone number, because the `!!` throws
            // if it is null.
            userViewModel.changePassword(appViewModel.userInfo.value?.userPhone!!,et_old_pwd.textString(),et_new_pwd.textString(),"修改")
        }
    }

    private fun showHidePasswd(
        isShowPasswd: Boolean,
        editText: EditText,
        imageView: ImageView
    ) {
        if (isShowPasswd) {
            Glide.with(this).load(R.mipmap.ic_passwd_show).into(imageView)
            // Assigning inputType replaces the whole type, so the text class and the
            // visible-password variation are set together.
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            Glide.with(this).load(R.mipmap.ic_passwd_dismiss).into(imageView)
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    override fun createObserver() {
        userViewModel.changePasswordResult.observe(this) { resultState ->
            parseState(resultState, { _ ->
                dismissLoading()
                // The new password is written into the cached user object, saved under "user_info"
                // in the "UserInfo" MMKV store, and then assigned back to the LiveData so its
                // observers are notified.
                val u = appViewModel.userInfo.value
                u?.pwd = et_new_pwd.textString()
                MMKV.mmkvWithID("UserInfo").encode("user_info", u)
                appViewModel.userInfo.value = u
                // The dialog cannot be cancelled, and the activity finishes only when it is
                // dismissed.
                TipsDialog(this).setCancelable(false).setContent("重置密码成功！").showDialog().setOnDismissListener { finish() }

            }, { error ->
                dismissLoading()
                // The screen stays open after a failure so the user can try again.
                TipsDialog(this).setContent(error.errorMsg).showDialog()
            })
        }
    }
    override fun getBundleExtras(extras: Bundle?) {

    }

    // Each field has its own flag, toggled only by its eye icon in initClick.
    private var isShowOldPasswd  =  false            //是否显示旧密码
    private var isShowNewPasswd = false           //是否显示新密码
    private var isShowCommitPasswd  = false       // 是否显示两次输入的新密码
}
