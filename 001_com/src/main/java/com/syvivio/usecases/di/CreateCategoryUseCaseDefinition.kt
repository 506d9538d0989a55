/*
 * Koin definition that builds a CreateCategoryUseCase, resolving its CategoryRepository from the
 * requesting scope on each invocation.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.usecases.CreateCategoryUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CreateCategoryUseCaseDefinition : Function2<Scope, ParametersHolder, CreateCategoryUseCase> {
  /**
   * With a null qualifier, Koin looks up the default CategoryRepository binding and throws if none
   * is registered.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): CreateCategoryUseCase =
    CreateCategoryUseCase(
      p1.get<CategoryRepository>(CategoryRepository::class, null, null),
    )
}
