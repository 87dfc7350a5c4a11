/* Stand-in for the Client Manager host: the columns of a tabular report. */
package com.taltevex.clientmanager.reports;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabularSchema {
    /** The ordered columns of one report. */
    public static class ReportType {
        final List _columns = new ArrayList();

        /** The column with that id, or null. */
        public Column getColumn(String id) {
            for (Iterator i = _columns.iterator(); i.hasNext(); ) {
                Column c = (Column) i.next();
                if (c._id.equals(id)) return c;
            }
            return null;
        }
    }

    /** A column: id, displayed name, value type and typical range (NaN when not set). */
    public static class Column {
        final String _id, _displayName;
        final Class _type;
        double _lo = Double.NaN, _hi = Double.NaN;

        Column(String id, String displayName, Class type) {
            _id = id;
            _displayName = displayName;
            _type = type;
        }

        public void defaultTypicalRange(double lo, double hi) {
            _lo = lo;
            _hi = hi;
        }

        public String toString() {
            return _id + ": " + _displayName + " (" + (_type == null ? "?" : _type.getSimpleName())
                + (Double.isNaN(_lo) ? "" : ", typical " + _lo + " to " + _hi) + ")";
        }
    }
}
