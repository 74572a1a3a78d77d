/*
 * Shows a warning naming a malicious page, whose address arrives as the "targetUrl" argument, with
 * a button whose clicks go to an ActionClickListener holding this fragment.
 */
package app.traced.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.traced.R;

import app.purchase.ActionClickListener;

/**
 * A simple {@link Fragment} subclass.
 */
public class NotifiedMaliciousUrlFragment extends Fragment
{
	public String url;

	public NotifiedMaliciousUrlFragment() {}

	@Override
	public final void onCreate( @Nullable final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// onCreate runs before onCreateView, so url is set in time. Without arguments it stays
		// null, and the warning text shows "null" in its place.
		if( null != getArguments() )
		{
			url = this.getArguments().getString( "targetUrl" );
		}
	}

	@Override
	public final View onCreateView( final LayoutInflater inflater,
	                                @Nullable final ViewGroup container,
	                                @Nullable final Bundle savedInstanceState )
	{

		final View rootView = inflater.inflate( R.layout.fragment_notified_malicious_url, container, false );

		final TextView textThreat = rootView.findViewById( R.id.text_malicious_message );
		textThreat.setText( getString( R.string.detected_malicious_page_warning, url ) );

		final Button buttonGot = rootView.findViewById( R.id.btn_got_message );
		buttonGot.setOnClickListener( new ActionClickListener( 5, this ) );

		return rootView;
	}
}
