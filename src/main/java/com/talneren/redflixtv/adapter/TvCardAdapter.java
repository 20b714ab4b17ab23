/*
 * Shows media items as live-TV cards (card_live_tv) with only a title and a Picasso thumbnail.
 * Tapping a card opens TvDetailsActivity with the item's type as "vType" and its id. Unlike
 * ShowCardAdapter and HomeMediaAdapter, it sets no intent flags. Cards animate in with
 * AnimationHelper on the first bind of each position, with a position-based delay until the first
 * scroll.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.R;
import com.talneren.redflixtv.TvDetailsActivity;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.utils.AnimationHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TvCardAdapter extends RecyclerView.Adapter<TvCardAdapter.TvCardViewHolder> {

    private List<MediaItem> items = new ArrayList<>();
    private Context context;

    private int lastPosition = -1;
    private boolean animate = true;
    private int animationType = 2;

    public TvCardAdapter(Context context, List<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Example: with lastPosition at 2, binding 3 animates and sets it to 3, while a rebind of 1 is
     * skipped.
     */
    private void animateItem(View itemView, int position) {
        if (position > lastPosition) {
            AnimationHelper.animate(itemView, animate ? position : -1, animationType);
            lastPosition = position;
        }
    }

    @Override
    public TvCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_live_tv, parent, false);
        return new TvCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TvCardViewHolder holder, int position) {

        final MediaItem item = items.get(position);

        holder.name.setText(item.getTitle());

        Picasso.get()
                .load((item.getThumbnail()))
                .into(holder.image);


        // Replaced on every bind, so the listener captures the item this recycled card now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type and id come from the item captured at bind time, not looked up at tap time.
                Intent i = new Intent(context,TvDetailsActivity.class);
                i.putExtra("vType", item.getType());
                i.putExtra("id",item.getId());
                context.startActivity(i);
            }
        });

        animateItem(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // One listener is added per attach, and animate is never set back to true.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // once the user scrolls, items are no longer animated with a position-based delay
                animate = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class TvCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public View container;

        /**
         * No release-date view is looked up, matching onBindViewHolder, which sets only the name
         * and the image.
         */
        public TvCardViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            container = v.findViewById(R.id.lyt_parent);
        }

    }
}
