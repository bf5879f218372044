/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase.analytics), which is not
 * served here. There is no analytics backend, so logEvent records each event (its name and a copy of
 * its parameters) in a process-wide list, in the order logged; getLoggedEvents() reads it (tests).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final List<Event> loggedEvents = new ArrayList<>();
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Event event = new Event(name, params == null ? null : new Bundle(params));
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
    }

    /** The events logged so far in this process, oldest first (a copy). */
    public static List<Event> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    /** One logged event. */
    public static final class Event {
        private final String name;
        private final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public String getName() {
            return name;
        }

        public Bundle getParams() {
            return params;
        }

        @Override
        public String toString() {
            return "Event{" + name + ", " + params + "}";
        }
    }
}
