package de.valvidex.core.data.rest;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@JsonAdapter(IDnowCustomizationsDeserializer.class)
public class IDnowCustomizations {

    private Map<String, String> stringMap = new HashMap<>();
    private ArrayList<IDnowCancelReason> genericCancelReasons = new ArrayList<>();
    private ArrayList<IDnowCancelReason> ocrCancelReasons = new ArrayList<>();
    private ArrayList<IDnowCancelReason> securityCancelReasons = new ArrayList<>();
    private ArrayList<IDnowCancelReason> livenessCancelReasons = new ArrayList<>();
    private ArrayList<IDnowCancelReason> utilitybillCancelReasons = new ArrayList<>();
    private ArrayList<IDnowCancelReason> nfcCancelReasons = new ArrayList<>();
    private ArrayList<IDnowCancelReason> esigningCancelReasons = new ArrayList<>();
    private ArrayList<IDnowCancelReason> banktransferCancelReasons = new ArrayList<>();
    private ArrayList<IDnowCancelReason> otpauthCancelReasons = new ArrayList<>();
    private ArrayList<IDnowCancelReason> contextualCancelReasons = new ArrayList<>();

    public Map<String, String> getStringMap() {
        return stringMap;
    }

    public void setStringMap(HashMap<String, String> stringMap) {
        this.stringMap = stringMap;
    }

    public ArrayList<IDnowCancelReason> getGenericCancelReasons() {
        return genericCancelReasons;
    }

    public void setGenericCancelReasons(ArrayList<IDnowCancelReason> genericCancelReasons) {
        this.genericCancelReasons = genericCancelReasons;
    }

    public ArrayList<IDnowCancelReason> getOcrCancelReasons() {
        return ocrCancelReasons;
    }

    public void setOcrCancelReasons(ArrayList<IDnowCancelReason> ocrCancelReasons) {
        this.ocrCancelReasons = ocrCancelReasons;
    }

    public ArrayList<IDnowCancelReason> getSecurityCancelReasons() {
        return securityCancelReasons;
    }

    public void setSecurityCancelReasons(ArrayList<IDnowCancelReason> securityCancelReasons) {
        this.securityCancelReasons = securityCancelReasons;
    }

    public ArrayList<IDnowCancelReason> getLivenessCancelReasons() {
        return livenessCancelReasons;
    }

    public void setLivenessCancelReasons(ArrayList<IDnowCancelReason> livenessCancelReasons) {
        this.livenessCancelReasons = livenessCancelReasons;
    }

    public ArrayList<IDnowCancelReason> getUtilitybillCancelReasons() {
        return utilitybillCancelReasons;
    }

    public void setUtilitybillCancelReasons(ArrayList<IDnowCancelReason> utilitybillCancelReasons) {
        this.utilitybillCancelReasons = utilitybillCancelReasons;
    }

    public ArrayList<IDnowCancelReason> getNfcCancelReasons() {
        return nfcCancelReasons;
    }

    public void setNfcCancelReasons(ArrayList<IDnowCancelReason> nfcCancelReasons) {
        this.nfcCancelReasons = nfcCancelReasons;
    }

    public ArrayList<IDnowCancelReason> getEsigningCancelReasons() {
        return esigningCancelReasons;
    }

    public void setEsigningCancelReasons(ArrayList<IDnowCancelReason> esigningCancelReasons) {
        this.esigningCancelReasons = esigningCancelReasons;
    }

    public ArrayList<IDnowCancelReason> getBanktransferCancelReasons() {
        return banktransferCancelReasons;
    }

    public void setBanktransferCancelReasons(ArrayList<IDnowCancelReason> banktransferCancelReasons) {
        this.banktransferCancelReasons = banktransferCancelReasons;
    }

    public ArrayList<IDnowCancelReason> getOtpauthCancelReasons() {
        return otpauthCancelReasons;
    }

    public void setOtpauthCancelReasons(ArrayList<IDnowCancelReason> otpauthCancelReasons) {
        this.otpauthCancelReasons = otpauthCancelReasons;
    }

    public ArrayList<IDnowCancelReason> getContextualCancelReasons() {
        return contextualCancelReasons;
    }

    public void setContextualCancelReasons(ArrayList<IDnowCancelReason> contextualCancelReasons) {
        this.contextualCancelReasons = contextualCancelReasons;
    }
}
