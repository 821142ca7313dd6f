package de.valvidex.core;

import de.valvidex.core.network.ApiCallHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

public class FontCallback implements ApiCallHelper.ResponseCallback<ResponseBody> {
    private static final Set<String> receivedFiles = new HashSet<>();
    private final IDnowOrchestrator orchestrator;
    private final String fileName;
    private final List<String> allFontFiles;

    public FontCallback(IDnowOrchestrator orchestrator, String fileName, List<String> allFontFiles) {
        this.orchestrator = orchestrator;
        this.fileName = fileName;
        this.allFontFiles = allFontFiles;
    }

    @Override
    public void onSuccess(ResponseBody body) {
        if (body != null) {
            orchestrator.saveFontFile(body, fileName);
        }
        fileDone();
    }

    @Override
    public void onNetworkError() {
        fileDone();
    }

    @Override
    public void onHttpError(int errorCode) {
        fileDone();
    }

    private void fileDone() {
        boolean last;
        synchronized (receivedFiles) {
            receivedFiles.add(fileName);
            last = receivedFiles.containsAll(allFontFiles);
            if (last) {
                receivedFiles.removeAll(allFontFiles);
            }
        }
        if (last) {
            orchestrator.loadQesData();
        }
    }
}
