/*
 * Reviews a coach entry that earlier steps passed in as fragment arguments, then submits it to the
 * server, charging first through an in-app billing helper when the cached coach price is not "0".
 * onCreateView fills the views and loads the price from shared preferences, or from the server
 * through checkPrice. The confirm button runs ok_click, which picks the free path (addCoucher) or
 * the paid path (Pay, then purchase, then onActivityResult, then addCoucher, then consum). The
 * preference keys PRICE_OK and COUCH_PRICE drive that choice. The mHelper field is shared by Pay,
 * purchase, onActivityResult, consum and onDestroy. A server reply of "resetjavaz" refreshes the
 * token through resetJavaz and then repeats the request that got it.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.AddMorabiRequest;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.AddResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.GetPriceResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.addCoucherActivity;
import com.nordavik.amozeshi.footbal.util.IabHelper;
import com.nordavik.amozeshi.footbal.util.IabResult;
import com.nordavik.amozeshi.footbal.util.Inventory;
import com.nordavik.amozeshi.footbal.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by addCoucherActivity, because INIT casts getActivity() to it and the back button
 * and the finish paths call into it.
 */
public class coucherFactFragment extends Fragment {

    /**
     * TextViews showing the submitted coach fields and the price; all are bound in INIT.
     */
    private TextView name, city, cv, des, address, tell, price;
    /**
     * img1 to img5 preview image posts and play1 to play5 overlay video posts. map is the view
     * that would open the location dialog.
     */
    private ImageView img1, img2, img3, img4, img5, map, play1, play2, play3, play4, play5, play6;
    /**
     * Cards f1 to f5 hold the five post slots; each is made visible only when its slot has a post.
     */
    private CardView f1, f2, f3, f4, f5, f6;
    private LinearLayout ok, pre;
    /**
     * Set only once the asynchronous map callback in ShowMap fires.
     */
    private GoogleMap Map;
    private Dialog dialogmap;

    private addCoucherActivity addCoucherActivity;

    /**
     * The "Prefs" store holds the cached prices and PRICE_OK flag written by checkPrice, and the
     * token written by resetJavaz.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;

    /**
     * Product id used both for buying and for consuming the coach-registration purchase.
     */
    private String SKU_PREMIUM = "morabi";
    /**
     * Created fresh in each Pay call. It is disposed on a failed purchase and in onDestroy, and
     * otherwise kept so consum can use it after registration.
     */
    private IabHelper mHelper;
    String base64EncodedPublicKey ="YOUR_BAZAAR_RSA_PUBLIC_KEY"  ;
    /**
     * Request code passed to launchPurchaseFlow; onActivityResult only forwards results carrying
     * this code to the helper.
     */
    private int RC_REQUEST = 1001;

    /**
     * Upload strings for the five post slots. They stay empty for unused slots and keep their
     * values between addCoucher calls, for example after a token refresh.
     */
    private String encodedFile1="", encodedFile2="", encodedFile3="",
            encodedFile4="", encodedFile5="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_coucher_fact, container, false);

        // INIT must run first; every view field and the preferences used below are null until it
        // does.
        INIT(root);

        name.setText(getArguments().getString("name"));
        cv.setText(getArguments().getString("cv"));
        address.setText(getArguments().getString("address"));
        des.setText(getArguments().getString("des"));

        tell.setText(getArguments().getString("tell"));

        // Shows the province and city joined by a comma, e.g. "ostan" X and "city" Y give "X , Y".
        city.setText(getArguments().getString("ostan") + " , " + getArguments().getString("city"));

        // A slot is shown only when "selectedPost1" is non-null. "postType1" must then also be
        // present, since equals is called on it directly.
        if (getArguments().getString("selectedPost1") != null)
        {
            f1.setVisibility(View.VISIBLE);

            // Video types keep the thumbnail empty and show only the play overlay. Image types
            // hide the overlay and load the preview from "selectedPostData1". Any other type
            // leaves the card visible with neither change.
            if (getArguments().getString("postType1").equals("mp4") ||
                    getArguments().getString("postType1").equals("mkv"))
            {
                play1.setVisibility(View.VISIBLE);

            }
            else if (getArguments().getString("postType1").equals("jpg") ||
                    getArguments().getString("postType1").equals("png"))
            {
                play1.setVisibility(View.INVISIBLE);
                img1.setImageURI(Uri.parse(getArguments().getString("selectedPostData1")));
            }
        }

