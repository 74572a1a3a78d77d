package viewmodel;

import androidx.lifecycle.ViewModel;

/** The main activity's view model; the activity keeps no state in it beyond its lifetime. */
public final class MainViewModel extends ViewModel {
}
