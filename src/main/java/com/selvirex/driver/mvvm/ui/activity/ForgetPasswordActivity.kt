/*
 * Runs a password-reset screen: the user requests a verification code for a phone number, then
 * submits a new password with that code. Click handlers validate the fields and call the shared
 * UserViewModel, and observers on its two result streams dismiss loading and report the outcome in
 * toasts or dialogs. A successful code request starts a 60-second countdown that keeps the send
 * button disabled, and onDestroy cancels it.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.util.RegxUtil
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.viewmodel.UserViewModel
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import com.xwsoft.jetpackmvvm.ext.view.textString
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity<BaseViewModel>() {

    override fun layoutId(): Int = R.layout.activity_forget_password

    // All requests and observed results go through this view model rather than the BaseViewModel
    // type parameter.
    private val userViewModel: UserViewModel by viewModels()

    // Visibility state of the new-password field; starts hidden and flips on each icon tap.
    private var isShowPasswd = false

    private var isShowCommitPasswd = false

    override fun initView(savedInstanceState: Bundle?) {

        top_bar.setTitle("忘记密码")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0)
                .setOnClickListener { finish() }
        // Runs 60,000 ms, ticking every 1,000 ms; it is only built here and is started by the
        // send-code success observer, so a failed request leaves the button usable.
        timer = object : CountDownTimer(60 * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                btn_send_verify_code.setEnabled(false)
                // Integer division truncates, so 59,400 ms left shows as 59.
                btn_send_verify_code.setText((millisUntilFinished / 1000).toString() + "秒")
            }

            override fun onFinish() {
                btn_send_verify_code.setEnabled(true)
                btn_send_verify_code.setText("重新获取")
            }
        }

        btn_send_verify_code.setChangeAlphaWhenPress(true)
        btn_reset_pwd.setChangeAlphaWhenPress(true)
    }

    // Nullable so onDestroy can drop it; every use goes through a safe call.
    var timer: CountDownTimer? = null



    override fun initClick() {
        btn_send_verify_code.setOnClickListener(View.OnClickListener {
            // An empty phone field reuses the field's own hint as the toast text.
            if (et_phone.textString().length == 0) {
                ToastUtil.showShort(et_phone.hint.toString())
                return@OnClickListener
            }

            //手机号码检验
            if (!RegxUtil.isPhone(et_phone.textString())) {
                ToastUtil.showShort("请输入正确的手机号")
                return@OnClickListener
            }

            //发送验证码
            userViewModel.sendVerificationCode(et_phone.textString())
        })

        iv_show_passwd.setOnClickListener {
            isShowPasswd = !isShowPasswd
            showHidePasswd(isShowPasswd, et_passwd, iv_show_passwd)
        }

        iv_show_two_passwd.setOnClickListener {
            isShowCommitPasswd = !isShowCommitPasswd
            showHidePasswd(isShowCommitPasswd, et_two_passwd, iv_show_two_passwd)
        }

        // Unlike the send button, this uses setOnClickNoRepeat; the reset request is sent only
        // when every check in verifyAccountForgetPwd passes.
        btn_reset_pwd.setOnClickNoRepeat {

            //效验数据
            if (!verifyAccountForgetPwd()) return@setOnClickNoRepeat

            // Only the first password field is sent; the confirmation was already checked to match
            // it.
            userViewModel.changePassword(et_phone.textString(), "", et_passwd.textString(), "忘记", et_verify_code.textString())
        }
    }

    override fun createObserver() {
        userViewModel.sendVerificationCodeResult.observe(this) {
            parseState(it,
                    {
                        dismissLoading()
                        ToastUtil.showShort("验证码发送成功")
                        // The countdown begins only after the result reports success, not when the
                        // button is tapped.
                        timer?.start()
                    },
                    {
                        dismissLoading()
                        ToastUtil.showShort(it.errorMsg)
                    })
        }
        userViewModel.changePasswordResult.observe(this) {
            parseState(it,
                    {
                        dismissLoading()
                        // The dialog cannot be cancelled, and the screen finishes only once it is
                        // dismissed.
                        val dialog = TipsDialog(this).setCancelable(false).setContent("重置密码成功！").showDialog()
                        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                            finish()
                        })
                    },
                    {
                        dismissLoading()
                        // On failure the screen stays open so the user can correct input and
                        // retry.
                        TipsDialog(this).setContent(it.errorMsg).showDialog()
                    })
        }
    }

    /**
     * 显示/隐藏密码
     */
    private fun showHidePasswd(isShow: Boolean, editText: EditText, imageView: ImageView) {
        // Switches between visible-password and masked input types and swaps the icon with Glide.
        if (isShow) {
            Glide.with(this).load(R.mipmap.ic_passwd_show).into(imageView)
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            Glide.with(this).load(R.mipmap.ic_passwd_dismiss).into(imageView)
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    /**
     * 校验忘记密码页面的输入
     */
    private fun verifyAccountForgetPwd(): Boolean {
        // Checks run in order and stop at the first failure with a toast. For example, a valid
        // phone, code "1234" and passwords "abc12"/"abc12" pass the empty checks but fail the
        // length check, because 5 < 6; length 6 is accepted.
        if (et_phone.textString().length == 0) {
            ToastUtil.showShort("请输入手机号")
            return false
        }
        //手机号码验证
        if (!RegxUtil.isPhone(et_phone.textString())) {
            ToastUtil.showShort("请输入正确的手机号")
            return false
        }

        //验证码的验证
        if (et_verify_code.textString().length == 0) {
            ToastUtil.showShort("请输入验证码")
            return false
        }
        //新密码
        if (et_passwd.textString().length == 0 || et_two_passwd.textString().length == 0) {
            ToastUtil.showShort("请输入密码")
            return false
        }

        if (et_passwd.textString().length < 6 || et_two_passwd.textString().length < 6) {
            ToastUtil.showShort("请输入6位以上的新密码")
            return false
        }

        // Equality is tested only after both lengths pass, so a short pair gets the length message
        // first.
        if (et_passwd.textString() != et_two_passwd.textString()) {
            ToastUtil.showShort("两次密码输入不一致")
            return false
        }

        return true
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }
    // No extras are read; the screen needs no input from its caller.
    override fun getBundleExtras(extras: Bundle) {
    }
}
