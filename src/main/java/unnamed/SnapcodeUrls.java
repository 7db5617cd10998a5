/*
 * Builds the SVG snapcode request URL by appending the username without URL-encoding it.
 */
package unnamed;

public class SnapcodeUrls {

    public static String buildSnapcodeUrl(final String username) {
        return "https://app.snapchat.com/web/deeplink/snapcode?bitmoji=enable&type=SVG&username=" + username;
    }

}
