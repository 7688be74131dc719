/*
 * A single process-wide instance serializes each value with Java object streams into a file named
 * after its key, inside a DataCache folder under the cache directory. put and getAsObject are
 * synchronized on that one instance, so reads and writes made through it never interleave.
 */
package com.app.base.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable objects, one file a key, in the app's cache folder, so saved settings outlive
 * the process.
 */
public class DataCache {
    private static DataCache instance;
    private final File folder;

    private DataCache(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public static synchronized DataCache get(Context context) {
        // Uses the application context so the instance holds no Activity; the context of the first
        // caller fixes the folder for the rest of the process.
        if (instance == null) {
            instance = new DataCache(new File(context.getApplicationContext().getCacheDir(), "DataCache"));
        }
        return instance;
    }

    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            // A failed write can leave a truncated file; deleting it means the next read finds no
            // file and returns the default.
            new File(folder, key).delete();
        }
    }

    /**
     * The stored object, or defValue when none is stored or it cannot be read.
     */
    public synchronized Object getAsObject(String key, Object defValue) {
        File file = new File(folder, key);
        if (!file.exists()) {
            return defValue;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return defValue;
        }
    }
}
