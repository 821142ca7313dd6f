/*
 * Turns a language code into a display name. It first looks up the localized string keyed
 * js.languages.<CODE>, and when that comes back empty it uses the Locale display name.
 */
package de.valvidex.sdk.Activities.agentlanguage

import android.content.Context
import de.valvidex.sdk.R
import de.valvidex.sdk.util.Util_Strings
import java.util.Locale

class AgentLanguageUtils {

    companion object {
        fun getDisplayLanguage(context: Context, code: String): String {
            // The code is upper-cased for the key, so "de" and "DE" read the same entry.
            var name = Util_Strings.getStringWithDefault(context, "js.languages.${code.uppercase()}", R.string.blank)
            if (name.isEmpty()) {
                name = Locale(code).displayName
            }
            return name
        }
    }
}
