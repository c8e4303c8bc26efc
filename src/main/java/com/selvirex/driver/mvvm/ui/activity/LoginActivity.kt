/*
 * Login screen that checks the phone and password fields, requires a company choice, and then asks
 * the view model to log in. Choosing a company registers that company's host as the "base_url"
 * domain with RetrofitUrlManager, so the choice is made before the login request goes out.
 * createObserver handles the result. On success it writes the entered phone, the password and the
 * company name and URL into the first response row, saves that row in the MMKV store "UserInfo",
 * publishes it to appViewModel.userInfo and opens MainActivity. On failure it shows the error
 * message in a TipsDialog.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.selvirex.driver.R
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.util.RegxUtil
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.viewmodel.UserViewModel
import com.tencent.mmkv.MMKV
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import com.xwsoft.jetpackmvvm.ext.view.textString
import com.xwsoft.jetpackmvvm.util.statusBar.StatusBarHelper
import kotlinx.android.synthetic.main.activity_login.*
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import com.selvirex.driver.common.ext.hideSoftKeyboard

class LoginActivity : BaseActivity<UserViewModel>() {

    /**
     * The chosen company entry, holding the keys companyName and companyUrl. It stays null until a
     * dialog item is picked, and the login button refuses to proceed while it is null.
     */
    private var company: HashMap<String, String>? = null

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.translucent(this, 0)
        StatusBarHelper.setStatusBarLightMode(this)
    }

    override fun initClick() {
        btn_company.setOnClickNoRepeat {
            showSelectCompanyDialog()
        }
        //登录按钮
        tv_login.setOnClickNoRepeat {
            hideSoftKeyboard()
            //校验输入内容
            when {
                et_user_code.textString().isNullOrEmpty() -> {
                    ToastUtil.showShort(et_user_code.hint.toString())
                    return@setOnClickNoRepeat
                }
                !RegxUtil.isPhone(et_user_code.textString()) -> {
                    ToastUtil.showShort("请输入正确的手机号")
                    return@setOnClickNoRepeat
                }
                et_user_pwd.textString().isNullOrEmpty() -> {
                    ToastUtil.showShort(et_user_pwd.hint.toString())
                    return@setOnClickNoRepeat
                }
                et_user_pwd.textString().length < 6 -> {
                    ToastUtil.showShort("请输入6位以上的密码")
                    return@setOnClickNoRepeat
                }
                // The company is checked last, so input errors are reported before the missing
                // company.
                company == null -> {
                    ToastUtil.showShort("请选择公司")
                    return@setOnClickNoRepeat
                }
                else->{
                    // The result comes back through loginResult, which is observed in
                    // createObserver.
                    mViewModel.login(et_user_code.textString(), et_user_pwd.textString())
                }
            }
        }
        //忘记密码按钮
        tv_forget_password.setOnClickNoRepeat {
            startActivity(Intent(this, ForgetPasswordActivity::class.java))
        }
        //注册按钮
        tv_register.setOnClickNoRepeat {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    private fun showSelectCompanyDialog() {
        // Two fixed entries are rebuilt from string resources every time the dialog opens.
        val data = ArrayList<HashMap<String, String>>()
        var map = HashMap<String, String>()
        map["companyName"] = getString(R.string.fengnan_name)
        map["companyUrl"] = getString(R.string.fengnan_url)
        data.add(map)
        map = HashMap<String, String>()
        map["companyName"] = getString(R.string.matou_name)
        map["companyUrl"] = getString(R.string.matou_url)
        data.add(map)

        // The index of each name matches its index in data, so which selects the matching map.
        val companyNames = Array<String?>(data.size) { i ->
            data[i]["companyName"]
        }
        val builder = AlertDialog.Builder(this)
            .setTitle("选择公司")
            .setItems(
                companyNames
            ) { _: DialogInterface?, which: Int ->
                company = data[which]
                btn_company.text = data[which]["companyName"]
                // The path segment is removed before the URL is registered as the "base_url"
                // domain. The full URL stays in company and is later saved as gsurl.
                RetrofitUrlManager.getInstance().putDomain("base_url", data[which]["companyUrl"]?.replace("/host/dcip_call/", ""))
            }
        builder.create().show()
    }

    override fun getBundleExtras(extras: Bundle?) {
    }

    override fun createObserver() {
        mViewModel.loginResult.observe(this, Observer { resultState ->
            parseState(resultState,{ loginCheckResponse ->
                dismissLoading()
                // 保存登录信息，跳转到首页
                loginCheckResponse?.tables0?.rows?.let {
                    // Each let writes one locally known value into the first row, enriching the
                    // server response before it is persisted.
                    it[0].userPhone = et_user_code.textString()
                }
                loginCheckResponse?.tables0?.rows?.let {
                    it[0].pwd = et_user_pwd.textString()
                }
                loginCheckResponse?.tables0?.rows?.let {
                    it[0].gsmc = company?.get("companyName")
                }
                loginCheckResponse?.tables0?.rows?.let {
                    it[0].gsurl = company?.get("companyUrl")
                }
                val mmkv = MMKV.mmkvWithID("UserInfo")
                // The same row object is encoded to MMKV and then assigned to the shared user
                // info.
                mmkv.encode("user_info", loginCheckResponse?.tables0?.rows?.get(0))
                appViewModel.userInfo.value = loginCheckResponse?.tables0?.rows?.get(0)
                startActivity(Intent(this, MainActivity::class.java))
            },{
                // The loading indicator is dismissed on both the success and the failure path.
                dismissLoading()
                TipsDialog(this).setTitle("登录失败").setContent(it.errorMsg).showDialog()
            })
        })
    }

}
