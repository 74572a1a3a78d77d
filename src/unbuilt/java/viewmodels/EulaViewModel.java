package viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.M_2;

import app.traced.core.AuthManager;

public class EulaViewModel extends AndroidViewModel {
	public final M_2<Boolean> eulaAccepted;

	public EulaViewModel(Application application) {
		super(application);
		// Starts at FALSE before the acceptance state read through AuthManager is applied.
		M_2<Boolean> accepted = new M_2<>(Boolean.FALSE);
		this.eulaAccepted = accepted;
		accepted.k(AuthManager.getInstance().isEulaAccepted(application.getApplicationContext()));
	}

	public final void acceptEula(Context context) {
		// apply() writes to disk asynchronously, but the in-memory preference changes before
		// eulaAccepted is updated.
		context.getSharedPreferences("app.traced", 0).edit().putBoolean("app.traced.eulaaccepted", true).apply();
		this.eulaAccepted.i(true);
	}
}
