package com.selrivo.youpu.manager;

/**
 * What the bridges may ask of the audio player when they reach it by reflection (AudioPlayManager
 * implements it): turning a page's base64 audio into a file the player or a decoder can read.
 */
public interface IAudioPlayManager {

    /**
     * Decodes base64 audio data into a new temporary file and returns that file's path.
     *
     * @param base64Data the audio bytes as base64 text
     * @return the path of the written file
     */
    String getTempFilePath(String base64Data);
}
