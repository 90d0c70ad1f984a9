/*
 * SAX handler that collects a game feed into fixed arrays. Text of discover, urlimg and mask fills
 * single strings. Text of url_android, img and isnew goes into the slot of the current game, whose
 * index advances at each closing game element. At the end of the document it calls the callback,
 * so readers should use the getters only after that.
 */
package com.dorrinex.crossselling;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParsingHandler  extends DefaultHandler {
	
	public ParsingHandler(IParsingCallback callback) {
		_callback = callback;
		_baseUrl = "";
		_newMask = "";		
		_discover = "Discover our other games";
		// Holds at most ten games; values for any later game index are dropped in endElement.
		_markets = new String[10];	
		_images = new String[10];
		_isNew = new String[10];
		_gameIndex = 0;
		_currentTab = null;
		_buffer = null;
		_buffering = false;
	}
	
	/* ---------------
     * Interface
     * --------------- */
    public String get_discover() {
    	return _discover;
    }
	
    public String get_baseUrl() {
    	return _baseUrl;
    }
    
    public String get_newMask() {
    	return _newMask;
    }
    
	public String[] get_markets() {
		return _markets;
	}
	
	public String[] get_images() {
		return _images;
	}
	
	public String[] get_isNew() {
		return _isNew;
	}
	
	public int get_nbGames() {
		// Counts closed game elements, so it can exceed ten while the arrays stay at ten entries.
		return _gameIndex;
	}
	
    /* ---------------
     * Handler
     * --------------- */
    
    public void startDocument() throws SAXException {		
		super.startDocument();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
		if (null != _callback) {
			_callback.onParsingComplete();
		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		
		// Starts as true so the three array elements also buffer their text, not only the three
		// listed below; every other element turns buffering off and leaves the old buffer in
		// place.
		_buffering = true;
		if (localName.equals("url_android")) {
			_currentTab = _markets;
		} else if (localName.equals("img")) {
			_currentTab = _images;
		} else if (localName.equals("isnew")) {
			_currentTab = _isNew;
		} else if (localName.equals("discover") || localName.equals("urlimg") || localName.equals("mask")) {
			_buffering = true;
		} else {
			_buffering = false;
		}
		

		if (_buffering) {
			_buffer = new StringBuffer();
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);		
		
		if (localName.equals("game")) {
			_gameIndex++;
		} else if (localName.equals("discover")) { 
			_discover = _buffer.toString();
		} else if (localName.equals("urlimg")) { 
			_baseUrl = _buffer.toString();
		} else if (localName.equals("mask")) { 
			_newMask = _buffer.toString();
		} else {
			// Any other closing tag stores the buffered text if an array element is pending, e.g.
			// url_android inside the second game writes _markets[1]; the field is then cleared so
			// an outer closing tag does not store it again.
			if (_currentTab != null) {
				if (_gameIndex < _currentTab.length) {
					_currentTab[_gameIndex] = _buffer.toString();
				}
				_currentTab = null;
			}
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		if (_buffering) {
			_buffer.append(ch, start, length);
		}
	}

	private IParsingCallback _callback;
	private String _baseUrl;
	private String _newMask;
	private String _discover;
	private String[] _markets;
	private String[] _images;
	private String[] _isNew;
	private int _gameIndex;
	
	private String[] _currentTab;
	private StringBuffer _buffer;
	private boolean _buffering;
}
