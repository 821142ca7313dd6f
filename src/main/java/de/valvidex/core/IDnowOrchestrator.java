/*
 * Runs one identification session as a process-wide singleton that later screens read from.
 * initialize stores the host activity and config and registers lifecycle callbacks once.
 * startIdentFlow opens the first screen. A start request built from device data returns a session
 * key, and loadResources then fetches server customizations into SdkConfig, SessionData and other
 * static stores. After that, font downloads are queued, or loadQesData picks the next screen
 * directly. Missing messages make resource loading fall back from mode 0 to 1 to 2. finishIdent,
 * reportError and the abort paths all end in deliverResult, which posts to the main thread,
 * notifies the result listener and finishes activities.
 */
package de.valvidex.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;

import androidx.fragment.app.Fragment;

import com.jalvolia.sdk.c0;

import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.LocalStrings;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowBaseResponse;
import de.valvidex.core.data.rest.IDnowCancelRequest;
import de.valvidex.core.data.rest.IDnowClientInfo;
import de.valvidex.core.data.rest.IDnowCustomizations;
import de.valvidex.core.data.rest.IDnowResources;
import de.valvidex.core.data.rest.IDnowResourcesRequest;
import de.valvidex.core.data.rest.IDnowStartResponse;
import de.valvidex.core.data.rest.StartBodyClientInfo;
import de.valvidex.core.data.rest.StartBodyRequest;
import de.valvidex.core.jalvolia.JalvoLiaStrings;
import de.valvidex.core.network.ApiCallHelper;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.ServerEnvironment;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.nfc.NfcState;
import de.valvidex.core.capture.PreviewSize;
import de.valvidex.core.processing.IDnowTrackerInterface;
import de.valvidex.core.services.IDnowServiceController;
import de.valvidex.core.store.FontStore;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.abort.IDnowIdentAbortedFragment;
import de.valvidex.core.ui.qes.IDnowQesNameConfirmingActivity;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.CancelReasonLookup;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.IDnowBrowser;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.ResultCallback;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.insights.Insights;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

public class IDnowOrchestrator {
    /**
     * Holds the singleton. It is volatile so that the double-checked locking in getInstance never
     * hands out a half-built object to another thread. Once it is set, the public constructor
     * throws.
     */
    public static volatile IDnowOrchestrator instance;
    /**
     * Application context taken in initialize, so it outlives the host activity. It stays null
     * until initialize runs, and getContext reports E180 in that case if an instance already
     * exists.
     */
    public static Context appContext;
    public final DataCenter stateStore = new DataCenter();
    /**
     * finishActivities finishes this screen and clears the field, but only when the activity
     * passed in has a different simple class name.
     */
    public IDnowActivity mainActivity;
    /**
     * Host activity from initialize. Every screen launch uses it with startActivityForResult and
     * request code 0, and buildStartRequest reads locale, display size and connectivity from it.
     */
    public Activity activity;
    public IDnowClientInfo clientInfo;
    public final ActivityLifecycleTracker lifecycleTracker = new ActivityLifecycleTracker();
    public PreviewSize cameraSettings;
    public String sessionId;
    /**
     * releaseResources casts this to WebSocketConnection. Any value assigned here must be of that
     * type, or the cast throws ClassCastException.
     */
    public NetworkMarker networkClient;
    public IDnowTrackerInterface tracker;
    public IDnowServiceController serviceController;
    public IDnowSDK.IDnowResultListener resultListener;
    public ResultCallback recordingListener;
    public int retryCount = 0;
    public boolean flowStarted;
    /**
     * 0 means the configured language, 1 the device language and 2 English. loadResourcesForMode
     * sets it before each request, and loadResources reads it in onSuccess to choose the next
     * fallback.
     */
    public int languageMode;
    public ImageOperation imageOperation;
    public String identId;
    /**
     * Makes sure lifecycle callbacks are registered only on the first initialize. Later calls only
     * replace the activity and config.
     */
    public final AtomicBoolean callbacksRegistered = new AtomicBoolean(false);
    /**
     * Static config shared by the whole process. buildStartRequest and cancelIdent read
     * config.token without a null check, so initialize must run before either of them.
     */
    public static IDnowConfig config;

    /**
     * Throws only once the singleton exists. getInstance calls this while instance is still null
     * and assigns it afterwards, so the check passes on that first call.
     */
    public IDnowOrchestrator() {
        if (EmptyCheckUtils.isNotNull(IDnowOrchestrator.instance)) {
            throw new RuntimeException("Use the getInstance method to get the instance of Orchestrator");
        }
    }

    /**
     * nameConfirmScreen is a nullable Boolean, and only an explicit false skips the session-type
     * switch. loadResources resets it to true, so the check is skipped only when the server sends
     * "false" for the NameConfirmScreen key. sessionType must be non-null on the switch path,
     * because switching on a null String throws NullPointerException.
     */
    public static void startIdentFlow(IDnowOrchestrator orchestrator) {
        boolean skipQesCheck = SdkConfig.getInstance().nameConfirmScreen != null && !SdkConfig.getInstance().nameConfirmScreen;
        if (skipQesCheck) {
            orchestrator.launchInitialScreen();
        } else {
            String sessionType = SessionData.getInstance().sessionType;
            switch (sessionType) {
                // CONTRACT and QES_ONLY both open the name-confirming activity. They differ only
                // in the analytics event they record.
                case "CONTRACT":
                    Analytics.recordEvent("QES contract flow started");
                    Intent qesConfirmIntent = new Intent(orchestrator.activity, IDnowQesNameConfirmingActivity.class);
                    orchestrator.activity.startActivityForResult(qesConfirmIntent, 0);
                    break;
                case "QES_ONLY":
                    Analytics.recordEvent("QES only flow started");
                    qesConfirmIntent = new Intent(orchestrator.activity, IDnowQesNameConfirmingActivity.class);
                    orchestrator.activity.startActivityForResult(qesConfirmIntent, 0);
                    break;
                // Every other session type goes to the consent or main screen, the same as the
                // skip path.
                default:
                    orchestrator.launchInitialScreen();
                    break;
            }
        }
    }

