/*
 * Collects an email and password and checks that neither is empty. It then sends both as encoded
 * query parameters in a GET request to the login endpoint. If the response status is "success", it
 * stores the login flag and user id in the "user" preferences and closes the screen. Any other
 * status shows the server's "message" in a toast. A network failure shows a generic fetch-error
 * toast instead.
 */
package com.talneren.redflixtv;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talneren.redflixtv.utils.ApiUrls;
import com.talneren.redflixtv.utils.RequestHelper;
import com.talneren.redflixtv.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in. On success the "user" preferences hold "status" true and the user's "id",
 * which the details screens read, and the screen closes.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText emailInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.login));

        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);
        Button loginButton = findViewById(R.id.btn_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed but the password is not, so an email of only spaces counts
                // as empty while spaces inside or around a password are sent as typed.
                String email = emailInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    new ToastHelper(LoginActivity.this).showErrorToast(getString(R.string.fields_empty));
                } else {
                    login(email, password);
                }
            }
        });
    }

    private void login(String email, String password) {
        // Uri.encode escapes both values, so a password such as "a&b" reaches the server as one
        // parameter instead of splitting the query.
        String url = new ApiUrls().getLoginUrl()
                + "&&email=" + Uri.encode(email)
                + "&&password=" + Uri.encode(password);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so screens that read "status" and "id" right after
                        // finish() already see the new values.
                        getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                                .putBoolean("status", true)
                                .putString("id", response.getString("user_id"))
                                .apply();
                        finish();
                    } else {
                        new ToastHelper(LoginActivity.this).showErrorToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A response missing "status", "user_id" or "message" is only logged: no toast
                    // appears and the screen stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastHelper(LoginActivity.this).showErrorToast(getString(R.string.fetch_error));
            }
        });
        new RequestHelper(this).addToRequestQueue(request);
    }
}
