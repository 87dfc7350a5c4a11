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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class Client {
    private static final String DATA = "data.";

    private String _name;
    private SimpleDate _birth;
    private int _sex;
    private Map _pluginData = new HashMap();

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
        for (Iterator i = p.stringPropertyNames().iterator(); i.hasNext(); ) {
            String k = (String) i.next();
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
        PropertyMap m = (PropertyMap) _pluginData.get(gameKey);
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
        Calendar b = new GregorianCalendar(_birth._year, _birth._month - 1, _birth._day);
        Calendar t = new GregorianCalendar();
        Calendar now = new GregorianCalendar(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DAY_OF_MONTH));
        int months = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        int days = now.get(Calendar.DAY_OF_MONTH) - b.get(Calendar.DAY_OF_MONTH);
        if (months > 0 && days < 0) months--; else if (months < 0 && days > 0) months++;
        int years = months / 12;                                   // whole years since the birth date
        Calendar last = (Calendar) b.clone();
        last.add(Calendar.YEAR, years);                            // a Feb 29 birthday falls on Feb 28
        Calendar next = (Calendar) last.clone();
        next.add(Calendar.YEAR, 1);
        return years + Math.round((now.getTimeInMillis() - last.getTimeInMillis()) / 86400000.0)
            / (double) Math.round((next.getTimeInMillis() - last.getTimeInMillis()) / 86400000.0);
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
        for (Iterator i = _pluginData.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry g = (Map.Entry) i.next();
            for (Iterator j = ((PropertyMap) g.getValue())._map.entrySet().iterator(); j.hasNext(); ) {
                Map.Entry e = (Map.Entry) j.next();
                p.setProperty(DATA + g.getKey() + "." + e.getKey(),
                              e.getValue().getClass().getName() + ":" + e.getValue());
            }
        }
        _dir().mkdirs();
        OutputStream out = new FileOutputStream(_file());
        try { p.store(out, "Client Manager stand-in: client " + _name); } finally { out.close(); }
    }
}
