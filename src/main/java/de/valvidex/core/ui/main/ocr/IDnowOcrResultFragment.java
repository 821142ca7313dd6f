/*
 * Shows the OCR results read from a document, greets the user by first name, and asks them to
 * confirm the data or retry. The results do not travel in the Bundle. showMe stores them in a
 * static ObjectStore and passes only a long key, which onViewCreated uses to fetch the list. The
 * list is handed to IDnowOcrListAdapter, which also controls the footer buttons. The buttons start
 * disabled until the list has been scrolled to its end. A confirm or retry click shows a loading
 * animation and reports the choice to IDnowActivityCallback, and network changes turn the buttons
 * on or off.
 */
package de.valvidex.core.ui.main.ocr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.OcrResult;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.store.ObjectStore;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowGhostButton;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.List;

public class IDnowOcrResultFragment extends Fragment implements IDnowOcrListAdapter.OnOCRResultListener, NetworkStateListener {
    /**
     * Static, so stored result lists outlive a single fragment instance and can be found again by
     * key after the fragment is recreated.
     */
    private final static ObjectStore argsStore = new ObjectStore();
    private IDnowOcrListAdapter iDnowOcrListAdapter;
    private TextView helloTitle;
    private TextView ocrResultTitle;
    private RecyclerView listResult;
    private IDnowGhostButton ocrIdCancel;
    private IDnowPrimaryButton ocrIdOk;
    private View titleLine;
    private List<OcrResult> ocrResults;
    private ConstraintLayout imageLoadingLayout;
    private LottieAnimationView imageLoading;
    public LinearLayout layoutButtons;
    private IDnowActivityCallback activityCallback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.idnow_fragment_ocr_result, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Long key = getOCRResultDataKey();
        // If no entry exists for the key, an empty list is used, so the screen still opens with a
        // greeting that has no name and no rows.
        Object obj = argsStore.objects.get(key);
        ocrResults = obj != null ? (List<OcrResult>) obj : new ArrayList<>();
        if (null != activityCallback) {
            activityCallback.setOnNetworkChangedCallback(this);
        }
        initData();

