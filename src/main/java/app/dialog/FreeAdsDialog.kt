/*
 * Shows a non-cancelable dialog holding a medium-rectangle ad carousel and a close text; tapping
 * the close text dismisses the dialog and then runs the given callback. onCreate builds the ad
 * views from the remote mrecConfig string, and onStart loads them and hides the ad while free-ads
 * time remains.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.WaterfallEventDispatcher
import app.config.RemoteConfigHolder
import app.prefs.FreeAdsPrefs
import app.util2.AdsConfigParser
import app.waterfall.WaterfallSlot
import ads.listener.AdBridge
import com.google.adsbase.waterfall.WaterfallMRECAdView
import com.lantetra.pro.MainActivity
import com.lantetra.pro.R
import ui.ads.AdRunnable
import viewpager.ViewListPagerAdapter
import views.ViewFinder

class FreeAdsDialog(activity: MainActivity, val callback: AdRunnable) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val view = layoutInflater.inflate(R.layout.ads_dialog_one, null, false)
        // Each required child is looked up by id, and a missing one throws with the resource name.
        val mrecView = ViewFinder.findChildViewById(R.id.mrec_view, view) as WaterfallMRECAdView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.mrec_view))
        val actionView = ViewFinder.findChildViewById(R.id.tv_close, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_close))
        val root = view as LinearLayout
        binding = AdBridge(root, mrecView, actionView)
        setContentView(root)
        //设置广告
        val json = RemoteConfigHolder.instance().getString("mrecConfig")
        val config = AdsConfigParser.parse(json)
        // When the config does not parse to a value, this block is skipped and no ad views are
        // added.
        config?.let { c->
            val mrec = binding.target as WaterfallMRECAdView
            val ads = c.createMREC(mrec.context).toTypedArray()
            mrec.prepareAd()
            ads.forEach { v->
                val slot = WaterfallSlot().also { s -> s.active = true }
                // Each slot and its ad are inserted at index 0, so the ads end up in reverse of
                // the order createMREC returned them.
                mrec.cachedAdViews.add(0, slot)
                v.addListener(WaterfallEventDispatcher(mrec, v, slot, 2))
                v.visibility = View.GONE
                mrec.adViews.add(0, v)
                mrec.pager.setAdapter(ViewListPagerAdapter(mrec.adViews))
            }
        }

        (binding.extra as TextView).setOnClickListener {
            dismiss()
            callback.run()
        }
    }

    override fun onStart() {
        val mrec = binding.target as WaterfallMRECAdView
        mrec.load()
        // Time left until the stored free-ads expiry; when nothing is stored, the default of 0
        // gives a negative value.
        val millis = FreeAdsPrefs.preferences.getLong("free_ads_time", 0L) - System.currentTimeMillis()
        // A remainder above maxFreeAdsTime counts as none: with a maximum of 3600000, an expiry
        // 600000 ms ahead hides the ad, but one 7200000 ms ahead shows it.
        val remain = if(millis > FreeAdsPrefs.maxFreeAdsTime()) 0L else millis
        if (remain > 0) mrec.visibility = View.GONE
        else mrec.visibility = View.VISIBLE
        super.onStart()
    }

    //ViewBinding
    lateinit var binding: AdBridge
}
