/*
 * Asks the user for location permission, shows a statement text matched to the API level, and
 * leaves the screen by navigating up once the needed permissions are held. A request counter in
 * the private "app.traced" preferences is reset on a grant and raised on a denial by
 * onRequestPermissionsResult. Once the counter reaches 2, the grant button opens the app's system
 * settings instead of asking again. From API 30 on, requests go through the two result launchers,
 * so their outcomes arrive at the launcher callbacks rather than at onRequestPermissionsResult.
 */
package app.traced.ui.fragments;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import scanning.ScanEnvironment;

import callbacks.PermissionResultCallback;
import androidx.core.content.ContextCompat;

import app.traced.logging.ErrorLogger;
import androidx.navigation.Navigation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;

import app.traced.R;

import java.util.Arrays;

public class PermissionLocationFragment extends Fragment implements View.OnClickListener

{
	public SharedPreferences preferences;

	/**
	 * Registered in field initialisers so that both launchers exist before the fragment is
	 * created, as registerForActivityResult requires; each result goes to the callback object
	 * given here.
	 */
	public final ActivityResultLauncher<String> fineLocationLauncher = registerForActivityResult( new ActivityResultContracts.RequestPermission(), new ScanEnvironment( 8, this ) );
	public final ActivityResultLauncher<String> backgroundLocationLauncher = registerForActivityResult( new ActivityResultContracts.RequestPermission(), new PermissionResultCallback( 8 ) );

