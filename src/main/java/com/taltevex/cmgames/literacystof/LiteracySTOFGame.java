/*
 * Runs an external spelling-test program for a session and then imports the reports it leaves
 * behind. Before the launch, the client and therapist names are written to a parameter file in the
 * temp directory. The code blocks until the process exits. It then reads numbered report files
 * from the temp directory. Each file is deserialized as a tabular report, attached to the session,
 * given 0 to 100 typical ranges for two columns, and deleted.
 */
package com.taltevex.cmgames.literacystof;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.ClientManager;
import com.taltevex.clientmanager.FileUtils;
import com.taltevex.clientmanager.model.Game;
import com.taltevex.clientmanager.model.PluginInfo;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.clientmanager.reports.TabularSchema;
import com.taltevex.clientmanager.store.XMLInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class LiteracySTOFGame extends Game
{
    public LiteracySTOFGame(PluginInfo pi)
    {
        super("Literacy: Spelling Test on Friday",
              "Literacy STOF", pi);
    }

    public boolean canLaunch()
    {
        return defaultCanLaunch("Spelling Test on Friday!");
    }

    public void launch(Session sess) throws IOException
    {
        // The same id names the parameter file and prefixes every report file read afterwards.
        String gameid = "LiteracySTOF";
        _prepareInfo(gameid, sess.getClient().getName(),
                     ClientManager.getPrefs().getName());
        Process proc =
            defaultRunProgram("Spelling Test on Friday!");
        // Blocking here means reports are collected only after the program has exited.
        waitForGame(proc);
        _loadReports(gameid, sess);
    }

    private void _prepareInfo(String gameid, String clientName,
                              String therapistName) throws IOException
    {
        File paramFile = FileUtils.getChild(FileUtils.getTempDir(),
                                    gameid + ".cm");
        PrintStream params =
            new PrintStream(new FileOutputStream(paramFile));
        // The file holds one name per line, with the client first.
        params.println(clientName);
        params.println(therapistName);
        params.close();
    }

    private void _loadReports(String gameid, Session sess)
    {
        int rptid = 0;
        File rptFile = FileUtils.getChild(FileUtils.getTempDir(),
                                  gameid + rptid + ".cm");
        // Files are probed as LiteracySTOF0.cm, LiteracySTOF1.cm and so on, stopping at the first
        // missing number, so with files 0, 1 and 3 the file numbered 3 is never read.
        while (rptFile.exists())
        {
            try
            {
                TabularReport r = _loadReport(sess, rptFile);
                _setTypicalRanges(r);
            }
            catch (IOException e)
            {
                CMLogger.logException("While loading report: " +
                        rptFile.getAbsolutePath(), e);
            }
            // The file is deleted even when loading failed, so a broken report is not picked up
            // again on a later launch.
            rptFile.delete();
            rptid += 1;
            rptFile = FileUtils.getChild(FileUtils.getTempDir(),
                                 gameid + rptid + ".cm");
        }
    }

    private void _setTypicalRanges(TabularReport r)
    {
        TabularSchema.ReportType type = r.getReportType();
        type.getColumn("correctFirst").defaultTypicalRange(0.0, 100.0);
        type.getColumn("correctFinal").defaultTypicalRange(0.0, 100.0);
    }

    private TabularReport _loadReport(Session sess, File rptFile)
        throws IOException
    {
        try
        {
            FileInputStream is = new FileInputStream(rptFile);
            try
            {
                XMLInputStream r =
                    new XMLInputStream(is, ClientManager.getGamePlugins());
                TabularReport rpt = (TabularReport) r.readObject();
                sess.addReport(rpt);
                return rpt;
            }
            finally
            {
                // The stream is closed whether reading succeeds or throws.
                is.close();
            }
        }
        catch (Exception e)
        {
            // Any failure, including a failed cast to TabularReport, becomes an IOException with
            // the original as its cause, so _loadReports logs it and moves to the next file.
            IOException ex = new IOException(e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }
}
