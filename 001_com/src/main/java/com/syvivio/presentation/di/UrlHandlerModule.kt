/*
 * Registers DesktopUrlHandler as the UrlHandler implementation in a Koin module.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.DesktopUrlHandler
import com.syvivio.presentation.UrlHandler

import org.koin.dsl.module

private fun provideUrlHandler(): UrlHandler = DesktopUrlHandler()

fun urlHandlerModule() = module {
    // factory yields a new handler on each request.
    factory<UrlHandler> { provideUrlHandler() }
}
