/*
 * Collects up to five media posts (pictures or videos) for a new club, Base64-encodes each one,
 * and forwards them with earlier form values to clubFactFragment. The add button and a tap on a
 * list item both open a chooser through getPost, passing request code 10001 to append or 10002 to
 * replace the item at selectedPosition. The chooser sets the shared Isimage flag and launches a
 * system picker, and onActivityResult hands the returned Uri to the Convert task. Convert reads
 * Isimage to choose the image or video path and, back on the UI thread, updates selectedPostList
 * and refreshes the adapter. next packs the list into numbered Bundle keys.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavik.amozeshi.footbal.Adapters.selectedPostAdapter;
import com.nordavik.amozeshi.footbal.Models.SelectedPost;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.addClubActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class postClubFragment extends Fragment {
    private LinearLayout next,pre,add;
    private addClubActivity addClubActivity;
    private RecyclerView recyclerView;
    private selectedPostAdapter selectedPostAdapter;
    /**
     * Shared with the adapter: both adapter callbacks hand back a list and it is reassigned here,
     * so later additions in onPostExecute go to whichever list was passed last.
     */
    List<SelectedPost> selectedPostList;
    /**
     * Index of the tapped item, used only by request 10002 to choose which entry to overwrite; it
     * stays 0 until an item is tapped.
     */
    private int selectedPosition=0;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;

    /**
     * Set by the chooser dialog before the picker starts and read later in Convert.doInBackground;
     * it is fragment-wide, so the last choice made decides how the next result is encoded.
     */
    boolean Isimage=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_post_club, container, false);
        INIT(view);
        // A fresh empty list is created on every onCreateView, so posts picked earlier do not
        // carry over when the view is re-created.
        selectedPostList=new ArrayList<SelectedPost>();
        selectedPostAdapter=new selectedPostAdapter(selectedPostList, getActivity(), new selectedPostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,List<SelectedPost> selectedPostList) {
                postClubFragment.this.selectedPostList=selectedPostList;
                selectedPosition=position;
                getPost(10002);
            }
        }, new selectedPostAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(List<SelectedPost> selectedPostList) {
                postClubFragment.this.selectedPostList=selectedPostList;
            }
        });
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        // Reverse layout makes the on-screen order the opposite of list order, while adapter
        // positions, and so selectedPosition, still index selectedPostList directly.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(selectedPostAdapter);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding is refused once five posts exist; replacing through 10002 does not pass
                // through this check, since it never grows the list.
                if (selectedPostList.size()==5){
                    Toast.makeText(getActivity(), "انتخاب بیشتر از پنج پست مجاز نیست", Toast.LENGTH_SHORT).show();

                }else{
                    getPost(10001);
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClubActivity.popFragment("ADD_CLUB");
            }
        });
        return view;
    }
    private void INIT(View view){
        next=(LinearLayout) view.findViewById(R.id.next);
        pre=(LinearLayout) view.findViewById(R.id.pre);
        if (getActivity() instanceof addClubActivity) addClubActivity=(addClubActivity)getActivity(); // postCoucherFragment runs under addCoucherActivity
        recyclerView=(RecyclerView)view.findViewById(R.id.rcyclr);
        add=(LinearLayout)view.findViewById(R.id.add);

        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = shared.edit();
    }
    private void clickVideo(int i){

        // getFreeSpace returns bytes, and two integer divisions give whole mebibytes, so the
        // picker opens only above 300. For example, 314,572,800 bytes gives exactly 300 and is
        // refused.
        if ((getFreeSpace()/1024/1024)>300)
        {
            try {
                // The request code i is passed through unchanged so onActivityResult knows whether
                // to append or replace.
                Intent video = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                video.setType("video/*");
                startActivityForResult(video,i);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getActivity(), "برای استفاده از این بخش حافظه خالی دستگاه خود را به ۳۰۰ مگابایت افزایش دهید", Toast.LENGTH_SHORT).show();
        }


    }
    private void clickpic(int i){

        if ((getFreeSpace()/1024/1024)>300)
        {
            try {
                // Unlike the video picker, no type is set here; the images content URI alone
                // narrows the pick.
                Intent pic = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pic,i);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getActivity(), "برای استفاده از این بخش حافظه خالی دستگاه خود را به ۳۰۰ مگابایت افزایش دهید", Toast.LENGTH_SHORT).show();
        }


    }
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A pick that returns no intent is ignored, and request codes other than 10001 and 10002
        // are dropped.
        if (intent!= null && requestCode==10001){
            Uri selectedImage = intent.getData();
            new Convert(selectedImage,10001).execute();
        }
        if (intent!= null && requestCode==10002){
            Uri selectedImage = intent.getData();
            new Convert(selectedImage,10002).execute();
        }
    }
    /**
     * Queries the media store's DATA column for the Uri and reads the first row; callers use only
     * the last path segment as a file name.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        return path != null ? path : contentUri.getPath(); // a provider may keep no file path
    }
    /**
     * Converts the picked Uri to a single-line Base64 string off the UI thread. The constructor
     * runs on the caller's thread and shows a progress dialog, which onPostExecute dismisses in
     * every branch.
     */
    private class Convert extends AsyncTask<Void, Integer, String> {
        ProgressDialog progressDialog;
        Uri resultUri;
        int requestCode;

        Convert(Uri resultUri,int  requestCode) {
            this.resultUri = resultUri;
            this.requestCode=requestCode;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("درحال پردازش ...");
            progressDialog.show();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected String doInBackground(Void... params) {
            if (Isimage){
                // image: decode and re-encode as JPEG
                InputStream imageStream = null;
                try {
                    imageStream = getActivity().getContentResolver().openInputStream(resultUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // decodeStream yields null when the stream is null or is not a decodable picture,
                // and the next line turns that into a null result.
                Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
                if (yourSelectedImage == null) return null; // the pick could not be opened or read as a picture
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Re-encodes at quality 100 whatever format was picked, so the stored bytes are
                // always JPEG.
                yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                byte[] byteArray = outputStream.toByteArray();
                // Base64.DEFAULT wraps its output with line breaks; trim and replaceAll strip them
                // to give one unbroken line for the Bundle.
                String encoded = android.util.Base64.encodeToString(byteArray, android.util.Base64.DEFAULT).trim().replaceAll("\n", "");
                return encoded;
            }
            else{
                // video: read the raw bytes
                InputStream inputStream = null;
                try {
                    inputStream = getActivity().getContentResolver().openInputStream(resultUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (inputStream == null) return null; // the pick could not be opened
                // Copies the whole stream into memory 1024 bytes at a time; a read error stops the
                // copy, and whatever was read so far is still encoded.
                byte buffer[] = new byte[1024];
                int len = 0;
                ByteArrayOutputStream bof = new ByteArrayOutputStream();
                try {
                    while ((len = inputStream.read(buffer)) != -1) {
                        bof.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("converted!");
                String encodedString = android.util.Base64.encodeToString(bof.toByteArray(), android.util.Base64.DEFAULT).trim().replaceAll("\n", "");
                Log.d("VideoData**>  ", encodedString);
                return encodedString;
            }


        }
        protected void onPostExecute(String encoded) {
            super.onPostExecute(encoded);
            // Null comes from either branch of doInBackground when the pick could not be read, and
            // the list is left unchanged.
            if (encoded == null) {
                Toast.makeText(getActivity(), "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }
            else if (requestCode==10001){
                // The file name is the last path segment, e.g. "/storage/DCIM/a.jpg" gives
                // "a.jpg".
                String[] filename=getRealPathFromURI(resultUri).split("/");
                // A new post gets an id one past the current size, e.g. the third post added gets
                // 3.
                selectedPostList.add(new SelectedPost(selectedPostList.size()+1,
                        encoded,
                        getMimeType(getActivity(), resultUri),
                        filename[filename.length-1],
                        resultUri));
                selectedPostAdapter.notifyDataSetChanged();
            }
            else if (requestCode==10002){
                String[] filename=getRealPathFromURI(resultUri).split("/");
                // Replacement keeps the entry's id and position and overwrites its Uri, encoding,
                // name and type in place.
                selectedPostList.get(selectedPosition).setData(resultUri);
                selectedPostList.get(selectedPosition).setEncoded(encoded);
                selectedPostList.get(selectedPosition).setName(filename[filename.length-1]);
                selectedPostList.get(selectedPosition).setType(getMimeType(getActivity(),resultUri));
                selectedPostAdapter.notifyDataSetChanged();
            }
            progressDialog.dismiss();
        }
    }
    private long getFreeSpace() {
        // Free space, in bytes, of the volume holding the app's external files directory.
        return new File(getActivity().getExternalFilesDir(null).toString()).getFreeSpace();
    }
    //get file extension
    public static String getMimeType(Context context, Uri uri) {
        // For content Uris, asks the resolver for the MIME type and maps it to an extension, e.g.
        // "image/jpeg" to "jpg"; for other schemes, takes the extension from the path. The result
        // is null when no mapping exists.
        String extension;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }
    //getPostDialog
    private void getPost(int i){
        // Builds the picture/video chooser for request code i; the chosen button records Isimage
        // and forwards i to the matching picker.
        final Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_type_post_dialog);
        LinearLayout pic=(LinearLayout)dialog.findViewById(R.id.pic);
        LinearLayout video=(LinearLayout)dialog.findViewById(R.id.video);
        // The first post, and any replacement of the entry at position 0, may only be a picture,
        // so the video button is greyed out and disabled in those cases.
        if (selectedPostList.size()==0){
            video.setBackgroundResource(R.color.line);
            video.setEnabled(false);
        }else if (i==10002 && selectedPosition==0){
            video.setBackgroundResource(R.color.line);
            video.setEnabled(false);
        }
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Isimage=true;
                // Isimage is set before the picker starts so that Convert later reads the matching
                // choice.
                clickpic(i);
                dialog.dismiss();
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Isimage=false;
                clickVideo(i);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    void next(){
        if (selectedPostList.size()==0){
            Toast.makeText(getActivity(), "حد اقل یک پست انتخاب نمایید", Toast.LENGTH_SHORT).show();
        }else{
            Bundle bundle=new Bundle();
            // Keys are numbered from 1. For example, two posts give selectedPostData1,
            // selectedPost1 and postType1, the same three keys with 2, and postCount 2, so the
            // receiver knows how far to read.
            for (int i = 1; i <=selectedPostList.size(); i++) {
                // getData() holds the picked Uri, which is sent as its string form.
                bundle.putString("selectedPostData"+i,selectedPostList.get(i-1).getData().toString());
                bundle.putString("selectedPost"+i,selectedPostList.get(i-1).getEncoded());
                bundle.putString("postType"+i,selectedPostList.get(i-1).getType());
            }

            bundle.putInt("postCount",selectedPostList.size());
            // The remaining values, including coachRow and apprenticeRow, are relayed unchanged
            // from this fragment's arguments.
            bundle.putString("lat",getArguments().getString("lat"));
            bundle.putString("lng",getArguments().getString("lng"));
            bundle.putString("name",getArguments().getString("name"));
            bundle.putString("des", getArguments().getString("des"));
            bundle.putString("tell", getArguments().getString("tell"));
            bundle.putString("address", getArguments().getString("address"));
            bundle.putString("coachRow", getArguments().getString("coachRow"));
            bundle.putString("apprenticeRow", getArguments().getString("apprenticeRow"));
            bundle.putString("ostan", getArguments().getString("ostan"));
            bundle.putString("city", getArguments().getString("city"));
            clubFactFragment clubFactFragment=new clubFactFragment();
            // Pushed onto R.id.frame under the "ADD_CLUB" tag, the same tag the back button pops.
            addClubActivity.pushFragment(clubFactFragment,"ADD_CLUB",R.id.frame,bundle);
        }

    }
}
