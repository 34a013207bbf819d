/*
 * Loads a stock ad into the shared edit form. setForm sets the layout, the status spinner, the
 * sale-or-request and exchange radio buttons, and the price from the intent. onCreate then adds
 * photos six to ten and sets an adapter that allows ten items, and every photo pick goes through
 * getPost, which always asks for an image. next validates the text fields and the phone length.
 * editClub builds and sends the AddStock request itself and reads the server's msg to choose the
 * outcome.
 */
package com.nordavik.amozeshi.footbal;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.nordavik.amozeshi.footbal.Adapters.StockEditSelectedPostAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.Models.EditSelectedPost;
import com.nordavik.amozeshi.footbal.RequestModels.AddStockRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.AddStockResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Edits or deletes a stock ad: EditClubActivity with the ad's fields (as AddStockActivity posts them) and up to ten photos
public class EditStockActivity extends EditClubActivity {
    /**
     * status holds the labels shown and statusCode the values sent; they pair by index, so both
     * arrays must keep the same order and length.
     */
    private String[] status = {"نو", "در حد نو", "کارکرده", "نیاز به تعمیر"};
    private String[] statusCode = {"no", "darhadno", "karkarde", "niaztamir"};
    RadioButton no, yes, request, sell;
    CardView priceCard;
    TextView priceTitle;
    EditText price;
    Spinner statusSpinner;
    /**
     * current holds the last text the price watcher formatted, and a change that leaves the text
     * equal to it is skipped.
     */
    String current = "";

