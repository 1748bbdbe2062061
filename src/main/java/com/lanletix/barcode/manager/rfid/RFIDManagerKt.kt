/*
 * Declares a file-private log tag string, exposed to Java through the RFIDManagerKt facade name.
 */
@file:JvmName("RFIDManagerKt")

package com.lanletix.barcode.manager.rfid

private const val TAG = "RFIDManager"
