/*
 * Shows a grid of recommended apps fetched as XML from the URL in R.string.url_get_recommend_apps.
 * onCreate starts DownloadRecommendAppListAsyncTask, whose onPostExecute hands the body to a
 * listener. onParseDownloadedAppListResult runs the body through RecommendAppDataHandler, drops
 * this app's own entry and replaces mArrayOfAppItems, which RecommendAppListAdapter reads for each
 * cell. Each cell downloads its icon into external storage the first time it is shown, and redraws
 * once the download ends. Tapping an icon opens a dialog with the app's intro page in a WebView
 * and buttons that open the Play Store listing for the retail or trial package.
 */
package tw.com.renberio.dicchinese;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import tw.com.ralvotra.utility.FileUtility;
import tw.com.ralvotra.utility.GlobalHelper;
import tw.com.ralvotra.utility.SystemUtility;

public class RecommendActivity extends AppCompatActivity {

    /**
     * Backing list for the grid. The adapter reads this field on every call, so replacing it after
     * a parse and then calling notifyDataSetChanged is enough to show the new data.
     */
    private ArrayList<RecommendAppItem> mArrayOfAppItems = new ArrayList<>();
    /**
     * Stays null when the layout has no gridview, which is why the list callback checks it before
     * refreshing.
     */
    private RecommendAppListAdapter mAppAdapter = null;
    /**
     * Kept in a field so onDestroy can cancel the download and close its progress dialog.
     */
    private DownloadRecommendAppListAsyncTask mAppListTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        // setup grid view
        GridView gridview = findViewById(R.id.gridview);
        // Without a gridview no adapter is created, and a finished download still fills
        // mArrayOfAppItems but nothing is shown.
        if (gridview != null) {
            mAppAdapter = new RecommendAppListAdapter(this);
            gridview.setAdapter(mAppAdapter);
        } //if (gridview != null) {

        // fetch the list of apps from the server
        String appListUrl = getString(R.string.url_get_recommend_apps);
        mAppListTask = new DownloadRecommendAppListAsyncTask(this, new DownloadRecommendAppListListener() {
            @Override
            public void onDownloadRecommendAppListSuccessfully(String result) {
                // A count of zero, from an empty body, an empty parse, an exception or a list
                // holding only this app, skips the refresh.
                if (onParseDownloadedAppListResult(result) > 0) {
                    if (mAppAdapter != null) {
                        mAppAdapter.notifyDataSetChanged();
                    }//if (mAppAdapter != null) {
                } //if
            } //onDownloadRecommendAppListSuccessfully

            @Override
            public void onDownloadRecommendAppListError() {
                // Reached when the task recorded an error code or read an empty or null body.
                GlobalHelper.showMessage(RecommendActivity.this, R.string.msg_fail_to_get_app_list);
            }
        });
        // The list URL is the only argument, and doInBackground reads it as theUrl[0].
        mAppListTask.execute(appListUrl);

