/*
 * Binds a list of MorabiItem records to rows that reuse the club_list_row layout, showing the
 * name, the getOstan and getCity values joined by " , ", the address, and the getFilen1 image
 * through Glide. A tap on a row opens coachActivity with the record's fields, including getSabeghe
 * under "cv", copied into Intent extras. The report icon opens a full-screen dialog whose send
 * button calls send_report with the coach id and the typed text, marked as "morabi". A
 * "resetjavaz" reply sends control to resetJavaz, which saves a new "javaz" value and calls
 * send_report again; other replies log out, show a block dialog, show an error toast, or confirm
 * and close the dialog.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.nordavik.amozeshi.footbal.ResponseModels.MorabiItem;
import com.nordavik.amozeshi.footbal.ResponseModels.ReportResponse;
import com.nordavik.amozeshi.footbal.coachActivity;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class coachAdapter extends RecyclerView.Adapter<coachAdapter.CoachViewHolder> {
    /**
     * Read by index and held by reference; the adapter itself never changes its contents.
     */
    List<MorabiItem> coaches;
    /**
     * Used for Glide, starting coachActivity, building the Dialog and showing toasts; because a
     * Dialog is built from it, it needs to be an Activity context.
     */
    Context context;

    public coachAdapter(List<MorabiItem> coaches, Context context) {
        this.coaches = coaches;
        this.context = context;
    }

    /**
     * The club_list_row layout is shared with the club list, so both adapters depend on its ids:
     * report, name, city, address, item and img.
     */
    @NonNull
    @Override
    public coachAdapter.CoachViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // infalte the item Layout
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.club_list_row, viewGroup, false);

        CoachViewHolder vh = new CoachViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull coachAdapter.CoachViewHolder holder, final int position) {
        holder.name.setText(coaches.get(position).getName());
        // With getOstan "A" and getCity "B" this shows "A , B".
        holder.city.setText(coaches.get(position).getOstan()+" , "+coaches.get(position).getCity());
        holder.address.setText(coaches.get(position).getAddress());
        // Glide fetches the image in the background and tracks the context's lifecycle.
        Glide.with(context).load(coaches.get(position).getFilen1()).into(holder.img);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bind-time position captured by this closure, as does the report handler
                // below.
                Intent intent = new Intent(context, coachActivity.class);
                intent.putExtra("id", coaches.get(position).getId());
                intent.putExtra("name", coaches.get(position).getName());
                intent.putExtra("cv", coaches.get(position).getSabeghe());
                // Concatenating with "" turns the view count into a string, so coachActivity reads
                // "view" as a string; the other extras keep their getter types.
                intent.putExtra("view", coaches.get(position).getView() + "");
                intent.putExtra("time", coaches.get(position).getTime());
                intent.putExtra("date", coaches.get(position).getDate());
                intent.putExtra("des", coaches.get(position).getText());
                intent.putExtra("address", coaches.get(position).getAddress());
                intent.putExtra("tell", coaches.get(position).getNumberphone());
                intent.putExtra("city", coaches.get(position).getOstan() + " , " + coaches.get(position).getCity());
                intent.putExtra("lat", coaches.get(position).getLat());
                // getJsonMemberLong is stored under the key "long", which coachActivity has to use
                // to read it.
                intent.putExtra("long", coaches.get(position).getJsonMemberLong());
                // All five file and five filen fields are passed, even though the row only
                // displays filen1.
                intent.putExtra("f1", coaches.get(position).getFile1());
                intent.putExtra("f2", coaches.get(position).getFile2());
                intent.putExtra("f3", coaches.get(position).getFile3());
                intent.putExtra("f4", coaches.get(position).getFile4());
                intent.putExtra("f5", coaches.get(position).getFile5());
                intent.putExtra("fn1", coaches.get(position).getFilen1());
                intent.putExtra("fn2", coaches.get(position).getFilen2());
                intent.putExtra("fn3", coaches.get(position).getFilen3());
                intent.putExtra("fn4", coaches.get(position).getFilen4());
                intent.putExtra("fn5", coaches.get(position).getFilen5());
                context.startActivity(intent);
            }
        });
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowReportDialog(coaches.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size directly; an empty list shows nothing.
        return coaches.size();
    }

    /**
     * Holds the view references found once at inflation, so later binds skip the lookups.
     */
    public class CoachViewHolder extends RecyclerView.ViewHolder {
        ImageView img, report;
        TextView name;
        TextView city;
        TextView address;
        CardView item;

        public CoachViewHolder(@NonNull View itemView) {
            super(itemView);
            report = itemView.findViewById(R.id.report);
            name = itemView.findViewById(R.id.name);
            city = itemView.findViewById(R.id.city);
            address = itemView.findViewById(R.id.address);
            item = itemView.findViewById(R.id.item);
            img = itemView.findViewById(R.id.img);
        }
    }

    /**
     * No title bar and a transparent background leave only the report_dialog layout visible; the
     * dialog stays open until the close icon or a successful send dismisses it.
     */
    private void ShowReportDialog(int id) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView no = dialog.findViewById(R.id.no);
        LinearLayout yes = dialog.findViewById(R.id.yes);
        EditText text = dialog.findViewById(R.id.text);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text when the button is pressed, so an empty field sends an empty
                // string and repeated presses send repeated requests.
                send_report(id, text.getText().toString(), dialog);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The full-screen size is applied to the window after show().
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Nothing is sent unless GL.checkInternet returns true; its retry listener calls send_report
     * again with the same three arguments.
     */
    private void send_report(final int id, final String des, final Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, des, dialog);
            }
        })) {
            final ApiService apiService = ApiProvider.provide();
            // Matched by HideWhite at the end of both onResponse and onFailure.
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");
            // The double-brace map is an anonymous HashMap with one entry whose "javaz" value is
            // read now, which lets a retry after resetJavaz carry the freshly stored value.
            apiService.report(new ReportRequest("morabi", id, des), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());
                    // Checked in order: "logout", "younumberkeyblock", "resetjavaz", "error", then
                    // anything else is treated as delivered.
                    if (response.body().getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                        if (response.body().getMsg().equals("younumberkeyblock")) {
                            GL.show_block_dialog(context);
                        } else {
                            if (response.body().getMsg().equals("resetjavaz")) {
                                // Fetches a new value and re-sends this same report; the dialog is
                                // not closed meanwhile.
                                resetJavaz(id, des, dialog);
                            } else {
                                if (response.body().getMsg().equals("error")) {
                                    // An "error" reply keeps the dialog open with the text still
                                    // in it, so the user can retry.
                                    Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                                    // The dialog is closed only in this success case.
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                    // Runs after every branch, including the one that starts resetJavaz; the
                    // repeated send_report shows the loading view again.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<ReportResponse> call, Throwable t) {
                    // A network failure is only logged; the user gets no message and the dialog
                    // stays as it was.
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Builds the request from the stored "key1" and "numberkey"; unlike send_report, it does not
     * call ShowWhite.
     */
    private void resetJavaz(final int id, final String des, final Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id, des, dialog);
            }
        })) {
            final ApiService apiService = ApiProvider.provide();
            apiService.getJavaz(new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", "")))
                    .enqueue(new Callback<JavazResponse>() {
                        @Override
                        public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                            Log.e("RES", " : " + response.body());
                            if (response.body().getMsg().equals("logout")) {
                                GL.logout(context);
                            } else {
                                // The new value has to be stored before send_report is called,
                                // because send_report reads "javaz" from GL.shared to build its
                                // request.
                                GL.shared.edit().putString("javaz", response.body().getJavaz()).apply();
                                send_report(id, des, dialog);
                            }

                        }

                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            // Only logged: the pending report is dropped and the user gets no
                            // message.
                            Log.i("ERROR", "Error: " + t.getMessage());
                        }
                    });
        }
    }
}
