/*
 * An Observer that registers each subscription with a presenter, so that presenter's deAttach
 * cancels it. onNext, onError and onComplete do nothing here, which leaves handling to subclasses.
 */
package com.galnovex.cysatec.base.esn.base;

import androidx.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseResponseObserver<T> implements Observer<T> {
    private BasePresenter mPresenter;

    public BaseResponseObserver(@NonNull BasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
        // Called once per subscription, before any items arrive.
        mPresenter.addDisposable(d);
    }

    @Override
    public void onNext(@io.reactivex.annotations.NonNull T t) {

    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
