package com.welritro.mtrussliband.core;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Reads Google Play's purchase results and checks their signature with the app's public key.
 */
class PurchaseVerifier
{
	/** The purchase's RESPONSE_CODE, 0 (OK) when it has none. */
	static int getResponseCode(Intent intent)
	{
		Bundle extras = intent.getExtras();
		Object code = extras == null ? null : extras.get("RESPONSE_CODE");
		// A missing or non-numeric code counts as 0, so an intent without extras reads as OK.
		return code instanceof Number ? ((Number) code).intValue() : 0;
	}

	/** True only when the signature of the purchase data is verified by the given base64 RSA key. */
	static boolean verifyPurchase(String sBase64Key, String sData, String sSignature)
	{
		// Empty data is still checked, but a missing key or signature is always false.
		if (sBase64Key == null || sBase64Key.length() == 0 || sData == null || sSignature == null
				|| sSignature.length() == 0)
			return false;
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(sBase64Key, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the UTF-8 bytes, so the data must be the exact string received.
			sig.update(sData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(sSignature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			// Bad base64, a bad key and a failed check all count as unverified.
			return false;
		}
	}
}
