package com.lannevio.hnxf.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听管理: keeps the registered IListeners and tells all of them at once (resets the complaint
 * and suggestion forms after a submission). Listeners are never removed.
 */
public class ListenerManager {

    private static ListenerManager instance;

    private final List<IListener> listeners = new ArrayList<IListener>();

    private ListenerManager() {
    }

    public static synchronized ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    /**
     * 注册监听: a listener already registered is not added twice.
     */
    public void registerListtener(IListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 通知所有监听者. Iterates over a copy, so a listener may register others meanwhile.
     */
    public void sendBroadCast() {
        for (IListener listener : new ArrayList<IListener>(listeners)) {
            listener.notifyAllActivity();
        }
    }
}
