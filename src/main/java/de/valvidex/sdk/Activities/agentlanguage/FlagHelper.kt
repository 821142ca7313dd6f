/*
 * Maps a language code to a flag code: "en" becomes "gb", and every other code passes through
 * unchanged.
 */
package de.valvidex.sdk.Activities.agentlanguage

import java.util.Locale

class FlagHelper {

    companion object {
        fun getFlagCode(language:String = Locale.getDefault().language) = if (language == "en") "gb" else language
    }
}
