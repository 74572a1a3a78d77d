package app.purchase;

import android.view.View;
import android.widget.SearchView;
import app.traced.ui.fragments.AppsFragment;

/**
 * The apps screen's search box: each query change reloads the list with the new query (an empty
 * query shows every app); a click on the box opens it for typing.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener, View.OnClickListener {
    public final int kind;
    public final AppsFragment fragment;

    public SearchQueryListener(AppsFragment appsFragment) {
        this(0, appsFragment);
    }

    public SearchQueryListener(int kind, AppsFragment appsFragment) {
        this.kind = kind;
        this.fragment = appsFragment;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        return onQueryTextChange(text);
    }

    @Override
    public boolean onQueryTextChange(String text) {
        this.fragment.query = (text == null || text.isEmpty()) ? null : text;
        this.fragment.loadApps();
        return true;
    }

    @Override
    public void onClick(View view) {
        this.fragment.searchView.setIconified(false);
    }
}
