package com.dorrinex.lib.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the store's signature of a purchase against the app's base64 public key.
 */
public class Security
{
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	/**
	 * @return true only when the key can be read and signs signedData with this signature.
	 */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
	{
		// Null or empty inputs fail at once, before any key is parsed.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
		{
			Log.e(DorrinexBilling.TAG, "Purchase verification failed: missing data.");
			return false;
		}
		// Bad base64, a key that is not RSA, or any other error ends in false rather than a throw.
		try
		{
			// The key is the base64 of an X.509 (SubjectPublicKeyInfo) encoding of an RSA key.
			PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			Log.e(DorrinexBilling.TAG, "Purchase verification failed: " + e);
			return false;
		}
	}
}
