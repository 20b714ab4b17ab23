/*
 * Checks the reply screen against the local API server: reaching it from a movie comment's reply
 * button, listing the replies to comment "1" and posting a new reply. Posting needs a signed-in
 * user and non-empty text, and a refusal from the server is shown as a toast while the typed text
 * stays in the box.
 */
package com.talneren.redflixtv;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReplyActivityTest extends ServerBackedTest {

    /**
     * The row must already have been laid out by waitForRows, or getChildAt returns null.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void commentsReplyButtonOpensItsRepliesAndAPostedReplyIsListed() {
        signIn("1");
        Intent details = new Intent(RuntimeEnvironment.getApplication(), MoviesDetailsActivity.class)
                .putExtra("vType", "movie").putExtra("id", "1");
        // Waiting for two comment rows below also waits for the movie details to arrive.
        MoviesDetailsActivity movie = Robolectric.buildActivity(MoviesDetailsActivity.class, details).setup().get();
        RecyclerView comments = movie.findViewById(R.id.recyclerView_comment);
        waitForRows(comments, 2);
        click(comments.getChildAt(0).findViewById(R.id.tv_replay));
        Intent intent = shadowOf(movie).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));

        // The reply screen is built from the exact intent the movie screen started, so it gets the
        // "id" extra the app itself set.
        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        RecyclerView replies = activity.findViewById(R.id.recyclerView_comment);
        waitForRows(replies, 1);
        assertEquals("Bob Stone", text(replies, 0, R.id.name));
        assertEquals("Agreed, did not see it coming.", text(replies, 0, R.id.comments));

        EditText input = activity.findViewById(R.id.et_comment);
        // The "&" comes back unchanged, so the listed reply shows the text as it was typed, with
        // no escaping.
        input.setText("Me neither & so on");
        click(activity.findViewById(R.id.btn_comment));
        waitForRows(replies, 2);
        assertEquals("Alice Walker", text(replies, 1, R.id.name));
        assertEquals("Me neither & so on", text(replies, 1, R.id.comments));
        // The box is cleared only after a successful post.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void replyNeedsASignedInUserAndATextAndShowsTheServersRefusal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class).putExtra("id", "1");
        // No signIn has run yet, so the "user" preferences hold no session for this screen.
        ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_comment);
        input.setText("Hello");
        click(activity.findViewById(R.id.btn_comment));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.login_first), lastToast());

        signIn("1");
        input.setText("");
        click(activity.findViewById(R.id.btn_comment));
        assertEquals(activity.getString(R.string.comment_empty), lastToast());
        // An empty reply starts no login screen, or anything else.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The server refuses user "9"; its message becomes the toast, and the typed text is kept
        // for a retry.
        signIn("9");
        input.setText("Hello");
        click(activity.findViewById(R.id.btn_comment));
        waitFor(() -> "Unknown user".equals(lastToast()));
        assertEquals("Hello", input.getText().toString());
    }
}
