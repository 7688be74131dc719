/*
 * Supplies one shared helper that builds RxJava observables whose upstream work runs on the io
 * scheduler and whose downstream callbacks arrive on the Android main thread, plus a guarded
 * dispose. Callers get the helper through getInstance and pass the Disposable they receive back to
 * dispose when they are finished.
 */
package com.valdelix.gpspro.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxThread {


    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static RxThread instance = new RxThread();

    /**
     * 创建可被订阅对象
     */
    public <T> Observable<T> createObservable(ObservableOnSubscribe<T> onSubscribe) {
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io()) //运行在io线程
                .observeOn(AndroidSchedulers.mainThread()); // 运行在主线程
    }


    /**
     * 创建可以被订阅的对象  从某个时候开始，每间隔指定的时间发射一个从0开始的整数。
     */
    public Observable<Long> getObservable(long initialDelay, long period) {
        Observable<Long> observable = Observable.interval(initialDelay, period, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 创建可以被订阅的对象 从某个时候开始，每间隔指定的时间发射特定范围内的整数。
     */
    public Observable<Long> getObservable(long start, long count, long initialDelay, long period) {

        // Emits count values starting at start, e.g. start 1 and count 3 give 1, 2, 3, then
        // completes; both delays are in milliseconds.
        Observable<Long> observable = Observable.intervalRange(start, count, initialDelay, period, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 释放任务线程
     */
    public void dispose(Disposable disposable){
        // Skips null and already-disposed handles, so repeated calls with the same handle are
        // harmless.
        if (null!=disposable && !disposable.isDisposed()){
            disposable.dispose();
        }

    }


    public static RxThread getInstance() {
        return instance;
    }
}
