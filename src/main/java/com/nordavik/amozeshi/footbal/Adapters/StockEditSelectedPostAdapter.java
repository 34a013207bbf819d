/*
 * Lists the posts picked for editing, each row showing a thumbnail and a numbered label, and lets
 * the user open or delete any of them. A delete removes the entry from the caller's own list,
 * notifies the RecyclerView, and hands the changed list to OnDeleteClickListener. A row tap passes
 * the current position and the list to OnItemClickListener. A delete at position 0 is refused with
 * a toast when the second entry's type is neither "jpg" nor "png".
 */
package com.nordavik.amozeshi.footbal.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordavik.amozeshi.footbal.Models.EditSelectedPost;
import com.nordavik.amozeshi.footbal.R;

import java.util.List;

public class StockEditSelectedPostAdapter extends RecyclerView.Adapter<StockEditSelectedPostAdapter.SelectedPostViewHolder> {
    List<EditSelectedPost> selectedPostList;
    Context context;
    private final OnItemClickListener listener;
    private final OnDeleteClickListener onDeleteClickListener;

    public StockEditSelectedPostAdapter(List<EditSelectedPost> selectedPostList, Context context, OnItemClickListener listener, OnDeleteClickListener onDeleteClickListener) {
        this.selectedPostList = selectedPostList;
        this.context = context;
        this.listener = listener;
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public SelectedPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_selected_post_list_row, parent, false);
        return new SelectedPostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SelectedPostViewHolder holder, final int position) {
        // A local Uri from getData is shown directly; otherwise the remote URL is loaded with
        // Glide.
        if (selectedPostList.get(position).getData() != null) {
            holder.show.setImageURI(selectedPostList.get(position).getData());
        } else {
            Glide.with(context).load(selectedPostList.get(position).getUrl()).into(holder.show);
        }
        // The label counts from 1, so the third row is numbered 3.
        holder.name.setText("تصویر " + (position + 1));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the row's place now: rows after a removed one move up, and a removed row has none
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // When only one entry is left, it is removed without the type check, and the
                // listener receives an empty list.
                if (selectedPostList.size() == 1) {
                    selectedPostList.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds rows from the removed place onward so the labels close up: deleting
                    // the second of four rows leaves three, and the former rows 3 and 4 rebind as
                    // 2 and 3.
                    notifyItemRangeChanged(position, selectedPostList.size());
                    onDeleteClickListener.onDeleteClick(selectedPostList);
                } else if (position == 0 && !selectedPostList.get(1).getType().equals("jpg") && !selectedPostList.get(1).getType().equals("png")) {
                    // the next item would become first, and the first post must be an image
                    Toast.makeText(context, "پست اول نمیتواند فیلم باشد", Toast.LENGTH_SHORT).show();
                } else {
                    selectedPostList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, selectedPostList.size());
                    onDeleteClickListener.onDeleteClick(selectedPostList);
                }

            }
        });
        // Uses the holder's current position rather than the one from bind time, and ignores taps
        // on a row that is being removed.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onItemClick(holder.getAdapterPosition(), selectedPostList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedPostList.size();
    }

    public class SelectedPostViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CardView item;
        ImageView delete, show;

        public SelectedPostViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            item = itemView.findViewById(R.id.item);
            delete = itemView.findViewById(R.id.delete);
            show = itemView.findViewById(R.id.show);
        }
    }

    /**
     * Receives the tapped row's current index and the adapter's live list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, List<EditSelectedPost> selectedPostList);
    }

    /**
     * Called after each successful delete with the already-shortened list.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(List<EditSelectedPost> selectedPostList);
    }
}
