/*
 * Binds news items to rows of a RecyclerView. Each row shows the title, text, a formatted date,
 * the creator, a view count and one of three media modes chosen by the item's video field: an
 * image pager, a video preview or no media. Each item's expanded state lives on the item through
 * setMore, so the bind step and the expand toggle read and write the same flag, and a recycled row
 * is rebuilt from it. The report button opens a dialog that calls send_report. When the server
 * answers resetjavaz, send_report calls resetJavaz, which stores a new token under "javaz" and
 * then calls send_report again with the same arguments.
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

public class OutNewsSearchAdapter extends RecyclerView.Adapter<OutNewsSearchAdapter.NewsViewHolder> {
    /**
     * Read by position in every bind and click handler, and getItemCount returns its size, so the
     * two must agree whenever the list changes.
     */
    public List<NewsItem> newsList;
    /**
     * This field has the same name as its class, so every DATABASE call below goes to this
     * instance, which is built once per adapter from the context.
     */
    DATABASE DATABASE;
    Context context;

    /**
     * Holds the caller's list as given rather than a copy, so items the caller adds or removes
     * reach the rows only after the adapter is notified.
     */
    public OutNewsSearchAdapter(List<NewsItem> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
        DATABASE = new DATABASE(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row its layout params without attaching it,
        // because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rss_feed, parent, false);
        return new NewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        holder.title.setText(newsList.get(position).getTitle());
        holder.des.setText(newsList.get(position).getText());
        holder.date.setText(date(position));
        holder.creator.setText(newsList.get(position).getCreator());
        // Both branches set visibility and the arrow icon from the stored flag, so a recycled
        // holder never keeps the previous item's expanded state.
        if (!newsList.get(position).isMore()) {
            holder.des.setVisibility(View.GONE);
            holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinner));
            newsList.get(position).setMore(false);
        } else {
            holder.des.setVisibility(View.VISIBLE);
            holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinnerhide));
            newsList.get(position).setMore(true);
        }
        // The literal text "null" marks an item with no link, and the link icon is shown for any
        // other value.
        if (!newsList.get(position).getUrl().equals("null")) {
            holder.ref.setVisibility(View.VISIBLE);
        } else {
            holder.ref.setVisibility(View.GONE);
        }
        // Flips the stored flag and the views together, so scrolling the row away and back shows
        // the same state; position is the one captured when the row was bound.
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
        // Opens the link in whichever app handles ACTION_VIEW; if no app does, the exception is
        // caught and the tap does nothing.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsList.get(position).getUrl() != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsList.get(position).getUrl()));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        });

        // Appending "" turns the count into a String, because setText with an int would be read as
        // a string resource id.
        holder.view.setText(newsList.get(position).getView() + "");
        // Inserts a row into the local view table for this id under code 10 only when select_View
        // returns 0 for that pair.
        int view = DATABASE.select_View(newsList.get(position).getId(), 10);
        if (view == 0) {
            DATABASE.insert_View(newsList.get(position).getId(), 10);
        }

        // Mode "1" is an image album: file and filen are comma-separated lists paired by index.
        // For example, "a.jpg,b.jpg" gives two Images with ids 1 and 2, the pager opens on index
        // 1, and the indicator is shown. Ids start at 1 because StockImageAdapterAlbum treats id 0
        // as a placeholder.
        if (newsList.get(position).getVideo().equals("1")) {
            holder.img.setVisibility(View.VISIBLE);
            holder.video.setVisibility(View.GONE);
            List<Image> images = new ArrayList<>();
            List<Image> imagesn = new ArrayList<>();
            String[] imgs = newsList.get(position).getFile().split(",");
            String[] imgsn = newsList.get(position).getFilen().split(",");
            for (int i = 0; i < imgs.length; i++) {
                images.add(new Image(i + 1, imgs[i]));
                imagesn.add(new Image(i + 1, imgsn[i]));
            }
            StockImageAdapterAlbum mAdapter = new StockImageAdapterAlbum(context, images, imagesn);
            holder.mPager.setAdapter(mAdapter);
            // Opens on the last page, getCount() minus one, so a single image opens on page 0.
            holder.mPager.setCurrentItem(mAdapter.getCount() - 1);
            holder.indicator.setViewPager(holder.mPager);
            if (imgs.length == 1) {
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
            }
        } else if (newsList.get(position).getVideo().equals("2")) {
            holder.video.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            Glide.with(context).load(newsList.get(position).getFilen()).into(holder.preview);
            holder.video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, showVideoActivity.class);
                    in.putExtra("link", newsList.get(position).getFile());
                    context.startActivity(in);
                }
            });
        } else if (newsList.get(position).getVideo().equals("3")) {
            holder.img.setVisibility(View.GONE);
            holder.video.setVisibility(View.GONE);
        }


        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowReportDialog(newsList.get(position).getId());
            }
        });
    }

    /**
     * Builds the displayed date from the item's "year-month-day" date and "hour:minute..." time.
     * For example, "2020-03-21" becomes Date(120, 2, 21), because this constructor takes the year
     * minus 1900 and a month counted from 0. persianCalendar then supplies the day of week, year,
     * month and day. The result reads "dayOfWeek,day monthName year", then a fixed word, then
     * hour:minute; any seconds are dropped.
     */
    private String date(int position) {
        persianCalendar cal = new persianCalendar();

        String[] date = newsList.get(position).getDate().split("-");
        Date d = new Date(Integer.parseInt(date[0]) - 1900, Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        String dayOfWeek = cal.getDayOfWeek(d);
        int y = cal.getPersianYear(d);
        int m = cal.getPersianMonth(d);
        int day = cal.getPersianDayOfMonth(d);

        String[] time = newsList.get(position).getTime().split(":");
        String nd = dayOfWeek + "," + day + " " + ConverterDate(m) + " " + y + " ساعت " + time[0] + ":" + time[1];
        return nd;
    }

    /**
     * Sends a plain-text ACTION_SEND with a fixed header, the title, the text and a fixed closing
     * message. The item's link is added only when the url is not the text "null". The intent is
     * started directly, without a chooser.
     */
    private void share(int position) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        if (!newsList.get(position).getUrl().equals("null")) {
            share.putExtra(Intent.EXTRA_TEXT, "\n" + " اخبار فوتبالی " + "\n\n" + newsList.get(position).getTitle() + "\n\n" + newsList.get(position).getText() + "\n\n" + newsList.get(position).getUrl() + "\n\n\n" + "نرم‌افزار فوتبالیست را از لینک زیر دانلود کنید\n\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
        } else {
            share.putExtra(Intent.EXTRA_TEXT, "\n" + " اخبار فوتبالی " + "\n\n" + newsList.get(position).getTitle() + "\n\n" + newsList.get(position).getText() + "\n\n\n" + "نرم‌افزار فوتبالیست را از لینک زیر دانلود کنید\n\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
        }
        share.setType("text/plain");
        context.startActivity(share);
    }

    /**
     * The dialog has no title bar, and a transparent window background lets the layout's own shape
     * show. The window is sized to fill the screen after show().
     */
    private void ShowReportDialog(final int id) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView no = dialog.findViewById(R.id.no);
        LinearLayout yes = dialog.findViewById(R.id.yes);
        final EditText text = dialog.findViewById(R.id.text);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when yes is tapped and is passed on as is, even when empty.
                final String des = text.getText().toString();
                send_report(id, des, dialog);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The network call runs only when GL.checkInternet returns true; the listener given to it can
     * send the same report again through onRetClick. The request carries the stored "javaz" token
     * as a header and shows the white overlay while it waits.
     */
    private void send_report(final int id, final String des, final Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, des, dialog);
            }
        })) {
            ApiService apiService = ApiProvider.provide();
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");
            // Double-brace initialisation: an anonymous HashMap subclass whose initializer reads
            // the token when the request is built, not when it is sent.
            apiService.report(new ReportRequest("news", id, des), new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());
                    ReportResponse res = response.body();
                    // The reply's msg chooses the outcome: logout, block dialog, token refresh and
                    // retry, an error toast, or any other value as success, which shows a toast
                    // and closes the dialog.
                    if (res.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (res.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (res.getMsg().equals("resetjavaz")) {
                        // session token expired: refresh it, then retry the report
                        resetJavaz(id, des, dialog);
                    } else if (res.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                    // Hides the overlay after every reply branch; on resetjavaz, the retried
                    // send_report shows it again when it sends.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<ReportResponse> call, Throwable t) {
                    // On failure the overlay is hidden and the dialog stays open, so the user can
                    // tap yes again.
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Asks for a fresh token using the stored "key1" and "numberkey". SharedPreferences.apply
     * updates the in-memory values at once, so the send_report called right after already reads
     * the new "javaz".
     */
    private void resetJavaz(final int id, final String des, final Dialog dialog) {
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
                    JavazResponse res = response.body();
                    if (res.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                        GL.shared.edit().putString("javaz", res.getJavaz()).apply();
                        send_report(id, des, dialog);
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // Only logged: no overlay is shown on this path, and the report dialog stays
                    // open.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Maps month numbers 1 to 12 to fixed month names and returns null for any other value.
     */
    private String ConverterDate(int m) {
        String month = null;
        switch (m) {
            case 1:
                month = "فروردین";
                break;
            case 2:
                month = "اردیبهشت";
                break;
            case 3:
                month = "خرداد";
                break;
            case 4:
                month = "تیر";
                break;
            case 5:
                month = "مرداد";
                break;
            case 6:
                month = "شهریور";
                break;
            case 7:
                month = "مهر";
                break;
            case 8:
                month = "آبان";
                break;
            case 9:
                month = "آذر";
                break;
            case 10:
                month = "دی";
                break;
            case 11:
                month = "بهمن";
                break;
            case 12:
                month = "اسفند";
                break;
        }
        return month;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Caches the row's views. The field img holds the image-album container (R.id.imgline), while
     * preview is the ImageView with id R.id.img.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView title, des, creator, view;
        TextView date;
        CardView item, img, video;
        LinearLayout share, more;
        ImageView hide, ref, report, preview;
        ViewPager mPager;
        CircleIndicator indicator;

        public NewsViewHolder(View v) {
            super(v);
            creator = v.findViewById(R.id.creator);
            report = v.findViewById(R.id.report);
            share = v.findViewById(R.id.share);
            hide = v.findViewById(R.id.hide);
            more = v.findViewById(R.id.more);
            ref = v.findViewById(R.id.ref);
            view = v.findViewById(R.id.view);
            title = v.findViewById(R.id.titleText);
            des = v.findViewById(R.id.descriptionText);
            date = v.findViewById(R.id.date);
            item = v.findViewById(R.id.item);
            mPager = v.findViewById(R.id.mPager);
            preview = v.findViewById(R.id.img);
            indicator = v.findViewById(R.id.indicator);
            img = v.findViewById(R.id.imgline);
            video = v.findViewById(R.id.video);
        }
    }
}
