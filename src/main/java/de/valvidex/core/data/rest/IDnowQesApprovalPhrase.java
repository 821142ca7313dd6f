package de.valvidex.core.data.rest;

public class IDnowQesApprovalPhrase {

    private String phrase;
    private boolean checked;

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
