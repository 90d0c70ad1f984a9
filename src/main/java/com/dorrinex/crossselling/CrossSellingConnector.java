/*
 * Loads a cross-selling feed and shows it under a given layout. init checks the network and starts
 * a background thread that downloads a language-specific XML file and feeds it to a
 * ParsingHandler, which calls onParsingComplete when the document ends. That callback builds, on
 * the UI thread, a heading text and a row of up to four GameButtons from the handler's arrays. The
 * _busy and _complete flags keep init from starting a second load while one runs or after one has
 * succeeded. onParsingError clears both flags so a later init can try again.
 */
package com.dorrinex.crossselling;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CrossSellingConnector implements IParsingCallback {

	private Activity _activity;	
	private LinearLayout _layout;
	private ParsingHandler _parser;
	private boolean _busy;
	private boolean _complete;
		
	public CrossSellingConnector(Activity activity, LinearLayout layout) {		
		_activity = activity;
		_layout = layout;
		_busy = false;
		_complete = false;
	}	
	
	public void init() {	
		// Returns early after a successful load, while a load is running, or when no network is
		// connected; in the last case nothing retries until init is called again.
		if (_complete) {
			return;
		}
		
		if (_busy) {
			return;
		}
		
		if (NetworkState.getNetworkType(_activity) == NetworkState.NetworkType.TYPE_NOT_CONNECTED) {	
			return;
		}
		
		_busy = true;
		// The feed is read on its own thread, since the network may not be used from the UI
		// thread; onParsingComplete brings the views back to the UI thread.
		new Thread(new Runnable() {
			public void run() {
				// Namespace aware, so that every parser reports the local names the handler matches.
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				try {
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// parser does not support these features; keep its defaults
					}
					_parser = new ParsingHandler(CrossSellingConnector.this);
					xr.setContentHandler(_parser);
					// Takes the language part of the default locale, e.g. "fr_CA" gives "fr"; any
					// language other than the five listed falls back to "en", which names the feed
					// file to fetch.
					String lang = Locale.getDefault().toString().split("_")[0];
					if(!lang.equals("de") && !lang.equals("es") && !lang.equals("it") && !lang.equals("pt") && !lang.equals("fr"))
					{
						lang = "en";
					}
					URL url = new URL("http://m.crossselling.example/xml/" + lang + ".xml");
					InputStream in = url.openStream();
					try {
						xr.parse(new InputSource(in));
					} finally {
						in.close();
					}
				}
				catch (Exception e) {
					// Any failure, from parser setup to the network to malformed XML, resets the
					// flags so a later init can start over.
					onParsingError();
				}
			}
		}).start();
	}
	
	@Override
	public void onParsingComplete() {	
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				TextView discoverView = new TextView(_activity);
				discoverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				discoverView.setGravity(Gravity.CENTER_HORIZONTAL);
				discoverView.setText(_parser.get_discover());
				discoverView.setTextSize(18);
				float density = _activity.getResources().getDisplayMetrics().density;
				// Bottom padding is 35 density-scaled units halved, e.g. density 2.0 gives 35
				// pixels.
				int padding = (int)(35 * density * 0.5f); 
				discoverView.setPadding(0, 0, 0, padding);
				_layout.addView(discoverView);

				LinearLayout imgLayout = new LinearLayout(_activity);
				imgLayout.setOrientation(LinearLayout.HORIZONTAL);
				imgLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				imgLayout.setGravity(Gravity.CENTER);

				// Fills at most four slots in feed order and skips games without a market link;
				// e.g. with six games where game 1 has none, games 0, 2, 3 and 4 are shown.
				for (int gameIndex = 0, slotsLeft = 4; slotsLeft > 0; gameIndex++) {

					// not enough games to fill the row: nothing more is added
					if (gameIndex >= _parser.get_nbGames() || gameIndex >= _parser.get_markets().length)
					{
						break;
					}

					if (_parser.get_markets()[gameIndex] == null)
					{
						continue;
					}

					GameButton gameButton;
					// Only the flag value "1" passes the base URL plus the mask image as an
					// overlay; an empty mask URL tells GameButton to skip the overlay.
					if (_parser.get_isNew()[gameIndex].equals("1")) {
						gameButton = new GameButton(_activity, (_parser.get_baseUrl() + _parser.get_images()[gameIndex]), _parser.get_markets()[gameIndex], (_parser.get_baseUrl() + _parser.get_newMask()));
					} else {
						gameButton = new GameButton(_activity, (_parser.get_baseUrl() + _parser.get_images()[gameIndex]), _parser.get_markets()[gameIndex], "");
					}

					imgLayout.addView(gameButton);
					slotsLeft--;
				}

				_layout.addView(imgLayout);
				// Set on the UI thread once the views exist, so later init calls add nothing
				// twice.
				_complete = true;
				_busy = false;
			}
		});
	}
	
	public void onParsingError() {
		_busy = false;
		_complete = false;
	}

}
