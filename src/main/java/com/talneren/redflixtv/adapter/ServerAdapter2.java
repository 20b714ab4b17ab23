package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.R;
import com.talneren.redflixtv.TvDetailsActivity;
import com.talneren.redflixtv.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a channel's streams by label. The first is the main stream: when it is bound, its URL goes
 * to the listener's onUrlSelected and its type to the screen's main stream type, the type "watch
 * live" plays the main stream with.
 */
public class ServerAdapter2 extends RecyclerView.Adapter<ServerAdapter2.ServerViewHolder> {

    private List<MediaItem> items = new ArrayList<>();
    private Context context;
    private OnServerClickListener listener;

    public interface OnServerClickListener {
        void onServerClick(View view, MediaItem model, int position, ServerViewHolder holder);

        void onUrlSelected(String url);
    }

    /**
     * The context must be a TvDetailsActivity, because binding row 0 casts it. The listener must
     * be set before the first bind.
     */
    public ServerAdapter2(Context context, List<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    public void setOnServerClickListener(OnServerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the previously chosen row its normal colour back; null means none was chosen yet.
     */
    public void clearSelection(ServerViewHolder previous, int position) {
        if (previous != null) {
            previous.nameText.setTextColor(previous.defaultColors);
        }
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_server, parent, false);
        return new ServerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServerViewHolder holder, final int position) {
        final MediaItem item = items.get(position);
        holder.nameText.setText(item.getTitle());
        // This runs every time row 0 is bound, including when it is rebound after scrolling back.
        // onUrlSelected and setMainStreamType can therefore fire more than once for the same
        // stream.
        if (position == 0) {
            listener.onUrlSelected(item.getUrl());
            ((TvDetailsActivity) context).setMainStreamType(item.getFileType());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here; the listener is already needed for row 0 at bind time.
                listener.onServerClick(v, item, position, holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ServerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        private final ColorStateList defaultColors;

        public ServerViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            // Taken before any highlight, so clearSelection can put the row back to its layout
            // colours.
            defaultColors = nameText.getTextColors();
        }
    }
}