    /**
     * Has three outcomes. A set context is returned. With no context and no instance, null is
     * returned silently. With no context but an existing instance, error E180 is delivered first
     * and null is still returned.
     */
    public static Context getContext() {
        if (appContext != null) {
            return appContext;
        }
        if (EmptyCheckUtils.isNull(IDnowOrchestrator.instance)) {
            return appContext;
        }
        instance.reportError(null, new IDnowResult(IDnowResult.ResultType.ERROR, "E180"));
        return appContext;
    }

    /**
     * Double-checked locking. The unsynchronized first check keeps later calls cheap, and the
     * second check inside the lock stops two threads from both constructing.
     */
    public static IDnowOrchestrator getInstance() {
        if (EmptyCheckUtils.isNull(IDnowOrchestrator.instance)) {
            synchronized (IDnowOrchestrator.class) {
                if (EmptyCheckUtils.isNull(IDnowOrchestrator.instance)) {
                    IDnowOrchestrator.instance = new IDnowOrchestrator();
                }
            }
        }
        return IDnowOrchestrator.instance;
    }

    public PreviewSize getCameraSettings() {
        return this.cameraSettings;
    }

    /**
     * Unified ident takes its token from IDnowSDK. Otherwise the token comes from the static
     * config, and "-" is returned when config or its token is null, so callers never get null from
     * this branch.
     */
    public String getToken() {
        String token;
        if (IDnowSDK.isUnifiedIdent()) {
            token = IDnowSDK.getUnifiedToken();
        } else {
            token = "-";
            if (IDnowOrchestrator.config != null && IDnowOrchestrator.config.token != null) {
                token = IDnowOrchestrator.config.token;
            }
        }
        return token;
    }

    public ImageOperation getImageOperation() {
        return imageOperation;
    }

