/* Stand-in for the Client Manager host: a report of rows (trials) under named columns.
 * toString() is the text form Session.save() writes. */
package com.taltevex.clientmanager.reports;

import com.taltevex.clientmanager.model.Game;
import com.taltevex.clientmanager.model.Report;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.model.SimpleDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TabularReport extends Report {
    private SimpleDate _date;
    private Game _game;
    private String _title;
    private String _summary = "";
    private TabularSchema.ReportType _type = new TabularSchema.ReportType();
    private List _trials = new ArrayList();
    private AbstractTableModel _model = new AbstractTableModel() {
        public int getRowCount() { return _trials.size(); }
        public int getColumnCount() { return _type._columns.size(); }
        public String getColumnName(int col) { return ((TabularSchema.Column) _type._columns.get(col))._displayName; }
        public Object getValueAt(int row, int col) { return ((Trial) _trials.get(row)).get(((TabularSchema.Column) _type._columns.get(col))._id); }
    };

    /** A report; it adds itself to the session unless the session is null. */
    public TabularReport(Session sess, SimpleDate date, Game game, String title) {
        _date = date;
        _game = game;
        _title = title;
        if (sess != null) sess.addReport(this);
    }

    public TabularSchema.Column addColumn(String id, String displayName, Class type) {
        TabularSchema.Column c = new TabularSchema.Column(id, displayName, type);
        _type._columns.add(c);
        _model.fireTableStructureChanged();
        return c;
    }

    /** Appends a row holding values[i] under colIds[i]. */
    public Trial addTrial(String[] colIds, Object[] values) {
        Trial t = new Trial(this);
        for (int i = 0; i < colIds.length; i++)
            t.put(colIds[i], values[i]);
        return t;
    }

    public void setSummary(String summary) {
        _summary = summary;
    }

    public String getTitle() {
        return _title;
    }

    /** The rows as a table (one column per report column). */
    public TableModel getModel() {
        return _model;
    }

    public List getTrials() {
        return _trials;
    }

    public Iterator trialIterator() {
        return _trials.iterator();
    }

    public TabularSchema.ReportType getReportType() {
        return _type;
    }

    /** The mean of the column's numeric values (Numbers or numeric Strings); NaN if it has none. */
    public double computeAverage(String colId) {
        double sum = 0;
        int n = 0;
        for (Iterator i = _trials.iterator(); i.hasNext(); ) {
            Trial t = (Trial) i.next();
            Object v = t.get(colId);
            try {
                sum += v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim());
                n++;
            } catch (NumberFormatException e) {
                // not a number: left out
            }
        }
        return n == 0 ? Double.NaN : sum / n;
    }

    /**
     * Report: title
     * Game: full name, Date: M-D-YYYY
     * Summary: summary
     * Columns:
     *   id: Display Name (Type[, typical lo to hi])
     * Rows:
     *   1: id=value; id=value
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("Report: " + _title + "\n");
        sb.append("Game: ").append(_game == null ? "" : _game.getFullName()).append(", Date: ").append(_date).append("\n");
        sb.append("Summary: ").append(_summary).append("\nColumns:\n");
        for (Iterator i = _type._columns.iterator(); i.hasNext(); ) {
            TabularSchema.Column c = (TabularSchema.Column) i.next();
            sb.append("  ").append(c).append("\n");
        }
        sb.append("Rows:\n");
        for (int r = 0; r < _trials.size(); r++) {
            sb.append("  ").append(r + 1).append(":");
            String sep = " ";
            for (Iterator i = _type._columns.iterator(); i.hasNext(); ) {
                TabularSchema.Column c = (TabularSchema.Column) i.next();
                sb.append(sep).append(c._id).append("=").append(((Trial) _trials.get(r)).get(c._id));
                sep = "; ";
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /** A row of the report. */
    public static class Trial {
        private Map _values = new HashMap();

        /** A new empty row, appended to the report. */
        public Trial(TabularReport rpt) {
            rpt._trials.add(this);
            rpt._model.fireTableRowsInserted(rpt._trials.size() - 1, rpt._trials.size() - 1);
        }

        public void put(String colId, Object value) {
            _values.put(colId, value);
        }

        public Object get(String colId) {
            return _values.get(colId);
        }
    }
}
