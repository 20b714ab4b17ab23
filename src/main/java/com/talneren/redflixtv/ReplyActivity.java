/*
 * Shows the replies to one comment and lets a signed-in user add a reply. repliesUrl is built once
 * from the "id" extra, and loadReplies fetches it to replace the replies list that the
 * CommentAdapter shows. The reply button checks the "user" preferences that the login screen
 * writes. Without the login flag it opens the login screen; with the flag and non-empty text it
 * sends the reply as a GET request with query parameters through postReply. On "success",
 * postReply clears the input and reloads the whole list.
 */
package com.talneren.redflixtv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talneren.redflixtv.adapter.CommentAdapter;
import com.talneren.redflixtv.model.AppConfig;
import com.talneren.redflixtv.utils.ApiUrls;
import com.talneren.redflixtv.utils.RequestHelper;
import com.talneren.redflixtv.utils.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the replies to one comment (extra "id") and posts new ones, under the rules of comments.
 */
public class ReplyActivity extends AppCompatActivity {

    /**
     * Replies are held as AppConfig objects carrying user name, user image URL, text and comment
     * id, the shape CommentAdapter is given.
     */
    private List<AppConfig> replies = new ArrayList<>();
    private CommentAdapter replyAdapter;
    private EditText replyInput;
    private String commentId;
    private String repliesUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        setTitle(getString(R.string.replies));

        commentId = getIntent().getStringExtra("id");
        replyInput = findViewById(R.id.et_comment);
        Button replyButton = findViewById(R.id.btn_comment);
        RecyclerView replyList = findViewById(R.id.recyclerView_comment);

        replyAdapter = new CommentAdapter(this, replies);
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyList.setAdapter(replyAdapter);

        // Built once in onCreate, so every reload, including the one after posting, fetches the
        // same URL for this comment.
        repliesUrl = new ApiUrls().getRepliesUrl().concat("&&id=").concat(commentId);
        loadReplies();

        // The preferences object is read at click time, so after signing in through the login
        // screen the next tap here sees the new flag without reopening this screen.
        final SharedPreferences pref = getSharedPreferences("user", Context.MODE_PRIVATE);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pref.getBoolean("status", false)) {
                    // The typed text stays in the field while the login screen is open, so it can
                    // be sent after returning.
                    startActivity(new Intent(ReplyActivity.this, LoginActivity.class));
                    new ToastHelper(ReplyActivity.this).showErrorToast(getString(R.string.login_first));
                } else if (!replyInput.getText().toString().equals("")) {
                    postReply(new ApiUrls().getAddReplyUrl()
                            .concat("&&comments_id=").concat(commentId)
                            .concat("&&user_id=").concat(pref.getString("id", "0"))
                            .concat("&&comment=").concat(Uri.encode(replyInput.getText().toString())));
                } else {
                    new ToastHelper(ReplyActivity.this).showErrorToast(getString(R.string.comment_empty));
                }
            }
        });
    }

    private void postReply(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {
                        // The input is cleared only on success, and the list is reloaded from the
                        // server rather than appending the new reply locally.
                        replyInput.setText("");
                        loadReplies();
                    } else {
                        new ToastHelper(ReplyActivity.this).showErrorToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastHelper(ReplyActivity.this).showErrorToast(getString(R.string.error_toast));
            }
        });
        new RequestHelper(this).addToRequestQueue(request);
    }

    private void loadReplies() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, repliesUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                // The old replies are dropped before refilling; a malformed entry is logged and
                // skipped while the others are still shown.
                replies.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AppConfig reply = new AppConfig();
                        reply.setUserName(jsonObject.getString("user_name"));
                        reply.setUserImageUrl(jsonObject.getString("user_img_url"));
                        reply.setComment(jsonObject.getString("comments"));
                        reply.setCommentId(jsonObject.getString("comments_id"));
                        replies.add(reply);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                replyAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            // Load failures are ignored: the list keeps what it showed before and no message
            // appears.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        new RequestHelper(this).addToRequestQueue(request);
    }
}
