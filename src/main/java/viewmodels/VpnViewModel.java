/*
 * Publishes the VPN state read once from VpnStateChecker at construction; nothing here updates it
 * later.
 */
package viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.traced.model.vpn.VPNState;

import db.VpnStateChecker;

public class VpnViewModel extends AndroidViewModel {
	public final MutableLiveData<VPNState> vpnState;

	public VpnViewModel(Application application) {
		super(application);
		this.vpnState = new MutableLiveData<>();
		vpnState.setValue(VpnStateChecker.getInstance().getVpnState(application.getApplicationContext()));
	}

}
