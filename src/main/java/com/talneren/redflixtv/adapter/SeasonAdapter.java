/*
 * Shows a vertical list of seasons, each with its title and a horizontal row of its episodes.
 * Every bind builds a new EpisodeAdapter from the season's getSeasons list, filtered by the season
 * title, and attaches it to the row's nested RecyclerView with a fresh horizontal
 * LinearLayoutManager.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.R;
import com.talneren.redflixtv.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class SeasonAdapter extends RecyclerView.Adapter {

    private List<MediaItem> items = new ArrayList<>();
    private Context context;

    public class SeasonViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView episodeList;

        public SeasonViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.name);
            episodeList = view.findViewById(R.id.recyclerView);
        }
    }


    /**
     * The given list is kept by reference and must not be null, since getItemCount calls size on
     * it.
     */
    public SeasonAdapter(Context context, List<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSeasonHolder(parent, viewType);
    }

    public SeasonViewHolder createSeasonHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_episode, parent, false);
        return new SeasonViewHolder(view);
    }

    public void bindSeason(SeasonViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        EpisodeAdapter episodeAdapter;
        holder.title.setText("Season : " + item.getTitle());
        Log.e("Season Name::",item.getTitle());
        // The season's title is the key matched against each episode's getSeasonName.
        episodeAdapter = new EpisodeAdapter(context, item.getSeasons(), item.getTitle(), position);
        Log.e("List", String.valueOf(item.getTitle()));
        // Every bind replaces the nested list's layout manager and adapter, so the episode row,
        // including which episode is marked playing, starts fresh whenever a season row is bound
        // again.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.episodeList.setLayoutManager(layoutManager);
        // Tells the nested list that changes to its items do not change its own size.
        holder.episodeList.setHasFixedSize(true);
        holder.episodeList.setAdapter(episodeAdapter);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSeason((SeasonViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