    /**
     * consentScreen must be explicitly TRUE to show the privacy screen first. A null or false
     * value goes straight to the main activity.
     */
    public final void launchInitialScreen() {
        if (SdkConfig.getInstance().consentScreen != null && SdkConfig.getInstance().consentScreen) {
            Intent intent = new Intent(this.activity, IDnowPrivacyActivity.class);
            this.activity.startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(this.activity, IDnowActivity.class);
            this.activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * A non-empty session type fetches the original data for the current sessionId, and
     * OriginalDataCallback continues the flow from there. The early return keeps the initial
     * screen from also being launched here. A null or empty type launches the initial screen
     * directly.
     */
    public final void loadQesData() {
        String sessionType = SessionData.getInstance().sessionType;
        if (!TextUtils.isEmpty(sessionType)) {
            ApiCallHelper.enqueueCall(ServerEnvironment.createCustomizationInterface()
                    .getQesOriginalData(this.sessionId),
                    new OriginalDataCallback(this));
            return;
        }
        launchInitialScreen();
    }

    /**
     * Only stops the services. Unlike releaseResources, it keeps the controller reference, so the
     * services can be used again.
     */
    public void stopServices() {
        IDnowServiceController serviceController = this.serviceController;
        if (serviceController != null) {
            serviceController.stopAllServices();
        }
    }

    /**
     * Each component is shut down and its field then nulled, so a second call does nothing. The
     * tracker stops tracking before its listener is released.
     */
    public void releaseResources() {
        if (this.networkClient != null) {
            ((WebSocketConnection) this.networkClient).disconnect();
            this.networkClient = null;
        }
        if (this.tracker != null) {
            this.tracker.stopTracking();
            this.tracker.releaseListener();
            this.tracker = null;
        }
        if (this.serviceController != null) {
            this.serviceController.stopAllServices();
            this.serviceController = null;
        }
    }

    /**
     * Both arguments are required. The config is stored statically, so it replaces whatever an
     * earlier session used.
     */
    public void initialize(Activity activity, IDnowConfig config) {
        if (config == null || activity == null)
            throw new RuntimeException("config/activity is NOT optional!!");
        this.activity = activity;
        IDnowOrchestrator.config = config;
        appContext = activity.getApplicationContext();
        IDnowOrchestrator.config = config;

        if (!callbacksRegistered.get()) {
            callbacksRegistered.set(true);
            // Lifecycle tracking is attached to the first activity's Application. That object
            // lives for the whole process, so one registration covers later sessions.
            Application app = activity.getApplication();
            lifecycleTracker.attach(app);
            app.registerActivityLifecycleCallbacks(new LifecycleCallbacks(lifecycleTracker));
        }
    }

    /**
     * Pauses tracking but keeps the tracker object. releaseResources is what also drops the
     * listener and the reference.
     */
    public void stopTracking() {
        if (this.tracker != null) {
            this.tracker.stopTracking();
        }
    }

    /**
     * A normal finish is delivered as FINISHED with an empty status code.
     */
    public void finishIdent(Activity calledFromActivity) {
        deliverResult(calledFromActivity, new IDnowResult(IDnowResult.ResultType.FINISHED, ""));
    }

    /**
     * Records an analytics event that ends with the status code, then delivers the result. Callers
     * pass a null activity when none is at hand. In that case finishActivities finishes neither
     * the current nor the main screen; it only clears fonts and ends analytics.
     */
    public void reportError(Activity calledFromActivity, IDnowResult error) {
        Analytics.recordEvent(c0.a("IDnow SDK Error - ").append(error.getStatusCode()).toString());
        deliverResult(calledFromActivity, error);
    }

    /**
     * Returns its argument, so callers can set the flag and use the value in the same expression.
     */
    public static boolean setFlowStarted(IDnowOrchestrator orchestrator, boolean flowStarted) {
        orchestrator.flowStarted = flowStarted;
        return flowStarted;
    }

    /**
     * A null language falls back to the device default. This covers mode 0 when the config has no
     * language set.
     */
    public final void loadResources(String language, String bindingKey) {
        if (EmptyCheckUtils.isNull(language)) {
            language = Locale.getDefault().getLanguage();
        }

        IDnowResourcesRequest resourcesRequest = new IDnowResourcesRequest(bindingKey, language);

        ApiCallHelper.enqueueCall(ServerEnvironment.createCustomizationInterface().getResources(resourcesRequest),
                new ApiCallHelper.ResponseCallback<IDnowResources>() {
                    @Override
                    public void onSuccess(IDnowResources resources) {

                        // A null body is treated like a failed request and reports E130 further
                        // down.
                        if (EmptyCheckUtils.isNotNull(resources)) {

                            // Mode 2 (English) is the last fallback. Missing messages there end
                            // the flow with E130 instead of retrying again.
                            if (languageMode == 2 && EmptyCheckUtils.isNull(resources.getMessages())) {
                                reportError(null, new IDnowResult(IDnowResult.ResultType.ERROR, "E130"));
                            } else if (EmptyCheckUtils.isNotNull(resources.getMessages())) {

                                SessionData sessionData = SessionData.getInstance();
                                SdkConfig sdkConfig = SdkConfig.getInstance();
                                Map<String, String> customMap = resources.getCustomizations().getStringMap();

                                // Reset and set defaults
                                sdkConfig.ratingAfterSuccess = false;
                                // Boolean and URL settings are reset on every load so that a
                                // previous session's values cannot leak into this one. Integer
                                // settings such as ratingWaitingTime, imageQuality or
                                // nfcRetryCount are not reset, so when their key is missing they
                                // keep whatever SdkConfig held before.
                                sdkConfig.consentScreen = false;
                                sdkConfig.showFinishScreen = true;
                                sdkConfig.introScreenEnabled = true;
                                sdkConfig.fullFrameForSecurityFeature = false;
                                sdkConfig.selfieSelectByUser = false;
                                sdkConfig.manualCaptureEnabled = false;
                                sdkConfig.userAbortReasonsVisible = true;
                                sdkConfig.userAbortReasonsMandatory = true;
                                sdkConfig.disableFlashlightForSecurityFeature = false;
                                sdkConfig.retryDelay = 0;
                                sdkConfig.redirectLink = null;
                                sdkConfig.successUrl = null;
                                sdkConfig.failureUrl = null;
                                sdkConfig.ratingMode = null;
                                sdkConfig.ratingServiceUrl = null;
                                sdkConfig.autoHideInstruction = false;
                                sdkConfig.nameConfirmScreen = true;
                                sdkConfig.finishScreenButtonVisible = false;
                                sdkConfig.tensorflowEnabled = false;
                                sdkConfig.disableQesPhoneNumberInput = false;

                                // Apply customizations from server
                                if (customMap.get("public.idnow.platform.ratingAfterSuccess") != null) {
                                    // Boolean.valueOf(String) returns true only for "true",
                                    // ignoring case. Any other text, including "1" or "yes", gives
                                    // false.
                                    sdkConfig.ratingAfterSuccess = Boolean.valueOf(customMap.get("public.idnow.platform.ratingAfterSuccess"));
                                } else if (customMap.get("public.idnow.platform.android.ratingAfterSuccess") != null) {
                                    sdkConfig.ratingAfterSuccess = Boolean.valueOf(customMap.get("public.idnow.platform.android.ratingAfterSuccess"));
                                }

                                if (customMap.get("public.idnow.platform.consentScreen") != null) {
                                    sdkConfig.consentScreen = Boolean.valueOf(customMap.get("public.idnow.platform.consentScreen"));
                                }

                                if (customMap.get("public.idnow.platform.rating.waitingtime") != null) {
                                    // Integer.valueOf throws NumberFormatException on non-numeric
                                    // text. That exception leaves onSuccess, so none of the later
                                    // keys, styles, cancel reasons or fonts are applied.
                                    sdkConfig.ratingWaitingTime = Integer.valueOf(customMap.get("public.idnow.platform.rating.waitingtime"));
                                }

                                if (customMap.get("public.idnow.platform.liveness.turningface.waitingtime") != null) {
                                    sdkConfig.turningFaceWaitingTime = Integer.valueOf(customMap.get("public.idnow.platform.liveness.turningface.waitingtime"));
                                }

                                if (customMap.get("public.idnow.platform.autoident.app.showFinishScreen") != null) {
                                    sdkConfig.showFinishScreen = Boolean.valueOf(customMap.get("public.idnow.platform.autoident.app.showFinishScreen"));
                                }

                                if (customMap.get("public.idnow.platform.imageQuality") != null) {
                                    sdkConfig.imageQuality = Integer.valueOf(customMap.get("public.idnow.platform.imageQuality"));
                                }

                                if (customMap.get("public.idnow.platform.session.timeout") != null) {
                                    Integer.valueOf(customMap.get("public.idnow.platform.session.timeout"));
                                }

                                if (customMap.get("public.idnow.platform.button.corner.radius") != null) {
                                    sdkConfig.buttonCornerRadius = Integer.valueOf(customMap.get("public.idnow.platform.button.corner.radius"));
                                }

                                if (customMap.get("public.idnow.platform.enableIntroScreen") != null) {
                                    sdkConfig.introScreenEnabled = Boolean.valueOf(customMap.get("public.idnow.platform.enableIntroScreen"));
                                }

                                if (customMap.get("public.idnow.platform.isFullFrameForSecurityFeature") != null) {
                                    sdkConfig.fullFrameForSecurityFeature = Boolean.valueOf(customMap.get("public.idnow.platform.isFullFrameForSecurityFeature"));
                                }

                                if (customMap.get("public.idnow.platform.facecomparison.first.image.delay") != null) {
                                    sdkConfig.faceComparisonFirstImageDelay = Integer.valueOf(customMap.get("public.idnow.platform.facecomparison.first.image.delay"));
                                }

                                if (customMap.get("public.idnow.platform.shouldSelfieSelectByUser") != null) {
                                    sdkConfig.selfieSelectByUser = Boolean.valueOf(customMap.get("public.idnow.platform.shouldSelfieSelectByUser"));
                                }

                                if (customMap.get("public.idnow.platform.enableManualCaptureApp") != null) {
                                    sdkConfig.manualCaptureEnabled = Boolean.valueOf(customMap.get("public.idnow.platform.enableManualCaptureApp"));
                                }

                                if (customMap.get("public.idnow.platform.userAbort.reasons.visible") != null) {
                                    sdkConfig.userAbortReasonsVisible = Boolean.valueOf(customMap.get("public.idnow.platform.userAbort.reasons.visible"));
                                }

                                if (customMap.get("public.idnow.platform.userAbort.reasons.mandatory") != null) {
                                    sdkConfig.userAbortReasonsMandatory = Boolean.valueOf(customMap.get("public.idnow.platform.userAbort.reasons.mandatory"));
                                }

                                if (customMap.get("public.idnow.platform.security.feature.disable.flashlight") != null) {
                                    sdkConfig.disableFlashlightForSecurityFeature = Boolean.valueOf(customMap.get("public.idnow.platform.security.feature.disable.flashlight"));
                                }

                                if (customMap.get("public.idnow.platform.android.enabledRatingApp") != null) {
                                    // This is a static field on SdkConfig, not an instance
                                    // setting, so it stays in place across sessions even though
                                    // the reset block above never touches it.
                                    SdkConfig.ratingAppPackageName = customMap.get("public.idnow.platform.android.enabledRatingApp");
                                }

                                if (customMap.get("public.idnow.platform.delayBeforeAutoCaptureApp") != null) {
                                    sdkConfig.delayBeforeAutoCapture = Integer.valueOf(customMap.get("public.idnow.platform.delayBeforeAutoCaptureApp"));
                                }

                                // showAbortDialog opens this link when the finish screen is turned
                                // off. It stays null unless the server sends it.
                                if (customMap.get("public.idnow.platform.redirectLink") != null) {
                                    sdkConfig.redirectLink = customMap.get("public.idnow.platform.redirectLink");
                                }

                                if (customMap.get("public.idnow.platform.app.finishScreenButtonvisible") != null) {
                                    sdkConfig.finishScreenButtonVisible = Boolean.valueOf(customMap.get("public.idnow.platform.app.finishScreenButtonvisible"));
                                }

                                if (customMap.get("public.android.successURL") != null) {
                                    sdkConfig.successUrl = customMap.get("public.android.successURL");
                                }

                                // dismiss in OrchestratorStartState opens this URL when the user
                                // leaves from the abort fragment.
                                if (customMap.get("public.android.failureURL") != null) {
                                    sdkConfig.failureUrl = customMap.get("public.android.failureURL");
                                }

                                if (customMap.get("public.idnow.platform.app.delayBeforeUrlAutoRedirect") != null) {
                                    sdkConfig.delayBeforeUrlAutoRedirect = Integer.valueOf(customMap.get("public.idnow.platform.app.delayBeforeUrlAutoRedirect"));
                                }

                                if (customMap.get("public.idnow.platform.app.reconnectTimeout") != null) {
                                    sdkConfig.reconnectTimeout = Integer.valueOf(customMap.get("public.idnow.platform.app.reconnectTimeout"));
                                }

                                if (customMap.get("public.idnow.platform.app.nfcRetryCount") != null) {
                                    sdkConfig.nfcRetryCount = Integer.valueOf(customMap.get("public.idnow.platform.app.nfcRetryCount"));
                                }

                                // startIdentFlow reads this to decide whether QES sessions go
                                // through the name-confirming screen.
                                if (customMap.get("public.idnow.platform.app.NameConfirmScreen") != null) {
                                    sdkConfig.nameConfirmScreen = Boolean.valueOf(customMap.get("public.idnow.platform.app.NameConfirmScreen"));
                                }

                                if (customMap.get("public.idnow.platform.app.autoHideInstruction") != null) {
                                    sdkConfig.autoHideInstruction = Boolean.valueOf(customMap.get("public.idnow.platform.app.autoHideInstruction"));
                                }

                                if (customMap.get("public.idnow.platform.app.instructionShowTime") != null) {
                                    sdkConfig.instructionShowTime = Integer.valueOf(customMap.get("public.idnow.platform.app.instructionShowTime"));
                                }

                                if (customMap.get("public.idnow.platform.android.enabledRatingMode") != null) {
                                    sdkConfig.ratingMode = customMap.get("public.idnow.platform.android.enabledRatingMode");
                                }

                                if (customMap.get("public.idnow.platform.android.serviceRatingURL") != null) {
                                    sdkConfig.ratingServiceUrl = customMap.get("public.idnow.platform.android.serviceRatingURL");
                                }

                                if (customMap.get("public.idnow.platform.android.tensorflow.detectionTimeout") != null) {
                                    sdkConfig.detectionTimeout = Integer.valueOf(customMap.get("public.idnow.platform.android.tensorflow.detectionTimeout"));
                                }

                                if (customMap.get("public.idnow.platform.tensorflow.qualityCheckTimeout") != null) {
                                    sdkConfig.qualityCheckTimeout = Integer.valueOf(customMap.get("public.idnow.platform.tensorflow.qualityCheckTimeout"));
                                }

                                if (customMap.get("public.idnow.platform.android.tensorflow.enabled") != null) {
                                    sdkConfig.tensorflowEnabled = Boolean.valueOf(customMap.get("public.idnow.platform.android.tensorflow.enabled"));
                                }

                                if (customMap.get("public.idnow.platform.disableQESphonenumberinput") != null) {
                                    sdkConfig.disableQesPhoneNumberInput = Boolean.valueOf(customMap.get("public.idnow.platform.disableQESphonenumberinput"));
                                }

                                // Colors are taken from the same customization map that the
                                // switches above read.
                                IDnowStyle.processColors(resources.getCustomizations().getStringMap());

                                IDnowCustomizations customizations = resources.getCustomizations();

                                CancelReasonLookup.genericCancelReasons = new ArrayList<>();
                                CancelReasonLookup.ocrCancelReasons = new ArrayList<>();
                                CancelReasonLookup.securityCancelReasons = new ArrayList<>();
                                CancelReasonLookup.livenessCancelReasons = new ArrayList<>();
                                CancelReasonLookup.utilityBillCancelReasons = new ArrayList<>();
                                CancelReasonLookup.nfcCancelReasons = new ArrayList<>();
                                CancelReasonLookup.esigningCancelReasons = new ArrayList<>();
                                CancelReasonLookup.bankTransferCancelReasons = new ArrayList<>();
                                CancelReasonLookup.otpAuthCancelReasons = new ArrayList<>();
                                CancelReasonLookup.contextualCancelReasons = new ArrayList<>();

                                // Each cancel-reason category is replaced with whatever list the
                                // server sent for this session.
                                CancelReasonLookup.genericCancelReasons = customizations.getGenericCancelReasons();
                                CancelReasonLookup.ocrCancelReasons = customizations.getOcrCancelReasons();
                                CancelReasonLookup.securityCancelReasons = customizations.getSecurityCancelReasons();
                                CancelReasonLookup.livenessCancelReasons = customizations.getLivenessCancelReasons();
                                CancelReasonLookup.utilityBillCancelReasons = customizations.getUtilitybillCancelReasons();
                                CancelReasonLookup.nfcCancelReasons = customizations.getNfcCancelReasons();
                                CancelReasonLookup.esigningCancelReasons = customizations.getEsigningCancelReasons();
                                CancelReasonLookup.bankTransferCancelReasons = customizations.getBanktransferCancelReasons();
                                CancelReasonLookup.otpAuthCancelReasons = customizations.getOtpauthCancelReasons();
                                CancelReasonLookup.contextualCancelReasons = customizations.getContextualCancelReasons();

                                // Message texts are stored statically for NameResolver, replacing
                                // those of any earlier load.
                                NameResolver.messages = resources.getMessages();

                                // License values are copied only when the section is present.
                                // Without it, the static fields keep their previous values.
                                Map<String, String> jalvolia = resources.getJalvoliaLicense();
                                if (jalvolia != null) {
                                    JalvoLiaStrings.licenseKey = jalvolia.get("device.license.identifier");
                                    JalvoLiaStrings.productId = jalvolia.get("license.txt");
                                }

                                Map<String, String> nfcMap = resources.getReadidNfc();
                                if (nfcMap != null)
                                    NfcState.readIdBaseUrl = nfcMap.get("readid_base_url");

                                // The version map's value is cast to String, so a non-string value
                                // there throws ClassCastException.
                                if (resources.getVersions() != null)
                                    sessionData.webSocketVersion = (String) resources.getVersions().get("server.websocket.version");

                                sessionData.introItems = resources.getIntroItemDatas();
                                LocalStrings.animations = resources.getAnimations();

                                List<String> fontFiles = resources.getFonts();

                                // These names are appended on every successful load rather than
                                // replaced.
                                FontStore.styleNames.add("bold");
                                FontStore.styleNames.add("regular");
                                FontStore.styleNames.add("thin");
                                FontStore.styleNames.add("light");
                                FontStore.styleNames.add("medium");
                                if (!EmptyCheckUtils.isNullOrEmpty(fontFiles)) {
                                    FontStore.fontFiles = fontFiles;
                                    // Each file name is matched by substring in the order bold,
                                    // thin, regular, light, medium. For example, "x-bold-light"
                                    // counts as bold. A later file with the same style replaces an
                                    // earlier one. A name matching none of them only maps
                                    // "default" to an empty string and is not stored under any
                                    // style.
                                    for (String file : fontFiles) {
                                        if (file.contains("bold")) {
                                            FontStore.fontsByStyle.put("bold", file);
                                        } else if (file.contains("thin")) {
                                            FontStore.fontsByStyle.put("thin", file);
                                        } else if (file.contains("regular")) {
                                            FontStore.fontsByStyle.put("regular", file);
                                        } else if (file.contains("light")) {
                                            FontStore.fontsByStyle.put("light", file);
                                        } else if (file.contains("medium")) {
                                            FontStore.fontsByStyle.put("medium", file);
                                        } else {
                                            FontStore.fontsByStyle.put("default", "");
                                        }
                                    }
                                }

                                sessionData.recording = resources.getRecording();

                                // Only this path continues the flow: fonts are downloaded next, or
                                // loadQesData runs when the list is empty.
                                loadFonts(resources.getFonts());

                            } else {
                                // Messages were missing and the mode is below 2. Mode 0 retries
                                // with the device language and any other mode retries with
                                // English. For example, a configured language without messages
                                // triggers a second request for the device language, then a third
                                // for "en", and only then E130.
                                if (languageMode == 0) {
                                    loadResourcesForMode(IDnowOrchestrator.this, 1, bindingKey);
                                } else {
                                    loadResourcesForMode(IDnowOrchestrator.this, 2, bindingKey);
                                }
                            }
                        } else {
                            // The HTTP and network failures below end the flow at once with E130
                            // or E131. Only missing messages lead to a language fallback.
                            reportErrorCode(IDnowOrchestrator.this, "E130");
                        }
                    }

                    @Override
                    public void onHttpError(int httpErrorCode) {
                        reportErrorCode(IDnowOrchestrator.this, "E130");
                    }

                    @Override
                    public void onNetworkError() {
                        reportErrorCode(IDnowOrchestrator.this, "E131");
                    }
                });
    }

    /**
     * Reports only when a context exists. If appContext is null while an instance exists,
     * getContext has already delivered E180, and the code passed in here is dropped.
     */
    public static void reportErrorCode(IDnowOrchestrator orchestrator, String error) {
        if (getContext() != null) {
            orchestrator.reportError(null, new IDnowResult(IDnowResult.ResultType.ERROR, error));
        }
    }

    /**
     * Builds the start ident request.
     */
    public final StartBodyRequest buildStartRequest() {
        // Builds the start request from the token, the activity's locale and display,
        // connectivity, OS level, device model and a local IPv4 address. activity and config must
        // already be set by initialize.
        int width;
        int height;
        String networkType;
        // The first four strings are sent as fixed values. The three empty ones go out empty in
        // the client info.
        String packageType = "ANDROIDSDK,5.11.0";
        String screenGroup = "";
        String appVersion = "";
        String videoOption = "";
        String environment = "";

        StartBodyRequest startRequest = new StartBodyRequest();
        startRequest.setToken(config.token);

        String language = activity.getResources().getConfiguration().locale.getLanguage();
        String locale = activity.getResources().getConfiguration().locale.toString();
        // The default display's size is taken in pixels and sent as strings.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point dims = new Point();
        display.getSize(dims);
        width = dims.x;
        height = dims.y;

        String screenWidth = String.valueOf(width);
        String screenHeight = String.valueOf(height);
        boolean flashAvailable = activity.getPackageManager().hasSystemFeature("android.hardware.camera.flash");

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet = connMgr != null ? connMgr.getActiveNetworkInfo() : null;

        // Wi-Fi is sent as one name. Mobile subtypes map to the TelephonyManager constant names.
        // Any other subtype, any other transport and any disconnected or missing network all give
        // NETWORK_TYPE_UNKNOWN. For example, a connected Ethernet link reports UNKNOWN.
        if (activeNet != null && activeNet.isConnected()) {
            int type = activeNet.getType();
            int subtype = activeNet.getSubtype();

            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = "ConnectivityManager.TYPE_WIFI";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkType = "TelephonyManager.NETWORK_TYPE_1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = "TelephonyManager.NETWORK_TYPE_CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType = "TelephonyManager.NETWORK_TYPE_EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = "TelephonyManager.NETWORK_TYPE_EHRPD";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType = "TelephonyManager.NETWORK_TYPE_EVDO_0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType = "TelephonyManager.NETWORK_TYPE_EVDO_A";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = "TelephonyManager.NETWORK_TYPE_EVDO_B";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = "TelephonyManager.NETWORK_TYPE_GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkType = "TelephonyManager.NETWORK_TYPE_HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType = "TelephonyManager.NETWORK_TYPE_HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkType = "TelephonyManager.NETWORK_TYPE_HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "TelephonyManager.NETWORK_TYPE_IDEN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "TelephonyManager.NETWORK_TYPE_HSPAP";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = "TelephonyManager.NETWORK_TYPE_UMTS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "TelephonyManager.NETWORK_TYPE_LTE";
                        break;
                    default:
                        networkType = "TelephonyManager.NETWORK_TYPE_UNKNOWN";
                        break;
                }
            } else {
                networkType = "TelephonyManager.NETWORK_TYPE_UNKNOWN";
            }
        } else {
            networkType = "TelephonyManager.NETWORK_TYPE_UNKNOWN";
        }

        String apiLevel = String.valueOf(Build.VERSION.SDK_INT);
        String deviceModel = Build.MODEL;
        String clientAddress = null;

        // The labeled break leaves both loops at the first match. IPv6 and loopback addresses are
        // skipped. If no address matches, or enumeration throws, clientAddress stays null and null
        // is sent.
        try {
            // Take the first non-loopback IPv4 address found
            search:
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> eAddr = nif.getInetAddresses(); eAddr.hasMoreElements(); ) {
                    InetAddress addr = eAddr.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        clientAddress = addr.getHostAddress();
                        break search;
                    }
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }

