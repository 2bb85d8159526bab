/*
 * Helpers for the SDK screens: input rules for account names and passwords, WebView cookie
 * handling, an installed-package check, snapshots of a view saved as PNG files, and dp conversion.
 * The cookie helpers share the process-wide CookieManager. synCookies loads a saved login string
 * into it, and removeAllCookie wipes it. checkUserName returns message text rather than a boolean,
 * so callers show whatever non-empty string comes back.
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.cy.yyjia.sdk.constants.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /** "" when the name is fine, else the message to show. */
    public static String checkUserName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return ResourceUtils.getStringByString(context, "yyj_sdk_user_name_is_empty");
        }
        // This also rejects underscores and non-ASCII letters: "ab_1" fails both on length and on
        // the underscore.
        if (!validateUsername(name)) {
            return ResourceUtils.getStringByString(context, "yyj_sdk_common_account_input_tip");
        }
        return "";
    }

    /** 6-16 letters or digits. */
    public static boolean validateUsername(String name) {
        return name != null && name.matches("[A-Za-z0-9]{6,16}");
    }

    /** 6-16 characters. */
    public static boolean validatePass(String pass) {
        // Only the length is checked, with no character rules, so "secret1" (7 characters) passes
        // and "12345" (5) fails.
        return pass != null && pass.length() >= 6 && pass.length() <= 16;
    }

    public static void removeAllCookie(Context context) {
        // No callback is passed, so nothing waits for the removal to complete; flush then persists
        // the cookie store.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static boolean isInstallApp(Context context, String pkg) {
        try {
            // An uninstalled package makes getPackageInfo throw NameNotFoundException, which
            // becomes false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Bitmap loadBitmapFromView(View v) {
        // The size is clamped to at least 1 because createBitmap rejects zero sizes, so a view not
        // yet laid out (0x0) gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** PNG under ROOT_DIR/DCIM/yyj_sdk/, then a media scan. */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Config.ROOT_DIR + "DCIM/yyj_sdk/");
        // The result of mkdirs is ignored; if the folder can't be made, opening the stream throws
        // and the method returns before the scan broadcast.
        dir.mkdirs();
        // The file name is the current milliseconds, so two saves within the same millisecond
        // write to the same file.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Asks the media scanner to index the new file so that it appears in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static void startThirdPartyApp(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** cookies as saved at login: "name=value;&name=value;&". */
    public static void synCookies(Context context, String url, String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Splitting "auth=x;&uid=y;&" on & gives "auth=x;" and "uid=y;". The empty check skips
        // blank pieces such as the single "" from an empty string or the gap in "&&".
        for (String cookie : cookies.split("&")) {
            if (!TextUtils.isEmpty(cookie)) {
                cookieManager.setCookie(url, cookie);
            }
        }
        cookieManager.flush();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
