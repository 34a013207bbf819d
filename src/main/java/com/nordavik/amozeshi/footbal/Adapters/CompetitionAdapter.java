/*
 * Shows a list of competitions as cards and lets the user open one or report it. The adapter binds
 * each MosabeghatItem to a row: it builds a readable date from the item's date and time strings
 * and loads the first image with Glide. Tapping a card copies the item's fields into an Intent for
 * competitionActivity. The report icon opens a full-screen dialog, and its text is posted through
 * ApiService with the stored "javaz" header. If the server answers "resetjavaz", a new token is
 * fetched and stored in shared preferences, and the same report is sent again.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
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

/**
 * Binds each item in the competitions list to a card row, by position.
 */
public class CompetitionAdapter extends RecyclerView.Adapter<CompetitionAdapter.CompetitionViewHolder> {
    /**
     * Used for Glide loads, starting competitionActivity, building the report dialog and showing
     * toasts.
     */
    Context context;
    /**
     * Held by reference as passed in, so getItemCount and every bind read the caller's current
     * list.
     */
    List<MosabeghatItem> competitions;

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row does no
     * findViewById calls.
     */
    public class CompetitionViewHolder extends RecyclerView.ViewHolder {

        TextView time, name, city ,address;
        CardView item;
        ImageView img,report;

        public CompetitionViewHolder(View itemView) {
            super(itemView);

            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
            city = itemView.findViewById(R.id.city);
            address = itemView.findViewById(R.id.address);
            item = itemView.findViewById(R.id.item);
            img = itemView.findViewById(R.id.img);
            report = itemView.findViewById(R.id.report);
        }
    }

    public CompetitionAdapter(List<MosabeghatItem> competitions, Context context) {
        this.competitions = competitions;
        this.context = context;
    }

