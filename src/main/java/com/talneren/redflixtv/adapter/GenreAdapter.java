/*
 * Binds a vertical list of genre rows, each showing the group's name, a horizontal
 * HomeMediaAdapter strip of that group's items, and two tap targets. Both targets call
 * AdHelper.showAd and then open ItemMovieActivity with the group's id, its name and the type
 * "genre". Rows animate in through AnimationHelper the first time each position is bound. A scroll
 * listener added when the adapter is attached turns off the position-based delay for every row
 * bound after that.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.ItemMovieActivity;
import com.talneren.redflixtv.R;
import com.talneren.redflixtv.model.GenreGroup;
import com.talneren.redflixtv.model.MediaItem;
import com.talneren.redflixtv.utils.AdHelper;
import com.talneren.redflixtv.utils.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

    private List<GenreGroup> genres = new ArrayList<>();
    private List<MediaItem> movies = new ArrayList<>();
    private Context context;

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private boolean animate = true;
    /**
     * Passed unchanged to every AnimationHelper.animate call; what the value selects is decided
     * inside AnimationHelper.
     */
    private int animationType = 2;

    public GenreAdapter(Context context, List<GenreGroup> genres) {
        this.genres = genres;
        this.context = context;
    }

    private void showAd() {
        AdHelper.showAd(context);
    }

    /**
     * Animates only positions beyond any already animated. With lastPosition at 3, binding 4
     * animates and sets it to 4, while rebinding 2 after scrolling back does nothing. Before any
     * scroll, row 4 passes 4 as its delay argument; after a scroll it passes -1.
     */
    private void animateItem(View itemView, int position) {
        if (position > lastPosition) {
            AnimationHelper.animate(itemView, animate ? position : -1, animationType);
            lastPosition = position;
        }
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.card_genre_home, parent, false);
        return new GenreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, final int position) {

        // The title shows the group's name while the "id" extra carries its id; both click
        // handlers keep this same pairing.
        final GenreGroup genre = genres.get(position);
        holder.title.setText(genre.getName());

        // A new inner adapter and layout manager are made on every bind, so a recycled row never
        // keeps the previous genre's strip. Each strip also tracks its own animation state,
        // starting from -1.
        HomeMediaAdapter moviesAdapter = new HomeMediaAdapter(context, genre.getMovies());
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerView.setAdapter(moviesAdapter);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In both handlers the ad call runs before the activity start.
                showAd();
                Intent i = new Intent(context,ItemMovieActivity.class);
                i.putExtra("id",genre.getId());
                i.putExtra("title",genre.getName());
                i.putExtra("type","genre");
                context.startActivity(i);
            }
        });

        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAd();
                Intent i = new Intent(context,ItemMovieActivity.class);
                i.putExtra("id",genre.getId());
                i.putExtra("title",genre.getName());
                i.putExtra("type","genre");
                context.startActivity(i);
            }
        });

        animateItem(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The listener is added on each attach and never removed, and the flag it clears is never
        // set back to true, so delays stay off for the rest of this adapter's life.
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

    public class GenreViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        RecyclerView recyclerView;
        Button moreButton;
        LinearLayout moreLayout;

        /**
         * Looks up the four views once per inflated card; onBindViewHolder only fills them and
         * wires their clicks.
         */
        public GenreViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_name);
            recyclerView = v.findViewById(R.id.recyclerView);
            moreButton = v.findViewById(R.id.btn_more);
            moreLayout = v.findViewById(R.id.genreMore);
        }

    }
}
