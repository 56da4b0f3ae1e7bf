package app.core

import com.google.android.gms.ads.internal.util.client.zzl
import com.google.android.gms.ads.internal.util.zzd
import com.google.android.gms.internal.ads.zzfmy

/**
 * 系统广播接收器，根据 [eventType] 处理不同的系统事件。
 *
 * - 类型 1：交由广告 SDK 内部处理
 * - 其他：HDMI 音频插拔状态监听
 *
 * @property eventType 事件类型标识（0 = 网络变化, 1 = 广告 SDK, 其他 = HDMI）
class SystemEventReceiver(
    private val eventType: Int,
) : BroadcastReceiver() {
    /**
     * For type 0 and the HDMI branch, intent is required non-null because of intent!!. Type 1
     * never reads the intent.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (eventType) {
            1 -> {
                zzl.zzi()
                zzd.zza(context)
            }
            else -> if (intent!!.action == "android.media.action.HDMI_AUDIO_PLUG") {
                // State 0 sets 1 and state 1 sets 2. Any other value, including the -1 default for
                // a missing extra, leaves zzfmy.a unchanged.
                val intExtra = intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", -1)
                if (intExtra == 0) {
                    zzfmy.a = 1
                } else if (intExtra == 1) {
                    zzfmy.a = 2
                }
            }
        }
    }
}
