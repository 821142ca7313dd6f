package de.valvidex.sdk.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingBindsItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();

        assertNotNull(ActivityAgentLanguageBinding.inflate(inflater).languageList);
        ActivityEntryBinding entry = ActivityEntryBinding.inflate(inflater);
        assertSame(entry.getRoot(), entry.parent);
        assertNotNull(ActivityResultBinding.inflate(inflater).textViewStatus);
        ActvityBeforeStartingBinding beforeStarting = ActvityBeforeStartingBinding.inflate(inflater);
        assertSame(beforeStarting.getRoot(), beforeStarting.parent);
        assertNotNull(PdfViewerBinding.inflate(inflater).pdfView);
        FrameLayout parent = new FrameLayout(activity);
        assertSame(parent, ViewAnimationAverseLinearLayoutBinding.inflate(inflater, parent).getRoot());
        assertNotNull(ViewOverlayBinding.inflate(inflater).signContractView);
        ViewPdfWebviewBinding pdf = ViewPdfWebviewBinding.inflate(inflater);
        assertSame(pdf.getRoot(), pdf.webViewPDFViewContainer);
        assertNotNull(ViewWaitScreenBinding.inflate(inflater).waitingScreenViewPager);
        assertNotNull(ViewWaitingBottomLayoutBinding.inflate(inflater).waitingScreenYes);
    }
}
