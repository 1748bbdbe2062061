/*
 * Fixed file URLs for two index pages bundled in the app assets, an old one and a new one.
 */
package com.selrivo.youpu.applet.data.constant

class Const {
    object  Url{

        const val OLD_ASSET_INDEX_PATH = "file:///android_asset/sign/old/index.html"
        const val NEW_ASSET_INDEX_PATH = "file:///android_asset/sign/new/index.html"

    }
}
