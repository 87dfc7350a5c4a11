package com.taltevex.cmgames.artic;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.ClientManager;
import com.taltevex.clientmanager.FileUtils;
import com.taltevex.clientmanager.model.Game;
import com.taltevex.clientmanager.model.PluginInfo;
import com.taltevex.clientmanager.model.Report;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.clientmanager.reports.TabularSchema;
import com.taltevex.clientmanager.store.XMLInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class ArticGame extends Game {
	private File _disc1_app;
	private File _disc2_app;

	public ArticGame(PluginInfo pi) {
		super("Articulation I", "Artic I", pi);
	}

	/**
	 * A found program whose name ends in ".app" is replaced by its sibling named exactly
	 * "Articulation 1.app" or "Articulation 2.app". Only disc 2 is then checked for existence, and
	 * on a Mac it falls back to a fixed path on the mounted volume.
	 */
	private void _findArticApps() {
		_disc1_app = defaultFindProgram("Articulation 1");
		_disc2_app = defaultFindProgram("Articulation 2");
		if (_disc1_app != null && _disc1_app.getName().endsWith(".app")) {
			_disc1_app = FileUtils.getChild(_disc1_app.getParentFile(), 
											"Articulation 1.app");
		}
		if (_disc2_app != null && _disc2_app.getName().endsWith(".app")) {
			_disc2_app = FileUtils.getChild(_disc2_app.getParentFile(), 
											"Articulation 2.app");
			if (!_disc2_app.exists()) {
				_disc2_app = null;
			}
		}
		if (_disc2_app == null && ClientManager.isRunningOnMac()) {
			_disc2_app = new File("/Volumes/Articulation 2/Articulation 2.app");
			if (!_disc2_app.exists()) {
				_disc2_app = null;
			}
		}
		CMLogger.logDebug("ArticI disc1: " + _disc1_app);
		CMLogger.logDebug("ArticI disc2: " + _disc2_app);
	}

	public boolean canLaunch() {
		_findArticApps();
		// Existence is checked here because disc 1 can be non-null yet missing after the ".app"
		// substitution.
		return ((_disc1_app != null && _disc1_app.exists()) ||
				(_disc2_app != null && _disc2_app.exists()));
	}

	public void launch(Session sess) throws IOException {
		// Prepare.
		int whichGame = 2;
		_findArticApps();
		// The dialog returns the chosen option's index (0 Disc 1, 1 Disc 2, 2 Cancel) or
		// CLOSED_OPTION. The single-disc branches set the same indices, so the code below handles
		// every case alike.
		if (_disc1_app != null && _disc2_app != null) {
			whichGame = JOptionPane.showOptionDialog
				(null,
				 "Which disc of Articulation I would you like to play?",
				 "Launch Articulation I",
				 JOptionPane.YES_NO_OPTION,
				 JOptionPane.QUESTION_MESSAGE,
				 null,
				 new String[]{"Disc 1", "Disc 2", "Cancel"},
				 "Disc 1");
		} else if (_disc1_app != null) {
			whichGame = 0;
		} else if (_disc2_app != null) {
			whichGame = 1;
		} else {
			throw new IOException("Couldn't find either disc 1 or disc 2 "+
								  "of Artic I.");
		}

		// Cancel chosen or dialog closed: nothing to launch.
		if (whichGame == 2 || whichGame == JOptionPane.CLOSED_OPTION) {
			return;
		}

		// Get everything ready.
		String gameid;
		if (whichGame == 0) { gameid = "Artic1"; } else {gameid = "Artic2";}
		// The parameter file is named Artic1.cm or Artic2.cm in the temp directory. It holds the
		// client name and then the therapist name, one per line, and is written before the program
		// starts.
		_prepareInfo(gameid,
					 sess.getClient().getName(), 
					 ClientManager.getPrefs().getName());

		Process proc;
		if (whichGame == 0) {
			proc = runProgram(_disc1_app);
		} else {
			proc = runProgram(_disc2_app);
		}
		// Reports are read only after the game process has ended.
		waitForGame(proc);
		_loadReports(gameid, sess);
	}

	private void _prepareInfo(String gameid, String clientName, 
							  String therapistName) throws IOException {
		File paramFile = FileUtils.getChild(FileUtils.getTempDir(), 
											gameid + ".cm");
		PrintStream params = new PrintStream(new FileOutputStream(paramFile));
		params.println(clientName);
		params.println(therapistName);
		params.close();
	}

	/**
	 * The scan reads gameid plus 0, 1, 2 and so on, for example Artic10.cm then Artic11.cm, and
	 * stops at the first missing number. Each file is deleted even when loading fails, so a bad
	 * file neither stops the scan nor remains for the next launch.
	 */
	private void _loadReports(String gameid, Session sess) {
		int rptid = 0;
		File rptFile = FileUtils.getChild(FileUtils.getTempDir(), 
										  gameid + rptid + ".cm");
		while (rptFile.exists()) {
			try {
				TabularReport report = _loadReport(sess, rptFile);
				_setTypicalRanges(report);
				report.setSummary(_getSummary(report));
				sess.appendToObjectiveNotes(_getObjectiveNotes(report));
			} catch (IOException e) {
				CMLogger.logException("While loading report: " + 
									  rptFile.getAbsolutePath(), e);
			}
			rptFile.delete();
			rptid += 1;
			rptFile = FileUtils.getChild(FileUtils.getTempDir(), 
										 gameid + rptid + ".cm");
		}
	}
		
	private TabularReport _loadReport(Session sess, File rptFile) 
		throws IOException {
		// Any exception, including a ClassCastException when the object is not a TabularReport, is
		// rethrown as an IOException with the original as its cause. The report joins the session
		// before the later summary steps run.
		try {
			FileInputStream is = new FileInputStream(rptFile);
			try {
				XMLInputStream r = new XMLInputStream(is,
													  ClientManager.getGamePlugins());
				TabularReport rpt = (TabularReport) r.readObject();
				sess.addReport(rpt);
				return rpt;
			} finally {
				is.close();
			}
		} catch (Exception e) {
			IOException ex = new IOException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}
		
	private void _setTypicalRanges(TabularReport report) {
		TabularSchema.ReportType type = report.getReportType();
		type.getColumn("pctCorrect").defaultTypicalRange(0.0, 100.0);
		type.getColumn("pctDistorted").defaultTypicalRange(0.0, 100.0);
		type.getColumn("pctIncorrect").defaultTypicalRange(0.0, 100.0);
	}

	private String _getSummary(TabularReport r) {
		// The pattern "#" prints whole numbers only, so an average of 87.6 appears as "88".
		DecimalFormat format = new DecimalFormat("#");
		return ("Avg % Correct: " + format.format(r.computeAverage("pctCorrect")) +
				", Avg % Distorted: " + format.format(r.computeAverage("pctDistorted")) +
				", Avg % Incorrect: " + format.format(r.computeAverage("pctIncorrect")) +
				", Avg Time: " + format.format(r.computeAverage("avgTime")) + " sec");
	}

	private String _getObjectiveNotes(TabularReport r) {
		return "";
	}

	/**
	 * The TreeSet drops duplicate levels and sorts them as strings. Trials with levels "2", "1",
	 * "3", "1" give "1, 2, and 3", and two levels give "1, and 2". No trials gives an empty
	 * string, and "10" sorts before "2".
	 */
	static String getLevelList(Report r) {
		TreeSet levels = new TreeSet();
		String levelStr = "";
		Iterator trialIter = r.trialIterator();
		while (trialIter.hasNext()) {
			TabularReport.Trial t = (TabularReport.Trial) trialIter.next();
			levels.add(t.get("level"));
		}
		trialIter = levels.iterator();
		while (trialIter.hasNext()) {
			String level = (String) trialIter.next();
			if (!levelStr.equals("")) {
				levelStr += ", ";
				levelStr += trialIter.hasNext() ? "" : "and ";
				levelStr += level;
			} else {
				levelStr = level;
			}
		}
		return levelStr;
	}
}
