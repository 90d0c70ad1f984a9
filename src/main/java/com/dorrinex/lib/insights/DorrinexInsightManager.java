/*
 * Turns game events into calls to InsightsTracker. Each static method picks an event code, usually
 * a base constant plus a caller-supplied type, step, level or id, and optionally builds a list of
 * key/value pairs as the event payload. For example, trackLevelUp(5) sends 60005. The class keeps
 * no state of its own; every method builds a fresh list and passes it straight to the tracker.
 */
package com.dorrinex.lib.insights;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager to track all insights
 * 
 * @see InsightsTracker
 */
public class DorrinexInsightManager
{
	//Connection
	protected static final int kEventConnection = 10000;
	/**
	 * Base event codes; methods that take a type, step, level or id add it to one of these, so
	 * trackBuy(3) sends 90003.
	 */
	protected static final int kEventSource = 11000;
	
	//New user
	protected static final int kEventInstall = 15000;
	protected static final int kEventNewUser = 20000;
	protected static final int kEventFTUStep = 30000;
	
	//Game Exp
	protected static final int kEventStartPlay = 45000;
	protected static final int kEventEndPlay = 50000;
	protected static final int kEventLevelUp = 60000;
	
	//Resources
	protected static final int kEventEarn = 70000;
	protected static final int kEventSpend = 80000;
	protected static final int kEventBuy = 90000;
	
	//Missions
	protected static final int kEventCompleteMission = 100000;
	protected static final int kEventShare = 110000;
	protected static final int kEventPayment = 120000;
	
	//Others
	protected static final int kEventToken = 130000;
	
	protected static final int kEventNavigation = 150000;
	protected static final int kEventGameplay = 160000;
	protected static final int kEventGameAction = 170000;
	protected static final int kEventPush = 180000;
	protected static final int kEventSpecialPurchase = 190000;
	
	protected static final int kEventError = 200000;
	protected static final int kEventLoading = 210000;
	
	/**
	 * Connection codes for login providers sit in their own block at 40000; trackConnectionSocial
	 * adds its type to kEventConnectionSocial, so type 2 gives 40002.
	 */
	protected static final int kEventConnectionDorrinex = 40000;
	protected static final int kEventConnectionFacebook = 40001;
	protected static final int kEventConnectionSocial = 40000;
	
	
	/**
	 * Zeroes the tracker's static sending delay before calling InsightsTracker.initialize, so the
	 * tracker starts with that value already set; apId is passed through unchanged.
	 */
	public static void initialize(Activity activity, int apId) {
		InsightsTracker.INSIGHTS_SENDING_DELAY = 0;
		InsightsTracker.initialize(activity, apId);
	}
	
