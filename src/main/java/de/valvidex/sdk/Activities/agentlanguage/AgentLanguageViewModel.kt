package de.valvidex.sdk.Activities.agentlanguage

import androidx.lifecycle.ViewModel

class AgentLanguageViewModel : ViewModel() {

    data class Language(val name: String, val code: String)
}
