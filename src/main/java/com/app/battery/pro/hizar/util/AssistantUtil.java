/*
 * Loads the native library "ahorrador" once when the class is first used, and ignores a link
 * failure there. A single lazily created instance wraps the two private native methods.
 * mgetpathsize answers directly for a regular file and otherwise asks native code.
 */
package com.app.battery.pro.hizar.util;

import java.io.File;

public class AssistantUtil {
    static {
        try {
            System.loadLibrary("ahorrador");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    String systoolsKey = "hiappsystools";
    private static AssistantUtil instance;

    public static AssistantUtil getInstance() {
        if (instance == null) {
            instance = new AssistantUtil();
        }

        return instance;
    }

    private native long getpathsize(String path);

    private native String getrule(String input);

    public String getlionrule(String input) {
        return getrule(input);
    }

    public synchronized long mgetpathsize(String path) {
        long size = 0;
        File file = new File(path);
        if (file.isFile()) return file.length();
        try {
            // Reached for directories and for paths that are not regular files. The native result
            // is multiplied by 1024, so a native value of 3 becomes 3072. Any caught exception
            // leaves size at 0.
            size = 1024L * getpathsize(path);
            return size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
