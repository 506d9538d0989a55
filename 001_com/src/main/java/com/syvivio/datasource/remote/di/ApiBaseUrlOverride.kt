package com.syvivio.datasource.remote.di

/**
 * Override opcional de la URL base de la API.
 *
 * @property baseUrl URL base a usar en lugar de la configurada; `null` si no hay override.
 */
class ApiBaseUrlOverride(val baseUrl: String? = null)
