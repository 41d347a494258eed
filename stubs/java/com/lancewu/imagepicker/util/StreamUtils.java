/*
 * Stand-in for the lancewu image picker: closes a stream, ignoring null and errors.
 */
package com.lancewu.imagepicker.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
