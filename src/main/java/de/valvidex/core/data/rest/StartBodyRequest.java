package de.valvidex.core.data.rest;

public class StartBodyRequest {

    private String token;
    private StartBodyClientInfo clientInfo;
    private boolean routedSession;
    private String bindingKey;

    public void setToken(String token) {
        this.token = token;
    }

    public void setClientInfo(StartBodyClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setRoutedSession(boolean routedSession) {
        this.routedSession = routedSession;
    }

    public void setBindingKey(String bindingKey) {
        this.bindingKey = bindingKey;
    }
}
