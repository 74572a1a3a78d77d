/*
 * Shows the detail screen for one stored event, whose id arrives as the "targetEvent" argument.
 * onCreateView reads the event from the database synchronously and falls back to the events list
 * if no row exists. It then fills the view in order: the title child fragment, detail child
 * fragments chosen by event type and associated apps, the detection time, a risk level derived
 * from configured thresholds, the result code text, the ignore button and a suggested action bar.
 * Every later step reads the event field, so each depends on that lookup succeeding.
 */
package app.traced.ui.fragments;

import amplify.DateUtils;
import amplify.ItemFilter;
import helpers.LocationChecker;

import app.ui.adapter.AppActionClickListener;
import app.ui.adapter.ClickActionListener;
import app.traced.alert.AlertNumeratorProvider;
import app.parsing.EnumConverters;
import androidx.navigation.Navigation;
import app.purchase.AssociatedAppDialogFragment;
import app.purchase.AssociatedAppFragment;
import app.purchase.TargetDetectionFragment;
import app.purchase.TitleIconFragment;
import app.traced.device.WebProtectionHelper;
import app.traced.events.DispatchConsumer;
import app.traced.enrolment.ControlEnrolment;
import app.traced.events2.EventRecorder;
import app.traced.logging.ErrorLogger;
import androidx.core.content.ContextCompat;
import app.proxy.Dispatcher;
import app.storage.s3.DispatchingBlock;
import androidx.room.util.DBUtil;
import app.storage.AppDatabaseHelper;
import support.IndicatorUpdater;
import app.billing.tasks.MultiFactory;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.traced.R;
import app.traced.core.DeviceStatusEventRegistry;
import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;
import app.traced.database.entities.Event;
import app.traced.model.AppThresholds;
import app.traced.model.RiskRatingLevel;
import app.traced.model.SuggestedAction;
import app.traced.model.app.AssociatedApp;
import app.traced.model.event.EventType;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

public class EventFragment extends Fragment
{
	public Long eventId;
	public Event event;

	/**
	 * Static and filled once at class load, so every instance shares the same fixed score per
	 * level.
	 */
	public final static HashMap<RiskRatingLevel, Integer> levelScores = new HashMap<>();
	static
	{
		levelScores.put( RiskRatingLevel.HIGH, 80 );
		levelScores.put( RiskRatingLevel.MEDIUM, 50 );
		levelScores.put( RiskRatingLevel.LOW, 30 );
		levelScores.put( RiskRatingLevel.INFO, 0 );
	}

	/**
	 * Maps each of the four levels to a theme colour attribute; the threshold ladder in
	 * onCreateView only yields these four, so the lookup by level never returns null.
	 */
	public final static HashMap<RiskRatingLevel, Integer> levelColorAttrs = new HashMap<>();
	static
	{
		levelColorAttrs.put( RiskRatingLevel.HIGH, R.attr.statusDANGER );
		levelColorAttrs.put( RiskRatingLevel.MEDIUM, R.attr.statusWARNING );
		levelColorAttrs.put( RiskRatingLevel.LOW, R.attr.statusTIPS );
		levelColorAttrs.put( RiskRatingLevel.INFO, R.attr.statusSAFE );
	}

	public LinearProgressIndicator progressIndicator;

	public EventFragment() {}

