/*
 * Shared event bus: post pushes any object into one subject, and toObservable gives each listener
 * only the events of a given class.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.Subject;

import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    private final Subject<Object> subject;
    private static volatile RxBus instance;

    public RxBus() {
        // Serialized so posts from several threads reach subscribers one at a time; a
        // PublishSubject gives late subscribers no earlier events.
        subject = io.reactivex.subjects.PublishSubject.create().toSerialized();
        new ConcurrentHashMap<>();
    }

    /**
     * 单例RxBus
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }


    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> Observable<T> toObservable(Class<T> aClass) {
        return subject.ofType(aClass);
    }
}
