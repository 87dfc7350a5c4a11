/*
 * Runs one fixed trial that measures how long the client sustains /s/ and /z/, then turns the two
 * durations and their loudness data into a report row and filled-in objective notes.
 * postConstructorInit creates the single SZRatioTrial and registers it, and makeTrial and
 * makeStimulusList just return null. makeReport and makeObjectiveNotes both read from that shared
 * trial, and each produces nothing (null or an empty string) until both lengths are nonzero.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.text.DecimalFormat;
import java.util.HashMap;

public class SZRatio extends Exercise {
	public static final String TITLE = "Dx 1: S/Z Ratio Task";

	/**
	 * Minimum sustained length for each sound: 10 for children and 20 for post-pubescent clients,
	 * in the unit the report labels as seconds.
	 */
	private static final double CHILD_S_Z_LENGTH = 10;
	private static final double ADULT_S_Z_LENGTH = 20;

	private SZRatioTrial _trial;

	public SZRatio(Session sess) {
		super(sess);
	}

	public void postConstructorInit() {
		_trial = new SZRatioTrial(this);
		addTrial(_trial);
	}

	public Trial makeTrial(Stimulus s) {
		return null;
	}

	public StimulusList makeStimulusList() {
		return null;
	}

	public TabularReport makeReport() {
        // No report exists until both sounds have a nonzero length, which also keeps the ratio
        // below from dividing by zero.
        if (!_trial.isComplete()) return null;
		TabularReport tr = makeEmptyReport();
		DecimalFormat df = new DecimalFormat("#.##");


		tr.addColumn("s_length","S Length (sec)",Double.class);
		tr.addColumn("z_length","Z Length (sec)",Double.class);
		tr.addColumn("szRatio","S/Z Ratio",Double.class);
		LoudnessInfo.addColumnsToReport("s_","/s/ ",tr);
		LoudnessInfo.addColumnsToReport("z_","/z/ ",tr);

		// The ratio is S length over Z length, so s=18 and z=15 gives 1.2.
		TabularReport.Trial t = tr.addTrial(new String[] {"s_length","z_length","szRatio"},
		                                    new Object[] {new Double(_trial.getSLength()),new Double(_trial.getZLength()),
		                                                  new Double(_trial.getSLength()/_trial.getZLength())});
		_trial.getSLoudness().addToTrial("s_",t);
		_trial.getZLoudness().addToTrial("z_",t);

		// The summary rounds to at most two decimals, so 1.3333 becomes "1.33" and 1.2 stays
		// "1.2".
		tr.setSummary(df.format(_trial.getSLength()/_trial.getZLength()));
		return tr;
	}

	public String makeObjectiveNotes() {
		ClientOptions co = ClientOptions.get(getSession().getClient());
		DecimalFormat df = new DecimalFormat("#.##");
		HashMap oNotesVars = co.makeParams();

		String rsrc = "SZRatio-O-OK.txt";
		double normalLength = co.isPostPubescent()?ADULT_S_Z_LENGTH:CHILD_S_Z_LENGTH;

        // The parameter map is built first, but an incomplete trial still yields an empty note.
        if (!_trial.isComplete()) return "";

		oNotesVars.put("S_LENGTH",df.format(_trial.getSLength()));
		oNotesVars.put("Z_LENGTH",df.format(_trial.getZLength()));
		oNotesVars.put("SZ_RATIO",df.format(_trial.getSLength()/_trial.getZLength()));

		// Short lengths are checked before the ratio and take priority. For an adult, s=22 and
		// z=15 gives O-TooShort even though the ratio is 1.47, s=30 and z=21 (1.43) gives
		// O-Ratio1_4, and s=25 and z=21 (1.19) keeps the OK text.
		if (_trial.getSLength()<normalLength || _trial.getZLength()<normalLength) {
			rsrc = "O-TooShort.txt";
		} else if (_trial.getSLength()/_trial.getZLength()>1.4) {
			rsrc = "O-Ratio1_4.txt";
		} else if (_trial.getSLength()/_trial.getZLength()>1.2) {
			rsrc = "O-Ratio1_2.txt";
		}

		return ResourceFinder.readText(this,rsrc,oNotesVars);
	}
}
