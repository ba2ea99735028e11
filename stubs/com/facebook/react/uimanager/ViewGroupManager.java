/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/** A native view type that JS creates by its name, sets props on and sends commands to. */
public abstract class ViewGroupManager<T extends ViewGroup> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    /** Host side: creates a view and gives it an id, as the UI manager does. */
    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        // React Native sets the view's JS tag as its id; this stub generates one.
        view.setId(View.generateViewId());
        return view;
    }

    /** Host side: sends the command of that name in {@link #getCommandsMap()} to the view. */
    public void dispatchCommand(T view, String commandName, ReadableArray args) {
        receiveCommand(view, getCommandsMap().get(commandName), args);
    }

    /** Host side: hands each prop to the {@link ReactProp} setter of its name; a null boolean takes the default. */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            // Only boolean, String and map props here; React Native also sets numbers.
            Class<?> type = method.getParameterTypes()[1];
            Object value;
            if (type == boolean.class) value = props.isNull(prop.name()) ? prop.defaultBoolean() : props.getBoolean(prop.name());
            else if (type == String.class) value = props.getString(prop.name());
            else value = props.getMap(prop.name());
            try {
                method.invoke(this, view, value);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
