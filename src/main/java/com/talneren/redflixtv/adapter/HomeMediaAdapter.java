/*
 * Fills horizontal strips of media cards with a title, a Picasso-loaded thumbnail and a year, and
 * opens a details screen on tap. The screen is chosen by the item's type: "tvseries" goes to
 * ShowsDetailsActivity, and any other value goes to MoviesDetailsActivity. Both receive the type
 * as "vType" and the item's id. Cards animate in through AnimationHelper the first time each
 * position is bound, with a position-based delay only until the list is first scrolled.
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

import com.talneren.redflixtv.MoviesDetailsActivity;
import com.talneren.redflixtv.R;
import com.talneren.redflixtv.ShowsDetailsActivity;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.utils.AnimationHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeMediaAdapter extends RecyclerView.Adapter<HomeMediaAdapter.HomeMediaViewHolder> {

    private List<MediaItem> items = new ArrayList<>();
    private Context context;

    private int lastPosition = -1;
    private boolean animate = true;
    private int animationType = 2;

    public HomeMediaAdapter(Context context, List<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Example: binding 0, 1 and 2 in order animates each and leaves lastPosition at 2. Binding 1
     * again when scrolling back skips the call, because 1 is not above 2.
     */
    private void animateItem(View itemView, int position) {
        if (position > lastPosition) {
            AnimationHelper.animate(itemView, animate ? position : -1, animationType);
            lastPosition = position;
        }
    }

    @Override
    public HomeMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.card_home_view, parent, false);
        return new HomeMediaAdapter.HomeMediaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeMediaViewHolder holder, int position) {

        final MediaItem item = items.get(position);

        holder.title.setText(item.getTitle());

        Picasso.get()
                .load((item.getThumbnail()))
                .into(holder.image);

        holder.releaseDate.setText(item.getYear());

        // The listener is replaced on each bind and captures this position's item, so a recycled
        // card opens the item it now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;

                // The match is exact and case-sensitive, so a type of "TvSeries" would open the
                // movie screen.
                if (item.getType().equals("tvseries")) {
                    i = new Intent(context,ShowsDetailsActivity.class);
                }else {
                   i = new Intent(context, MoviesDetailsActivity.class);
                }

                i.putExtra("vType", item.getType());
                i.putExtra("id",item.getId());
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                // CLEAR_TOP closes any activities above an existing instance of the target in the
                // task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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

    public class HomeMediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public LinearLayout container;
        public TextView releaseDate;

        /**
         * Uses the same view ids as ShowCardAdapter's holder, since both inflate card_home_view.
         */
        public HomeMediaViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.name);
            container = v.findViewById(R.id.lyt_parent);
            releaseDate = v.findViewById(R.id.release_date_tv);
        }

    }
}
