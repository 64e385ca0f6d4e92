package com.ur.lang;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the host application's API: null-safe, quiet closing.
 */
public class IOUtil {

    private IOUtil() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // quiet by design
        }
    }

    public static void close(Process process) {
        if (process == null) {
            return;
        }
        close(process.getOutputStream());
        close(process.getInputStream());
        close(process.getErrorStream());
        process.destroy();
    }
}
