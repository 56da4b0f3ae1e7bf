/*
 * Builds the root screen: binds the layout's views, configures the banner and rebuilds the
 * rewarded-ad list from remote config strings, then wires the title, close, play and bottom-bar
 * buttons. Bottom-bar buttons come from the "rootBottomBars" JSON parsed into RootBottomBars. Home
 * and link use fixed buttons, and each extra bar becomes a generated button. onResume compares the
 * stored free-ads end time with the current time to show or hide the banner container, then loads
 * and starts the banner that onCreate created.
 */
package com.lantetra.pro

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.base.InitProvider
import com.google.gson.Gson
import com.lantetra.pro.data.BottomBar
import com.lantetra.pro.data.RootBottomBars
import views.ViewFinder
import activity.BaseActivity
import app.util2.AdsConfigParser
import app.config.RemoteConfigHolder
import app.ads.banner.BannerController
import app.prefs.FreeAdsPrefs
import titleui.TitleClickListener
import app.ads.AppHolder
import app.ads.WaterfallEventDispatcher
import app.serialization.ResultMapper
import app.waterfall.WaterfallSlot
import rootui.BottomBarClickListener
import ui.ads.RootClickListener
import bindings.RootBinding

class RootActivity : BaseActivity() {
    /**
     * Set in onCreate and used in onResume, which reads its binding and starts it.
     */
    lateinit var banner: BannerController
    lateinit var binding: RootBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 手动绑定布局中的视图，缺少任何一个都会抛出异常
        val view = layoutInflater.inflate(R.layout.activity_root, null, false)
        // missingId is updated before each lookup, so the exception below names the first view not
        // found; if btn_home is absent, it still holds R.id.btn_home.
        var missingId = R.id.bottom_bar_container
        // Any lookup that yields null leaves this labeled block with null, which the elvis
        // operator at its end turns into an exception.
        binding = run bind@{
            val bottomBarContainer = ViewFinder.findChildViewById(R.id.bottom_bar_container, view) as LinearLayout? ?: return@bind null
            missingId = R.id.btn_ads
            val adsButton = ViewFinder.findChildViewById(R.id.btn_ads, view) as Button? ?: return@bind null
            missingId = R.id.btn_close
            val closeButton = ViewFinder.findChildViewById(R.id.btn_close, view) as Button? ?: return@bind null
            missingId = R.id.btn_home
            val homeButton = ViewFinder.findChildViewById(R.id.btn_home, view) as Button? ?: return@bind null
            missingId = R.id.btn_link
            val linkButton = ViewFinder.findChildViewById(R.id.btn_link, view) as Button? ?: return@bind null
            missingId = R.id.btn_play
            val playButton = ViewFinder.findChildViewById(R.id.btn_play, view) as Button? ?: return@bind null
            missingId = R.id.title_text
            val titleView = ViewFinder.findChildViewById(R.id.title_text, view) as TextView? ?: return@bind null
            RootBinding(
                view as LinearLayout, bottomBarContainer, adsButton, closeButton, homeButton,
                linkButton, playButton, titleView
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        // The content view is set only after every required view was found.
        setContentView(view)

        // 初始化 banner
        banner = BannerController(this)
        // If parsing yields null, configure is skipped and the banner keeps its initial setup.
        AdsConfigParser.parse(RemoteConfigHolder.instance().getString("bannerConfig"))?.let { cfg ->
            banner.configure(cfg)
        }

        // load reward config
        AdsConfigParser.parse(RemoteConfigHolder.instance().getString("rewardConfig"))?.let { cfg ->
            val registry = AppHolder.rewardedAds
            val ads = cfg.createReward(registry.context).toTypedArray()
            // replace the registered reward ads; each one is inserted at the front of both lists
            registry.slots.clear()
            registry.ads.clear()
            for (ad in ads) {
                val slot = WaterfallSlot()
                slot.active = true
                registry.slots.add(0, slot)
                registry.ads.add(0, ad)
                // Each ad gets a dispatcher bound to its own slot, the registry and the ad itself.
                ad.addListener(WaterfallEventDispatcher(slot, registry, ad, 3))
            }
        }

        // 设置 title 点击
        binding.titleView.setOnClickListener(TitleClickListener())

        // The RootClickListener instances differ only in their integer: 1 here, 2 for play and 0
        // for the ads button below.
        binding.closeButton.setOnClickListener(RootClickListener(this, 1))
        binding.playButton.setOnClickListener(RootClickListener(this, 2))

        // bottom bars
        val json = RemoteConfigHolder.instance().getString("rootBottomBars")
        // A parse exception or a null result ends onCreate here, so none of the bottom-bar buttons
        // below are made visible or given listeners.
        val rootBar = try {
            Gson().fromJson(json, RootBottomBars::class.java)
        } catch (e: Exception) {
            null
        } ?: return

        val action = ResultMapper(4, this)
        // Home and link are shown only when their url is non-null. The last BottomBarClickListener
        // argument is 0 for home, 1 for link and 2 for extra bars.
        rootBar.home?.let { home ->
            if (home.url == null) return@let
            binding.homeButton.visibility = View.VISIBLE
            binding.homeButton.setOnClickListener(BottomBarClickListener(action, home, 0))
        }
        rootBar.link?.let { link ->
            if (link.url == null) return@let
            binding.linkButton.visibility = View.VISIBLE
            binding.linkButton.setOnClickListener(BottomBarClickListener(action, link, 1))
        }
        // The ads button needs both the config flag and a positive maximum free-ads time.
        if (rootBar.adsEnabled) {
            if (FreeAdsPrefs.maxFreeAdsTime() > 0L) {
                binding.adsButton.visibility = View.VISIBLE
                binding.adsButton.setOnClickListener(RootClickListener(this, 0))
            }
        }
        // index also counts bars skipped for a null url, so colors follow list position. With
        // three colors, the bar at index 4 gets BOTTOM_BAR_COLORS[1].
        rootBar.others?.forEachIndexed { index, bar ->
            if (bar.url == null) return@forEachIndexed
            val barButton = Button(this)
            val colorCount = BottomBar.BOTTOM_BAR_COLORS.size
            barButton.setBackgroundColor(Color.parseColor(BottomBar.BOTTOM_BAR_COLORS[index % colorCount]))
            barButton.setTextColor(Color.parseColor("#FFFFFF"))
            // Converts a 150 dp minimum width to pixels using the application's display metrics.
            barButton.setMinimumWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, InitProvider.application.resources.displayMetrics).toInt())
            barButton.text = bar.title
            barButton.setOnClickListener(BottomBarClickListener(action, bar, 2))
            binding.bottomBarContainer.addView(barButton)
        }
    }

    public override fun onResume() {
        super.onResume()
        val container = banner.binding
        // Milliseconds left until the stored free-ads end time. With the default of 0, diff is
        // negative and the banner stays visible.
        val diff = FreeAdsPrefs.preferences.getLong("free_ads_time", 0L) - System.currentTimeMillis()
        // a remaining free time above the maximum counts as none
        val remaining = if (diff > FreeAdsPrefs.maxFreeAdsTime()) 0L else diff
        val gone = remaining > 0
        container.root.visibility = (if (gone) View.GONE else View.VISIBLE)
        // The banner is loaded and started even when its container is hidden.
        container.banner.load()
        banner.start()
    }

    companion object {
        const val defaultValue: Int = 0
    }
}
