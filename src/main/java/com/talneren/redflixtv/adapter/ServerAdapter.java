/*
 * Shows one row per source, labelled with the item's title. Each tap passes the view, item,
 * position and holder to an OnItemClickListener. The holder is handed out so the caller can keep
 * it and later pass it to setSelected, which restores the original text colour that each holder
 * captured when it was created. The item list belongs to the caller and is kept by reference.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.R;
import com.talneren.redflixtv.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a movie's video sources by label; a tap hands the source and its row to the listener.
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerHolder> {

    /**
     * The empty list is replaced by the caller's list in the constructor, so the adapter shows
     * whatever that list holds.
     */
    private List<MediaItem> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, MediaItem obj, int position, ServerHolder holder);
    }

    public ServerAdapter(Context context, List<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the previously chosen row its normal colour back; null means none was chosen yet.
     */
    public void setSelected(ServerHolder previous, int position) {
        // Only the previous row's colour is reset; colouring the newly chosen row is left to the
        // caller.
        if (previous != null) {
            previous.nameView.setTextColor(previous.defaultColors);
        }
    }

    @Override
    public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_server, parent, false);
        return new ServerHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServerHolder holder, final int position) {
        final MediaItem item = items.get(position);
        holder.nameView.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set do nothing.
                if (listener != null) {
                    // The holder is passed along so the caller can keep it and give it back to
                    // setSelected on the next choice.
                    listener.onItemClick(v, item, position, holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ServerHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        private final ColorStateList defaultColors;

        public ServerHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            // The colours are read from the freshly inflated row, before the caller can recolour
            // it, so restoring them gives back the layout's own colours.
            defaultColors = nameView.getTextColors();
        }
    }
}
