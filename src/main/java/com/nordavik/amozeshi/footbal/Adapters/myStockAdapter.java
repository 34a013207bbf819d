/*
 * Shows a list of StockItem records as cards built from item_list_my_stock, one card per item.
 * Each card shows the item's name, counts, date with district, an exchange note, a price label and
 * its first image. Tapping the card opens stockActivity and tapping the edit icon opens
 * EditStockActivity; both receive the item's fields as Intent extras. The share area sends a
 * plain-text ACTION_SEND message built by share(), which works out the price label the same way
 * onBindViewHolder does.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordavik.amozeshi.footbal.EditStockActivity;
import com.nordavik.amozeshi.footbal.R;
import com.nordavik.amozeshi.footbal.ResponseModels.StockItem;
import com.nordavik.amozeshi.footbal.stockActivity;

import java.util.List;

/**
 * Adapter over a list handed in by the caller, using the Context it was given to start activities
 * and image loads.
 */
public class myStockAdapter extends RecyclerView.Adapter<myStockAdapter.NewsViewHolder> {
    /**
     * Holds the caller's list reference as is, so changes the caller makes to that list show only
     * after the adapter is notified and rows are rebound.
     */
    private List<StockItem> stock;
    Context context;

    /**
     * The Context is used for every startActivity call and for Glide, so it must outlive the rows
     * it serves.
     */
    public myStockAdapter(List<StockItem> stock, Context c) {
        this.stock = stock;
        this.context = c;

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_my_stock, viewGroup, false);

        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {


        // Every click listener set below reads the list at the position captured at bind time, not
        // the holder's current position.
        holder.title.setText(stock.get(position).getName());
        // Appending "" turns the value into a String. If the getter returns an int, setText(int)
        // would otherwise treat it as a resource id.
        holder.num.setText(stock.get(position).getGetnum() + "");
        holder.view.setText(stock.get(position).getView() + "");
        // Produces text such as "<diffdate> - <mahale>" from two fields of the same item.
        holder.date.setText(stock.get(position).getDiffdate() + " - " + stock.get(position).getMahale());

        // Only the exact string "yes" shows the exchange note. Any other value clears the text, so
        // a recycled row never keeps the note from an earlier item. getMoaveze must not be null,
        // since equals is called on it.
        if (stock.get(position).getMoaveze().equals("yes"))
            holder.moaveze.setText("مایل به معاوضه هستم");
        else
            holder.moaveze.setText("");

        // Chooses one of three price labels. With noe "foroshi" and price "", the fixed negotiable
        // text is shown. With noe "foroshi" and price "500", "500 تومان" is shown. Any other noe
        // shows the request label. share() repeats this same choice.
        if (stock.get(position).getNoe().equals("foroshi")) {
            if (stock.get(position).getPrice().equals("")) {
                holder.price.setText("توافقی");
            } else {
                holder.price.setText(stock.get(position).getPrice() + " تومان");
            }

        } else {
            holder.price.setText("درخواستی");
        }


        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the item to the detail screen field by field, as extras keyed by short
                // strings that the receiving activity must read with the same keys.
                Intent i = new Intent(context, stockActivity.class);
                i.putExtra("id", stock.get(position).getId());
                i.putExtra("name", stock.get(position).getName());
                // The view count is sent as a String here, not as its raw type.
                i.putExtra("view", stock.get(position).getView() + "");
                i.putExtra("date", stock.get(position).getDiffdate() );
                i.putExtra("des", stock.get(position).getText());
                i.putExtra("fav", stock.get(position).isFovstock());
                i.putExtra("status", stock.get(position).getStatus());

                i.putExtra("moaveze", stock.get(position).getMoaveze());
                i.putExtra("noe", stock.get(position).getNoe());
                i.putExtra("price", stock.get(position).getPrice());
                i.putExtra("key1", stock.get(position).getKey1());

                // Location goes over as one display string joined as "ostan , city , mahale". The
                // edit screen receives the three parts separately.
                i.putExtra("city", stock.get(position).getOstan() + " , " + stock.get(position).getCity() + " , " + stock.get(position).getMahale());

                i.putExtra("lat", stock.get(position).getLat());
                i.putExtra("long", stock.get(position).getLon());

                // Ten file slots f1..f10 and ten matching fn1..fn10 values are forwarded
                // unchanged, whether each slot is filled or not.
                i.putExtra("f1", stock.get(position).getFile1());
                i.putExtra("f2", stock.get(position).getFile2());
                i.putExtra("f3", stock.get(position).getFile3());
                i.putExtra("f4", stock.get(position).getFile4());
                i.putExtra("f5", stock.get(position).getFile5());
                i.putExtra("f6", stock.get(position).getFile6());
                i.putExtra("f7", stock.get(position).getFile7());
                i.putExtra("f8", stock.get(position).getFile8());
                i.putExtra("f9", stock.get(position).getFile9());
                i.putExtra("f10", stock.get(position).getFile10());

                i.putExtra("fn1", stock.get(position).getFilen1());
                i.putExtra("fn2", stock.get(position).getFilen2());
                i.putExtra("fn3", stock.get(position).getFilen3());
                i.putExtra("fn4", stock.get(position).getFilen4());
                i.putExtra("fn5", stock.get(position).getFilen5());
                i.putExtra("fn6", stock.get(position).getFilen6());
                i.putExtra("fn7", stock.get(position).getFilen7());
                i.putExtra("fn8", stock.get(position).getFilen8());
                i.putExtra("fn9", stock.get(position).getFilen9());
                i.putExtra("fn10", stock.get(position).getFilen10());

                context.startActivity(i);
            }
        });

        // Only the first file is shown as the thumbnail. The noimage drawable covers both loading
        // and failure. With disk and memory caching turned off, every bind fetches the image again
        // from its source.
        Glide.with(context).load(stock.get(position).getFile1())
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.img);

        // Builds a share message for this row from the position captured at bind time.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share(position);

            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the edit screen the phone number and separate ostan, city and mahale
                // fields, which the detail screen does not get. It leaves out date, fav and the
                // joined city string.
                Intent i = new Intent(context, EditStockActivity.class);
                i.putExtra("id", stock.get(position).getId());
                i.putExtra("tell", stock.get(position).getNumberphone());
                i.putExtra("name", stock.get(position).getName());
                i.putExtra("view", stock.get(position).getView() + "");
                i.putExtra("des", stock.get(position).getText());
                i.putExtra("status", stock.get(position).getStatus());

                i.putExtra("moaveze", stock.get(position).getMoaveze());
                i.putExtra("noe", stock.get(position).getNoe());
                i.putExtra("price", stock.get(position).getPrice());
                i.putExtra("key1", stock.get(position).getKey1());

                i.putExtra("city", stock.get(position).getCity());
                i.putExtra("ostan", stock.get(position).getOstan());
                i.putExtra("mahale", stock.get(position).getMahale());


                i.putExtra("lat", stock.get(position).getLat());
                i.putExtra("long", stock.get(position).getLon());

                i.putExtra("f1", stock.get(position).getFile1());
                i.putExtra("f2", stock.get(position).getFile2());
                i.putExtra("f3", stock.get(position).getFile3());
                i.putExtra("f4", stock.get(position).getFile4());
                i.putExtra("f5", stock.get(position).getFile5());
                i.putExtra("f6", stock.get(position).getFile6());
                i.putExtra("f7", stock.get(position).getFile7());
                i.putExtra("f8", stock.get(position).getFile8());
                i.putExtra("f9", stock.get(position).getFile9());
                i.putExtra("f10", stock.get(position).getFile10());

                i.putExtra("fn1", stock.get(position).getFilen1());
                i.putExtra("fn2", stock.get(position).getFilen2());
                i.putExtra("fn3", stock.get(position).getFilen3());
                i.putExtra("fn4", stock.get(position).getFilen4());
                i.putExtra("fn5", stock.get(position).getFilen5());
                i.putExtra("fn6", stock.get(position).getFilen6());
                i.putExtra("fn7", stock.get(position).getFilen7());
                i.putExtra("fn8", stock.get(position).getFilen8());
                i.putExtra("fn9", stock.get(position).getFilen9());
                i.putExtra("fn10", stock.get(position).getFilen10());


                context.startActivity(i);



            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count follows the held list directly.
        return stock.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding avoids repeated findViewById
     * lookups.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView img, edit;
        TextView title, view, moaveze, price, num, date;
        LinearLayout share;
        CardView item;

        public NewsViewHolder(View itemView) {
            super(itemView);

            view = itemView.findViewById(R.id.view);
            num = itemView.findViewById(R.id.num);
            edit = itemView.findViewById(R.id.edit);
            share = itemView.findViewById(R.id.share);
            price = itemView.findViewById(R.id.price);
            // The exchange-note text view is looked up by the id change.
            moaveze = itemView.findViewById(R.id.change);
            img = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            item = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Builds a plain-text ACTION_SEND Intent for the item at pos and starts it directly, with no
     * chooser wrapped around it.
     */
    private void share(int pos) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // priceAgh is given its value by the same three-way choice as the card's price label, but
        // each label carries extra wording for the shared message.
        String priceAgh = "";
        if (stock.get(pos).getNoe().equals("foroshi")) {
            if (stock.get(pos).getPrice().equals("")) {
                priceAgh = "قیمت توافقی";

            } else {
                priceAgh = "قیمت " + stock.get(pos).getPrice() + " تومان";
            }

        } else {
            priceAgh = "درخواستی";
        }

        // The message body is a header line, then the name, the description, the price line and a
        // closing download line with a store link, each separated by blank lines.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\n" + " استوک مارکت " + "\n\n" + stock.get(pos).getName() + "\n\n" + (stock.get(pos).getText()) + "\n\n" + priceAgh + "\n\n\nنرم‌افزار فوتبالیست را از لینک زیر دانلود کنید" + "\n\n" + "https://cafebazaar.ir/app/com.nordavik.amozeshi.pingpong/?l=fa");
        // The text/plain type lets any app that takes shared text receive the message.
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }
}
