/* Stand-in for the Client Manager host: file helpers. */
package com.taltevex.clientmanager;

import java.io.File;

public class FileUtils {
    public static File getChild(File dir, String name) {
        return new File(dir, name);
    }

    /** The folder where the host swaps files with outside games: <java.io.tmpdir>/clientmanager. */
    public static File getTempDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "clientmanager");
        dir.mkdirs();
        return dir;
    }

    public static String pathSep() {
        return File.separator;
    }

    /** Replaces the characters a file system may refuse (path separators, wildcards, control characters) with '_'. */
    public static String escapeFilename(String name) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(c < 32 || "\\/:*?\"<>|".indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString();
    }
}
