package com.nordavik.amozeshi.footbal.Adapters;

import android.content.Context;

import com.nordavik.amozeshi.footbal.ResponseModels.PostItem;

import java.util.List;

// the post channel: analizAdapter's list, its items marked seen as posts (view type 1)
public class postAdapter extends analizAdapter {

    public postAdapter(List<PostItem> posts, Context context) {
        super(posts, context);
        // 1 is the posts type in DATABASE's views table, where seen items are recorded.
        viewType = 1;
    }
}
