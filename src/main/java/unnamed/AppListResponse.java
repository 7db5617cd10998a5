package unnamed;

public class AppListResponse extends BaseResponse {

    /**
     * One page of apps, wrapped in pagination data.
     */
    @JsonKey(value = "android_apps")
    private PaginatedData<AndroidApp> apps;

    public PaginatedData<AndroidApp> getApps() {
        return apps;
    }

}
