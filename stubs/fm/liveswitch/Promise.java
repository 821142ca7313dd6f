// Stand-in for fm.liveswitch.Promise (LiveSwitch media SDK, not served here): settles once, runs its callbacks, chains.
package fm.liveswitch;

import java.util.ArrayList;
import java.util.List;

public class Promise<T> {

    private interface Listener<T> {
        void settled(T result, Exception exception);
    }

    private final List<Listener<T>> listeners = new ArrayList<>();
    private boolean settled;
    private T result;
    private Exception exception;

    public static <T> Promise<T> resolveNow(T result) {
        Promise<T> promise = new Promise<>();
        promise.resolve(result);
        return promise;
    }

    public static <T> Promise<T> rejectNow(Exception exception) {
        Promise<T> promise = new Promise<>();
        promise.reject(exception);
        return promise;
    }

    public boolean resolve(T result) {
        return settle(result, null);
    }

    public boolean reject(Exception exception) {
        return settle(null, exception);
    }

    public synchronized boolean isRejected() {
        return settled && exception != null;
    }

    public Promise<T> then(final IAction1<T> resolveAction) {
        final Promise<T> next = new Promise<>();
        addListener((r, e) -> {
            if (e != null) {
                next.reject(e);
                return;
            }
            try {
                resolveAction.invoke(r);
            } catch (Exception ex) {
                next.reject(ex);
                return;
            }
            next.resolve(r);
        });
        return next;
    }

    public Promise<T> fail(final IAction1<Exception> rejectAction) {
        final Promise<T> next = new Promise<>();
        addListener((r, e) -> {
            if (e == null) {
                next.resolve(r);
                return;
            }
            rejectAction.invoke(e);
            next.reject(e);
        });
        return next;
    }

    private boolean settle(T result, Exception exception) {
        List<Listener<T>> toRun;
        synchronized (this) {
            if (settled) {
                return false;
            }
            settled = true;
            this.result = result;
            this.exception = exception;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener<T> listener : toRun) {
            listener.settled(result, exception);
        }
        return true;
    }

    private void addListener(Listener<T> listener) {
        synchronized (this) {
            if (!settled) {
                listeners.add(listener);
                return;
            }
        }
        listener.settled(result, exception);
    }
}
