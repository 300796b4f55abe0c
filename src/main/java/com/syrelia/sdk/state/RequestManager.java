/*
 * Keeps one lazily created request queue, obtained from l.a(3), for the whole SDK. Callers enqueue
 * requests on it with a what id and a listener, and isIdle is true when both of its c() and d()
 * counts are zero.
 */
package com.syrelia.sdk.state;

import a.a.a.l;
import a.a.a.x.c;
import a.a.a.x.e;
import a.a.a.x.g;

public class RequestManager {

    private g queue;

    private static RequestManager instance;

    private RequestManager() {
        // 创建请求队列
        queue = l.a(3);
    }

    /**
     * The method is already synchronized, so the inner lock and the second null check only repeat
     * the outer check.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public boolean isIdle() {
        // HostInitializer uses this result to decide whether to dismiss its progress dialog.
        if (queue.c() == 0 && queue.d() == 0) {
            return true;
        }
        return false;
    }

    public <T> void enqueue(int what, e<T> request, c l) {
        queue.a(what, request, l);
    }
}
