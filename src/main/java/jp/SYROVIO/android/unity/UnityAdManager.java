/*
 * Static entry points that forward launch, conversion and LTV event calls to the shared
 * ArtInstance and set up the Adjust SDK along the way when an app token is configured.
 * sendConversion(String) and sendLtv each read the token from the instance's context and pick
 * sandbox or production from ARTUtil.isProduction. They call Adjust.onCreate only while Adjust
 * reports itself not enabled. sendLtv turns a JSON parameter string into a map, sends Adjust
 * either a revenue event or a plain event, and then hands the map to Art.trackEvent.
 */
package jp.SYROVIO.android.unity;

import android.content.Context;

import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import jp.co.d2c.sdk.ARTUtil;
import jp.co.d2c.sdk.Art;
import jp.co.d2c.sdk.ArtInstance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works through the ArtInstance that Art.getDefaultInstance returns.
 */
public class UnityAdManager {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private UnityAdManager() {
	}

	/*
	 * getDefaultInstanceメソッド呼び出し
	 */
	public static synchronized ArtInstance getDefaultInstance() {
		// Synchronized on this class, while Art.getDefaultInstance holds its own lock on Art; both
		// return the same lazily built instance.
		return Art.getDefaultInstance();
	}

	/*
	 * appDidLaunchメソッドの呼び出し
	 */
	public static void appDidLaunch(Context context) {
		ArtInstance instance = UnityAdManager.getDefaultInstance();
		instance.appDidLaunch(context);
	}

	/*
	 * sendConversionメソッドの呼び出し
	 */
	public static void sendConversion() {
		UnityAdManager.getDefaultInstance();
		// The no-argument form sends a null return URL.
		sendConversion(null);
	}

	public static void sendConversion(String rurl) {
		ArtInstance instance = UnityAdManager.getDefaultInstance();
		String token = ARTUtil.getAppToken(instance.getContext());
		// With an empty token, Adjust setup is skipped, but the conversion below is still sent.
		if (ARTUtil.isNotEmpty(token)) {
			// Sandbox is the default, and production replaces it only when ARTUtil.isProduction is
			// true.
			String environment = com.adjust.sdk.AdjustConfig.ENVIRONMENT_SANDBOX;
			if (ARTUtil.isProduction(instance.getContext())) {
				environment = com.adjust.sdk.AdjustConfig.ENVIRONMENT_PRODUCTION;
			}

			if (!com.adjust.sdk.Adjust.isEnabled()) {
				com.adjust.sdk.AdjustConfig config = new com.adjust.sdk.AdjustConfig(
						instance.getContext(), token, environment);
				config.setLogLevel(com.adjust.sdk.LogLevel.VERBOSE);
				com.adjust.sdk.Adjust.onCreate(config);
			}
		}

		// Sent whatever the outcome of the Adjust setup above.
		Art.sendConversion(rurl);
	}

	/*
	 * CVポイント上のLTV測定・解析用イベント送信メソッドの呼び出し
	 */
	protected static void sendLtv(int cvpointId, String mdid, String cvpid,
			String parameters) {
		ArtInstance instance = UnityAdManager.getDefaultInstance();
		try {
			String token = ARTUtil.getAppToken(instance.getContext());
			Map<String, String> _parameters = new HashMap<String, String>();
			// With empty parameters, the map stays empty: no revenue event is sent, and
			// Art.trackEvent gets an empty map.
			if (ARTUtil.isNotEmpty(parameters)) {
				JSONObject json = new JSONObject(parameters);
				for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
					String key = iterator.next();
					// Each top-level value is read as a string; for example, {"_price":"120"} maps
					// _price to "120".
					_parameters.put(key, json.getString(key));
				}
				String price = _parameters.get("_price");
				if (ARTUtil.isNotEmpty(token)) {
					if (!com.adjust.sdk.Adjust.isEnabled()) {
						String environment = com.adjust.sdk.AdjustConfig.ENVIRONMENT_SANDBOX;
						if (ARTUtil.isProduction(instance.getContext())) {
							environment = com.adjust.sdk.AdjustConfig.ENVIRONMENT_PRODUCTION;
						}

						com.adjust.sdk.AdjustConfig config = new com.adjust.sdk.AdjustConfig(
								instance.getContext(), token, environment);
						config.setLogLevel(com.adjust.sdk.LogLevel.VERBOSE);
						com.adjust.sdk.Adjust.onCreate(config);
					}
				}

				if (ARTUtil.isNotEmpty(price)) {
					if (ARTUtil.isNotEmpty(mdid)) {
						if (ARTUtil.isNotEmpty(token)) {
							// The currency comes from the device's default locale, not from the
							// parameters; for example, a ja_JP locale gives JPY.
							Currency currency = Currency.getInstance(Locale
									.getDefault());

							if (com.adjust.sdk.Adjust.isEnabled()) {
								// mdid serves as the Adjust event token.
								com.adjust.sdk.AdjustEvent event = new com.adjust.sdk.AdjustEvent(
										mdid);
								// For example, price "120" with locale ja_JP records a revenue of
								// 120.0 JPY.
								event.setRevenue(Double.valueOf(price),
										currency.getCurrencyCode());

								com.adjust.sdk.Adjust.trackEvent(event);
							}
						}
					}
				}
			}

			// Only without a price, so a purchase's revenue event is not counted twice.
			if (ARTUtil.isNotEmpty(token) && !ARTUtil.isNotEmpty(_parameters.get("_price"))) {
				if (com.adjust.sdk.Adjust.isEnabled()) {
					com.adjust.sdk.AdjustEvent event = new com.adjust.sdk.AdjustEvent(
							mdid);
					com.adjust.sdk.Adjust.trackEvent(event);
				}
			}

			Map<String, String> _map = new HashMap<String, String>();
			Iterator<?> iterator = _parameters.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				_map.put(key, _parameters.get(key));
			}
			// cvpointId is sent as its decimal string, for example 5 becomes "5", and cvpid as the
			// unique value.
			Art.trackEvent(String.valueOf(cvpointId), cvpid, _map);

			iterator = _parameters.keySet().iterator();
			while (iterator.hasNext()) {
				iterator.next();
				iterator.remove();
			}
		} catch (JSONException e) {
			// Malformed JSON throws before any Adjust or Art event is sent, so nothing is tracked
			// for this call.
			e.printStackTrace();
		}
	}
}
