/*
 * Binds a list of ProgramItem objects to card rows showing each program's title, time and status.
 * A tap on a row forwards that program to an OnProgramClickListener. The list belongs to the
 * caller and is kept by reference, so the caller changes it and then notifies the adapter. The
 * listener is set through setOnProgramClickListener after construction and must be set before any
 * row is tapped, since onClick calls it without a null check.
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.redflixtv.R;
import com.talneren.redflixtv.model.ProgramItem;

import java.util.List;

/**
 * Lists a channel's programs with their time and status; a tap hands the program to the listener.
 */
public class ProgramGuideAdapter extends RecyclerView.Adapter<ProgramGuideAdapter.ProgramViewHolder> {

    private List<ProgramItem> programs;
    private Context context;
    private OnProgramClickListener listener;

    public interface OnProgramClickListener {
        void onProgramSelected(ProgramItem program);
    }

    public ProgramGuideAdapter(List<ProgramItem> programs, Context context) {
        this.programs = programs;
        this.context = context;
    }

    public void setOnProgramClickListener(OnProgramClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_program_guide, parent, false);
        return new ProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        // The program is final so the click handler captures the item bound at this moment; when a
        // holder is recycled, binding replaces its handler with one for the new program.
        final ProgramItem program = programs.get(position);
        holder.title.setText(program.getTitle());
        holder.time.setText(program.getTime());
        holder.status.setText(program.getProgramStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProgramSelected(program);
            }
        });
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    /**
     * Looks up its three text views once at creation, so binding only sets text.
     */
    public class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView status;

        public ProgramViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.name);
            time = view.findViewById(R.id.program_time);
            status = view.findViewById(R.id.program_status);
        }
    }
}
