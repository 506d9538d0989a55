/*
 * Registers a single shared SessionManager and a single shared Entitlements with Koin, each built
 * on first lookup.
 */
package com.syvivio.domain.di

import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.SessionManager
import org.koin.dsl.module

fun domainModule() = module {
    single { provideSessionManager() }
    single { Entitlements() }
}

fun provideSessionManager(): SessionManager = SessionManager()
