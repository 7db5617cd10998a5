package unnamed;

public class BaseResponse {

    @JsonKey(value = "status")
    private String status;

    @JsonKey(value = "message")
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Only the exact status "ok" counts, and a null status is not ok.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

}
