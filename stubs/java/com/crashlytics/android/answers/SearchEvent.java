// Stand-in for com.crashlytics.android.answers.SearchEvent (Fabric Answers): a search event with its query.
package com.crashlytics.android.answers;

public class SearchEvent {

    private String query;

    public SearchEvent putQuery(String query) {
        this.query = query;
        return this;
    }

    @Override
    public String toString() {
        return "query=" + query;
    }

}
