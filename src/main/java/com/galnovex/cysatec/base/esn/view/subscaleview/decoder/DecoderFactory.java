package com.galnovex.cysatec.base.esn.view.subscaleview.decoder;

/**
 * Factory for decoder instances such as {@link ImageDecoder} or {@link ImageRegionDecoder}.
 */
public interface DecoderFactory<T> {
    /**
     * 实例化加载图片的类
     */
    T make() throws IllegalAccessException, InstantiationException;
}
