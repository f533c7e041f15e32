/*
 * Answers size, density and text-direction questions for layout code: screen size class, smallest
 * width, dp-to-pixel conversion and right-to-left locale. Most members read the system Resources,
 * with no app or activity configuration applied. getDisplaySize and the Context overload of dpToPx
 * use the given context instead.
 */
package app.common.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import java.util.Locale

/**
 * Device metrics of the screen the app runs on, read from the system resources at each call.
 */
object FilterFactory {

    @JvmStatic
    val density: Float
        get() = Resources.getSystem().displayMetrics.density

    /** The Configuration.SCREENLAYOUT_SIZE_* value: 3 is large, 4 is xlarge. */
    @JvmStatic
    val screenLayoutSize: Int
        get() = Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

    @JvmStatic
    fun getDisplaySize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    @JvmStatic
    fun isTablet(): Boolean = screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /** A screen whose smaller side is under 360dp. */
    @JvmStatic
    fun isCompactScreen(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp in 1..359

    /**
     * Truncates toward zero and uses the given context's metrics, which can differ from the
     * system's.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /**
     * Truncates: at density 2.75, 10 dp gives 27.5 and then 27 pixels.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * density).toInt()

    /** The current locale is written right to left. */
    @JvmStatic
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}

/** This many dp in pixels of the screen. */
fun Int.dpToPx(): Int = (this * FilterFactory.density).toInt()