    @Override
    protected void setForm() {
        setContentView(R.layout.activity_edit_stock);
        INIT();
        noe = "stock";
        title = "آگهی";
        priceTitle = findViewById(R.id.pricetitle);
        priceCard = findViewById(R.id.priceCard);
        price = findViewById(R.id.price);
        no = findViewById(R.id.no);
        yes = findViewById(R.id.yes);
        request = findViewById(R.id.request);
        sell = findViewById(R.id.sell);
        statusSpinner = findViewById(R.id.status);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(aa);
        // Selects the entry whose code matches the intent's status; with no match, the spinner
        // keeps its first entry.
        for (int i = 0; i < statusCode.length; i++) {
            if (statusCode[i].equals(clubIntent.getStringExtra("status"))) {
                statusSpinner.setSelection(i);
            }
        }
        // Registered before the radio buttons are set below, so an ad loaded as "darkhasti" checks
        // request and hides the price card and title at once.
        request.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                priceCard.setVisibility(b ? View.GONE : View.VISIBLE);
                priceTitle.setVisibility(b ? View.GONE : View.VISIBLE);
            }
        });
        if (clubIntent.getStringExtra("noe").equals("darkhasti")) {
            request.setChecked(true);
        } else {
            sell.setChecked(true);
        }
        if (clubIntent.getStringExtra("moaveze").equals("yes")) {
            yes.setChecked(true);
        } else {
            no.setChecked(true);
        }
        price.setText(clubIntent.getStringExtra("price"));
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipped on empty text and on text equal to the last formatted value. The
                // listener is removed during setText so the rewrite does not re-enter this method.
                if (!s.toString().equals(current) && price.length() > 0) {
                    price.removeTextChangedListener(this);
                    // Dollar signs, commas and dots are stripped before parsing, and grouping is
                    // added back with US separators: typing a fourth digit after "123" gives
                    // "1234", shown as "1,234".
                    String formatted = String.format(Locale.US, "%,d", Long.parseLong(s.toString().replaceAll("[$,.]", "")));
                    current = formatted;
                    price.setText(formatted);
                    price.setSelection(formatted.length());
                    price.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address.setText(clubIntent.getStringExtra("mahale"));
        // EditClubActivity took f1..f5; an ad has up to ten photos
        for (int i = 6; i <= 10; i++) {
            String f = clubIntent.getStringExtra("f" + i);
            // Empty extras are skipped. Each photo found is appended after the first five with its
            // url, its fn extra and the url's last three characters, such as "jpg" for a name
            // ending in .jpg.
            if (!f.equals("")) {
                selectedPostList.add(new EditSelectedPost(0, "", f.substring(f.length() - 3), "", null, f, clubIntent.getStringExtra("fn" + i)));
            }
        }
        // The ad's own adapter is set on the list here. Tapping a photo records its position and
        // opens the picker with request 10002; deleting one hands back the shortened list.
        selectedPostAdapter = new StockEditSelectedPostAdapter(selectedPostList, EditStockActivity.this,
                new StockEditSelectedPostAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, List<EditSelectedPost> list) {
                        selectedPostList = list;
                        selectedPosition = position;
                        getPost(10002);
                    }
                }, new StockEditSelectedPostAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(List<EditSelectedPost> list) {
                selectedPostList = list;
            }
        });
        recyclerView.setAdapter(selectedPostAdapter);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button stops at ten photos and asks for storage permission when it is
                // missing; only then does it open the picker with request 10001.
                if (selectedPostList.size() == 10) {
                    Toast.makeText(EditStockActivity.this, "انتخاب بیشتر از 10 پست مجاز نیست", Toast.LENGTH_SHORT).show();
                } else if (ActivityCompat.checkSelfPermission(EditStockActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    checkRunTimePermission();
                } else {
                    getPost(10001);
                }
            }
        });
    }

    // an ad has photos only
    @Override
    protected void getPost(int request) {
        // Isimage is set before clickpic, so both the add button and a tapped photo pick images
        // only.
        Isimage = true;
        clickpic(request);
    }

    @Override
    protected void next() {
        if (name.length() == 0 || des.length() == 0 || address.length() == 0 || tell.length() == 0) {
            Toast.makeText(EditStockActivity.this, "لطفا اطلاعات را تکمیل نمایید", Toast.LENGTH_SHORT).show();
        } else if (tell.length() < 11) {
            Toast.makeText(EditStockActivity.this, "شماره تماس نامعتبر است", Toast.LENGTH_SHORT).show();
        } else {
            editClub();
        }
    }

    @Override
    protected void editClub() {
        // When offline, the dialog's retry calls editClub again, which rechecks the connection
        // before sending.
        if (GL.checkInternet(EditStockActivity.this, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                editClub();
            }
        })) {
            // kept photos go back as they are (file = url, filen = nurl), new ones encoded with an empty filen
            String[] file = new String[10];
            String[] filen = new String[10];
            // All ten slots start empty, so unused ones go out as empty strings; with three
            // photos, slots 3 to 9 stay empty. A new photo is sent as its type, the "(@#)"
            // separator and its encoded data with an empty name, while a kept one sends its url
            // and name unchanged.
            for (int i = 0; i < 10; i++) {
                file[i] = "";
                filen[i] = "";
                if (i < selectedPostList.size()) {
                    if (!selectedPostList.get(i).getEncoded().equals("")) {
                        file[i] = selectedPostList.get(i).getType() + "(@#)" + selectedPostList.get(i).getEncoded();
                    } else {
                        file[i] = selectedPostList.get(i).getUrl();
                        filen[i] = selectedPostList.get(i).getNurl();
                    }
                }
            }
            ApiProvider.ShowWhite(EditStockActivity.this, "درحال ارسال اطلاعات ...");
            ApiProvider.provide().AddStock(new AddStockRequest(des.getText().toString(), name.getText().toString(),
                    ostanSpinner.getSelectedItem().toString(), citySpinner.getSelectedItem().toString(), address.getText().toString(),
                    price.getText().toString(), sell.isChecked() ? "foroshi" : "darkhasti", statusCode[statusSpinner.getSelectedItemPosition()],
                    yes.isChecked() ? "yes" : "no", lat + "", lng + "", tell.getText().toString(),
                    file[0], file[1], file[2], file[3], file[4], file[5], file[6], file[7], file[8], file[9],
                    filen[0], filen[1], filen[2], filen[3], filen[4], filen[5], filen[6], filen[7], filen[8], filen[9],
                    clubIntent.getStringExtra("key1")), new HashMap<String, String>() {{
                // The stored javaz value goes in the header, and an empty string is sent when none
                // is stored.
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<AddStockResponse>() {
                @Override
                public void onResponse(Call<AddStockResponse> call, Response<AddStockResponse> response) {
                    Log.e("RES", " : " + response.body());
                    AddStockResponse res = response.body();
                    // The msg field picks the outcome. Any value other than the four named ones
                    // counts as success: it closes the screen and shows the approval notice.
                    if (res.getMsg().equals("logout")) {
                        GL.logout(EditStockActivity.this);
                    } else if (res.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(EditStockActivity.this);
                    } else if (res.getMsg().equals("resetjavaz")) {
                        resetJavaz(1);
                    } else if (res.getMsg().equals("error")) {
                        Toast.makeText(EditStockActivity.this, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        finish();
                        Toast.makeText(EditStockActivity.this, "آگهی شما ثبت و پس از تایید مدیر سیستم منتشر خواهد شد", Toast.LENGTH_LONG).show();
                    }
                    // What ShowWhite displayed before sending is hidden on every response, after
                    // finish has been requested.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<AddStockResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    // A failed call only logs and hides that display, so the form stays open for
                    // another try.
                    ApiProvider.HideWhite();
                }
            });
        }
    }
}
