// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers): logs the events it is given.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom " + event);
    }

    public void logSearch(SearchEvent event) {
        Log.i("Answers", "search " + event);
    }

}
