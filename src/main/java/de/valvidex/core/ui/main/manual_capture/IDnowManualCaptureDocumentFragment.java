/*
 * Drives three document-capture screens, chosen by the fragment type argument: 0 is the camera
 * capture screen with a card-shaped overlay, 1 previews the captured image with continue and
 * retake, and 2 is a chooser for an additional document that offers an image upload, a PDF upload
 * or the camera. showMe and newInstance store the arguments, and onViewCreated reads them back and
 * hands off to updateData, which sizes the overlay, draws the border and switches views on or off.
 * Button taps go through onClick to the activity callback, and the activity calls back into
 * showLoading, showSubmittedSuccess and onCaptureFailed. The isInFileChooserFlow flag is shared
 * state: it picks which loading and checkmark views are used and whether continuing hides this
 * fragment. Network callbacks enable or disable the action buttons.
 */
package de.valvidex.core.ui.main.manual_capture;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowLottieImageButton;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.main.dialog.IDnowSimpleAlertFragment;
import de.valvidex.core.ui.views.IDnowIDCardBorder;
import de.valvidex.core.ui.views.IDnowLNIDcardOverlay;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowManualCaptureDocumentFragment extends Fragment implements View.OnClickListener, IDnowSimpleAlertFragment.SimpleAlertDismissCallback, NetworkStateListener {

    /**
     * Uses the simple class name so callers can refer to this fragment by a fixed string.
     */
    public static final String TAG = IDnowManualCaptureDocumentFragment.class.getSimpleName();

    /**
     * The argument keys below are shared by showMe, newInstance and onViewCreated, so renaming one
     * means changing all three places.
     */
    private final static String APPYMODE_ARG_DOCUMENT_TYPE="document_type";
    private final static String APPYMODE_ARG_FRAGMENT_TYPE="fragment_type";
    private final static String APPYMODE_ARG_SESSION_STATE="session_state";
    private final static String APPYMODE_ARG_ID_DOCUMENT_TYPE="id_document_type";

    private LinearLayout controllerLayout;
    private IDnowLNIDcardOverlay idCardOverlay;
    private TextView message;
    private TextView title;
    private TextView popupMessage;

    private IDnowPrimaryButton continueButton;
    private LottieAnimationView animationInstruction;
    private LottieAnimationView imageLoading;
    private LottieAnimationView checkmark;
    private IDnowLottieImageButton captureButton;
    private LinearLayout redoButton;
    private ImageView imagePreview;
    private TextView retakeText;
    private LottieAnimationView retakeRes;
    private String documentType;
    /**
     * Holds 0 for capture, 1 for preview or 2 for the chooser; updateData and onContinue branch on
     * these exact values.
     */
    private int fragmentType;
    private IDnowIDCardBorder borderCorner;
    private RectF borderAreaRect; // imaginaryRect use for border
    /**
     * Holds the segmentation step or additional-document state read from the arguments; it can be
     * null if the arguments lacked it, and several branches below check for that.
     */
    private SessionState sessionState;
    private DocumentType idDocumentType;
    private IDnowActivityCallback activityCallback;
    private Guideline animationGuidelineTop;
    private Guideline animationGuidelineBottom;
    private Guideline loadingGuideline;

    // Chooser screen views
    private ConstraintLayout chooserRoot;
    private TextView chooserTitle;
    private LottieAnimationView chooserAnimation;
    private TextView chooserMessage;
    private IDnowPrimaryButton chooserBtnUploadPicture;
    private IDnowPrimaryButton chooserBtnUploadPdf;
    private TextView chooserBtnTakePicture;
    private LottieAnimationView chooserLoading;
    private LottieAnimationView chooserCheckmark;

    /**
     * Becomes true once the user picks upload from the chooser and false again when they pick take
     * photo. showLoading, showSubmittedSuccess and onContinue read it to choose between the
     * chooser views and the capture views, so it must be set before those run.
     */
    private boolean isInFileChooserFlow = false;

    /**
     * Only front and back segmentation have a title key; every other state gets an empty string,
     * which showTitle then displays as is.
     */
    private String getCaptureTitle(SessionState sessionState) {
        String title = "";
        switch (sessionState) {
            case FRONT_SEGMENTATION:
                title = NameResolver.resolveName("idnow.platform.ocr.manual.instruction.frontside.title");
                break;
            case BACK_SEGMENTATION:
                title = NameResolver.resolveName("idnow.platform.ocr.manual.instruction.backside.title");
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * For the additional-document state the documentType argument is spliced into the middle of
     * the resource key, so each document type needs its own entry; other states return an empty
     * string.
     */
    private String getCaptureMessage(SessionState sessionState) {
        String message = "";
        switch (sessionState) {
            case FRONT_SEGMENTATION:
                message = NameResolver.resolveName("idnow.platform.ocr.manual.instruction.frontside.message");
                break;
            case BACK_SEGMENTATION:
                message = NameResolver.resolveName("idnow.platform.ocr.manual.instruction.backside.message");
                break;
            case ADDITIONAL_DOCUMENT_IMAGE_CAPTURE:
                message = NameResolver.resolveName("idnow.platform.documentcapture.v2." + documentType + ".capture.message");
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Gives the overlay a slightly taller card on elongated screens, where the returned aspect
     * ratio exceeds 1.8. For example, 2.0 yields 1.1 while about 1.78 keeps the default 1.0.
     */
    private float getRatioHeight() {
        float ratioHeight = 1.0f;
        double ratio = (((double) IDnowCommonUtils.getScreenAspectRatio(getActivity())));
        if (ratio > 1.8)
            ratioHeight = 1.1f;
        return ratioHeight;
    }

    /**
     * Finds the existing instance of this fragment hosted by the given activity through the shared
     * fragment manager helper.
     */
    public static IDnowManualCaptureDocumentFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowManualCaptureDocumentFragment.class);

    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowManualCaptureDocumentFragment.class);
    }

    /**
     * Builds the same argument bundle as newInstance and asks the shared fragment manager helper
     * to show this fragment class with it. The retake path also reuses this to return to the
     * capture screen.
     */
    public static void showMe(IDnowBaseActivity activity, int fragmentType, SessionState sessionState, String documentType, DocumentType idDocumentType) {
        Bundle family = new Bundle();
        family.putString(APPYMODE_ARG_DOCUMENT_TYPE, documentType);
        family.putInt(APPYMODE_ARG_FRAGMENT_TYPE, fragmentType);
        family.putSerializable(APPYMODE_ARG_SESSION_STATE, sessionState);
        family.putSerializable(APPYMODE_ARG_ID_DOCUMENT_TYPE,idDocumentType);
        IDnowFragmentManager.showFragment(activity, IDnowManualCaptureDocumentFragment.class, family, true);
    }

    /**
     * Builds a detached instance whose arguments onViewCreated reads later. Without setArguments
     * the fragment would skip updateData and show no configured screen.
     */
    public static IDnowManualCaptureDocumentFragment newInstance(int fragmentType, SessionState sessionState, String documentType, DocumentType idDocumentType) {
        Bundle args = new Bundle();
        args.putString(APPYMODE_ARG_DOCUMENT_TYPE, documentType);
        args.putInt(APPYMODE_ARG_FRAGMENT_TYPE, fragmentType);
        args.putSerializable(APPYMODE_ARG_SESSION_STATE, sessionState);
        args.putSerializable(APPYMODE_ARG_ID_DOCUMENT_TYPE,idDocumentType);

        IDnowManualCaptureDocumentFragment fragment = new IDnowManualCaptureDocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * Filepicker section
     */
    private final ActivityResultLauncher<String[]> filePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::handleFilePickerResult);
    
    private final ActivityResultLauncher<PickVisualMediaRequest> imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), this::handleFilePickerResult);

    /**
     * A null Uri means the picker was cancelled, and nothing happens. A decoded bitmap is stored
     * as the session preview image, the chooser buttons are hidden to prevent a second pick, and
     * onContinue is called. A failed decode shows an alert with default texts instead.
     */
    private void handleFilePickerResult(Uri uri) {
        if (uri != null) {
            Bitmap bitmap = getBitmapFromFilePicked(uri);
            if (bitmap != null) {
                // isInFileChooserFlow was set in onClick before the picker opened, so this shows
                // the chooser's loading view, not the capture screen's.
                showLoading(true);
                // The result can arrive after the view has been torn down, when onDestroyView has
                // already nulled the button fields.
                if (getView() != null) {
                    chooserBtnUploadPicture.setVisibility(View.INVISIBLE);
                    chooserBtnTakePicture.setVisibility(View.INVISIBLE);
                    chooserBtnUploadPdf.setVisibility(View.INVISIBLE);
                }
                SessionData.getInstance().previewImage = new BitmapHolder(bitmap);
                onContinue();
            } else {
                //convert fail dialog
                IDnowSimpleAlertFragment alertFragment = IDnowSimpleAlertFragment.newInstance(
                        NameResolver.resolveNameOrDefault("idnow.platform.additionalDocument.convertFail.title", "Whoops!"),
                        NameResolver.resolveNameOrDefault("idnow.platform.additionalDocument.convertFail.message", "Something went wrong retrieving the file from your storage"),
                        NameResolver.resolveNameOrDefault("idnow.platform.additionalDocument.convertFail.okAction", "OK"));
                showAlertFragment(alertFragment, "IDnowSimpleAlertFragment");
            }
        }
    }

    /**
     * First tries to decode the Uri as an image. The PDF branch runs only when that decode
     * returned null and a read descriptor could be opened, and it renders just the first page at
     * its native size. Any exception thrown along the way turns into a null result, which the
     * caller reports as a conversion failure.
     */
    private Bitmap getBitmapFromFilePicked(Uri fileUri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), fileUri);
            ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(fileUri, "r");

            // if bitmap == null assume it is PDF
            if (bitmap == null && parcelFileDescriptor != null) {
                PdfRenderer pdfRender = new PdfRenderer(parcelFileDescriptor);
                PdfRenderer.Page page = pdfRender.openPage(0); //we take first page only

                // ARGB_8888 gives the page a full-colour bitmap with alpha at the page's own width
                // and height, which is what PdfRenderer renders into here.
                bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                page.close();
            }

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the same alert from stacking when the picker fails repeatedly. commitAllowingStateLoss
     * lets the add proceed even after state has been saved, but the transaction may then be lost
     * if the activity is recreated.
     */
    private void showAlertFragment(Fragment fragment, String tag) {
        Fragment existing = getChildFragmentManager().findFragmentByTag(tag);
        // Add the alert only if one with the same tag is not already visible
        if (!(existing != null && existing.isVisible())) {
            getChildFragmentManager().beginTransaction().add(R.id.ln_layout_root, fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Hides the title and instruction block entirely; it is null-checked because it can be called
     * after onDestroyView.
     */
    public void hideMessageInstruction() {
        if (controllerLayout != null) {
            controllerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the host activity as the callback only if it implements the interface. Every later
     * use checks for null, so a host without it just makes those actions do nothing.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    /**
     * Routes every click by view id. The chooser ids start the upload or camera paths,
     * manual_capture triggers a capture, and retake_layout returns to capture or rejects the
     * additional document. The close button asks the activity to confirm the abort.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chooser_btn_upload_picture) {
            // Record the upload action for analytics
            Analytics.recordEvent("Additional_Document_Upload button");
            isInFileChooserFlow = true;
            // Uses the system photo picker where it is available, restricted to images; otherwise
            // it falls back to the document picker filtered to JPEG.
            if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(requireActivity())) {
                imagePickerLauncher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            } else {
                filePickerLauncher.launch(new String[]{"image/jpeg"});
            }
        } else if (v.getId() == R.id.chooser_btn_upload_pdf) {
            Analytics.recordEvent("Additional_Document_Upload button");
            isInFileChooserFlow = true;
            filePickerLauncher.launch(new String[]{"application/pdf"});
        } else if (v.getId() == R.id.chooser_btn_take_photo) {
            Analytics.recordEvent("Additional_Document_TakePicture button");
            // Clear any previously picked file image before capturing with the camera
            SessionData.getInstance().previewImage = null;
            // Leave the file-chooser flow
            isInFileChooserFlow = false;
            onContinue();
        } else if (v.getId() == R.id.button_continue) {
            onContinue();
        } else if (v.getId() == R.id.manual_capture) {
            // An unknown or null session state falls through to the additional-document label, or
            // to an empty label when the state is null.
            String captureLabel = "";
            if (sessionState != null) {
                switch (sessionState) {
                    case FRONT_SEGMENTATION:
                    case BACK_SEGMENTATION:
                        captureLabel = "Manual_OCR_Capture_Capture button";
                        break;
                    default:
                        captureLabel = "Additional_Document_Capture button";
                        break;
                }
            }
            Analytics.recordEvent(captureLabel);
            // Loading is shown and the capture button is disabled until the activity answers with
            // either showSubmittedSuccess or onCaptureFailed; onCaptureFailed re-enables it.
            showLoading(true);
            captureButton.disable();
            if (activityCallback != null) {
                activityCallback.captureImage();
            }
        } else if (v.getId() == R.id.retake_layout) {
            String retakeLabel = "";
            if (sessionState != null) {
                switch (sessionState) {
                    case FRONT_SEGMENTATION:
                    case BACK_SEGMENTATION:
                        retakeLabel = "Manual_OCR_Image_Preview_Retake button";
                        break;
                    default:
                        retakeLabel = "Additional_Document_Image_Preview _Retake button";
                        break;
                }
            }
            Analytics.recordEvent(retakeLabel);
            // For segmentation steps, retaking re-shows this fragment as the capture screen (type
            // 0) with an empty documentType. Otherwise the additional document is rejected through
            // confirmingClick(false).
            if (sessionState == SessionState.FRONT_SEGMENTATION || sessionState == SessionState.BACK_SEGMENTATION) {
                showMe((IDnowBaseActivity) getActivity(), 0, sessionState, "", idDocumentType);
            } else {
                IDnowManualCaptureDocumentFragment.this.confirmingClick(false);
            }
        } else if (v.getId() == R.id.idnow_close_button) {
            if (this.activityCallback != null) {
                this.activityCallback.showAbortConfirmation();
            }
            Analytics.recordEvent(Analytics.getCancelButtonLabel(sessionState));
        }
    }

    /**
     * The result flag matters only for additional documents. Segmentation steps instead send a
     * start-state command carrying the current session state, which moves the controller forward
     * whatever the flag says.
     */
    private void confirmingClick(boolean result) {
        showLoading(true);
        if (IDnowManualCaptureDocumentFragment.this.activityCallback != null) {
            if (IDnowManualCaptureDocumentFragment.this.sessionState == SessionState.FRONT_SEGMENTATION || IDnowManualCaptureDocumentFragment.this.sessionState == SessionState.BACK_SEGMENTATION) {
                IDnowManualCaptureDocumentFragment.this.activityCallback.sendCommandFromUiToController(new IDnowStartStateData<>(sessionState, null));
            } else {
                IDnowManualCaptureDocumentFragment.this.activityCallback.confirmAdditionDocument(result);
            }
        }
    }

    /**
     * For the chooser screen (type 2) the fragment stays visible during the file-upload flow so
     * its loading view and checkmark can still show; otherwise it is hidden before the activity is
     * told to continue. Preview screens confirm through confirmingClick(true).
     */
    private void onContinue() {
        if (fragmentType == 2) {
            Analytics.recordEvent("Additional_Document_Instruction_Continue button");
            if (!isInFileChooserFlow) {
                hideMe((IDnowBaseActivity) requireActivity());
            }
            if (activityCallback != null) {
                activityCallback.continueInstructionScreenButton(sessionState);
            }
        } else {
            String continueLabel;
            if (sessionState == null) {
                continueLabel = "";
            } else {
                switch (sessionState) {
                    case FRONT_SEGMENTATION:
                    case BACK_SEGMENTATION:
                        continueLabel = "Manual_OCR_Image_Preview_Continue button";
                        break;
                    default:
                        continueLabel = "Additional_Document_Image_Preview _Continue button";
                        break;
                }
            }
            Analytics.recordEvent(continueLabel);
            confirmingClick(true);
        }
    }

    /**
     * initView runs here, so all view fields exist before onViewCreated calls updateData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.idnow_fragment_manualcapture_doc, container, false);
        initView(rootView);
        return rootView;
    }


    /**
     * Drops the host reference taken in onAttach so the destroyed fragment does not keep the
     * activity alive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activityCallback = null;
    }

    /**
     * Ends the screen event started in onViewCreated and unregisters from network changes. It then
     * nulls every view field, which is why later callbacks check getView or null before touching
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Analytics.endEvent(Analytics.getScreenName(sessionState, fragmentType));
        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(null);
        }
        idCardOverlay = null;
        continueButton = null;
        message = null;
        title = null;
        animationInstruction = null;
        imageLoading = null;
        checkmark = null;
        borderCorner = null;
        captureButton = null;
        redoButton = null;
        imagePreview = null;
        retakeText = null;
        retakeRes = null;
        popupMessage = null;
        controllerLayout = null;
        animationGuidelineTop = null;
        animationGuidelineBottom = null;
        loadingGuideline = null;
        chooserRoot = null;
        chooserTitle = null;
        chooserAnimation = null;
        chooserLoading = null;
        chooserCheckmark = null;
        chooserMessage = null;
        chooserBtnUploadPicture = null;
        chooserBtnUploadPdf = null;
        chooserBtnTakePicture = null;
    }

    /**
     * Re-enables the buttons one second after the network returns. The lambda checks getView
     * because the view may have been destroyed while the post was pending.
     */
    @Override
    public void onNetworkAvailable() {
        if (continueButton != null) {
            continueButton.postDelayed(() -> {
                if (getView() != null) {
                    continueButton.setEnabled(true);
                    redoButton.setEnabled(true);
                    redoButton.setClickable(true);
                    captureButton.enable();
                    enableInstructionButtons(true);
                }
            }, 1000);
        }
    }

    /**
     * Disables every action button, including the chooser ones, while offline; the getView check
     * skips this when no view exists.
     */
    @Override
    public void onNetworkLost() {
        if (getView() != null) {
            continueButton.setEnabled(false);
            captureButton.disable();
            redoButton.setEnabled(false);
            redoButton.setClickable(false);
            enableInstructionButtons(false);
        }
    }

    /**
     * Only the three chooser buttons are affected; the capture-screen buttons are handled by the
     * callers.
     */
    private void enableInstructionButtons(boolean enabled) {
        //enable/disable buttons
        if (getView() != null) {
            chooserBtnUploadPicture.setEnabled(enabled);
            chooserBtnTakePicture.setEnabled(enabled);
            chooserBtnUploadPdf.setEnabled(enabled);
        }
    }

    /**
     * Removes the conversion-failure alert using the same tag that showAlertFragment added it
     * with.
     */
    @Override
    public void onSimpleAlertDismiss() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("IDnowSimpleAlertFragment");
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Argument reading happens here, not in onCreate, so documentType, fragmentType, sessionState
     * and idDocumentType are set just before updateData uses them. Registering for network changes
     * and starting the screen event mirror the teardown in onDestroyView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            this.documentType = getArguments().getString(APPYMODE_ARG_DOCUMENT_TYPE);
            this.fragmentType = getArguments().getInt(APPYMODE_ARG_FRAGMENT_TYPE);
            this.sessionState = (SessionState) getArguments().getSerializable(APPYMODE_ARG_SESSION_STATE);
            this.idDocumentType = (DocumentType) getArguments().getSerializable(APPYMODE_ARG_ID_DOCUMENT_TYPE);
            updateData(fragmentType);
        }
        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(this);
        }
        Analytics.startEvent(Analytics.getScreenName(sessionState, fragmentType));

    }

    /**
     * Binds every view field, styles the chooser texts and the close animation, and registers this
     * fragment as click listener for all tappable views. onClick relies on these registrations,
     * matching by the same ids.
     */
    private void initView(View v) {
        chooserRoot = v.findViewById(R.id.chooser_root);
        this.controllerLayout = v.findViewById(R.id.title_instruction_layout);
        this.message = v.findViewById(R.id.instruction_message);
        this.title = v.findViewById(R.id.instruction_title);
        this.continueButton = v.findViewById(R.id.button_continue);
        this.imageLoading = v.findViewById(R.id.image_loading);
        this.captureButton = v.findViewById(R.id.manual_capture);
        this.captureButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.capture"));
        this.redoButton = v.findViewById(R.id.retake_layout);
        this.imagePreview = v.findViewById(R.id.preview_image);
        this.retakeText = v.findViewById(R.id.retake_text);
        this.retakeRes = v.findViewById(R.id.retake_animation);
        this.popupMessage = v.findViewById(R.id.instruction_popup);
        this.animationGuidelineTop = v.findViewById(R.id.guide_animation_top);
        this.animationGuidelineBottom = v.findViewById(R.id.guide_animation_bottom);
        this.loadingGuideline = v.findViewById(R.id.guide_loading);

        // Initialize chooser screen views
        chooserTitle = v.findViewById(R.id.chooser_title);
        chooserAnimation = v.findViewById(R.id.chooser_animation);
        chooserMessage = v.findViewById(R.id.chooser_message);
        chooserBtnUploadPicture = v.findViewById(R.id.chooser_btn_upload_picture);
        chooserBtnUploadPdf = v.findViewById(R.id.chooser_btn_upload_pdf);
        chooserBtnTakePicture = v.findViewById(R.id.chooser_btn_take_photo);
        chooserLoading = v.findViewById(R.id.chooser_loading);
        chooserCheckmark = v.findViewById(R.id.chooser_checkmark);

        // Chooser screen color styles
        chooserTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        chooserMessage.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        // The take-photo text uses the gray colour while pressed and the primary button colour in
        // every other state; the empty state array acts as the default and must stay last.
        chooserBtnTakePicture.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON)
                }
        ));

        IDnowCommonUtils.applyCornerRadius(getContext(), redoButton);
        // The close button is kept in a local only, since it is needed only for setup and click
        // routing by id.
        LottieAnimationView twColseButton = v.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(twColseButton, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(twColseButton, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
        twColseButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        this.animationInstruction = v.findViewById(R.id.animation_instruction);
        this.idCardOverlay = v.findViewById(R.id.border_overlay);
        this.checkmark = v.findViewById(R.id.idnow_checkmark);
        this.checkmark.setContentDescription(NameResolver.resolveName("idnow.platform.tick.success"));

        this.borderCorner = v.findViewById(R.id.idcard_border);

        this.captureButton.setOnClickListener(this);
        twColseButton.setOnClickListener(this);
        this.continueButton.setOnClickListener(this);
        this.redoButton.setOnClickListener(this);
        chooserBtnUploadPicture.setOnClickListener(this);
        chooserBtnUploadPdf.setOnClickListener(this);
        chooserBtnTakePicture.setOnClickListener(this);

        IDnowCommonUtils.setTextViewFont(getContext(), title, "medium");
        IDnowCommonUtils.setTextViewFont(getContext(), message, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), popupMessage, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), chooserTitle, "medium");
        IDnowCommonUtils.setTextViewFont(getContext(), chooserMessage, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), chooserBtnTakePicture, "regular");
    }

    /**
     * Moves the animation band to 20 to 90 percent of the height and the loading view to 75
     * percent.
     */
    private void updateUiForPaperDocument() {
        this.animationGuidelineTop.setGuidelinePercent(0.2f);
        this.animationGuidelineBottom.setGuidelinePercent(0.9f);
        this.loadingGuideline.setGuidelinePercent(0.75f);
    }

    /**
     * Changes the overlay only for paper documents, using a 0.92 width ratio and the
     * screen-dependent height ratio; other document types keep the overlay's own proportions.
     */
    public void setRatio(DocumentType idDocumentType) {
        float ratioHeight = 1.0f;

        if (IDnowCommonUtils.isPaperDocument(idDocumentType)) {
            ratioHeight = getRatioHeight();
            this.idCardOverlay.setRatio((float) (0.92), ratioHeight);
            updateUiForPaperDocument();
        }
    }

    /**
     * A driversLicense type, matched case-insensitively, gets a fixed 0.92 by 0.65 frame. Any
     * other or null type gets a 0.92 width with a height of 1.0 or 1.1 from getRatioHeight.
     */
    public void setRatio() {
        if (this.documentType != null && this.documentType.equalsIgnoreCase("driversLicense"))
            this.idCardOverlay.setRatio((float) (0.92), (float) (0.65));
        else
            this.idCardOverlay.setRatio((float) (0.92), getRatioHeight());
    }

    /**
     * Overlay ratios are set before drawIDCardBorder because the border rectangle is read from the
     * overlay. The switch then shows one of the three screens; any fragment type other than 0, 1
     * or 2 leaves the view visibilities as inflated.
     */
    public void updateData(int fragmentType) {
        if (sessionState == SessionState.FRONT_SEGMENTATION || sessionState == SessionState.BACK_SEGMENTATION) {
            setRatio(idDocumentType);
        } else {
            updateUiForPaperDocument();
            setRatio();
        }
        this.drawIDCardBorder();

        switch (fragmentType) {
            case 2:
                // Additional document instruction screen
                chooserRoot.setVisibility(View.VISIBLE);
                Analytics.recordEvent("Additional_Document_Instruction screen shown");
                // Hide capture and preview views
                imagePreview.setVisibility(View.GONE);
                captureButton.setVisibility(View.GONE);
                redoButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
                animationInstruction.setVisibility(View.GONE);
                // Setup chooser texts
                chooserTitle.setText(NameResolver.resolveNameOrDefault(
                        "idnow.platform.additionalDocument.title", "Proof of address"));
                chooserMessage.setText(NameResolver.resolveNameOrDefault(
                        "idnow.platform.additionalDocument.description",
                        "Take a photo or upload file showing the front of document where your address is located"));
                chooserBtnUploadPicture.setText(NameResolver.resolveNameOrDefault(
                        "IDnowTextData.CHOOSER_SCREEN_UPLOAD_FILE_BUTTON",
                        "Upload picture"));
                chooserBtnUploadPdf.setText(NameResolver.resolveNameOrDefault(
                        "idnow.platform.additionalDocument.Upload",
                        "Upload file"));
                chooserBtnTakePicture.setText(NameResolver.resolveNameOrDefault(
                        "idnow.platform.label.capture",
                        "Take photo"));
                // Play document-type-specific animation (falls back to generic)
                String docAnimationAsset = "animation_" + documentType + ".json";
                LottieUtils.playLottieAnimationWithFallback(
                        chooserAnimation, docAnimationAsset,
                        "animation_additional_doc.json",
                        R.raw.idnow_animation_additional_doc);
                // Make chooser views visible
                chooserTitle.setVisibility(View.VISIBLE);
                chooserMessage.setVisibility(View.VISIBLE);
                chooserAnimation.setVisibility(View.VISIBLE);
                chooserBtnUploadPicture.setVisibility(View.VISIBLE);
                chooserBtnUploadPdf.setVisibility(View.VISIBLE);
                chooserBtnTakePicture.setVisibility(View.VISIBLE);
                break;
            case 1:
                chooserRoot.setVisibility(View.GONE);
                String previewScreen = "";
                if (sessionState != null) {
                    switch (sessionState) {
                        case FRONT_SEGMENTATION:
                        case BACK_SEGMENTATION:
                            previewScreen = "Manual_OCR_Image_Preview screen shown";
                            break;
                        default:
                            previewScreen = "Additional_Document_Image_Preview screen shown";
                            break;
                    }
                }
                Analytics.recordEvent(previewScreen);
                imagePreview.setVisibility(View.VISIBLE);
                captureButton.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                redoButton.setVisibility(View.VISIBLE);
                if (sessionState == SessionState.FRONT_SEGMENTATION || sessionState == SessionState.BACK_SEGMENTATION) {
                    showTitle();
                    continueButton.setText(NameResolver.resolveName("idnow.platform.ocr.manual.continueButton"));
                    retakeText.setText(NameResolver.resolveName("idnow.platform.ocr.manual.retakeButton"));
                    message.setText(NameResolver.resolveName("idnow.platform.ocr.manual.preview.message"));
                } else {
                    title.setVisibility(View.GONE);
                    continueButton.setText(NameResolver.resolveName("idnow.platform.documentcapture.v2.preview.continueButton"));
                    retakeText.setText(NameResolver.resolveName("idnow.platform.documentcapture.v2.preview.redoButton"));
                    message.setText(NameResolver.resolveName("idnow.platform.documentcapture.v2.preview.message"));
                }
                LottieUtils.playLottieAnimationWithFallback(retakeRes, "animation_retake_image.json",
                        "retake_image.json",
                        R.raw.idnow_retake_btn);

                // Loads the stored raw image for this session state off the main thread into the
                // preview; when none is stored the preview stays empty.
                byte[] image = SessionData.getInstance().getRawImage(sessionState);
                if (image != null) {
                    new LottieUtils.BitmapLoadTask(this.imagePreview).execute(image);
                }
                break;
            case 0:
                chooserRoot.setVisibility(View.GONE);
                String captureScreen = "";
                if (sessionState != null) {
                    switch (sessionState) {
                        case FRONT_SEGMENTATION:
                        case BACK_SEGMENTATION:
                            captureScreen = "Manual_OCR_Capture screen shown";
                            break;
                        default:
                            captureScreen = "Additional_Document screen shown";
                            break;
                    }
                }
                Analytics.recordEvent(captureScreen);
                imagePreview.setVisibility(View.GONE);
                captureButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.GONE);
                redoButton.setVisibility(View.GONE);
                LottieUtils.loadLottieAnimation(captureButton, "animation_capture.json", R.raw.idnow_camera_capture);
                captureButton.enable();
                message.setVisibility(View.VISIBLE);
                message.setText(getCaptureMessage(sessionState));
                if (sessionState == SessionState.FRONT_SEGMENTATION || sessionState == SessionState.BACK_SEGMENTATION) {
                    showTitle();
                } else {
                    title.setVisibility(View.GONE);
                    popupMessage.setVisibility(View.VISIBLE);
                    popupMessage.setText(NameResolver.resolveName("idnow.platform.documentcapture.v2." + documentType + ".capture.hint"));
                    // Hides the hint after three seconds. The null check covers the view being
                    // destroyed before the delay ends, since onDestroyView nulls the field.
                    popupMessage.postDelayed(() -> {
                        if (popupMessage != null) {
                            popupMessage.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                break;
        }
    }

    private void showTitle() {
        title.setVisibility(View.VISIBLE);
        title.setText(getCaptureTitle(sessionState));
    }

    /**
     * In the file-upload flow only the chooser checkmark plays. In the camera flow the border
     * turns the success colour, the success text is shown, and continue and retake are disabled so
     * the same image cannot be submitted twice.
     */
    public void showSubmittedSuccess() {
        if (isInFileChooserFlow) {
            chooserCheckmark.setVisibility(View.VISIBLE);
            LottieUtils.playLottieAnimation(chooserCheckmark, "animation_checkmark.json", R.raw.idnow_animation_checkmark);
            showLoading(false);
        } else {
            borderCorner.setColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.SUCCESS_COLOR));
            checkmark.setVisibility(View.VISIBLE);
            LottieUtils.playLottieAnimation(checkmark, "animation_checkmark.json", R.raw.idnow_animation_checkmark);
            message.setText(NameResolver.resolveNameOrDefault("idnow.platform.documentcapture.v2.success.message", "Submitted"));
            showLoading(false);
            continueButton.setEnabled(false);
            redoButton.setEnabled(false);
        }
    }

    /**
     * Converts the overlay's rectangle into four corner points in the order top-left, top-right,
     * bottom-left, bottom-right. For example, top 200, left 40, width 1000 and height 650 give
     * (40,200), (1040,200), (40,850) and (1040,850). Fractions are truncated by the int casts.
     */
    public void drawIDCardBorder() {
        // Fetch the rectangle
        this.borderAreaRect = getBorderAreaRect();

        if (this.borderAreaRect != null) {
            int top = (int) this.borderAreaRect.top;
            int left = (int) this.borderAreaRect.left;
            int width = (int) this.borderAreaRect.width();
            int height = (int) this.borderAreaRect.height();

            // Perform drawing of the border only if the y-coordinate of the top of border > 0
            if (top > 0) {
                this.borderCorner.setTrackingCoordinates(left, top, (left + width), top, left, (top + height), (left + width), (top + height),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL));
                this.borderCorner.setColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL));
            }
        }
    }

    /**
     * Passes the system display size in pixels to the overlay, which computes the frame. It
     * returns null when the overlay view is not bound, and the caller then skips drawing.
     */
    public RectF getBorderAreaRect() {
        RectF borderRect = null;
        if (this.idCardOverlay != null) {
            float width = Resources.getSystem().getDisplayMetrics().widthPixels;
            float height = Resources.getSystem().getDisplayMetrics().heightPixels;
            borderRect = this.idCardOverlay.getBorderRect(width, height);
        }
        return borderRect;
    }

    /**
     * The view is chosen by isInFileChooserFlow, so the flag must already reflect the current
     * flow. The animation is restarted only when the view was not yet visible, so repeated calls
     * do not restart it.
     */
    public void showLoading(boolean visible) {
        LottieAnimationView loadingView = isInFileChooserFlow ? chooserLoading : imageLoading;
        if (visible) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                LottieUtils.playLottieAnimation(loadingView, "animation_loading.json", R.raw.idnow_animation_loading);
            }
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the capture click by hiding the loading view and re-enabling the button that onClick
     * disabled.
     */
    public void onCaptureFailed() {
        showLoading(false);
        captureButton.enable();
    }

    /**
     * Lets the host ask whether the current submission came from a picked file rather than the
     * camera.
     */
    public boolean isInFileChooserFlow() {
        return isInFileChooserFlow;
    }
}
