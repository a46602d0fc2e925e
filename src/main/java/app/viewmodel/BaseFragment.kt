/*
 * Fragment base whose subclasses each supply a FlagViewModel subtype as viewModel.
 */
package app.viewmodel

import androidx.fragment.app.Fragment

abstract class BaseFragment<VM : FlagViewModel> : Fragment() {
    abstract val viewModel: VM
}
