/*
 * Tracks whether any activity of the app is started, through one shared instance that the platform
 * calls on each activity lifecycle event. onActivityStarted and onActivityStopped keep a count of
 * started activities. Listeners hear only the step from 0 to 1 and from 1 to 0, so a switch
 * between two screens, where the next starts before the previous stops, raises no event. The other
 * callbacks do nothing.
 */
package com.example.administrator.livezhengren;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the app is in the foreground by counting started activities; the application
 * registers it as its activity lifecycle callbacks. Listeners hear each change of state.
 */
public class AppForegroundWatcher implements Application.ActivityLifecycleCallbacks {

    public enum ForegroundState {
        IN_FOREGROUND, IN_BACKGROUND
    }

    public interface ForegroundListener {
        void onAppForegroundStateChange(ForegroundState newState);
    }

    private static final AppForegroundWatcher INSTANCE = new AppForegroundWatcher();
    private final List<ForegroundListener> listeners = new ArrayList<>();
    /**
     * Number of activities between onStart and onStop; isForeground reads it.
     */
    private int startedCount;

    public static AppForegroundWatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(ForegroundListener listener) {
        // Null and duplicate listeners are ignored, so a listener hears each change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    private void notifyState(ForegroundState state) {
        // Iterates over a copy so a listener can add another listener from inside its callback
        // without a ConcurrentModificationException.
        for (ForegroundListener listener : new ArrayList<>(listeners)) {
            listener.onAppForegroundStateChange(state);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            notifyState(ForegroundState.IN_FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero or above if a stop arrives without a matching start.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                notifyState(ForegroundState.IN_BACKGROUND);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
