package de.valvidex.core.jalvolia;

import com.jalvolia.sdk.JalvoLiaSessionResult;

public interface JalvoLiaLivenessListener {
    void onJalvoLiaLivenessResult(JalvoLiaSessionResult sessionResult);
}
