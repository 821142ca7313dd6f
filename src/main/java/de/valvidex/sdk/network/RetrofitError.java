package de.valvidex.sdk.network;

public class RetrofitError extends RuntimeException {

    public static class Response {

        private final int status;
        private final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public int getStatus() {
            return status;
        }

        public String getBody() {
            return body;
        }
    }

    private final Response response;

    private RetrofitError(String message, Throwable cause, Response response) {
        super(message, cause);
        this.response = response;
    }

    public static RetrofitError networkError(Throwable cause) {
        return new RetrofitError(cause.getMessage(), cause, null);
    }

    public static RetrofitError httpError(int status, String reason, String body) {
        return new RetrofitError(status + " " + reason, null, new Response(status, body));
    }

    public Response getResponse() {
        return response;
    }
}
