/*
 * Shows a list of MorabiItem records as RecyclerView rows and lets each row open a detail screen
 * or an edit screen. Each row shows the name, "ostan , city", the address and the filen1 image.
 * The card click sends the item's fields as intent extras to coachActivity, and the edit icon
 * sends them to EditCouchActivity. send_report and resetJavaz call each other: a report goes out
 * with the stored javaz header, and a "resetjavaz" reply sends resetJavaz to request a new one and
 * then call send_report again. Both methods run only after GL.checkInternet, whose retry listener
 * reruns the same method with the same arguments.
 */
package com.nordavik.amozeshi.footbal.Adapters;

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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.EditCouchActivity;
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

/**
 * The adapter keeps the caller's list object itself, so rows change only when that list changes
 * and RecyclerView is notified. The context is used for Glide, starting activities and toasts.
 */
public class myCoachAdapter extends RecyclerView.Adapter<myCoachAdapter.CoachViewHolder> {
    List<MorabiItem> coaches;
    Context context;

    public myCoachAdapter(List<MorabiItem> coaches, Context context) {
        this.coaches = coaches;
        this.context = context;
    }

    @Override
    public CoachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; passing
        // parent still gives the row the parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_club_list_row, parent, false);
        return new CoachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoachViewHolder holder, int position) {
        holder.name.setText(coaches.get(position).getName());
        // Province and city are joined with " , ", so ostan "A" and city "B" show as "A , B".
        holder.city.setText(coaches.get(position).getOstan()+" , "+coaches.get(position).getCity());

        holder.address.setText(coaches.get(position).getAddress());
        // Glide loads the image from filen1 and binds the request's lifetime to this adapter's
        // context.
        Glide.with(context).load(coaches.get(position).getFilen1()).into(holder.img);


        // The detail screen gets the whole item as extras. city arrives already joined as "ostan ,
        // city", unlike the edit screen, which gets the two values separately.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, coachActivity.class);
                intent.putExtra("id", coaches.get(position).getId());
                intent.putExtra("name", coaches.get(position).getName());
                intent.putExtra("cv", coaches.get(position).getSabeghe());
                // Appending "" turns the view value into a String extra, so a view count of 12
                // arrives as "12".
                intent.putExtra("view", coaches.get(position).getView() + "");
                intent.putExtra("time", coaches.get(position).getTime());
                intent.putExtra("date", coaches.get(position).getDate());
                intent.putExtra("des", coaches.get(position).getText());
                intent.putExtra("address", coaches.get(position).getAddress());
                intent.putExtra("tell", coaches.get(position).getNumberphone());
                intent.putExtra("city", coaches.get(position).getOstan() + " , " + coaches.get(position).getCity());
                intent.putExtra("lat", coaches.get(position).getLat());
                intent.putExtra("long", coaches.get(position).getJsonMemberLong());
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

        // The edit screen gets the same fields as the detail screen except view. It also gets
        // ostan and city as separate extras and adds key1.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditCouchActivity.class);
                intent.putExtra("id", coaches.get(position).getId());
                intent.putExtra("name", coaches.get(position).getName());
                intent.putExtra("cv", coaches.get(position).getSabeghe());
                intent.putExtra("time", coaches.get(position).getTime());
                intent.putExtra("date", coaches.get(position).getDate());
                intent.putExtra("des", coaches.get(position).getText());
                intent.putExtra("address", coaches.get(position).getAddress());
                intent.putExtra("tell", coaches.get(position).getNumberphone());
                intent.putExtra("city", coaches.get(position).getCity());
                intent.putExtra("ostan", coaches.get(position).getOstan());
                intent.putExtra("lat", coaches.get(position).getLat());
                intent.putExtra("long", coaches.get(position).getJsonMemberLong());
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
                intent.putExtra("key1", coaches.get(position).getKey1());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return coaches.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding reuses these references instead
     * of calling findViewById.
     */
    public class CoachViewHolder extends RecyclerView.ViewHolder {
        TextView name, city, address;
        CardView item;
        ImageView edit, img;

        public CoachViewHolder(View itemView) {
            super(itemView);

            edit = itemView.findViewById(R.id.edit);
            name = itemView.findViewById(R.id.name);
            city = itemView.findViewById(R.id.city);
            address = itemView.findViewById(R.id.address);
            item = itemView.findViewById(R.id.item);
            img = itemView.findViewById(R.id.img);

        }
    }

    /**
     * Posts a ReportRequest with the type "morabi", the item id and the text. The passed dialog is
     * dismissed only when the reply carries an unrecognised message, which is treated as success.
     */
    private void send_report(int id, String text, Dialog dialog) {
        // The request goes out only when GL.checkInternet returns true. The listener given to it
        // calls send_report again with the same id, text and dialog.
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, text, dialog);
            }
        })) {

            ApiService service = ApiProvider.provide();
            // The overlay shown here is hidden in both callbacks, so it never stays up after a
            // reply or a failure.
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");

            // The double-brace HashMap holds one header, javaz, read from GL.shared at send time,
            // with "" as the default.
            service.report(new ReportRequest("morabi", id, text), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());
                    ReportResponse response1 = response.body();
                    // The reply message picks the branch: "logout" logs out, "younumberkeyblock"
                    // shows the block dialog, "resetjavaz" refreshes the token and resends, and
                    // "error" shows a toast but keeps the dialog open. Any other message shows the
                    // success toast and dismisses the dialog.
                    if (response1.getMsg().equals("logout"))
                        GL.logout(context);
                    else if (response1.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (response1.getMsg().equals("resetjavaz"))
                        resetJavaz(id, text, dialog);
                    else if (response1.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                    // This runs after every branch, including "resetjavaz". The overlay is
                    // therefore hidden while the token refresh runs and shown again when
                    // send_report retries.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<ReportResponse> call, Throwable e) {
                    // A transport failure only logs and hides the overlay. The dialog stays open
                    // with no toast, so the user can try again.
                    Log.i("ERROR", "Error: " + e.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    // Refreshes the session token, then retries the report
    private void resetJavaz(int id, String text, final Dialog dialog) {
        // The same connectivity gate as in send_report; its listener reruns resetJavaz with the
        // original arguments.
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id, text, dialog);
            }
        })) {
            ApiService service = ApiProvider.provide();
            // The token request is built from the key1 and numberkey values stored in GL.shared,
            // each defaulting to "" when absent.
            JavazRequest request = new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", ""));
            service.getJavaz(request).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());
                    // Only "logout" stops the chain. Any other reply calls send_report again with
                    // the original id, text and dialog, which then reads javaz from GL.shared
                    // afresh. No overlay is shown during this step.
                    if (response.body().getMsg().equals("logout"))
                        GL.logout(context);
                    else {
                        send_report(id, text, dialog);
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable e) {
                    // A failure here only logs, so the report is not resent and the dialog stays
                    // as it was.
                    Log.i("ERROR", "Error: " + e.getMessage());
                }
            });
        }
    }

}
