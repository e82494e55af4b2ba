/*
 * Builds the about screen from four independent parts, each looked up by id and skipped if the
 * layout lacks it. A text view shows the app name, version name and build number read from the
 * package manager. A web view renders a bundled HTML page with file access and JavaScript turned
 * off. A feedback button opens a chooser for an email prefilled with the app version and device
 * details, and a back button closes the screen.
 */
package tw.com.renberio.dicchinese;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tw.com.ralvotra.utility.GlobalHelper;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        {
            TextView textView=findViewById(R.id.textversion);
            if (textView != null) {
                Context context = getApplicationContext();
                PackageManager manager = context.getPackageManager();
                String result;
                String version;
                int versionCode;
                String packageName = context.getPackageName();
                // The package info is read for this app's own package name. With versionName "1.2"
                // and versionCode 5, the text becomes "<app name> 1.2 (build 5)".
                try {
                    PackageInfo info = manager.getPackageInfo(packageName, 0);
                    version=info.versionName;
                    versionCode=info.versionCode;
                    result = String.format("%s %s (build %d)", getString(R.string.app_name), version, versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // If the lookup fails, the text view is still set, but to a single space with
                    // no version shown.
                    result = " ";
                }
                textView.setText(result);
            }
        }


        {
            WebView webView = findViewById(R.id.id_webview);
            if (webView != null) {
                {
                    WebSettings settings=webView.getSettings();
                    if(settings!= null) {
                        //禁用文件
                        settings.setAllowFileAccess(false);
                        //禁用JS
                        settings.setJavaScriptEnabled(false);
                    }
                }
                webView.loadUrl("file:///android_asset/about.html");
                // Transparent, so the layout's own background shows behind the page.
                webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
                webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
        }


        {
            ImageButton btn = findViewById(R.id.bt_send);
            if (btn != null) {

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subject template takes the app name. The body template takes four
                        // values in this order: app version (an empty string when the helper
                        // returns null), Android release, manufacturer and model. The template's
                        // placeholders must match that order.
                        String subject = String.format(getString(R.string.msg_app_suggestion_subject), getString(R.string.app_name));
                        String appVersion=GlobalHelper.getAppVersion(AboutActivity.this);
                        String text;
                        text = String.format(getString(R.string.msg_app_suggestion_text_template), (appVersion==null)?"":appVersion,
                                android.os.Build.VERSION.RELEASE,
                                android.os.Build.MANUFACTURER,
                                android.os.Build.MODEL);

                        String mailto = "feedback@mail.example";

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setData(Uri.parse("mailto:"));
                        // The "message/rfc822" type limits the chooser to apps that accept email
                        // messages. The recipient must go in as an array, because EXTRA_EMAIL
                        // expects a String[].
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
                        try {
                            // If no app can take the intent, the ActivityNotFoundException is
                            // caught and a "no email client" message is shown instead of crashing.
                            startActivity(Intent.createChooser(emailIntent, getString(R.string.msg_choose_mail_client)));
                        } catch (ActivityNotFoundException ex) {
                            GlobalHelper.showMessageString(AboutActivity.this, getString(R.string.msg_no_email_client));
                        }
                    }
                });

            }
        }

        {
            ImageButton backButton=findViewById(R.id.bt_back);
            if(backButton!=null){
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing the activity returns to the screen below it on the back stack.
                        AboutActivity.this.finish();
                    }
                });
            }
        }

    }

}
