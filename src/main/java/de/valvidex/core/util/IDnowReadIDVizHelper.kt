package de.valvidex.core.util

import android.content.Context
import com.readid.nfc.ReadIDNfc
import de.valvidex.core.data.SessionData
import de.valvidex.core.nfc.NfcState
import de.valvidex.core.nfc.ReadIdTracker

object IDnowReadIDVizHelper {

    fun checkIfDocumentSupportsNfc(context: Context, onDone: () -> Unit) {
        ReadIdTracker.trackReadIdEvent("document_selection_started")
        ReadIDNfc.checkDocument(context, NfcState.readIdBaseUrl) { supported ->
            ReadIdTracker.trackReadIdEvent("document_selection_finished")
            SessionData.getInstance().documentSupportsNfc = supported
            onDone()
        }
    }

    fun readDocument(context: Context) {
        ReadIDNfc.readDocument(context, NfcState.readIdBaseUrl)?.let { SessionData.getInstance().nfcQrContent = it }
    }

    fun isReadIDNFCAvailable(): Boolean = !NfcState.readIdBaseUrl.isNullOrEmpty()
}
