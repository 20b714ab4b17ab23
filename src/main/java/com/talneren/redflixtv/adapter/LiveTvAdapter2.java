/*
 * Shows a list of channels as cards with a name and a Picasso-loaded thumbnail. Tapping a card
 * opens TvDetailsActivity with "vType" set to "tv" and the channel's id. Unlike the other card
 * adapters, the tap handler is set once per view holder and looks up the channel by its current
 * adapter position at tap time, so it follows rows that move without being rewired on each bind.
 * Null entries bind as blank rows and ignore taps. Cards animate in through AnimationHelper on the
 * first bind of each position.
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
import com.talneren.redflixtv.api.model.Channel;
import com.talneren.redflixtv.utils.AnimationHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LiveTvAdapter2 extends RecyclerView.Adapter<LiveTvAdapter2.LiveTvViewHolder> {

    /**
     * Held by reference and read both in onBindViewHolder and in each holder's click handler. It
     * must not be null, since getItemCount calls size on it.
     */
    private List<Channel> channels;
    private Context context;

    private int lastPosition = -1;
    private boolean animate = true;
    private int animationType = 2;

    public LiveTvAdapter2(Context context, List<Channel> channels) {
        this.context = context;this.channels=channels;
    }

    /**
     * With lastPosition at 5, binding 6 animates, passing a delay argument of 6 before any scroll
     * and -1 after. Binding 5 again does not animate.
     */
    private void animateItem(View itemView, int position) {
        if (position > lastPosition) {
            AnimationHelper.animate(itemView, animate ? position : -1, animationType);
            lastPosition = position;
        }
    }

    @Override
    public LiveTvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_live_tv_home, parent, false);
        return new LiveTvViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LiveTvViewHolder holder, int position) {

        // A null entry still takes up a row, shown empty.
        final Channel channel=channels.get(position);
        if(channel!=null){
            holder.name.setText(channel.getName());

            Picasso.get()
                    .load(channel.getThumbnail())
                    .into(holder.image);
        } else {
            holder.name.setText(null);
            // A null path makes Picasso cancel any pending load into this view, so a recycled card
            // does not later receive an earlier channel's image.
            Picasso.get().load((String) null).into(holder.image);
        }

        animateItem(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // One listener is added per attach, and the flag stays false from then on.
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

    public class LiveTvViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public View container;

        public LiveTvViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            container =  v.findViewById(R.id.lyt_parent);

            // Set once here rather than in onBindViewHolder; the inner class reads the adapter's
            // channels and context directly.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is -1 (NO_POSITION) while a layout change is pending; such a
                    // tap, or one on a null entry, opens nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION || channels.get(getAdapterPosition()) == null)
                        return;
                    Intent i = new Intent(context,TvDetailsActivity.class);
                    i.putExtra("vType", "tv");
                    // The position is read again rather than stored, so the id comes from the same
                    // position the check above tested.
                    i.putExtra("id",channels.get(getAdapterPosition()).getId());
                    context.startActivity(i);
                }
            });
        }

    }
}
