package de.valvidex.sdk.observer;

import de.valvidex.sdk.util.Util_Log;

import java.util.Observable;

/**
 * Class that implements the Observer / Observable Pattern. Observers of the connection change dialog
 * are notified about changes through this singleton.
 *
 * @hide
 */
public class ConnectionChangeDialogObservable extends Observable {

    private static final ConnectionChangeDialogObservable instance = new ConnectionChangeDialogObservable();

    public static ConnectionChangeDialogObservable getInstance() {
        return instance;
      }

    private ConnectionChangeDialogObservable() {}

    public void updateValue(Object data) {
        synchronized (this) {
            // notifyObservers does nothing unless setChanged was called first. Holding the lock
            // keeps each setChanged paired with its own notification when threads call this
            // concurrently.
            setChanged();
            Util_Log.d("ConnecationChangeDialogObservable","notifying observers");
            notifyObservers(data);
        }
    }
}