        // setup back button
        ImageButton btn = findViewById(R.id.bt_back);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendActivity.this.finish();
                }
            });
        }//if (btn != null) {

    } //onCreate

    @Override
    protected void onDestroy() {
        // A list download still running is cancelled, so its result never reaches this closed
        // screen, and its spinner is closed while the window is still there.
        mAppListTask.cancel(true);
        mAppListTask.mProgressDialog.dismiss();
        super.onDestroy();
    }

    // 回傳加入列表的資料筆數
    private int onParseDownloadedAppListResult(String result) {

        // Returns how many items are left in mArrayOfAppItems after parsing, or 0 on empty input,
        // an empty parse or any exception. The early returns happen before the field is replaced,
        // so they leave the previous list in place.
        if (result == null || result.length() == 0) {
            return 0;
        }

        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // RecommendAppDataHandler matches local names, which a parser fills in only while it
            // processes namespaces.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();

            // do not resolve external entities of the downloaded document
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            RecommendAppDataHandler contentHandler = new RecommendAppDataHandler();

            xr.setContentHandler(contentHandler);
            xr.parse(new InputSource(new StringReader(result)));

            // fetch the array of result
            ArrayList<RecommendAppItem> arrayOfApps = contentHandler.getArrayOfApps();

            // An error document, or one with no ebook entries, ends here.
            if (arrayOfApps == null || arrayOfApps.size() == 0) {
                return 0;
            }

            mArrayOfAppItems = arrayOfApps;

            // remove this app from the result
            // Used to hide this app's own entry from its recommendations.
            String packageName = getPackageName();

            // The retail URL is preferred, and the trial URL is checked only when the retail one
            // is empty. The break means only the first matching entry is removed, so removing
            // inside the loop never skips an index that still needs checking.
            for (int i = 0; i < mArrayOfAppItems.size(); ++i) {
                RecommendAppItem appItem = mArrayOfAppItems.get(i);
                String url = null;
                if (appItem.appStoreRetailUrl != null && appItem.appStoreRetailUrl.length() > 0) {
                    url = appItem.appStoreRetailUrl;
                } else if (appItem.appStoreTrialUrl != null && appItem.appStoreTrialUrl.length() > 0) {
                    url = appItem.appStoreTrialUrl;
                }

                if (url != null) {
                    int pos = url.indexOf("?id=");
                    if (pos > 0) {
                        String idPackageName = url.substring(pos + 4);
                        // Package names are compared ignoring case.
                        if (idPackageName.compareToIgnoreCase(packageName) == 0) {
                            // found it. let's remove it
                            mArrayOfAppItems.remove(i);
                            break;
                        }
                    }
                }

            }// for (i=0

            return mArrayOfAppItems.size();

        } catch (Exception e) {
            // Parser setup, I/O and SAX errors all end here, and the method reports 0.
            e.printStackTrace();
        }

        return 0;

    }//onParseDownloadedAppListResult

    private void showAppInfo(RecommendAppItem appItem) {

        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_app_intro, null);
        // If inflation gives null, the method returns without showing a dialog.
        if (layout == null) {
            return;
        }

        // setup webview
        WebView webview = layout.findViewById(R.id.content_webview);
        // File access and JavaScript are turned off before the intro page is loaded.
        WebSettings webSetting = webview.getSettings();
        if (webSetting != null) {
            webSetting.setAllowFileAccess(false);
            webSetting.setJavaScriptEnabled(false);
        } // if (webSetting != null) {

        // Load the intro page
        webview.loadUrl(appItem.appIntroUrl);
        // Transparent, so the dialog layout shows behind the page.
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // display the info popup
        AlertDialog.Builder builder = new AlertDialog.Builder(RecommendActivity.this);
        builder.setView(layout);
        // Final so that the close, purchase and trial button listeners can dismiss it.
        final AlertDialog dialog = builder.create();
        dialog.show();

        // setup close button
        Button btn = layout.findViewById(R.id.bt_close);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }//onClick
            });
        } // if (btn != null) {

        // setup button for direct purchase
        btn = layout.findViewById(R.id.bt_go_purchase);
        if (btn != null) {

            // The purchase button is hidden when the item has no retail URL.
            btn.setVisibility((appItem.appStoreRetailUrl == null || appItem.appStoreRetailUrl.length() <= 0) ? View.GONE : View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    if (appItem.appStoreRetailUrl != null && appItem.appStoreRetailUrl.length() > 0) {
                        // The package id is the text after the last "?id=". For example,
                        // ...details?id=com.example.full gives com.example.full. A URL without
                        // "?id=" only closes the dialog.
                        int pos = appItem.appStoreRetailUrl.lastIndexOf("?id=");
                        if (pos >= 0) {
                            String packageName = appItem.appStoreRetailUrl.substring(pos + 4);
                            gotoGooglePlay(packageName);
                        }// if (pos >= 0) {
                    } // if (appItem.appStoreRetailUrl != null) {
                }
            });
        } // if (btn != null) {

        // setup button for trial
        btn = layout.findViewById(R.id.bt_go_trial);
        if (btn != null) {

            // Shown only when there is a trial URL. Its label reads as a trial when a retail URL
            // also exists, and as a plain download when the trial link is the only store link.
            btn.setVisibility((appItem.appStoreTrialUrl == null || appItem.appStoreTrialUrl.length() <= 0) ? View.GONE : View.VISIBLE);
            if (appItem.appStoreRetailUrl != null && appItem.appStoreRetailUrl.length() > 0) {
                btn.setText(R.string.go_trial);
            } else {
                btn.setText(R.string.go_download);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    if (appItem.appStoreTrialUrl != null && appItem.appStoreTrialUrl.length() > 0) {
                        int pos = appItem.appStoreTrialUrl.lastIndexOf("?id=");
                        if (pos >= 0) {
                            String packageName = appItem.appStoreTrialUrl.substring(pos + 4);
                            gotoGooglePlay(packageName);
                        }// if (pos >= 0) {
                    } // if (appItem.appStoreTrialUrl != null) {
                }
            });
        } //if (btn != null) {

    }//showAppInfo

    /**
     * Tries the market: scheme first, which a store app on the device handles. When no activity
     * accepts it, the ActivityNotFoundException branch opens the same listing as an https Play
     * Store web page.
     */
    private void gotoGooglePlay(String packageName) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));

        try {
            startActivity(intent);
        } catch ( ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    /**
     * Decodes the whole stream as UTF-8 into one string, up to 1024 chars per read, until read
     * returns -1. The stream is not closed here; doInBackground closes it in its finally block.
     */
    private String readIt(InputStream stream) throws IOException, UnsupportedEncodingException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        char[] rawBuffer = new char[1024];
        StringBuilder buffer = new StringBuilder();

        while (true) {
            int readSize = reader.read(rawBuffer);
            if (-1 == readSize) {
                break;
            }
            // Only readSize chars are appended because a read can fill just part of the buffer.
            // For example, a 2500-char body may arrive as reads of 1024, 1024 and 452.
            buffer.append(rawBuffer, 0, readSize);
        }
        return buffer.toString();
    }

    /** View Holder Pattern для ListView Adapter **/
    static class AppItemViewHolder {
        /**
         * Either field is null when the cell layout lacks that id, so getView checks both before
         * using them.
         */
        ImageButton btnAppIcon;
        TextView tvAppTitle;
    }//class AppItemViewHolder

    /**
     * Reads the enclosing activity's mArrayOfAppItems directly rather than holding its own copy,
     * so a swapped list shows up on the next notifyDataSetChanged.
     */
    public class RecommendAppListAdapter extends BaseAdapter {

        private Context mContext;

        public RecommendAppListAdapter(Context context) {
            mContext = context;
        }

        /**
         * Gives zero rows when the list is null; the field starts as an empty list.
         */
        public int getCount() {
            int nCount = 0;
            if (mArrayOfAppItems != null) {
                nCount = mArrayOfAppItems.size();
            }
            return nCount;
        }

        public RecommendAppItem getItem(int position) {
            RecommendAppItem item = null;
            if (mArrayOfAppItems != null) {
                item = mArrayOfAppItems.get(position);
            }
            return item;
        }

        /**
         * Every row reports the id 0.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View itemView = convertView;
            AppItemViewHolder holder;

            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.
            if (itemView == null) {
                // A cell is inflated only when the grid offers no recycled one. Recycled cells
                // reuse the holder stored in their tag.
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_app_grid_item, parent, false);
                holder = new AppItemViewHolder();

                holder.btnAppIcon = itemView.findViewById(R.id.btn_app_icon);
                holder.tvAppTitle = itemView.findViewById(R.id.tv_app_title);

                // store ViewHolder to the View
                itemView.setTag(holder);

            } else {
                holder = (AppItemViewHolder)itemView.getTag();
            }

            // Set value
            final RecommendAppItem appItem = getItem(position);
            if (appItem != null) {

                if (holder.tvAppTitle != null) {
                    holder.tvAppTitle.setText(appItem.appTitle);
                }

                // small icon
                if (holder.btnAppIcon != null) {
                    if (appItem.appSmallPiclUrl != null && appItem.appSmallPiclUrl.length() > 0) {
                        int pos = appItem.appSmallPiclUrl.lastIndexOf("/");
                        String smallPicFileName = (pos >= 0) ? appItem.appSmallPiclUrl.substring(pos + 1) : appItem.appSmallPiclUrl;
                        String destFile = String.format("%s/%s", FileUtility.getExternalStoragePath(mContext), smallPicFileName);
                        // When the file is missing, a download is started. Its completion calls
                        // notifyDataSetChanged, so getView runs again and this time loads the file
                        // from disk.
                        if (!FileUtility.isFileExist(destFile)) {

                            DownloadIconAsyncTask task = new DownloadIconAsyncTask(mContext,
                                    new DownloadIconAsyncTask.DownloadIconListener() {
                                        @Override
                                        public void onDownloadIconComplete() {
                                            // notify that data has been changed
                                            mAppAdapter.notifyDataSetChanged();
                                        } //onDownloadIconComplete()
                                    });
                            task.execute(appItem.appSmallPiclUrl, destFile);

                        } else {
                            // load local file
                            Bitmap bmp = SystemUtility.loadBitmap(destFile);
                            if (bmp != null) {
                                holder.btnAppIcon.setImageBitmap(bmp);
                            }
                        } //if-else (!FileUtility.isFileExist(destFile))
                    } //if (appItem.appSmallPiclUrl != null && appItem.appSmallPiclUrl.length() > 0)

                    // show app info when the small icon is clicked
                    holder.btnAppIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAppInfo(appItem);
                        }
                    });
                }//if



            }// if (appItem != null) {


            return  itemView;

        }//getView()
    } //RecommendAppListAdapter

    /**
     * Callbacks from DownloadRecommendAppListAsyncTask. Exactly one of the two is called from
     * onPostExecute, on the main thread.
     */
    public interface DownloadRecommendAppListListener {
        public void onDownloadRecommendAppListSuccessfully(String result);
        public void onDownloadRecommendAppListError();
    }
    // download the list of apps from the server
    public class DownloadRecommendAppListAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Values for mErrorCode, where 0 means no error. The codes only decide which listener
         * method runs; the value itself is not passed on.
         */
        private static final int ERROR_URL = 1;
        private static final int ERROR_EXCEPTION = 2;

        private int mErrorCode;
        private Context mContext;
        private DownloadRecommendAppListListener mListener;
        /**
         * Created in onPreExecute. It is dismissed by onPostExecute, by onCancelled, or by the
         * activity's onDestroy.
         */
        private ProgressDialog mProgressDialog;

        public DownloadRecommendAppListAsyncTask(Context context, DownloadRecommendAppListListener listener) {
            mErrorCode = 0;
            mContext = context;
            mListener = listener;
        }

        /**
         * Runs on the main thread before doInBackground, so the spinner shows while the request is
         * made. setCancelable(true) lets the back key close the spinner without stopping the task.
         */
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getResources().getString(R.string.msg_loading_recommentation));
            mProgressDialog.setCancelable(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMax(100);
            mProgressDialog.show();
        }

        protected String doInBackground(String... theUrl) {

            InputStream inputStream = null;
            HttpURLConnection conn = null;
            String content = null;
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(theUrl[0]);

                conn = (HttpURLConnection) url.openConnection();

                // The request times out after 15 s while connecting or 10 s without data while
                // reading. A timeout lands in the generic catch as ERROR_EXCEPTION.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                // The status code is read but not checked. For an HTTP error status,
                // getInputStream throws an IOException, which the generic catch turns into
                // ERROR_EXCEPTION.
                conn.getResponseCode();

                inputStream = conn.getInputStream();
                mErrorCode = 0;

                content = readIt(inputStream);

            } catch (MalformedURLException e) {
                mErrorCode = ERROR_URL;
                e.printStackTrace();
            } catch (Exception e) {
                mErrorCode = ERROR_EXCEPTION;
                e.printStackTrace();
            } finally {
                // A failed close sets ERROR_EXCEPTION even when content was read, which makes
                // onPostExecute report an error.
                if (conn != null) {
                    conn.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        mErrorCode = ERROR_EXCEPTION;
                        e.printStackTrace();
                    }
                }
            }

            // Null when an exception happened before or during readIt.
            return content;

        } //doInBackground

        @Override
        protected void onCancelled(String result) {
            mProgressDialog.dismiss();
        }

        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();

            if (mErrorCode != 0 || result == null || result.length() == 0) {
                // send out error message
                if (mListener != null) {
                    mListener.onDownloadRecommendAppListError();
                }
                return;
            } //if (mErrorCode != 0 || result.length() == 0) {

            // do something with result
            if (mListener != null) {
                mListener.onDownloadRecommendAppListSuccessfully(result);
            }
        }//onPostExecute

    } //class DownloadRecommendAppListAsyncTask extends AsyncTask<String, Integer, String> {

}
