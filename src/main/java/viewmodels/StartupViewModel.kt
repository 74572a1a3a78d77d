package viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.parsing.TypedHolder

import androidx.lifecycle.LiveData

/**
 * View model of the allowed-sites list: its repository and the list's live data.
 */
open class StartupViewModel(application: Application) : AndroidViewModel(application) {
    val mutableState = MutableLiveData<Any>()
    val repository = TypedHolder(application = application)
    val dataSource = repository.secondary as LiveData<List<app.traced.database.entities.WebAllowingURL>>
}
