/*
 * Declares a TAG constant that is private to this file, compiled into the JVM class PDAManagerKt's
 * counterpart RFIDManagerKt.
 */
@file:JvmName("RFIDManagerKt")

package com.selrivo.youpu.attachment.jsbridge.outbridge.pda

private const val TAG = "RFIDManager"
