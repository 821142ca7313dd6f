package com.quabelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.sdk.Activities.Activities_VideoOverviewCheckActivity;
import de.valvidex.sdk.IDnowSDK;
import de.valvidex.sdk.util.Util_VideoSessionConfig;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import videohost.VideoHostServer;

@RunWith(RobolectricTestRunner.class)
public class StartRun {

    private boolean agentSent;

    @Test
    public void start() throws Exception {
        String token = System.getProperty("start.token", "LOC-12345");
        SessionState[] flow = Arrays.stream(System.getProperty("start.flow", "START,PROCESSING_DATA,NONE").split(","))
                .map(SessionState::valueOf).toArray(SessionState[]::new);
        AppRun run = new AppRun(flow);
        run.server.customizations.put("public.idnow.platform.consentScreen", System.getProperty("start.consent", "true"));
        Map<String, Object> introItem = new LinkedHashMap<>();
        introItem.put("title", "idnow.platform.intro.item.document");
        introItem.put("lottieName", "animation_intro_id_doc.json");
        introItem.put("displayOrder", 1);
        run.server.introItems.add(introItem);
        VideoHostServer videoHost = new VideoHostServer("session-1", "user-token");
        boolean video = Boolean.getBoolean("start.video");
        if (video) {
            AppRun.startVideoHost(videoHost);
            run.startVideoIdent(token);
        } else {
            run.startIdent(token);
        }
        String screen = "";
        int requests = 0;
        int hostRequests = 0;
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end && !run.settled()) {
            run.pumpUntil(() -> false, 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            while (requests < run.server.requests.size()) {
                WebSocketRequest request = run.server.requests.get(requests++);
                System.out.println("== server got " + request.getCommand() + " in state " + request.getState());
            }
            while (hostRequests < videoHost.requests().size()) {
                RecordedRequest request = videoHost.requests().get(hostRequests++);
                System.out.println("== host got " + request.getMethod() + " " + request.getPath());
            }
            String now = name(run.top()) + ":\n" + run.screen();
            if (!now.equals(screen)) {
                screen = now;
                System.out.println("== screen " + screen);
            }
            View pressed = run.settled() ? null : video ? videoStep(run, videoHost) : run.pressMainButton();
            if (pressed != null) {
                System.out.println("== press " + (pressed instanceof TextView ? ((TextView) pressed).getText() : pressed.getClass().getSimpleName()));
            }
        }
        System.out.println("== result " + (run.resolved != null ? Arrays.toString(run.resolved) : run.rejected != null ? Arrays.toString(run.rejected) : "none yet, stopped at " + name(run.top())));
        run.close();
        videoHost.close();
    }

    private View videoStep(AppRun run, VideoHostServer videoHost) {
        if (run.top() instanceof Activities_VideoOverviewCheckActivity) {
            Button start = run.shown(Button.class);
            View pressed = start.isEnabled() ? start : run.shown(ImageView.class);
            pressed.performClick();
            return pressed;
        }
        if (!agentSent && Util_VideoSessionConfig.getSessionId() != null) {
            agentSent = true;
            System.out.println("== host sends agentConnected");
            videoHost.send("agentConnected");
        } else if (videoHost.pollMessage("identificationStarted") != null) {
            System.out.println("== host got identificationStarted, sends endCall");
            videoHost.send("endCall", "status", IDnowSDK.RESULT_CODE_SUCCESS);
        }
        return null;
    }

    private static String name(Activity activity) {
        StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    name.append(' ').append(fragment.getClass().getSimpleName());
                }
            }
        }
        return name.toString();
    }
}
