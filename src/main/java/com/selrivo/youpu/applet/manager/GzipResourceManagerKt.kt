/*
 * Package-level constant, visible to Java as GzipResourceManagerKt.TAG.
 */
@file:JvmName("GzipResourceManagerKt")

package com.selrivo.youpu.applet.manager

const val TAG = "GzipResourceManager"
