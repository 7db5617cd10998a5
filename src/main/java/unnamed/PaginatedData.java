package unnamed;

import java.io.Serializable;
import java.util.List;

public class PaginatedData<T> implements Serializable {

    @sm(a = "current_page")
    private long currentPage;

    @sm(a = "last_page")
    private long lastPage;

    @sm(a = "data")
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
