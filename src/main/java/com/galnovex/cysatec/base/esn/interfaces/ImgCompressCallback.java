package com.galnovex.cysatec.base.esn.interfaces;

/**
 * The outcome of an image compression goes to exactly one of these two methods.
 */
public interface ImgCompressCallback {
    /**
     * 图片压缩后的处理逻辑
     * 
     * @param path
     */
    public void onSuccess(String path);

    /**
     * 处理失败的逻辑
     * 
     * @param message
     */
    public void onError(String message);
}
