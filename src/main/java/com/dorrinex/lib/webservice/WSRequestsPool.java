/*
 * Recycles WSRequest objects through a process-wide static list. initialize must run first and
 * creates ids 0 to maxPoolSize-1. getWSRequest takes the head of the list, and disposeWSRequest
 * clears a request and appends it at the tail.
 */
package com.dorrinex.lib.webservice;

import android.util.Log;

import com.dorrinex.lib.util.WebserviceConsts;

import java.util.ArrayList;
import java.util.List;

public class WSRequestsPool 
{
	private static List<WSRequest> 	_POOL;
	private static WSRequest 	_CURRENT;
	private static int			_MAX_VALUE;
	private static int 			_GROWTH_VALUE;
	
	
	
	public static void initialize(int maxPoolSize, int growthValue) 
	{
		_MAX_VALUE = maxPoolSize;
		_GROWTH_VALUE = growthValue;
		
		_POOL = new ArrayList<WSRequest>(_MAX_VALUE);

		for(int i = 0; i < _MAX_VALUE; i++) 
		{
			if(WebserviceConsts.debug())	
				Log.i("DorrinexWS", "Pool Init - ADD " + i + " at " + i);
			
			_POOL.add(new WSRequest(i));
		}
	}
	
	
	
	public static WSRequest getWSRequest() 
	{		
		// When the list is empty, growthValue new objects are numbered on from the old maximum,
		// e.g. max 5 and growth 3 add ids 5, 6 and 7; the call then recurses to take the head.
		if(_POOL.size() <= 0)
		{
			int currentMax = _MAX_VALUE;
			_MAX_VALUE += _GROWTH_VALUE;
			for(int i = currentMax; i < _MAX_VALUE; i++) 
			{
				if(WebserviceConsts.debug())	
					Log.i("DorrinexWS", "Pool Get - ADD " + i);
				
				_POOL.add(new WSRequest(i));
			}
			
			return getWSRequest();
		}
		else
		{		
			_CURRENT = _POOL.remove(0);
			if(WebserviceConsts.debug())	
				Log.i("DorrinexWS", "Pool Get - GET " + _CURRENT.getRequestId());
			
			return _CURRENT;
		}
	}
	
	
	
	public static void disposeWSRequest(WSRequest disposedRequest) 
	{	
		if(disposedRequest != null) 
		{
			if(WebserviceConsts.debug())	
				Log.i("DorrinexWS", "Pool Dispose - ADD " + disposedRequest.getRequestId());
			
			disposedRequest.dispose();
			_POOL.add(disposedRequest);
		}
	}
}
