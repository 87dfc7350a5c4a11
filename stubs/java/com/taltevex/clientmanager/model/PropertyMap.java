/* Stand-in for the Client Manager host: a client's settings for one plug-in (saved with the client). */
package com.taltevex.clientmanager.model;

import java.util.Map;
import java.util.TreeMap;

public class PropertyMap {
    final Map _map = new TreeMap();

    /** The stored value if there is one of the given type, else dflt. */
    public Object safeGet(String key, Class type, Object dflt) {
        Object v = _map.get(key);
        return type.isInstance(v) ? v : dflt;
    }

    public void put(String key, Object value) {
        _map.put(key, value);
    }

    public boolean containsKey(String key) {
        return _map.containsKey(key);
    }

    public void remove(String key) {
        _map.remove(key);
    }
}
