package viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.M_2;

import app.traced.model.event.EventRisk;

import java.util.Arrays;
import java.util.List;

public class EventRiskViewModel extends AndroidViewModel {
	public final M_2<List<EventRisk>> riskLevels;

	public EventRiskViewModel(Application application) {
		super(application);
		this.riskLevels = new M_2<>();
		// Every EventRisk constant in declaration order; the list from Arrays.asList is
		// fixed-size, so add and remove throw.
		riskLevels.k(Arrays.asList(EventRisk.values()));
	}
}
