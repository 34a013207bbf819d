/*
 * Binds a list of ClubsItem records to club_list_row cards in a RecyclerView. Each card shows the
 * name, the getOstan and getCity values joined by " , ", the address, and the getFilen1 image
 * loaded with Glide. Tapping a card starts clubActivity with the record's fields copied into
 * Intent extras. Tapping the report icon opens a full-screen dialog, and its send button goes
 * through send_report, which posts a "bashgah" ReportRequest together with the stored "javaz"
 * value and acts on the reply's msg string. A "resetjavaz" reply makes resetJavaz fetch and save a
 * new value and then call send_report again, so the two methods can alternate until the server
 * gives another answer.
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
import com.nordavik.amozeshi.footbal.ResponseModels.ClubsItem;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.ReportResponse;
import com.nordavik.amozeshi.footbal.clubActivity;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class clubAdapter extends RecyclerView.Adapter<clubAdapter.ClubViewHolder> {
    /**
     * Held by reference and read by index; nothing in this adapter adds to it or removes from it.
     */
    List<ClubsItem> clubs;
    /**
     * Shared by Glide, the Intent, the report Dialog and the toasts; a Dialog on Android needs an
     * Activity context, so this should not be the application context.
     */
    Context context;

    public clubAdapter(List<ClubsItem> clubs, Context context) {
        this.clubs = clubs;
        this.context = context;
    }

    /**
     * Inflates against the parent with attachToRoot false, so the row gets the parent's layout
     * params while RecyclerView does the attaching itself.
     */
    @NonNull
    @Override
    public ClubViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // infalte the item Layout
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.club_list_row, viewGroup, false);
        ClubViewHolder vh = new ClubViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ClubViewHolder holder, final int position) {
        holder.name.setText(clubs.get(position).getName());
        // For getOstan "A" and getCity "B" the label reads "A , B"; the "city" extra below is
        // built the same way.
        holder.city.setText(clubs.get(position).getOstan()+" , "+clubs.get(position).getCity());
        holder.address.setText(clubs.get(position).getAddress());
        // Glide loads the first image into img asynchronously and ties the request to the
        // context's lifecycle.
        Glide.with(context).load(clubs.get(position).getFilen1()).into(holder.img);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click handlers use the position captured at bind time, not a position read
                // at tap time.
                Intent intent = new Intent(context, clubActivity.class);
                intent.putExtra("id",clubs.get(position).getId());
                intent.putExtra("name",clubs.get(position).getName());
                // The view count and the two row counts below are concatenated with "" and so
                // arrive as strings whatever their type (a count of 3 becomes "3"); clubActivity
                // has to read them as strings, while id, lat and long keep their own types.
                intent.putExtra("view", clubs.get(position).getView()+"");
                intent.putExtra("coach",""+clubs.get(position).getRowmorabi());
                intent.putExtra("player",""+clubs.get(position).getRowshagerd());
                intent.putExtra("time", clubs.get(position).getTime());
                intent.putExtra("date", clubs.get(position).getDate());
                intent.putExtra("des", clubs.get(position).getText());
                intent.putExtra("address", clubs.get(position).getAddress());
                intent.putExtra("tell", clubs.get(position).getNumberphone());
                intent.putExtra("city", clubs.get(position).getOstan()+" , "+clubs.get(position).getCity());
                intent.putExtra("lat",clubs.get(position).getLat());
                // The longitude comes from getJsonMemberLong but is passed under the key "long".
                intent.putExtra("long",clubs.get(position).getJsonMemberLong());
                // f1..f5 and fn1..fn5 carry all five file fields in pairs; the card itself only
                // shows fn1.
                intent.putExtra("f1",clubs.get(position).getFile1());
                intent.putExtra("f2",clubs.get(position).getFile2());
                intent.putExtra("f3",clubs.get(position).getFile3());
                intent.putExtra("f4",clubs.get(position).getFile4());
                intent.putExtra("f5",clubs.get(position).getFile5());
                intent.putExtra("fn1",clubs.get(position).getFilen1());
                intent.putExtra("fn2",clubs.get(position).getFilen2());
                intent.putExtra("fn3",clubs.get(position).getFilen3());
                intent.putExtra("fn4",clubs.get(position).getFilen4());
                intent.putExtra("fn5",clubs.get(position).getFilen5());
                context.startActivity(intent);
            }
        });
        // Only the club id is passed on; the dialog gets its text from the user.
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowReportDialog(clubs.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; no separate empty state is drawn here.
        return clubs.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binds reuse them instead of
     * calling findViewById again.
     */
    public class ClubViewHolder extends RecyclerView.ViewHolder {
        ImageView img, report;
        TextView name;
        TextView city;
        TextView address;
        CardView item;

        public ClubViewHolder(@NonNull View itemView) {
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
     * Builds a dialog with no title bar and a transparent window background, so only the
     * report_dialog layout's own shapes are visible.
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
                // The text is read at tap time, so an empty field sends an empty string, and each
                // tap sends a new request; the dialog is handed on so that a successful reply can
                // close it.
                send_report(id, text.getText().toString(), dialog);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without sending anything.
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window is stretched to fill the screen after show() has been called.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sends only when GL.checkInternet returns true; the listener given to it re-enters
     * send_report with the same id, text and dialog when onRetClick fires.
     */
    private void send_report(final int id, final String des, final Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, des,dialog);
            }
        })) {
            final ApiService apiService = ApiProvider.provide();
            // Each of onResponse and onFailure ends by calling HideWhite to match this call.
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");
            // The anonymous HashMap subclass fills its single "javaz" entry at call time, so a
            // value that resetJavaz has just saved is the one sent on the retry.
            apiService.report(new ReportRequest("bashgah", id, des), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());
                    // Branches on msg in order: "logout", "younumberkeyblock", "resetjavaz" and
                    // "error"; any other value, including an unlisted one, counts as success.
                    if (response.body().getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                        if (response.body().getMsg().equals("younumberkeyblock")) {
                            GL.show_block_dialog(context);
                        } else {
                            if (response.body().getMsg().equals("resetjavaz")) {
                                // The dialog stays open while a new value is fetched and the
                                // report is sent again.
                                resetJavaz(id, des, dialog);
                            } else {
                                if (response.body().getMsg().equals("error")) {
                                    // On "error" the dialog stays open, so the user can press send
                                    // again with the same text.
                                    Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                                    // This success branch is the only place where sending closes
                                    // the dialog.
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                    // Runs after every branch, including right after resetJavaz is started; the
                    // retried send_report calls ShowWhite again.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<ReportResponse> call, Throwable t) {
                    // A network failure only logs the error, with no toast, and leaves the dialog
                    // open.
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Requests a new "javaz" value built from the stored "key1" and "numberkey". No loading view
     * is shown for this call itself.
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
                                // The new value is stored before send_report runs, because
                                // send_report reads "javaz" when it builds its request map.
                                GL.shared.edit().putString("javaz", response.body().getJavaz()).apply();
                                send_report(id, des, dialog);
                            }

                        }

                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            // A failure here only logs the error; the report is not sent again and
                            // the user sees no message.
                            Log.i("ERROR", "Error: " + t.getMessage());
                        }
                    });
        }
    }
}
