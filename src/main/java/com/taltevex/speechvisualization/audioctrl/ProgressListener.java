package com.taltevex.speechvisualization.audioctrl;

/**
 * Callbacks arrive on the process's worker threads while the listener lock is held, not on the
 * event dispatch thread.
 */
public interface ProgressListener
{
	/** Announces the beginning of the process. */
	public void        started();

	/** Notifies the listening object of further points already reached */
	public void        progressMade(double currentTime);

	/** Announces an error occurred which halts normal processing */
	public void        errorOccurred(Exception e);

	/** Gives notifications that the process is finished, and to clean up */
	public void        finished();
}
