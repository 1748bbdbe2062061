/*
 * Extension functions that rescale TextView sizes in place by the stored font level, walking view
 * trees recursively, and @file:JvmName fixes the class name Java calls them through.
 */
@file:JvmName("FontSizeManagerKt")

package com.galnovex.cysatec.base.esn.manager

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * textSize is read and written in pixels, so each call scales the current size again, and twice at
 * level 5, 16px becomes 20 then 25.
 */
fun TextView.bindCommonFontSize(level:Int = FontSizeManager.fontSizeLevel) =
        setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeManager.getCommonTextSize(textSize, level))

fun TextView.bindIMFontSize(level:Int = FontSizeManager.fontSizeLevel) =
        setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeManager.getIMTextSize(textSize, level))

fun ViewGroup.bindCommonFontSize(level:Int = FontSizeManager.fontSizeLevel) {
    val childCount = this.childCount
    // The range is empty when there are no children.
    for (i in 0..childCount - 1) {
        val childView = this.getChildAt(i)
        // Children that are neither ViewGroup nor TextView are left untouched.
        if (childView is ViewGroup) {
            childView.bindCommonFontSize(level)
        } else if (childView is TextView) {
            childView.bindCommonFontSize(level)
        }
    }
}

private inline fun <T : View> T.bindCommonFontSizeWidthHeight() {
    val layoutParams = this.layoutParams
    layoutParams.width = FontSizeManager.getCommonTextSize(layoutParams.width.toFloat()).toInt()
    layoutParams.height = FontSizeManager.getCommonTextSize(layoutParams.height.toFloat()).toInt()
}
