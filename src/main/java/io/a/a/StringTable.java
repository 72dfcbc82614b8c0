/*
 * Static lookup from long ids to fixed strings, filled once in the class initializer. get checks
 * storePaths first. A hit there is returned as the store base URL followed by the path, so the
 * result follows the store.url system property. Any other id is looked up in strings, and an id
 * found in neither map gives null.
 */
package io.a.a;

import java.util.HashMap;
import java.util.Map;

public class StringTable {

    /**
     * Texts returned unchanged. Several ids share one value, so the same text can be reached
     * through different ids.
     */
    private static final Map<Long, String> strings = new HashMap<>();
    /**
     * Paths relative to the store base. An empty path yields the base URL itself.
     */
    private static final Map<Long, String> storePaths = new HashMap<>();

    static {
        String view = "android.intent.action.VIEW";
        String update = "نسخه جدید: ";
        String changes = "تغییرات: ";
        String exit = "برای خروج دوباره دکمه بازگشت را بزنید";
        // Every id in this array maps to the same intent action string.
        long[] viewIds = {8263306970076572389L, 8263306244227099365L, 8263309169099827941L, 8263308271451663077L,
                8263308533444668133L, 8263307721695849189L};
        for (long id : viewIds) {
            strings.put(id, view);
        }
        strings.put(8263305655816579813L, "all");
        strings.put(8263306793982913253L, "subscribed");
        strings.put(8263306678018796261L, "subscribe failed");
        strings.put(8263306557759711973L, "FCM topic: ");
        strings.put(8263306128262982373L, "NullPointerException Happend : \n");
        strings.put(8263305986529061605L, "UnSeccessful Respone ");
        strings.put(8263306446090562277L, "خطا در دریافت اطلاعات از سرور");
        strings.put(8263306347306314469L, "on Failure ");
        strings.put(8263306300061674213L, "خطا در اتصال به سرور");
        strings.put(8263305630046776037L, "setupTabs failed: ");
        strings.put(8263305561327299301L, "خانه");
        strings.put(8263305539852462821L, "دسته‌بندی‌ها");
        strings.put(8263305501197757157L, "جستجو");
        strings.put(8263305471132986085L, "حساب کاربری");
        strings.put(8263305449658149605L, "connectivity");
        strings.put(8263305943579388645L, "off");
        strings.put(8263305926399519461L, "off");
        strings.put(8263305909219650277L, exit);
        strings.put(8263305746010893029L, exit);
        strings.put(8263305033046321893L, "نسخه جدید");
        strings.put(8263304990096648933L, update);
        strings.put(8263305303629261541L, changes);
        strings.put(8263305213434948325L, "به‌روزرسانی ضروری");
        strings.put(8263305170485275365L, update);
        strings.put(8263309259294141157L, changes);
        strings.put(8263307030206114533L, "googleplay");
        strings.put(8263306854112455397L, "googleplay");
        strings.put(8263307000141343461L, "bazaar");
        strings.put(8263306824047684325L, "bazaar");
        strings.put(8263309053135710949L, "market://details?id=com.renlerio.app");
        strings.put(8263308357351008997L, "com.android.vending");
        strings.put(8263308705243359973L, "https://play.google.com/store/apps/details?id=com.renlerio.app");
        strings.put(8263307867724737253L, "bazaar://details?id=com.renlerio.app");
        strings.put(8263308155487546085L, "https://cafebazaar.ir/app/com.renlerio.app");
        strings.put(8263310912856550117L, "com.renlerio.app");
        strings.put(8263310650863545061L, "app_register");
        strings.put(8263307614321666789L, "app_register");
        strings.put(8263309912129170149L, "Rg-7uXq2-kP9");
        strings.put(8263307524127353573L, "Rg-7uXq2-kP9");
        storePaths.put(8263311041705568997L, "");
        storePaths.put(8263310960101190373L, "wp-json/wc/v3/");
        storePaths.put(8263311368123083493L, "wp-json/wp/v2/");
        storePaths.put(8263311226389162725L, "app/");
        storePaths.put(8263310577849101029L, "");
        storePaths.put(8263310539194395365L, "checkout/order-pay/");
        storePaths.put(8263310736762890981L, "wp-content/uploads/");
        storePaths.put(8263307897789508325L, "wp-json/wc/v3/");
        storePaths.put(8263307206299773669L, "wp-json/wp/v2/");
        storePaths.put(8263307433933040357L, "wp-json/wp/v2/");
        storePaths.put(8263311140489816805L, "app/");
    }

    public static String get(long id) {
        String path = storePaths.get(id);
        return path == null ? strings.get(id) : System.getProperty("store.url", "https://shop.example/") + path;
    }
}
