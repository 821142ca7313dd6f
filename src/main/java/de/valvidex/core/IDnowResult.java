package de.valvidex.core;

public class IDnowResult {
    private final ResultType resultType;
    private final String statusCode;

    public IDnowResult(ResultType resultType, String statusCode) {
        this.resultType = resultType;
        this.statusCode = statusCode;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public enum ResultType {
        FINISHED,
        CANCELLED,
        ERROR
    }
}
