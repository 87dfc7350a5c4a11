/* Stand-in for the Client Manager host: a client, whose plug-in data persists in
 * <cm.home>/clients/<name>/client.properties (cm.home default: ${user.home}/.clientmanager). */
package com.taltevex.clientmanager.model;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Client {
    private static final String DATA = "data.";

    private String _name;
    private SimpleDate _birth;
    private int _sex;
    private Map<String, PropertyMap> _pluginData = new HashMap<String, PropertyMap>();

    /**
     * A client; the plug-in data saved earlier under the same name is read back.
     * @param sex 0 = male, else female
     */
    public Client(String name, SimpleDate birthDate, int sex) {
        _name = name;
        _birth = birthDate;
        _sex = sex;
        try {
            _load();
        } catch (IOException e) {
            CMLogger.logException("While reading client " + name, e);
        }
    }

    private void _load() throws IOException {
        File f = _file();
        if (!f.exists()) return;
        Properties p = new Properties();
        InputStream in = new FileInputStream(f);
        try { p.load(in); } finally { in.close(); }
        for (String k : p.stringPropertyNames()) {
            if (!k.startsWith(DATA)) continue;
            String[] gk = k.substring(DATA.length()).split("\\.", 2);  // <game>.<key>
            String v = p.getProperty(k);
            int colon = v.indexOf(':');                                // <class>:<value>
            try {
                Object o = Class.forName(v.substring(0, colon)).getConstructor(String.class)
                        .newInstance(v.substring(colon + 1));
                _data(gk[0]).put(gk[1], o);
            } catch (Exception e) {
                throw new IOException("Bad entry " + k + " in " + f, e);
            }
        }
    }

    static File homeDir() {
        return new File(System.getProperty("cm.home",
                new File(System.getProperty("user.home"), ".clientmanager").getPath()));
    }

    private File _dir() {
        return new File(new File(homeDir(), "clients"), FileUtils.escapeFilename(_name));
    }

    private File _file() {
        return new File(_dir(), "client.properties");
    }

    private PropertyMap _data(String gameKey) {
        PropertyMap m = _pluginData.get(gameKey);
        if (m == null) _pluginData.put(gameKey, m = new PropertyMap());
        return m;
    }

    private static String _key(Game game) {
        return game == null ? "" : FileUtils.escapeFilename(game._shortName).replace('.', '_');
    }

    public String getName() {
        return _name;
    }

    /** Age in years, with the fraction of the year since the last birthday. */
    public double getAge() {
        LocalDate b = LocalDate.of(_birth._year, _birth._month, _birth._day);
        LocalDate now = LocalDate.now();
        long years = ChronoUnit.YEARS.between(b, now);
        LocalDate last = b.plusYears(years);
        return years + ChronoUnit.DAYS.between(last, now) / (double) ChronoUnit.DAYS.between(last, last.plusYears(1));
    }

    /** 0 = male, else female. */
    public int getSex() {
        return _sex;
    }

    public SimpleDate getBirthDate() {
        return _birth;
    }

    public PropertyMap getPluginData(Game game) {
        return _data(_key(game));
    }

    /** This client's folder for a game's files (recordings, images); made if missing. */
    public File getStorageDir(Game game) {
        File dir = new File(_dir(), _key(game));
        dir.mkdirs();
        return dir;
    }

    /** Writes the client (name, birth date, sex, plug-in data) to its file. */
    public void save() throws IOException {
        Properties p = new Properties();
        p.setProperty("name", _name);
        p.setProperty("birthdate", _birth.toString());
        p.setProperty("sex", _sex == 0 ? "male" : "female");
        for (Map.Entry<String, PropertyMap> g : _pluginData.entrySet())
            for (Map.Entry<String, Object> e : g.getValue()._map.entrySet())
                p.setProperty(DATA + g.getKey() + "." + e.getKey(),
                              e.getValue().getClass().getName() + ":" + e.getValue());
        _dir().mkdirs();
        OutputStream out = new FileOutputStream(_file());
        try { p.store(out, "Client Manager stand-in: client " + _name); } finally { out.close(); }
    }
}
