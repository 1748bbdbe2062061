/*
 * Stores a font size level from 0 to 5 in the app cache and scales text and layout sizes by it.
 * The level is read through CacheUtil on every access to fontSizeLevel, falling back to level 1
 * when nothing is stored, and setFoneSizeLevel writes it back as a string. getIMTextSize and
 * getCommonTextSize map a level to a multiplier and round the product to a whole number. The bind
 * methods forward to the TextView and ViewGroup extension functions, which apply these sizes in
 * pixels. Default arguments read the stored level at call time, not once.
 */
package com.galnovex.cysatec.base.esn.manager

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.http.CacheUtil
import com.galnovex.cysatec.base.esn.util.FloatUtil
import com.galnovex.cysatec.base.esn.util.StringUtil

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 *
 * 管理字体大小
 */
class FontSizeManager {
    companion object {
        /**
         * 0---小
         * 1---标准（默认）
         * 2
         * 3
         * 4
         * 5---大
         */
    
        const val FONT_SIZE_0 = 0
        const val FONT_SIZE_1 = 1
        const val FONT_SIZE_2 = 2
        const val FONT_SIZE_3 = 3
        const val FONT_SIZE_4 = 4
        const val FONT_SIZE_5 = 5
        /**
         * 字体规格
         */
    
        private val KEY_FONT_SIZE = "esn_font_size"
        /**
         * 获取字体保存设置的倍数
         *
         * @return
         */
        val fontSizeLevel: Int
        @JvmStatic
        get() {
            // Nothing is held in this class, so every access goes back to the cache.
            val level = CacheUtil.newInstance(ESNBaseApplication.getContext())[KEY_FONT_SIZE]

            return if (StringUtil.isNotEmptyOrNull(level)) {
                // parseInt throws NumberFormatException for non-numeric text, and a stored value
                // outside 0..5 passes through unchanged and is later scaled like level 1.
                Integer.parseInt(level)
            } else FONT_SIZE_1
        }

        /**
         * 用于保存设置的倍数
         *
         * @param fontSize
         */
        @JvmStatic
        fun setFoneSizeLevel(fontSize: Int) {
            // Stored as a decimal string, the form the getter parses back, and no range check is
            // made.
            CacheUtil.newInstance(ESNBaseApplication.getContext()).put(KEY_FONT_SIZE, fontSize.toString())
        }

        /**
         * 获取IM信息字体
         *
         * @param textSize
         * @param level
         * @return
         */
        @JvmOverloads
    
        @JvmStatic
        fun getIMTextSize(textSize: Float, level: Int = fontSizeLevel): Float {
            // The parameter is shadowed so the when branches can reassign it.
            var textSize = textSize
            // Example: 16f gives 14 at level 0, 18 at level 2 and 24 at level 5, and any other
            // level leaves it unchanged apart from rounding.
            when (level) {
                FONT_SIZE_0 -> textSize = Math.rint(FloatUtil.multiply(textSize, 0.875f).toDouble()).toFloat()
                FONT_SIZE_1 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.0f).toDouble()).toFloat()
                FONT_SIZE_2 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.125f).toDouble()).toFloat()
                // Math.rint rounds ties to the even neighbour, so 10 × 1.25 = 12.5 becomes 12
                // while 12 × 1.125 = 13.5 becomes 14.
                FONT_SIZE_3 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.25f).toDouble()).toFloat()
                FONT_SIZE_4 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.375f).toDouble()).toFloat()
                FONT_SIZE_5 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.5f).toDouble()).toFloat()
                else -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.0f).toDouble()).toFloat()
            }
            return textSize
        }

        /**
         * 获取普通字体
         *
         * @param textSize
         * @param level
         * @return
         */
        @JvmOverloads
    
        @JvmStatic
        fun getCommonTextSize(textSize: Float, level: Int = fontSizeLevel): Float {
            var textSize = textSize
            // Common text uses smaller steps than IM text, so 16f maps to 15, 16, 17, 18, 19 (from
            // 18.92) and 20 for levels 0 to 5.
            when (level) {
                FONT_SIZE_0 -> textSize = Math.rint(FloatUtil.multiply(textSize, 0.9375f).toDouble()).toFloat()
                FONT_SIZE_1 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.0f).toDouble()).toFloat()
                FONT_SIZE_2 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.0625f).toDouble()).toFloat()
                FONT_SIZE_3 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.125f).toDouble()).toFloat()
                FONT_SIZE_4 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.1825f).toDouble()).toFloat()
                FONT_SIZE_5 -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.25f).toDouble()).toFloat()
                else -> textSize = Math.rint(FloatUtil.multiply(textSize, 1.0f).toDouble()).toFloat()
            }
            return textSize
        }

        /**
         * 应用字体大小 普通字体
         *
         * @param textView
         */
        @JvmOverloads
    
        @JvmStatic
        fun bindCommonFontSize(textView: TextView, level: Int = fontSizeLevel) {
            // Sets the scaled size in pixels through the extension in FontSizeManagerKt.
            textView.bindCommonFontSize(level)
        }

        /**
         * 应用字体大小 IM
         *
         * @param textView
         */
        @JvmOverloads
    
        @JvmStatic
        fun bindIMFontSize(textView: TextView, level: Int = fontSizeLevel) {
            textView.bindIMFontSize(level)
        }

        /**
         * 应用字体大小
         *
         * @param viewGroup
         */
        @JvmOverloads
    
        @JvmStatic
        fun bindCommonFontSize(viewGroup: ViewGroup, level: Int = fontSizeLevel) {
            // Walks every nested ViewGroup and rescales each TextView it finds.
            viewGroup.bindCommonFontSize(level)
        }

        /**
         * 应用字体大小 布局的宽高
         *
         * @param view
         */
    
        @JvmStatic
        fun bindCommonFontSizeWidthHeight(view: View) {

            // layoutParams must already be set or this throws, and MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) survive because rint returns -1 and -2 at every level.
            val layoutParams = view.layoutParams
            layoutParams.width = getCommonTextSize(layoutParams.width.toFloat()).toInt()
            layoutParams.height = getCommonTextSize(layoutParams.height.toFloat()).toInt()
        }
    }
}
