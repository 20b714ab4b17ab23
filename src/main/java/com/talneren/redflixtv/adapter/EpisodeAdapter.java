/*
 * Shows one season's episodes in a row, marks the one the user picked as playing, and on a tap
 * either starts playback or queues the episode to a cast session through ShowsDetailsActivity. The
 * constructor keeps only the episodes of the named season and owns that filtered copy.
 * selectedPosition and selectedHolder record the playing episode: bindEpisode restores the mark
 * when that position is bound again, and the click handler clears the old mark before setting the
 * new one. The context must be a ShowsDetailsActivity, because the click handler casts it.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.talneren.redflixtv.R;
import com.talneren.redflixtv.ShowsDetailsActivity;
import com.talneren.redflixtv.model.Season;
import com.talneren.redflixtv.utils.AdHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter {

    private List<Season> items = new ArrayList<>();
    private Context context;
    /**
     * One-element array holding the holder last marked as playing; it stays null until a tap, or a
     * bind of selectedPosition, sets it.
     */
    final EpisodeViewHolder[] selectedHolder = {null};
    /**
     * Adapter position of the playing episode; -1 means none, and no bind position ever equals it.
     */
    int selectedPosition = -1;
    private int seasonIndex;

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView playingLabel;
        public MaterialRippleLayout container;
        public ImageView poster;
        public View playingBackground;

        public EpisodeViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.name);
            playingLabel = view.findViewById(R.id.playingEp);
            container = view.findViewById(R.id.lyt_parent);
            poster = view.findViewById(R.id.image);
            playingBackground = view.findViewById(R.id.playingEpBG);

        }
    }

    /**
     * Keeps only the items whose getSeasonName equals seasonName, then clears the caller's list. The
     * caller's list is always left empty afterwards.
     */
    public EpisodeAdapter(Context context, List<Season> items, String seasonName, int index) {
        // Example: episodes with season names "1", "1", "2" and seasonName "1" keep the first two,
        // in order; a null getSeasonName would throw on equals.
        ArrayList<Season> temporaryItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSeasonName().equals(seasonName)) {
                temporaryItems.add(items.get(i));
            }
        }
        // Copying first and clearing afterwards is what preserves the filtered episodes; clearing
        // first would leave this adapter empty.
        items.clear();
        this.items = temporaryItems;

        this.seasonIndex = index;
        this.context = context;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEpisodeHolder(parent, viewType);
    }

    public EpisodeViewHolder createEpisodeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_director_name, parent, false);
        return new EpisodeViewHolder(view);
    }

    public void bindEpisode(final EpisodeViewHolder holder, final int position) {
        final Season item = items.get(position);
        holder.title.setText("Episode : " + item.getEpisodeName());
        // A recycled view shows the playing look only if it now holds the selected episode.
        holder.title.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.colorAccent : R.color.grey_20));
        holder.playingLabel.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.playingBackground.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        // When the selected position is bound into a different holder, selectedHolder moves to it,
        // so the next tap clears the view that actually shows the mark.
        if (position == selectedPosition) selectedHolder[0] = holder;

        Picasso.get()
                .load(item.getImageUrl())
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.poster);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad is shown first; setMediaInfo then stores this episode's stream,
                    // season and episode, before the cast branch reads it back through
                    // getMediaInfo.
                    showAd();
                    ((ShowsDetailsActivity) context).setMediaInfo(item.getStreamUrl(), item.getSeasonName(), item.getEpisodeName());
                    // With no active cast session the episode goes to playEpisode; otherwise it is
                    // queued to the session, with the tapped container passed along.
                    if (!((ShowsDetailsActivity) context).getCastSessionActive()) {
                        new ShowsDetailsActivity().playEpisode(item, context);
                    } else {
                        ((ShowsDetailsActivity) context).queueCastMedia(context, holder.container, ((ShowsDetailsActivity) context).getMediaInfo());
                    }
                    // Clears the mark from the previously selected holder before marking this one.
                    resetHolder(selectedHolder[0], position);
                    // After the old mark is cleared, this holder gets the playing look and both
                    // selection fields are updated, so later binds reproduce the mark.
                    holder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    holder.playingLabel.setVisibility(View.VISIBLE);
                    holder.playingBackground.setVisibility(View.VISIBLE);
                    selectedHolder[0] = holder;
                    selectedPosition = position;
                }
            });
        }


    /**
     * Does nothing when no holder is marked yet, as on the first tap.
     */
    private void resetHolder(EpisodeViewHolder holder, int position) {
        if (holder != null) {
            holder.title.setTextColor(context.getResources().getColor(R.color.grey_20));
            holder.playingLabel.setVisibility(View.GONE);
            holder.playingBackground.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEpisode((EpisodeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every episode tap goes through here before playback.
     */
    private void showAd() {
        AdHelper.show(context);
    }

}
