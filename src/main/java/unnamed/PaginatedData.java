/*
 * Generic Gson model for one page of a paginated API result: the page returned, the last page
 * number and that page's items. PaginatedFragment reads the two numbers to decide whether
 * load-more may fetch another page.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PaginatedData<T> implements Serializable {

    @SerializedName("current_page")
    private long currentPage;

    @SerializedName("last_page")
    private long lastPage;

    @SerializedName("data")
    private List<T> data;

    public long getCurrentPage() {
        return currentPage;
    }

    public long getLastPage() {
        return lastPage;
    }

    public List<T> getData() {
        return data;
    }
}
