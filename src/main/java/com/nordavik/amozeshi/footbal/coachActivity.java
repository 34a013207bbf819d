/*
 * Shows one coach's profile from the extras of the launching Intent: name, view count, CV, city,
 * description, address and phone, a main picture and up to five media tiles. onCreate first calls
 * INIT to bind views and open the database and preferences. It then records a view for the id if
 * none is stored, may show an ad, fills the views, and wires the tile, call, back, share and map
 * clicks. Each tile extra holds a one-letter type, 'i' or 'v', followed by a link; image clicks
 * open a zoomable dialog and video clicks open showVideoActivity. The map dialog is built once in
 * onCreate and reused by ShowMap, while sharing runs in sharePicAsyncTask.
 */
package com.nordavik.amozeshi.footbal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jsibbold.zoomage.ZoomageView;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;

import java.util.Random;

public class coachActivity extends AppCompatActivity {
	TextView name,view,cv,des,tell,city,address;
	CardView f1,f2,f3,f4,f5,f6;
	/**
	 * img is the main picture and img1 to img5 are tile thumbnails; map is the button that opens
	 * the map dialog, not the map itself.
	 */
	ImageView img,img1,img2,img3,img4,img5,map;
	ImageView play1,play2,play3,play4,play5,play6;
	/**
	 * Assigned in the map-ready callback each time the map dialog opens; it stays null until then.
	 */
	GoogleMap Map;
	ImageView back,call;
	/**
	 * Built once in onCreate after INIT and reused for every ShowMap call.
	 */
	Dialog dialogmap;
	private SharedPreferences shared;
	
	/**
	 * The launching Intent, set by INIT; every other method reads its extras from here, so INIT
	 * must run first.
	 */
	private Intent activityIntent;
	LinearLayout share;
	