	public PermissionLocationFragment() {}

	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Read before any click can happen, since onClick reads the counter through this field.
		this.preferences = getActivity().getSharedPreferences( "app.traced", Context.MODE_PRIVATE );
	}

	@Override
	public final View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
	{
		// Inflate the layout for this fragment
		return inflater.inflate( R.layout.fragment_permission_location, container, false );
	}

	@Override
	public final void onStart()
	{
		super.onStart();


		final TextView locationText = getView().findViewById( R.id.txtLocationPermissionWarning );

		// API 30 and above, API 29 exactly, and older levels each get their own statement,
		// matching the three request paths in onClick.
		if( android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q )
		{
			locationText.setText( R.string.location_permissions_statement_api_30 );
		}
		else if( Build.VERSION.SDK_INT == Build.VERSION_CODES.Q )
		{
			locationText.setText( R.string.location_permissions_statement_api_29 );
		}
		else
		{
			locationText.setText( R.string.location_permissions_statement );
		}

		final Button noLocation = getView().findViewById( R.id.btnNoLocationPermission );
		noLocation.setOnClickListener( this );

		final Button hasLocation = getView().findViewById( R.id.btnLocationPermission );
		hasLocation.setOnClickListener( this );
	}

	@Override
	public final void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults )
	{
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );

		this.preferences = getActivity().getSharedPreferences( "app.traced", Context.MODE_PRIVATE );

		// Code 28 comes from the fine plus coarse request made below API 29; only the first
		// result, for fine location, decides the outcome.
		if( requestCode == 28 )
		{
			try
			{
				Arrays.toString( grantResults );
				// A grant resets the counter to 0, so a later denial starts counting afresh.
				if( grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED )
				{
					preferences.edit().putInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 0 ).apply();
					return;
				}

				// A denial with rationale sets the counter straight to 2, so the very next tap
				// opens settings. A denial without rationale adds 1, so starting from 0 it takes
				// two such denials to reach 2.
				if( shouldShowRequestPermissionRationale( Manifest.permission.ACCESS_FINE_LOCATION ) )
				{
					//user has denied the permission
					preferences.edit().putInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 2 ).apply();
				}
				else
				{
					//the user has clicked "don't ask again"
					preferences.edit()
					           .putInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT",
					                    preferences.getInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 0 ) + 1 )
					           .apply();
				}
				return;
			}
			catch( Exception e )
			{
				// A failure is only logged, and the method then ends, since the code cannot also
				// be 29.
				ErrorLogger.log( e );
			}
		}

		// Code 29 comes from the three-permission request on API 29. Only the third result, for
		// background location, counts as a grant, and a result array of any other length counts as
		// a denial.
		if( requestCode == 29 )
		{
			try
			{
				Arrays.toString( grantResults );
				if( grantResults.length == 3 && grantResults[2] == PERMISSION_GRANTED )
				{
					preferences.edit().putInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 0 ).apply();
					return;
				}

				if( shouldShowRequestPermissionRationale( Manifest.permission.ACCESS_BACKGROUND_LOCATION ) )
				{
					preferences.edit().putInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 2 ).apply();
				}
				else
				{
					//the user has clicked "don't ask again"
					preferences.edit()
					           .putInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT",
					                    preferences.getInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 0 ) + 1 )
					           .apply();
				}
				return;
			}
			catch( Exception e )
			{
				ErrorLogger.log( e );
			}
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// Also runs on return from the settings screen or a permission dialog, so a grant made
		// there closes this screen.
		final Context context = getContext();

		// permissions are already granted, so leave this screen
		if( PERMISSION_GRANTED == ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_FINE_LOCATION ) && PERMISSION_GRANTED == ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION ) )
		{
			// Below API 29, background location does not exist as a separate permission, so fine
			// and coarse suffice.
			if( ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || PERMISSION_GRANTED == ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_BACKGROUND_LOCATION ) ) )
			{
				final View view = getView();

				Navigation.findNavController( view ).navigateUp();
			}
		}
	}

	@Override
	public final void onClick( View v )
	{
		final Context context = getContext();

		switch( v.getId() )
		{
			case R.id.btnNoLocationPermission:
				// Declining simply leaves, without asking for anything or touching the counter.
				Navigation.findNavController( v ).navigateUp();
				break;

			case R.id.btnLocationPermission:

				// If every needed permission is already held, the tap just leaves; otherwise it
				// falls through to the counter check.
				if( PERMISSION_GRANTED == ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_FINE_LOCATION ) && PERMISSION_GRANTED == ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION ) )
				{
					if( ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || PERMISSION_GRANTED == ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_BACKGROUND_LOCATION ) ) )
					{
						Navigation.findNavController( v ).navigateUp();
						break;
					}
				}

				// At 2 or more, the app's details page in system settings is opened, where the
				// user can grant the permission by hand.
				if( preferences.getInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 0 ) >= 2 )
				{
					final boolean showRationale = shouldShowRequestPermissionRationale( Manifest.permission.ACCESS_FINE_LOCATION );
					final int requestCount = preferences.getInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 0 );

					// they have refused twice (or more) and to access this feature we will have to send them to settings
					final Intent intent = new Intent();
					intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
					final Uri uri = Uri.fromParts( "package", getContext().getPackageName(), null );
					intent.setData( uri );
					getContext().startActivity( intent );
					break;
				}

				// From API 30 on, fine location is requested first, and background location only
				// on a later tap once fine is granted, since each launch asks for a single
				// permission.
				if( android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q )
				{
					final boolean showRationale = shouldShowRequestPermissionRationale( Manifest.permission.ACCESS_BACKGROUND_LOCATION );
					final int requestCount = preferences.getInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 0 );

					if( PERMISSION_GRANTED == ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_FINE_LOCATION ) )
					{
						backgroundLocationLauncher.launch( Manifest.permission.ACCESS_BACKGROUND_LOCATION );
					}
					else
					{
						fineLocationLauncher.launch( Manifest.permission.ACCESS_FINE_LOCATION );
					}
				}
				else if( Build.VERSION.SDK_INT == Build.VERSION_CODES.Q )
				{
					// On API 29 all three permissions go in one request, whose result returns as
					// code 29.
					requestPermissions( new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 29 );
				}
				else
				{
					final boolean showRationale = shouldShowRequestPermissionRationale( Manifest.permission.ACCESS_FINE_LOCATION );
					final int requestCount = preferences.getInt( "app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 0 );

					// Below API 29 only fine and coarse location are requested, and the result
					// returns as code 28.
					requestPermissions( new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 28 );
				}
				break;
		}
	}
}
