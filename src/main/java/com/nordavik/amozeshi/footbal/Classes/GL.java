/*
 * Holds app-wide state and helpers. onCreate opens the "Prefs" shared preferences into the static
 * shared field, which the helpers and screens then read, so nothing may use it before the
 * Application has been created. checkInternet gates a network call and offers a retry, and logout
 * wipes the stored session and pricing flags and returns to the login screen. The two dialogs
 * report a blocked number or point the user to their own posts.
 */
package com.nordavik.amozeshi.footbal.Classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordavik.amozeshi.footbal.loginActivity;
import com.nordavik.amozeshi.footbal.myPostsActivity;

public class GL extends Application {

    public static SharedPreferences shared;

    // the child tab each main tab shows first: clubs, internal news, competition videos
    public static int ClubActiveFragment = 1;
    public static int NewsActiveFragment = 1;
    public static int PostActiveFragment = 1;

    public interface OnRetClickListener {
        void onRetClick();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        shared = getSharedPreferences("Prefs", MODE_PRIVATE);
    }

    /**
     * Returns true at once when the active network is connected. Otherwise it shows a dialog whose
     * one button calls listener, and returns false so the caller skips its request;
     * EditStockActivity passes a listener that re-runs the same method, which checks again.
     */
    public static boolean checkInternet(Context context, final OnRetClickListener listener) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        new AlertDialog.Builder(context)
                .setMessage("وضعیت اتصال اینترنت خود را بررسی کنید")
                .setPositiveButton("تلاش مجدد", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // listener must not be null, since the retry button calls it
                        // unconditionally.
                        listener.onRetClick();
                    }
                })
                .show();
        return false;
    }

    public static void logout(Context context) {
        // several calls of one screen may answer "logout": the first one finishes the screen, the others find it finishing (or detached)
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // Empty strings and false flags stand for the logged-out state, while ACTIVE_TAB goes to 3
        // and TABLIGHAT back to true. apply writes to disk later, but the in-memory values change
        // before the login screen starts.
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("ACTIVE_TAB", 3);
        editor.putString("key1", "");
        editor.putString("key2", "");
        editor.putString("numberkey", "");
        editor.putString("javaz", "");
        editor.putBoolean("PRICE_OK", false);
        editor.putString("CLUB_PRICE", "");
        editor.putString("CPMPETITION_PRICE", "");
        editor.putString("COUCH_PRICE", "");
        editor.putBoolean("ALOW_ADD_COUCH", false);
        editor.putBoolean("ALOW_ADD_COMP", false);
        editor.putBoolean("ALOW_ADD_CLUB", false);
        editor.putBoolean("TABLIGHAT", true);
        editor.apply();
        context.startActivity(new Intent(context, loginActivity.class));
        // The calling screen is finished after the login screen starts, so Back does not return to
        // it.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void show_block_dialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("مسدود شده")
                .setMessage("شماره شما مسدود شده است")
                .setPositiveButton("باشه", null)
                .show();
    }

    public static void show_edit_dialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("برای ویرایش یا حذف پست های خود به بخش «پست های من» بروید")
                .setPositiveButton("پست های من", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        context.startActivity(new Intent(context, myPostsActivity.class));
                    }
                })
                .show();
    }
}
