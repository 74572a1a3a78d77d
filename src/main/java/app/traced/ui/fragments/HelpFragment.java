/*
 * Shows the help screen: a title child fragment with the help text and icon, above a WebView that
 * loads a page whose address comes from the current theme. The WebView is set up without zoom,
 * scroll bars or extra windows before the page is loaded.
 */
package app.traced.ui.fragments;

import app.purchase.TitleIconFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.traced.R;

public class HelpFragment extends Fragment
{
	public HelpFragment() {}

	@Override
	@NonNull
	public final View onCreateView( @NonNull final LayoutInflater inflater,
	                                @Nullable final ViewGroup container,
	                                @Nullable final Bundle savedInstanceState )
	{
		final View rootView = inflater.inflate( R.layout.fragment_help_list, container, false );

		final FragmentManager fragmentManager = getChildFragmentManager();

		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		final Fragment fragment = TitleIconFragment.newInstance( getString( R.string.help_information ), R.drawable.ic_help_24px );

		fragmentTransaction.replace( R.id.fragment_title, fragment, null );
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();

		final WebView helpWebView = rootView.findViewById( R.id.help_web_view );

		// An alpha of 1 out of 255 makes the background nearly transparent, so the layout behind
		// the page shows through.
		helpWebView.setBackgroundColor( Color.argb( 1, 0, 0, 0 ) );
		helpWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically( false );
		helpWebView.getSettings().setSupportMultipleWindows( false );
		helpWebView.getSettings().setSupportZoom( false );

		helpWebView.setVerticalScrollBarEnabled( false );
		helpWebView.setHorizontalScrollBarEnabled( false );

		final TypedValue typedValue = new TypedValue();
		// Resolving with true follows attribute references to the final value. The cast below
		// needs that value to be a string, which the current theme must define as help_url.
		requireActivity().getTheme().resolveAttribute( R.attr.help_url, typedValue, true );

		helpWebView.loadUrl( (String)typedValue.string );

		return rootView;
	}
}
