/*
 * Delivers named notifications synchronously, on the posting thread, to the observers registered
 * for that name, in the order they were added. A name with no observers is ignored. There is no
 * removal, and adding the same observer twice gets it called twice.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知中心：按名称投递给观察者
 */
public final class SNotificationCenter {
    private static SNotificationCenter instance;
    private final Map<String, List<Observer>> observers = new HashMap<String, List<Observer>>();

    public interface Observer {
        void onNotification(String name, Object data);
    }

    public static SNotificationCenter getInstance() {
        if (instance == null) {
            instance = new SNotificationCenter();
        }
        return instance;
    }

    public void addObserver(String name, Observer observer) {
        if (!observers.containsKey(name)) {
            observers.put(name, new ArrayList<Observer>());
        }
        // Duplicates are not filtered out.
        observers.get(name).add(observer);
    }

    public void post(String name, Object data) {
        if (observers.containsKey(name)) {
            // The live list is iterated, so an observer must not add observers for the same name
            // from inside its callback, or iteration fails.
            for (Observer observer : observers.get(name)) {
                observer.onNotification(name, data);
            }
        }
    }
}
