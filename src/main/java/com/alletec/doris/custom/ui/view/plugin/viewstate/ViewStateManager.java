/*
 * Keeps a single State, starting at none, and a list of listeners. setState stores the new value
 * and then calls every listener in the order they were added.
 */
package com.alletec.doris.custom.ui.view.plugin.viewstate;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the player view's current state and tells its listeners when it changes; setting the
 * state it already has notifies nobody.
 */
public class ViewStateManager {

    public enum State {
        none,
        preparing,
        controls,
        uiHidden,
        seeking,
        restart,
        error,
        delayedLoad,
        playlist,
        externalOverlay,
        externalLandscapeOverlay,
        pictureInPicture;

        /**
         * Returns false when called with no states.
         */
        public boolean isOneOf(State... states) {
            for (State state : states) {
                if (this == state) {
                    return true;
                }
            }
            return false;
        }
    }

    public interface StateListener {
        void onStateChanged(State newState);
    }

    private final List<StateListener> listeners = new ArrayList<>();
    private State state = State.none;

    public void addListener(StateListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice.
        listeners.add(listener);
    }

    public State getState() {
        return state;
    }

    public void setState(State newState) {
        if (state == newState) {
            return;
        }
        // Stored before notifying, so a listener that calls getState sees the new state.
        state = newState;
        for (StateListener listener : listeners) {
            listener.onStateChanged(newState);
        }
    }
}
