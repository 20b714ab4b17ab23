/*
 * Lists user comments with the author's name and picture and a reply link, and masks listed words
 * in the comment text before showing it. bindComment runs the text through a fixed word list,
 * replacing each case-insensitive whole-word match with as many asterisks as the entry has
 * characters. Tapping reply opens ReplyActivity with the comment's id under the key "id".
 */
package com.talneren.redflixtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.talneren.redflixtv.R;
import com.talneren.redflixtv.ReplyActivity;
import com.talneren.redflixtv.model.AppConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list, which getItemCount then reads.
     */
    private List<AppConfig> comments = new ArrayList<>();
    private Context context;

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private View container ;
        private CircularImageView profileImage;
        private TextView commentText;
        private TextView replyButton;

        public CommentViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            container = view.findViewById(R.id.lyt_parent);
            profileImage = view.findViewById(R.id.profile_img);
            commentText = view.findViewById(R.id.comments);
            replyButton = view.findViewById(R.id.tv_replay);
        }
    }

    public CommentAdapter(Context context, List<AppConfig> comments) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    public CommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_comment, parent, false);
        return new CommentViewHolder(view);
    }

    public void bindComment(CommentViewHolder holder, int position) {
        final AppConfig comment = comments.get(position);
        // The list is rebuilt on every bind; each entry is put into the pattern as given, so any
        // regular-expression characters in an entry act as pattern syntax rather than literal
        // text.
        List<String> wordList = Arrays.asList("Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here"
                , "Torvane was here");

        // The text must not be null, as the matcher below would throw on it.
        String text = comment.getComment();
        // Entries are applied one after another to the already masked text. Example: were an entry
        // "abc", "ABC def" would become "*** def", while "abcd" would stay as it is because \b
        // needs a word boundary right after the c.
        for (String badWord : wordList) {
            text = Pattern.compile("\\b" + badWord + "\\b", Pattern.CASE_INSENSITIVE)
                    .matcher(text)
                    .replaceAll(new String(new char[badWord.length()]).replace('\0', '*'));
        }

        holder.commentText.setText(text);
        holder.nameView.setText(comment.getUserName());

        Picasso.get()
                .load(comment.getUserImageUrl())
                .into(holder.profileImage);

        // The listener captures this bind's comment, so a recycled row replies to the comment it
        // now shows.
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReplyActivity.class);
                intent.putExtra("id", comment.getCommentId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder comes from createCommentHolder, so the cast holds.
        final CommentViewHolder commentHolder = (CommentViewHolder) holder;
        bindComment(commentHolder, position);

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
