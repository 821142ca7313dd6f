package de.valvidex.core.ui.main.additional_doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentResponse;
import de.valvidex.ai.websocket.additionalDocument.UserInputField;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.CameraController;
import de.valvidex.core.capture.CaptureSession;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdditionalDocumentTest {

    private AppRun run;

    @Before
    public void reset() {
        IDnowOrchestrator.instance = null;
        SdkConfig.instance = null;
        SessionData.instance = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void close() throws Exception {
        if (run != null) {
            IDnowOrchestrator.getInstance().releaseResources();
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

        assertTrue(waitFor(() -> click(R.id.chooser_btn_take_photo)));
        assertTrue(waitFor(() -> click(R.id.manual_capture)));
        controller().analyzer.new ImageCaptureCallback().onCaptureSuccess(yuvImage());
        assertTrue(waitFor(() -> shown(R.id.retake_layout) && click(R.id.button_continue)));

        assertTrue(waitFor(() -> shown(R.id.address_list_info) && list(R.id.address_list_info).getChildCount() == 2));
        View continueButton = run.top().findViewById(R.id.btn_continue);
        assertFalse(continueButton.isEnabled());
        ((EditText) list(R.id.address_list_info).getChildAt(0).findViewById(R.id.address_item_input)).setText("Main Street 1");
        assertFalse(continueButton.isEnabled());
        list(R.id.address_list_info).getChildAt(1).performClick();
        assertTrue(waitFor(() -> shown(R.id.list_country) && list(R.id.list_country).getChildCount() == 2));
        list(R.id.list_country).getChildAt(1).performClick();
        assertTrue(waitFor(() -> continueButton.isShown() && continueButton.isEnabled()));
        continueButton.performClick();

        assertTrue(waitFor(run::settled));
        assertEquals(Arrays.asList(Command.START, Command.START_DOCUMENT_COMPONENT, Command.SHOW_INSTRUCTION,
                Command.ADDITIONAL_DOCUMENT_IMAGE_CAPTURE, Command.DOCUMENT_IMAGE_CONFIRMATION, Command.SUBMIT_DOCUMENT_DATA_INPUT,
                Command.FINISH_DOCUMENT_COMPONENT, Command.FINISH), commands());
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
        assertTrue(waitFor(() -> click(R.id.manual_capture)));
        controller().analyzer.new ImageCaptureCallback().onCaptureSuccess(yuvImage());
        assertTrue(waitFor(() -> click(R.id.retake_layout)));

        assertTrue(waitFor(() -> commands().size() == 3 && shown(R.id.manual_capture) && !shown(R.id.retake_layout)));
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

    private List<Command> commands() {
        return run.server.requests.stream().map(WebSocketRequest::getCommand).collect(Collectors.toList());
    }

    private Map<?, ?> data(Command command) throws Exception {
        for (WebSocketRequest request : run.server.requests) {
            if (request.getCommand() == command) {
                return de.valvidex.core.capture.FrameFeed.data(request);
            }
        }
        return null;
    }

    private boolean waitFor(BooleanSupplier condition) {
        return run.pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        }, 20000);
    }

    private RecyclerView list(int id) {
        return run.top().findViewById(id);
    }

    private boolean shown(int id) {
        View view = run.top().findViewById(id);
        return view != null && view.isShown();
    }

    private boolean click(int id) {
        View view = run.top().findViewById(id);
        if (view == null || !view.isShown() || !view.isEnabled()) {
            return false;
        }
        view.performClick();
        return true;
    }

    private static CameraController controller() throws ReflectiveOperationException {
        Field field = IDnowActivity.class.getDeclaredField("captureSession");
        field.setAccessible(true);
        return (CameraController) ((CaptureSession) field.get(IDnowOrchestrator.getInstance().mainActivity)).controller;
    }

    private static ImageProxy yuvImage() {
        Image.Plane[] planes = {plane(new byte[640 * 480], 1), plane(new byte[640 * 240 - 1], 2), plane(new byte[640 * 240 - 1], 2)};
        Image image = new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return 640;
            }

            @Override
            public int getHeight() {
                return 480;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                return planes;
            }

            @Override
            public void close() {
            }
        };
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(), new Class<?>[]{ImageInfo.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == long.class ? (Object) 0L : null);
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (proxy, method, args) -> method.getName().equals("getImage") ? image : method.getName().equals("getImageInfo") ? info
                        : method.getReturnType() == int.class ? (Object) method.invoke(image) : method.getReturnType() == long.class ? (Object) 0L : null);
    }

    private static Image.Plane plane(byte[] bytes, int pixelStride) {
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return 640;
            }

            @Override
            public int getPixelStride() {
                return pixelStride;
            }

            @Override
            public ByteBuffer getBuffer() {
                return ByteBuffer.wrap(bytes);
            }
        };
    }
}
