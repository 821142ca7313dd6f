/*
 * Shows a web page or a PDF inside a WebView, with a close button and a loading overlay. showMe
 * passes the address in the fragment arguments under "uri", and onViewCreated reads it back,
 * configures the WebView, records an analytics event that depends on which link it is, and starts
 * the load. PDF addresses are routed through a viewer page in the app assets, and file access is
 * turned on only for them. CustomWebViewClient shows the overlay when a page starts and hides it
 * when the page finishes.
 */
package de.valvidex.core.ui.main.qes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvolia.sdk.c0;

import de.valvidex.core.data.SessionData;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.util.Objects;

public class IDnowPdfWebviewFragment extends Fragment {

    private static final String TAG = "IDnowPdfWebviewFragment";

    /**
     * Starts empty so the endsWith and equals checks in onViewCreated have a value when no
     * arguments were supplied.
     */
    private String uri = "";

    private LottieAnimationView imageLoading;
    private ConstraintLayout loadingLayout;
    private WebView webview;

    public static IDnowPdfWebviewFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowPdfWebviewFragment.class);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowPdfWebviewFragment.class);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        String animationAssetPath = "animation_loading.json";
        LottieUtils.playLottieAnimation(imageLoading, animationAssetPath, R.raw.idnow_animation_loading);

    }

    /**
     * The address travels in the arguments bundle, which onViewCreated reads back after the view
     * exists.
     */
    public static void showMe(IDnowBaseActivity activity, final String uri) {
        Bundle bundle = new Bundle();

        bundle.putString("uri", uri);

        IDnowFragmentManager.showFragment(activity, IDnowPdfWebviewFragment.class, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.idnow_fragment_webview, container, false);

        webview = view.findViewById(R.id.webview);
        webview.setWebViewClient(new CustomWebViewClient());
        loadingLayout = view.findViewById(R.id.idnow_loading_layout);
        imageLoading = view.findViewById(R.id.image_loading);
        // The overlay stays hidden until the WebView client reports that a page has started
        // loading.
        hideLoading();

        LottieAnimationView buttonClose = view.findViewById(R.id.idnow_close_button);
        String animClose = "animation_close.json";
        LottieUtils.playLottieAnimation(buttonClose, animClose, R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(buttonClose, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));

        buttonClose.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        // Closing only hides this fragment through the fragment manager; it does not remove it.
        buttonClose.setOnClickListener(v -> hideMe((IDnowBaseActivity) requireActivity()));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            uri = getArguments().getString("uri");
        }

        webview.clearHistory();
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File access follows the address ending, so a non-PDF page gets none while the asset
        // viewer can open local files; universal access from file URLs stays off in both cases.
        boolean isPdf = uri.endsWith(".pdf");
        webSettings.setAllowFileAccess(isPdf);
        webSettings.setAllowFileAccessFromFileURLs(isPdf);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);

        // Branches are checked in order and at most one event is recorded: the configured terms
        // and privacy links are matched exactly, the contract, signing and data documents by their
        // file-name ending, and any other address records nothing.
        if (uri.equals(SessionData.getInstance().termsLink)) {
            Analytics.recordEvent("Terms and Conditions Link");
        } else if (uri.equals(SessionData.getInstance().privacyPolicyLink)) {
            Analytics.recordEvent("Privacy Policy link");
        } else if (uri.endsWith("qes_contract.pdf")) {
            Analytics.recordEvent("Signature Contract clicked");
        } else if (uri.endsWith("qes_sign_doc.pdf")) {
            Analytics.recordEvent("Documents clicked");
        } else if (uri.endsWith("qes_my_data_doc.pdf")) {
            Analytics.recordEvent("My data clicked");
        }

        // PDFs are rendered through the bundled viewer page
        if (isPdf) {
            // The PDF address is appended after the question mark, so the viewer page receives it
            // as its query string.
            webview.loadUrl(c0.a("file:///android_asset/pdfviewer.html?").append(uri).toString());
        } else {
            webview.loadUrl(uri);
        }
    }

    /**
     * Drives the loading overlay from page lifecycle callbacks; its private constructor means only
     * this fragment creates it.
     */
    public class CustomWebViewClient extends WebViewClient {

        private CustomWebViewClient() {}

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start shows the overlay and restarts the loading animation until
            // onPageFinished hides it again.
            showLoading();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            error.getErrorCode();
            Objects.toString(request.getUrl());
            Objects.toString(error.getDescription());
        }
    }
}
