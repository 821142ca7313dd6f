package de.valvidex.sdk;

public interface CertificateProvider {

    boolean featureServerCert();

    boolean featureFingerPrint();

    byte[][] provideServerFingerPrintByteStreams();

    boolean verifyServerCertificate(byte[] certificate);
}