        // Slots 2 to 5 repeat the slot 1 logic with their own numbered argument keys and views.
        if (getArguments().getString("selectedPost2") != null)
        {
            f2.setVisibility(View.VISIBLE);

            if (getArguments().getString("postType2").equals("mp4") ||
                    getArguments().getString("postType2").equals("mkv"))
            {
                play2.setVisibility(View.VISIBLE);
            }
            else if (getArguments().getString("postType2").equals("jpg") ||
                    getArguments().getString("postType2").equals("png"))
            {
                play2.setVisibility(View.INVISIBLE);
                img2.setImageURI(Uri.parse(getArguments().getString("selectedPostData2")));
            }
        }

        if (getArguments().getString("selectedPost3") != null)
        {
            f3.setVisibility(View.VISIBLE);

            if (getArguments().getString("postType3").equals("mp4") ||
                    getArguments().getString("postType3").equals("mkv"))
            {
                play3.setVisibility(View.VISIBLE);
            }
            else if (getArguments().getString("postType3").equals("jpg") ||
                    getArguments().getString("postType3").equals("png"))
            {
                play3.setVisibility(View.INVISIBLE);
                img3.setImageURI(Uri.parse(getArguments().getString("selectedPostData3")));
            }
        }

        if (getArguments().getString("selectedPost4") != null)
        {
            f4.setVisibility(View.VISIBLE);

            if (getArguments().getString("postType4").equals("mp4") ||
                    getArguments().getString("postType4").equals("mkv"))
            {
                play4.setVisibility(View.VISIBLE);
            }
            else if (getArguments().getString("postType4").equals("jpg") ||
                    getArguments().getString("postType4").equals("png"))
            {
                play4.setVisibility(View.INVISIBLE);
                img4.setImageURI(Uri.parse(getArguments().getString("selectedPostData4")));
            }
        }

