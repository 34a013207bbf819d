/*
 * Lists the user's own competitions in a RecyclerView and sends taps to two screens.
 * onCreateViewHolder inflates a row, CompetitionViewHolder caches its views, and onBindViewHolder
 * fills them from the MosabeghatItem at that position, formatting the schedule through date() and
 * ConverterDate(). A tap on the card starts competitionActivity and a tap on the edit icon starts
 * EditCompActivity, each receiving the item's fields as string-keyed extras. send_report and
 * resetJavaz call each other: a report is posted with the stored "javaz" header, and a
 * "resetjavaz" reply requests a new value and then posts the same report again.
 */
package com.nordavik.amozeshi.footbal.Adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.EditCompActivity;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.ReportRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.MosabeghatItem;
import com.nordavik.amozeshi.footbal.ResponseModels.ReportResponse;
import com.nordavik.amozeshi.footbal.competitionActivity;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCompetitionAdapter extends RecyclerView.Adapter<MyCompetitionAdapter.CompetitionViewHolder> {


    /**
     * Held by reference as passed in; getItemCount, every bind and every click read it directly,
     * so later changes to the caller's list show here only after the adapter is notified.
     */
    List<MosabeghatItem> competitions;
    /**
     * Used for Glide loads, for starting both activities, for toasts and for the GL network
     * helpers.
     */
    Context context;

     public MyCompetitionAdapter(List<MosabeghatItem> competitions,Context context) {
        this.competitions=competitions;
        this.context=context;
    }

    @NonNull
    @Override
    public MyCompetitionAdapter.CompetitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_comp_list_row, parent, false);
        return new MyCompetitionAdapter.CompetitionViewHolder(itemView);
    }


    /**
     * Binds one row and attaches both click listeners; the listeners look up the item again at the
     * captured position when clicked, so they read whatever the list holds at that index at click
     * time.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyCompetitionAdapter.CompetitionViewHolder holder, final int position) {
        holder.name.setText(competitions.get(position).getName());
        holder.time.setText(date(position));
        // Province and city are joined as "province , city"; the same combined string goes into
        // the details screen's "city" extra.
        holder.city.setText(competitions.get(position).getOstan()+" , "+competitions.get(position).getCity());
        holder.address.setText(competitions.get(position).getAddress());
        // The first image field (getFilen1) is the row thumbnail; Glide loads it asynchronously,
        // tied to the adapter's context.
        Glide.with(context).load(competitions.get(position).getFilen1()).into(holder. img);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, competitionActivity.class);
                intent.putExtra("id",competitions.get(position).getId());
                intent.putExtra("name",competitions.get(position).getName());
                intent.putExtra("reng",competitions.get(position).getReng());
                // view is turned into a String by concatenation, so the receiving screen gets it
                // as a string extra.
                intent.putExtra("view",""+competitions.get(position).getView());
                intent.putExtra("time", competitions.get(position).getTime());
                intent.putExtra("date",competitions.get(position).getDate());
                intent.putExtra("timem",competitions.get(position).getTimem());
                intent.putExtra("datem",competitions.get(position).getDatem());
                intent.putExtra("des",competitions.get(position).getText());
                intent.putExtra("address",competitions.get(position).getAddress());
                intent.putExtra("tell", competitions.get(position).getNumberphone());
                intent.putExtra("city",competitions.get(position).getOstan()+" , "+competitions.get(position).getCity());
                intent.putExtra("lat",competitions.get(position).getLat());
                intent.putExtra("long",competitions.get(position).getJsonMemberLong());
                intent.putExtra("f1", competitions.get(position).getFile1());
                intent.putExtra("f2", competitions.get(position).getFile2());
                intent.putExtra("f3", competitions.get(position).getFile3());
                intent.putExtra("f4", competitions.get(position).getFile4());
                intent.putExtra("f5", competitions.get(position).getFile5());
                intent.putExtra("fn1", competitions.get(position).getFilen1());
                intent.putExtra("fn2", competitions.get(position).getFilen2());
                intent.putExtra("fn3", competitions.get(position).getFilen3());
                intent.putExtra("fn4", competitions.get(position).getFilen4());
                intent.putExtra("fn5", competitions.get(position).getFilen5());
                intent.putExtra("j1", competitions.get(position).getJayezeh1());
                intent.putExtra("j2", competitions.get(position).getJayezeh2());
                intent.putExtra("j3", competitions.get(position).getJayezeh3());
                intent.putExtra("j4", competitions.get(position).getJayezeh4());
                intent.putExtra("priceticket", competitions.get(position).getPriceticket());
                context.startActivity(intent);
            }
        });


        // Sends the same fields as the card tap, except that city and province go separately under
        // "city" and "ostan" instead of combined, and key1 is added for the edit screen.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditCompActivity.class);
                intent.putExtra("id",competitions.get(position).getId());
                intent.putExtra("name",competitions.get(position).getName());
                intent.putExtra("reng",competitions.get(position).getReng());
                intent.putExtra("view",""+competitions.get(position).getView());
                intent.putExtra("time", competitions.get(position).getTime());
                intent.putExtra("date",competitions.get(position).getDate());
                intent.putExtra("timem",competitions.get(position).getTimem());
                intent.putExtra("datem",competitions.get(position).getDatem());
                intent.putExtra("des",competitions.get(position).getText());
                intent.putExtra("address",competitions.get(position).getAddress());
                intent.putExtra("tell", competitions.get(position).getNumberphone());
                intent.putExtra("lat",competitions.get(position).getLat());
                intent.putExtra("long",competitions.get(position).getJsonMemberLong());
                intent.putExtra("f1", competitions.get(position).getFile1());
                intent.putExtra("f2", competitions.get(position).getFile2());
                intent.putExtra("f3", competitions.get(position).getFile3());
                intent.putExtra("f4", competitions.get(position).getFile4());
                intent.putExtra("f5", competitions.get(position).getFile5());
                intent.putExtra("fn1", competitions.get(position).getFilen1());
                intent.putExtra("fn2", competitions.get(position).getFilen2());
                intent.putExtra("fn3", competitions.get(position).getFilen3());
                intent.putExtra("fn4", competitions.get(position).getFilen4());
                intent.putExtra("fn5", competitions.get(position).getFilen5());
                intent.putExtra("j1", competitions.get(position).getJayezeh1());
                intent.putExtra("j2", competitions.get(position).getJayezeh2());
                intent.putExtra("j3", competitions.get(position).getJayezeh3());
                intent.putExtra("j4", competitions.get(position).getJayezeh4());
                intent.putExtra("priceticket", competitions.get(position).getPriceticket());
                intent.putExtra("city", competitions.get(position).getCity());
                intent.putExtra("ostan", competitions.get(position).getOstan());
                intent.putExtra("key1", competitions.get(position).getKey1());
                context.startActivity(intent);
            }
        });
    }

    /**
     * The row count comes straight from the list size, so an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return competitions.size();
    }

    // Builds "day month year ساعت hh:mm" from the stored Persian date and time
    private String date(int pos) {

        // datem is split on "/" as year/month/day; fewer than three parts throws
        // ArrayIndexOutOfBoundsException during binding.
        String[] date_sp = competitions.get(pos).getDatem().split("/");
        String[] time_sp = competitions.get(pos).getTimem().split(":");
        // The first time field has its spaces stripped and is padded to two digits; the second
        // field is used as is, spaces included.
        String minute=time_sp[0].replace(" ","").length()==1 ? "0"+time_sp[0].replace(" ",""):time_sp[0].replace(" ","");

        // Day and month go through Integer.parseInt, so a non-numeric part throws
        // NumberFormatException and leading zeros drop; for example datem "1402/5/09" with timem
        // "7:30" gives "9 مرداد 1402 ساعت 30:07", with the padded first time field placed after
        // the colon.
        return Integer.parseInt(date_sp[2]) + " " + ConverterDate(Integer.parseInt(date_sp[1])) + " " + date_sp[0]  + " ساعت "+time_sp[1]+":"+minute;

    }

    /**
     * Finds each row view once when the holder is created, so binding reuses these references
     * instead of searching the layout again.
     */
    public class CompetitionViewHolder extends RecyclerView.ViewHolder {
        TextView time,name,city,address;
        CardView item;
        ImageView img,edit;

        public CompetitionViewHolder(@NonNull View itemView) {
            super(itemView);
            time=itemView.findViewById(R.id.time);
            name=itemView.findViewById(R.id.name);
            city=itemView.findViewById(R.id.city);
            address=itemView.findViewById(R.id.address);
            item=itemView.findViewById(R.id.item);
            img=itemView.findViewById(R.id.img);
            edit=itemView.findViewById(R.id.edit);
        }
    }

    /**
     * Posts a report of type "mosabeghat" for the given id and text and reacts to the server's
     * msg; dialog is the one the report was entered in, and it is dismissed only on success.
     */
    private void send_report(int id, String des, Dialog dialog) {
        // checkInternet gates the request; the retry listener it receives calls send_report again
        // with the same arguments, so nothing is sent until a connection check passes.
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, des, dialog);
            }
        })) {
            ApiService apiService = ApiProvider.provide();
            // The white loading overlay stays up until one of the callbacks calls HideWhite.
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");
            apiService.report(new ReportRequest("mosabeghat", id, des), new HashMap<String, String>() {
                {
                    // The header value is read from GL.shared on each call, so a retry after
                    // resetJavaz uses whatever is stored under "javaz" at that moment, or an empty
                    // string if none.
                    put("javaz", GL.shared.getString("javaz", ""));
                }
            }).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());
                    ReportResponse res1 = response.body();
                    // msg selects the outcome: "logout" signs out, "younumberkeyblock" shows the
                    // block dialog, "resetjavaz" refreshes and retries, "error" shows a try-again
                    // toast, and any other value counts as delivered.
                    if (res1.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (res1.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (res1.getMsg().equals("resetjavaz")) {
                        resetJavaz(id, des, dialog);
                    } else if (res1.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    // Runs after every branch, including "resetjavaz", so the overlay hides while
                    // resetJavaz runs and is shown again by the retried send_report.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<ReportResponse> call, Throwable t) {
                    // On a network failure the overlay is hidden and the dialog stays open;
                    // nothing is retried.
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });

        }

    }

    /**
     * Requests a fresh value for the "javaz" header using the stored key1 and numberkey, then
     * retries the report with the same id, text and dialog.
     */
    private void resetJavaz(int id, String des, Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id, des, dialog);
            }
        })) {
            ApiService apiService = ApiProvider.provide();
            // Both request fields come from GL.shared with empty-string defaults; no loading
            // overlay is shown for this call.
            apiService.getJavaz(new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", ""))).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());
                    JavazResponse res1 = response.body();
                    if (res1.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                        // Any reply other than "logout" leads straight back into send_report;
                        // another "resetjavaz" reply there brings control back here again.
                        send_report(id, des, dialog);
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // Failures are only logged: the report is not retried and the dialog stays
                    // open.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });

        }
    }
    /**
     * Maps month numbers 1 to 12 to the Persian (Solar Hijri) month names, from Farvardin through
     * Esfand.
     */
    private String ConverterDate(int value) {

        switch (value) {
            case 1:
                return "فروردین";
            case 2:
                return "اردیبهشت";
            case 3:
                return "خرداد";
            case 4:
                return "تیر";
            case 5:
                return "مرداد";
            case 6:
                return "شهریور";
            case 7:
                return "مهر";
            case 8:
                return "آبان";
            case 9:
                return "آذر";
            case 10:
                return "دی";
            case 11:
                return "بهمن";
            case 12:
                return "اسفند";
        }

        // Any value outside 1 to 12 returns null, which date() concatenates into the text as
        // "null".
        return null;
    }

}
