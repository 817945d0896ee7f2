/*
 * Fans each host lifecycle event and activity result out to every registered LifecycleListener, in
 * registration order. The result fragments call the dispatch methods from their own framework
 * callbacks.
 */
package app.result;

import android.content.Intent;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleListenerHub {
    /**
     * Copy-on-write, so a listener can add or remove listeners while a dispatch is iterating. The
     * running loop keeps its snapshot, and the change applies from the next event.
     */
    private final List listeners = new CopyOnWriteArrayList();

    public LifecycleListenerHub() {
    }

    public void dispatchDestroy() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            listener.onDestroy();
        }

        // Cleared after notifying, so destroyed listeners get no further events and the hub no
        // longer holds them.
        this.listeners.clear();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            listener.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void addListener(LifecycleListener listener) {
        // Uses equals, so registering the same listener twice has no effect.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void dispatchPause() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            listener.onPause();
        }

    }

    public void removeListener(LifecycleListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }

    }

    public void dispatchResume() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            listener.onResume();
        }

    }
}
