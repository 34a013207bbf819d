/*
 * Binds a list of news items into recycler rows, each showing a title, a collapsible description,
 * a Persian-calendar date and a media area picked by the item's video code: an image pager, a
 * video preview that opens a player, or nothing. Row taps open the item's URL in a browser, and
 * the share button sends the item as plain text. The report button opens a dialog, and its confirm
 * button posts a report through Retrofit. When the server answers "resetjavaz", a fresh token is
 * fetched, stored in shared preferences and the report is sent again. The list and the local view
 * store are shared by all rows.
 */
package com.nordavik.amozeshi.footbal.Adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.Classes.persianCalendar;
import com.nordavik.amozeshi.footbal.Models.Image;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.ReportRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.NewsItem;
import com.nordavik.amozeshi.footbal.ResponseModels.ReportResponse;
import com.nordavik.amozeshi.footbal.showVideoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OutNewsAdapter extends RecyclerView.Adapter<OutNewsAdapter.NewsViewHolder> {

    /**
     * Backing list, read by position in every bind and click handler; each item's isMore flag
     * holds that row's expanded state.
     */
    public List<NewsItem> newsList;
    Context context;
    /**
     * Local store opened once per adapter, used to record each bound item id.
     */
    DATABASE DATABASE;


    public OutNewsAdapter(List<NewsItem> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
        this.DATABASE = new DATABASE(context);
    }

    /**
     * Inflates one row from item_rss_feed without attaching it, since RecyclerView attaches rows
     * itself.
     */
    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rss_feed, parent, false);
        return new NewsViewHolder(itemView);
    }

    /**
     * Fills every view of the row from the item at this position and attaches the row's click
     * listeners, replacing any left from a recycled row.
     */
    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        holder.title.setText(newsList.get(position).getTitle());
        holder.des.setText(newsList.get(position).getText());
        holder.date.setText(date(position));
        holder.creator.setText(newsList.get(position).getCreator());
        // The description's visibility and arrow icon follow the model's isMore flag rather than
        // the recycled view, so a reused row never shows another item's expanded state.
        if (!newsList.get(position).isMore()) {
            holder.des.setVisibility(View.GONE);
            holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinner));
            newsList.get(position).setMore(false);
        } else {
            holder.des.setVisibility(View.VISIBLE);
            holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinnerhide));
            newsList.get(position).setMore(true);
        }
        // The reference icon shows unless the URL is the literal text "null", which is how a
        // missing link arrives here.
        if (!newsList.get(position).getUrl().equals("null")) {
            holder.ref.setVisibility(View.VISIBLE);
        } else {
            holder.ref.setVisibility(View.GONE);
        }

        // Flips isMore on the model as well as the views, so the state survives scrolling away and
        // back.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsList.get(position).isMore()) {
                    holder.des.setVisibility(View.GONE);
                    holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinner));
                    newsList.get(position).setMore(false);
                } else {
                    holder.des.setVisibility(View.VISIBLE);
                    holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinnerhide));
                    newsList.get(position).setMore(true);
                }
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(position);
            }
        });
        // Any ActivityNotFoundException is swallowed, so a tap on a device with no app for the URI
        // does nothing.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsList.get(position).getUrl() != null) {
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(newsList.get(position).getUrl()));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                }
            }
        });

        holder.view.setText(newsList.get(position).getView() + "");
        // Looks up this id with the value 10 in the local store and inserts it only when the count
        // is zero, so repeated binds of the same item add no duplicates.
        int count = DATABASE.select_View(newsList.get(position).getId(), 10);

        if (count == 0) {
            DATABASE.insert_View(newsList.get(position).getId(), 10);
        }

        // Code "1" means an image album, "2" a video and "3" no media; for any other code both
        // media cards keep whatever visibility the recycled row had.
        if (newsList.get(position).getVideo().equals("1")) {
            holder.img.setVisibility(View.VISIBLE);
            holder.video.setVisibility(View.GONE);

            List<Image> li = new ArrayList<>();
            List<Image> lin = new ArrayList<>();

            // file and filen are parallel comma lists, paired by index; "a,b,c" with "x,y,z" gives
            // images 1 to 3 in each list. filen must split into at least as many parts as file,
            // because s1[i] is read for every index of s.
            String s[] = newsList.get(position).getFile().split(",");
            String s1[] = newsList.get(position).getFilen().split(",");
            for (int i = 0; i < s.length; i++) {
                li.add(new Image(i + 1, s[i]));
                lin.add(new Image(i + 1, s1[i]));
            }

            StockImageAdapterAlbum mAdapter = new StockImageAdapterAlbum(context, li, lin);
            holder.mPager.setAdapter(mAdapter);
            // Opens the pager on the adapter's last page; with three images that is page index 2.
            holder.mPager.setCurrentItem(mAdapter.getCount() - 1);
            holder.indicator.setViewPager(holder.mPager);
            // A single image needs no page dots, so the indicator is hidden when the file list has
            // one part.
            if (s.length == 1)
                holder.indicator.setVisibility(View.GONE);
            else
                holder.indicator.setVisibility(View.VISIBLE);

        } else if (newsList.get(position).getVideo().equals("2")) {
            holder.video.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);

            // For video items, filen holds the preview image loaded by Glide and file holds the
            // link passed to showVideoActivity under "link".
            Glide.with(context).load(newsList.get(position).getFilen()).into(holder.preview);

            holder.video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, showVideoActivity.class);
                    i.putExtra("link", newsList.get(position).getFile());
                    context.startActivity(i);
                }
            });
        } else if (newsList.get(position).getVideo().equals("3")) {
            holder.img.setVisibility(View.GONE);
            holder.video.setVisibility(View.GONE);
        }

        // The report dialog is tied to the item's id, which becomes the report target.
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowReportDialog(newsList.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Builds the row's date label from the item's "Y-M-D" date and "H:M" time strings as weekday,
     * day, Persian month name, year and then the hour and minute.
     */
    private String date(int position) {

        persianCalendar persianCalendar = new persianCalendar();

        String s[] = newsList.get(position).getDate().split("-");

        // The Date constructor takes years since 1900 and a zero-based month, hence the -1900 and
        // -1 adjustments; "Y-M-D" becomes Date(Y-1900, M-1, D).
        Date d = new Date(Integer.parseInt(s[0]) - 1900, Integer.parseInt(s[1]) - 1, Integer.parseInt(s[2]));
        String dayOfWeek = persianCalendar.getDayOfWeek(d);

        int persianYear = persianCalendar.getPersianYear(d);
        int persianMonth = persianCalendar.getPersianMonth(d);
        int persianDay = persianCalendar.getPersianDayOfMonth(d);

        // Only the first two time fields are used, so "14:30:00" shows as 14:30.
        String t[] = newsList.get(position).getTime().split(":");

        String Persiandate = dayOfWeek + "," + persianDay + " " + ConverterDate(persianMonth) + " " + persianYear + " ساعت " + t[0] + ":" + t[1];


        return Persiandate;

    }

    /**
     * Sends the item through the system share sheet as plain text: a header, title, body, the URL
     * when it is not "null", and a closing download note.
     */
    private void share(int position) {

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);

        if (!newsList.get(position).getUrl().equals("null")) {
            i.putExtra(Intent.EXTRA_TEXT, "\n اخبار فوتبالی \n\n" + newsList.get(position).getTitle() + "\n\n" + newsList.get(position).getText() + "\n\n" + newsList.get(position).getUrl() + "\n\n\nنرم‌افزار فوتبالیست را از لینک زیر دانلود کنید\n\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
        } else {
            i.putExtra(Intent.EXTRA_TEXT, "\n اخبار فوتبالی \n\n" + newsList.get(position).getTitle() + "\n\n" + newsList.get(position).getText() + "\n\n\nنرم‌افزار فوتبالیست را از لینک زیر دانلود کنید\n\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
        }
        i.setType("text/plain");
        context.startActivity(i);

    }

    /**
     * Caches the row's child views once per inflated row so that binding does not repeat the
     * findViewById lookups.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView creator;
        ImageView report;
        LinearLayout share;
        LinearLayout more;
        ImageView hide;
        ImageView ref;
        TextView view;
        TextView title;
        TextView des;
        TextView date;
        CardView item;

        /**
         * Media views: mPager and indicator live inside the img card, and preview is the thumbnail
         * inside the video card.
         */
        ViewPager mPager;
        ImageView preview;
        CircleIndicator indicator;
        CardView img;
        CardView video;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            creator = itemView.findViewById(R.id.creator);
            report = itemView.findViewById(R.id.report);
            share = itemView.findViewById(R.id.share);
            hide = itemView.findViewById(R.id.hide);
            more = itemView.findViewById(R.id.more);
            ref = itemView.findViewById(R.id.ref);
            view = itemView.findViewById(R.id.view);
            title = itemView.findViewById(R.id.titleText);
            des = itemView.findViewById(R.id.descriptionText);
            date = itemView.findViewById(R.id.date);
            item = itemView.findViewById(R.id.item);

            mPager = itemView.findViewById(R.id.mPager);
            preview = itemView.findViewById(R.id.img);
            indicator = itemView.findViewById(R.id.indicator);
            img = itemView.findViewById(R.id.imgline);
            video = itemView.findViewById(R.id.video);
        }
    }

    /**
     * Shows a full-screen, title-less report dialog; confirm sends the typed text for this id, and
     * close dismisses without sending.
     */
    private void ShowReportDialog(int id) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView no = dialog.findViewById(R.id.no);
        LinearLayout yes = dialog.findViewById(R.id.yes);
        EditText text = dialog.findViewById(R.id.text);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is passed along so it can be dismissed only after the server accepts
                // the report.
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
        // The window size is set after show(), which makes the dialog fill the screen instead of
        // wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Posts a report for a news id with the user's text, only when GL.checkInternet returns true;
     * the retry listener given to it reruns this method with the same arguments.
     */
    private void send_report(int id, String des, Dialog dialog) {

        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, des, dialog);
            }
        })) {

            ApiService apiService = ApiProvider.provide();

            // The overlay shown here is hidden in both Retrofit callbacks.
            ApiProvider.ShowWhite(context,"درحال ارسال گزارش ...");

            // The stored javaz token travels as a request header under the "javaz" key; an absent
            // token is sent as an empty string.
            apiService.report(new ReportRequest("news",id,des), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());
                    ReportResponse response1 = response.body();
                    // The server's msg chooses the outcome: "logout" signs out,
                    // "younumberkeyblock" shows the block dialog, "resetjavaz" renews the token
                    // and resends, "error" asks for a retry, and any other value counts as success
                    // and closes the dialog.
                    if (response1.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (response1.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (response1.getMsg().equals("resetjavaz")) {
                        resetJavaz(id,des,dialog);
                    } else if (response1.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    // Runs after every branch, including "resetjavaz", where resetJavaz has only
                    // queued its request; the resent report shows the overlay again.
                    ApiProvider.HideWhite();
                }

                // On a network failure the overlay is hidden but the dialog stays open, so the
                // user can press confirm again.
                @Override
                public void onFailure(Call<ReportResponse> call, Throwable t) {
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }

    }

    /**
     * Requests a new javaz token using the stored key1 and numberkey values, saves it and resends
     * the same report; a "logout" reply signs the user out instead.
     */
    private void resetJavaz(int id, String des, Dialog dialog) {

        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id, des, dialog);
            }
        })) {

            ApiService apiService = ApiProvider.provide();

            apiService.getJavaz(new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", ""))).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());

                    if (response.body().getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                       // The token is saved before send_report runs, because send_report reads it
                       // from shared preferences for its header.
                       GL.shared.edit().putString("javaz", response.body().getJavaz()).apply();
                       send_report(id,des,dialog);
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
     * Maps a Persian month number from 1 to 12 to its name; any other number returns null.
     */
    private String ConverterDate(int month) {
        String name = null;
        switch (month) {
            case 1:
                name = "فروردین";
                break;
            case 2:
                name = "اردیبهشت";
                break;
            case 3:
                name = "خرداد";
                break;
            case 4:
                name = "تیر";
                break;
            case 5:
                name = "مرداد";
                break;
            case 6:
                name = "شهریور";
                break;
            case 7:
                name = "مهر";
                break;
            case 8:
                name = "آبان";
                break;
            case 9:
                name = "آذر";
                break;
            case 10:
                name = "دی";
                break;
            case 11:
                name = "بهمن";
                break;
            case 12:
                name = "اسفند";
                break;

        }
        return name;
    }
}
