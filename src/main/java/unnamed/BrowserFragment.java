package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.leo.beauty.R;

/**
 * Shows the URL handed to it in a WebView; links open inside it.
 */
public class BrowserFragment extends BaseFragment {
    private WebView webView;

    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = createView(container, R.layout.browser);
        webView = (WebView) findView(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return v;
    }

    /**
     * Goes back in the page history, or pops this fragment when there is none.
     */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }
}
