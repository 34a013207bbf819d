/*
 * Shows a read-only summary of a club the user has entered, built entirely from the fragment's
 * arguments, and sends it to the server once the club fee is settled. The confirm button goes
 * through ok_click: a cached price of "0" submits at once, and any other price goes through the
 * in-app billing flow (Pay, then purchase), where only a successful or already owned purchase
 * leads to addClub. Each server request carries a "javaz" entry in a headers map. A "resetjavaz"
 * reply makes resetJavaz fetch a fresh value and re-run the caller chosen by its function code.
 * After a paid club is accepted, consum uses up the purchase and finishes the hosting activity,
 * and the fetched price list is cached in the "Prefs" SharedPreferences under PRICE_OK and the
 * *_PRICE keys.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.nordavik.amozeshi.footbal.RequestModels.AddClubRequest;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.AddResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.GetPriceResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.addClubActivity;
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
 * Must be hosted by addClubActivity: INIT casts getActivity() to that type, and the back button
 * and the success paths go through that activity.
 */
public class clubFactFragment extends Fragment {
    CardView f1, f2, f3, f4, f5, f6;
    /**
     * Assigned only inside the onMapReady callback in ShowMap, so it stays null until the map has
     * loaded.
     */
    GoogleMap Map;
    /**
     * Created without a title bar in INIT; ShowMap styles it, fills it and shows it.
     */
    Dialog dialogmap;

    LinearLayout ok, pre;
    TextView player, city, coach, price, name, des,
            address, tell;
    addClubActivity addClubActivity;
    ImageView img;
    ImageView img1, img2, img3, img4, img5;
    ImageView play1, play2, play3, play4, play5, play6;
    /**
     * Both point at the private "Prefs" file, which holds the cached prices (PRICE_OK, CLUB_PRICE
     * and others) and the key1, numberkey and javaz values read by resetJavaz.
     */
    SharedPreferences shared;
    SharedPreferences.Editor editor;
    ImageView map;

