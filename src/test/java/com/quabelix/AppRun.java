package com.quabelix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.quabelix.idnow.IdnowModule;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.network.ServerEnvironment;
import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.sdk.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import standin.IdentServer;
import videohost.VideoHostServer;

public final class AppRun {

    public final IdentServer server;
    public final MainActivity mainActivity;
    public final ReactApplicationContext reactContext;
    public final IdnowModule module;
    public final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
    private final List<Activity> parents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Set<View> pressed = Collections.newSetFromMap(new IdentityHashMap<>());
    public volatile Object[] resolved;
    public volatile Object[] rejected;

    public AppRun(SessionState... flow) throws IOException {
        server = new IdentServer(Arrays.asList(flow));
        server.sessionKey = "S1";
        server.start();
        Application application = RuntimeEnvironment.getApplication();
        reactContext = new ReactApplicationContext(application);
        mainActivity = Robolectric.buildActivity(MainActivity.class).get();
        createReactDelegate(((ReactApplication) application).getReactNativeHost());
        reactContext.onHostResume(mainActivity);
        IdnowModule idnowModule = null;
        for (NativeModule nativeModule : new MainPackage().createNativeModules(reactContext)) {
            if (nativeModule instanceof IdnowModule) {
                idnowModule = (IdnowModule) nativeModule;
            }
        }
        module = idnowModule;
        module.config.customEnvironments.add(localEnvironment(server));
    }

    public static ServerEnvironment localEnvironment(IdentServer server) {
        return new ServerEnvironment("LOC", server.restUrl(), server.webSocketUrl(), server.restUrl(), ".{3}-.{5}$");
    }

    private void createReactDelegate(ReactNativeHost host) {
        try {
            Field delegate = ReactActivity.class.getDeclaredField("mDelegate");
            delegate.setAccessible(true);
            Field reactDelegate = ReactActivityDelegate.class.getDeclaredField("mReactDelegate");
            reactDelegate.setAccessible(true);
            reactDelegate.set(delegate.get(mainActivity), new ReactDelegate(mainActivity, host, mainActivity.getMainComponentName(), null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public AppRun startIdent(String token) {
        module.startIdent(token, promise());
        return this;
    }

    public AppRun startVideoIdent(String token) {
        module.startVideoIdent(token, promise());
        return this;
    }

    private Promise promise() {
        return new PromiseImpl(args -> resolved = args, args -> rejected = args) {
            @Override
            public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
                rejected = new Object[] {code, message};
            }
        };
    }

    public boolean settled() {
        return resolved != null || rejected != null;
    }

    public Activity top() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            Activity activity = launched.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return mainActivity;
    }

    public boolean pumpUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            launchStarted();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public boolean waitFor(BooleanSupplier condition) {
        return pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        }, 20000);
    }

    public View shown(int id) {
        View view = top().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    public boolean click(int id) {
        View view = top().findViewById(id);
        if (view == null || !view.isShown() || !view.isEnabled()) {
            return false;
        }
        view.performClick();
        return true;
    }

    public List<Command> commands() {
        return server.requests.stream().map(WebSocketRequest::getCommand).collect(Collectors.toList());
    }

    public WebSocketRequest request(Command command) {
        for (WebSocketRequest request : server.requests) {
            if (request.getCommand() == command) {
                return request;
            }
        }
        return null;
    }

    public RecordedRequest restRequest(String pathStart) {
        for (RecordedRequest request : server.restRequests) {
            if (request.getPath().startsWith(pathStart)) {
                return request;
            }
        }
        return null;
    }

    public static void reset() {
        IDnowOrchestrator.instance = null;
        SdkConfig.instance = null;
        SessionData.instance = null;
    }

    public static void startVideoHost(VideoHostServer videoHost) throws IOException {
        videoHost.start();
        Config.CURRENT_SERVER = new Config.Server(videoHost.apiHost(), videoHost.websocketHost(), videoHost.videoHost());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    public static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private void launchStarted() {
        List<Activity> activities = new ArrayList<>();
        activities.add(mainActivity);
        for (ActivityController<? extends Activity> controller : launched) {
            activities.add(controller.get());
        }
        for (Activity activity : activities) {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                launch(activity, started);
            }
        }
        for (int i = 0; i < launched.size(); i++) {
            Activity activity = launched.get(i).get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                launched.get(i).pause().stop().destroy();
                if (parents.get(i) != null) {
                    shadowOf(parents.get(i)).callOnActivityResult(requestCodes.get(i),
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
            }
        }
    }

    private void launch(Activity parent, ShadowActivity.IntentForResult started) {
        try {
            Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            int requestCode = started.requestCode;
            if ((started.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
                parent = parents.set(launched.size() - 1, null);
                requestCode = requestCodes.get(launched.size() - 1);
            }
            parents.add(parent);
            requestCodes.add(requestCode);
            launched.add(Robolectric.buildActivity(type, started.intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String screen() {
        StringBuilder texts = new StringBuilder();
        collect(top().getWindow().getDecorView(), texts);
        return texts.toString().trim();
    }

    public View pressMainButton() {
        List<View> views = new ArrayList<>();
        shown(top().getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof IDnowLottieCheckBox && !((Checkable) view).isChecked() && view.isEnabled()) {
                view.performClick();
                return view;
            }
        }
        for (View view : views) {
            if (view instanceof IDnowPrimaryButton && view.isEnabled() && pressed.add(view)) {
                view.performClick();
                return view;
            }
        }
        return null;
    }

    public <T extends View> T shown(Class<T> type) {
        List<View> views = new ArrayList<>();
        shown(top().getWindow().getDecorView(), views);
        return views.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private static void shown(View view, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public void close() throws IOException {
        IDnowOrchestrator.getInstance().releaseResources();
        server.shutdown();
    }
}
