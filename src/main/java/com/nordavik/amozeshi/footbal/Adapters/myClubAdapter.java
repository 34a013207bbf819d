/*
 * Lists ClubsItem entries in my_club_list_row cards showing the name, ostan and city, the address
 * and the first filen image. Tapping the card starts clubActivity and tapping the edit icon starts
 * EditClubActivity, each with the club's fields as intent extras. A report flow is also kept here:
 * ShowReportDialog collects text, and send_report posts it with the stored javaz header, letting
 * the server's msg string decide the outcome. On resetjavaz, resetJavaz requests a new javaz using
 * the stored key1 and numberkey and then calls send_report again.
 */
package com.nordavik.amozeshi.footbal.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.EditClubActivity;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.ReportRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.ClubsItem;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.ReportResponse;
import com.nordavik.amozeshi.footbal.clubActivity;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class myClubAdapter extends RecyclerView.Adapter<myClubAdapter.ClubViewHolder> {

    Context context;
    List<ClubsItem> clubs;

    public myClubAdapter(List<ClubsItem> clubs, Context context) {
        this.clubs = clubs;
        this.context = context;
    }

    @Override
    public ClubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row_item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_club_list_row, parent, false);
        ClubViewHolder holder = new ClubViewHolder(row_item_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ClubViewHolder holder, int position) {
        holder.name.setText(clubs.get(position).getName());

        // Province and city are joined with " , ", so ostan A and city B show as A , B. The same
        // joined string goes to clubActivity as the city extra, while the edit screen gets them as
        // separate city and ostan extras.
        holder.city.setText(clubs.get(position).getOstan() + " , " + clubs.get(position).getCity());
        holder.address.setText(clubs.get(position).getAddress());

        Glide.with(context).load(clubs.get(position).getFilen1()).into(holder.img);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each extra is read from clubs at click time, using the position captured at
                // bind. view, rowmorabi and rowshagerd are prefixed with an empty string, so they
                // are stored as String extras.
                Intent i = new Intent(context, clubActivity.class);
                i.putExtra("id", clubs.get(position).getId());
                i.putExtra("name", clubs.get(position).getName());
                i.putExtra("view", "" + clubs.get(position).getView());
                i.putExtra("coach", "" + clubs.get(position).getRowmorabi());
                i.putExtra("player", "" + clubs.get(position).getRowshagerd());
                i.putExtra("time", clubs.get(position).getTime());
                i.putExtra("date", clubs.get(position).getDate());
                i.putExtra("des", clubs.get(position).getText());
                i.putExtra("address", clubs.get(position).getAddress());
                i.putExtra("tell", clubs.get(position).getNumberphone());
                i.putExtra("city", clubs.get(position).getOstan() + " , " + clubs.get(position).getCity());
                i.putExtra("lat", clubs.get(position).getLat());
                i.putExtra("long", clubs.get(position).getJsonMemberLong());
                // The five file values go out as f1 to f5 and the five filen values as fn1 to fn5,
                // the same keys for both target screens.
                i.putExtra("f1", clubs.get(position).getFile1());
                i.putExtra("f2", clubs.get(position).getFile2());
                i.putExtra("f3", clubs.get(position).getFile3());
                i.putExtra("f4", clubs.get(position).getFile4());
                i.putExtra("f5", clubs.get(position).getFile5());
                i.putExtra("fn1", clubs.get(position).getFilen1());
                i.putExtra("fn2", clubs.get(position).getFilen2());
                i.putExtra("fn3", clubs.get(position).getFilen3());
                i.putExtra("fn4", clubs.get(position).getFilen4());
                i.putExtra("fn5", clubs.get(position).getFilen5());

                context.startActivity(i);
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same keys as the detail screen, except that view is left out, city and
                // ostan are sent separately, and key1 is added.
                Intent i = new Intent(context, EditClubActivity.class);
                i.putExtra("id", clubs.get(position).getId());
                i.putExtra("name", clubs.get(position).getName());
                i.putExtra("coach", "" + clubs.get(position).getRowmorabi());
                i.putExtra("player", "" + clubs.get(position).getRowshagerd());
                i.putExtra("time", clubs.get(position).getTime());
                i.putExtra("date", clubs.get(position).getDate());
                i.putExtra("des", clubs.get(position).getText());
                i.putExtra("address", clubs.get(position).getAddress());
                i.putExtra("tell", clubs.get(position).getNumberphone());
                i.putExtra("city", clubs.get(position).getCity());
                i.putExtra("ostan", clubs.get(position).getOstan());
                i.putExtra("lat", clubs.get(position).getLat());
                i.putExtra("long", clubs.get(position).getJsonMemberLong());
                i.putExtra("f1", clubs.get(position).getFile1());
                i.putExtra("f2", clubs.get(position).getFile2());
                i.putExtra("f3", clubs.get(position).getFile3());
                i.putExtra("f4", clubs.get(position).getFile4());
                i.putExtra("f5", clubs.get(position).getFile5());
                i.putExtra("fn1", clubs.get(position).getFilen1());
                i.putExtra("fn2", clubs.get(position).getFilen2());
                i.putExtra("fn3", clubs.get(position).getFilen3());
                i.putExtra("fn4", clubs.get(position).getFilen4());
                i.putExtra("fn5", clubs.get(position).getFilen5());
                i.putExtra("key1", clubs.get(position).getKey1());

                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    public class ClubViewHolder extends RecyclerView.ViewHolder {
        TextView name, city, address;
        CardView item;
        ImageView img, edit;

        public ClubViewHolder(View view) {
            super(view);
            edit = view.findViewById(R.id.edit);
            name = view.findViewById(R.id.name);
            city = view.findViewById(R.id.city);
            address = view.findViewById(R.id.address);
            item = view.findViewById(R.id.item);
            img = view.findViewById(R.id.img);
        }
    }

    /**
     * Builds a full-screen report dialog on a transparent background. The yes button sends the
     * typed text for this club id and leaves the dialog open, and the no icon closes it at once.
     * The dialog is passed on so that only a success response in send_report dismisses it.
     */
    private void ShowReportDialog(int id) {

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView no = dialog.findViewById(R.id.no);
        LinearLayout yes = dialog.findViewById(R.id.yes);
        EditText text = dialog.findViewById(R.id.text);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_report(id, text.getText().toString(), dialog);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void send_report(int id, String des, Dialog d) {
        // The request goes out only when GL.checkInternet returns true. The callback given to it
        // calls send_report again with the same id, text and dialog.
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, des, d);
            }
        })) {
            ApiService api = ApiProvider.provide();
            // The loading overlay is shown before the call and hidden in both onResponse and
            // onFailure.
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");
            // The request carries the fixed type bashgah, the club id and the text. The header map
            // is built anew on each call, so a resend after resetJavaz reads whatever javaz
            // GL.shared holds at that moment, or an empty string if none is stored.
            api.report(new ReportRequest("bashgah", id, des),

                    new HashMap<String, String>() {
                        {
                            put("javaz", GL.shared.getString("javaz", ""));
                        }
                    }).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    ReportResponse res = response.body();

                    // Messages are checked in order: logout calls GL.logout, younumberkeyblock
                    // shows the block dialog, and error shows a retry toast and keeps the dialog
                    // open.
                    if (res.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (res.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (res.getMsg().equals("resetjavaz")) {
                        // fetch a new javaz, then send the report again
                        resetJavaz(id, des, d);
                    } else if (res.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other msg, including one not listed here, counts as delivered: a
                        // confirmation toast is shown and the report dialog is dismissed.
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        d.dismiss();
                    }
                    // Runs after every branch, including resetjavaz, so the overlay is hidden
                    // while the new javaz is fetched and is shown again when send_report resends.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<ReportResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Has the same internet check and retry callback as send_report, but shows no overlay.
     */
    private void resetJavaz(int id, String des, Dialog d) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id, des, d);
            }
        })) {
            ApiService api = ApiProvider.provide();
            // key1 and numberkey come from GL.shared and default to empty strings. Only logout is
            // checked; every other msg leads straight to send_report.
            api.getJavaz(new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", ""))).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + String.valueOf(response.body()));
                    JavazResponse res = response.body();

                    if (res.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                        send_report(id, des, d);
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // On a network failure the error is only logged, so the report is not resent
                    // and the dialog stays open.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }
}