	/**
	 * Builds the title from the event type's label for the event's indicator, plus the type's
	 * icon, and swaps it into the title slot. It needs event already loaded, and onCreateView
	 * wraps the call so that a failure is only logged.
	 */
	public final void showTitle()
	{
		final FragmentManager fragmentManager = getChildFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace( R.id.fragment_title, TitleIconFragment.newInstance( event.getEventType().getLabel( event.getIndicator() ), event.getEventType().getIcon() ), null );
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	@Override
	public final View onCreateView( @NonNull final LayoutInflater inflater,
	                                @Nullable final ViewGroup container,
	                                @Nullable final Bundle savedInstanceState )
	{
		final View rootView = inflater.inflate( R.layout.fragment_event, container, false );

		// Bundle.getLong yields 0 when the key is absent, so a missing argument looks up id 0
		// rather than failing here.
		eventId = getArguments().getLong( "targetEvent" );

		//load this event from the database
		final EnumConverters dao = AppDatabase.getInstance( getContext() ).getBlockedUrlDao();
		final Long targetEventId = eventId;
		final AppDatabase_Impl database = (AppDatabase_Impl)dao.database;
		final DispatchingBlock query = new DispatchingBlock( dao, targetEventId );
		// The query runs on the calling thread and blocks until it returns; a null result means no
		// event with this id exists.
		event = (Event)DBUtil.performBlocking( database, true, false, query );

		if( event == null )
		{
			// Nothing below can run without an event, so the bare view is returned after
			// navigating to the events list.
			Navigation.findNavController( getActivity(), R.id.nav_host_fragment ).navigate( R.id.svcEventsFragment, null, null );
			return rootView;
		}

		AlertNumeratorProvider.getInstance();
		final String eventId = this.eventId.toString();
		final Context context = getContext();

		final ArrayList<AssociatedApp> associatedApps = AppDatabaseHelper.getInstance( context ).getAssociatedApps( eventId );
		AlertNumeratorProvider.getInstance();
		// Only the first associated app that passes the filter is kept; an empty list gives an
		// empty Optional.
		final Optional<AssociatedApp> install = associatedApps.stream().filter( new ItemFilter( 14 ) ).findFirst();

		try
		{
			showTitle();
		}
		catch( Exception e )
		{
			ErrorLogger.log( e );
		}

		// The detection detail is embedded only when associated apps exist, none passed the filter
		// above and the event is not an uninstall. For example, two apps with no match on a WIFI
		// event embed it, while any match suppresses it. An APPSCAN event later replaces the same
		// container, and that later commit wins.
		if( !associatedApps.isEmpty() && !( install.isPresent() || ( event.getEventType() != null && event.getEventType() == EventType.UNINSTALL ) ) )
		{
			//embed detail window
			final FragmentManager fragmentManager = getChildFragmentManager();
			final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			final TargetDetectionFragment fragment = new TargetDetectionFragment();
			final Bundle args = new Bundle();
			args.putString( "targetDetection", this.eventId.toString() );
			fragment.setArguments( args );
			fragmentTransaction.replace( R.id.fragment_container, fragment, null );
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
		}

		final TextView eventTime = rootView.findViewById( R.id.txt_event_time );

		final String utcTime = DateUtils.toLocalIsoString( event.getDateTime() );
		final String ukTime = DateUtils.toUkDate( utcTime );

		// When the UK formatting yields null, the time view keeps its layout text.
		if( ukTime != null )
		{
			eventTime.setText( getString( R.string.detected_on ) + ukTime );
		}

		EventRecorder.getInstance();
		final int score = event.getRiskRating().getHierarchy();
		final Resources resources = getResources();

		final AppThresholds thresholds = MultiFactory.loadThresholds( resources );
		final RiskRatingLevel level;
		// Levels are tested from the highest down, so a score meeting several thresholds takes the
		// highest level. With thresholds of 80, 50 and 30, a score of 55 fails the first test and
		// becomes MEDIUM, while 10 falls through to INFO.
		if( score >= thresholds.getHighGTE() )
		{
			level = RiskRatingLevel.HIGH;
		}
		else if( score >= thresholds.getMediumGTE() )
		{
			level = RiskRatingLevel.MEDIUM;
		}
		else if( score >= thresholds.getLowGTE() )
		{
			level = RiskRatingLevel.LOW;
		}
		else
		{
			level = RiskRatingLevel.INFO;
		}

		final TextView textView = rootView.findViewById( R.id.txt_recommendation );
		textView.setText( getString( R.string.rating_explanation_alert, level.name().toLowerCase() ) );

		progressIndicator = rootView.findViewById( R.id.progress_bar );
		// Posted to the indicator's queue so that the update runs on the UI thread once the view
		// is attached.
		progressIndicator.post( new IndicatorUpdater( 4, this, level ) );

		final TypedValue typedValue = new TypedValue();
		// The theme attribute resolves to a colour resource id, which is then read as the
		// indicator colour.
		getContext().getTheme().resolveAttribute( levelColorAttrs.get( level ), typedValue, true );
		progressIndicator.setIndicatorColor( getActivity().getColor( typedValue.resourceId ) );

		final TextView resultCode = rootView.findViewById( R.id.txt_resultcode );
		// The string resource is found by name, so result code 1201 looks up "rc1201".
		// getIdentifier returns 0 for an unknown name and getString then throws, so each possible
		// code needs such a string.
		resultCode.setText( getString( getResources().getIdentifier( "rc" + event.getResultCode(), "string", getActivity().getPackageName() ) ) );

		final Button ignoreButton = rootView.findViewById( R.id.btn_ignore );

		final ControlEnrolment enrollmentManager = ControlEnrolment.getInstance();
		final boolean isIgnoreAllowed = enrollmentManager.getEnrolmentType( getContext() ).isAllowIgnoring();
		// The button is only hidden; its listener is still attached below.
		if( !isIgnoreAllowed )
		{
			ignoreButton.setVisibility( Button.GONE );
		}

		ignoreButton.setOnClickListener( new ClickActionListener( 3, this, ignoreButton ) );

		{
			final Event event = this.event;
			if( null != event.getEventType() ) switch( event.getEventType() )
			{
				// App scan events show the scanned app, named by the event indicator, in the main
				// container together with its numeric risk rating.
				case APPSCAN:
					//embed detail window
					final FragmentManager fragmentManager = getChildFragmentManager();
					final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					final AssociatedAppDialogFragment fragment = new AssociatedAppDialogFragment();
					final Bundle args = new Bundle();
					args.putString( "targetApp", event.getIndicator() );
					args.putInt( "riskRating", event.getRiskRating().getHierarchy() );
					fragment.setArguments( args );
					fragmentTransaction.replace( R.id.fragment_container, fragment, null );
					fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					fragmentTransaction.commit();
					break;
			}
		}

		// Runs only when the filter found an app, passing that app to the consumer, which also
		// holds the full list.
		install.ifPresent( new DispatchConsumer( 2, this, associatedApps ) );

		{
			final Event event = this.event;

			// Uninstall events show the first app passing the second filter in the second
			// container, identified by that app's id.
			if( event.getEventType() != null && event.getEventType() == EventType.UNINSTALL )
			{
				final Optional<AssociatedApp> uninstall = associatedApps.stream().filter( new ItemFilter( 8 ) ).findFirst();
				if( uninstall.isPresent() )
				{
					final FragmentManager fragmentManager = getChildFragmentManager();
					final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace( R.id.fragment_container_2, AssociatedAppFragment.newInstance( uninstall.get().getId() ), null );
					fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					fragmentTransaction.commit();
				}
			}
		}

		// The shared Dispatcher is created only if no instance exists yet, and it gets a
		// LocationChecker before it is published.
		if( Dispatcher.instance == null )
		{
			final Dispatcher created = new Dispatcher( '\0', 21 );
			created.locationChecker = new LocationChecker();
			Dispatcher.instance = created;
		}

		final SuggestedAction suggestedAction;

		final Event event = this.event;

		switch( event.getEventType() )
		{
			case DEVICE: {
				if( WebProtectionHelper.instance == null )
				{
					WebProtectionHelper.instance = new WebProtectionHelper();
				}
				boolean isServiceEnabled = false;
				try
				{
					// The stored flag is negated, so a missing key counts as enabled, while an
					// exception leaves the value false.
					isServiceEnabled = !context.getSharedPreferences( "app.traced", Context.MODE_PRIVATE ).getBoolean( DeviceStatusEventRegistry.gppsDisabledKey, false );
				}
				catch( Exception e )
				{
					// unreadable preferences leave the flag unset
				}
				final boolean areGooglePlayServicesDisabled = event.getResultCode() == 1222 || event.getResultCode() == 1202;
				// Result code 1202 with the stored flag true gives GOOGLE_PLAY_ENABLE. With the
				// flag false or absent, the code falls through and ends as NONE, and 1201 gives
				// DEVICE_UPDATE_REQUIRED.
				if( areGooglePlayServicesDisabled && !isServiceEnabled ) suggestedAction = SuggestedAction.GOOGLE_PLAY_ENABLE;
				else if( event.getResultCode() == 1201 ) suggestedAction = SuggestedAction.DEVICE_UPDATE_REQUIRED;
				else suggestedAction = SuggestedAction.NONE;
				break;
			}
			case WIFI: {
				// Fine and coarse location are both required, plus background location from API 29
				// on; a check result of 0 means granted.
				final boolean hasLocationPermissions = ContextCompat.checkSelfPermission( context, "android.permission.ACCESS_FINE_LOCATION" ) == 0
						&& ContextCompat.checkSelfPermission( context, "android.permission.ACCESS_COARSE_LOCATION" ) == 0
						&& ( Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission( context, "android.permission.ACCESS_BACKGROUND_LOCATION" ) == 0 );
				// A risk at or above the configured high value always suggests disconnecting,
				// before any result code is looked at. Codes 1128 and 1148 ask for location
				// permission only when one of the permissions above is missing.
				if( event.getRiskRating().getHierarchy() >= context.getResources().getInteger( R.integer.risk_high ) )
					suggestedAction = SuggestedAction.WIFI_DISCONNECT;
				else if( 1128 == event.getResultCode() || 1148 == event.getResultCode() )
					if( hasLocationPermissions )
						suggestedAction = SuggestedAction.NONE;
					else suggestedAction = SuggestedAction.WIFI_LOCATION_PERMISSION_NEEDED;
				else suggestedAction = SuggestedAction.NONE;
				break;
			}
			default:
				// Every other event type, including APPSCAN and UNINSTALL, gets no suggestion.
				suggestedAction = SuggestedAction.NONE;
		}

		final LinearLayout actionBar = rootView.findViewById( R.id.action_needed );
		final Button actionButton = rootView.findViewById( R.id.btn_action_needed );

		// A suggestion shows the action bar with its description. A suggestion that is not fixable
		// keeps the text but hides the button, and the button's listener is set either way. NONE
		// hides both the bar and the button.
		if( suggestedAction != SuggestedAction.NONE )
		{
			actionBar.setVisibility( View.VISIBLE );

			final TextView needed = rootView.findViewById( R.id.txt_action_needed );
			needed.setText( getString( suggestedAction.getDescription() ) );

			if( !suggestedAction.isFixable() )
			{
				actionButton.setVisibility( Button.GONE );
			}

			actionButton.setOnClickListener( new AppActionClickListener( this, suggestedAction, rootView, 2 ) );
		}
		else
		{
			actionBar.setVisibility( View.GONE );
			actionButton.setVisibility( Button.GONE );
		}

		return rootView;
	}
}
