/*
 * Shows live TV channels as cards with a name and logo, animating each card the first time its
 * position is bound, and opens TvDetailsActivity for the tapped channel with vType "tv" and its
 * id. bindLiveTv fills the card, sets the click listener and then calls animateItem. A scroll
 * listener added in onAttachedToRecyclerView clears animateItems, so later animations get -1
 * instead of the position. Null list entries are allowed and show as blank cards.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.R;
import com.talneren.redflixtv.TvDetailsActivity;
import com.talneren.redflixtv.api.model.LiveTvItem;
import com.talneren.redflixtv.utils.AnimationHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LiveTvAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LiveTvItem> items;

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * True until the first scroll state change.
     */
    private boolean animateItems = true;
    private int animationStyle = 2;

    /**
     * Example: binding 0, 1, 2 animates each; rebinding 1 after scrolling back skips the animation
     * because 1 is not past 2.
     */
    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            AnimationHelper.animate(view, animateItems ? position : -1, animationStyle);
            lastAnimatedPosition = position;
        }
    }

    public class LiveTvViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image;
        LinearLayout container;

        public LiveTvViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);
            container = view.findViewById(R.id.lyt_parent);
        }
    }

    public LiveTvAdapter(Context context, List<LiveTvItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLiveTvHolder(parent, viewType);
    }

    public LiveTvViewHolder createLiveTvHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.card_live_tv_home, parent, false);
        return new LiveTvViewHolder(view);
    }

    public void bindLiveTv(LiveTvViewHolder holder, int position) {
        final LiveTvItem item = items.get(position);
        // A null item is shown as an empty card that opens nothing.
        if (item != null) {

            holder.title.setText(item.getName());

            Picasso.get()
                    .load(item.getImageUrl())
                    .into(holder.image);

        } else {
            holder.title.setText(null);
            // Casting null selects the load(String) overload; the call clears any image this
            // recycled card still shows from an earlier bind.
            Picasso.get().load((String) null).into(holder.image);
        }

        // The listener captures this bind's item, so a recycled view always opens the channel it
        // was last bound to.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null)
                    return;
                Intent intent = new Intent(context, TvDetailsActivity.class);
                intent.putExtra("vType", "tv");
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });

        // Runs for null entries too, after the card content is set.
        animateItem(holder.itemView, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLiveTv((LiveTvViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any scroll state change switches animation to -1 for every later bind; nothing in this
        // class sets it back.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                animateItems = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

}
