/*
 * Shows each item's title on a card with a rotating background color. Tapping a card opens
 * ItemMovieActivity with the item's id and title, plus the type string given to the constructor.
 * That one type goes with every card this adapter shows. Colors come from nextColor, whose counter
 * is shared by all binds.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.ItemMovieActivity;
import com.talneren.redflixtv.R;
import com.talneren.redflixtv.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter {

    private List<MediaItem> items = new ArrayList<>();
    private Context context;
    /**
     * Passed unchanged as the "type" extra for every card.
     */
    private String type;


    public class CountryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        private CardView card;

        public CountryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            card = view.findViewById(R.id.lyt_parent);
        }
    }

    public CountryAdapter(Context context, List<MediaItem> items, String type) {
        this.items = items;
        this.context = context;
        this.type = type;
    }

    /**
     * Counts binds, not positions: a card's color depends on how many cards were bound before it,
     * so the same item can get a different color after it scrolls away and back.
     */
    private int colorIndex = 0;

    /*
     * RETURN NEXT COLOR IN ARRAY (ARRAY WRAP AROUND)
     */
    private int nextColor() {
        // The 6 matches the six entries of the array below and must change with it. Example: the
        // seventh call finds colorIndex at 6, resets it to 0 and returns red_400.
        if (colorIndex >= 6) {
            colorIndex = 0;
        }
        int color = new int[]{
                R.color.red_400,
                R.color.blue_400,
                R.color.indigo_400,
                R.color.orange_400,
                R.color.light_green_400,
                R.color.blue_grey_400
        }[colorIndex];
        colorIndex++;
        return color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryHolder(parent, viewType);
    }

    public CountryViewHolder createCountryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_country, parent, false);
        return new CountryViewHolder(view);
    }

    public void bindCountry(CountryViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        holder.nameView.setText(item.getTitle());

        // Calling nextColor here advances the shared counter once per bind; the resource id it
        // returns is resolved to a color value before it is applied.
        holder.card.setCardBackgroundColor(context.getResources().getColor(nextColor()));
        // The listener captures this bind's item, so a recycled card opens the item it now shows.
        holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ItemMovieActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                    }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountry((CountryViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


}
