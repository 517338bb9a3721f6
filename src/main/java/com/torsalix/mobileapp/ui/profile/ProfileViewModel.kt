/*
 * Holds no state or logic; it only gets bound into the profile layout.
 */
package com.torsalix.mobileapp.ui.profile

import androidx.lifecycle.ViewModel

class ProfileViewModel : ViewModel() {
}
