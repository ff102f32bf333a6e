// Stand-in for the host's preference store: Properties whose changes are handed to a writer (the PREFERENCES table).
package com.uvc.utils;

import java.util.Properties;
import java.util.function.BiConsumer;

public class PreferenceProperties extends Properties {
    private transient BiConsumer<String, String> writer;

    /** Loads values without writing them back, then hands every later change to writer (value null = removed). */
    public PreferenceProperties(Properties values, BiConsumer<String, String> writer) {
        putAll(values);
        this.writer = writer;
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        Object previous = super.put(key, value);
        if (writer != null && !value.equals(previous)) writer.accept(key.toString(), value.toString());
        return previous;
    }

    @Override
    public synchronized Object remove(Object key) {
        Object previous = super.remove(key);
        if (writer != null && previous != null) writer.accept(key.toString(), null);
        return previous;
    }

    public String getString(String section, String key) {
        return getProperty(key);
    }

    public void setString(String section, String key, String value) {
        if (value == null) remove(key);
        else setProperty(key, value);
    }

    public int getInt(String section, String key, int defaultValue) {
        return NumberUtils.parseInt(getString(section, key), defaultValue);
    }

    public void setInt(String section, String key, int value) {
        setString(section, key, Integer.toString(value));
    }
}
