package com.nordavik.amozeshi.footbal.Adapters;

import android.content.Context;

import com.nordavik.amozeshi.footbal.ResponseModels.PostItem;

import java.util.List;

// type 0: competition videos (view type 2), 1: slow-motion videos (view type 6); otherwise analizAdapter's list
public class CompetitionVideoAdapter extends analizAdapter {

    public CompetitionVideoAdapter(List<PostItem> posts, Context context, int type) {
        super(posts, context);
        // Any other type leaves viewType as analizAdapter's constructor set it. The values match
        // the DATABASE types 2 and 6.
        if (type == 0) viewType = 2;
        else if (type == 1) viewType = 6;
    }
}
