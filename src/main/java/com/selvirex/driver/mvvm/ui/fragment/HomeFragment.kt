/*
 * Drives the driver's home screen: it loads the current plan list through PlanViewModel, shows the
 * first plan's route and status, and lets the user switch between two configured companies.
 * initView shows the refresh spinner and requests the list, and createObserver's handlers fill the
 * views and stop the spinner. A queue request follows only for the queue statuses. Switching
 * company rewrites the Retrofit base URL, the stored User and the shared appViewModel.userInfo
 * before reloading. The banner's auto-play follows onStart and onStop.
 */
package com.selvirex.driver.mvvm.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.selvirex.driver.R
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.base.BaseFragment
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.ui.activity.BdcxActivity
import com.selvirex.driver.mvvm.ui.activity.PlanDetailActivity
import com.selvirex.driver.mvvm.viewmodel.PlanViewModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.mmkv.MMKV
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader
import kotlin.LazyThreadSafetyMode
import kotlin.collections.arrayListOf
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

class HomeFragment : BaseFragment<BaseViewModel>() {

    /**
     * First row of the latest non-empty plan list, passed to PlanDetailActivity; an empty result
     * leaves the previous value in place, and the click guard on ll_plan keeps it from being
     * opened then.
     */
    internal var plan: Plan? = null
    internal val planViewModel: PlanViewModel by viewModels()

    /**
     * Created lazily without locking because only main-thread lifecycle methods touch it.
     */
    private val banners : ArrayList<Uri> by lazy(LazyThreadSafetyMode.NONE) { arrayListOf() }

