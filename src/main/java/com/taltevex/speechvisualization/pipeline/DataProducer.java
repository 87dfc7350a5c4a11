package com.taltevex.speechvisualization.pipeline;

import java.util.NoSuchElementException;

/**
 * Interface for producing data for a pipeline.  
 */
public interface DataProducer {		
	/**
	 * Return next item that should be processed.  This is usually called from a 
	 * thread dedicated to reading data from some other source.  E.g., if you implement
	 * a DataProducer wraps a microphone object, hasNext() should always be true,
	 * and next() should block while waiting for more data from the microphone, and
	 * then return that data as an array.  Or, if you implement a DataProducer as 
	 * a data file reader, hasNext() will return true until you reach EOF, and
	 * next() will read the next block of data from the file and return it as
	 * an array.
	 * 
	 * @return the next item of data
	 */
	public Object next() throws NoSuchElementException;
	/**
	 * Test if this source of data has more data
	 * @return true if a call to next() will succeed and return some data
	 */
	public boolean hasNext();
	/**
	 * Any cleanup activities for the end of processing (close files, disconnect from
	 * server, etc)
	 */
	public void finish();
}
