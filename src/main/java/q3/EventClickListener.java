/*
 * Handles a tap on an event row: it animates the row's type icon, then navigates with a bundle
 * carrying the event id under "targetEvent". If navigation throws, for example when the tapped
 * view has no navigation controller above it, the user sees a short toast and the exception is
 * recorded with Crashlytics.
 */
package q3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

public final class EventClickListener implements View.OnClickListener {
	public final Context context;
	public final EventHolder holder;
	public final long eventId;

	public EventClickListener(EventHolder holder, long eventId, Context context) {
		this.holder = holder;
		this.eventId = eventId;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		ImageView typeIcon = this.holder.typeIcon;
		// The animation is loaded through the tapped view's context, while the failure toast uses
		// the context passed at construction.
		Context context = view.getContext();
		int animResId = 2130771998;
		Animation animation = AnimationUtils.loadAnimation(context, animResId);
		typeIcon.startAnimation(animation);
		Bundle bundle = new Bundle();
		long eventId = this.eventId;
		bundle.putLong("targetEvent", eventId);
		try {
			int currentFragmentId = 2131361897;
			androidx.navigation.Navigation.findNavController(view).navigate(currentFragmentId, bundle, null);
		} catch (Exception exception) {
			Toast.makeText(this.context, "event failed to load, try again", Toast.LENGTH_SHORT).show();
			com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(exception);
		}
	}
}
