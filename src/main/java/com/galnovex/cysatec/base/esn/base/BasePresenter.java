/*
 * Base for presenters that hold their view only through a WeakReference, so the presenter never
 * keeps the view reachable. RxJava subscriptions are gathered in one CompositeDisposable. deAttach
 * clears those subscriptions and drops the view; after that, getView returns null, so callers must
 * check isViewAttached or handle null.
 */
package com.galnovex.cysatec.base.esn.base;

import android.app.Activity;
import android.content.Context;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T extends BaseIView> implements BaseIPresenter {

    /**
     * 如果当前Presenter对应的View已解除或不是Activity，context返回Application的Context
     * 如果当前Presenter对应的View仍存在且是Activity，context返回该Activity
     * 实际使用时，请注意该页面View被销毁而Presenter仍然存活的情况下，不要使用该Context做界面相关操作
     *
     * CompositeDisposable在deAttach时清除所有订阅
     */

    private Reference<T> implView;
    private final CompositeDisposable mCompositeDisposable;

    protected BasePresenter(T view) {
        implView = new WeakReference<>(view);
        mCompositeDisposable = new CompositeDisposable();
    }

    protected boolean isViewAttached() {
        return (implView != null && implView.get() != null);
    }

    protected T getView() {
        return implView == null ? null : implView.get();
    }

    public Context getContext() {
        if (isViewAttached()) {
            if (implView.get() instanceof Activity) {
                return (Activity) implView.get();
            } else {
                return ESNBaseApplication.getInstance();
            }
        } else {
            return ESNBaseApplication.getInstance();
        }
    }

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void deAttach() {
        // clear disposes every held subscription but leaves the composite usable, so addDisposable
        // still works after deAttach.
        getCompositeDisposable().clear();
        if (isViewAttached()) {
            // This runs only while the referent is alive. A reference whose view was already
            // collected stays in place, but its get() already returns null.
            implView = null;
        }
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }
}
