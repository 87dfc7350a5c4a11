/* Stand-in for the Client Manager host: where a plug-in was loaded from and its version. */
package com.taltevex.clientmanager.model;

import java.io.File;

public class PluginInfo {
    private File _path;
    private int _version;

    /** @param version major*100000 + minor*1000 + patch */
    public PluginInfo(File originalPath, int version) {
        _path = originalPath;
        _version = version;
    }

    public File getOriginalPath() {
        return _path;
    }

    public int getPluginVersion() {
        return _version;
    }
}
