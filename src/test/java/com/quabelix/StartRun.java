package com.quabelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketRequest;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRun {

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
        run.startIdent(token);
        String screen = "";
        int requests = 0;
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end && !run.settled()) {
            run.pumpUntil(() -> false, 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            while (requests < run.server.requests.size()) {
                WebSocketRequest request = run.server.requests.get(requests++);
                System.out.println("== server got " + request.getCommand() + " in state " + request.getState());
            }
            String now = name(run.top()) + ":\n" + run.screen();
            if (!now.equals(screen)) {
                screen = now;
                System.out.println("== screen " + screen);
            }
            View pressed = run.settled() ? null : run.pressMainButton();
            if (pressed != null) {
                System.out.println("== press " + (pressed instanceof TextView ? ((TextView) pressed).getText() : pressed.getClass().getSimpleName()));
            }
        }
        System.out.println("== result " + (run.resolved != null ? Arrays.toString(run.resolved) : run.rejected != null ? Arrays.toString(run.rejected) : "none yet, stopped at " + name(run.top())));
        run.close();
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
