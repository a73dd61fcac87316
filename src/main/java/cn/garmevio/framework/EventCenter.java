/*
 * Holds process-wide listeners under the class lock; sendEvent calls a snapshot of them outside
 * the lock, in the order they were added.
 */
package cn.garmevio.framework;

import java.util.ArrayList;

/**
 * Process-wide events. A listener may remove itself while it handles an event.
 */
public class EventCenter
{
    public interface OnEventListener
    {
        void onEvent(int eventId, Object[] params);
    }

    protected static final ArrayList<OnEventListener> s_listeners = new ArrayList<OnEventListener>();

    public static synchronized void addListener(OnEventListener l)
    {
        // Nulls and duplicates are skipped, so each listener hears an event once.
        if(l != null && !s_listeners.contains(l))
        {
            s_listeners.add(l);
        }
    }

    public static synchronized void removeListener(OnEventListener l)
    {
        s_listeners.remove(l);
    }

    public static void sendEvent(int eventId, Object... params)
    {
        ArrayList<OnEventListener> copy;
        synchronized(EventCenter.class)
        {
            // The snapshot lets a listener remove itself mid-dispatch without breaking this loop;
            // one removed during a send still gets that event.
            copy = new ArrayList<OnEventListener>(s_listeners);
        }
        for(OnEventListener l : copy)
        {
            l.onEvent(eventId, params);
        }
    }
}
