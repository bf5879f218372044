/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase.database), which is
 * not served here. There is no Firebase backend, so the database is local to the process and its
 * children come from the run: setData(path, children), which a test calls, sets
 * the children (child key -> value, in the map's order) of a path such as "youtube".
 * - addChildEventListener on a path delivers onChildAdded(snapshot, previousKey) for each child
 *   present at that moment, in order.
 * - a later setData delivers the difference to the listeners of that path: onChildAdded for new
 *   keys, onChildChanged for keys whose value changed, onChildRemoved for keys that are gone.
 * Every callback is posted on the main looper, as Firebase delivers them on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** Path -> its children (key -> value). Guarded by the class lock, as is listeners. */
    private static final Map<String, LinkedHashMap<String, Object>> data = new HashMap<>();
    private static final Map<String, List<ChildEventListener>> listeners = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** Sets the children of path and tells that path's listeners what changed. */
    public static synchronized void setData(String path, Map<String, Object> children) {
        String key = normalize(path);
        LinkedHashMap<String, Object> before = childrenOf(key);
        LinkedHashMap<String, Object> after = new LinkedHashMap<>(children);
        data.put(key, after);

        final List<Runnable> events = new ArrayList<>();
        List<ChildEventListener> pathListeners = listenersOf(key);
        String previousKey = null;
        for (Map.Entry<String, Object> child : after.entrySet()) {
            String childKey = child.getKey();
            Object value = child.getValue();
            if (!before.containsKey(childKey)) {
                events.add(added(pathListeners, new DataSnapshot(childKey, value), previousKey));
            } else if (!equal(before.get(childKey), value)) {
                events.add(changed(pathListeners, new DataSnapshot(childKey, value), previousKey));
            }
            previousKey = childKey;
        }
        for (Map.Entry<String, Object> child : before.entrySet()) {
            if (!after.containsKey(child.getKey())) {
                events.add(removed(pathListeners, new DataSnapshot(child.getKey(), child.getValue())));
            }
        }
        post(events);
    }

    static synchronized void addListener(String path, ChildEventListener listener) {
        List<ChildEventListener> pathListeners = listeners.get(path);
        if (pathListeners == null) {
            pathListeners = new ArrayList<>();
            listeners.put(path, pathListeners);
        }
        pathListeners.add(listener);

        List<Runnable> events = new ArrayList<>();
        String previousKey = null;
        for (Map.Entry<String, Object> child : childrenOf(path).entrySet()) {
            events.add(added(Collections.singletonList(listener),
                    new DataSnapshot(child.getKey(), child.getValue()), previousKey));
            previousKey = child.getKey();
        }
        post(events);
    }

    /** "/youtube/" and "youtube" name the same path. */
    static String normalize(String path) {
        String result = path;
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private static LinkedHashMap<String, Object> childrenOf(String path) {
        LinkedHashMap<String, Object> children = data.get(path);
        return children == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(children);
    }

    private static List<ChildEventListener> listenersOf(String path) {
        List<ChildEventListener> pathListeners = listeners.get(path);
        return pathListeners == null ? new ArrayList<ChildEventListener>() : new ArrayList<>(pathListeners);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Runnable added(final List<ChildEventListener> targets, final DataSnapshot snapshot,
                                  final String previousKey) {
        return new Runnable() {
            @Override
            public void run() {
                for (ChildEventListener listener : targets) {
                    listener.onChildAdded(snapshot, previousKey);
                }
            }
        };
    }

    private static Runnable changed(final List<ChildEventListener> targets, final DataSnapshot snapshot,
                                    final String previousKey) {
        return new Runnable() {
            @Override
            public void run() {
                for (ChildEventListener listener : targets) {
                    listener.onChildChanged(snapshot, previousKey);
                }
            }
        };
    }

    private static Runnable removed(final List<ChildEventListener> targets, final DataSnapshot snapshot) {
        return new Runnable() {
            @Override
            public void run() {
                for (ChildEventListener listener : targets) {
                    listener.onChildRemoved(snapshot);
                }
            }
        };
    }

    /** Posts the events, in order, as one message on the main looper. */
    private static void post(final List<Runnable> events) {
        if (events.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : events) {
                    event.run();
                }
            }
        });
    }
}