    @Override
    public CompetitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot as false because RecyclerView attaches the row itself; the parent is
        // still used to resolve layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comp_list_row, parent, false);
        return new CompetitionViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final CompetitionViewHolder holder, final int position) {

        holder.name.setText(competitions.get(position).getName());
        holder.time.setText(date(position));
        // Joins province and city with " , "; the same string is sent as the "city" extra on
        // click.
        holder.city.setText(competitions.get(position).getOstan() + " , " + competitions.get(position).getCity());
        holder.address.setText(competitions.get(position).getAddress());
        // Uses filen1 as the card thumbnail, while the click passes filen1 through filen5 and
        // file1 through file5 on as separate extras.
        Glide.with(context).load(competitions.get(position).getFilen1()).into(holder.img);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every extra is read from the item at the position captured when this row was
                // bound.
                Intent intent = new Intent(context, competitionActivity.class);
                intent.putExtra("id", competitions.get(position).getId());
                intent.putExtra("name", competitions.get(position).getName());
                intent.putExtra("reng", competitions.get(position).getReng());
                // Turns view into a String by concatenating it with an empty string, so
                // competitionActivity has to read this extra as a String.
                intent.putExtra("view",""+ competitions.get(position).getView());
                intent.putExtra("time",competitions.get(position).getTime());
                intent.putExtra("date",competitions.get(position).getDate());
                intent.putExtra("timem",competitions.get(position).getTimem());
                intent.putExtra("datem",competitions.get(position).getDatem());
                intent.putExtra("des",competitions.get(position).getText());
                intent.putExtra("address",competitions.get(position).getAddress());
                intent.putExtra("tell",competitions.get(position).getNumberphone());
                intent.putExtra("city",competitions.get(position).getOstan() + " , " + competitions.get(position).getCity());
                intent.putExtra("lat",competitions.get(position).getLat());
                intent.putExtra("long",competitions.get(position).getJsonMemberLong());
                intent.putExtra("f1",competitions.get(position).getFile1());
                intent.putExtra("f2",competitions.get(position).getFile2());
                intent.putExtra("f3",competitions.get(position).getFile3());
                intent.putExtra("f4",competitions.get(position).getFile4());
                intent.putExtra("f5",competitions.get(position).getFile5());
                intent.putExtra("fn1",competitions.get(position).getFilen1());
                intent.putExtra("fn2",competitions.get(position).getFilen2());
                intent.putExtra("fn3",competitions.get(position).getFilen3());
                intent.putExtra("fn4",competitions.get(position).getFilen4());
                intent.putExtra("fn5",competitions.get(position).getFilen5());
                intent.putExtra("j1",competitions.get(position).getJayezeh1());
                intent.putExtra("j2",competitions.get(position).getJayezeh2());
                intent.putExtra("j3",competitions.get(position).getJayezeh3());
                intent.putExtra("j4",competitions.get(position).getJayezeh4());
                intent.putExtra("priceticket",competitions.get(position).getPriceticket());
                context.startActivity(intent);
            }
        });

        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports by the item's id; the dialog and the request only need the id and the
                // typed text.
                ShowReportDialog(competitions.get(position).getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return competitions.size();
    }

    /**
     * Reformats datem ("a/b/c", slash-separated) and timem (colon-separated) into day, month name,
     * first date part, then the time. For example, a date part "07" goes through parseInt and
     * shows as 7. Timem "5:14" pads its first part to "05" and prints "14:05" after the Persian
     * word for hour.
     */
    private String date(int position){
        String[] date = competitions.get(position).getDatem().split("/");
        String[] time = competitions.get(position).getTimem().split(":");

        // Strips spaces from the first time part and left-pads it to two digits only when one
        // character remains, e.g. " 5" becomes "05" and "12" stays "12".
        String minute = time[0].replace(" ", "").length() == 1 ? "0" + time[0].replace(" ", "") : time[0].replace(" ", "");
        return Integer.parseInt(date[2]) + " "+ConverterDate(Integer.parseInt(date[1]))+" "+date[0]+" ساعت "+ time[1] + ":" +minute;
    }

    /**
     * Maps 1 to 12 onto Persian month names; any other value leaves moh null, which the
     * concatenation in date prints as the text "null".
     */
    private String ConverterDate(int month) {

        String moh = null;

        switch (month) {

            case 1:
                moh = "فروردین";
                break;
            case 2:
                moh = "اردیبهشت";
                break;
            case 3:
                moh = "خرداد";
                break;
            case 4:
                moh = "تیر";
                break;
            case 5:
                moh = "مرداد";
                break;
            case 6:
                moh = "شهریور";
                break;
            case 7:
                moh = "مهر";
                break;
            case 8:
                moh = "آبان";
                break;
            case 9:
                moh = "آذر";
                break;
            case 10:
                moh = "دی";
                break;
            case 11:
                moh = "بهمن";
                break;
            case 12:
                moh = "اسفند";
                break;
        }
        return moh;
    }

    /**
     * Builds a new dialog on each call, so no text typed earlier carries over between reports.
     */
    private void ShowReportDialog(int id) {

        Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        // The transparent window background lets the report_dialog layout draw its own shape,
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView no = dialog.findViewById(R.id.no);
        LinearLayout yes = dialog.findViewById(R.id.yes);
        EditText text = dialog.findViewById(R.id.text);

        // Sends whatever is in the text field, including an empty string. The dialog is passed
        // along so it can be closed only when the server accepts the report.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_report(id,text.getText().toString(),dialog);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Makes the dialog window fill the screen; this is applied after show().
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Sends a report for a competition id. It may call itself again through the retry callback or
     * through resetJavaz.
     */
    private void send_report(int id,String des,Dialog dialog) {


        // Continues only when checkInternet returns true; the callback it is given re-runs
        // send_report with the same arguments.
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id,des,dialog);
            }
        })) {



            ApiService apiService = ApiProvider.provide();
            ApiProvider.ShowWhite(context , "درحال ارسال گزارش ...");
            // "mosabeghat" marks the report as being about a competition, alongside the id and the
            // user's text.
            ReportRequest reportRequest = new ReportRequest("mosabeghat",id,des);
            Call<ReportResponse> call = apiService.report(reportRequest,new HashMap<String, String>() {
                {
                    // Reads the token from GL.shared at send time, so a retry after resetJavaz
                    // picks up the newly stored value.
                    put("javaz", GL.shared.getString("javaz",""));
                }
            });
            call.enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {

                    Log.e("RES", " : " + response.body());

                    ReportResponse reportResponse = response.body();
                    // Branches on the server's msg: "logout" and "younumberkeyblock" go to GL
                    // helpers, "resetjavaz" refreshes the token and resends, and "error" shows a
                    // retry toast. Any other message counts as success.
                    if (reportResponse.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (reportResponse.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (reportResponse.getMsg().equals("resetjavaz")) {
                        resetJavaz(id,des,dialog);
                    } else if (reportResponse.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        // The dialog stays open on every non-success branch, so the user keeps the
                        // typed text.
                        dialog.dismiss();
                    }
                    // Hides the overlay on every branch. On the resetjavaz path, send_report shows
                    // it again once the new token arrives.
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
     * Fetches a fresh javaz token using the stored key1 and numberkey, then resends the pending
     * report. It shows no overlay of its own.
     */
    private void resetJavaz(int id,String des,Dialog dialog) {

        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id,des,dialog);
            }
        })) {


            ApiService apiService = ApiProvider.provide();
            JavazRequest request = new JavazRequest(GL.shared.getString("key1",""),GL.shared.getString("numberkey",""));
            Call<JavazResponse> call = apiService.getJavaz(request);
            call.enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {

                    Log.e("RES", " : " + response.body());

                    if (response.body().getMsg().equals("logout")){
                        GL.logout(context);
                    }else {
                        // The token must be stored before send_report runs, because send_report
                        // reads the header value from GL.shared.
                        GL.shared.edit().putString("javaz", response.body().getJavaz()).apply();
                        send_report(id,des,dialog);
                    }

                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // On network failure the report is not resent, and the dialog stays open.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }

}
