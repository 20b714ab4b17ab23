/*
 * Shows search results as a grid of posters, each with a title and a label saying whether the
 * result is a show or a movie, and opens the matching details screen on a tap. Items whose type is
 * "tvseries" get the shows label and ShowsDetailsActivity; every other type gets the movies label
 * and MoviesDetailsActivity. Both screens receive the type as "vType" and the item id as "id".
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

public class SearchAdapter extends RecyclerView.Adapter {

    private List<MediaItem> items = new ArrayList<>();
    private Context context;

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        public ImageView poster;
        public TextView title;
        public View container;
        public TextView typeLabel;

        public SearchViewHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.image);
            title = view.findViewById(R.id.name);
            container = view.findViewById(R.id.lyt_parent);
            typeLabel = view.findViewById(R.id.videoType);
        }
    }

    /**
     * The given list is kept by reference and must not be null, since getItemCount calls size on
     * it.
     */
    public SearchAdapter(Context context, List<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchHolder(parent, viewType);
    }

    public SearchViewHolder createSearchHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_albums_search, parent, false);
        return new SearchViewHolder(view);
    }

    public void bindSearch(SearchViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // The poster starts transparent and fades in over 200 ms; the fade does not wait for
        // Picasso's asynchronous load to finish.
        holder.poster.setAlpha(0f);

        Picasso.get()
                .load(item.getThumbnail())
                .into(holder.poster);

        holder.poster
                .animate()
                .setDuration(200)
                .alpha(1)
                .start();

        // getType must not be null, as equals is called on it; any value other than "tvseries",
        // including an unknown one, is labeled as a movie.
        if (item.getType().equals("tvseries")){
            holder.typeLabel.setText(R.string.search_shows);
        }else {
            holder.typeLabel.setText(R.string.search_movies);
        }

        // The listener captures this bind's item, so a recycled card opens the result it now
        // shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (item.getType().equals("tvseries")){
                    intent = new Intent(context, ShowsDetailsActivity.class);
                }else {
                    intent = new Intent(context, MoviesDetailsActivity.class);
                }
                intent.putExtra("vType",item.getType());
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearch((SearchViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
