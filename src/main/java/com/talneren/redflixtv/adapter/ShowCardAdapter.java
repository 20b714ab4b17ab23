/*
 * Shows media items as cards using the same card_home_view layout as HomeMediaAdapter, with a
 * title, a Picasso thumbnail and a year. A tap always opens ShowsDetailsActivity whatever the
 * item's type, passing that type as "vType" along with the id. Cards animate in with
 * AnimationHelper on the first bind of each position. The per-position delay applies only until
 * the list is first scrolled.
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
import com.talneren.redflixtv.ShowsDetailsActivity;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.utils.AnimationHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShowCardAdapter extends RecyclerView.Adapter<ShowCardAdapter.ShowCardViewHolder> {

    private List<MediaItem> items = new ArrayList<>();
    private Context context;

    private int lastPosition = -1;
    private boolean animate = true;
    private int animationType = 2;

    public ShowCardAdapter(Context context, List<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Example: after positions 0 to 3 have animated, lastPosition is 3. A later bind of 4 animates
     * and sets it to 4, while a bind of 0 is skipped.
     */
    private void animateItem(View itemView, int position) {
        if (position > lastPosition) {
            AnimationHelper.animate(itemView, animate ? position : -1, animationType);
            lastPosition = position;
        }
    }

    @Override
    public ShowCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_home_view, parent, false);
        return new ShowCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShowCardViewHolder holder, int position) {

        final MediaItem item = items.get(position);

        holder.name.setText(item.getTitle());

        Picasso.get()
                .load((item.getThumbnail()))
                .into(holder.image);

        holder.releaseDate.setText(item.getYear());

        // Rewired on every bind, so the handler captures the item now shown by this recycled card.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context,ShowsDetailsActivity.class);
                i.putExtra("vType", item.getType());
                i.putExtra("id",item.getId());
                // NEW_TASK allows the start from a non-Activity context. CLEAR_TOP closes any
                // activities above an existing ShowsDetailsActivity in the task.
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
        // One listener is added per attach; once cleared, animate stays false.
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

    public class ShowCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public LinearLayout container;
        public TextView releaseDate;

        /**
         * Looks up the same four views as HomeMediaAdapter's holder, since both inflate
         * card_home_view.
         */
        public ShowCardViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            container = v.findViewById(R.id.lyt_parent);
            releaseDate = v.findViewById(R.id.release_date_tv);
        }

    }
}