        if (getArguments().getString("selectedPost5") != null)
        {
            f5.setVisibility(View.VISIBLE);

            if (getArguments().getString("postType5").equals("mp4") ||
                    getArguments().getString("postType5").equals("mkv"))
            {
                play5.setVisibility(View.VISIBLE);
            }
            else if (getArguments().getString("postType5").equals("jpg") ||
                    getArguments().getString("postType5").equals("png"))
            {
                play5.setVisibility(View.INVISIBLE);
                img5.setImageURI(Uri.parse(getArguments().getString("selectedPostData5")));
            }
        }

        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the previous step by popping the "ADD_COUCH" entry through the host
                // activity.
                addCoucherActivity.popFragment("ADD_COUCH");
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok_click();
            }
        });

        // A cached price from an earlier checkPrice is shown at once. The default "50000" only
        // applies if PRICE_OK is true but no price was stored.
        if (shared.getBoolean("PRICE_OK", false))
        {
            price.setText(shared.getString("COUCH_PRICE", "50000") + " تومان ");


        }
        else{
            // No cached price yet, so ask the server; the reply fills the price view when it
            // arrives.
            checkPrice();
        }

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return root;
    }

    /**
     * Binds every view, the preferences and the host activity reference, and creates the map
     * dialog without a title bar. Slot 6 views are bound here but not filled by onCreateView.
     */
    private void INIT(View root)
    {
        shared = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
        editor = shared.edit();

        addCoucherActivity = (addCoucherActivity) getActivity();

        pre = root.findViewById(R.id.pre);

        city = root.findViewById(R.id.city);

        ok = root.findViewById(R.id.ok);
        price = root.findViewById(R.id.price);
        name = root.findViewById(R.id.name);
        cv = root.findViewById(R.id.cv);
        des = root.findViewById(R.id.des);
        address = root.findViewById(R.id.address);
        tell = root.findViewById(R.id.tell);

        img1 = root.findViewById(R.id.img1);
        img2 = root.findViewById(R.id.img2);
        img3 = root.findViewById(R.id.img3);
        img4 = root.findViewById(R.id.img4);
        img5 = root.findViewById(R.id.img5);
        map = root.findViewById(R.id.map);

        f1 = root.findViewById(R.id.f1);
        f2 = root.findViewById(R.id.f2);
        f3 = root.findViewById(R.id.f3);
        f4 = root.findViewById(R.id.f4);
        f5 = root.findViewById(R.id.f5);
        f6 = root.findViewById(R.id.f6);

        play1 = root.findViewById(R.id.play1);
        play2 = root.findViewById(R.id.play2);
        play3 = root.findViewById(R.id.play3);
        play4 = root.findViewById(R.id.play4);
        play5 = root.findViewById(R.id.play5);
        play6 = root.findViewById(R.id.play6);

        // The dialog is created here so ShowMap can reuse one instance on each open.
        dialogmap=new Dialog(getActivity());
        dialogmap.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Opens a full-screen dialog with a map centred on the coach's location, or shows a toast
     * instead when the location is hidden.
     */
    private void ShowMap()
    {
        // A "lat" argument of 0 means the exact location is hidden. The argument must parse as a
        // number, or parseDouble throws.
        if (Double.parseDouble(getArguments().getString("lat")) == 0)
        {
            Toast.makeText(getActivity(), "آدرس دقیق مربی مخفی است", Toast.LENGTH_SHORT).show();
        }
        else {
            dialogmap.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView next = dialogmap.findViewById(R.id.next);
            ImageView back = dialogmap.findViewById(R.id.back);
            next.setText(getArguments().getString("address"));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogmap.dismiss();
                }
            });

            // The map is looked up in the activity's fragment manager, not this fragment's child
            // fragments.
            SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // getMapAsync returns immediately, so the dialog is shown below before the camera and
            // marker are set in this callback.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    Map = googleMap;
                    LatLng location = new LatLng(Double.parseDouble(getArguments().getString("lat")),
                            Double.parseDouble(getArguments().getString("lng")));

                    // Zoom level 15 centres the camera at street scale on the coach location.
                    Map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.club);
                    // The club drawable is scaled to 70 by 70 pixels so the marker icon is a fixed
                    // size, whatever the resource resolution.
                    Bitmap smallMarker = Bitmap.createScaledBitmap(b, 70, 70, false);
                    Map.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
                    Map.isMyLocationEnabled();
                }
            });

            dialogmap.show();
            // The layout size is set after show(), because the dialog window applies its own
            // default size when shown.
            dialogmap.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Chooses the submit path from the cached price. A price of "0" submits directly. Any other
     * price first checks that the store app is installed, then starts billing. With no cached
     * price, it fetches one, and the user must tap again.
     */
    private void ok_click()
    {
        if (shared.getBoolean("PRICE_OK", false))
        {
            // The price is stored as text by checkPrice, so a free registration is detected by the
            // exact string "0".
            if(shared.getString("COUCH_PRICE", "50000").equals("0"))
            {
                addCoucher();
            }
            else {
                if (Check_msg("com.farsitel.bazaar")) {
                    Pay(SKU_PREMIUM);
                }
            }

        } else {
            checkPrice();
        }
    }

    /**
     * Fetches all prices with the stored token and caches them on success. GL.checkInternet
     * returns false when offline and calls the listener for a retry, which re-enters this method.
     */
    private void checkPrice()  {
        if (GL.checkInternet(getContext(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                checkPrice();
            }
        })) {
            ApiProvider.provide().getPrice(new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));

            }}).enqueue(new Callback<GetPriceResponse>() {
                @Override
                public void onResponse(Call<GetPriceResponse> call, Response<GetPriceResponse> response) {
                    Log.e("RES", " : " + response.body());

                    GetPriceResponse res = response.body();
                    String r = res.getMsg();

                    // The server signals its outcome only through the msg text. Any value other
                    // than the four handled ones counts as success and carries the prices.
                    switch (r) {

                        case "logout":
                            GL.logout(getActivity());
                            break;
                        case "younumberkeyblock":
                            GL.show_block_dialog(getActivity());
                            break;
                        case "resetjavaz":
                            // Function code 1 makes resetJavaz call checkPrice again once a new
                            // token is saved.
                            resetJavaz(1, "");
                            break;
                        case "error":
                            Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // Setting PRICE_OK lets later screens and ok_click skip this request.
                            // Each price is stored as a string, so a numeric 0 becomes "0".
                            editor.putBoolean("PRICE_OK", true);
                            editor.putString("CLUB_PRICE", "" + res.getPricebashgah());
                            editor.putString("CPMPETITION_PRICE", "" + res.getPricemosabeghat());
                            editor.putString("COUCH_PRICE", "" + (res.getPricemorabi()));
                            editor.putString("SKU_ADVERT", "" + res.getPriceads());
                            editor.apply();
                            price.setText(shared.getString("COUCH_PRICE", "50000") + " تومان ");
                            break;
                    }
                }

                @Override
                public void onFailure(Call<GetPriceResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });

        }
    }

    /**
     * Gets a new token using the stored key1 and numberkey, saves it as "javaz", then repeats the
     * request named by function: 1 repeats checkPrice and 4 repeats addCoucher. Any other code
     * only saves the token.
     */
    private void resetJavaz(int function, String status) {

        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(function, status);
            }
        })) {

            ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1", ""),
                    shared.getString("numberkey", ""))).enqueue(new Callback<JavazResponse>() {

                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());
                    JavazResponse res = response.body();
                    // On any reply other than "logout", the token is overwritten with whatever
                    // getJavaz returns.
                    if (res.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    } else {
                        editor.putString("javaz", res.getJavaz());
                        editor.apply();

                        if (function == 1) {
                            checkPrice();
                        } else if (function == 4) {
                            addCoucher();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());

                }
            });
        }
    }

    /**
     * Sends the coach entry from the arguments, plus up to five encoded posts, to the server
     * behind a blocking overlay. On success it closes the host activity, or first consumes the
     * purchase when registration was paid.
     */
    private void addCoucher() {

        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                addCoucher();
            }
        })) {

            // Each attached post is sent as "<type>(@#)<data>"

            if(getArguments().getString("selectedPost1") != null)
            {
                encodedFile1 = getArguments().getString("postType1") + "(@#)" + getArguments().getString("selectedPost1");
            }

            if(getArguments().getString("selectedPost2") != null)
            {
                encodedFile2 = getArguments().getString("postType2") + "(@#)" + getArguments().getString("selectedPost2");
            }

            if(getArguments().getString("selectedPost3") != null)
            {
                encodedFile3 = getArguments().getString("postType3") + "(@#)" + getArguments().getString("selectedPost3");
            }

            if(getArguments().getString("selectedPost4") != null)
            {
                encodedFile4 = getArguments().getString("postType4") + "(@#)" + getArguments().getString("selectedPost4");
            }

            if(getArguments().getString("selectedPost5") != null)
            {
                encodedFile5 = getArguments().getString("postType5") + "(@#)" + getArguments().getString("selectedPost5");
            }

            // ShowWhite is paired with HideWhite in both callbacks, so the overlay is removed
            // whether the call succeeds or fails.
            ApiService apiService = ApiProvider.provide();
            ApiProvider.ShowWhite(getActivity(), "درحال ارسال اطلاعات ...");
            // The request's last six fields are sent empty. Slots without a post send the empty
            // initial value of their encodedFile field.
            apiService.addMorabi(new AddMorabiRequest(
                    getArguments().getString("des"),
                    getArguments().getString("name"),
                    getArguments().getString("ostan"),
                    getArguments().getString("city"),
                    getArguments().getString("sabeghe"),
                    getArguments().getString("tell"),
                    getArguments().getString("address"),
                    getArguments().getString("lat"),
                    getArguments().getString("lng"),
                    encodedFile1,
                    encodedFile2,
                    encodedFile3,
                    encodedFile4,
                    encodedFile5,
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            ), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<AddResponse>() {
                @Override
                public void onResponse(Call<AddResponse> call, Response<AddResponse> response) {
                    Log.e("RES", " : " + response.body());

                    AddResponse res = response.body();

                    if (res.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    } else if (res.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(getActivity());
                    } else if (res.getMsg().equals("resetjavaz")) {
                        // Function code 4 makes resetJavaz resubmit this entry once the token is
                        // refreshed.
                        resetJavaz(4, "");
                    } else if (res.getMsg().equals("error")) {
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "مربی با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                        // A paid registration leaves an owned purchase, which consum uses up so
                        // the same product can be bought for the next registration.
                        if (shared.getString("COUCH_PRICE", "50000").equals("0")) {
                            addCoucherActivity.getInstance().finish();
                        } else {
                            consum();
                        }
                    }
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<AddResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Sets up billing, then checks whether product i is already owned. If it is, the coach is
     * registered without charging again; otherwise the purchase flow starts. The wait dialog is
     * dismissed on every setup and inventory outcome.
     */
    private void Pay(String i) {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("چند لحظه صبر کنید...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setCancelable(false);

        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    List<String> additionalSkuList = new ArrayList<>();
                    additionalSkuList.add(i);
                    mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            if (result.isSuccess()) {
                                // An owned but unconsumed purchase exists when an earlier payment
                                // was not followed by consum, for example after a failed
                                // submission.
                                Purchase preumiumPurchase = inventory.getPurchase(i);
                                if (preumiumPurchase != null) {
                                    Toast.makeText(getActivity(), "شما قبلا یک هزینه بابت این عملیات پرداخت کرده اید و هزینه ای برای شما ندارد", Toast.LENGTH_SHORT).show();
                                    addCoucher();
                                } else {
                                    purchase(i);
                                }
                            } else {
                                // A failed inventory query stops here with a toast and does not
                                // register the coach.
                                Toast.makeText(getActivity(), "وارد حساب کاربری خود در برنامه بازار بشوید.", Toast.LENGTH_LONG).show();
                            }
                            progressDialog.dismiss();
                        }
                    });


                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The billing flow reports back through the activity result. Forwarding RC_REQUEST results to
     * the helper is what triggers the listener given in purchase.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        if (!(requestCode == RC_REQUEST)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            mHelper.handleActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Starts the store purchase for sku under RC_REQUEST; the listener runs after onActivityResult
     * hands the result to mHelper.
     */
    private void purchase(String sku) {
        mHelper.launchPurchaseFlow(getActivity(), sku, RC_REQUEST,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                        if (result.isSuccess()) {

                            // On payment success the coach is submitted. mHelper stays alive so
                            // consum can consume the purchase after the server accepts the entry.
                            addCoucher();

                            Toast.makeText(getActivity(), "پرداخت انجام شد.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "پرداخت انجام نشد", Toast.LENGTH_LONG).show();

                            // Close IAB (after a purchase it stays for consum())
                            if (mHelper != null) mHelper.dispose();
                            mHelper = null;
                        }
                    }
                }, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection when the fragment dies; later activity results
        // then hit the null check in onActivityResult.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Queries the owned product again and consumes it, then closes the host activity. A failed
     * query closes the activity without consuming, so the next Pay finds the purchase still owned.
     */
    private void consum(){
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("درحال پردازش");
        progressDialog.setCancelable(false);
        progressDialog.show();
        List<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add(SKU_PREMIUM);
        mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isFailure()) {
                    addCoucherActivity.getInstance().finish();
                }
                else
                {
                    // Nothing happens when the product is no longer owned, and the wait dialog
                    // stays up in that case.
                    if (inventory.getPurchase(SKU_PREMIUM) != null) {
                        mHelper.consumeAsync(inventory.getPurchase(SKU_PREMIUM), new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                // The dialog is dismissed and the activity finished only when the
                                // consume succeeds.
                                if (result.isSuccess()) {
                                    progressDialog.dismiss();
                                    addCoucherActivity.getInstance().finish();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Tells whether the package named myurl is installed. getApplicationInfo throws
     * NameNotFoundException when it is not, which shows a toast and returns false.
     */
    public boolean Check_msg(String myurl) {
        try {
            getActivity().getPackageManager().getApplicationInfo(myurl, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "ابتدا کافه بازار را بر روی دستگاه خود نصب نمایید.", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
