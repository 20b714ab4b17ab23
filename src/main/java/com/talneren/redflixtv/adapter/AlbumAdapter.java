/*
 * Shows media items as a grid of cards with poster, title and year, and opens a details screen
 * when a card is tapped. RecyclerView calls onCreateViewHolder, which inflates the card through
 * createAlbumHolder, and onBindViewHolder, which casts to AlbumViewHolder and fills it in
 * bindAlbum. The adapter reads the caller's list directly rather than a copy, so getItemCount
 * reflects that list as it stands. Items of type "tvseries" open ShowsDetailsActivity and every
 * other type opens MoviesDetailsActivity.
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

import com.talneren.redflixtv.MoviesDetailsActivity;
import com.talneren.redflixtv.R;
import com.talneren.redflixtv.ShowsDetailsActivity;
import com.talneren.redflixtv.model.MediaItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private List<MediaItem> items = new ArrayList<>();
    private Context context;

    private int lastAnimatedPosition = -1;
    private boolean animateItems = true;
    private int animationStyle = 2;

    /**
     * Looks the card's views up once per inflated card, so binds only set values on them.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public ImageView poster;
        public TextView title;
        public View container;
        public TextView releaseDate;

        public AlbumViewHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.image);
            title = view.findViewById(R.id.name);
            container = view.findViewById(R.id.lyt_parent);
            releaseDate = view.findViewById(R.id.release_date_tv);
        }
    }

    /**
     * The given list is kept by reference and must not be null, since getItemCount calls size on
     * it.
     */
    public AlbumAdapter(Context context, List<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumHolder(parent, viewType);
    }

    public AlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_albums, parent, false);
        return new AlbumViewHolder(view);
    }

    public void bindAlbum(AlbumViewHolder holder, int position) {
        final MediaItem item = items.get(position);

        holder.title.setText(item.getTitle());
        // The poster starts fully transparent and fades to opaque over 200 ms; the fade starts at
        // once and does not wait for Picasso's asynchronous load, so a slow image can appear after
        // the fade has ended.
        holder.poster.setAlpha(0f);

        Picasso.get()
                .load(item.getThumbnail())
                .into(holder.poster);

        holder.poster
                .animate()
                .setDuration(200)
                .alpha(1)
                .start();

        holder.releaseDate.setText(item.getYear());

        // A new listener replaces the old one on every bind and captures this bind's item, so a
        // recycled card opens the item it now shows; getType must not be null, as equals is called
        // on it.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (item.getType().equals("tvseries")){
                    intent = new Intent(context, ShowsDetailsActivity.class);
                }else {
                    intent = new Intent(context, MoviesDetailsActivity.class);
                }
                // Both screens get the type under "vType" and the item id under "id".
                intent.putExtra("vType",item.getType());
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbum((AlbumViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any scroll state change, including the start of the first scroll, sets animateItems to
        // false; nothing in this class sets it back.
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
