/*
 * Binds cast and crew entries to rows and gives each row an entrance animation the first time its
 * position is bound. bindCastCrew fills the row and then calls animateItem, which reads and
 * updates lastAnimatedPosition and animateItems, both shared across all rows. A scroll listener
 * added in onAttachedToRecyclerView clears animateItems, after which animateItem hands -1 to
 * AnimationHelper instead of the position.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.talneren.redflixtv.R;
import com.talneren.redflixtv.model.UserData;
import com.talneren.redflixtv.utils.AnimationHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for cast and crew entries; each row shows the entry's name and loads its photo into a
 * round image.
 */
public class CastCrewAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserData> items ;

    private int lastAnimatedPosition = -1;
    private boolean animateItems = true;
    private int animationStyle = 2;

    /**
     * Animates only positions past the highest one animated so far: binding 0, 1, 2 animates each,
     * but rebinding 1 after scrolling back does nothing. Before any scroll the position itself
     * goes to AnimationHelper, afterwards -1.
     */
    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            AnimationHelper.animate(view, animateItems ? position : -1, animationStyle);
            lastAnimatedPosition = position;
        }
    }

    public class CastCrewViewHolder extends RecyclerView.ViewHolder {

        CircularImageView imageView;
        TextView nameView;


        public CastCrewViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.cast_iv);
            nameView = view.findViewById(R.id.crew_name_tv);
        }

    }

    public CastCrewAdapter(Context context, List<UserData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCastCrewHolder(parent, viewType);
    }

    public CastCrewViewHolder createCastCrewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cast_crew_item, parent, false);
        return new CastCrewViewHolder(view);
    }

    public void bindCastCrew(CastCrewViewHolder holder, int position) {
        final UserData item = items.get(position);
        // For a null entry the name and image are not touched, so the row keeps whatever an
        // earlier bind put there; the animation check below still runs.
        if (item != null) {
            holder.nameView.setText(item.getName());
            Picasso.get()
                    .load(item.getImageUrl())
                    .into(holder.imageView);
        }
        animateItem(holder.itemView, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCastCrew((CastCrewViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The first scroll state change turns position-based animation off for every later bind.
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
