/*
 * Lets the user pick up to five pictures or videos from the device gallery as posts for a new
 * competition, turns each pick into a Base64 string, and passes them on with the values from
 * earlier steps. The add button and a tap on a list item both open a type chooser dialog, which
 * starts a gallery pick with request code 10001 to append or 10002 to replace the tapped entry.
 * The result arrives in onActivityResult, which runs a Convert task: its background step reads and
 * encodes the pick, and its UI step appends or updates the shared list and refreshes the adapter.
 * The Isimage flag, set by the chooser before the pick, tells Convert which way to read the data.
 * The next button bundles every entry with the incoming arguments and pushes the following
 * fragment through the host activity.
 */
package com.nordavik.amozeshi.footbal.Fragments;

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
import android.util.Base64;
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
import com.nordavik.amozeshi.footbal.addCompetitionActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class postCompFragment extends Fragment {

    private LinearLayout add , next , pre ;
    private List<SelectedPost> selectedPostList ;
    private RecyclerView recyclerView ;
    private selectedPostAdapter selectedPostAdapter ;
    private addCompetitionActivity addCompetitionActivity ;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;

  /**
   * Index of the list entry a tap chose for replacement; getPost reads it to lock the video choice
   * at index 0, and Convert reads it when a 10002 result arrives.
   */
  private  int selectedPosition =  0;

    /**
     * Set by the chooser dialog just before the gallery opens and read later in Convert's
     * background step, so it must stay the same between the pick and the conversion; true decodes
     * the pick as a bitmap, false copies its raw bytes.
     */
    boolean Isimage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =null;
        v= inflater.inflate(R.layout.fragment_post_comp, container, false);
        INIT(v);

        selectedPostList = new ArrayList<>();
        selectedPostAdapter = new selectedPostAdapter(selectedPostList, getActivity(), new selectedPostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<SelectedPost> postList) {

                // Adopts the adapter's list so later size checks and updates see the same entries
                // the adapter shows, then opens the chooser in replace mode.
                selectedPostList = postList ;
                selectedPosition = position;
                 getPost(10002);

            }
        }, new selectedPostAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(List<SelectedPost> postList) {
                // Keeps the reference in step with the adapter after a delete, so the five-item
                // limit and the empty check in next use the current count.
                selectedPostList  = postList ;
            }
        });

        LinearLayoutManager layoutManager  = new LinearLayoutManager(getActivity());
        // Reversed layout with stack from end puts the most recently added entry at the top and
        // keeps the view scrolled to it.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectedPostAdapter);
         add.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // Caps the list at five entries; a sixth add shows a toast instead of opening the
                 // chooser.
                 if (selectedPostList.size() == 5){

                     Toast.makeText(getActivity() , "انتخاب بیشتر از پنج پست مجاز نیست" , Toast.LENGTH_SHORT).show();

                 }else {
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
                 // Goes back a step by popping the back stack entry tagged ADD_COMP in the host
                 // activity.
                 addCompetitionActivity.popFragment("ADD_COMP");
             }
         });

        return v ;
    }

    private void INIT(View v) {

        next =v.findViewById(R.id.next);
        pre  = v.findViewById(R.id.pre);
        // The cast requires the host to be addCompetitionActivity; the reference is used later for
        // popFragment and pushFragment.
        addCompetitionActivity = (addCompetitionActivity) getActivity();
        recyclerView = v.findViewById(R.id.rcyclr);
        add = v.findViewById(R.id.add);
        shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = shared.edit();


    }

    private void clickVideo(int requestCode){

        // Free space is in bytes, and two integer divisions by 1024 give whole megabytes, so
        // 314,572,800 bytes gives exactly 300 and is refused, because the check needs more than
        // 300.
        if (getFreeSpace() / 1024 /1024 > 300) {

            try {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("video/*");
                // The request code is passed through so onActivityResult knows whether to append
                // or replace.
                startActivityForResult(galleryIntent, requestCode);

            } catch (Exception ex) {

                Toast.makeText(getActivity(), "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(getActivity(), "برای استفاده از این بخش حافظه خالی دستگاه خود را به ۳۰۰ مگابایت افزایش دهید", Toast.LENGTH_SHORT).show();

        }

    }

    private void clickpic(int requestCode){

        // Same 300 MB rule as clickVideo; this pick uses the images collection, so only pictures
        // are offered.
        if (getFreeSpace() / 1024 /1024 > 300) {

            try {

                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, requestCode);
            } catch (Exception ex) {

                Toast.makeText(getActivity(), "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(getActivity(), "برای استفاده از این بخش حافظه خالی دستگاه خود را به ۳۰۰ مگابایت افزایش دهید", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, as when the user backs out of the gallery, leaves the list unchanged.
        if (data != null && requestCode == 10001) {
            Uri resultUri = data.getData();

            // Convert's constructor shows the progress dialog at once on the main thread, before
            // execute queues the background work.
            new Convert(resultUri , 10001).execute();

        }else if (data != null && requestCode == 10002){

            Uri resultUri = data.getData();

            new Convert(resultUri , 10002).execute();

        }

    }

    public String getRealPathFromURI( Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Asks for the file path column of the picked item; only the first row is read.
        Cursor cursor=getActivity().managedQuery(contentUri, proj, null, null, null);
        int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        return path != null ? path : contentUri.getPath(); // a provider may keep no file path
    }

    private long getFreeSpace(){

        // Measures the volume behind the app's external files directory, not internal storage.
        File sdDir = new File(getActivity().getExternalFilesDir(null).toString());
        return sdDir.getFreeSpace();
    }

    /**
     * Despite its name, returns a file extension rather than a MIME type: a content Uri's type
     * such as image/jpeg maps to jpg, while other schemes take the extension from the path.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extension;

        //Check uri scheme
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //If scheme is a content
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            //If scheme is a File
            //This will replace white spaces with %20 and also other special characters
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());

        }

        return extension;
    }

    private void getPost(final int reqId) {

        final Dialog dialog = new Dialog(getActivity()) ;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_type_post_dialog);


        LinearLayout pic = dialog.findViewById(R.id.pic);
        LinearLayout video = dialog.findViewById(R.id.video);


        // With an empty list only pictures can be chosen, so the first entry added is a picture;
        // replacing the entry at index 0 likewise offers only pictures.
        if (selectedPostList.size() == 0){
            video.setBackgroundResource(R.color.line);
            video.setEnabled(false);
        }else if (reqId == 10002){

            if (selectedPosition == 0){
                video.setBackgroundResource(R.color.line);
                video.setEnabled(false);
            }

        }

         pic.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // Must be set before the gallery opens, because Convert reads it only after the
                 // result returns.
                 Isimage = true;

                 clickpic(reqId);
                 dialog.dismiss();
             }
         });

         video.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 Isimage = false;

                 clickVideo(reqId);
                 dialog.dismiss();
             }
         });

        dialog.show();
    }

    /**
     * Takes no input parameters and yields the Base64 text of the pick, or null when it could not
     * be read; the request code and Uri are held so the UI step knows where the result goes.
     */
    private class Convert extends AsyncTask<Void , Integer , String>{

        Uri resultUri ;
        int requestCode;
        ProgressDialog pd ;

        Convert(Uri uri , int reqId){
            resultUri = uri ;
            requestCode = reqId ;
            pd = new ProgressDialog(getActivity());
            pd.setMessage("درحال پردازش ...");
            pd.show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            if (Isimage){

                String encoded = null;

                InputStream inputStream = null ;
                try {

                    inputStream = getActivity().getContentResolver().openInputStream(resultUri);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // decodeStream gives null for a null stream or for data that is not a picture,
                // which the next line turns into a null result.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap == null) return null; // the pick could not be opened or read as a picture
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Re-encodes the decoded picture as JPEG at quality 100, so a PNG pick is stored
                // as JPEG bytes too; the whole image is held in memory.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                // Base64.DEFAULT breaks lines every 76 characters; removing the newlines gives one
                // unbroken string.
                encoded  =   encoded.trim().replaceAll("\n", "");

                return encoded ;
            }else {


                InputStream inputStream = null ;
                try {
                    inputStream = getActivity().getContentResolver().openInputStream(resultUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (inputStream == null) return null; // the pick could not be opened
                // Copies the stream in 1024-byte chunks; read returns the count actually read, so
                // only that many bytes are written, and -1 ends the loop.
                byte[] bfile = new byte[1024];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int i;
                try {
                    while ((i = inputStream.read(bfile)) != -1) {
                        outputStream.write(bfile, 0, i);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("converted!");
                Log.d("VideoData**>  " ,Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT).trim().replaceAll("\n", ""));

                return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT).trim().replaceAll("\n", "");
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null result shows a toast and leaves the list unchanged; the progress dialog is
            // still dismissed below.
            if (s == null) {
                Toast.makeText(getActivity(), "مشکلی پیش آمده است. دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 10001){

                // The name is the last path segment, so /storage/emulated/0/DCIM/clip.mp4 yields
                // clip.mp4.
                String[] name = getRealPathFromURI(resultUri).split("/");

                // The id is one more than the current size, so the third added entry gets id 3.
                selectedPostList.add(new SelectedPost(selectedPostList.size() + 1 , s , getMimeType(getActivity(), resultUri) , name[name.length - 1], resultUri));
                selectedPostAdapter.notifyDataSetChanged();
            }else if (requestCode == 10002){

                String[] name = getRealPathFromURI(resultUri).split("/");

                // Replacement updates the chosen entry in place, keeping its id and position in
                // the list.
                selectedPostList.get(selectedPosition).setData(resultUri);
                selectedPostList.get(selectedPosition).setEncoded(s);
                selectedPostList.get(selectedPosition).setName(name[name.length - 1]);
                selectedPostList.get(selectedPosition).setType(getMimeType(getActivity() , resultUri));

                selectedPostAdapter.notifyDataSetChanged();
            }

            pd.dismiss();
        }
    }

    private void next() {

        if (selectedPostList.size() == 0){

            Toast.makeText(getActivity() , "حد اقل یک پست انتخاب نمایید" , Toast.LENGTH_SHORT).show();
        }else {
            Bundle bundle = new Bundle() ;

            // Keys are numbered from 1, so the entry at index 0 is stored under selectedPostData1,
            // selectedPost1 and postType1; postCount tells the reader how many numbered sets to
            // expect.
            for (int i = 1; i <= selectedPostList.size(); i++){

                bundle.putString("selectedPostData" + i, selectedPostList.get(i-1).getData().toString());
                bundle.putString("selectedPost" + i, selectedPostList.get(i-1).getEncoded());
                bundle.putString("postType" + i, selectedPostList.get(i-1).getType());
            }

            bundle.putInt("postCount" , selectedPostList.size());

            // Form values from earlier steps are copied across unchanged under the same keys;
            // getArguments must be non-null here.
            bundle.putString("lat", getArguments().getString("lat"));
            bundle.putString("lng", getArguments().getString("lng"));
            bundle.putString("name", getArguments().getString("name"));
            bundle.putString("des", getArguments().getString("des"));
            bundle.putString("reng", getArguments().getString("reng"));
            bundle.putString("date", getArguments().getString("date"));
            bundle.putString("time", getArguments().getString("time"));
            bundle.putString("tell", getArguments().getString("tell"));
            bundle.putString("address", getArguments().getString("address"));
            bundle.putString("price", getArguments().getString("price"));
            bundle.putString("jayezeh1", getArguments().getString("jayezeh1"));
            bundle.putString("jayezeh2", getArguments().getString("jayezeh2"));
            bundle.putString("jayezeh3", getArguments().getString("jayezeh3"));
            bundle.putString("jayezeh4", getArguments().getString("jayezeh4"));
            bundle.putString("ostan", getArguments().getString("ostan"));
            bundle.putString("city", getArguments().getString("city"));



           compFactFragment factFragment =  new compFactFragment();
            // Pushes the next step under the same ADD_COMP tag that the pre button pops, placing
            // it in R.id.frame with the assembled bundle.
            addCompetitionActivity.pushFragment(factFragment , "ADD_COMP" , R.id.frame , bundle);

        }

    }

}
