/*
 * Static wrappers that each forward one call or field write to an Android platform API: animated
 * drawable repetition, the music stream's minimum volume, default typeface creation, job
 * scheduling flags, display cutout insets and the cutout layout mode. Each method takes the
 * platform object it acts on as its first argument, and the class keeps no state.
 */
package callbacks;

import android.app.job.JobInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedImageDrawable;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.view.DisplayCutout;
import android.view.WindowManager;

public abstract class DeviceCompat {
    public static void disableRepeat(AnimatedImageDrawable drawable) {
        // A repeat count of 0 plays the animation once, with no repeats.
        drawable.setRepeatCount(0);
    }

    public static int getMinStreamVolume(AudioManager manager) {
        return manager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static Typeface createTypeface(int style) {
        // This overload reads the int as a font weight, not as a style constant, and italic is
        // fixed to false; createTypefaceStyled lets the caller choose italic.
        return Typeface.create(Typeface.DEFAULT, style, false);
    }

    public static Typeface createTypefaceStyled(int style, boolean italic) {
        return Typeface.create(Typeface.DEFAULT, style, italic);
    }

    public static void markImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetworkRequest(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void readSafeInsetBottom(DisplayCutout displayCutout) {
        displayCutout.getSafeInsetBottom();
    }

    public static void setCutoutMode(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
        // The value is written straight into the params field, so it only takes effect once the
        // params are applied to a window.
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
