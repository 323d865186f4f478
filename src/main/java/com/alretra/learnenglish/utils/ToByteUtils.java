/*
 * Reads a whole file into memory. readStream copies the file 8 KB at a time into a growing byte
 * buffer, and the finally block closes the file even when a read throws.
 */
package com.alretra.learnenglish.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ToByteUtils {

    /**
     * The whole content of the file at path.
     */
    public static byte[] readStream(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of file; shorter reads are copied as far as they go.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
