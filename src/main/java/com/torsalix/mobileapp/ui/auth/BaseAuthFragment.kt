/*
 * Base class for auth screens that holds a binding, which must be assigned before it is read.
 */
package com.torsalix.mobileapp.ui.auth

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

open class BaseAuthFragment:Fragment() {

    lateinit var baseBinding: ViewDataBinding

}
