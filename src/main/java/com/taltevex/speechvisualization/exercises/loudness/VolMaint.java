/*
 * Runs a single volume-maintenance trial, created in postConstructorInit, and summarizes its
 * loudness. The report adds loudness columns per finished trial and sums the quiet, normal, loud
 * and total sound lengths into a percentage summary. The objective notes give each finished trial
 * a rating band based on its percentage of normal loudness and fill the O.txt template with it.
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
import java.util.Iterator;

public class VolMaint extends Exercise {
	public static final String TITLE = "Tx 1: Maintaining Appropriate Volume";

	public VolMaint(Session sess) {
		super(sess);
	}

	public void postConstructorInit() {
		addTrial(new VolMaintTrial(this));
	}

	public Trial makeTrial(Stimulus s) {
		return null;
	}

	public StimulusList makeStimulusList() {
		return null;
	}

	public TabularReport makeReport() {
		TabularReport rpt = makeEmptyReport();
		VolMaintTrial t;
		LoudnessInfo li;
		TabularReport.Trial trial;
		Iterator i = getFinishedTrials().iterator();
		double sumQuiet=0.0, sumNormal=0.0, sumLoud=0.0, sumTotal=0.0;
		DecimalFormat nf = new DecimalFormat("#.#");

		LoudnessInfo.addColumnsToReport(rpt);
		while (i.hasNext()) {
			t = (VolMaintTrial)i.next();
			li = t.getLoudnessInfo();
			trial = new TabularReport.Trial(rpt);
			li.addToTrial(trial);
			sumQuiet += li.getQuietLength();
			sumNormal += li.getNormalLength();
			sumLoud += li.getLoudLength();
			sumTotal += li.getSoundLength();
		}
		// Each share is its summed length over the total sound length. Quiet 2, normal 6, loud 2
		// and total 10 give "Quiet: 20%, Normal: 60%, Loud: 20%", at most one decimal each.
		rpt.setSummary("Quiet: "+nf.format(sumQuiet/sumTotal*100.0)+"%, Normal: "+nf.format(sumNormal/sumTotal*100.0)+"%, Loud: "+nf.format(sumLoud/sumTotal*100.0)+"%");
		return rpt;
	}

	public String makeObjectiveNotes() {
		Iterator i = getFinishedTrials().iterator();
		String notes = "";
		while (i.hasNext()) {
			VolMaintTrial t = (VolMaintTrial)i.next();
			LoudnessInfo li = t.getLoudnessInfo();
			// A fresh parameter map is built for each trial, so one trial's values never carry
			// into the next.
			HashMap params = ClientOptions.get(getSession().getClient()).makeParams();

			li.addParams(params);
			// Bands are checked from the top down, so each trial takes the first threshold it
			// reaches. 65 is "good", 20 is "fair" and 3.9 is "none".
			if (li.getPercentNormal()>=80) {
				params.put("RATING","normal");
				params.put("DESCRIPTION","consistently accurate, and rarely in error");
			} else if (li.getPercentNormal()>=50) {
				params.put("RATING","good");
				params.put("DESCRIPTION","mostly accurate, but there were errors in the sample");
			} else if (li.getPercentNormal()>=20) {
				params.put("RATING","fair");
				params.put("DESCRIPTION","frequently accurate, but noticeably in error");
			} else if (li.getPercentNormal()>=4) {
				params.put("RATING","poor");
				params.put("DESCRIPTION","infrequently accurate, but occasional accuracy was possible");
			} else {
				params.put("RATING","none");
				params.put("DESCRIPTION","inaccurate, normal breath support/loudness was never heard");
			}

			// Notes are trimmed and separated by a blank line, so the result ends with "\n\n", or
			// is empty when no trial finished.
			notes = notes+ResourceFinder.readText(this,"O.txt",params).trim()+"\n\n";
		}

		return notes;
	}
}
