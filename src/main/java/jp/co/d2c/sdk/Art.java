/*
 * Lazily creates one ArtInstance and routes trackEvent, sendConversion and appDidLaunch to it
 * through static methods. getDefaultInstance is synchronized on the Art class, so concurrent first
 * calls build only one instance, and every other method reaches the instance through it.
 */
package jp.co.d2c.sdk;

import android.content.Context;

import java.util.Map;

/**
 * 実際のインスタンス処理を実行.
 */
public class Art {
    /**
     * Also UnityAdManager's instance.
     */
    private static ArtInstance defaultInstance;

    /**
     * 外部利用禁止.
     */
    private Art() {
    }

    /**
     * getDefaultInstanceメソッド呼び出し.
     *
     * @return ArtInstance
     */
    public static synchronized ArtInstance getDefaultInstance() {
        if (defaultInstance == null) {
            // Built on the first call; each later call returns the same object.
            defaultInstance = new ArtInstance();
        }
        return defaultInstance;
    }

    /**
     * trackEventメソッドの呼び出し
     * @param cvPointID ID
     * @param unique ユニーク
     * @param parameters パラメータ
     */
    public static void trackEvent(String cvPointID, String unique, Map<String, String> parameters) {
        ArtInstance instance = Art.getDefaultInstance();
        instance.trackEvent(cvPointID, unique, parameters);
    }

    /**
     * sendConversionメソッドの呼び出し.
     */
    public static void sendConversion() {
        // Passes a null return URL, as the one-argument form does when given null.
        Art.getDefaultInstance().sendConversion(null);
    }

    /**
     * sendConversionメソッドの呼び出し.
     *
     * @param rurl 戻りURL
     */
    public static void sendConversion(String rurl) {
        ArtInstance instance = Art.getDefaultInstance();
        instance.sendConversion(rurl);
    }

    /**
     * appDidLaunchメソッドの呼び出し.
     *
     * @param context コンテキスト
     */
    public static void appDidLaunch(Context context) {
        ArtInstance instance = Art.getDefaultInstance();
        instance.appDidLaunch(context);
    }

}
