// Stand-in for Icepick (not served by any registry here): saves and restores a target's @State fields in a Bundle.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Uses reflection, so private fields work and values that are neither Parcelable nor Serializable
 * are skipped without error; Icepick itself uses classes generated at compile time.
 */
public final class Icepick {
    private Icepick() {
    }

    public static void saveInstanceState(Object target, Bundle state) {
        if (state == null) return;
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.isAnnotationPresent(State.class)) continue;
                f.setAccessible(true);
                String key = c.getName() + "." + f.getName();
                try {
                    Object value = f.get(target);
                    if (value instanceof Parcelable) state.putParcelable(key, (Parcelable) value);
                    else if (value == null || value instanceof Serializable) state.putSerializable(key, (Serializable) value);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        if (state == null) return;
        state.setClassLoader(target.getClass().getClassLoader());
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                String key = c.getName() + "." + f.getName();
                if (!f.isAnnotationPresent(State.class) || !state.containsKey(key)) continue;
                f.setAccessible(true);
                try {
                    f.set(target, state.get(key));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