        // Arguments are matched by position, so this order must match the StartBodyClientInfo
        // constructor.
        StartBodyClientInfo clientInfo = new StartBodyClientInfo(
                language, locale, screenWidth, screenHeight,
                packageType, screenGroup, appVersion, videoOption,
                environment, flashAvailable, networkType,
                apiLevel, deviceModel, clientAddress);

        startRequest.setClientInfo(clientInfo);

        // The routed flag is set only when it is true; otherwise the request's own default
        // applies.
        if (config.routedSession) {
            startRequest.setRoutedSession(true);
        }

        // The binding key is added only when it is non-empty.
        if (!TextUtils.isEmpty(IDnowSDK.getBindingKey())) {
            startRequest.setBindingKey(IDnowSDK.getBindingKey());
        }

        return startRequest;
    }

    /**
     * Sends the cancel with the config token and the current sessionId. All three callbacks are
     * empty, so neither success nor failure changes any state or reaches the result listener.
     */
    public void cancelIdent(String reason) {
        String token = config.token;
        String sessionId = this.sessionId;
        IDnowCancelRequest cancelRequest = new IDnowCancelRequest(reason);

        ApiCallHelper.enqueueCall(ServerEnvironment.createRestInterface().cancelIdent(cancelRequest, token, sessionId), new ApiCallHelper.ResponseCallback<IDnowBaseResponse>() {
            @Override
            public void onSuccess(IDnowBaseResponse data) {
            }

            @Override
            public void onHttpError(int error) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * An empty or null list goes straight to loadQesData. Otherwise one download is queued per
     * file, and each FontCallback receives its own name and the full list. Continuing the flow
     * from there is left to FontCallback.
     */
    private void loadFonts(List<String> fontFiles) {
        if (EmptyCheckUtils.isNullOrEmpty(fontFiles)) {
            loadQesData();
        } else {
            for (String file : fontFiles) {
                ApiCallHelper.enqueueCall(ServerEnvironment.createCustomizationInterface()
                        .getFont(sessionId, file), new FontCallback(IDnowOrchestrator.this, file, fontFiles));
            }
        }
    }

    /**
     * Saves fonts from server to storage.
     */
    public final boolean saveFontFile(ResponseBody body, String fileName) {
        try {
            File filesDir = getContext().getFilesDir();
            File targetFile = new File(filesDir, "/" + fileName + ".otf");
            // Canonical paths catch names that leave the files directory. For example, "../x"
            // resolves outside it and returns false before anything is opened.
            if (!targetFile.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
                return false;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks until read returns -1, writing only the bytes
                // actually read each time.
                byte[] fragment = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(targetFile);
                int bytesRead;

                while ((bytesRead = inputStream.read(fragment)) != -1) {
                    outputStream.write(fragment, 0, bytesRead);
                }

                outputStream.flush();
                return true;
            } catch (Exception ioError) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (Exception closeError) {
            return false;
        }
    }

    /**
     * The mode is stored before the request, so the response handler can see which fallback step
     * it is on. Mode 0 uses the configured language, which may be null and then falls back to the
     * device default in loadResources. Mode 1 uses the device language, and every other value uses
     * "en".
     */
    public static void loadResourcesForMode(IDnowOrchestrator orchestrator, int mode, String apiKey) {
        orchestrator.languageMode = mode;

        switch (mode) {
            case 0:
                orchestrator.loadResources(config.language, apiKey);
                break;
            case 1:
                Locale.getDefault().getLanguage();
                orchestrator.loadResources(Locale.getDefault().getLanguage(), apiKey);
                break;
            case 2:
                orchestrator.loadResources("en", apiKey);
                break;
            default:
                orchestrator.loadResources("en", apiKey);
                break;
        }
    }

    /**
     * Displays abort dialog with cancel reason.
     */
    public void showAbortDialog(final Activity abortedScreen, final int containerId, final String reasonCode, final IDnowResult result) {
        if (IDnowSDK.isUnifiedIdent() && result.getStatusCode().equals("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD")) {
            deliverResult(abortedScreen, result);
            return;
        }

        // Only an explicit TRUE for showFinishScreen shows the abort fragment. A null or false
        // value opens the redirect link with replaceTransactionNumber applied and delivers the
        // result.
        Boolean showDialog = SdkConfig.getInstance().showFinishScreen;
        boolean shouldRedirect = !(showDialog != null && showDialog);

        if (shouldRedirect) {
            String url = SdkConfig.getInstance().replaceTransactionNumber(SdkConfig.getInstance().redirectLink);
            IDnowBrowser.openUrl(this.activity, url);
            deliverResult(abortedScreen, result);
        } else {
            // The aborted screen must be an IDnowBaseActivity, or the cast throws. The fragment is
            // added only when it is not already visible, so repeated aborts do not stack dialogs.
            IDnowBaseActivity baseAbortActivity = (IDnowBaseActivity) abortedScreen;
            Fragment abortFragment = IDnowIdentAbortedFragment.findMe(baseAbortActivity);
            boolean isAlreadyVisible = abortFragment != null && abortFragment.isVisible();
            if (!isAlreadyVisible) {
                IDnowIdentAbortedFragment.showMe(baseAbortActivity, containerId, reasonCode, new OrchestratorStartState(this, abortedScreen, result));
            }
        }
    }

    /**
     * Posts to the main looper, so network callbacks can call this from any thread. Result code 7
     * is set only for the try-alternative-method status and a non-null activity. The listener is
     * optional, but finishActivities runs every time.
     */
    public final void deliverResult(final Activity activity, final IDnowResult result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result.getStatusCode().equals("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD") && activity != null) {
                Intent response = new Intent();
                response.putExtra("response_code", 7);
                activity.setResult(7, response);
            }

            if (resultListener != null) {
                resultListener.onIdentResult(result);
            }

            finishActivities(activity);
        });
    }

    /**
     * Gives the abort fragment what it needs to either start a new session or leave with the
     * original cancel result and the failure URL.
     */
    public static class OrchestratorStartState implements IDnowIdentAbortedFragment.FragmentCallback {
        public final IDnowOrchestrator orchestrator;
        public final Activity activity;
        public final IDnowResult cancelReason;

        public OrchestratorStartState(IDnowOrchestrator orchestrator, Activity activity, IDnowResult cancelReason) {
            this.orchestrator = orchestrator;
            this.activity = activity;
            this.cancelReason = cancelReason;
        }

        /**
         * The session key is stored in three places before it is checked. A null response reports
         * E150 and an empty key reports E152. Otherwise resources reload from mode 0, which
         * restarts the customization flow.
         */
        public void start() {
            ApiCallHelper.enqueueCall(ServerEnvironment.createRestInterface().start(orchestrator.buildStartRequest()), new StartResponseCallback(this) {
                @Override
                public void onSuccess(Object responseBody) {
                    IDnowStartResponse response = (IDnowStartResponse) responseBody;
                    if (response == null) {
                        reportErrorCode(orchestrator, "E150");
                        return;
                    }
                    orchestrator.sessionId = response.getSessionKey();
                    SessionData.getInstance().sessionKey = response.getSessionKey();
                    SessionData.getInstance().sessionType = response.getSessionType();
                    SessionData.getInstance().phoneNumber = response.getPhoneNumber();
                    if (TextUtils.isEmpty(orchestrator.sessionId)) {
                        reportErrorCode(orchestrator, "E152");
                    } else {
                        loadResourcesForMode(orchestrator, 0, IDnowSDK.getBindingKey());
                    }
                }
            });
        }

        /**
         * Opens the failure URL and then delivers the cancel result this state was created with,
         * not a new result.
         */
        public void dismiss() {
            String redirectUrl = SdkConfig.getInstance().replaceTransactionNumber(SdkConfig.getInstance().failureUrl);
            IDnowBrowser.openUrl(orchestrator.activity, redirectUrl);
            orchestrator.deliverResult(activity, cancelReason);
        }

        /**
         * Sends the same start request as start but uses StartResponseCallback unchanged, so the
         * handling of the response is left entirely to that class.
         */
        public void retry() {
            ApiCallHelper.enqueueCall(ServerEnvironment.createRestInterface().start(orchestrator.buildStartRequest()), new StartResponseCallback(this));
        }
    }

    /**
     * Clears downloaded fonts, then ends the analytics session. The initialized flag is cleared
     * first, so a second call skips this block. An IllegalStateException from Insights is
     * swallowed so that activities still finish.
     */
    public final void finishActivities(Activity currentActivity) {
        FontStore.clearFonts();

        if (Analytics.initialized) {
            Analytics.initialized = false;
            Analytics.enabled.set(false);
            try {
                Insights.sharedInstance().sessions().endSession();
                Insights.sharedInstance().sessions().updateSession();
            } catch (IllegalStateException illegalStateException) {
            }
        }

        if (currentActivity != null) {
            currentActivity.finish();
        }

        // Classes are compared by simple name. If the current screen is the same class as
        // mainActivity, only one finish happens and the mainActivity reference is kept.
        if (mainActivity != null && currentActivity != null) {
            if (!currentActivity.getClass().getSimpleName().equals(mainActivity.getClass().getSimpleName())) {
                mainActivity.finish();
                mainActivity = null;
            }
        }
    }
}
