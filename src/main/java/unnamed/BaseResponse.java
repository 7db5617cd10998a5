/*
 * Carries the status and message common to API responses; isOk is true only for the exact status
 * "ok".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isOk() {
        // Comparing from the literal makes a null status give false.
        return "ok".equals(status);
    }

}
