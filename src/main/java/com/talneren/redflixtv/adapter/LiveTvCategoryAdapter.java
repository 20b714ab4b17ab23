/*
 * Builds a vertical list of channel categories, each row showing the category title and a
 * horizontal strip of its channels through a new LiveTvAdapter. The row layout's "more" button is
 * hidden as each holder is made. This adapter sets no animation and no click handlers.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.R;
import com.talneren.redflixtv.api.model.ChannelCategory;

import java.util.List;

public class LiveTvCategoryAdapter extends RecyclerView.Adapter<LiveTvCategoryAdapter.LiveTvCategoryViewHolder> {

    private List<ChannelCategory> categories;
    private Context context;

    public LiveTvCategoryAdapter(Context context,List<ChannelCategory> categories) {
        this.context = context;this.categories=categories;
    }

    @Override
    public LiveTvCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's. attachToRoot is false
        // because RecyclerView adds the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_livetv_category_item,parent,false);
        return new LiveTvCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LiveTvCategoryViewHolder holder, int position){
        final ChannelCategory category =categories.get(position);
        // A null category leaves the row's title and strip untouched.
        if(category!=null) {
            holder.title.setText(category.getTitle());

            // A fresh layout manager and adapter are made on each bind, so every strip starts with
            // its own state.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            LiveTvAdapter liveTvAdapter=new LiveTvAdapter(context, category.getChannels());
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setAdapter(liveTvAdapter);
            // Fixed size tells the strip that changes to its adapter's content do not change its
            // own dimensions, so it can skip a full relayout on such changes.
            holder.recyclerView.setHasFixedSize(true);
        }
    }

    @Override
    public int getItemCount(){
            return categories.size();
    }

    public class LiveTvCategoryViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        Button moreButton;
        RecyclerView recyclerView;

        public LiveTvCategoryViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_name);
            moreButton = v.findViewById(R.id.btn_more);
            recyclerView = v.findViewById(R.id.recyclerView);
            // Hidden at construction, so no bind ever shows it.
            moreButton.setVisibility(View.GONE);
        }
    }

}
