/*
 * Collects unrelated static helpers for views, text formatting, environment checks and file
 * saving. Several of them read global state: SdkConfig supplies the button radius, and
 * IDnowOrchestrator.config supplies custom server environments. SaveFileTask writes a decoded file
 * on a background thread and then, on the main thread, updates SessionData's approval phrases or
 * sign-document path before notifying its callback.
 */
package de.valvidex.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowQesApprovalPhrase;
import de.valvidex.core.network.ServerEnvironment;
import de.valvidex.core.store.FontStore;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class IDnowCommonUtils {

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Expects the view background to be a StateListDrawable whose first two children are
     * GradientDrawables, taken as pressed and not pressed; any other type fails the cast. Both get
     * the configured radius converted from dp. For example, the default 25 at density 2.0 becomes
     * 50 px.
     */
    public static void applyCornerRadius(final Context context, final View view) {
        StateListDrawable viewDrawable = (StateListDrawable) view.getBackground();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) viewDrawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();

        // With fewer than two states, the corners are left unchanged.
        if (children.length < 2)
            return;

        GradientDrawable pressedDrawable = (GradientDrawable) children[0];
        GradientDrawable notPressedDrawable = (GradientDrawable) children[1];

        if (pressedDrawable == null || notPressedDrawable == null)
            return;

        notPressedDrawable.setCornerRadius(dpToPx(context, SdkConfig.getInstance().getButtonCornerRadius()));
        pressedDrawable.setCornerRadius(dpToPx(context, SdkConfig.getInstance().getButtonCornerRadius()));
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns false, meaning valid, as soon as the cleaned number fully matches any environment's
     * reference pattern. Null or empty input is invalid. When custom environments are configured,
     * they replace the built-in ones entirely rather than adding to them.
     */
    public static boolean transactionNumberInvalid(String transactionNumber) {
        if(EmptyCheckUtils.isNullOrEmpty(transactionNumber))
            return true;

        Pattern match = Pattern.compile("[^a-zA-Z0-9-]+");
        Pattern p;

        // Removes every character except ASCII letters, digits and hyphen before matching, so "
        // ABC-123 " is tested as "ABC-123". Input made only of other characters is tested as an
        // empty string.
        transactionNumber = match.matcher(transactionNumber).replaceAll("");

        if (IDnowOrchestrator.config.customEnvironments.isEmpty()) {
            for (Map.Entry<ServerEnvironment.Environment, ServerEnvironment> entry : ServerEnvironment.environments.entrySet()) {
                p = entry.getValue().referencePattern;

                if(p.matcher(transactionNumber).matches()) {
                    return false;
                }
            }
        } else {
            for (ServerEnvironment env : IDnowOrchestrator.config.customEnvironments) {
                p = env.referencePattern;

                if(p.matcher(transactionNumber).matches()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A null context counts as offline. Otherwise the result comes from the active network's
     * isConnected, and it is false when there is no ConnectivityManager or no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;

        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo network = conManager != null ? conManager.getActiveNetworkInfo() : null;

        return network != null && network.isConnected();
    }

    public static int dpToPx(Context context, int dpValue) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. For example, 25
        // dp at density 1.5 gives 37.5 + 0.5 = 38.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Height over width of the full display, including system bars, from getRealSize. For example,
     * 1080 x 2340 gives about 2.17, and a landscape size gives a value below 1.
     */
    public static float getScreenAspectRatio(Activity activity)
    {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);

        return (float)size.y/(float)size.x;
    }

    public static void setButtonTint(Button button, ColorStateList tint) {
        if (button instanceof AppCompatButton) {
            ((AppCompatButton) button).setSupportBackgroundTintList(tint);
        } else {
            ViewCompat.setBackgroundTintList(button, tint);
        }
    }

    /**
     * Keeps the current typeface when FontStore returns null for the name.
     */
    public static void setTextViewFont(Context context, TextView textView, String fontName) {
        Typeface type = FontStore.getTypeface(context, fontName);

        if (type != null)
        {
            textView.setTypeface(type);
        }
    }

    /**
     * Only the three paper variants count; null and every other type return false.
     */
    public static boolean isPaperDocument(DocumentType type) {
        if(type == null) {
            return false;
        }

        if(type.equals(DocumentType.DRIVERS_LICENSE_PAPER) ||
                type.equals(DocumentType.IDCARD_PAPER) ||
                type.equals(DocumentType.RESIDENCE_PERMIT_PAPER)){
            return true;
        }
        return false;
    }

    /**
     * With null params, the resolved message is returned unformatted. With params, an empty
     * message gives "" and anything else is resolved and then formatted with the params as {0},
     * {1} and so on.
     */
    public static String formatEscapedMessage(String message, List<String> params)
    {
        if (params == null)
            return NameResolver.resolveName(message);

        if(!TextUtils.isEmpty(message)) {
            return IDnowCommonUtils.formatMessage(NameResolver.resolveName(message), params.toArray());
        } else {
            return "";
        }
    }

    public static String formatMessage(String message, Object... values)
    {
        // Every single quote is doubled first because MessageFormat treats a lone quote as the
        // start of a quoted section. For example, "Don't wait {0}" with "now" yields "Don't wait
        // now" instead of an unfilled placeholder. As a side effect, callers cannot use
        // MessageFormat quoting themselves.
        return MessageFormat.format(message.replace("'", "''"), values);
    }

    /*
     * Decodes base64 content into a file in the app's files directory and
     * links the stored file into the matching approval phrase.
     */
    public static class SaveFileTask extends AsyncTask<String, Void, String> {
        /**
         * Set in the constructor and read in both halves: content and name while writing, and
         * name, placeholder and label afterwards.
         */
        public String base64Content, fileName, placeholder, signatureLabel;
        public FileSaveCallback callback;

        public SaveFileTask(String base64Content, String fileName, String placeholder, String signatureLabel, FileSaveCallback callback) {
            this.base64Content = base64Content;
            this.fileName = fileName;
            this.callback = callback;
            this.placeholder = placeholder;
            this.signatureLabel = signatureLabel;
        }

        /**
         * Runs off the main thread. It decodes with default flags, overwrites any file of that
         * name in getFilesDir, and returns the absolute path. If any step throws, it returns null,
         * which onPostExecute reports through onError.
         */
        @Override
        public String doInBackground(String... strings) {
            String filePath = null;
            try {
                byte[] decodedBytes = Base64.decode(base64Content, 0);

                File file = new File(IDnowOrchestrator.getContext().getFilesDir(), fileName);

                FileOutputStream fos = new FileOutputStream(file, false);
                fos.write(decodedBytes);
                fos.flush();
                fos.close();
                filePath = file.getAbsolutePath();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return filePath;
        }

        /**
         * Runs on the main thread. Only three fixed file names have side effects. The contract PDF
         * and the data PDF each replace their placeholder token in approval phrase 0 or 1 with a
         * link, and the sign PDF's path is stored in SessionData; any other name goes straight to
         * the callback. For the first two names, approvalPhrases must already hold at least two
         * entries.
         */
        @Override
        public void onPostExecute(String filePath) {
            if (filePath != null) {
                IDnowQesApprovalPhrase[] approvalPhrases = SessionData.getInstance().approvalPhrases;

                if(fileName.equals("qes_contract.pdf")) {
                    approvalPhrases[0].setPhrase(placeholder.replace("$(signatureContract)", IDnowCommonUtils.createLink(signatureLabel, filePath)));
                    SessionData.getInstance().approvalPhrases = approvalPhrases;
                } else if (fileName.equals("qes_my_data_doc.pdf")) {
                    approvalPhrases[1].setPhrase(placeholder.replace("$(myData)", IDnowCommonUtils.createLink(signatureLabel, filePath)));
                    SessionData.getInstance().approvalPhrases = approvalPhrases;
                } else if (fileName.equals("qes_sign_doc.pdf")) {
                    SessionData.getInstance().signDocumentPath = filePath;
                }

                callback.onFinished(filePath);
            } else {
                callback.onError();
            }
        }
    }

    /**
     * Builds an HTML anchor with path as href and text as label. For example, ("Contract",
     * "/files/c.pdf") gives <a href="/files/c.pdf">Contract</a>.
     */
    public static String createLink(String text, String path) {
        return "<a href=\"" + path + "\">" + text + "</a>";
    }

    /**
     * onFinished receives the absolute path of the written file, and onError is called when
     * writing produced no path.
     */
    public interface FileSaveCallback {
        void onFinished(String filePathUrl);
        void onError();
    }
}
