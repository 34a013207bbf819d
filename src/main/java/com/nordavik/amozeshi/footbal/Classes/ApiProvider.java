package com.nordavik.amozeshi.footbal.Classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiProvider {

    private static ApiService apiService;
    private static String baseUrl;
    private static ProgressDialog progressDialog;

    /**
     * The client is rebuilt when the api.base_url system property differs from the last URL used.
     * Otherwise the one instance is reused.
     */
    public static ApiService provide() {
        String url = System.getProperty("api.base_url", "http://appserver.example/");
        if (apiService == null || !url.equals(baseUrl)) {
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    // an answer with an error status has no body for the callbacks to read: it reaches them as a failure
                    .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                        okhttp3.Response response = chain.proceed(chain.request());
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("HTTP " + response.code());
                        }
                        return response;
                    }).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiService.class);
            baseUrl = url;
        }
        return apiService;
    }

    public static void ShowWhite(Context context, String msg) {
        // Only one dialog is tracked, so an earlier one is dismissed before it is replaced.
        HideWhite();
        progressDialog = new ProgressDialog(context);
        // The owner is recorded so HideWhite can skip a dialog whose activity was destroyed.
        if (context instanceof Activity) progressDialog.setOwnerActivity((Activity) context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void HideWhite() {
        // a dialog whose screen has gone went with it
        if (progressDialog != null && progressDialog.isShowing()
                && (progressDialog.getOwnerActivity() == null || !progressDialog.getOwnerActivity().isDestroyed())) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was dismissed, so a repeated call does nothing.
        progressDialog = null;
    }
}
