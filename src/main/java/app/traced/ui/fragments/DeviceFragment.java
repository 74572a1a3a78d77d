/*
 * Shows a device list screen and, each time it resumes with a context, starts a device integrity
 * check through a TaggedDispatcher unless the device protection flag in the dispatcher's
 * preferences is off. onStart looks up the list view and the private "app.traced" preferences, and
 * onResume depends on both being set, which the fragment lifecycle ensures by running onStart
 * first. A preference change listener is registered in onResume and removed in onPause, so it is
 * active only while the screen is in the foreground.
 */
package app.traced.ui.fragments;

import amplify.ReportPrefs;
import amplify.ResultConsumer;

import bridge.TaggedDispatcher;
import app.traced.enrolment.PreferenceChangeListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.traced.R;

public class DeviceFragment extends Fragment
{
	public RecyclerView deviceList;
	public SharedPreferences preferences;

	/**
	 * Kept in a field so that the same instance is passed to unregister in onPause; a new instance
	 * created there would not match the registered one.
	 */
	public final PreferenceChangeListener preferenceListener = new PreferenceChangeListener( this, 3 );

	public DeviceFragment() {}

	@Override
	public final View onCreateView( @NonNull final LayoutInflater inflater,
	                                @Nullable final ViewGroup container,
	                                @Nullable final Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.fragment_list, container, false );
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		deviceList = (RecyclerView)getView().findViewById( R.id.appList );
		preferences = getContext().getSharedPreferences( "app.traced", Context.MODE_PRIVATE );
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		preferences.registerOnSharedPreferenceChangeListener( preferenceListener );

		final LayoutAnimationController animator = AnimationUtils.loadLayoutAnimation( getContext(), R.anim.layout_from_bottom_slow );
		deviceList.setLayoutAnimation( animator );

		final Context context = getContext();
		if( null != context )
		{
			final TaggedDispatcher dispatcher = new TaggedDispatcher( context.getApplicationContext() );
			final Context callerContext = getContext();
			final ResultConsumer consumer = new ResultConsumer( 6, this );

			// only check the device when device protection is switched on
			if( ( (ReportPrefs)dispatcher.obj ).prefs.getBoolean( "app.traced.config.deviceprotection_enabled", true ) )
			{
				// The flag defaults to true when absent, so the check runs unless it was stored as
				// false. The consumer built above is wrapped in a second ResultConsumer before it
				// is handed over.
				dispatcher.checkDeviceIntegrity( callerContext, new ResultConsumer( 1, consumer ) );
			}
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		preferences.unregisterOnSharedPreferenceChangeListener( preferenceListener );
	}
}
