package com.taltevex.speechvisualization.pipeline;

import java.util.LinkedList;

/**
 * The ThreadQueue is used to share data between different threads (it is thread-safe 
 * for puting and taking).  
 *
 */
public class ThreadQueue {
	private LinkedList _q;				
	private int _maxSize;				//maximum size of queue
	private int _numItems;				//number of items in queue
	private boolean _interrupted;		//interrupt() was called
	
	public ThreadQueue() {
		this(Integer.MAX_VALUE);
	}
	
	public ThreadQueue(int n) {
		_maxSize = n;
		_numItems = 0;
		_q = new LinkedList();
		_interrupted = false;
	}
		
	public void interrupt() {
		synchronized(this) {
			_interrupted = true;
			notifyAll();
		}
	}
	
	public boolean interrupted() {
		return _interrupted;
	}
	
	public void put(Object o) throws InterruptedException {
		synchronized (this) {
			if (_interrupted)
				throw new InterruptedException();
			// Loop rather than a single check: after any wakeup the queue may be full again, or
			// interrupt() may have fired, so both are rechecked before adding.
			while (_numItems >= _maxSize) {					
				wait();
				if (_interrupted)
					throw new InterruptedException();
			}
			_q.addLast(o);
			++_numItems;
			// Wakes every waiter, including any taker blocked on an empty queue.
			notifyAll();
		}
	}
	
	public Object take() throws InterruptedException {
		synchronized (this) {
			while (_numItems == 0) {
				if (_interrupted)
					throw new InterruptedException();
				wait();				
			}
			// Once interrupted, take throws even while items remain queued.
			if (_interrupted)
				throw new InterruptedException();
			Object o = _q.removeFirst();
			--_numItems;
			notifyAll();			
			return o;
		}
	}	
}