	/**
	 * Sends kEventConnection (10000) with eight string pairs. source and version come from the
	 * caller, and os is fixed to android. The firmware, model, screen size, connection type and
	 * browser fields are sent as the literal autofill rather than as values gathered here.
	 */
	public static void trackConnection(String source, String version) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, String>("source", source));
		values.add(new InsightsKeyValuePair<String, String>("os", "android"));
		values.add(new InsightsKeyValuePair<String, String>("firmware", "autofill"));
		values.add(new InsightsKeyValuePair<String, String>("model", "autofill"));
		values.add(new InsightsKeyValuePair<String, String>("screen_size", "autofill"));
		values.add(new InsightsKeyValuePair<String, String>("connection_type", "autofill"));
		values.add(new InsightsKeyValuePair<String, String>("browser", "autofill"));
		values.add(new InsightsKeyValuePair<String, String>("version", version));
		InsightsTracker.track(kEventConnection, values);
	}
	
	/**
	 * Each payload-carrying method here follows this pattern: a new list, one pair per field, then
	 * track with the event code.
	 */
	public static void trackSource(String source) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, String>("source", source));
		InsightsTracker.track(kEventSource, values);
	}
	
	public static void trackInstall(String referrer) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, String>("referrer", referrer));
		InsightsTracker.track(kEventInstall, values);
	}
	
	public static void trackNewUser(String source) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, String>("source", source));
		InsightsTracker.track(kEventNewUser, values);
	}
	
	/**
	 * No payload; the step is encoded in the code alone, so step 3 sends 30003.
	 */
	public static void trackFTUStep(int step) {
		InsightsTracker.track(kEventFTUStep + step);
	}
	
	/**
	 * Unlike the Dorrinex and Facebook variants, the event code depends on type; the uid goes in
	 * under the key id.
	 */
	public static void trackConnectionSocial(int type, String uid) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, String>("id", uid));
		InsightsTracker.track(kEventConnectionSocial + type, values);
	}
	
	public static void trackConnectionDorrinex(String uid) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, String>("id", uid));
		InsightsTracker.track(kEventConnectionDorrinex, values);
	}
	
	public static void trackConnectionFacebook(String uid) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, String>("id", uid));
		InsightsTracker.track(kEventConnectionFacebook, values);
	}
	
	/**
	 * Sends the bare kEventStartPlay code, the same code trackStartPlay(0) produces.
	 */
	public static void trackStartPlay() {
		InsightsTracker.track(kEventStartPlay);
	}
	
	public static void trackStartPlay(int type) {
		InsightsTracker.track(kEventStartPlay + type);
	}
	
	/**
	 * Type selects the code (type 1 gives 50001), and score goes in as an Integer pair autoboxed
	 * from int.
	 */
	public static void trackEndPlay(int type, int score) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, Integer>("score", score));
		InsightsTracker.track(kEventEndPlay + type, values);
	}
	
	public static void trackLevelUp(int level) {
		InsightsTracker.track(kEventLevelUp + level);
	}
	
	/**
	 * Earn and spend share the key count and differ only in base, so trackEarn(2, 50) sends 70002
	 * and trackSpend(2, 50) sends 80002.
	 */
	public static void trackEarn(int type, int value) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, Integer>("count", value));
		InsightsTracker.track(kEventEarn + type, values);
	}
	
	public static void trackSpend(int type, int value) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, Integer>("count", value));
		InsightsTracker.track(kEventSpend + type, values);
	}
	
	public static void trackBuy(int type) {
		InsightsTracker.track(kEventBuy + type);
	}
	
	public static void trackCompleteMission(int mission) {
		InsightsTracker.track(kEventCompleteMission + mission);
	}
	
	public static void trackShare(int type, int nb) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, Integer>("nb", nb));
		InsightsTracker.track(kEventShare + type, values);
	}
	
	/**
	 * Both amounts are boxed as Float, and the euro value is taken from the caller, not converted
	 * here; type 4 gives 120004.
	 */
	public static void trackPayment(int type, float amount, float euroAmount, String currency) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, Float>("amount", amount));
		values.add(new InsightsKeyValuePair<String, Float>("amount_euro", euroAmount));
		values.add(new InsightsKeyValuePair<String, String>("currency", currency));
		InsightsTracker.track(kEventPayment + type, values);
	}
	
	/**
	 * The token string is sent as-is under the key token with the fixed code 130000.
	 */
	public static void trackToken(String token) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, String>("token", token));
		InsightsTracker.track(kEventToken, values);
	}
	
	public static void trackNavigation(int action) {
		InsightsTracker.track(kEventNavigation + action);
	}
	
	/**
	 * result selects the code, e.g. result 1 gives 160001, while score rides along as the payload.
	 */
	public static void trackGameplay(int result, int score) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, Integer>("score", score));
		InsightsTracker.track(kEventGameplay + result, values);
	}
	
	public static void trackGameAction(int action) {
		InsightsTracker.track(kEventGameAction + action);
	}
	
	public static void trackPush(int type) {
		InsightsTracker.track(kEventPush + type);
	}
	
	/**
	 * spackId is added to 190000, so pack 7 is reported as 190007.
	 */
	public static void trackSpecialPurchase(int spackId) {
		InsightsTracker.track(kEventSpecialPurchase + spackId);
	}
	
	/**
	 * Errors use the fixed code 200000, with the text under the key message.
	 */
	public static void trackError(String error) {
		List<InsightsKeyValuePair<String, ?>> values = new ArrayList<InsightsKeyValuePair<String, ?>>();
		values.add(new InsightsKeyValuePair<String, String>("message", error));
		InsightsTracker.track(kEventError, values);
	}
	
	/**
	 * Code-only events like this one carry no payload list and call the single-argument track.
	 */
	public static void trackLoading(int loading) {
		InsightsTracker.track(kEventLoading + loading);
	}
	
	
}
