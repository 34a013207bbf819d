/*
 * Binds analysis posts (PostItem) into RecyclerView rows and gives each row its actions: the row
 * can open its image in a zoomable dialog or its video in showVideoActivity, download the media to
 * the public Downloads folder, open its link, and report the post to the server. The first
 * character of getFile() tags the media kind ('i' image, 'v' video, anything else no media), and
 * the rest of that string is the media address; getFilen() supplies the thumbnail. A download runs
 * in the inner DownloadTask, which is stored in the shared downloadTask field so that its dialog
 * can cancel it. A report goes through send_report, which may call resetJavaz to renew the stored
 * javaz value and then send the report again.
 */
package com.nordavik.amozeshi.footbal.Adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.ApiService;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.ReportRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.PostItem;
import com.nordavik.amozeshi.footbal.ResponseModels.ReportResponse;
import com.nordavik.amozeshi.footbal.showVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class analizAdapter extends RecyclerView.Adapter<analizAdapter.postViewHolder> {
    /**
     * Kept as passed in, so getItemCount and every click handler read the caller's live list.
     */
    private List<PostItem> posts;
    Context context;
    /**
     * Opened in the constructor with the adapter's context and used only in onBindViewHolder to
     * record that an item has been seen.
     */
    DATABASE DATABASE;
    /**
     * Holds the most recently started download; when any DownloadTask's cancel handlers fire, they
     * cancel the task stored here at that moment.
     */
    DownloadTask downloadTask;
    int viewType = 8; // DATABASE view type of the items: 8 analysis (postAdapter 1, CompetitionVideoAdapter 2 / 6)

    public analizAdapter(List<PostItem> posts, Context context) {
        this.posts = posts;
        this.context = context;
        DATABASE = new DATABASE(context);
    }

    @Override
    public postViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses post_list_row; the viewType parameter shadows the field and is not read.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_row, parent, false);
        return new postViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final postViewHolder holder, final int position) {
        // Only the exact text "null" hides the link row; any other value, even an empty string, is
        // shown and made clickable further down.
        if (!posts.get(position).getUrl().equals("null")) {
            holder.link.setVisibility(View.VISIBLE);
            holder.link.setText(posts.get(position).getUrl());
        } else {
            holder.link.setVisibility(View.GONE);
        }
        holder.view.setText(posts.get(position).getView() + "");
        holder.creator.setText(posts.get(position).getCreator());
        holder.text.setText(posts.get(position).getText());
        holder.time.setText("زمان : " + posts.get(position).getTimev());
        holder.date.setText(posts.get(position).getDiffdate());
        // The tag check assumes getFile() is non-empty, because substring(0, 1) throws on an empty
        // string; "iabc" takes the image branch and "vabc" the video branch.
        if (posts.get(position).getFile().substring(0, 1).equals("i")) {
            holder.play.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            Glide.with(context).load(posts.get(position).getFilen()).into(holder.img);
            // The value from getSizev is printed unconverted; image rows label it in kilobytes and
            // video rows in megabytes.
            holder.size.setText("حجم : " + posts.get(position).getSizev() + " کیلوبایت");
            holder.type_img.setVisibility(View.VISIBLE);
            holder.type_img.setImageDrawable(context.getResources().getDrawable(R.drawable.image));
        } else if (posts.get(position).getFile().substring(0, 1).equals("v")) {
            holder.play.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);
            Glide.with(context).load(posts.get(position).getFilen()).into(holder.img);
            holder.size.setText("حجم : " + posts.get(position).getSizev() + " MB");
            holder.type_img.setVisibility(View.VISIBLE);
            holder.type_img.setImageDrawable(context.getResources().getDrawable(R.drawable.video));
        } else {
            holder.play.setVisibility(View.GONE);
            holder.img.setVisibility(View.GONE);
            holder.type_img.setVisibility(View.GONE);
        }
        // Each listener captures the position from bind time and reads posts at that index when
        // the click fires.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posts.get(position).getFile().substring(0, 1).equals("i")) {
                    // Strips the tag, so "iabc" gives "abc", which is loaded full size, unlike the
                    // getFilen thumbnail in the row.
                    String link = posts.get(position).getFile().substring(1, posts.get(position).getFile().length());
                    show_image(link);
                } else if (posts.get(position).getFile().substring(0, 1).equals("v")) {
                    Intent intent = new Intent(context, showVideoActivity.class);
                    // This is true while viewType keeps its initial value of 8.
                    intent.putExtra("analiz", viewType == 8);
                    intent.putExtra("link", posts.get(position).getFile().substring(1, posts.get(position).getFile().length()));
                    context.startActivity(intent);
                }
            }
        });
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A download starts only if the write permission is already granted; otherwise the
                // permission is requested and nothing is queued, so the user taps again after
                // granting.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (posts.get(position).getFile().substring(0, 1).equals("i")) {
                        // Images are fetched from getFilen() and saved with .jpg; videos are
                        // fetched from the tag-stripped getFile() and saved with .mp4. The suffix
                        // also completes the saved file name in doInBackground.
                        downloadTask = new DownloadTask(context, position, ".jpg");
                        downloadTask.execute(posts.get(position).getFilen());
                    } else if (posts.get(position).getFile().substring(0, 1).equals("v")) {
                        downloadTask = new DownloadTask(context, position, ".mp4");
                        downloadTask.execute(posts.get(position).getFile().substring(1, posts.get(position).getFile().length()));
                    }
                } else {
                    checkRunTimePermission();
                }
            }
        });
        // This runs on every bind, not on a click, so an item counts as viewed once it is bound;
        // insert_View is called only when select_View returns 0 for this id with type 8.
        if (DATABASE.select_View(posts.get(position).getId(), viewType) == 0) {
            DATABASE.insert_View(posts.get(position).getId(), viewType);
        }
        holder.link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app can handle the URL, ActivityNotFoundException is swallowed and the tap
                // does nothing.
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(posts.get(position).getUrl()));
                    context.startActivity(browse);
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the post id is passed on; the report text is typed into the dialog.
                ShowReportDialog(posts.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public class postViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView creator;
        TextView text;
        LinearLayout play;
        LinearLayout post_layout;
        TextView link;
        ImageView img;
        ImageView type_img;
        TextView view;
        ImageView report;
        LinearLayout download;
        TextView size;
        TextView time;
        CardView cardView;

        public postViewHolder(View itemView) {
            super(itemView);
            report = itemView.findViewById(R.id.report);
            creator = itemView.findViewById(R.id.creator);
            date = itemView.findViewById(R.id.date);
            download = itemView.findViewById(R.id.download);
            view = itemView.findViewById(R.id.view);
            img = itemView.findViewById(R.id.img);
            type_img = itemView.findViewById(R.id.type_img);
            text = itemView.findViewById(R.id.text);
            play = itemView.findViewById(R.id.play);
            post_layout = itemView.findViewById(R.id.post_layout);
            link = itemView.findViewById(R.id.link);
            cardView = itemView.findViewById(R.id.cardView);
            time = itemView.findViewById(R.id.time);
            size = itemView.findViewById(R.id.size);
        }
    }

    /**
     * Shows a title-less dialog on a black background, loads the link with Glide into a
     * ZoomageView, stretches the window to full screen after show, and closes when the back image
     * is tapped.
     */
    private void show_image(String link) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_image_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);

        ImageView back = dialog.findViewById(R.id.back);
        ZoomageView img = dialog.findViewById(R.id.img);
        Glide.with(context).load(link).into(img);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * The cast requires context to be an Activity. Below API 23 no request is made, because
     * storage permissions there are granted at install. The activity's permission-result callback
     * receives request code 11111.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays =
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // request storage permissions from the user
            ActivityCompat.requestPermissions((Activity) context, permissionArrays, 11111);
        }
    }

    /**
     * The constructor runs on the calling thread and builds the progress dialog. execute then runs
     * onPreExecute (wake lock, dialog) and doInBackground on a worker thread. After that, progress
     * updates and either onPostExecute or onCancelled run on the main thread. The result is null
     * on success or cancel, and an error description otherwise.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private Dialog dialog;
        private TextView count;
        private ProgressBar progressBar;
        private TextView title;
        private Button cancel;
        /**
         * Index into posts, used for the dialog title, the saved file name and the final toast; it
         * must still point at the same item when the task finishes.
         */
        private int position;
        private String format;

        public DownloadTask(Context context, int position, String format) {
            this.context = context;
            this.position = position;
            this.format = format;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.download_dialog);
            progressBar = dialog.findViewById(R.id.progressBar);

            count = dialog.findViewById(R.id.count);
            title = dialog.findViewById(R.id.title);
            cancel = dialog.findViewById(R.id.cancel);
            // The post text is both the dialog title and the base of the saved file name.
            title.setText(posts.get(position).getText());
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            // The button path calls dismiss, which does not fire the OnCancelListener below, so
            // each cancel path shows its toast only once.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadTask.cancel(true);
                    Toast.makeText(context, "دانلود ویدئو متوقف شد", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloadTask.cancel(true);
                    Toast.makeText(context, "دانلود ویدئو متوقف شد", Toast.LENGTH_SHORT).show();
                    // Inside onCancel the parameter named dialog shadows the field, so
                    // DownloadTask.this.dialog refers to the task's own dialog.
                    DownloadTask.this.dialog.dismiss();
                }
            });
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL is used; both call sites pass exactly one.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); // /sdcard/Download
                File target = new File(downloadDir, posts.get(position).getText() + format);
                // The post text becomes the file name, so the canonical path must stay inside
                // Download. For example, text "a/../../x" resolves outside the folder, fails the
                // prefix test and returns "Invalid file name" before any file is opened. Text
                // naming a subfolder that does not exist passes this test but makes
                // FileOutputStream throw, and the catch below handles that.
                if (!target.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator))
                    return "Invalid file name";
                output = new FileOutputStream(target);

                // Reads 4096-byte chunks. total is a long, so total * 100 cannot overflow for
                // large files; for example, 2048 bytes read of 8192 publishes 25.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL, an I/O error or a missing folder,
                // becomes its toString, and onPostExecute treats that as a failure.
                return e.toString();
            } finally {
                // Errors while closing are ignored, so disconnect below still runs.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off while downloading; it
            // is released in onPostExecute or onCancelled, whichever runs for this task.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Values run from 0 to 100, matching setMax(100) in the constructor.
            progressBar.setProgress(progress[0]);
            count.setText(progress[0] + " % ");
        }

        // a cancelled download gets no onPostExecute
        @Override
        protected void onCancelled() {
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            dialog.dismiss();
            // Every non-null result (HTTP status text, "Invalid file name" or exception text)
            // produces the same generic error toast; the detail is not shown.
            if (result != null)
                Toast.makeText(context, "خطا رخ داده است", Toast.LENGTH_LONG).show();
            else {
                // The success message is chosen by the tag again; an untagged item would get no
                // toast, though only tagged items start downloads.
                if (posts.get(position).getFile().substring(0, 1).equals("i")) {
                    Toast.makeText(context, "دانلود تصویر با موفقیت پایان یافت", Toast.LENGTH_SHORT).show();
                } else if (posts.get(position).getFile().substring(0, 1).equals("v")) {
                    Toast.makeText(context, "دانلود ویدئو با موفقیت پایان یافت", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds the report dialog with a transparent background at full screen. Yes sends the post id
     * and the typed text, and the dialog is passed along so it closes only after the server
     * accepts the report.
     */
    private void ShowReportDialog(final int id) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView noButton = dialog.findViewById(R.id.no);
        LinearLayout yesButton = dialog.findViewById(R.id.yes);
        final EditText text = dialog.findViewById(R.id.text);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_report(id, text.getText().toString(), dialog);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The request runs only when GL.checkInternet returns true; the listener passed to it calls
     * send_report again with the same arguments.
     */
    private void send_report( final int id,  final String des, final Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                send_report(id,des,dialog);
            }
        })) {
            ApiService service = ApiProvider.provide();
            ApiProvider.ShowWhite(context, "درحال ارسال گزارش ...");
            // The report has kind "post", the post id and the typed description; the stored
            // "javaz" value, or "" if none is stored, goes in the map argument under the key
            // javaz.
            ReportRequest reportRequest = new ReportRequest("post", id, des);
            service.report(reportRequest, new HashMap<String, String>() {{
                put("javaz", GL.shared.getString("javaz", ""));
            }}).enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                    Log.e("RES", " : " + response.body());
                    ReportResponse res = response.body();
                    // Dispatches on msg: "logout" and "younumberkeyblock" go to GL helpers,
                    // "resetjavaz" renews the value and resends, and "error" shows a retry toast
                    // with the dialog left open. Any other reply counts as delivered and closes
                    // the dialog.
                    if (res.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else if (res.getMsg().equals("younumberkeyblock")) {
                        GL.show_block_dialog(context);
                    } else if (res.getMsg().equals("resetjavaz")) {
                        resetJavaz(id,des,dialog);
                    } else if (res.getMsg().equals("error")) {
                        Toast.makeText(context, "خطا رخ داده است مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "گزارش تحویل داده شده", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                    // Runs after every branch, including "resetjavaz", where renewal is still
                    // pending; the resend through send_report calls ShowWhite again.
                    ApiProvider.HideWhite();
                }

                @Override
                public void onFailure(Call<ReportResponse> call, Throwable t) {
                    // On network failure the report dialog stays open, so the user can press yes
                    // again.
                    Log.i("ERROR", "Error: " + t.getMessage());
                    ApiProvider.HideWhite();
                }
            });
        }
    }

    /**
     * Asks the server for a new javaz using the stored key1 and numberkey. Any reply other than
     * "logout" is saved under "javaz" and the report is resent with the same id, text and dialog.
     * No loading overlay is shown during this request.
     */
    private void resetJavaz( final int id,  final String des,  final Dialog dialog) {
        if (GL.checkInternet(context, new GL.OnRetClickListener() {
            @Override
            public void onRetClick() {
                resetJavaz(id,des,dialog);
            }
        })) {
            ApiService service = ApiProvider.provide();
            JavazRequest javazRequest = new JavazRequest(GL.shared.getString("key1", ""), GL.shared.getString("numberkey", ""));
            service.getJavaz(javazRequest).enqueue(new Callback<JavazResponse>() {
                @Override
                public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response) {
                    Log.e("RES", " : " + response.body());
                    JavazResponse response1 = response.body();
                    if (response1.getMsg().equals("logout")) {
                        GL.logout(context);
                    } else {
                        GL.shared.edit().putString("javaz", response1.getJavaz()).apply();
                        send_report(id, des,dialog);
                    }
                }

                @Override
                public void onFailure(Call<JavazResponse> call, Throwable t) {
                    // Only logged; the report is not resent and its dialog stays open.
                    Log.i("ERROR", "Error: " + t.getMessage());
                }
            });
        }
    }
}
