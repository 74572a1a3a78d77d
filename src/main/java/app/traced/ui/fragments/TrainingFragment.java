/*
 * Builds a screen holding a web view and a header fragment created by
 * TitleIconFragment.newInstance from a string resource and an icon resource.
 */
package app.traced.ui.fragments;

import app.purchase.TitleIconFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TrainingFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(2131558489, viewGroup, false);
        WebView web = (WebView) view.findViewById(2131362702);
        // Setting a plain WebViewClient makes link taps load inside this WebView instead of being
        // handed to another app.
        web.setWebViewClient(new WebViewClient());

        // Put the title fragment into its container
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction transactionb = fm.beginTransaction();
        // The child fragment manager ties the header's lifecycle to this fragment; replace swaps
        // out whatever already sits in that container.
        transactionb.replace(2131362449, TitleIconFragment.newInstance(getString(2132018134), 2131230934), null);
        // 4099 is FragmentTransaction.TRANSIT_FRAGMENT_FADE.
        transactionb.setTransition(4099);
        transactionb.commit();

        return view;
    }

}
