/*
 * Shows posts from the server in a two-column staggered grid, with pull-to-refresh. onCreateView
 * builds the views through INIT, hands the posts list to the adapter and calls getPost. getPost
 * sends ids read from the local DATABASE together with the stored javaz value, then appends the
 * returned posts to the list. Depending on the reply, getPost may instead log out, show a block
 * dialog, or call resetJavaz, which fetches a new javaz value, saves it and calls getPost again.
 * The error layout is shown when a successful load leaves the list empty.
 */
package com.nordavik.amozeshi.footbal.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordavik.amozeshi.footbal.Adapters.analizAdapter;
import com.nordavik.amozeshi.footbal.Classes.ApiProvider;
import com.nordavik.amozeshi.footbal.Classes.DATABASE;
import com.nordavik.amozeshi.footbal.Classes.GL;
import com.nordavik.amozeshi.footbal.Classes.persianCalendar;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.RequestModels.JavazRequest;
import com.nordavik.amozeshi.footbal.RequestModels.PostAnalizRequest;
import com.nordavik.amozeshi.footbal.ResponseModels.JavazResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.PostChanelResponse;
import com.nordavik.amozeshi.footbal.ResponseModels.PostItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnalizFragment extends Fragment
{
	private RecyclerView recyclerView;
	private analizAdapter postAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Backing list for the adapter. getPost's callback appends to whatever list this field holds
	 * when the response arrives, so it must be the list the current adapter was built with.
	 */
	private List<PostItem> posts;
	private DATABASE DATABASE;
	private LinearLayout error;

	SharedPreferences shared;
	SharedPreferences.Editor editor;
	StaggeredGridLayoutManager staggeredGridLayoutManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_analiz,container,false);
		INIT(v);

		// INIT must run first, because it creates posts, recyclerView and mSwipeLayout, which are
		// all used from here on.
		postAdapter = new analizAdapter(posts, getActivity());
		recyclerView.setHasFixedSize(true);
		staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(staggeredGridLayoutManager);
		recyclerView.setAdapter(postAdapter);

		getPost();

		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// A refresh starts over with an empty list, a new adapter and a new layout manager
				// instead of clearing the old ones, so reloaded posts are not appended after the
				// earlier ones.
				posts = new ArrayList<>();
				postAdapter = new analizAdapter(posts, getActivity());
				recyclerView.setHasFixedSize(true);
				staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
				recyclerView.setLayoutManager(staggeredGridLayoutManager);
				recyclerView.setAdapter(postAdapter);

				getPost();
			}
		});
		return v;
	}

	/**
	 * Comma-separated ids sent to the server, rebuilt on every getPost call.
	 */
	String views = "";
	private void getPost()
	{
		mSwipeLayout.setRefreshing(true);
		views = "";

		// Collects column 1 of each row, each followed by a comma. Ids 12 and 15 give "12,15,",
		// and no rows give an empty string.
		Cursor cur = DATABASE.select_New_View(8);
		while(cur.moveToNext())
			views += cur.getInt(1)+",";
		cur.close();

		// The request is sent only when GL.checkInternet returns true. The listener passed to it
		// retries by calling getPost again.
		if (GL.checkInternet(getActivity(), new GL.OnRetClickListener()
			{
				@Override
				public void onRetClick()
				{
					getPost();
				}
			}))
		{
			Log.e("ohhh",views);
			ApiProvider.provide()
					   .analiz(new PostAnalizRequest(views),new HashMap<String, String>()
					   {
						   {
							   // Header value read from GL.shared. resetJavaz replaces it when the
							   // server answers "resetjavaz".
							   put("javaz",GL.shared.getString("javaz",""));
						   }
					   })
					   .enqueue(new Callback<PostChanelResponse>()
					   {
						   @Override
						   public void onResponse(Call<PostChanelResponse> call, Response<PostChanelResponse> response)
						   {
							   Log.e("RES1"," : "+ response.body());
							   PostChanelResponse res = response.body();

							   // The msg values are checked in this order. Any value not matched
							   // here counts as success, and its post list is read.
							   if(res.getMsg().equals("logout"))
								   GL.logout(getActivity());
							   else if(res.getMsg().equals("younumberkeyblock"))
								   GL.show_block_dialog(getActivity());
							   else if(res.getMsg().equals("resetjavaz"))
								   resetJavaz();
							   else if(res.getMsg().equals("error"))
								   Toast.makeText(getActivity(),"خطا رخ داده است مجددا امتحان کنید",Toast.LENGTH_SHORT).show();
							   else
							   {
								   List<PostItem> item = res.getPost();
								   for(int i = 0 ; i < item.size() ; i++)
								   {
									   // convert the server's "y-m-d" date to a Persian "y/m/d" date
									   String d = item.get(i).getDate();
									   String[] date = d.split("-");
									   // The deprecated Date constructor takes years since 1900
									   // and zero-based months. For example, "2020-03-21" becomes
									   // Date(120, 2, 21), which is 21 March 2020 at local
									   // midnight.
									   Date date_ = new Date(Integer.parseInt(date[0])-1900,Integer.parseInt(date[1])-1,Integer.parseInt(date[2]));
									   int y = persianCalendar.getPersianYear(date_);
									   int m = persianCalendar.getPersianMonth(date_);
									   int day = persianCalendar.getPersianDayOfMonth(date_);
									   item.get(i).setDate(y+"/"+m+"/"+day);

									   // Posts with an empty file value are dropped, so both the
									   // grid and the empty check below count only posts that have
									   // a file.
									   if(!item.get(i).getFile().equals(""))
									   {
										   posts.add(item.get(i));
										   postAdapter.notifyDataSetChanged();
									   }
								   }
								   // Called with the same 8 passed to select_New_View, and only
								   // after a successful reply. Failed requests leave the stored
								   // rows untouched.
								   DATABASE.update_new_view(8);
								   if(posts.size() == 0)
									   ShowError();
								   else
									   error.setVisibility(View.GONE);
							   }

							   // Stops the spinner in every reply branch, including logout and
							   // error. onFailure does the same.
							   mSwipeLayout.setRefreshing(false);
						   }

						   @Override
						   public void onFailure(Call<PostChanelResponse> call, Throwable t)
						   {
							   Log.i("ERROR1","Error: "+t.getMessage());
							   mSwipeLayout.setRefreshing(false);
						   }
					   });

		}
	}

	private void INIT(View v)
	{
		DATABASE = new DATABASE(getActivity());

		mSwipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView)v.findViewById(R.id.rcyclr);
		posts = new ArrayList<>();
		error = (LinearLayout)v.findViewById(R.id.error);
		shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		editor = shared.edit();
	}

	private void resetJavaz()
	{
		if(GL.checkInternet(getActivity(), new GL.OnRetClickListener()
			{
				@Override
				public void onRetClick()
				{
					resetJavaz();
				}
			}))
		{
			// Requests a new javaz value using key1 and numberkey from the "Prefs" preferences.
			ApiProvider.provide().getJavaz(new JavazRequest(shared.getString("key1",""),shared.getString("numberkey","")))
					   .enqueue(new Callback<JavazResponse>()
					   {
						   @Override
						   public void onResponse(Call<JavazResponse> call, Response<JavazResponse> response)
						   {
							   Log.e("RES"," : "+ response.body());
							   JavazResponse res = response.body();

							   if(res.getMsg().equals("logout"))
								   GL.logout(getActivity());
							   else
							   {
								   // Saves the new value to "Prefs" and reloads the posts. A
								   // "logout" reply logs out instead, and nothing is saved.
								   editor.putString("javaz",res.getJavaz());
								   editor.apply();
								   getPost();
							   }
						   }

						   @Override
						   public void onFailure(Call<JavazResponse> call, Throwable t)
						   {
							   Log.i("ERROR","Error: "+t.getMessage());
						   }
					   });

		}
	}

	private void ShowError()
	{
		error.setVisibility(View.VISIBLE);
	}
}
