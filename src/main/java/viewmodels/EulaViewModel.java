/*
 * Exposes whether the EULA is accepted, seeded from AuthManager at construction. acceptEula stores
 * acceptance under "app.traced.eulaaccepted" and posts true.
 */
package viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.traced.core.AuthManager;

public class EulaViewModel extends AndroidViewModel {
	public final MutableLiveData<Boolean> eulaAccepted;

	public EulaViewModel(Application application) {
		super(application);
		MutableLiveData<Boolean> accepted = new MutableLiveData<>(Boolean.FALSE);
		this.eulaAccepted = accepted;
		accepted.setValue(AuthManager.getInstance().isEulaAccepted(application.getApplicationContext()));
	}

	public final void acceptEula(Context context) {
		// apply writes to disk asynchronously, so the posted value can reach observers before the
		// file is saved.
		context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putBoolean("app.traced.eulaaccepted", true).apply();
		this.eulaAccepted.postValue(true);
	}
}
