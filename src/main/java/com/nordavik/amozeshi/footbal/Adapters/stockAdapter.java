/*
 * Binds StockItem entries to cards showing the name, the diffdate and mahale line, a price label,
 * a mark icon and a cover image, and wires each card's actions. Tapping a card opens stockActivity
 * with the item's fields copied into Intent extras. Share sends a plain-text summary, report opens
 * a full-screen dialog that posts a ReportRequest, and the mark icon posts a FavRequest with "add"
 * or "remove". Both posts send the stored "javaz" as a header; if the server answers "resetjavaz",
 * the code fetches a new javaz, stores it and repeats the same post, and each repeat can trigger
 * another reset.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.FavRequest;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.ReportRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.FavResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.ReportResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.StockItem;
import com.nordavik.amozeshi.footbal.stockActivity;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class stockAdapter extends RecyclerView.Adapter<stockAdapter.NewsViewHolder> {
    /**
     * Kept by reference: fav changes isFovstock on these same objects after the server accepts, so
     * the caller's list holds the new value.
     */
    private List<StockItem> stock;

    Context context;

    public stockAdapter(List<StockItem> stock, Context context) {
        this.stock = stock;
        this.context = context;
    }

    @NonNull
    @Override
    public stockAdapter.NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_stock, parent, false);
        return new NewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull stockAdapter.NewsViewHolder holder, int position) {
        holder.title.setText(stock.get(position).getName());
        // The date line joins getDiffdate and getMahale with " - ".
        holder.date.setText(stock.get(position).getDiffdate() + " - " + stock.get(position).getMahale());

        // The moaveze label shows only when getMoaveze is exactly "yes". Otherwise its text is
        // cleared, so a recycled row does not keep the text of the row it showed before.
        if (stock.get(position).getMoaveze().equals("yes")) {
            holder.moaveze.setText("مایل به معاوضه هستم");
        } else {
            holder.moaveze.setText("");
        }

        // The price label has three cases. If noe is "foroshi" and the price is empty, it shows a
        // fixed label. If noe is "foroshi" and there is a price, it shows the price with a
        // currency suffix, so "250000" is shown followed by that suffix. Any other noe shows a
        // different fixed label. share() builds its price line by the same rule.
        if (stock.get(position).getNoe().equals("foroshi")) {
            if (stock.get(position).getPrice().equals("")) {
                holder.price.setText("توافقی");
            } else {
                holder.price.setText(stock.get(position).getPrice() + " تومان");
            }
        } else {
            holder.price.setText("درخواستی");
        }

        // Both branches set the icon, so a recycled row always matches the current isFovstock.
        if (stock.get(position).isFovstock()) {
            holder.mark.setImageResource(R.drawable.demark);
        } else {
            holder.mark.setImageResource(R.drawable.mark);
        }

        // Picks "add" or "remove" from the flag at click time. The flag itself changes only in
        // fav's success branch, after the server replies.
        holder.mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stock.get(position).isFovstock()) {
                    fav("remove", position);
                } else {
                    fav("add", position);
                }
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field goes into its own extra. f1 to f10 hold getFile1 to getFile10, and
                // fn1 to fn10 hold getFilen1 to getFilen10. view becomes a String by
                // concatenation, and city joins getOstan, getCity and getMahale with " , ".
                Intent intent = new Intent(context, stockActivity.class);
                intent.putExtra("id", stock.get(position).getId());
                intent.putExtra("name", stock.get(position).getName());
                intent.putExtra("view", stock.get(position).getView() + "");
                intent.putExtra("date", stock.get(position).getDiffdate());
                intent.putExtra("des", stock.get(position).getText());
                intent.putExtra("fav", stock.get(position).isFovstock());
                intent.putExtra("status", stock.get(position).getStatus());
                intent.putExtra("moaveze", stock.get(position).getMoaveze());
                intent.putExtra("noe", stock.get(position).getNoe());
                intent.putExtra("price", stock.get(position).getPrice());
                intent.putExtra("key1", stock.get(position).getKey1());
                intent.putExtra("city", stock.get(position).getOstan() + " , " + stock.get(position).getCity() + " , " + stock.get(position).getMahale());
                intent.putExtra("lat", stock.get(position).getLat());
                intent.putExtra("long", stock.get(position).getLon());
                intent.putExtra("f1", stock.get(position).getFile1());
                intent.putExtra("f2", stock.get(position).getFile2());
                intent.putExtra("f3", stock.get(position).getFile3());
                intent.putExtra("f4", stock.get(position).getFile4());
                intent.putExtra("f5", stock.get(position).getFile5());
                intent.putExtra("f6", stock.get(position).getFile6());
                intent.putExtra("f7", stock.get(position).getFile7());
                intent.putExtra("f8", stock.get(position).getFile8());
                intent.putExtra("f9", stock.get(position).getFile9());
                intent.putExtra("f10", stock.get(position).getFile10());

                intent.putExtra("fn1", stock.get(position).getFilen1());
                intent.putExtra("fn2", stock.get(position).getFilen2());
                intent.putExtra("fn3", stock.get(position).getFilen3());
                intent.putExtra("fn4", stock.get(position).getFilen4());
                intent.putExtra("fn5", stock.get(position).getFilen5());
                intent.putExtra("fn6", stock.get(position).getFilen6());
                intent.putExtra("fn7", stock.get(position).getFilen7());
                intent.putExtra("fn8", stock.get(position).getFilen8());
                intent.putExtra("fn9", stock.get(position).getFilen9());
                intent.putExtra("fn10", stock.get(position).getFilen10());
                context.startActivity(intent);
            }
        });
        // Loads getFile1 as the cover with Glide's disk and memory caches both turned off, so each
        // bind loads the image from its source again. The noimage drawable is shown while loading
        // and if loading fails.
        Glide.with(context).load(stock.get(position).getFile1())
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.img);

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(position);
            }
        });
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowReportDialog(stock.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stock.size();
    }

    /**
     * Builds a dialog with no title bar and a transparent window background. Its window is resized
     * to fill the parent only after show().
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
            public void onClick(View v) {
                // Sends whatever is in the text field, even an empty string. The dialog stays open
                // unless send_report gets a reply outside the special msg values.
                send_report(id, text.getText().toString(), dialog);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void send_report(int id, String des, Dialog dialog) {
        // Goes on only when GL.checkInternet returns true. The listener passed in calls this
        // method again with the same id, text and dialog.
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, des, dialog);
            }
        })) {
            ApiService apiService = ApiProvider.provide();
            // Every ShowWhite here is matched by a HideWhite in both onResponse and onFailure.
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");
            // The anonymous HashMap subclass fills the header map in its initializer with the
            // stored javaz, which is empty if none is stored.
            apiService.report(new ReportRequest("stock", id, des), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());
                    ReportResponse reportResponse = response.body();
                    // The msg is checked in order against "logout", "younumberkeyblock",
                    // "resetjavaz" and "error". Any other value counts as delivered: it shows a
                    // toast and closes the dialog.
                    if (reportResponse.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (reportResponse.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (reportResponse.getMsg().equals("resetjavaz")) {
                        // Fetches a new javaz and then calls send_report again with the same
                        // arguments. HideWhite below still runs first, and the repeat shows the
                        // overlay again.
                        resetJavaz(id, des, dialog);
                    } else if (reportResponse.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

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
     * Requests a new javaz using the stored key1 and numberkey. Unless the reply is "logout", it
     * stores the returned javaz and only then calls send_report, which reads it back for the
     * header.
     */
    private void resetJavaz(int id, String des, Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id, des, dialog);
            }
        })) {
            ApiService apiService = ApiProvider.provide();
            JavazRequest javazRequest = new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", ""));
            apiService.getJavaz(javazRequest).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());

                    JavazResponse javazResponse = response.body();
                    if (javazResponse.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                        GL.shared.edit().putString("javaz", javazResponse.getJavaz()).apply();
                        send_report(id, des, dialog);
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // Only logs; the report is not sent again. No overlay needs hiding here,
                    // because send_report already called HideWhite after starting this request.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Builds an ACTION_SEND Intent of type text/plain. Its text holds a heading, the item name,
     * its text, a price line and a closing download line, separated by blank lines.
     */
    private void share(final int position) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // priceText keeps its default label unless noe is "foroshi". Then an empty price gives
        // another fixed label, and any other price is put between a prefix and a currency suffix.
        String priceText = "درخواستی";
        if (stock.get(position).getNoe().equals("foroshi")) {

            if (stock.get(position).getPrice().equals("")) {
                priceText = "قیمت توافقی";
            } else {
                priceText = "قیمت " + stock.get(position).getPrice() + " تومان";
            }
        }
        String shareBody = "\n استوک مارکت \n\n" + stock.get(position).getName() + "\n\n" + stock.get(position).getText() + "\n\n" +
                priceText + "\n\n\nنرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید\n" +
                "\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        // Started directly from the adapter's context, without a chooser around it.
        context.startActivity(sharingIntent);
    }

    /**
     * noe is the "add" or "remove" chosen by the mark click, and it is sent in the FavRequest with
     * the item's id.
     */
    private void fav(String noe, int position) {

        // Goes on only when GL.checkInternet returns true. The listener passed in calls fav again
        // with the same noe and position.
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                fav(noe, position);
            }
        })) {
            ApiService apiService = ApiProvider.provide();
            ApiProvider.ShowWhite(context, "درحال پردازش ...");

            apiService.fav(new FavRequest(stock.get(position).getId(), noe), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<FavResponse>() {
                @Override
                public void onResponse(Call<FavResponse> call, Response<FavResponse> response) {
                    Log.e("RES", " : " + response.body());
                    FavResponse favResponse = response.body();
                    if (favResponse.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (favResponse.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (favResponse.getMsg().equals("resetjavaz")) {
                        favResetJavaz(noe, position);
                    } else if (favResponse.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag is flipped, not set from noe, so it ends opposite to its value
                        // when the reply arrives. notifyDataSetChanged then rebinds every row, so
                        // the mark icon updates.
                        if (stock.get(position).isFovstock()) {
                            stock.get(position).setFovstock(false);
                            Toast.makeText(context, "این اگهی از علاقه مندی ها حدف شد", Toast.LENGTH_SHORT).show();
                        } else {
                            stock.get(position).setFovstock(true);
                            Toast.makeText(context, "این اگهی به علاقه مندی ها اضافه شد", Toast.LENGTH_SHORT).show();
                        }
                        notifyDataSetChanged();
                    }
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<FavResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Same refresh as resetJavaz, except that after storing the new javaz it repeats fav with the
     * same noe and position.
     */
    private void favResetJavaz(String noe, int position) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                favResetJavaz(noe, position);
            }
        })) {
            ApiService apiService = ApiProvider.provide();
            JavazRequest javazRequest = new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", ""));
            apiService.getJavaz(javazRequest).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());

                    JavazResponse javazResponse = response.body();
                    if (javazResponse.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                        GL.shared.edit().putString("javaz", javazResponse.getJavaz()).apply();
                        fav(noe, position);
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // Only logs; fav is not repeated, and the overlay was already hidden by fav's
                    // onResponse.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }


    /**
     * Looks up the row's views once for each inflated layout. The moaveze field is bound to
     * R.id.change.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, price, moaveze;
        CardView item;
        LinearLayout share;
        ImageView img, report, mark;


        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);

            share = itemView.findViewById(R.id.share);
            mark = itemView.findViewById(R.id.mark);
            price = itemView.findViewById(R.id.price);
            moaveze = itemView.findViewById(R.id.change);
            img = itemView.findViewById(R.id.img);
            report = itemView.findViewById(R.id.report);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            item = itemView.findViewById(R.id.item);
        }
    }
}