    /**
     * Each setup step looks views up through requireView(), so this must run after the view
     * exists.
     */
    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle(appViewModel.userInfo.value?.gsmc)
        requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).updateBottomDivider(0, 0, 0, 0)
        addRightView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(requireActivity(), R.color.color_main)) //设置进度动画颜色
        initBanner()
        // Setting isRefreshing in code does not fire the refresh listener, so the load is started
        // directly on the next line and the observer clears the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        planViewModel.getPlanList()
    }

    override fun initClick() {
        //刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // A pull gesture shows the spinner itself; both observer branches, success and error,
            // turn it off.
            planViewModel.getPlanList()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_plan).setOnClickNoRepeat {
            // tv_zwjh is hidden only after a non-empty list was shown, so the detail screen never
            // opens with no plan on display.
            if (requireView().findViewById<TextView>(R.id.tv_zwjh).visibility == View.GONE) {
                startActivity(Intent(requireActivity(), PlanDetailActivity::class.java).putExtra("plan", plan))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_gj).setOnClickNoRepeat {
            startActivity(Intent(requireActivity(), BdcxActivity::class.java))
        }
    }

    private fun initBanner() {
        // Three local images are set in this order, and the banner rotates through them in
        // that order; a recreated view starts from an empty list.
        banners.clear()
        // Each drawable is turned into an android.resource Uri so GlideImageLoader can load it
        // like any other path.
        banners.add(resourceIdToUri(R.mipmap.ic_banner1))
        banners.add(resourceIdToUri(R.mipmap.ic_banner2))
        banners.add(resourceIdToUri(R.mipmap.ic_banner3))

        //设置banner样式
        requireView().findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        requireView().findViewById<Banner>(R.id.banner).setImages(banners)
        //设置banner动画效果
        requireView().findViewById<Banner>(R.id.banner).setBannerAnimation(Transformer.Default)
        // Each slide stays 3000 ms before the next.
        requireView().findViewById<Banner>(R.id.banner).setDelayTime(3000) //设置轮播时间
        requireView().findViewById<Banner>(R.id.banner).setIndicatorGravity(6)
        requireView().findViewById<Banner>(R.id.banner).start()
    }

    private fun resourceIdToUri(resourceId: Int) : Uri {
        return Uri.parse("android.resource://" + requireActivity().packageName + "/" + resourceId)
    }

    override fun onStart() {
        super.onStart()
        // The view already exists at onStart, so requireView() is valid here; playback pauses
        // again in onStop while the fragment is not visible.
        requireView().findViewById<Banner>(R.id.banner).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner>(R.id.banner).stopAutoPlay()
    }

    private fun addRightView() {
        // Posted so the top bar has been laid out and its height is known; calling it directly
        // could give a height of 0 as the button's minHeight.
        requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).post{
            val button = Button(requireActivity())
            button.minHeight = requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).height
            // Resource 0 removes the default button background so the button blends into the top
            // bar.
            button.setBackgroundResource(0)
            button.gravity = Gravity.CENTER
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            button.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_white))
            button.gravity = Gravity.CENTER
            button.text = "切换公司"
            button.setOnClickListener {
                showSelectCompanyDialog()
            }
            requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).addRightView(button, 0)
        }
    }

    private fun showSelectCompanyDialog() {
        // Two fixed companies whose names and URLs come from string resources.
        val list = arrayListOf(
            hashMapOf("companyName" to getString(R.string.fengnan_name), "companyUrl" to getString(R.string.fengnan_url)),
            hashMapOf("companyName" to getString(R.string.matou_name), "companyUrl" to getString(R.string.matou_url))
        )
        // Names are copied in list order, so the dialog's which index maps straight back to the
        // same entry in list.
        val topics = arrayOfNulls<CharSequence>(list.size) // 准备 topics 的 item 数据
        for (i in topics.indices) {
            topics[i] = list[i]["companyName"]
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
            .setTitle("选择公司")
            .setItems(topics) { dialog, which ->
                val companyName = list[which]["companyName"]?.toString()
                val companyUrl = list[which]["companyUrl"]?.toString()
                requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle(companyName)
                //替换baseUrl
                RetrofitUrlManager.getInstance().putDomain("base_url", companyUrl?.replace("/host/dcip_call/", ""))
                val mmkv = MMKV.mmkvWithID("UserInfo")
                // The stored user is read back, updated and written again, so the chosen company
                // survives a restart; if nothing is stored, userInfo is null and the two
                // assignments are skipped.
                val userInfo = mmkv.decodeParcelable("user_info", User::class.java)
                userInfo?.gsmc = companyName
                userInfo?.gsurl = companyUrl
                mmkv.run {
                    encode("user_info", userInfo)
                }
                // Posting a new value lets other observers of userInfo see the company change.
                appViewModel.userInfo.value = userInfo

                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
                // The list is reloaded against the new base URL, with the spinner shown first
                // because the listener is not fired.
                planViewModel.getPlanList()
            }

        builder.create().show()
    }

    override fun createObserver() {
        // Bound to viewLifecycleOwner, so these handlers stop when the view is destroyed and
        // cannot touch a dead view.
        planViewModel.planListResult.observe(viewLifecycleOwner) {
            parseState(it, {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                if (!it?.tables0?.rows.isNullOrEmpty()) {
                    // Only the first row is used; assigning clbh mutates the current value in
                    // place and does not notify userInfo observers.
                    plan = it?.tables0?.rows!![0]
                    appViewModel.userInfo.value?.clbh = plan?.clbh

                    // Visibilities are reset first because the "a" branch below hides images and
                    // state, and a later plan of another kind must show them again.
                    requireView().findViewById<TextView>(R.id.tvDjbz).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_zwjh).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_img1).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_img2).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_state).text = plan?.djbz
                    requireView().findViewById<TextView>(R.id.tv_state).visibility = View.VISIBLE
                    // An sfbz outside "0", "1", "5" and "a" leaves the label, start and end texts
                    // as the previous plan set them.
                    when {
                        plan?.sfbz == "0" -> { //收货
                            requireView().findViewById<TextView>(R.id.tvDjbz).text = "收货"
                            // The "0" branch shows shdw as start and ywgs as end, the reverse of
                            // the "1"/"5" branch.
                            requireView().findViewById<TextView>(R.id.tv_start).text = plan?.shdw
                            requireView().findViewById<TextView>(R.id.tv_end).text = plan?.ywgs
                        }
                        plan?.sfbz == "1" || plan?.sfbz == "5" -> { //发货
                            requireView().findViewById<TextView>(R.id.tvDjbz).text = "发货"
                            requireView().findViewById<TextView>(R.id.tv_start).text = plan?.ywgs
                            requireView().findViewById<TextView>(R.id.tv_end).text = plan?.shdw
                        }
                        plan?.sfbz == "a" -> { //预登记
                            requireView().findViewById<TextView>(R.id.tvDjbz).text = "预登记"
                            requireView().findViewById<TextView>(R.id.tv_start).text = plan?.clbh
                            requireView().findViewById<TextView>(R.id.tv_end).text = plan?.cDriPhone
                            requireView().findViewById<ImageView>(R.id.iv_img1).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.iv_img2).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_state).visibility = View.GONE
                        }
                    }
                    // getLineUp is requested for status 排队 always and for 叫号 only when pdgz is
                    // non-empty; its result arrives in the lineUpResult observer.
                    when (plan?.djbz) {
                        "排队", "叫号" -> {
                            // 叫号时需有排队规则才查询排队信息
                            if (plan?.djbz == "叫号" && plan?.pdgz.isNullOrEmpty()) {
                                requireView().findViewById<TextView>(R.id.tv_line_up).visibility = View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_line_up).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_line_up).visibility = View.VISIBLE
                                planViewModel.getLineUp()
                            }
                        }
                        else -> requireView().findViewById<TextView>(R.id.tv_line_up).visibility = View.GONE
                    }
                } else {
                    // An empty or missing rows list shows the no-plan text and hides the route
                    // block.
                    requireView().findViewById<TextView>(R.id.tvDjbz).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_zwjh).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.GONE
                }
            }, {
                // On failure only the toast appears and the spinner stops; the plan views keep
                // what the last success put there.
                ToastUtil.showShort(it.errorMsg)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            })
        }

        planViewModel.lineUpResult.observe(viewLifecycleOwner) {
            parseState(it, {
                // Shows pdxx of the first row; with no rows the text is set to null, which clears
                // it.
                requireView().findViewById<TextView>(R.id.tv_line_up).text = it?.tables0?.rows?.firstOrNull()?.pdxx
            })
        }
    }

    /**
     * The banner calls displayImage for each entry of banners, here an android.resource Uri, and
     * Glide loads it into the slide's ImageView.
     */
    class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            Glide.with(context).load(path).into(imageView)
        }
    }

    /**
     * Supplies the layout that holds every view looked up by id in this fragment.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_home
    }
}
