/*
 * Parses one purchase record from its JSON text into read-only fields and keeps the raw JSON text
 * and the signature unchanged beside them, so callers can read parsed values and still reach the
 * exact text that was received.
 */
package com.dorrinex.lib.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingPurchase
{
	private String _mOrderId;
	private String _mPackageName;
	private String _mSku;
	private long   _mPurchaseTime;
	private int    _mPurchaseState;
	private String _mDeveloperPayload;
	private String _mToken;
	private String _mOriginalJson;
	private String _mSignature;

	/**
	 * Missing keys do not fail: the opt getters fall back to their defaults (empty text or 0), and
	 * only text that is not a JSON object throws JSONException.
	 */
	public BillingPurchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		_mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(_mOriginalJson);
        _mOrderId = o.optString("orderId");
        _mPackageName = o.optString("packageName");
        _mSku = o.optString("productId");
        _mPurchaseTime = o.optLong("purchaseTime");
        _mPurchaseState = o.optInt("purchaseState");
        _mDeveloperPayload = o.optString("developerPayload");
        // The token is read from "token" and, only when that key is absent, from "purchaseToken";
        // e.g. JSON holding only purchaseToken "abc" gives getToken() "abc".
        _mToken = o.optString("token", o.optString("purchaseToken"));
        _mSignature = signature;
	}

	public String getOrderId() { return _mOrderId; }
	public String getPackageName() { return _mPackageName; }
	public String getSku()   { return _mSku; }
	public long getPurchaseTime()   { return _mPurchaseTime;  }
	public int  getPurchaseState()  { return _mPurchaseState; }
	public String getDeveloperPayload()   { return _mDeveloperPayload; }
	public String getToken()          { return _mToken; }
	public String getOriginalJson()  { return _mOriginalJson; }
	public String getSignature()  { return _mSignature; }

	@Override
	public String toString() { return "PurchaseInfo: " + _mOriginalJson; }
}
