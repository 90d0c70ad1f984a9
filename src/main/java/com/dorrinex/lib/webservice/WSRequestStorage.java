/*
 * Keeps a queue of pending requests in a private app file named "ws_storage" plus the app id, one
 * text line per request. saveRequest appends a line of the form function|[args], removing the
 * oldest line once 1000 are stored. loadRequest returns the first line split into function and
 * argument text, then removes it. deleteRequest does that removal by rewriting the file without
 * its first line. Every read or write goes through openFileIn or openFileOut, which look the name
 * up in the activity's file list each time.
 */
package com.dorrinex.lib.webservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorrinex.lib.util.WebserviceConsts;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class WSRequestStorage 
{
	/**
	 * Refreshed from the activity's file list by both open helpers and read only inside them.
	 */
	private String[]  _fileList;
	private Activity _activity;
	private String _appid; 
	
	
	public WSRequestStorage(Activity activity, String appId)
	{
		_activity = activity;
		_appid = appId;
	}
	
	
	
	// append the request to the storage file
	public void saveRequest(WSRequest request)
	{
		// Requests not marked storable are never written.
		if(request != null && request.isStorable() == true)
		{
			String line;
	        FileOutputStream fos;
	       
	       
	    	fos = openFileOut();
	    	
	    	try
	        {       
	    		// Nothing is saved without a function name and an argument list; once the file
	    		// holds 1000 lines, the oldest is removed before the new one is appended.
	    		if(request.getFunction() == null || request.getFunction() == "" || request.getArgs() == null) return;
	    		
	    		// Clean (avoid saving appid, token and method) and build the request
	        	
		        if(countStoredRequests() >= 1000) deleteRequest();
	        	
	        	if(fos == null) return;
		    	
		    	List<NameValuePair> cleanParams = new ArrayList<NameValuePair>();
		    	for (NameValuePair param : request.getArgs())
		    	{
		    		// These three are dropped because initialize appends them to every request.
		    		if(param.getName().equals("appid") || param.getName().equals("token") || param.getName().equals("method"))
		    			continue;
		    		
		    		cleanParams.add(param);
		    	}
		    	
		    	// One line per request, e.g. function getUser with args [id=7] becomes
		    	// getUser|[id=7] plus a newline; the brackets come from the list's toString and
		    	// are what loadRequest checks for.
		    	line = request.getFunction()+"|"+cleanParams.toString()+"\n";
	        }
	        catch(Exception e)
	        {
	        	try
	    		{
	    			// The stream was opened before validation, so it is closed here when building
	    			// the line fails.
	    			fos.close();
	    		}
	    		catch(Exception e2)
	    		{
	    			if(e2 != null && e2.getMessage() != null)	Log.e("DorrinexWS", e2.getMessage());
	    		}
	        	return;
	        }
	    	
	    	try
	    	{
		    	fos.write(line.getBytes());
		    	fos.close();
	    	}
	    	catch(Exception e)
	    	{
	    		if(e != null && e.getMessage() != null)	Log.e("DorrinexWS", e.getMessage());
	    	}
		}
	}
	
		
	// return the first request in the file and delete it from the file
	public String[] loadRequest()
	{
		// Log the storage file
		if(WebserviceConsts.debug())		logStorageFile();
		
		
		// No storage file means nothing is queued.
		FileInputStream fis = openFileIn();
		if(fis == null) 		return null;
		// Read as characters in the charset that saveRequest wrote them in.
		InputStreamReader reader = new InputStreamReader(fis);
	        
		// datas[0] collects the function and datas[1] the argument text; datas[1] stays null when
		// the first line has no pipe.
		String[] datas = new String[2];
		datas[0] = "";
        
        int chr;
        int field = 0;
        boolean stopReading = false;
        
        try 
        {
        	chr = reader.read();
        	while(chr != -1)
        	{
        		// After the first newline, the rest of the file is still read to the end but
        		// ignored.
        		if(chr == '\n')		stopReading = true;
        		
        		if(!stopReading)
                {
	    			// Only the first pipe splits the line, so later pipes stay in the arguments:
	    			// a|[x=1|2] gives a and [x=1|2].
	    			if(chr == '|' && field < 1)
	    			{
	    				field++;
	    				datas[field] = "";
	    			}
	    			else							datas[field] += (char)chr;
                }
            	
        		chr = reader.read();
        	}
        	
        	reader.close();
        	// The first line is removed even when the checks below reject it, so a malformed entry
        	// is discarded instead of being returned again.
        	deleteRequest();
        	
        	// TEST VALUE WITH CONDITIONS
        	if(datas[0] == "")		return null;
        	
        	// the arguments must be a stored list
        	if(datas[1] == null || !datas[1].startsWith("[") || !datas[1].endsWith("]"))		return null; 
        	
        	return datas;
        }
        catch (IOException e)
        {
        	if(e != null && e.getMessage() != null)    Log.e("DorrinexWS", e.getMessage());
        }

		
		return null;
	}
	
	 
	
	/**
	 * Appends to the storage file if it is listed, otherwise creates it; returns null if opening
	 * fails.
	 */
	private FileOutputStream openFileOut()
	{	        
        // look for file if exists, else create
        boolean storageExists = false;
        _fileList = _activity.fileList();
        for (String file : _fileList)
    	{
        	if(file.equals("ws_storage"+_appid))
        	{
        		storageExists = true;
        		try 
        		{
        			return _activity.openFileOutput(file, Context.MODE_APPEND);
				} 
        		catch (FileNotFoundException e)
				{
					if(e != null && e.getMessage() != null)  Log.e("DorrinexWS", e.getMessage());
				}
        	}
    	}
        
        if(storageExists == false)
        {
        	try 
        	{
        		return _activity.openFileOutput("ws_storage"+_appid, Context.MODE_PRIVATE);

			} 
        	catch (FileNotFoundException e)
			{
				if(e != null && e.getMessage() != null)  Log.e("DorrinexWS", e.getMessage());
			}
        	
        	return null;
        }
        
        return null;
	}
	
	/**
	 * Returns null when the file is not listed or cannot be opened; callers must close the
	 * returned stream.
	 */
	private FileInputStream openFileIn()
	{	        
        // look for file if exists, else exit
        _fileList = _activity.fileList();
        for (String file : _fileList)
    	{
        	if(file.equals("ws_storage"+_appid))
        	{
        		try 
        		{
        			return _activity.openFileInput(file);
				} 
        		catch (FileNotFoundException e)
				{
					if(e != null && e.getMessage() != null)  Log.e("DorrinexWS", e.getMessage());
				}
        		break;
        	}
    	}
        
        return null;
	}
	
	
	// count the stored number of requests
	private int countStoredRequests() {
		// Counts newline bytes, which is the number of saved lines; a missing file counts as 0.
		int count = 0;
        int chr;
        
        FileInputStream fis = openFileIn();
        if(fis == null)		return count;
        
        try {
			chr = fis.read();
			while(chr != -1)
	        {
	        	if(chr == '\n')		count++;
	        	chr = fis.read();
	        }
			fis.close();
			return count;
		}
        catch (IOException e) 
        {
        	if(e != null && e.getMessage() != null)    Log.e("DorrinexWS", e.getMessage());
		}
		
		return count;
	}
	
	
	//delete first request from storage
	private int deleteRequest()
	{
		try 
		{
			FileInputStream fis = openFileIn();
			if(fis == null) 	return 0;	
			
			int chr;
			int fileSize = 0;
			int offset = 0;
    		boolean countOffset = true;
    		byte[] content = null;
    		
    		// First pass: fileSize counts every byte, and offset counts the bytes up to and
    		// including the first newline.
    		chr = fis.read();
        	while(chr != -1)
        	{
        		fileSize++;
        		if(countOffset) {
        			offset++; 
        			if(chr == '\n') 		countOffset = false;
        		}
        		
        		chr = fis.read();
        	}
        	fis.close();
			
        	// Example: ab|[]\ncd|[]\n has 12 bytes and offset 6, leaving 6 bytes to keep; a file
        	// without a newline gets offset equal to fileSize, so 0 are kept.
        	int remainingSize = fileSize - offset;        	
        	if(remainingSize > 0)
        	{
        		content = new byte[remainingSize];
        			        	
        		// The second pass reopens the file, skips the first line and reads the rest into
        		// content.
        		fis = openFileIn();
        		// skip the first request
        		while(offset > 0)
        		{
        			fis.read();
        			offset--;
        		}
        		
        		// read the bytes to keep
        		fis.read(content);
        		fis.close();
        	}
        	else
        	{
        		fis.close();
        	}
        	
            // write the bytes to keep in a new file
        	FileOutputStream fos = _activity.openFileOutput("ws_storage"+_appid, Context.MODE_PRIVATE);
        	
        	// only write when requests remain
        	if(remainingSize > 0)		fos.write(content);
        	
        	fos.close();
        	
        	// Returns the number of bytes kept; MODE_PRIVATE above truncates the file, so when
        	// nothing is kept it is left empty.
        	return remainingSize;
		}
		catch(Exception e)
		{
			if(e != null && e.getMessage() != null)    Log.e("DorrinexWS", e.getMessage());
		}
		
		// Errors are logged and reported as 0 bytes kept.
		return 0;
	}
	
	
	
	
	
	
	/**
	 * Debug aid: one pass measures the file size, and a second reads that many bytes and logs them
	 * as text.
	 */
	private void logStorageFile()
	{
		Log.d("DorrinexWS", "Log Storage File START");
		FileInputStream fis;
		
        int chr;
        
        int size = 0;
        fis = openFileIn();
        if(fis != null)
        {
        	try
        	{
        		chr = fis.read();
	        	while(chr != -1)
	        	{
	        		size++;
	        		chr = fis.read();
	        	}
	        	fis.close();
        	}
        	catch(Exception e) { }
        }
        
        fis = openFileIn();
        
        if(fis != null)
        {
        	try
        	{
        		byte[] content = new byte[size];
        		fis.read(content);
        		fis.close();
        		
        		String logContent = new String(content);
        		
        		Log.d("DorrinexWS", logContent);
        	}
        	catch(Exception e) { if(e != null && e.getMessage() != null)    Log.e("DorrinexWS", e.getMessage()); }
        }
        else
        {
        	Log.d("DorrinexWS", "file not found");
        }
        
        Log.d("DorrinexWS", "Log Storage File DONE - size: "+size+"o");
	}
	
	
}
