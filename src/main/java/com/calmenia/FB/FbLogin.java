/*
 * init stores a weak reference to the service. The activity builds an email field and a button in
 * code. On a click, the trimmed email becomes the access token on the shared Facebook client,
 * which is then saved and the login recorded before the screen finishes. The preferences, the
 * message and the session monitor are touched only while the service is still alive; fromUri turns
 * a stored login address back into the email.
 */
package com.calmenia.FB;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calmenia.InAppService;
import com.calmenia.core.SessionMonitor;

import java.lang.ref.WeakReference;

import mb.facebook.android.SessionStore;

/**
 * Signs the user in to Facebook: the session is stored, the login is kept as USER_FB_MAIL and
 * USER_BM_URI, and the service is told (14) so its panel opens.
 */
public final class FbLogin extends Activity {
    private static WeakReference<InAppService> serviceRef = new WeakReference<InAppService>(null);

    public static void init(InAppService service) {
        serviceRef = new WeakReference<InAppService>(service);
    }

    /** The login named by a stored fb://login/&lt;mail&gt; address. */
    public static String fromUri(String uri) {
        return uri == null || uri.length() == 0 ? null : Uri.parse(uri).getLastPathSegment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText mail = new EditText(this);
        mail.setHint("Email");
        layout.addView(mail);
        Button login = new Button(this);
        login.setText("Log in with Facebook");
        layout.addView(login);
        setContentView(layout);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = mail.getText().toString().trim();
                // A blank email, or no client, leaves the screen open and does nothing.
                if (user.length() == 0 || FacebookManager.facebook == null) {
                    return;
                }
                FacebookManager.facebook.setAccessToken("token-" + user);
                SessionStore.save(FacebookManager.facebook, FbLogin.this);
                FacebookManager.getInstance().session.setLogin(user);
                InAppService service = serviceRef.get();
                if (service != null) {
                    // commit() writes synchronously, so the new values are stored before the
                    // service handles message 14.
                    InAppService.defaultPrefs.edit().putString("USER_FB_MAIL", user)
                            .putString("USER_BM_URI", "fb://login/" + Uri.encode(user)).commit();
                    service.postMessage(14, 0);
                    // The session monitor syncs the new session's feeds.
                    SessionMonitor.getInstance().handler.sendEmptyMessage(1);
                }
                // Finishes for every non-blank email, even when no service is attached.
                finish();
            }
        });
    }
}