        Analytics.recordEvent("OCR_Result screen shown");
        Analytics.startEvent("TS_OCR result Screen");
    }

    /**
     * Requires the arguments set by showMe; on a fragment created without them, getArguments
     * returns null and this call throws.
     */
    private Long getOCRResultDataKey() {
        Bundle args = getArguments();
        return args.getLong("ocr_result_data_key");
    }

    @Override
    public void onDestroy() {
        ObjectStore argsStore = IDnowOcrResultFragment.argsStore;
        // The key is read again from the arguments, because nothing keeps it in a field.
        Long key = getOCRResultDataKey();
        // keep the stored results when the state was saved, so they survive recreation
        if (!argsStore.isStateSaved) {
            argsStore.objects.remove(key);
        }
        Analytics.endEvent("TS_OCR result Screen");
        super.onDestroy();
        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        iDnowOcrListAdapter = null;
        helloTitle = null;
        ocrResultTitle = null;
        titleLine = null;
        listResult = null;
        ocrIdCancel = null;
        ocrIdOk = null;
        imageLoadingLayout = null;
        imageLoading = null;
        layoutButtons = null;
        if (null != activityCallback) {
            activityCallback.setOnNetworkChangedCallback(null);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the shared store so that onDestroy keeps the stored lists for the instance that
        // will be restored.
        argsStore.isStateSaved = true;
    }

    private void initView(View view) {

        helloTitle = view.findViewById(R.id.hello_title);
        ocrResultTitle = view.findViewById(R.id.ocr_result_title);
        titleLine = view.findViewById(R.id.title_line);
        listResult = view.findViewById(R.id.list_result);
        ocrIdCancel = view.findViewById(R.id.ocr_id_cancel);
        ocrIdOk = view.findViewById(R.id.ocr_id_ok);
        imageLoadingLayout = view.findViewById(R.id.idnow_loading_layout);
        imageLoading = view.findViewById(R.id.image_loading);
        layoutButtons = view.findViewById(R.id.ocr_result_buttons);
        LottieAnimationView closeButton = view.findViewById(R.id.idnow_close_button);

        LottieUtils.playLottieAnimation(closeButton, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(closeButton, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
        closeButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        // Fixed size lets the RecyclerView skip remeasuring itself when adapter content changes.
        listResult.setHasFixedSize(true);
        listResult.setLayoutManager(layoutManager);
        listResult.setItemAnimator(new DefaultItemAnimator());
        IDnowCommonUtils.setTextViewFont(getContext(), helloTitle, "bold");
        // The cancel event is recorded only when a callback exists, unlike the confirm and retry
        // events.
        closeButton.setOnClickListener(v -> {
            if (null != activityCallback) {
                Analytics.recordEvent("OCR_Result_Cancel button");
                activityCallback.showAbortConfirmation();
            }
        });
        IDnowCommonUtils.setTextViewFont(getContext(), ocrResultTitle, "regular");

    }

    private void initData() {
        String title = getOcrTitle();
        helloTitle.setText(title);
        ocrResultTitle.setText(NameResolver.resolveName("idnow.platform.ocr.v2.checkscreen.instructions"));
        helloTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_HEADER));
        titleLine.setBackgroundColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_HEADER));
        ocrResultTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_HEADER));
        // The adapter is given the fragment as its click listener and the button layout to wire
        // up, so it is built only after initView has bound layoutButtons.
        iDnowOcrListAdapter = new IDnowOcrListAdapter(requireActivity(), this, layoutButtons);
        listResult.setAdapter(iDnowOcrListAdapter);
        iDnowOcrListAdapter.setData(ocrResults);
        // Enables the buttons once a scroll stops with no room to scroll further down; a positive
        // argument to canScrollVertically checks downward. Nothing here disables them again.
        listResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean canScrollDown = recyclerView.canScrollVertically(130);
                if (!canScrollDown) {
                    enableButtons(true);
                }
            }
        });

        // Runs once, after the first layout, when the list's height is known. A list that fits on
        // screen enables the buttons at once, and a longer list keeps them off until scrolled.
        listResult.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getView() == null)
                    return;
                listResult.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                boolean isAtBottom = !listResult.canScrollVertically(130);
                enableButtons(isAtBottom);
            }
        });
    }

    private void enableButtons(final boolean isEnable) {
        // Returns early when the fragment is detached or its view destroyed, since the button
        // fields may already be null.
        if (getActivity() == null || getView() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            ocrIdCancel.setEnabled(isEnable);
            ocrIdOk.setEnabled(isEnable);
        });
    }

    private String getOcrTitle() {
        String hello = NameResolver.resolveName("idnow.platform.ocr.v2.checkscreen.hello") + " ";
        // Uses the first result whose field type contains "firstname". With no such field, it
        // formats the greeting with an empty value and appends a comma.
        for (OcrResult ocrResult : ocrResults) {
            if (ocrResult.getFieldType().contains("firstname")) {
                return IDnowCommonUtils.formatMessage(hello, ocrResult.getPlainText());
            }
        }
        return IDnowCommonUtils.formatMessage(hello, "") + ",";
    }

    private void showLoading() {
        imageLoadingLayout.setVisibility(View.VISIBLE);
        LottieUtils.playLottieAnimation(imageLoading, "animation_loading.json", R.raw.idnow_animation_loading);
    }

    @Override
    public void onRejectClick() {
        Analytics.recordEvent("OCR_Result_Retry button");
        // The loading overlay is shown before the activity is told about the choice, so it covers
        // the screen during the next step.
        showLoading();
        if (null != activityCallback) {
            activityCallback.ocrConfirmation(false);
        }
    }

    @Override
    public void onConfirmClick() {
        Analytics.recordEvent("OCR_Result_Continue button");
        showLoading();
        if (null != activityCallback) {
            activityCallback.ocrConfirmation(true);
        }
    }

    public static void showMe(IDnowBaseActivity activity, List<OcrResult> ocrResults) {
        Bundle bundle = new Bundle();
        // Only the key goes into the Bundle. The list stays in the static store until onDestroy
        // removes it.
        Long key = argsStore.put(ocrResults);
        bundle.putLong("ocr_result_data_key", key);
        IDnowFragmentManager.showFragment(activity, IDnowOcrResultFragment.class, bundle);
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowOcrResultFragment.class);
    }

    @Override
    public void onNetworkAvailable() {
        // Network changes toggle the buttons through the adapter, separately from the scroll-based
        // toggling done in enableButtons.
        if (null != iDnowOcrListAdapter) {
            iDnowOcrListAdapter.enableButton(true);
        }
    }

    @Override
    public void onNetworkLost() {
        if (null != iDnowOcrListAdapter) {
            iDnowOcrListAdapter.enableButton(false);
        }
    }

}