    /**
     * Created fresh in each Pay call, used again by purchase and consum, and disposed and nulled
     * on a failed purchase and in onDestroy.
     */
    IabHelper mHelper;
    /**
     * The single product id used for the inventory query, the purchase and the later consumption.
     */
    String SKU_PREMIUM = "bashgah";
    /**
     * Passed to the IabHelper constructor in Pay.
     */
    String base64EncodedPublicKey = "YOUR_BAZAAR_PUBLIC_KEY";
    /**
     * Request code given to launchPurchaseFlow; onActivityResult hands only this code to the
     * helper.
     */
    int RC_REQUEST = 1001;
    /**
     * Filled in addClub as "type(@#)post" for each slot that has a selectedPostN argument; a slot
     * with no post keeps "" and, since these are fields, a value set on an earlier attempt stays
     * for later retries.
     */
    private String encodedFile1 = "";
    private String encodedFile2 = "";
    private String encodedFile3 = "";
    private String encodedFile4 = "";
    private String encodedFile5 = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_fact, container, false);
        // INIT has to run first because every view, the preferences and the activity reference
        // used below are bound there.
        INIT(view);

        // The arguments bundle is required; each text is copied straight from it, and a missing
        // key shows as "null" where it is joined with other strings, as in the ostan and city
        // line.
        name.setText(getArguments().getString("name"));
        city.setText(getArguments().getString("ostan") + " , " + getArguments().getString("city"));
        player.setText(getArguments().getString("apprenticeRow"));
        coach.setText(getArguments().getString("coachRow"));
        address.setText(getArguments().getString("address"));

        des.setText(getArguments().getString("des"));
        tell.setText(getArguments().getString("tell"));

        // A slot is revealed only when selectedPostN is present. Its postType then picks the look:
        // "mp4" or "mkv" shows the play icon, "jpg" or "png" hides it and loads selectedPostDataN
        // as a URI. Any other type, for example "gif", leaves the slot visible with neither
        // change.
        if (getArguments().getString("selectedPost1") != null) {
            f1.setVisibility(View.VISIBLE);
            if (getArguments().getString("postType1").equals("mp4") ||
                    getArguments().getString("postType1").equals("mkv")) {
                play1.setVisibility(View.VISIBLE);

            } else if (getArguments().getString("postType1").equals("jpg") ||
                    getArguments().getString("postType1").equals("png")) {
                play1.setVisibility(View.INVISIBLE);
                img1.setImageURI(Uri.parse(getArguments().getString("selectedPostData1")));
            }
        }
        // Slots 2 to 5 follow the same rule with their own numbered keys and views.
        if (getArguments().getString("selectedPost2") != null) {
            f2.setVisibility(View.VISIBLE);
            if (getArguments().getString("postType2").equals("mp4") ||
                    getArguments().getString("postType2").equals("mkv")) {
                play2.setVisibility(View.VISIBLE);

            } else if (getArguments().getString("postType2").equals("jpg") ||
                    getArguments().getString("postType2").equals("png")) {
                play2.setVisibility(View.INVISIBLE);
                img2.setImageURI(Uri.parse(getArguments().getString("selectedPostData2")));
            }
        }
        if (getArguments().getString("selectedPost3") != null) {
            f3.setVisibility(View.VISIBLE);
            if (getArguments().getString("postType3").equals("mp4") ||
                    getArguments().getString("postType3").equals("mkv")) {

                play3.setVisibility(View.VISIBLE);

            } else if (getArguments().getString("postType3").equals("jpg") ||
                    getArguments().getString("postType3").equals("png")) {
                play3.setVisibility(View.INVISIBLE);
                img3.setImageURI(Uri.parse(getArguments().getString("selectedPostData3")));
            }
        }
        if (getArguments().getString("selectedPost4") != null) {
            f4.setVisibility(View.VISIBLE);
            if (getArguments().getString("postType4").equals("mp4") ||
                    getArguments().getString("postType4").equals("mkv")) {

                play4.setVisibility(View.VISIBLE);
            } else if (getArguments().getString("postType4").equals("jpg") ||
                    getArguments().getString("postType4").equals("png")) {
                play4.setVisibility(View.INVISIBLE);
                img4.setImageURI(Uri.parse(getArguments().getString("selectedPostData4")));
            }
        }
        if (getArguments().getString("selectedPost5") != null) {
            f5.setVisibility(View.VISIBLE);
            if (getArguments().getString("postType5").equals("mp4") ||
                    getArguments().getString("postType5").equals("mkv")) {


                play5.setVisibility(View.VISIBLE);
            } else if (getArguments().getString("postType5").equals("jpg") ||
                    getArguments().getString("postType5").equals("png")) {
                play5.setVisibility(View.INVISIBLE);
                img5.setImageURI(Uri.parse(getArguments().getString("selectedPostData5")));

            }
        }

        // Hands the tag "ADD_CLUB" to the activity's popFragment.
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClubActivity.popFragment("ADD_CLUB");
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok_click();
            }
        });

        // With a cached price the label is filled without a request; the default "50000" is used
        // only if PRICE_OK is set but CLUB_PRICE is missing. Otherwise checkPrice fetches the
        // prices and fills the label when the reply arrives.
        if (shared.getBoolean("PRICE_OK", false)) {
            price.setText(shared.getString("CLUB_PRICE", "50000") + " تومان ");
        } else {
            checkPrice();
        }


        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }


    /**
     * Binds every view by id, opens the "Prefs" preferences with an editor, keeps the hosting
     * activity, and prepares the map dialog.
     */
    private void INIT(View view) {
        coach = view.findViewById(R.id.coach);
        city = view.findViewById(R.id.city);
        player = view.findViewById(R.id.player);
        shared = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
        editor = shared.edit();
        addClubActivity = (addClubActivity) getActivity();
        pre = view.findViewById(R.id.pre);
        img = view.findViewById(R.id.img);
        ok = view.findViewById(R.id.ok);
        price = view.findViewById(R.id.price);
        name = view.findViewById(R.id.name);
        des = view.findViewById(R.id.des);
        address = view.findViewById(R.id.address);
        tell = view.findViewById(R.id.tell);
        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);
        img5 = view.findViewById(R.id.img5);
        map = view.findViewById(R.id.map);
        f1 = view.findViewById(R.id.f1);
        f2 = view.findViewById(R.id.f2);
        f3 = view.findViewById(R.id.f3);
        f4 = view.findViewById(R.id.f4);
        f5 = view.findViewById(R.id.f5);
        f6 = view.findViewById(R.id.f6);

        play1 = view.findViewById(R.id.play1);
        play2 = view.findViewById(R.id.play2);
        play3 = view.findViewById(R.id.play3);
        play4 = view.findViewById(R.id.play4);
        play5 = view.findViewById(R.id.play5);


        play6 = view.findViewById(R.id.play6);


        shared = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
        dialogmap = new Dialog(getActivity());
        // The no-title feature is requested here because Android allows window features to be
        // requested only before the dialog's content is set.
        dialogmap.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * Puts the address argument into the dialog, wires its back icon to dismiss it, and asks the
     * activity's map fragment with id R.id.map for a GoogleMap asynchronously. The dialog is shown
     * right away, before the map callback has run.
     */
    private void ShowMap() {
        dialogmap.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        TextView next = dialogmap.findViewById(R.id.next);
        ImageView back = dialogmap.findViewById(R.id.back);
        next.setText(getArguments().getString("address"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogmap.dismiss();
            }
        });


        SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                Map = googleMap;
                // Double.parseDouble throws for a missing (null) or non-numeric lat or lng
                // argument.
                LatLng pos = new LatLng(Double.parseDouble(getArguments().getString("lat")), Double.parseDouble(getArguments().getString("lng")));
                // Centres the camera on the club at zoom level 15 with no animation.
                Map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 15));
                // The marker icon is the club drawable scaled to 70 by 70 pixels, with filtering
                // turned off.
                int height = 70;
                int width = 70;
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.club);
                Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
                Map.addMarker(new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
                Map.isMyLocationEnabled();
            }
        });

        dialogmap.show();
        // Makes the dialog window fill the screen in both directions.
        dialogmap.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Example: with PRICE_OK true and CLUB_PRICE "0", the club is sent straight away. With
     * "50000", payment starts only if the store app is installed. Without a cached price, this
     * press only fetches the price, so the user has to press again to go on.
     */
    private void ok_click() {
        if (shared.getBoolean("PRICE_OK", false)) {
            if (shared.getString("CLUB_PRICE", "50000").equals("0")) {
                addClub();
            } else {
                // Check_msg shows its own toast when the app is missing, so nothing more is needed
                // here.
                if (Check_msg("com.farsitel.bazaar")) {
                    Pay(SKU_PREMIUM);
                }
            }
        } else {
            checkPrice();
        }
    }


    /**
     * Fetches the price list, which needs only the javaz value from GL.shared. When the reply is
     * not one of the four reserved msg values, it caches every price and refreshes the price
     * label.
     */
    private void checkPrice() {
        // The listener re-enters checkPrice, so the retry goes through the same check and request.
        if (GL.checkInternet(getContext(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                checkPrice();
            }
        })) {
            ApiService apiService = ApiProvider.provide();
            // An anonymous HashMap subclass with an instance initializer, holding one "javaz"
            // entry.
            Call<GetPriceResponse> call = apiService.getPrice(new HashMap<String, String>() {
                {
                    put("javaz", GL.shared.getString("javaz", ""));
                }
            });
            call.enqueue(new Callback<GetPriceResponse>() {
                @Override
                public void onResponse(Call<GetPriceResponse> call, Response<GetPriceResponse> response) {
                    Log.e("RES", " : " + response.body());
                    GetPriceResponse m = response.body();
                    // The reserved msg values are tested in this order, and anything else counts
                    // as success: "logout" calls GL.logout, "younumberkeyblock" calls
                    // GL.show_block_dialog, "resetjavaz" refreshes and retries with function code
                    // 1, and "error" shows a toast.
                    if (m.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    } else if (m.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(getActivity());
                    } else if (m.getMsg().equals("resetjavaz")) {
                        resetJavaz(1, "");
                    } else if (m.getMsg().equals("error")) {
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        // All five puts go through the same editor, so the single apply() at the
                        // end of the SKU_ADVERT line saves them together.
                        editor.putBoolean("PRICE_OK", true);
                        editor.putString("CLUB_PRICE", m.getPricebashgah() + "");
                        // The keys are stored exactly as spelled here, and any reader has to use
                        // the same spelling.
                        editor.putString("CPMPETITION_PRICE", m.getPricemosabeghat() + "");
                        editor.putString("COUCH_PRICE", m.getPricemorabi() + "");
                        editor.putString("SKU_ADVERT", m.getPriceads() + "").apply();
                        price.setText(shared.getString("CLUB_PRICE", "50000") + " تومان ");
                    }
                }

                @Override
                public void onFailure(Call<GetPriceResponse> call, Throwable t) {
                    // A failed request is only logged: the label keeps its current text and
                    // nothing is retried.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Gets a new javaz value by sending key1 and numberkey from the preferences and stores it. It
     * then re-runs the caller chosen by function: 1 runs checkPrice, 4 runs addClub, and any other
     * value only stores the result.
     */
    private void resetJavaz(int function, String status) {

        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                // The retry keeps the same function code, so the caller is still re-run after a
                // later success.
                resetJavaz(function, status);
            }
        })) {

            ApiService apiService = ApiProvider.provide();
            JavazRequest u = new JavazRequest(shared.getString("key1", ""), shared.getString("numberkey", ""));
            Call<JavazResponse> call = apiService.getJavaz(u);
            call.enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {

                    Log.e("RES", " : " + response.body());
                    JavazResponse m = response.body();

                    if (m.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    } else {
                        // The new value is written to this fragment's "Prefs" preferences before
                        // the retry starts.
                        editor.putString("javaz", m.getJavaz());
                        editor.apply();
                        // retry the call that needed a fresh javaz
                        if (function == 1) {
                            checkPrice();
                        } else if (function == 4) {
                            addClub();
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
     * Builds the upload strings for each filled media slot, shows a waiting overlay, and posts
     * every club field together with the javaz header. A paid success goes on to consum, and a
     * free success finishes the activity.
     */
    private void addClub() {

        if (GL.checkInternet(getActivity(), new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                // A retry rebuilds the request from the arguments, so it uses the same data as the
                // first attempt.
                addClub();
            }
        })) {
            // Example: postType1 "jpg" with selectedPost1 value P gives "jpg(@#)P". The uploaded
            // value is selectedPostN, while the preview in onCreateView uses selectedPostDataN.
            if (getArguments().getString("selectedPost1") != null) {
                encodedFile1 = getArguments().getString("postType1") + "(@#)" + getArguments().getString("selectedPost1");
            }

            if (getArguments().getString("selectedPost2") != null) {
                encodedFile2 = getArguments().getString("postType2") + "(@#)" + getArguments().getString("selectedPost2");
            }
            if (getArguments().getString("selectedPost3") != null) {
                encodedFile3 = getArguments().getString("postType3") + "(@#)" + getArguments().getString("selectedPost3");
            }
            if (getArguments().getString("selectedPost4") != null) {
                encodedFile4 = getArguments().getString("postType4") + "(@#)" + getArguments().getString("selectedPost4");
            }
            if (getArguments().getString("selectedPost5") != null) {
                encodedFile5 = getArguments().getString("postType5") + "(@#)" + getArguments().getString("selectedPost5");
            }
            ApiService apiService = ApiProvider.provide();
            // The overlay is hidden with HideWhite after every reply branch and on failure.
            ApiProvider.ShowWhite(getActivity(), "درحال ارسال اطلاعات ...");
            // The arguments go in the constructor's order: des, name, ostan, city, coachRow,
            // apprenticeRow, tell, address, lat and lng (as unparsed strings), the five upload
            // strings, then six empty strings.
            AddClubRequest a = new AddClubRequest(getArguments().getString("des"), getArguments().getString("name"),
                    getArguments().getString("ostan"),
                    getArguments().getString("city"),
                    getArguments().getString("coachRow"),
                    getArguments().getString("apprenticeRow"),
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
                    "");
            Call<AddResponse> call = apiService.addClub(a, new HashMap<String, String>() {
                {
                    put("javaz", GL.shared.getString("javaz", ""));
                }
            });
            call.enqueue(new Callback<AddResponse>() {
                @Override
                public void onResponse(Call<AddResponse> call, Response<AddResponse> response) {
                    Log.e("RES", " : " + response.body());
                    AddResponse m = response.body();
                    // Same reserved msg values as in checkPrice, except that "resetjavaz" passes
                    // code 4, so addClub runs again after the refresh.
                    if (m.getMsg().equals("logout")) {
                        GL.logout(getActivity());
                    } else if (m.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(getActivity());
                    } else if (m.getMsg().equals("resetjavaz")) {
                        resetJavaz(4, "");
                    } else if (m.getMsg().equals("error")) {
                        Toast.makeText(getActivity(), "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "باشگاه با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                        // Example: with CLUB_PRICE "50000", the purchase is consumed before the
                        // activity finishes; with "0", no purchase was made and the activity
                        // finishes at once.
                        if (!shared.getString("CLUB_PRICE", "50000").equals("0")) {
                            consum();
                        } else {
                            addClubActivity.getInstance().finish();
                        }
                    }
                    // Runs after every msg branch. In the "resetjavaz" case, the retried addClub
                    // shows the overlay again.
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
     * Shows a progress dialog that cannot be cancelled and builds a new billing helper. After
     * setup it queries the inventory for this one SKU. An owned SKU goes straight to addClub, and
     * a missing one starts purchase.
     */
    private void Pay(final String SKU_PREMIUM) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("چند لحظه صبر کنید...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setCancelable(false);
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // When setup fails, the dialog is dismissed without any message.
                if (result.isSuccess()) {


                    final List<String> additionalSkuList = new ArrayList<>();
                    additionalSkuList.add(SKU_PREMIUM);
                    mHelper.queryInventoryAsync(true, additionalSkuList,
                            new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                    if (result.isSuccess()) {
                                        // An earlier purchase that was never consumed counts as
                                        // paid: the club is sent now, and consum uses the purchase
                                        // up after the server accepts it.
                                        if (inv.getPurchase(SKU_PREMIUM) != null) {
                                            Toast.makeText(getActivity(), "شما قبلا یک هزینه بابت این عملیات پرداخت کرده اید و هزینه ای برای شما ندارد", Toast.LENGTH_SHORT).show();
                                            addClub();
                                        } else {
                                            purchase(SKU_PREMIUM);
                                        }
                                    } else {
                                        // A failed inventory query shows a toast asking the user
                                        // to sign in to the store app, and no purchase is started.
                                        Toast.makeText(getActivity(), "وارد حساب کاربری خود در برنامه بازار بشوید.", Toast.LENGTH_LONG).show();
                                    }
                                    // The progress dialog closes after either result; the purchase
                                    // screen or the upload continues without it.
                                    progressDialog.dismiss();
                                }
                            });
                } else {
                    progressDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        if (requestCode == RC_REQUEST) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Starts the store purchase screen with RC_REQUEST and an empty payload. Its result comes back
     * through onActivityResult to this listener.
     */
    private void purchase(String SKU) {

        mHelper.launchPurchaseFlow(getActivity(), SKU, RC_REQUEST,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        if (result.isSuccess()) {

                            // The club is sent before the toast, and mHelper is left in place so
                            // consum can use the purchase after the server replies.
                            addClub();
                            Toast.makeText(getActivity(), "پرداخت انجام شد.", Toast.LENGTH_LONG).show();


                        } else {
                            Toast.makeText(getActivity(), "پرداخت انجام نشد", Toast.LENGTH_LONG).show();
                            // after a purchase the helper stays for consum()
                            if (mHelper != null) mHelper.dispose();
                            // Nulling the helper makes the next Pay create a new one and stops
                            // onActivityResult from forwarding results.
                            mHelper = null;
                        }
                    }
                }, "");
    }


    /**
     * Releases the billing helper if one exists, so no service connection outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Uses the mHelper that Pay set up to query the inventory again. A failed query finishes the
     * activity at once. A found purchase is consumed, and only a successful consume dismisses the
     * dialog and finishes the activity.
     */
    private void consum() {


        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("درحال پردازش");
        progressDialog.setCancelable(false);
        progressDialog.show();

        List<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add(SKU_PREMIUM);
        mHelper.queryInventoryAsync(true, additionalSkuList,
                new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult
                                                                 result, final Inventory inventory) {


                        // After a failed query the club is already saved on the server, so the
                        // screen is closed without consuming.
                        if (result.isFailure()) {
                            addClubActivity.getInstance().finish();

                        } else {
                            if (inventory.getPurchase(SKU_PREMIUM) != null) {
                                // The Purchase object is looked up again from the same inventory
                                // and passed to consumeAsync.
                                mHelper.consumeAsync(inventory.getPurchase(SKU_PREMIUM), new IabHelper.OnConsumeFinishedListener() {
                                    @Override
                                    public void onConsumeFinished(Purchase purchase, IabResult result) {

                                        if (result.isSuccess()) {

                                            progressDialog.dismiss();
                                            addClubActivity.getInstance().finish();

                                        }

                                    }
                                });

                            }
                        }


                    }
                });
    }

    /**
     * Returns true when the package manager knows the named package (flags 0). Otherwise it shows
     * a toast asking the user to install the store app and returns false.
     */
    public boolean Check_msg(String packagename) {
        try {
            getActivity().getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            Toast.makeText(getActivity(), "ابتدا کافه بازار را بر روی دستگاه خود نصب نمایید.", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
