/*
 * Binds a list of SubItem entries to title_list_row rows. Each row shows the item's subject and an
 * icon that Glide loads from a fixed upload URL with the item's icon name appended. Tapping a row
 * starts showContentActivity with the subject, the id and that same icon URL as extras.
 */
package com.nordavik.amozeshi.footbal.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.ResponseModels.SubItem;
import com.nordavik.amozeshi.footbal.showContentActivity;

import java.util.List;

public class favAdapter extends RecyclerView.Adapter<favAdapter.FavViewHolder> {

    List<SubItem> favs;
    Context context;

    public favAdapter(List<SubItem> favs, Context context) {
        this.favs = favs;
        this.context = context;
    }

    @Override
    public FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row_item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_list_row, parent, false);
        FavViewHolder holder = new FavViewHolder(row_item_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FavViewHolder holder, int position) {
        holder.title.setText(favs.get(position).getSubject());

        // Starts as null so the listener below still has a value if the try block throws. The URL
        // is built before Glide is called, so a failure inside Glide leaves the full URL set. A
        // null icon is joined as the text null, giving a URL that ends in load/null.
        String finalImg = null;
        try {
            finalImg = "https://api.example/uploads/Learn/load/" + favs.get(position).getIcon();
            Glide.with(context).load(finalImg).into(holder.img);
        } catch (Exception e) {

        }

        // The anonymous listener can only capture effectively final locals, and finalImg is
        // reassigned above, so it gets this copy instead.
        String finalImg1 = finalImg;
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, showContentActivity.class);
                i.putExtra("title", favs.get(position).getSubject());
                i.putExtra("id", favs.get(position).getId());
                i.putExtra("img", finalImg1);

                context.startActivity(i);
            }
        });


    }

    @Override
    public int getItemCount() {
        return favs.size();
    }

    public class FavViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img;
        LinearLayout item;

        public FavViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            title = view.findViewById(R.id.title);
            item = view.findViewById(R.id.item);
        }
    }
}
