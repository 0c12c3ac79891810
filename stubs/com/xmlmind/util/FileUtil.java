/*
 * Stand-in for the XMLmind utility library's FileUtil, which no package registry serves:
 * only the member this project calls.
 */
package com.xmlmind.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {

    private FileUtil() {
    }

    /** Writes text to file in the given encoding, replacing what the file held. */
    public static void saveString(String text, File file, String encoding) throws IOException {
        Files.write(file.toPath(), text.getBytes(encoding));
    }
}
