/*
 * Hosts a home fragment and a settings fragment that a bottom navigation bar switches between.
 * initView sets a translucent status bar, shows the first fragment, wires up the bar and asks
 * UserViewModel for update info. createObserver reacts to that result by offering an update
 * dialog. Each fragment is created once and kept, and a switch hides the previous one and shows
 * the next, tracked by lastIndex. The back key goes to the home screen instead of finishing.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.mvvm.ui.dialog.VersionUpdateDialog
import com.selvirex.driver.mvvm.ui.fragment.HomeFragment
import com.selvirex.driver.mvvm.ui.fragment.SettingFragment
import com.selvirex.driver.mvvm.viewmodel.UserViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qmuiteam.qmui.util.QMUIPackageHelper
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.util.statusBar.StatusBarHelper

class MainActivity : BaseActivity<BaseViewModel>() {
    private val userViewModel: UserViewModel by viewModels()

    /**
     * Index into fragments of the fragment now shown; it starts at 1, so the first
     * setFragmentPosition(0) hides index 1 and shows index 0.
     */
    private var lastIndex = 1

    /**
     * Positions 0 and 1 must match the item_home and item_mine branches in initBottomNavigation.
     */
    private val fragments by lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf<Fragment>(HomeFragment(), SettingFragment())
    }

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.translucent(this, 0)
        initFragment()
        initBottomNavigation()
        // The answer arrives through updateResult, which createObserver observes.
        userViewModel.update()
    }

    override fun createObserver() {
        userViewModel.updateResult.observe(this, Observer {
            parseState(it, { v ->
                var table = v?.tables0
                // Only the first row is checked, and a missing or empty table shows no dialog.
                if (null != table && !table.rows.isNullOrEmpty()) {
                    var version = table.rows!![0]
                    // Any difference shows the dialog, not only a newer number; for example, a
                    // server 1.2.0 against an installed 1.3.0 still prompts.
                    if (!TextUtils.equals(version.versionNo, QMUIPackageHelper.getAppVersion(this))) {
                        VersionUpdateDialog(this, version).show()
                    }
                }
            })
        })
    }

    override fun initClick() {

    }

    override fun getBundleExtras(extras: Bundle?) {

    }

    private fun initFragment() {
        setFragmentPosition(0)
        val itemIds = mutableListOf<Int>()
        itemIds.add(R.id.item_home)
        itemIds.add(R.id.item_mine)
        //长按图标不现实title
        val bottomNavigationMenuView = findViewById<BottomNavigationView>(R.id.navigation).getChildAt(0) as ViewGroup
        // Child i of the menu view is expected to hold item itemIds[i]; returning true consumes
        // the long press.
        itemIds.indices.forEach {
            val view = bottomNavigationMenuView.getChildAt(it)
            view.findViewById<View>(itemIds[it]).setOnLongClickListener { true }
        }
    }

    private fun initBottomNavigation() {
        // A null tint lets each icon keep its own drawable colors.
        findViewById<BottomNavigationView>(R.id.navigation).itemIconTintList = null
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.item_home -> {
                    setFragmentPosition(0)
                    true
                }
                R.id.item_mine -> {
                    setFragmentPosition(1)
                    true
                }
                else -> true
            }
        }
    }

    /**
     * 切换Fragment
     */
    private fun setFragmentPosition(position: Int) {
        val ft = supportFragmentManager.beginTransaction()
        val currentFragment = fragments[position]
        val lastFragment = fragments[lastIndex]
        // lastIndex is updated before the commit, so the next call hides this fragment.
        lastIndex = position
        ft.hide(lastFragment)
        // A fragment is added only the first time it is shown; later switches only hide and show
        // it, so its views and state are kept.
        if (!currentFragment.isAdded) {
            supportFragmentManager.beginTransaction().remove(currentFragment).commit()
            ft.add(R.id.frameLayout, currentFragment)
        }
        ft.show(currentFragment)
        // Allowing state loss lets the switch commit even after the activity's state has been
        // saved.
        ft.commitAllowingStateLoss()
    }

    /**
     * 拦截返回键，回到桌面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val home = Intent(Intent.ACTION_MAIN)
                home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                home.addCategory(Intent.CATEGORY_HOME)
                startActivity(home)
                // Returning true skips the default back handling, so this activity is not finished
                // and stays in place.
                return true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
