package de.valvidex.core.ui.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.render.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraDeniedTest {

    private AppRun run;

    @After
    public void close() throws Exception {
        run.close();
    }

    private IDnowActivity denyCameraAtCapture() throws Exception {
        run = new AppRun(SessionState.FRONT_SEGMENTATION);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.startIdent("LOC-12345");
        assertTrue(run.waitFor(() -> run.top() instanceof IDnowActivity && shadowOf(run.top()).getLastRequestedPermission() != null));
        IDnowActivity main = (IDnowActivity) run.top();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(run.waitFor(() -> run.shown(R.id.title_view) != null));
        assertTrue(run.screen().contains("Grant Permissions"));
        return main;
    }

    @Test
    public void settingsButtonOpensTheAppSettings() throws Exception {
        IDnowActivity main = denyCameraAtCapture();
        run.shown(R.id.yes_button).performClick();

        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(run.waitFor(() -> run.shown(R.id.title_view) == null));
    }

    @Test
    public void cancelButtonAsksForTheAbortReason() throws Exception {
        denyCameraAtCapture();
        run.shown(R.id.no_button).performClick();

        assertTrue(run.waitFor(() -> run.shown(R.id.title_view) == null && run.shown(R.id.list_reasons) != null));
    }
}
