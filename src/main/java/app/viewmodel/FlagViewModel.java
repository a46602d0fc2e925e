/*
 * Abstract ViewModel holding one Boolean LiveData flag that starts with no value. Subclasses set
 * it with showFlag or hideFlag, and views observe it through getFlag. As with LiveData setValue,
 * these calls belong on the main thread.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public abstract class FlagViewModel extends ViewModel {

    private final MutableLiveData<Boolean> flag = new MutableLiveData<>();

    public FlagViewModel() {
    }

    public final LiveData<Boolean> getFlag() {
        return flag;
    }

    protected final void hideFlag() {
        flag.setValue(false);
    }

    protected final void showFlag() {
        flag.setValue(true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

}
