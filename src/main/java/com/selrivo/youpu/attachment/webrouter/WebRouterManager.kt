/*
 * Tracks pushed activities on one shared stack through weak references, so callers can finish them
 * from the top down, singly or all at once, without keeping them from garbage collection.
 */
package com.selrivo.youpu.attachment.webrouter

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.Stack

class WebRouterManager {

    val stacks = Stack<WeakReference<Activity>>()

    companion object {
        val instance: WebRouterManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WebRouterManager()
        }

    }

    fun push(activity: Activity) {
        stacks.push(WeakReference(activity))
    }

    fun pop() {
        if (stacks.isEmpty()) {
            return
        }
        val stack = stacks.pop()
        val activity = stack.get()
        activity?.finish()
    }

    fun peek(): Activity? {
        if (stacks.isEmpty()) {
            return null
        }
        // Also returns null when the top activity was already collected, and that entry stays on
        // the stack.
        return stacks.peek().get()
    }

    fun popAll() {
        if (stacks.isEmpty()) {
            return
        }
        while (!stacks.isEmpty()) {
            val stack = stacks.pop()
            val activity = stack.get()
            activity?.finish()
        }

    }

}
