/*
 * Application subclass adding no behaviour of its own to the platform class.
 */
package unnamed;

import android.app.Application;

public class BaseApplication extends Application {
}
