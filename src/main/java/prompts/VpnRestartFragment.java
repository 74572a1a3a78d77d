package prompts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import app.traced.R;
import app.traced.logging.ErrorLogger;

/**
 * Dashboard card shown while VPN web protection is enabled but the VPN is not running; its button
 * opens the VPN screen, where it can be started again.
 */
public final class VpnRestartFragment extends Fragment {
    public VpnRestartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vpn_restart, container, false);
        Button restart = view.findViewById(R.id.vpn_restart_button);
        restart.setOnClickListener(v -> {
            try {
                Navigation.findNavController(v).navigate(R.id.permissionVpnFragment, null, null);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
        return view;
    }
}
