/*
 * Builds named analytics events: subclasses supply the event name and add string attributes
 * through putParam. send then copies each collected attribute onto a custom event and logs it
 * through the shared Answers instance.
 */
package unnamed;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsEvent {

    private Map<String, String> params;

    public AnalyticsEvent(){
        this.params = new HashMap<>();
    }

    public abstract String getName();

    /**
     * A repeated key replaces the earlier value, because params is a HashMap.
     */
    public void putParam(String key, String value){
        this.params.put(key, value);
    }

    /**
     * Builds a new CustomEvent on each call, so sending the same object twice logs two events with
     * the same attributes.
     */
    public void send(){

        CustomEvent event = new CustomEvent(getName());

        for(Map.Entry<String, String> entry : params.entrySet()){
            event.putCustomAttribute(entry.getKey(), entry.getValue());
        }

        Answers.getInstance().logCustom(event);

    }

}
