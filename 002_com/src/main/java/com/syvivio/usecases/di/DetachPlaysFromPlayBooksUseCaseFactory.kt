/*
 * Builds DetachPlaysFromPlayBooksUseCase for Koin: invoke resolves a PlayBookRepository from the
 * Scope it is given and passes it to the constructor.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.usecases.plays.DetachPlaysFromPlayBooksUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for the DetachPlaysFromPlayBooksUseCase singleton; it is built once on first
 * resolution, and resolution parameters are ignored.
 */
class DetachPlaysFromPlayBooksUseCaseFactory :
    Function2<Scope, ParametersHolder, DetachPlaysFromPlayBooksUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DetachPlaysFromPlayBooksUseCase {

        // Unqualified and with no parameters, so a missing PlayBookRepository definition makes
        // this get, and with it invoke, throw.
        val p0: PlayBookRepository = scope.get(PlayBookRepository::class, null, null)

        return DetachPlaysFromPlayBooksUseCase(p0)
    }
}
