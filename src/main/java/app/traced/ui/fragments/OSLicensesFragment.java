/*
 * Shows the open source licences screen. It puts a title child fragment with its label and icon
 * into the title slot and wires the back button to a ClickActionListener that receives the
 * fragment and its root view.
 */
package app.traced.ui.fragments;

import app.ui.adapter.ClickActionListener;

import app.purchase.TitleIconFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.traced.R;

public class OSLicensesFragment extends Fragment
{
	public OSLicensesFragment() {}

	@Override
	public final View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState )
	{
		final View rootView = inflater.inflate( R.layout.fragment_os_licenses_list, container, false );

		final FragmentManager fragmentManager = getChildFragmentManager();

		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		final Fragment fragment = TitleIconFragment.newInstance( getString( R.string.os_licenses ), R.drawable.ic_os_24px );

		// replace swaps out any fragment already in the title slot, so a recreated view does not
		// stack a second title.
		fragmentTransaction.replace( R.id.fragment_title, fragment, null );
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();

		final Button backButton = rootView.findViewById( R.id.back_button );

		backButton.setOnClickListener( new ClickActionListener( 4, this, rootView ) );

		return rootView;
	}
}
