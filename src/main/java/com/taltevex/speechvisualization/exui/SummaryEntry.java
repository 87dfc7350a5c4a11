/*
 * Shows one report as a bold heading above an indented, bordered table whose rows come from the
 * report's table model. The constructor builds the widgets and then fills in the title and model
 * from the report.
 */
package com.taltevex.speechvisualization.exui;

import com.taltevex.clientmanager.reports.TabularReport;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

/**
 * A single entry in a summary.  Consists of a title and then a table.
 */
public class SummaryEntry extends JPanel {
    private JLabel _wTitle;
    private JTable _wTable;
    /**
     * Create a new summary entry.
     * @param rpt - the report
     */
    public SummaryEntry(TabularReport rpt) {
        // Creates _wTitle and _wTable, which the next two lines need.
        _initGUI();
        
        _wTitle.setText(rpt.getTitle());
        _wTable.setModel(rpt.getModel());
    }

    private void _initGUI() {
        setLayout(new GridBagLayout());
        {
            _wTitle = new JLabel();
            _wTitle.setFont(new Font("Sans", Font.BOLD, 16));
            // Placeholder text until the constructor sets the report title.
            _wTitle.setText("New JLabel");
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            // The 24-pixel top inset separates this entry from the one above it when entries are
            // stacked.
            constraints.insets = new Insets(24, 3, 3, 3);
            constraints.gridy = 0;
            constraints.gridx = 0;
            add(_wTitle, constraints);
        }
        {
            JPanel panel = new JPanel();
            panel.setBorder(new LineBorder(SystemColor.controlShadow, 1, 
                    false));
            panel.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
            // The 24-pixel left inset indents the table under its heading.
            constraints.insets = new Insets(3, 24, 3, 3);
            constraints.gridy = 1;
            constraints.gridx = 0;
            add(panel, constraints);
            {
                // The table sits in a plain panel, not a JScrollPane, so Swing does not show its
                // header automatically. The header is added by hand in row 0 above the table in
                // row 1, and the table takes its full height instead of scrolling.
                _wTable = new JTable();
                GridBagConstraints constraints1 = new GridBagConstraints();
                constraints1.fill = GridBagConstraints.HORIZONTAL;
                constraints1.weightx = 1.0;
                constraints1.gridy = 1;
                constraints1.gridx = 0;
                constraints1.insets = new Insets(0, 0, 0, 0);
                panel.add(_wTable, constraints1);
                {
                    GridBagConstraints constraints2 = new GridBagConstraints();
                    constraints2.fill = GridBagConstraints.HORIZONTAL;
                    constraints2.weightx = 1.0;
                    constraints2.gridy = 0;
                    constraints2.gridx = 0;
                    constraints2.insets = new Insets(0, 0, 0, 0);
                    panel.add(_wTable.getTableHeader(), constraints2);
                }
            }
        }
    }

}
