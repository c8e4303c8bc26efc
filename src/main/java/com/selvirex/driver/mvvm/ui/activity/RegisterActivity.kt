/*
 * Runs the driver sign-up screen. Clicking the send-code button checks the phone number and asks
 * the view model for a verification code. A successful send starts a 60-second countdown on that
 * button. Clicking register runs the form checks in order and then submits all five fields. The
 * result observers hide the loader and show a toast or dialog, and a successful registration
 * closes the screen once its dialog is dismissed. The countdown timer is shared by initView, the
 * send-code observer and onDestroy, so initView must create it before the observer can start it.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.util.RegxUtil
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.viewmodel.UserViewModel
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import com.xwsoft.jetpackmvvm.ext.view.textString
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity<BaseViewModel>() {

    // This holds both network calls and the result LiveData that createObserver watches. It is
    // separate from the activity's generic BaseViewModel type.
    private val userViewModel: UserViewModel by viewModels()
    // Each flag tracks one password field's visibility. It flips on every tap of its eye icon and
    // is then passed to showHidePasswd.
    private var isShowPassword = false
    private var isShowCommitPassword = false
    // Created in initView, started only by a successful code send, then cancelled and cleared in
    // onDestroy.
    var timer : CountDownTimer? = null
    override fun getBundleExtras(extras: Bundle) {
    }

    override fun layoutId(): Int = R.layout.activity_register
    override fun initView(savedInstanceState: Bundle?) {

        top_bar.setTitle("注册")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0)
            .setOnClickListener {
                finish()
            }
        // The timer runs 60000 ms with ticks every 1000 ms. The label shows whole seconds left, so
        // 59999 ms becomes 59. The button stays disabled until onFinish re-enables it with a retry
        // label.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btn_send_verify_code.isEnabled = false
                btn_send_verify_code.text = "${millisUntilFinished / 1000}秒"
            }

            override fun onFinish() {
                btn_send_verify_code.isEnabled = true
                btn_send_verify_code.text = "重新获取"
            }
        }
        btn_send_verify_code.setChangeAlphaWhenPress(true)
        btn_regist.setChangeAlphaWhenPress(true)



    }

    override fun initClick() {
        btn_send_verify_code.setOnClickListener {
            // An empty field shows its own hint as the toast. Only a non-empty number that passes
            // the phone check reaches the request.
            if (et_phone.textString().isEmpty()){
                ToastUtil.showShort(et_phone.hint.toString())
                return@setOnClickListener
            }
            if (!RegxUtil.isPhone(et_phone.textString())){
                ToastUtil.showShort("请输入正确的手机号")
                return@setOnClickListener
            }
            userViewModel.sendVerificationCode(et_phone.textString())
        }

        iv_show_passwd.setOnClickListener {
            isShowPassword = !isShowPassword
            showHidePasswd(isShowPassword, et_passwd, iv_show_passwd)
        }
        iv_show_commit_passwd.setOnClickListener {
            isShowCommitPassword = !isShowCommitPassword
            showHidePasswd(isShowCommitPassword, et_commit_login_passwd, iv_show_commit_passwd)
        }

        // The request goes out only when verifyAccountRegister returns true. Arguments are passed
        // as phone, code, password, name and ID number, in that order.
        btn_regist.setOnClickNoRepeat {
            if(!verifyAccountRegister()){
                return@setOnClickNoRepeat
            }
            userViewModel.register(et_phone.textString(),et_verify_code.textString(),et_passwd.textString(),et_idcard_name.textString(),et_idcard_number.textString())
        }
    }

    // Swaps the eye icon through Glide and switches the field between the visible-password and
    // masked-password input types.
    private fun showHidePasswd(isShow: Boolean, editText: EditText, imageView: ImageView) {
        if (isShow){
            Glide.with(this).load(R.mipmap.ic_passwd_show).into(imageView)
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }else{
            Glide.with(this).load(R.mipmap.ic_passwd_dismiss).into(imageView)
            // Both branches need TYPE_CLASS_TEXT ORed in, because a password variation has no
            // effect without a class.
            editText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
    }

    override fun createObserver() {
        // The error branch dismisses the loader and shows the server's message.
        userViewModel.sendVerificationCodeResult.observe(this) {
            parseState(
                it,
                {
                    dismissLoading()
                    ToastUtil.showShort("验证码发送成功")
                    timer?.start()
                },
                {
                    dismissLoading()
                    ToastUtil.showShort(it.errorMsg)
                }
            )
        }

        // On success, the dialog cannot be cancelled and finish() runs only when it is dismissed.
        // On failure, the activity stays open so the form can be corrected.
        userViewModel.registerResult.observe(this){
            parseState(
                it,
                {
                    dismissLoading()
                    TipsDialog(this).setCancelable(false).setContent("注册成功").showDialog().setOnDismissListener {
                        finish()
                    }
                },
                {
                    dismissLoading()
                    TipsDialog(this).setContent(it.errorMsg).showDialog()
                }
            )
        }

    }

    // Checks run in a fixed order and stop at the first failure, showing one toast. For example,
    // "abc12" in both password fields passes the empty check but fails the length check, since 5 <
    // 6. A mismatch is reported only after both fields reach six characters.
    private fun verifyAccountRegister(): Boolean {
        if (et_phone.textString().isEmpty()){
            ToastUtil.showShort("请输入手机号")
            return false
        }
        if (!RegxUtil.isPhone(et_phone.textString())){
            ToastUtil.showShort("请输入正确的手机号")
            return false
        }
        if (et_verify_code.textString().isEmpty()){
            ToastUtil.showShort("请输入验证码")
            return false
        }
        if (et_passwd.textString().isEmpty()
            ||et_commit_login_passwd.textString().isEmpty()){
            ToastUtil.showShort("请输入密码")
            return false
        }
        if ( et_passwd.textString().length<6||et_commit_login_passwd.textString().length<6){
            ToastUtil.showShort("请输入6位以上的密码")
            return false
        }
        if ( et_passwd.textString() != et_commit_login_passwd.textString()){
            ToastUtil.showShort("两次密码输入不一致")
            return false
        }
        if (et_idcard_name.textString().isEmpty()){
            ToastUtil.showShort("请输入姓名")
            return false
        }
        if (et_idcard_number.textString().isEmpty()){
            ToastUtil.showShort("请输入身份证号码")
            return false
        }
        if (!RegxUtil.isIdNum(et_idcard_number.textString())){
            ToastUtil.showShort("请输入正确的身份证号码")
            return false
        }
        return true
    }

    // Cancelling before super.onDestroy stops further ticks from writing to the button after the
    // screen is gone.
    override fun onDestroy() {

        timer?.cancel()
        timer = null
        super.onDestroy()
    }
}
