package com.galnovex.cysatec.zxing;

/**
 * Enumerates possible intent sources for CaptureActivity. Useful because a) we alter behavior slightly depending on
 * whether ZXing was launched from the app launcher as a "regular" app, or from another app as a barcode scanner
 * b) we support multiple intents that cause ZXing to capture a barcode.
 */
enum IntentSource {
    /**
     * Sources that can launch the capture screen; NONE when launched without a recognized intent.
     */
    NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
