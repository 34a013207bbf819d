/*
 * Shows a list of Image URLs, one per image_list_row, each with a position counter and two
 * actions. Tapping the picture opens a full-screen dialog whose ZoomageView loads the same trimmed
 * URL. The share button needs both storage read and write permission. If both are granted,
 * sharePicAsyncTask snapshots the row's ImageView on the main thread, saves the bitmap to
 * MediaStore in the background and opens a send chooser. If not, checkRunTimePermission asks for
 * them and that tap shares nothing.
 */
package com.nordavik.amozeshi.footbal.Adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.nordavik.amozeshi.footbal.Models.Image;
import com.nordavik.amozeshi.footbal.R;

import java.util.List;

public class imageAdapter extends RecyclerView.Adapter<imageAdapter.ImageViewHolder> {

    Context context;
    List<Image> images;

    public imageAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row_item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_row, parent, false);
        ImageViewHolder holder = new ImageViewHolder(row_item_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The URL is trimmed before loading, and the click handler below trims it again, so the
        // dialog loads the same string.
        Glide.with(context).load(images.get(position).getImg().trim()).into(holder.img);
        // position + 1 is added as ints before any string is joined, so position 0 in a five-item
        // list shows 1/5.
        holder.count.setText(position + 1 + "/" + images.size());

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_image(images.get(position).getImg().trim());
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The snapshot comes from holder.img, so what is shared is what the row
                    // currently shows, not a fresh download of the URL.
                    new sharePicAsyncTask(holder.img).execute();
                } else {
                    checkRunTimePermission();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * The dialog is resized to match parent only after show(), so it fills the screen on a black
     * window background, and the back icon dismisses it.
     */
    private void show_image(String img) {

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_image_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);

        ImageView back = dialog.findViewById(R.id.back);
        ZoomageView zoomageView = dialog.findViewById(R.id.img);

        Glide.with(context).load(img).into(zoomageView);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Asks for both storage permissions with request code 11111, the code the hosting Activity
     * gets in its permission result. The cast means the adapter's context must be an Activity.
     * Below API 23 nothing is requested, because those permissions are granted at install on those
     * versions.
     */
    private void checkRunTimePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions((Activity) context, permissions, 11111);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread. So the view snapshot is taken before the worker starts, and the progress dialog
     * opens and closes around the work.
     */
    private class sharePicAsyncTask extends AsyncTask<String, Integer, String> {
        private ProgressDialog pd = new ProgressDialog(context);
        ImageView img;
        Bitmap cache; // the picture of img, taken on the main thread

        public sharePicAsyncTask(ImageView img) {
            this.img = img;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The drawing cache must be enabled before getDrawingCache can return the view's
            // bitmap.
            img.setDrawingCacheEnabled(true);
            cache = img.getDrawingCache();

            pd.setMessage("در حال پردازش...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... string) {

            // Any failure is caught and ends the task with no chooser shown. Examples are a null
            // cache, which makes createBitmap throw, or insertImage returning null, which makes
            // Uri.parse throw.
            try {

                Bitmap b = Bitmap.createBitmap(cache);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "نرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید\n\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "فوتبالیست", "فوتبالیست")));
                sendIntent.setType("image/*");
                context.startActivity(Intent.createChooser(sendIntent, "اشنراک گذاری تصویر"));

                return "yes";
            } catch (Exception e) {
                return "no";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            // Runs after either return value, so the progress dialog closes whether or not sharing
            // reached the chooser.
            pd.hide();
            pd.dismiss();

        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView count;
        ImageView share, img;

        public ImageViewHolder(View view) {
            super(view);
            count = view.findViewById(R.id.count);
            share = view.findViewById(R.id.share);
            img = view.findViewById(R.id.img);

        }
    }
}
