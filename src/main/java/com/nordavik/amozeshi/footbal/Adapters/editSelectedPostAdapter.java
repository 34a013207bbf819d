/*
 * Lists the media items of a post being edited as edit_selected_post_list_row cards, each with a
 * preview and a label numbered from 1. An item with local data is previewed from its URI when its
 * type is jpg or png. One without data is previewed from its url, where a leading "i" marks an
 * image. Card taps and delete taps go back to the host through OnItemClickListener and
 * OnDeleteClickListener, which receive the same list object the adapter edits in place. Deleting
 * keeps the first item a jpg or png: removing item 0 is refused while the item behind it has
 * another type.
 */
package com.nordavik.amozeshi.footbal.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordavik.amozeshi.footbal.Models.EditSelectedPost;
import com.nordavik.amozeshi.footbal.R;

import java.util.List;

public class editSelectedPostAdapter extends RecyclerView.Adapter<editSelectedPostAdapter.SelectedPostViewHolder> {
    /**
     * The caller's own list: removals made here change it directly, and the same object is passed
     * back to both listeners.
     */
    List<EditSelectedPost> selectedPostList;
    Context context;
    /**
     * Both listeners are called without null checks, so both must be supplied.
     */
    private final OnItemClickListener listener;
    private final OnDeleteClickListener onDeleteClickListener;

    public editSelectedPostAdapter(List<EditSelectedPost> selectedPostList, Context context, OnItemClickListener listener, OnDeleteClickListener onDeleteClickListener) {
        this.selectedPostList = selectedPostList;
        this.context = context;
        this.listener = listener;
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @NonNull
    @Override
    public editSelectedPostAdapter.SelectedPostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // infalte the item Layout
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.edit_selected_post_list_row, viewGroup, false);

        SelectedPostViewHolder vh = new SelectedPostViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull editSelectedPostAdapter.SelectedPostViewHolder holder, final int position) {
        // Items with local data are previewed from their URI, and those without it from their url.
        if (selectedPostList.get(position).getData() != null) {
            if (selectedPostList.get(position).getType().equals("jpg") ||
                    selectedPostList.get(position).getType().equals("png")) {
                holder.show.setImageURI(selectedPostList.get(position).getData());
            } else {
                // Any type other than jpg or png gets the play_pre placeholder rather than a
                // frame.
                holder.show.setImageResource(R.drawable.play_pre);
            }
        } else {
            // URLs prefixed with "i" are images; the rest are videos
            if (selectedPostList.get(position).getUrl().substring(0, 1).equals("i")) {
                // For a url "iphoto.jpg" the "i" is dropped and "photo.jpg" is loaded.
                Glide.with(context).load(selectedPostList.get(position).getUrl().substring(1)).into(holder.show);
            } else {
                holder.show.setImageResource(R.drawable.play_pre);
            }
        }
        // Position 0 shows number 1. After a delete, notifyItemRangeChanged rebinds the later rows
        // so their numbers close the gap.
        holder.name.setText("تصویر " + (position + 1));

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the row's place now: rows after a removed one move up, and a removed row has none
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // The last remaining item is removed without any type check, so the listener
                // receives an empty list.
                if (selectedPostList.size() == 1) {
                    selectedPostList.remove(position);
                    notifyItemRemoved(position);
                    // With 4 items and index 1 removed, this is notifyItemRangeChanged(1, 3),
                    // which rebinds the rows that moved up so their labels and handlers update.
                    notifyItemRangeChanged(position, selectedPostList.size());
                    onDeleteClickListener.onDeleteClick(selectedPostList);
                } else {
                    if (position == 0) {
                        // Index 1 would become the first item, so deleting item 0 only goes ahead
                        // when that item is jpg or png; otherwise a toast is shown and nothing is
                        // removed.
                        if (!selectedPostList.get(1).getType().equals("jpg") &&
                                !selectedPostList.get(1).getType().equals("png")) {
                            Toast.makeText(context, "پست اول نمیتواند فیلم باشد", Toast.LENGTH_SHORT).show();
                        } else {
                            selectedPostList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, selectedPostList.size());
                            onDeleteClickListener.onDeleteClick(selectedPostList);
                        }
                    } else {
                        selectedPostList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, selectedPostList.size());
                        onDeleteClickListener.onDeleteClick(selectedPostList);
                    }
                }
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so a moved row reports its current index and a
                // removed one reports nothing.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onItemClick(holder.getAdapterPosition(), selectedPostList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedPostList.size();
    }

    /**
     * Caches the row's preview, delete icon, label and card when the row is inflated.
     */
    public class SelectedPostViewHolder extends RecyclerView.ViewHolder {
        ImageView show, delete;
        TextView name;
        CardView item;

        public SelectedPostViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            item = itemView.findViewById(R.id.item);
            delete = itemView.findViewById(R.id.delete);
            show = itemView.findViewById(R.id.show);
        }
    }

    /**
     * Receives the tapped position along with the live list, so the host can index it directly.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, List<EditSelectedPost> list);
    }

    /**
     * Called after each removal with the already shortened list.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(List<EditSelectedPost> list);
    }
}
