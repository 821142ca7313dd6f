package de.valvidex.core.ui.main.manual_classification;

import static de.valvidex.core.capture.FrameFeed.count;
import static de.valvidex.core.capture.FrameFeed.data;
import static de.valvidex.core.capture.FrameFeed.documentSteps;
import static de.valvidex.core.capture.FrameFeed.feedUntil;
import static de.valvidex.core.capture.FrameFeed.last;
import static de.valvidex.core.capture.FrameFeed.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quabelix.AppRun;

import de.valvidex.ai.websocket.ClassificationResponse;
import de.valvidex.ai.websocket.ClassificationResult;
import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.DocumentOption;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.ManualClassificationResponse;
import de.valvidex.ai.websocket.SegmentationResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.main.finish.IDnowFinishProcessFragment;
import de.valvidex.render.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManualClassificationTest {

    private AppRun run;

    @Before
    public void grantCamera() {
        AppRun.reset();
        AppRun.grantCamera();
    }

    @After
    public void close() throws Exception {
        if (run != null) {
            run.close();
        }
    }

    private void start() throws Exception {
        run = new AppRun(documentSteps(SessionState.FRONT_MANUAL_CLASSIFICATION, SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA));
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.messages.put("idnow.platform.classification.idselection.typegroup.id.document", "ID card");
        run.server.messages.put("idnow.platform.classification.idselection.typegroup.license.driver", "Driving licence");
        run.server.messages.put("idnow.platform.classification.idselection.idtype.v2.paperdl", "Paper licence");
        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(47, 35, 422, 35, 422, 317, 47, 317)));
        Map<String, DocumentOption> options = new LinkedHashMap<>();
        options.put("Germany", new DocumentOption("DE", Arrays.asList(DocumentType.IDCARD, DocumentType.PASSPORT)));
        options.put("Austria", new DocumentOption("AT", Arrays.asList(DocumentType.IDCARD, DocumentType.DRIVERS_LICENSE, DocumentType.DRIVERS_LICENSE_PAPER)));
        options.put("Australia", new DocumentOption("AU", Collections.singletonList(DocumentType.PASSPORT)));
        run.server.data.put(Command.CLASSIFICATION, new ClassificationResponse.Data(
                Collections.singletonList(new ClassificationResult("UNKNOWN", 0.1)), options));
        run.server.data.put(Command.MANUAL_CLASSIFICATION, new ManualClassificationResponse.Data(new ClassificationResult("IDCARD", 1)));
        run.startIdent("LOC-12345");
        assertTrue(feedUntil(run, Command.SEGMENTATION, 1));
        assertTrue(pump(run, () -> run.screen().contains("Germany")));
    }

    private View row(int listId, String text) {
        ViewGroup list = run.top().findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void pickCountry(String search, String country) {
        ((EditText) run.top().findViewById(R.id.search_text)).setText(search);
        assertTrue(pump(run, () -> !run.screen().contains("Germany")));
        assertTrue(run.screen().contains("Austria\nAustralia"));
        row(R.id.list_country, country).performClick();
        assertTrue(pump(run, () -> row(R.id.expandable_list, "ID card") != null && row(R.id.expandable_list, "ID card").isShown()));
    }

    private void clickGroup(String group) {
        ExpandableListView list = run.top().findViewById(R.id.expandable_list);
        View view = row(R.id.expandable_list, group);
        list.performItemClick(view, list.getPositionForView(view), 0);
    }

    @Test
    public void searchedCountryAndSingleTypeGroupAreSent() throws Exception {
        start();
        assertTrue(run.screen().contains("Germany\nAustria\nAustralia"));
        pickCountry("au", "Austria");
        assertFalse(run.screen().contains("passport"));
        clickGroup("ID card");
        assertTrue(pump(run, () -> count(run, Command.MANUAL_CLASSIFICATION) == 1));
        assertEquals(SessionState.FRONT_MANUAL_CLASSIFICATION, last(run, Command.MANUAL_CLASSIFICATION).getState());
        assertEquals("AT", data(last(run, Command.MANUAL_CLASSIFICATION)).get("document_country_code"));
        assertEquals("IDCARD", data(last(run, Command.MANUAL_CLASSIFICATION)).get("document_type"));
        assertTrue(pump(run, () -> IDnowFinishProcessFragment.findMe(IDnowOrchestrator.getInstance().mainActivity) != null));
    }

    @Test
    public void groupOfSeveralTypesExpandsAndSendsTheChosenType() throws Exception {
        start();
        pickCountry("Au", "Austria");
        clickGroup("Driving licence");
        assertTrue(pump(run, () -> row(R.id.expandable_list, "Paper licence") != null));
        assertEquals(0, count(run, Command.MANUAL_CLASSIFICATION));
        ExpandableListView list = run.top().findViewById(R.id.expandable_list);
        View paper = row(R.id.expandable_list, "Paper licence");
        list.performItemClick(paper, list.getPositionForView(paper), 0);
        assertTrue(pump(run, () -> count(run, Command.MANUAL_CLASSIFICATION) == 1));
        assertEquals("DRIVERS_LICENSE_PAPER", data(last(run, Command.MANUAL_CLASSIFICATION)).get("document_type"));
    }
}
