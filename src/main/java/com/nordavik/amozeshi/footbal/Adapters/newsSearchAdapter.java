/*
 * Binds a list of news items to RecyclerView cards. Each card shows the title, creator, a
 * Persian-formatted date, the view count and a collapsible description whose open state is stored
 * on the item itself. The item's video flag picks the media area: an image pager with dot
 * indicator, a video preview that opens a player screen, or no media. Cards also open the source
 * link in a browser, share the item as plain text, and report it through a dialog. A report is
 * sent with a token read from shared preferences; when the server asks for a new token, resetJavaz
 * fetches and stores one, then sends the report again.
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
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class newsSearchAdapter extends RecyclerView.Adapter<newsSearchAdapter.NewsViewHolder> {

    /**
     * Used for drawables, starting activities, building the report dialog, Glide loads and the
     * network helpers.
     */
    Context context;

    /**
     * Local store opened once per adapter; onBindViewHolder uses it to record that an item was
     * viewed, keyed by the item id together with the constant 7.
     */
    DATABASE DATABASE;

    public newsSearchAdapter(List<NewsItem> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
        DATABASE = new DATABASE(context);
    }

    /**
     * The constructor stores the caller's list reference rather than a copy, so the more flags
     * that binding writes onto items are visible to the caller and survive recycling.
     */
    public List<NewsItem> newsList;

    /**
     * Caches the card's child views, found once per inflated card, so binding does not repeat
     * findViewById lookups. img is the card around the image pager, and video is the card around
     * the preview image.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView creator;
        TextView title;
        TextView des;
        TextView date;
        TextView view;
        CardView item;
        LinearLayout more;
        LinearLayout share;
        ImageView ref;
        ImageView report;
        ImageView hide;
        CardView img;
        ImageView preview;
        CardView video;

        ViewPager mPager;
        CircleIndicator indicator;

        public NewsViewHolder(View view) {
            super(view);

            creator = view.findViewById(R.id.creator);
            report = view.findViewById(R.id.report);
            share = view.findViewById(R.id.share);
            hide = view.findViewById(R.id.hide);
            more = view.findViewById(R.id.more);
            ref = view.findViewById(R.id.ref);
            // The constructor parameter is also named view, so this. is needed to reach the
            // TextView field.
            this.view = view.findViewById(R.id.view);
            title = view.findViewById(R.id.titleText);
            des = view.findViewById(R.id.descriptionText);
            date = view.findViewById(R.id.date);
            item = view.findViewById(R.id.item);
            mPager = view.findViewById(R.id.mPager);
            preview = view.findViewById(R.id.img);
            indicator = view.findViewById(R.id.indicator);
            img = view.findViewById(R.id.imgline);
            video = view.findViewById(R.id.video);


        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rss_feed, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        holder.title.setText(newsList.get(position).getTitle());
        holder.des.setText(newsList.get(position).getText());
        holder.date.setText(date(position));
        holder.creator.setText(newsList.get(position).getCreator());

        // Restores expanded or collapsed state from the item so a recycled card does not keep the
        // previous item's state; the setMore calls write back the same value just read.
        if (!newsList.get(position).isMore()) {
            holder.des.setVisibility(View.GONE);
            holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinner));
            newsList.get(position).setMore(false);

        } else {
            holder.des.setVisibility(View.VISIBLE);
            holder.hide.setImageDrawable(context.getResources().getDrawable(R.drawable.spinnerhide));
            newsList.get(position).setMore(true);
        }


        // a missing source link comes as the text "null"
        if (!newsList.get(position).getUrl().equals("null")) {
            holder.ref.setVisibility(View.VISIBLE);
        } else {
            holder.ref.setVisibility(View.GONE);
        }


        // Flips the description's visibility and the arrow drawable, and stores the new state on
        // the item so a later bind of this position shows it the same way.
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

        // A tap on the card opens the item's URL with ACTION_VIEW; if no installed app can handle
        // it, the exception is caught and nothing happens.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsList.get(position).getUrl() != null) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsList.get(position).getUrl()));
                        context.startActivity(browserIntent);
                    } catch (ActivityNotFoundException ev) {
                    }
                }
            }
        });


        holder.view.setText("" + newsList.get(position).getView());
        // Records the item as seen only when select_View returns zero for this id under key 7, so
        // binding the same item again adds no second row.
        if (DATABASE.select_View(newsList.get(position).getId(), 7) == 0)
            DATABASE.insert_View(newsList.get(position).getId(), 7);


        // Flag "1" is an image album. file and filen are comma-separated lists split in parallel,
        // and entry i of each becomes image i+1 in two lists for the album adapter. For example,
        // file "a.jpg,b.jpg" gives images numbered 1 and 2. The loop reads filens at every index
        // of files, so filen needs at least as many entries as file.
        if (newsList.get(position).getVideo().equals("1")) {
            holder.img.setVisibility(View.VISIBLE);
            holder.video.setVisibility(View.GONE);

            List<Image> images = new ArrayList<>();
            List<Image> images_download = new ArrayList<>();

            String[] files;
            String[] filens;

            files = newsList.get(position).getFile().split(",");
            filens = newsList.get(position).getFilen().split(",");

            for (int i = 0; i < files.length; i++) {
                Image img = new Image(i + 1, files[i]);
                images.add(img);
                Image img_download = new Image(i + 1, filens[i]);
                images_download.add(img_download);
            }


            StockImageAdapterAlbum imageAdapterAlbum = new StockImageAdapterAlbum(context, images, images_download);
            holder.mPager.setAdapter(imageAdapterAlbum);
            // Opens the pager on its last page (count minus one), for example the third page of a
            // three-image album.
            holder.mPager.setCurrentItem(imageAdapterAlbum.getCount() - 1);
            holder.indicator.setViewPager(holder.mPager);

            // With a single image there is nothing to swipe between, so the dots are hidden.
            if (files.length == 1) {
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
            }

        } else if (newsList.get(position).getVideo().equals("2")) {

            // Flag "2" is a video. Here filen holds the preview image loaded by Glide, and file
            // holds the link passed to showVideoActivity under the "link" extra.
            holder.video.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);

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
            // Flag "3" shows no media. Any other flag value changes neither media card, so a
            // recycled card keeps whatever its previous binding set.
            holder.img.setVisibility(View.GONE);
            holder.video.setVisibility(View.GONE);
        }


        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the item's server id, not the list position, so the report
                // stays tied to the item.
                ShowReportDialog(newsList.get(position).getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Formats the item's date as "year-month-day" and its time as "hour:minute" into weekday,
     * Persian day, month name, year and time. For "2020-03-21", the deprecated Date constructor
     * receives year 120 and month 2, because it counts years from 1900 and months from zero. The
     * date needs three dash-separated parts and the time at least two colon-separated parts; extra
     * parts such as seconds are ignored, so "14:05:00" prints as 14:05.
     */
    private String date(int position) {
        persianCalendar persianCalendar = new persianCalendar();

        String[] dates = newsList.get(position).getDate().split("-");

        Date gregorianDate = new Date(Integer.parseInt(dates[0]) - 1900, Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));


        String DAY = persianCalendar.getDayOfWeek(gregorianDate);
        int YEAR = persianCalendar.getPersianYear(gregorianDate);
        int MONTH = persianCalendar.getPersianMonth(gregorianDate);
        int DATE = persianCalendar.getPersianDayOfMonth(gregorianDate);

        // The Persian month number is turned into its name by ConverterDate below.
        String Month = ConverterDate(MONTH);

        String[] time = newsList.get(position).getTime().split(":");

        return DAY + "," + DATE + " " + Month + " " + YEAR + " ساعت " + time[0] + ":" + time[1];
    }


    /**
     * Builds an ACTION_SEND plain-text message with a heading, title and text, followed by a
     * download line. The source URL is included only when it is not the text "null". The intent is
     * started directly, without a chooser.
     */
    private void share(int position) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (!newsList.get(position).getUrl().equals("null")) {
            intent.putExtra(Intent.EXTRA_TEXT, "\n " +
                    "اخبار فوتبالی \n\n" +
                    "" + newsList.get(position).getTitle() + "\n\n" +
                    "" + newsList.get(position).getText() + "\n\n" +
                    "" + newsList.get(position).getUrl() + "\n\n\n" +
                    "نرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید\n\n" + "https://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, "\n " +
                    "اخبار فوتبالی \n\n" +
                    "" + newsList.get(position).getTitle() + "\n\n" +
                    "" + newsList.get(position).getText() + "\n\n\n" +
                    "نرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید\n\n" + "https://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
        }
        intent.setType("text/plain");
        context.startActivity(intent);
    }


    /**
     * Shows an untitled dialog with a transparent background that fills the screen. Confirm sends
     * the typed text together with the item id, and cancel dismisses the dialog. The dialog stays
     * open until a report is accepted.
     */
    private void ShowReportDialog(final int id) {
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
                send_report(id, text.getText().toString(), dialog);
            }
        });


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The size is set after show() so the MATCH_PARENT layout applies to the displayed window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }


    private void send_report(final int id, final String des, final Dialog dialog) {

        // The request is sent only if GL.checkInternet returns true. The listener passed to it
        // calls send_report again with the same id, text and dialog when the user asks to retry.
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id, des, dialog);
            }
        })) {
            ApiService service = ApiProvider.provide();
            // Shows the loading overlay, which both callbacks hide.
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");


            final Map<String, String> hashMap = new HashMap<String, String>() {
                {
                    // The stored token is sent as the "javaz" header on the report request.
                    put("javaz", GL.shared.getString("javaz", ""));
                }
            };

            service.report(new ReportRequest("news", id, des), hashMap).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());

                    ReportResponse res = response.body();

                    // The server's msg decides the outcome: "logout" logs the user out, a block
                    // message shows the block dialog, "resetjavaz" refreshes the token and
                    // resends, and "error" shows a retry toast. Any other message counts as
                    // success, so a toast is shown and the dialog closes.
                    if (res.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (res.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (res.getMsg().equals("resetjavaz")) {
                        resetJavaz(id, des, dialog);
                    } else if (res.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    // The overlay is hidden on every branch. On the token path it is hidden while
                    // resetJavaz runs, and send_report shows it again when the report is resent.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<ReportResponse> call, Throwable t) {
                    // A network failure only logs and hides the overlay; the dialog stays open so
                    // the user can press confirm again.
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });

        }

    }


    /**
     * Requests a new token using the key1 and numberkey values from shared preferences. It goes
     * through the same internet check and retry listener as send_report.
     */
    private void resetJavaz(final int id, final String des, final Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id, des, dialog);
            }
        })) {

            ApiProvider.provide()
                    .getJavaz(new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", "")))
                    .enqueue(new Callback<JavazResponse>() {

                        @Override
                        public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                            Log.e("RES", " : " + response.body());

                            JavazResponse res = response.body();
                            if (res.getMsg().equals("logout")) {
                                GL.logout(context);
                            } else {
                                // The new token is stored with apply() before send_report runs, so
                                // the resent request reads the fresh "javaz" header from the same
                                // preferences object.
                                GL.shared.edit().putString("javaz", res.getJavaz()).apply();
                                send_report(id, des, dialog);
                            }


                        }

                        @Override
                        public void onFailure(Call<JavazResponse> call, Throwable t) {
                            // A failure here only logs; no overlay is open at this point, so
                            // nothing is hidden.
                            Log.i("ERROR", "Error: " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * Maps Persian month numbers 1 to 12 to their month names; any other number falls through the
     * switch and returns null.
     */
    private String ConverterDate(int num) {
        String MONTH = null;
        switch (num) {
            case 1:
                MONTH = "فروردین";
                break;
            case 2:
                MONTH = "اردیبهشت";
                break;
            case 3:
                MONTH = "خرداد";
                break;
            case 4:
                MONTH = "تیر";
                break;
            case 5:
                MONTH = "مرداد";
                break;
            case 6:
                MONTH = "شهریور";
                break;
            case 7:
                MONTH = "مهر";
                break;
            case 8:
                MONTH = "آبان";
                break;
            case 9:
                MONTH = "آذر";
                break;
            case 10:
                MONTH = "دی";
                break;
            case 11:
                MONTH = "بهمن";
                break;
            case 12:
                MONTH = "اسفند";
                break;
        }
        return MONTH;

    }
}