	DATABASE DATABASE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach);
		
		// Must come first: DATABASE, activityIntent, shared and all views used below are null
		// until INIT runs.
		INIT();
		
		// Inserts a view row only when select_View returns 0 for this id with the fixed value 5,
		// so reopening the same coach adds no duplicate; a missing id extra falls back to 0.
		if(DATABASE.select_View(activityIntent.getIntExtra("id",0),5)==0){
			DATABASE.insert_View(activityIntent.getIntExtra("id",0),5);
		}
		
		// Ads run only when TABLIGHAT is stored as true. nextInt(100)+1 yields 1 to 100 and 20 of
		// those values pass, so about one open in five shows an ad.
		if(shared.getBoolean("TABLIGHAT",false)){
			if(new Random().nextInt(100)+1<=20){
				ShowAds();
			}
		}
		
		
		name.setText( activityIntent.getStringExtra("name")) ;
		// Concatenating with an empty string turns a missing view extra into the text "null"
		// instead of an empty field.
		view.setText("" + activityIntent.getStringExtra("view")) ;
		cv.setText(activityIntent.getStringExtra("cv")) ;
		city.setText(activityIntent.getStringExtra("city")) ;
		// The main picture loads the fn1 thumbnail, the same image used by the first tile.
		Glide.with(this).load(activityIntent.getStringExtra("fn1")).into(img);
		
		des.setText(activityIntent.getStringExtra("des")) ;
		address.setText("نشانی: " +  activityIntent.getStringExtra("address")) ;
		tell.setText("شماره تماس: " + activityIntent.getStringExtra("tell")) ;
		
		
		// Each media extra starts with 'i' (image) or 'v' (video), followed by its link
		if(!activityIntent.getStringExtra("f1").equals("")){
			// Tiles come in pairs (f1/f2, f3/f4, f5/f6): showing the first sets its partner
			// INVISIBLE so it keeps its space, and the partner's own block below makes it VISIBLE
			// when its extra is non-empty. Every fN extra must be present, and an empty string
			// means no item.
			f1.setVisibility(View.VISIBLE );
			f2.setVisibility(View.INVISIBLE);
			Glide.with(this).load(activityIntent.getStringExtra("fn1")).into(img1);
			// Only the first character picks the icon: 'v' shows the play overlay and 'i' hides
			// it, while any other letter leaves the play icon as the layout set it.
			if( activityIntent.getStringExtra("f1").substring(0,1).equals("i") ){
				play1.setVisibility(View.INVISIBLE);
			}
			else if( activityIntent.getStringExtra("f1").substring(0,1).equals("v") ){
				play1.setVisibility(View.VISIBLE);
			}
		}
		if(!activityIntent.getStringExtra("f2").equals("")){
			f2.setVisibility(View.VISIBLE );
			Glide.with(this).load(activityIntent.getStringExtra("fn2")).into(img2);
			if( activityIntent.getStringExtra("f2").substring(0,1).equals("i") ){
				play2.setVisibility(View.INVISIBLE);
			}
			else if( activityIntent.getStringExtra("f2").substring(0,1).equals("v") ){
				play2.setVisibility(View.VISIBLE);
			}
		}
		
		if(!activityIntent.getStringExtra("f3").equals("")){
			f3.setVisibility(View.VISIBLE);
			f4.setVisibility(View.INVISIBLE);
			Glide.with(this).load(activityIntent.getStringExtra("fn3")).into(img3);
			if( activityIntent.getStringExtra("f3").substring(0,1).equals("i") ){
				play3.setVisibility(View.INVISIBLE);
			}
			else if( activityIntent.getStringExtra("f3").substring(0,1).equals("v") ){
				play3.setVisibility(View.VISIBLE );
			}
		}
		if(!activityIntent.getStringExtra("f4").equals("")){
			f4.setVisibility(View.VISIBLE);
			Glide.with(this).load(activityIntent.getStringExtra("fn4")).into(img4);
			if( activityIntent.getStringExtra("f4").substring(0,1).equals("i") ){
				play4.setVisibility(View.INVISIBLE);
			}
			else if( activityIntent.getStringExtra("f4").substring(0,1).equals("v") ){
				play4.setVisibility(View.VISIBLE );
			}
		}
		
		if(!activityIntent.getStringExtra("f5").equals("")){
			f5.setVisibility(View.VISIBLE);
			// f6 is only ever hidden here; no extra fills it and it gets no click listener.
			f6.setVisibility(View.INVISIBLE);
			Glide.with(this).load(activityIntent.getStringExtra("fn5")).into(img5);
			if( activityIntent.getStringExtra("f5").substring(0,1).equals("i") ){
				play5.setVisibility(View.INVISIBLE);
			}
			else if( activityIntent.getStringExtra("f5").substring(0,1).equals("v") ){
				play5.setVisibility(View.VISIBLE );
			}

		}
		
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the first tile's thumbnail, img1, together with the coach's text fields.
				new sharePicAsyncTask(img1).execute();
			}
		});
		
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the main picture opens the first item as its tile does: an image or a video; nothing when there is none
				if( !activityIntent.getStringExtra("f1").equals("") ) f1.callOnClick();
			}
		});
		
		f1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// substring(1) drops the type letter, so an extra such as "iabc" passes "abc" to
				// ShowImage.
				if( activityIntent.getStringExtra("f1").substring(0,1).equals("i") ){
					ShowImage(activityIntent.getStringExtra("f1").substring(1,activityIntent.getStringExtra("f1").length()));
				}
				else if( activityIntent.getStringExtra("f1").substring(0,1).equals("v") ){
					ShowVideo(activityIntent.getStringExtra("f1").substring(1,activityIntent.getStringExtra("f1").length()));
				}
			}
		});
		f2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( activityIntent.getStringExtra("f2").substring(0,1).equals("i") ){
					ShowImage(activityIntent.getStringExtra("f2").substring(1,activityIntent.getStringExtra("f2").length()));
				}
				else if( activityIntent.getStringExtra("f2").substring(0,1).equals("v") ){
					ShowVideo(activityIntent.getStringExtra("f2").substring(1,activityIntent.getStringExtra("f2").length()));
				}
			}
		});
		f3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( activityIntent.getStringExtra("f3").substring(0,1).equals("i") ){
					ShowImage(activityIntent.getStringExtra("f3").substring(1,activityIntent.getStringExtra("f3").length()));
				}
				else if( activityIntent.getStringExtra("f3").substring(0,1).equals("v") ){
					ShowVideo(activityIntent.getStringExtra("f3").substring(1,activityIntent.getStringExtra("f3").length()));
				}
			}
		});
		f4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( activityIntent.getStringExtra("f4").substring(0,1).equals("i") ){
					ShowImage(activityIntent.getStringExtra("f4").substring(1,activityIntent.getStringExtra("f4").length()));
				}
				else if( activityIntent.getStringExtra("f4").substring(0,1).equals("v") ){
					ShowVideo(activityIntent.getStringExtra("f4").substring(1,activityIntent.getStringExtra("f4").length()));
				}
			}
		});
		
		f5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( activityIntent.getStringExtra("f5").substring(0,1).equals("i") ){
					ShowImage(activityIntent.getStringExtra("f5").substring(1,activityIntent.getStringExtra("f5").length()));
				}
				else if( activityIntent.getStringExtra("f5").substring(0,1).equals("v") ){
					ShowVideo(activityIntent.getStringExtra("f5").substring(1,activityIntent.getStringExtra("f5").length()));
				}
			}
		});
		
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the dialer with the number from the tell extra; the user
				// still places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",
						activityIntent.getStringExtra("tell"), null));
				startActivity(intent);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		
		// The title feature has to be requested before setContentView, so the shared map dialog is
		// configured once here rather than on every open.
		dialogmap.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogmap.setContentView(R.layout.map_dialog);
		dialogmap.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowMap();
			}
		});
		
	
	
	}
	
	/**
	 * Binds every view, creates the DATABASE helper and the map Dialog, reads the launching Intent
	 * and opens the "Prefs" preferences in private mode.
	 */
	private void INIT(){
		
		DATABASE = new DATABASE(this);
		back = findViewById(R.id.back);
		call = findViewById(R.id.call);
		
		activityIntent = getIntent();
		
		share=findViewById(R.id.share);
		
		img = findViewById(R.id.img);
		
		name = findViewById(R.id.name);
		view = findViewById(R.id.view);
		cv = findViewById(R.id.cv);
		city = findViewById(R.id.city);
		
		des = findViewById(R.id.des);
		address = findViewById(R.id.address);
		tell = findViewById(R.id.tell);
		
		img1 = findViewById(R.id.img1);
		img2 = findViewById(R.id.img2);
		
		img3 = findViewById(R.id.img3);
		img4 = findViewById(R.id.img4);
		img5 = findViewById(R.id.img5);
		
		map = findViewById(R.id.map);
		
		f1 = findViewById(R.id.f1);
		f2 = findViewById(R.id.f2);
		
		f3 = findViewById(R.id.f3);
		f4 = findViewById(R.id.f4);
		f5 = findViewById(R.id.f5);
		f6 = findViewById(R.id.f6);
		
		play1 =  findViewById(R.id.play1);
		play2 = findViewById(R.id.play2);
		
		play3 = findViewById(R.id.play3);
		play4 = findViewById(R.id.play4);
		play5 = findViewById(R.id.play5);
		play6 = findViewById(R.id.play6);
		
		dialogmap=new Dialog(this);
		
		shared=getSharedPreferences("Prefs", Context.MODE_PRIVATE);
	}
	
	/**
	 * Passes the link, already stripped of its type letter, to showVideoActivity under the "link"
	 * extra.
	 */
	private void ShowVideo(String link){
		Intent intent = new Intent(this, showVideoActivity.class) ;
		intent.putExtra("link", link);
		startActivity(intent);
	}
	
	
	/**
	 * Builds a new dialog on every call, loads the path into a ZoomageView with Glide, and closes
	 * the dialog from its back button.
	 */
	private void ShowImage(final String path){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.show_image_dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
		
		ImageView back = dialog.findViewById(R.id.back);
		ZoomageView imageview = dialog.findViewById(R.id.img);
        Glide.with(this).load(path).into(imageview);		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// The size is set after show so the window fills the screen instead of keeping the default
		// dialog size.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	private void ShowMap(){
		
		// A latitude of exactly 0 marks a hidden location, and then only a toast is shown; the lat
		// extra must parse as a double.
		if(Double.parseDouble(activityIntent.getStringExtra("lat"))==0){
			Toast.makeText(this, "آدرس دقیق مربی مخفی است", Toast.LENGTH_SHORT).show();
		}else{
			
			// The text and back listener are set again on each open, replacing those from the
			// previous call on the reused dialog.
			final TextView ok = dialogmap.findViewById(R.id.next);
			ImageView back = dialogmap.findViewById(R.id.back);
			ok.setText(activityIntent.getStringExtra("address"));
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogmap.dismiss();
				}
			});
			
			// The map fragment is looked up by R.id.map through the activity's own fragment
			// manager.
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					Map = googleMap;
					LatLng position = new LatLng(Double.parseDouble(activityIntent.getStringExtra("lat")), Double.parseDouble(activityIntent.getStringExtra("long")) );
					// Zoom level 15 centres closely on the coach's point; each open calls
					// addMarker again at that point.
					Map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
					Map.addMarker(new MarkerOptions().position(position));
					Map.isMyLocationEnabled();
				}
			});
			
			dialogmap.show();
			dialogmap.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	
	/**
	 * Both the back icon and the system back key end up here, so leaving the screen just finishes
	 * the activity.
	 */
	private void back(){
		finish();
	}
	@Override
	public void onBackPressed() {
		back();
	}
	
	
	
	/**
	 * Runs the share work off the UI thread behind a progress dialog; the returned string is never
	 * read, so a failure just closes the dialog with nothing shared.
	 */
	private class sharePicAsyncTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog pd = new ProgressDialog(coachActivity.this);
		ImageView img;
		Bitmap cache; // the picture of img, taken on the main thread
		public sharePicAsyncTask(ImageView img) {
			this.img = img;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			img.setDrawingCacheEnabled(true);
			// The drawing cache is taken here on the main thread; doInBackground only copies this
			// bitmap.
			cache = img.getDrawingCache();
			pd.setMessage("در حال پردازش...");
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// Copy of the cached bitmap, which insertImage stores as a new gallery image whose
				// URI becomes the share stream.
				Bitmap icon = Bitmap.createBitmap(cache);
				
				
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				// The text joins name, description, CV and the tell line, which already carries
				// its label from onCreate.
				share.putExtra(Intent.EXTRA_TEXT,"\n" + name.getText().toString()+"\n\n"+des.getText().toString()+"\n\n\n"+
						"سوابق و مدارک : "+ cv.getText().toString() + "\n\n" + tell.getText().toString() +  "\n\n\nنرم\u200cافزار فوتبالیست را از لینک زیر دانلود کنید" + "\n\nhttps://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
				share.putExtra(Intent.EXTRA_STREAM,
						Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), icon, "فوتبالیست", "فوتبالیست")));
				share.setType("image/*");
				startActivity(Intent.createChooser(share, "اشنراک گذاری تصویر"));
				
				return "yes";
			} catch (Exception e) {
				return "no";
			}
		}
		@Override
		protected void onPostExecute(String result) {
			pd.hide();
			pd.dismiss();
		}
	}
	/**
	 * Requests an ad for the zone and shows it as soon as one is available; every callback is
	 * empty, so errors and closing are ignored.
	 */
	private void ShowAds(){
		
		
		Tapsell.requestAd(coachActivity.this, "YOUR_TAPSELL_ZONE_ID", new TapsellAdRequestOptions(), new TapsellAdRequestListener() {
			@Override
			public void onAdAvailable(final String adId) {
				Tapsell.showAd(coachActivity.this, "YOUR_TAPSELL_ZONE_ID", adId, new TapsellShowOptions(), new TapsellAdShowListener() {
					@Override
					public void onOpened() {
					}
					@Override
					public void onClosed() {
					}
					@Override
					public void onRewarded(boolean completed) {
					}
					@Override
					public void onError(String message) {
					}
				});
			}
			@Override
			public void onError(String message) {
			}
		});
	}
}
