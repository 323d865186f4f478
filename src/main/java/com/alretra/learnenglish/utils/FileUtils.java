/*
 * Reads a whole file into memory by copying it through a 1 KB buffer into a growing byte array;
 * failures to open or read the file reach the caller as exceptions.
 */
package com.alretra.learnenglish.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class FileUtils {

    public static byte[] readFileBytes(String filePath) throws Exception {
        FileInputStream inputStream = new FileInputStream(filePath);
        ByteArrayOutputStream outputStream= new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int len = inputStream.read(buffer); -1 != len; len = inputStream.read(buffer)) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }
}
