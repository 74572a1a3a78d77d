/*
 * Shows the enrolment guide and, on every resume after the first, navigates on to the enrolment
 * ongoing screen, passing its own arguments along.
 */
package app.traced.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.traced.R;

import androidx.navigation.Navigation;

public class EnrolmentGuideFragment extends Fragment
{
	public View rootView;

	public boolean hasResumed = false;

	public EnrolmentGuideFragment() {}

	@Override
	@NonNull
	public final View onCreateView( @NonNull final LayoutInflater inflater,
	                                @Nullable final ViewGroup container,
	                                @Nullable final Bundle savedInstanceState )
	{
		rootView = inflater.inflate( R.layout.fragment_application_guide, container, false );
		return rootView;
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// The first resume only shows the guide, and a later one, after a pause, moves on. The
		// flag lives in the instance, so a recreated fragment starts over.
		if( hasResumed )
		{
			Navigation.findNavController( rootView ).navigate( R.id.enrolmentOngoingFragment, getArguments(), null );
		}
		hasResumed = true;
	}
}
