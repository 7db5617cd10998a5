/*
 * Runs an update check for this app, visibly or in the background, through requestLatestVersion,
 * which starts an AppLoadTask on the thread-pool executor and reports to an AppLoadCallback. A
 * progress dialog is built every time but shown only for interactive checks, and it is dismissed
 * on either outcome. On a loaded result a silent check offers an update dialog leading to
 * AppsActivity, while an interactive check opens AppsActivity directly; on failure only the
 * interactive check informs the user, with a toast.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvira.apps.sdk.activity.AppsActivity;

public class UpdateChecker {

	/**
	 * Private copies of the activity helpers, so show and dismiss failures are swallowed without
	 * needing an activity instance.
	 */
	private static void showDialog(Dialog dialog) {
		try {
			dialog.show();
		} catch (Exception ignored) {
		}
	}

	private static void dismissDialog(Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (Exception ignored) {
		}
	}

	public static void checkForUpdatesWithDialog(final Context context) {
		runUpdateCheck(context, true);
	}

	public static void checkForUpdatesSilently(final Context context) {
		runUpdateCheck(context, false);
	}

	private static void runUpdateCheck(final Context context, final boolean interactive) {

		// Cancelling this dialog only closes it; the background check keeps running and its
		// callback still fires.
		final MaterialDialog dialog = new MaterialDialog.Builder(context)
				.content(R.string.apps_sdk_info_checking_for_update)
				.progress(true, 0)
				.cancelable(true)
				.autoDismiss(true)
				.build();

		// Silent checks never show the progress box, though dismissing it later is still
		// attempted.
		if(interactive) {
			showDialog(dialog);
		}

		requestLatestVersion(context, new AppLoadCallback() {
			@Override
			public void onLoaded(final AndroidApp app) {
				// dismiss update check progress box
				dismissDialog(dialog);
				// show update available
				if(!interactive) {
					// The silent path names the app and opens AppsActivity only on the positive
					// button; autoDismiss closes the dialog after either button.
					MaterialDialog updateDialog = new MaterialDialog.Builder(context)
							.title(R.string.apps_sdk_title_update_available)
							.content(R.string.apps_sdk_info_update_available, app.getName())
							.positiveText(R.string.apps_sdk_action_update_now)
							.negativeText(R.string.apps_sdk_action_dismiss)
							.autoDismiss(true)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction action) {
									AppsActivity.start(context);
								}
							})
							.build();
					showDialog(updateDialog);
				} else {
					// An interactive check skips the prompt, since the user asked for the check.
					AppsActivity.start(context);
				}
			}

			@Override
			public void onLoadFailed() {
				// dismiss update check progress box
				dismissDialog(dialog);
				// tell the user no update was found
				if(interactive) {
					// Failures stay quiet for silent checks, so background checks never interrupt
					// the user.
					Toast.makeText(context, R.string.apps_sdk_info_no_update, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Loads this app's details in the background and passes them to the supplied app load callback
	 */
	public static void requestLatestVersion(final Context context, final AppLoadCallback callback) {
		// getPackageName gives this app's own package, and THREAD_POOL_EXECUTOR lets the task run
		// alongside other AsyncTasks instead of waiting on the default serial executor.
		new AppLoadTask(context, context.getPackageName(), callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
