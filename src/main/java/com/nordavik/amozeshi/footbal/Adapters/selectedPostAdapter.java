/*
 * Shows a list of SelectedPost entries as rows, each with a preview and the entry's name, and lets
 * the user tap a row or delete it. A jpg or png entry shows its Uri as the preview, and any other
 * type shows the fixed play drawable. A delete removes the entry from the list in place, tells the
 * RecyclerView, and then passes the same list to the OnDeleteClickListener. Deleting the first row
 * is refused unless the next entry is a jpg or png, so a delete at index 0 always leaves an image
 * at the head of the list.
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

import com.nordavik.amozeshi.footbal.Models.SelectedPost;
import com.nordavik.amozeshi.footbal.R;

import java.util.List;

public class selectedPostAdapter extends RecyclerView.Adapter<selectedPostAdapter.SelectedPostViewHolder> {
    /**
     * The list is kept by reference, so removals made here change the caller's list, and
     * getItemCount reads its size each time.
     */
    Context context;
    List<SelectedPost> selectedPostList;

    private final OnItemClickListener listener;
    private final OnDeleteClickListener onDeleteClickListener;


    /**
     * Gets the holder's position at click time and the backing list itself, so the receiver can
     * index the list directly.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, List<SelectedPost> list);
    }

    /**
     * Called after each removal with the already shortened list, and not called when a removal is
     * refused.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(List<SelectedPost> list);
    }

    public selectedPostAdapter(List<SelectedPost> selectedPostList, Context context, OnItemClickListener listener, OnDeleteClickListener onDeleteClickListener) {
        this.selectedPostList = selectedPostList;
        this.context = context;
        this.listener = listener;
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @NonNull
    @Override
    public SelectedPostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_post_list_row, parent, false);
        return new SelectedPostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedPostViewHolder holder, int position) {

        // The type must equal "jpg" or "png" exactly; any other value, "JPG" included, gets the
        // play drawable and its Uri is never loaded.
        if (selectedPostList.get(position).getType().equals("jpg") ||
                selectedPostList.get(position).getType().equals("png")) {
            holder.show.setImageURI(selectedPostList.get(position).getData());
        } else {
            holder.show.setImageResource(R.drawable.play_pre);
        }
        holder.name.setText(selectedPostList.get(position).getName());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the row's place now: rows after a removed one move up, and a removed row has none
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                // A single entry has no next entry to check, so it is always removed, and the now
                // empty list is still passed to the listener.
                if (selectedPostList.size() == 1) {
                    selectedPostList.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows that moved up one place after the removal.
                    notifyItemRangeChanged(position, selectedPostList.size());
                    onDeleteClickListener.onDeleteClick(selectedPostList);
                } else {
                    // At index 0 the choice rests on index 1, the entry that would become first.
                    // For example, [jpg, png, mp4] with index 0 deleted becomes [png, mp4], while
                    // [jpg, mp4] shows a toast and stays as it is.
                    if (position == 0) {
                        // the first post must stay an image
                        if (selectedPostList.get(1).getType().equals("jpg") ||
                                selectedPostList.get(1).getType().equals("png")) {
                            selectedPostList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, selectedPostList.size());
                            onDeleteClickListener.onDeleteClick(selectedPostList);
                        } else {
                            // A refusal only shows the toast; the list, the RecyclerView and the
                            // listener are not touched.
                            Toast.makeText(context, "پست اول نمیتواند فیلم باشد", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Rows after the first are removed without any type check.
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
                // Taps on a row that is being removed are ignored, because its holder then reports
                // NO_POSITION.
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
     * Looks up the four row views once for each inflated layout, so binding does not search for
     * them again.
     */
    public class SelectedPostViewHolder extends RecyclerView.ViewHolder {
        ImageView delete, show;
        TextView name;
        CardView item;

        public SelectedPostViewHolder(@NonNull View itemView) {
            super(itemView);

            item = itemView.findViewById(R.id.item);
            delete = itemView.findViewById(R.id.delete);
            show = itemView.findViewById(R.id.show);
            name = itemView.findViewById(R.id.name);
        }
    }
}
