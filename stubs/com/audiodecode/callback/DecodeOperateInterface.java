/*
 * Stand-in for the AudioDecode library (package com.audiodecode), which no registry serves. Only the
 * members the project calls.
 */
package com.audiodecode.callback;

/**
 * Told whether DecodeEngine wrote the wave file.
 */
public interface DecodeOperateInterface {
    void decodeSuccess();

    void decodeFail();
}
