/*
 * Eagerly created singleton of Rx helpers that run work on the I/O scheduler and deliver results
 * on the Android main thread, plus millisecond timers built the same way and a dispose that
 * tolerates null.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxScheduler {
    private static RxScheduler instance;

    static {
        instance = new RxScheduler();
    }

    public static RxScheduler getInstance() {
        return instance;
    }

    /**
     * 线程调度
     */
    public <T> Observable<T> ioToMain(ObservableOnSubscribe<T> upstream) {
        return Observable.create(upstream).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void dispose(Disposable disposable) {
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * 定时器
     */
    public Observable<Long> interval (long initialDelay, long period) {
        return Observable.interval(initialDelay, period,
                TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 自定义定时器
     */
    public Observable<Long> intervalWithDelay (long initialDelay, long delay, long start, long end) {
        // intervalRange reads its arguments in order as the first value emitted, the number of
        // values, the delay before the first and the period. So intervalWithDelay(0, 5, 100, 1000)
        // emits 0 to 4, the first after 100 ms and then one each second.
        return Observable.intervalRange(initialDelay, delay, start, end,
                TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
