/*
 * Marks a security check as ignored. On tap it looks up the string resource named key plus
 * "SharedPrefBool", stores true under that string in the "app.traced" preferences, shows a toast,
 * then posts RunnableTask(18, adapter) to the adapter's handler.
 */
package q3;

import app.traced.support.RunnableTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

public final class IgnoreClickListener implements View.OnClickListener {
	public final SecurityCheckAdapter adapter;
	public final Context context;
	public final String key;
	public final SecurityCheckHolder holder;

	public IgnoreClickListener(SecurityCheckAdapter adapter, Context context, String key, SecurityCheckHolder holder) {
		this.adapter = adapter;
		this.context = context;
		this.key = key;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		Context context = this.context;
		SharedPreferences prefs = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE);
		int stringId = context.getResources().getIdentifier(key.concat("SharedPrefBool"), "string", context.getPackageName());
		String prefKey = context.getResources().getString(stringId);
		boolean value = true;
		// apply() writes to disk asynchronously, but reads through the same SharedPreferences see
		// the new value at once, so the posted task already observes it.
		prefs.edit().putBoolean(prefKey, value).apply();
		Toast.makeText(holder.itemView.getContext(), "ignored", Toast.LENGTH_SHORT).show();
		SecurityCheckAdapter adapter = this.adapter;
		adapter.handler.post(new RunnableTask(18, adapter));
	}
}
