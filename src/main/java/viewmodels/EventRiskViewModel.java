/*
 * Publishes every EventRisk constant, in declaration order, as a list built once at construction.
 */
package viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.traced.model.event.EventRisk;

import java.util.Arrays;
import java.util.List;

public class EventRiskViewModel extends AndroidViewModel {
	public final MutableLiveData<List<EventRisk>> riskLevels;

	public EventRiskViewModel(Application application) {
		super(application);
		this.riskLevels = new MutableLiveData<>();
		// Arrays.asList wraps the values array, so the list is fixed-size.
		riskLevels.setValue(Arrays.asList(EventRisk.values()));
	}
}
