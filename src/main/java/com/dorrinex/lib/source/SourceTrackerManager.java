/*
 * Holds one process-wide tracker in a static field; getSourceTracker returns null until
 * setSourceTracker is called.
 */
package com.dorrinex.lib.source;

public class SourceTrackerManager 
{
	protected static ISourceTracker s_sourceTracker;
	
	public static ISourceTracker getSourceTracker()
	{
		return s_sourceTracker;
	}
	
	public static void setSourceTracker(ISourceTracker sourceTracker)
	{
		s_sourceTracker = sourceTracker;
	}
}
