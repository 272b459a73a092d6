/*
 * Passes a WebView's file chooser request on to a listener supplied at construction, which decides
 * how the files are picked.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {

    private FileChooserListener listener;

    public FileChooserChromeClient(FileChooserListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.i("---1", "111");

        // The listener's return value goes back to WebView: true means it will invoke
        // filePathCallback itself, and false leaves the default handling. The listener must be
        // non-null.
        return listener.onFileChooser(mWebView, filePathCallback, fileChooserParams);
    }

    public interface FileChooserListener {
        public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams chooserParams);
    }

}
