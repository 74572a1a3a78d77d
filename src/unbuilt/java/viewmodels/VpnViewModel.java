package viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.M_2;

import app.traced.model.vpn.VPNState;

import vpnstate.VpnStateRepository;

public class VpnViewModel extends AndroidViewModel {
	public final M_2<VPNState> vpnState;

	public VpnViewModel(Application application) {
		super(application);
		this.vpnState = new M_2<>();
		// The VPN state is read once at construction; this view model does not pick up later
		// changes.
		vpnState.k(VpnStateRepository.getInstance().getVpnState(application.getApplicationContext()));
	}

}
