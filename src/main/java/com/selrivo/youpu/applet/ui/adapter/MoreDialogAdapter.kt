/*
 * Builds a bottom action sheet of applet actions on top of DialogAdapter. Its overrides fix the
 * theme, animation, gravity and size, and getContentView inflates the layout and wires each entry.
 * Callers must set clickListener, the three hide flags and appName before the content view is
 * built, because they are read only then. Each tap goes to one shared click proxy, which picks the
 * matching IDialogClickListener method by view id and then dismisses the dialog. Cancel is the
 * exception: it does not dismiss here.
 */
package com.selrivo.youpu.applet.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.selrivo.youpu.R
import com.selrivo.youpu.applet.ui.callback.IDialogClickListener
import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListenerProxy
import com.galnovex.cysatec.base.esn.view.dialog.DialogAdapter

class MoreDialogAdapter(context: Context?) : DialogAdapter(context) {
    /**
     * May be null; taps then notify no one, but every entry except cancel still dismisses the
     * dialog.
     */
    var clickListener: IDialogClickListener? = null
    /**
     * Read once in getContentView; changing it after the view is built does not show or hide
     * anything.
     */
    var isHideHome = false
    var isHideForward = false
    var isHideShare = false
    var appName: String? = null

    override fun getDialogTheme(): Int {
        return R.style.action_sheet
    }

    override fun getWindowAnimations(): Int {
        return R.style.action_sheet_animation
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getContentView(): View {
        val antiFastClickListener: View.OnClickListener = AntiFastClickListenerProxy(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.tv_home_page -> {
                        clickListener?.onHomePageClick()
                        dismissDialog()
                    }
                    R.id.tv_share -> {
                        clickListener?.onShareClick()
                        dismissDialog()
                    }
                    R.id.tv_forward -> {
                        clickListener?.onForwardClick()
                        dismissDialog()
                    }
                    R.id.tv_about -> {
                        clickListener?.onAboutClick()
                        dismissDialog()
                    }
                    // Cancel only notifies the listener and never calls dismissDialog.
                    R.id.tv_cancle -> {
                        clickListener?.onCancleClick()
                    }
                    R.id.tv_shortcut -> {
                        clickListener?.onShortcutClick()
                        dismissDialog()
                    }
                }
            }
        })
        // Inflated with no parent, so the layout attributes on the XML root are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_applet_operation, null)

        var textView = view.findViewById<TextView>(R.id.tv_home_page)
        textView.visibility = if (isHideHome) View.GONE else View.VISIBLE
        textView.setOnClickListener(antiFastClickListener)
        textView = view.findViewById<TextView>(R.id.tv_share)
        textView.visibility = if (isHideShare) View.GONE else View.VISIBLE
        textView.setOnClickListener(antiFastClickListener)
        textView = view.findViewById<TextView>(R.id.tv_forward)
        textView.visibility = if (isHideForward) View.GONE else View.VISIBLE
        textView.setOnClickListener(antiFastClickListener)
        // About has no hide flag; its label is the about_applet string formatted with appName.
        textView = view.findViewById<TextView>(R.id.tv_about)
        textView.text =
            String.format(ESNBaseApplication.getContext().getString(R.string.about_applet), appName)
        textView.setOnClickListener(antiFastClickListener)
        // Cancel and shortcut also have no hide flag and always stay visible.
        textView = view.findViewById<TextView>(R.id.tv_cancle)
        textView.setOnClickListener(antiFastClickListener)
        textView = view.findViewById<TextView>(R.id.tv_shortcut)
        textView.setOnClickListener(antiFastClickListener)
        return view
    }
}
