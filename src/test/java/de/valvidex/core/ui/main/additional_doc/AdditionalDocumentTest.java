package de.valvidex.core.ui.main.additional_doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentResponse;
import de.valvidex.ai.websocket.additionalDocument.UserInputField;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.capture.FrameFeed;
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
public class AdditionalDocumentTest {

    private AppRun run;

    @Before
    public void reset() {
        AppRun.reset();
        AppRun.grantCamera();
    }

    @After
    public void close() throws Exception {
        if (run != null) {
            run.close();
        }
    }

    @Test
    public void documentIsCapturedConfirmedItsFieldsFilledAndSubmitted() throws Exception {
        run = new AppRun(SessionState.START_DOCUMENT_COMPONENT, SessionState.SHOW_DOCUMENT_INSTRUCTION,
                SessionState.ADDITIONAL_DOCUMENT_IMAGE_CAPTURE, SessionState.DOCUMENT_IMAGE_CONFIRMATION,
                SessionState.SHOW_DOCUMENT_DATA_INPUT, SessionState.FINISH_DOCUMENT_COMPONENT, SessionState.PROCESSING_DATA, SessionState.NONE);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.answers.put(SessionState.SHOW_DOCUMENT_INSTRUCTION, Command.SHOW_DOCUMENT_INSTRUCTION);
        run.server.messages.put("street", "Street");
        run.server.messages.put("country", "Country");
        run.server.messages.put("france", "France");
        run.server.messages.put("germany", "Germany");
        run.server.data.put(Command.START_DOCUMENT_COMPONENT, new StartDocumentComponentResponse.Data("utility_bill", 3, 2,
                Arrays.asList(field("STREET", "street", false), field("COUNTRY", "country", true))));
        run.startIdent("LOC-12345");

        assertTrue(run.waitFor(() -> run.click(R.id.chooser_btn_take_photo)));
        assertTrue(run.waitFor(() -> run.click(R.id.manual_capture)));
        FrameFeed.controller().analyzer.new ImageCaptureCallback().onCaptureSuccess(FrameFeed.yuvImage(0));
        assertTrue(run.waitFor(() -> run.shown(R.id.retake_layout) != null && run.click(R.id.button_continue)));

        assertTrue(run.waitFor(() -> run.shown(R.id.address_list_info) != null && list(R.id.address_list_info).getChildCount() == 2));
        View continueButton = run.top().findViewById(R.id.btn_continue);
        assertFalse(continueButton.isEnabled());
        ((EditText) list(R.id.address_list_info).getChildAt(0).findViewById(R.id.address_item_input)).setText("Main Street 1");
        assertFalse(continueButton.isEnabled());
        list(R.id.address_list_info).getChildAt(1).performClick();
        assertTrue(run.waitFor(() -> run.shown(R.id.list_country) != null && list(R.id.list_country).getChildCount() == 2));
        list(R.id.list_country).getChildAt(1).performClick();
        assertTrue(run.waitFor(() -> continueButton.isShown() && continueButton.isEnabled()));
        continueButton.performClick();

        assertTrue(run.waitFor(run::settled));
        assertEquals(Arrays.asList(Command.START, Command.START_DOCUMENT_COMPONENT, Command.SHOW_INSTRUCTION,
                Command.ADDITIONAL_DOCUMENT_IMAGE_CAPTURE, Command.DOCUMENT_IMAGE_CONFIRMATION, Command.SUBMIT_DOCUMENT_DATA_INPUT,
                Command.FINISH_DOCUMENT_COMPONENT, Command.FINISH), run.commands());
        assertEquals(SessionState.SHOW_DOCUMENT_INSTRUCTION, run.server.requests.get(2).getState());
        assertTrue(((byte[]) data(Command.ADDITIONAL_DOCUMENT_IMAGE_CAPTURE).get("image")).length > 0);
        assertEquals(true, data(Command.DOCUMENT_IMAGE_CONFIRMATION).get("accept"));
        assertEquals(Arrays.asList(values("STREET", "Main Street 1"), values("COUNTRY", "DE")),
                data(Command.SUBMIT_DOCUMENT_DATA_INPUT).get("user_input_results"));
    }

    @Test
    public void retakeRejectsTheSentImageAndCapturesAgain() throws Exception {
        run = new AppRun(SessionState.ADDITIONAL_DOCUMENT_IMAGE_CAPTURE, SessionState.DOCUMENT_IMAGE_CONFIRMATION,
                SessionState.ADDITIONAL_DOCUMENT_IMAGE_CAPTURE, SessionState.NONE);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.startIdent("LOC-12345");
        assertTrue(run.waitFor(() -> run.click(R.id.manual_capture)));
        FrameFeed.controller().analyzer.new ImageCaptureCallback().onCaptureSuccess(FrameFeed.yuvImage(0));
        assertTrue(run.waitFor(() -> run.click(R.id.retake_layout)));

        assertTrue(run.waitFor(() -> run.commands().size() == 3 && run.shown(R.id.manual_capture) != null && run.shown(R.id.retake_layout) == null));
        assertEquals(false, data(Command.DOCUMENT_IMAGE_CONFIRMATION).get("accept"));
    }

    private static UserInputField field(String type, String label, boolean dropdown) {
        Map<String, Object> field = new LinkedHashMap<>();
        field.put("field_type", type);
        field.put("field_label", label);
        field.put("dropdown", dropdown);
        field.put("options", dropdown ? Arrays.asList(values("france", "FR"), values("germany", "DE")) : Collections.emptyList());
        return new ObjectMapper().convertValue(field, UserInputField.class);
    }

    private static Map<String, Object> values(String first, String second) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(first.equals(first.toUpperCase()) ? "field_type" : "label", first);
        values.put("value", second);
        return values;
    }

    private Map<?, ?> data(Command command) throws Exception {
        return FrameFeed.data(run.request(command));
    }

    private RecyclerView list(int id) {
        return run.top().findViewById(id);
    }
}
