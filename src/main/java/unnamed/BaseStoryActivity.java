/*
 * Base activity for story screens that stores itself as context, can place a banner ad into a
 * layout container, maps the toolbar home button to back navigation, and wraps dialogs so failures
 * to show or dismiss them are swallowed. It implements the story click callback by opening
 * StoryActivity for the tapped card, so subclasses can hand themselves to
 * StoryAdapter.setOnStoryClickListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norvira.snapstorydownloader.R;
import com.norvira.snapstorydownloader.activity.StoryActivity;

public class BaseStoryActivity extends AppCompatActivity implements StoryAdapter.OnStoryClickListener {

	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is only assigned here, so loadBannerAd and the dialog helpers must run after
		// onCreate.
		context = this;
	}

	public void loadBannerAd(){
		LinearLayout bannerLinearLayout = (LinearLayout) findViewById(R.id.bannerLinearLayout);
		// Layouts without bannerLinearLayout simply get no ad; the view must already be inflated,
		// so call this after setContentView.
		if(bannerLinearLayout != null){
			AdView adView = new AdView(context);
			adView.setAdUnitId(AdUnitIds.ADS_ADMOB_BANNER_ID.getValue());
			adView.setAdSize(AdSize.BANNER);
			bannerLinearLayout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void showDialog(Dialog dialog) {
		// Any exception thrown by show is ignored, leaving no dialog on screen instead of
		// crashing.
		try {
			dialog.show();
		} catch (Exception ignored) {
		}
	}

	public void dismissDialog(Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (Exception ignored) {
		}
	}

	public void showMessageDialog(String title, String message){
		// TextUtils.isEmpty treats both null and "" as empty, so neither produces a dialog.
		if(!TextUtils.isEmpty(message)) {
			MaterialDialog dialog = new MaterialDialog.Builder(context)
					.title(title)
					.content(message)
					.positiveText(R.string.dismiss)
					.build();
			showDialog(dialog);
		}
	}

	public void showErrorDialog(String errorMessage){
		if(!TextUtils.isEmpty(errorMessage)) {
			MaterialDialog dialog = new MaterialDialog.Builder(context)
					.title(R.string.oops)
					.content(errorMessage)
					.positiveText(R.string.dismiss)
					.build();
			showDialog(dialog);
		}
	}

	@Override
	public void onStoryClick(StoryCard story) {
		startActivity(StoryActivity.createIntent(context, story));
	}

}
