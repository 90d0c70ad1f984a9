package com.dorrinex.lib.tracker;

import android.app.Activity;

import com.dorrinex.lib.util.OpenUDIDConsts;
import com.dorrinex.lib.util.TrackerConsts;
import com.dorrinex.lib.webservice.DorrinexWebservice;

/**
 * This class tracks app user origin and reports it through DorrinexWebservice.
 * 
 */
public class DorrinexTracker {
	/**
	 * Debug TAG
	 */
	public static String TAG = "DorrinexTracker";

	private TrackerConnector _connector = null;

	/**
	 * Constructor with PROD architecture by default
	 * 
	 * @param activity
	 *            Link with current activity
	 * @param aws
	 *            Singleton reference of DorrinexWebservice
	 * @param appId
	 *            The application id
	 * @param provenance
	 *            Specify provenance of user
	 */
	public DorrinexTracker(Activity activity, DorrinexWebservice aws,
			String appId, String provenance) {
		initialize(activity, aws, appId, provenance, TrackerConsts.TArchitecture.PROD);
	}

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Link with current activity
	 * @param aws
	 *            Singleton reference of DorrinexWebservice
	 * @param appId
	 *            The application id
	 * @param provenance
	 *            Specify provenance of user
	 * @param archi
	 *            Tracker architecture, may switch to debug mode
	 */
	public DorrinexTracker(Activity activity, DorrinexWebservice aws,
			String appId, String provenance, TrackerConsts.TArchitecture archi) {
		initialize(activity, aws, appId, provenance, archi);
	}

	private void initialize(Activity activity, DorrinexWebservice aws,
			String appId, String provenance, TrackerConsts.TArchitecture archi) {

		// The connector calls setAnalytics on aws, so a null reference is rejected here before
		// anything is stored.
		if (aws == null)
			throw new NullPointerException(
					"Le r\ufffdf\ufffdrence \ufffd DorrinexWebservice est null.\nVous devez instancier DorrinexWebservice avant d'instancier AditizTracker.");

		// Sets the global architecture before any other step, so TrackerConsts.debug() and
		// baseURI() (read by TrackerConnector) see the chosen mode; OpenUDID switches to
		// PROD_DEBUG only when debug is on.
		TrackerConsts.ARCH = archi;
		if (TrackerConsts.debug())
			OpenUDIDConsts.ARCH = OpenUDIDConsts.OUDIDArchitecture.PROD_DEBUG;

		// Creating the connector registers its observer with ReferralResponseHandler, replacing
		// any earlier one; track() then starts immediately.
		_connector = new TrackerConnector(activity, aws, appId, provenance);
		_connector.track();
	}

}
