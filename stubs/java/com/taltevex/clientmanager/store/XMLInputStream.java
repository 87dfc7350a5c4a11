/* Stand-in for the Client Manager host's report reader: reads back the TabularReport that an outside
 * game (the stand-in games in stubs/programs) wrote in this plain XML form:
 *   <report title="..." game="(class name of the Game plug-in)" date="M-D-YYYY" client="...">
 *     <column id="..." name="..." type="String|Integer|Double|Boolean"/>  (one per column)
 *     <row><cell column="(column id)">value</cell>...</row>               (one per trial)
 *   </report>
 */
package com.taltevex.clientmanager.store;

import com.taltevex.clientmanager.model.Game;
import com.taltevex.clientmanager.model.SimpleDate;
import com.taltevex.clientmanager.reports.TabularReport;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLInputStream {
    private InputStream _in;
    private List _games;

    /** Reads from in; games are the host's plug-ins, one of which the report names. */
    public XMLInputStream(InputStream in, List games) {
        _in = in;
        _games = games;
    }

    /** Parses the stream and returns the TabularReport it holds (with no session). */
    public Object readObject() throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(_in).getDocumentElement();
        Game game = null;
        for (Iterator i = _games.iterator(); i.hasNext();) {
            Object g = i.next();
            if (g.getClass().getName().equals(root.getAttribute("game"))) {
                game = (Game) g;
            }
        }
        String[] d = root.getAttribute("date").split("-");
        SimpleDate date = new SimpleDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]),
                                         Integer.parseInt(d[2]));
        TabularReport rpt = new TabularReport(null, date, game, root.getAttribute("title"));
        Map types = new HashMap();
        NodeList cols = root.getElementsByTagName("column");
        for (int i = 0; i < cols.getLength(); i++) {
            Element c = (Element) cols.item(i);
            Class type = Class.forName("java.lang." + c.getAttribute("type"));
            rpt.addColumn(c.getAttribute("id"), c.getAttribute("name"), type);
            types.put(c.getAttribute("id"), type);
        }
        NodeList rows = root.getElementsByTagName("row");
        for (int r = 0; r < rows.getLength(); r++) {
            NodeList cells = ((Element) rows.item(r)).getElementsByTagName("cell");
            String[] ids = new String[cells.getLength()];
            Object[] values = new Object[cells.getLength()];
            for (int i = 0; i < ids.length; i++) {
                Element cell = (Element) cells.item(i);
                ids[i] = cell.getAttribute("column");
                Class type = (Class) types.get(ids[i]);
                String text = cell.getTextContent();
                values[i] = type == String.class ? text
                    : type.getMethod("valueOf", String.class).invoke(null, text.trim());
            }
            rpt.addTrial(ids, values);
        }
        return rpt;
    }
}
