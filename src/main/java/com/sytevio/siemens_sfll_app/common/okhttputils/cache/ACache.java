/*
 * Stores strings as UTF-8 files, each named by its key, in a folder under the app's cache
 * directory. One shared instance is created on the first get(). put overwrites the key's file and
 * getAsString reads it whole. Both print and swallow I/O errors, so a failed read shows up as
 * null, just like a missing key.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.cache;

import com.sytevio.siemens_sfll_app.app.MyApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Strings kept as files, one per key, in the app's cache folder.
 */
public class ACache {
    private static ACache instance;
    private File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Creates the folder if it is absent; an existing folder is left as it is.
        dir.mkdirs();
    }

    public static synchronized ACache get() {
        if (instance == null) {
            // MyApplication.onCreate must already have run, since the cache directory comes from
            // that instance.
            instance = new ACache(new File(MyApplication.getInstance().getCacheDir(), "ACache"));
        }
        return instance;
    }

    public void put(String key, String value) {
        try {
            // The key is used directly as the file name, so it must be a valid file name.
            FileOutputStream out = new FileOutputStream(new File(dir, key));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            // The buffer is sized from the file length up front, and readFully fills exactly that
            // many bytes.
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
