/*
 * Static entry points behind drawer items, each taking a Context. init and checkForUpdate hand off
 * to UpdateChecker, the first without a dialog and the second with one. showAbout shows a dialog
 * whose content formats the version name looked up for the app's own package. The two link methods
 * start an ACTION_VIEW intent for a fixed URL, leaving the choice of handler to the system.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The drawer's app links: update checks, about, privacy policy and terms.
 */
public class AppLinks {

    private static final String PRIVACY_POLICY_URL = "https://apps.example/snapstorydownloader/privacy-policy";
    private static final String TERMS_AND_CONDITIONS_URL = "https://apps.example/snapstorydownloader/terms-and-conditions";

    /**
     * Checks for an update silently on start; only an available update shows a dialog.
     */
    public static void init(Context context) {
        UpdateChecker.checkForUpdatesSilently(context);
    }

    public static void checkForUpdate(Context context) {
        UpdateChecker.checkForUpdatesWithDialog(context);
    }

    public static void showAbout(Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.app_name)
                .content(R.string.about_version, PackageUtils.getVersionName(context, context.getPackageName()))
                .positiveText(R.string.dismiss)
                .show();
    }

    public static void showPrivacyPolicy(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)));
    }

    public static void showTermsAndConditions(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_AND_CONDITIONS_URL)));
    }

}
