/* Stand-in for the Client Manager host: a session with a client; save() writes its reports and
 * notes to <cm.home>/sessions/<client>/<start time>.txt and prints the same to standard output. */
package com.taltevex.clientmanager.model;

import com.taltevex.clientmanager.ClientManager;
import com.taltevex.clientmanager.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Session {
    private Client _client;
    private Date _start = new Date();
    final List _reports = new ArrayList();
    private String _objective = "", _assessment = "", _subjective = "", _plan = "";

    public Session(Client client) {
        _client = client;
    }

    public Client getClient() {
        return _client;
    }

    /** Adds the report unless it is already in the session. */
    public void addReport(Report r) {
        if (!_reports.contains(r)) _reports.add(r);
    }

    public void removeReport(Report r) {
        _reports.remove(r);
    }

    private static String _append(String notes, String text) {
        if (text == null || text.equals("")) return notes;
        if (!notes.equals("") && !notes.endsWith("\n")) notes += "\n";
        return notes + text;
    }

    public void appendToObjectiveNotes(String text) {
        _objective = _append(_objective, text);
    }

    public void appendToAssessmentNotes(String text) {
        _assessment = _append(_assessment, text);
    }

    public String getSubjectiveNotes() {
        return _subjective;
    }

    public void setSubjectiveNotes(String notes) {
        _subjective = notes == null ? "" : notes;
    }

    public String getPlanNotes() {
        return _plan;
    }

    public void setPlanNotes(String notes) {
        _plan = notes == null ? "" : notes;
    }

    public void save() throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append("Session of ").append(_client.getName()).append(", started ")
          .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(_start))
          .append(", therapist ").append(ClientManager.getPrefs().getName()).append("\n\n");
        for (Iterator i = _reports.iterator(); i.hasNext(); ) {
            Report r = (Report) i.next();
            sb.append(r).append("\n");
        }
        sb.append("Objective notes:\n").append(_objective).append("\n\n");
        sb.append("Assessment notes:\n").append(_assessment).append("\n\n");
        sb.append("Subjective notes:\n").append(_subjective).append("\n\n");
        sb.append("Plan notes:\n").append(_plan).append("\n");

        File dir = new File(new File(Client.homeDir(), "sessions"), FileUtils.escapeFilename(_client.getName()));
        dir.mkdirs();
        File f = new File(dir, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(_start) + ".txt");
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        try { w.write(sb.toString()); } finally { w.close(); }
        System.out.print(sb);
        System.out.println("(session saved to " + f.getAbsolutePath() + ")");
    }
}
