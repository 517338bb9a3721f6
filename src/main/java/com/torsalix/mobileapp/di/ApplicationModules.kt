/*
 * Defines two Koin modules, neither of which declares any definitions.
 */
package com.torsalix.mobileapp.di

import org.koin.dsl.module

val applicationModule = module {

}

val viewModelModule = module {

}
