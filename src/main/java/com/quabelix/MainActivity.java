package com.quabelix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.quabelix.idnow.IdnowModule;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      // The splash is shown before super.onCreate, which is where the React delegate loads the
      // app.
      SplashScreen.show(this, R.id.lottie);
      SplashScreen.setAnimationFinished(true);
      // Passing null rather than savedInstanceState means no saved view or fragment state is
      // restored, so a recreated activity always starts fresh.
      super.onCreate(null); 
  }

@Override
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Receivers registered for the "onConfigurationChanged" action get the new Configuration as
    // the "newConfig" extra. Configuration is Parcelable, so it can travel in the intent.
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    sendBroadcast(intent);
}

 @Override
    protected void onStop() {
        // When the overlay is enabled, it is attached over the content once the activity stops. It
        // stays there until hideOverlay removes it.
        super.onStop();
        // Kiểm tra cờ để quyết định có hiển thị overlay hay không
        if (SecurityOverlayViewSingleton.getInstance().isOverlayEnabled()) {
            // Lấy overlayView từ Singleton nếu nó đã tồn tại
            View overlayView = SecurityOverlayViewSingleton.getInstance().getOverlayView();
            if (overlayView == null) {
                // Nếu overlayView chưa tồn tại, tạo và lưu trữ nó
                overlayView = SecurityOverlayViewSingleton.getInstance().createOverlayView(this);
                SecurityOverlayViewSingleton.getInstance().setOverlayView(overlayView);
            }

            // Lấy ViewGroup chứa activity hiện tại
            ViewGroup rootView = findViewById(android.R.id.content);
            // The indexOfChild check keeps repeated stops from adding the overlay twice. A view
            // can have only one parent and addView throws otherwise, so the shared overlay is
            // first detached from any other content view it still sits in.
            if (rootView.indexOfChild(overlayView) == -1) {
                ViewGroup oldParent = (ViewGroup) overlayView.getParent();
                if (oldParent != null) {
                    oldParent.removeView(overlayView);
                }
                // Thêm overlayView vào ViewGroup gốc nếu chưa được thêm
                rootView.addView(overlayView);
            }
        }
    }

  private void emitEvent(String eventName, WritableMap params) {
    // The event is dropped, not queued, while no React context exists yet.
    ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();

    if (reactContext != null) {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
    }
  }


  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "quabelix";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new MainActivityDelegate(this, getMainComponentName());
  }

  /**
   * IS_NEW_ARCHITECTURE_ENABLED is false in BuildConfig, so Fabric and the concurrent root both
   * stay off.
   */
  public static class MainActivityDelegate extends ReactActivityDelegate {
    public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
      super(activity, mainComponentName);
    }

    @Override
    protected ReactRootView createRootView() {
        ReactRootView reactRootView = new ReactRootView(getContext());
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        reactRootView.setIsFabric(BuildConfig.IS_NEW_ARCHITECTURE_ENABLED);
        return reactRootView;
    }
    @Override
    protected boolean isConcurrentRootEnabled() {
      // If you opted-in for the New Architecture, we enable Concurrent React (i.e. React 18).
      return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
    }
  }
  @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches IdnowModule only while its static instance is set; otherwise only the
        // default handling runs.
        if (IdnowModule.instance != null) {
          IdnowModule.instance.onActivityResult(requestCode, resultCode, data);
        }
    }
}
