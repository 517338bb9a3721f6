/*
 * Empty view model that the recent-terms layout binds to.
 */
package com.torsalix.mobileapp.ui.explorer.recentsearchedterms

import androidx.lifecycle.ViewModel

class RecentSearchedTermsViewModel: ViewModel()
{

}
