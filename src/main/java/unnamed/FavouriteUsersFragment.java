/*
 * Shows saved favourite users in a two-column grid read straight from the database. The list
 * reloads on every resume, so changes made while the fragment was hidden appear. Clicking a user
 * opens its stories; long-clicking asks to remove that user, and showRemoveAllDialog asks to clear
 * them all. After each confirmed delete the list is rebuilt from FavouriteUserDao, and an
 * analytics event records the action. The empty view shows whenever the reloaded list has no
 * items.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvira.snapstorydownloader.R;
import com.norvira.snapstorydownloader.activity.StoryActivity;

public class FavouriteUsersFragment extends ContentFragment implements FavouriteUserAdapter.UserActionListener {

    private RecyclerView recyclerView;
    private FavouriteUserAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favourite_users, container, false);

        this.recyclerView = view.findViewById(R.id.recyclerview);

        setEmptyView(view.findViewById(android.R.id.empty));

        this.adapter = new FavouriteUserAdapter(activity);
        this.gridLayoutManager = new GridLayoutManager(activity, 2);

        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);

        this.adapter.setListener(this);

        return view;
    }

    /**
     * Rebuilds the list from scratch: it clears the adapter, then adds every row from getAll in
     * username order. The database read runs on the calling thread, which is the main thread from
     * onResume or a dialog callback.
     */
    public void reload(){

        this.adapter.clear();

        for(FavouriteUser favouriteUser : FavouriteUserDao.getInstance().getAll()){
            this.adapter.addItem(favouriteUser);
        }

        // Checked after the rows are added, so the empty view reflects the new contents.
        this.emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);

    }

    public void showRemoveAllDialog(){

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);

        dialogBuilder.title(R.string.confirm_action);
        dialogBuilder.content(R.string.confirm_remove_all_favourites);
        dialogBuilder.positiveText(R.string.remove_all_favourites);
        dialogBuilder.negativeText(R.string.cancel);

        dialogBuilder.positiveColorRes(R.color.md_red_500);

        dialogBuilder.cancelable(true);

        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {

                // Deletes first and then reloads, so the grid matches the table before the event
                // is sent.
                FavouriteUserDao.getInstance().deleteAll();
                reload();

                new FavouriteUsersEvent()
                        .removeAll()
                        .send();

            }
        });

        activity.showDialog(dialogBuilder.build());

    }

    @Override
    public void onUserClick(final FavouriteUser user) {
        // Starts the story activity with an intent built from this favourite.
        startActivity(StoryActivity.createIntentFromFavourite(activity, user));
    }

    @Override
    public void onUserLongClick(final FavouriteUser user) {

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
        // The dialog shows the saved title, but deletion matches by username, so every row with
        // that username is removed.
        dialogBuilder.title(user.getTitle());
        dialogBuilder.content(R.string.confirm_remove_from_favourites);
        dialogBuilder.positiveText(R.string.remove);
        dialogBuilder.negativeText(R.string.cancel);

        dialogBuilder.positiveColorRes(R.color.md_red_500);

        dialogBuilder.cancelable(true);

        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {

                FavouriteUserDao.getInstance().deleteByUsername(user.getUsername());
                reload();

                new FavouriteUsersEvent()
                        .remove()
                        .send();

            }
        });

        activity.showDialog(dialogBuilder.build());
    }

}
