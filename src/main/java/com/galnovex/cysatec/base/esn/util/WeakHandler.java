/*
 * Handler base that holds its target only through a WeakReference and passes each message to
 * handleMessageWithRef together with that target, dropping messages once the target has been
 * garbage-collected.
 */
package com.galnovex.cysatec.base.esn.util;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 *弱引用的防止内存溢出Handler，进行了内部抽象
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mRef;

    /**
     * @param referencedObject  传入弱引用处理的对象，亦为想操作的含外部引用的控件
     */
    public WeakHandler(T referencedObject) {
        mRef = new WeakReference<T>(referencedObject);
    }

    /**
     * Final so subclasses cannot skip the null check; they implement handleMessageWithRef instead.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        T ref = mRef.get();
        if (ref == null) {
            return;
        }
        handleMessageWithRef(msg, ref);
    }

    /**
     * 方法描述：处理消息，执行后续操作
     * @param msg 由handlerMessage 的msg传递过来
     * @param ref 传入进来的对应对象的外部弱引用
     */
    protected abstract void handleMessageWithRef(Message msg, @NonNull T ref);
}
