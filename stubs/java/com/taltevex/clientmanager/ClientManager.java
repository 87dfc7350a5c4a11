/* Stand-in for the Client Manager host: the host's statics and its start (main). Settings (-D):
 * cm.plugins (plug-in folder, default src/main/plugin), cm.client.name / .birthdate (M-D-YYYY) / .sex,
 * cm.therapist; see also Client (cm.home), Game (cm.programs), CMLogger (cm.debug). */
package com.taltevex.clientmanager;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Game;
import com.taltevex.clientmanager.model.PluginInfo;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.model.SimpleDate;
import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.clientmanager.ui.CustomProfilePage;
import com.taltevex.clientmanager.ui.ErrorMessages;
import com.taltevex.cmgames.artic.ArticGame;
import com.taltevex.cmgames.literacystof.LiteracySTOFGame;
import com.taltevex.speechvisualization.SpeechVisualizationGame;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class ClientManager {
    /** The plug-ins' version, 1.0.0. */
    private static final int VERSION = 100000;

    private static final List _games = new ArrayList();
    private static final Prefs _prefs = new Prefs();
    private static final Database _database = new Database();

    /** The host's preferences. */
    public static class Prefs {
        /** The therapist's name: the setting cm.therapist (default "Therapist"). */
        public String getName() {
            return System.getProperty("cm.therapist", "Therapist");
        }
    }

    /** The host's client database. */
    public static class Database {
        private Client _guest;

        /** The built-in guest client (one instance). */
        public synchronized Client getGuestClient() {
            if (_guest == null) _guest = new Client("Guest", new SimpleDate(1, 1, 1970), 1);
            return _guest;
        }
    }

    public static boolean isRunningOnMac() {
        return System.getProperty("os.name", "").startsWith("Mac");
    }

    public static Prefs getPrefs() {
        return _prefs;
    }

    public static Database getDatabase() {
        return _database;
    }

    /** The game plug-ins made at the start (main). */
    public static List getGamePlugins() {
        return _games;
    }

    /** Starts the host: makes the plug-ins and the client from the settings and shows the host window. */
    public static void main(String[] args) {
        File plugins = new File(System.getProperty("cm.plugins", "src/main/plugin"));
        _games.add(new SpeechVisualizationGame(new PluginInfo(new File(plugins, "SpeechVisualization.jar"), VERSION)));
        _games.add(new ArticGame(new PluginInfo(new File(plugins, "ArticI.jar"), VERSION)));
        _games.add(new LiteracySTOFGame(new PluginInfo(new File(plugins, "LiteracySTOF.jar"), VERSION)));
        String[] mdy = System.getProperty("cm.client.birthdate", "1-1-1970").trim().split("-");
        final Client client = new Client(System.getProperty("cm.client.name", "Test Client"),
            new SimpleDate(Integer.parseInt(mdy[0]), Integer.parseInt(mdy[1]), Integer.parseInt(mdy[2])),
            "male".equalsIgnoreCase(System.getProperty("cm.client.sex", "female")) ? 0 : 1);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { _showWindow(client); }
        });
    }

    private static void _showWindow(final Client client) {
        JFrame f = new JFrame("Client Manager (stand-in)");
        JPanel p = new JPanel(new GridLayout(0, 1, 6, 6));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        p.add(new JLabel("Client: " + client.getName()));
        JMenu tools = new JMenu("Tools");
        for (Iterator i = _games.iterator(); i.hasNext(); ) {
            final Game g = (Game) i.next();
            JButton launch = new JButton("Launch " + g.getFullName());
            launch.setEnabled(g.canLaunch());
            launch.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { g.launchInBackground(new Session(client)); }
            });
            p.add(launch);
            JMenu m = g.getToolsMenuItems();
            if (m != null) {
                m.setText(g.getFullName());
                tools.add(m);
            }
        }
        JButton profile = new JButton("Client Profile...");
        profile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { new CMWindow(new _ProfileContents(client)).setVisible(true); }
        });
        p.add(profile);
        JMenuBar bar = new JMenuBar();
        bar.add(tools);
        f.setJMenuBar(bar);
        f.getContentPane().add(p);
        f.pack();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
    }

    /** The Client Profile window: the plug-ins' profile pages as tabs; OK saves them, then the client. */
    private static class _ProfileContents implements CMWindow.Contents, CMWindow.Savable, CMWindow.DefaultButtons {
        private Client _client;
        private List _pages = new ArrayList();
        private JTabbedPane _tabs = new JTabbedPane();

        _ProfileContents(Client client) {
            _client = client;
            for (Iterator i = _games.iterator(); i.hasNext(); ) {
                Game g = (Game) i.next();
                for (Iterator j = g.getClientProfilePages(client).iterator(); j.hasNext(); )
                    _pages.add((CustomProfilePage) j.next());
            }
            for (Iterator i = _pages.iterator(); i.hasNext(); ) {
                CustomProfilePage page = (CustomProfilePage) i.next();
                _tabs.addTab(page.getTitle(), page.getWidget());
            }
        }

        public JComponent getWidget() { return _tabs; }
        public String getTitle() { return "Client Profile: " + _client.getName(); }
        public Dimension getInitialSize() { return null; }

        public void reloadData() {
            for (Iterator i = _pages.iterator(); i.hasNext(); ) ((CustomProfilePage) i.next()).reloadData();
        }

        public boolean hasUnsavedData() {
            for (Iterator i = _pages.iterator(); i.hasNext(); )
                if (((CustomProfilePage) i.next()).hasUnsavedData()) return true;
            return false;
        }

        public void save() throws SaveFailedException {
            for (Iterator i = _pages.iterator(); i.hasNext(); ) ((CustomProfilePage) i.next()).save();
            try {
                _client.save();
            } catch (IOException e) {
                ErrorMessages.showCouldntSaveSettings(e);
                throw new SaveFailedException(e);
            }
        }
    }
}
