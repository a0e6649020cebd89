// Part of the in-process stand-in for the NetEase IM SDK: the observers registered for one kind of event.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

final class ObserverList<T> {
    private final CopyOnWriteArrayList<Observer<T>> observers = new CopyOnWriteArrayList<>();

    void register(Observer<T> observer, boolean register) {
        if (register) {
            observers.addIfAbsent(observer);
        } else {
            observers.remove(observer);
        }
    }

    void notifyAll(T event) {
        for (Observer<T> observer : observers) {
            observer.onEvent(event);
        }
    }
}
