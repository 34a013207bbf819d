/*
 * Renders news items in a RecyclerView list as expandable cards, and lets the user share an item
 * or report it to the server. onBindViewHolder fills each card from its NewsItem and picks the
 * media area from getVideo(): an image pager for "1", a video preview for "2", and nothing for
 * "3". It also attaches the click handlers for expand, share, open link, play video and report.
 * Reporting runs from ShowReportDialog to send_report, which may call resetJavaz to fetch a fresh
 * "javaz" token into GL.shared and then send the report again.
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
import android.view.WindowManager;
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

public class newsAdapter extends RecyclerView.Adapter<newsAdapter.NewsViewHolder> {

    /**
     * Public and not copied, so the caller and the adapter share one list; each item's isMore flag
     * is read and written here to hold its expanded state.
     */
    public List<NewsItem> newsList;
    Context context;
    /**
     * Built once per adapter from the given context; onBindViewHolder uses it to look up and
     * record item ids through select_View and insert_View.
     */
    DATABASE DATABASE;

    public newsAdapter(List<NewsItem> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
        DATABASE = new DATABASE(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rss_feed, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // The expanded or collapsed state lives in the NewsItem rather than the recycled holder,
        // so a reused view shows each item's own state.
        holder.title.setText(newsList.get(position).getTitle());
        holder.des.setText(newsList.get(position).getText());
        holder.date.setText(date(position));
        holder.creator.setText(newsList.get(position).getCreator());
        if (newsList.get(position).isMore() == false) {
            holder.des.setVisibility(View.GONE);
            holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinner));
            newsList.get(position).setMore(false);
        } else {
            holder.des.setVisibility(View.VISIBLE);
            holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinnerhide));
            newsList.get(position).setMore(true);
        }

        // A missing link arrives as the literal text "null", not a Java null, so the link icon is
        // hidden by comparing against that string.
        if (!newsList.get(position).getUrl().equals("null")) {
            holder.ref.setVisibility(View.VISIBLE);
        } else {
            holder.ref.setVisibility(View.GONE);
        }
        // Each tap flips isMore and applies the matching visibility and arrow icon, which matches
        // the state set above on bind.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                share(position);
            }
        });
        // The whole card opens getUrl() in whatever app handles ACTION_VIEW; if no app can handle
        // it, the ActivityNotFoundException is caught and nothing happens.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newsList.get(position).getUrl() != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsList.get(position).getUrl()));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                }
            }
        });
        holder.view.setText("" + newsList.get(position).getView());
        // select_View is checked with the id and the fixed value 7; only when it returns 0 is
        // insert_View called, so an id is recorded once per value 7.
        int s = DATABASE.select_View(newsList.get(position).getId(), 7);
        if (s == 0) {
            DATABASE.insert_View(newsList.get(position).getId(), 7);
        }
        // getVideo() chooses the media layout; any value other than "1", "2" or "3" leaves both
        // img and video containers as they were in the recycled view.
        if (newsList.get(position).getVideo().equals("1")) {
            holder.img.setVisibility(View.VISIBLE);
            holder.video.setVisibility(View.GONE);
            List<Image> images = new ArrayList<>();
            List<Image> imagesn = new ArrayList<>();
            String file = newsList.get(position).getFile();
            String filen = newsList.get(position).getFilen();
            // file and filen are parallel comma-separated lists; the loop length comes from file,
            // so filen needs at least as many entries. For example, "a.jpg,b.jpg" yields two Image
            // pairs with ids 1 and 2.
            String str_array[] = file.split(",");
            String str_arrayn[] = filen.split(",");
            for (int i = 0; i < str_array.length; i++) {
                Image image = new Image(i + 1, str_array[i]);
                images.add(image);
                Image imagen = new Image(i + 1, str_arrayn[i]);
                imagesn.add(imagen);
            }
            StockImageAdapterAlbum mAdapter = new StockImageAdapterAlbum(context, images, imagesn);
            holder.mPager.setAdapter(mAdapter);
            // The pager opens on its last page, which is count minus one; with two images it
            // starts at index 1.
            holder.mPager.setCurrentItem(mAdapter.getCount() - 1);
            holder.indicator.setViewPager(holder.mPager);
            // An empty or comma-free file string splits into one element, so a single image hides
            // the page dots.
            if (str_array.length == 1) {
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
            }
        } else if (newsList.get(position).getVideo().equals("2")) {
            holder.video.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            // For videos, filen supplies the preview image loaded by Glide, while file is the link
            // passed to showVideoActivity under the "link" extra.
            Glide.with(context).load(newsList.get(position).getFilen()).into(holder.preview);
            holder.video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, showVideoActivity.class);
                    intent.putExtra("link", newsList.get(position).getFile());
                    context.startActivity(intent);
                }

            });
        } else if (newsList.get(position).getVideo().equals("3")) {
            holder.img.setVisibility(View.GONE);
            holder.video.setVisibility(View.GONE);
        }
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowReportDialog(newsList.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Caches the card's child views. Note that preview is bound to R.id.img, while the field named
     * img holds the R.id.imgline container.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView title, des, date, creator,view;
        CardView item;
        ViewPager mPager;
        CircleIndicator indicator;
        CardView img, video;
        ImageView ref, report;
        LinearLayout share;
        ImageView hide;
        LinearLayout more;
        ImageView preview;

        public NewsViewHolder(View itemView) {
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
     * Expects getDate() as "year-month-day" and getTime() with ":" separators, and returns day
     * name, Persian day, month name, Persian year, then hours and minutes.
     */
    private String date(int position) {

        persianCalendar persianCalendar = new persianCalendar();
        String str_date[] = newsList.get(position).getDate().split("-");
        // The deprecated Date constructor counts years from 1900 and months from zero, so year Y
        // becomes Y-1900 and month M becomes M-1 before conversion.
        Date date = new Date(Integer.parseInt(str_date[0]) - 1900, Integer.parseInt(str_date[1]) - 1, Integer.parseInt(str_date[2]));
        String day_name = persianCalendar.getDayOfWeek(date);
        int y = persianCalendar.getPersianYear(date);
        int m = persianCalendar.getPersianMonth(date);
        int d = persianCalendar.getPersianDayOfMonth(date);

        // Only the first two time fields, hours and minutes, are used; any seconds are dropped.
        String str_time[] = newsList.get(position).getTime().split(":");

        return day_name + "," + d + " " + ConverterDate(m) + " " + y + " ساعت " + str_time[0] + ":" + str_time[1];
    }

    /**
     * Maps a Persian month number from 1 to 12 to its name; any other value returns null, which
     * string concatenation in date() prints as "null".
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

    /**
     * Builds a plain-text ACTION_SEND intent from title and text plus a fixed download footer; the
     * URL is included only when it is not the "null" text. The intent is started directly, without
     * a chooser.
     */
    private void share(int position) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        if (!newsList.get(position).getUrl().equals("null")) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\n اخبار فوتبالی \n\n" + newsList.get(position).getTitle() + "\n\n" + newsList.get(position).getText() + "\n\n" + newsList.get(position).getUrl() +
                    "\n\n\nنرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید\n\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");

        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\n اخبار فوتبالی \n\n" + newsList.get(position).getTitle() + "\n\n" + newsList.get(position).getText() +
                    "\n\n\nنرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید\n\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
        }
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    /**
     * Shows a full-screen, untitled report dialog with a transparent background; yes sends the
     * typed text for this news id, and no just dismisses it.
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
            public void onClick(View v) {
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
        // The window is sized to match its parent after show(), so the dialog fills the screen
        // instead of using its default size.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sends a "news" report for the given id, carrying the user's text and the stored "javaz"
     * header. The dialog is passed along so it can be closed only on success.
     */
    private void send_report(int id, String des, Dialog dialog) {
        // GL.checkInternet returns whether the request may proceed; the listener it is given calls
        // send_report again with the same arguments as its retry action.
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, des, dialog);
            }
        })) {
            // Create an instance of the ApiService using Retrofit
            ApiService apiService = ApiProvider.provide();
            // ShowWhite is balanced by HideWhite in both onResponse and onFailure, so the progress
            // display closes whatever the result.
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");

            // Prepare data to send to the server
            ReportRequest reportRequest = new ReportRequest("news", id, des);

            // Add headers to the call
            HashMap<String, String> headers = new HashMap<>();
            headers.put("javaz", GL.shared.getString("javaz", ""));

            // Call the API
            Call<ReportResponse> call = apiService.report(reportRequest, headers);

            // Enqueue the call to execute asynchronously
            call.enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());
                    ReportResponse reportResponse = response.body();
                    // Server messages are matched exactly: "logout" signs the user out,
                    // "younumberkeyblock" shows the block dialog, "resetjavaz" refreshes the token
                    // and retries, and "error" shows a toast and keeps the dialog open. Any other
                    // message counts as delivered and closes the dialog.
                    if (reportResponse.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (reportResponse.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (reportResponse.getMsg().equals("resetjavaz")) {
                        resetJavaz(id, des, dialog);
                    } else if (reportResponse.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                    // On "resetjavaz" this runs right after resetJavaz is started, so the progress
                    // display hides while the new token is still being fetched; the retried
                    // send_report shows it again.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<ReportResponse> call, Throwable t) {
                    // Handle errors
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Requests a new "javaz" token using "key1" and "numberkey" from GL.shared, stores it, then
     * calls send_report again with the original id, text and dialog. No progress display is shown
     * during this step.
     */
    private void resetJavaz(int id, String des, Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id, des, dialog);
            }
        })) {
            // Create an instance of the ApiService using Retrofit
            ApiService apiService = ApiProvider.provide();

            // Prepare data to send to the server
            JavazRequest javazRequest = new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", ""));

            // Call the API
            Call<JavazResponse> call = apiService.getJavaz(javazRequest);

            // Enqueue the call to execute asynchronously
            call.enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());
                    if (response.body().getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                        // The token must be saved before send_report runs, because send_report
                        // reads the header from GL.shared.
                        GL.shared.edit().putString("javaz", response.body().getJavaz()).apply();
                        send_report(id, des, dialog);
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // Handle errors
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }
}
