package com.taltevex.speechvisualization.audioctrl;

import java.util.Iterator;
import java.util.LinkedList;

/** This is an abstract class representing some process that iterates over an undetermined amount of time.
 *  As such, progress must be listened for in a separate thread. The process fires events associated
 *  with those accessible from ProgressListener.
 */
public abstract class AudioProcess
{
	/** A private list of the progress listeners added to this instance */
	private LinkedList _pls;

	/** Only constructor of this class, which merely initializes the list of objects to be notified of fired events */
	public AudioProcess() { _pls = new LinkedList(); }

	/** Adds a ProgressListener to list of objects that will be notified of progress on this process */
	public void addProgressListener(ProgressListener pl)
	{
		// Every access to the list locks the list itself. Listeners can therefore be added or
		// removed from any thread while events are being fired.
		synchronized(_pls)
		{
			_pls.add(pl);
		}
	}

	/** Removes a ProgressListener from the list of objects that will be notified of progress on this process */
	public void removeProgressListener(ProgressListener pl)
	{
		synchronized(_pls)
		{
			_pls.remove(pl);
		}
	}

	/** Notifies all listeners that the process has started */
	protected final void fireStarted()
	{
		synchronized(_pls)
		{
			// Listeners run on the firing thread while the lock is held. A callback on the same
			// thread that adds or removes a listener changes the list under this iterator, which
			// fails. Another thread trying the same blocks until the firing ends.
			Iterator i = _pls.iterator();
			while(i.hasNext()) ((ProgressListener)i.next()).started();
		}
	}

	/** Notifies all listeners that the amount of the processed track has been updated */
	protected final void fireProgressMade(double currentTime)
	{
		synchronized(_pls)
		{
			// This is called from the progress threads as often as the position changes, so
			// listeners should return quickly.
			Iterator i = _pls.iterator();
			while(i.hasNext()) ((ProgressListener)i.next()).progressMade(currentTime);
		}
	}

	/** Notifies all listeners that an exception prevented the progress from continuing normally */
	protected final void fireErrorOccurred(Exception e)
	{
		synchronized(_pls)
		{
			Iterator i = _pls.iterator();
			while(i.hasNext()) ((ProgressListener)i.next()).errorOccurred(e);
		}
	}

	/** Notifies all listeners that the procedure made it to the end of the track */
	protected final void fireFinished()
	{
		synchronized(_pls)
		{
			Iterator i = _pls.iterator();
			while(i.hasNext()) ((ProgressListener)i.next()).finished();
		}
	}

	/** The main entrance point of the process, which, in implementing classes, spawns
	 *  the thread(s) that do the actual work.
	 */
	public abstract void start();

	/** Stops this process by raising a flag so that it finishes early.
	 */
	public abstract void stopProcess();
}
