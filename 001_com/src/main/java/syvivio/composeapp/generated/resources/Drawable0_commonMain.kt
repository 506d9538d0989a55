/*
 * Defines, for each image, a function that builds its DrawableResource from an id and a single
 * file path, and, for some of those images, a Res.drawable extension property that returns the
 * cached copy held by CommonMainDrawable0. Control runs from a Res.drawable read to the lazy field
 * in CommonMainDrawable0, which calls the builder here only on first access. Each resource carries
 * exactly one ResourceItem with an empty qualifier set, so there is no locale, theme or density
 * variant to choose between. The file-level OptIn lets the constructor calls below use library API
 * marked InternalResourceApi.
 */
@file:OptIn(InternalResourceApi::class)

package syvivio.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * The id uses an underscore while the file on disk is compose-multiplatform.xml with hyphens, so
 * the file is located through this path string and not by rewriting the id.
 */
internal fun init_compose_multiplatform(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:compose_multiplatform",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/compose-multiplatform.xml", -1, -1),
    )
)

/**
 * Points at flag.png, while the separate ic_flag builder below points at ic_flag.xml, so the two
 * names refer to different files in different formats.
 */
internal fun init_flag(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:flag",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/flag.png", -1, -1),
    )
)

/**
 * Reading this property reaches CommonMainDrawable0.ic_flag, which calls init_ic_flag at most once
 * and returns that same instance on every later read.
 */
internal val Res.drawable.ic_flag: DrawableResource
  get() = CommonMainDrawable0.ic_flag

internal fun init_ic_flag(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_flag",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/ic_flag.xml", -1, -1),
    )
)

internal val Res.drawable.logo: DrawableResource
  get() = CommonMainDrawable0.logo

/**
 * The id string must stay distinct from every other drawable id, and the path must match the
 * file's real location under composeResources, including the package-named folder, or the image
 * cannot be found when it is loaded.
 */
internal fun init_logo(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:logo",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/logo.png", -1, -1),
    )
)

/**
 * The minus_ and plus_ builders all share one shape: each wraps a single PNG whose id and file
 * name differ only by the drawable: prefix and the .png extension, so for example
 * drawable:minus_15 maps to drawable/minus_15.png.
 */
internal fun init_minus_1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:minus_1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/minus_1.png", -1, -1),
    )
)

internal fun init_minus_15(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:minus_15",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/minus_15.png", -1, -1),
    )
)

internal fun init_minus_3(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:minus_3",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/minus_3.png", -1, -1),
    )
)

internal fun init_minus_45(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:minus_45",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/minus_45.png", -1, -1),
    )
)

internal fun init_minus_5(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:minus_5",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/minus_5.png", -1, -1),
    )
)

internal fun init_plus_1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:plus_1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/plus_1.png", -1, -1),
    )
)

internal fun init_plus_15(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:plus_15",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/plus_15.png", -1, -1),
    )
)

internal fun init_plus_3(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:plus_3",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/plus_3.png", -1, -1),
    )
)

internal fun init_plus_45(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:plus_45",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/plus_45.png", -1, -1),
    )
)

internal fun init_plus_5(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:plus_5",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/plus_5.png", -1, -1),
    )
)

internal val Res.drawable.cut: DrawableResource
  get() = CommonMainDrawable0.cut

internal fun init_cut(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:cut",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/cut.png", -1, -1),
    )
)

internal val Res.drawable.run_target: DrawableResource
  get() = CommonMainDrawable0.run_target

internal fun init_run_target(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:run_target",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/run_target.png", -1, -1),
    )
)

internal val Res.drawable.spinner_ball_details: DrawableResource
  get() = CommonMainDrawable0.spinner_ball_details

internal fun init_spinner_ball_details(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:spinner_ball_details",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/spinner_ball_details.png", -1, -1),
    )
)

internal val Res.drawable.relative_target: DrawableResource
  get() = CommonMainDrawable0.relative_target

internal fun init_relative_target(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:relative_target",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/relative_target.png", -1, -1),
    )
)

/**
 * spinner_ball, spinner_ball_details and spinner_ball_main are three distinct files, each with its
 * own id, so replacing one image leaves the other two unchanged.
 */
internal fun init_spinner_ball(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:spinner_ball",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/spinner_ball.png", -1, -1),
    )
)

internal val Res.drawable.helmet: DrawableResource
  get() = CommonMainDrawable0.helmet

internal fun init_helmet(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:helmet",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/helmet.png", -1, -1),
    )
)

internal val Res.drawable.run_distance: DrawableResource
  get() = CommonMainDrawable0.run_distance

internal fun init_run_distance(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:run_distance",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/run_distance.png", -1, -1),
    )
)

internal val Res.drawable.spinner_ball_main: DrawableResource
  get() = CommonMainDrawable0.spinner_ball_main

internal fun init_spinner_ball_main(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:spinner_ball_main",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/spinner_ball_main.png", -1, -1),
    )
)

internal val Res.drawable.soft_cut: DrawableResource
  get() = CommonMainDrawable0.soft_cut

internal fun init_soft_cut(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:soft_cut",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/soft_cut.png", -1, -1),
    )
)

internal val Res.drawable.global_target: DrawableResource
  get() = CommonMainDrawable0.global_target

/**
 * Each call to a builder constructs a new DrawableResource, so calling init_global_target directly
 * yields a fresh object every time, whereas Res.drawable.global_target returns the one cached
 * object.
 */
internal fun init_global_target(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:global_target",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/global_target.png", -1, -1),
    )
)

internal val Res.drawable.route_end: DrawableResource
  get() = CommonMainDrawable0.route_end

/**
 * Adding an image takes the file, a builder like this one, a lazy field in CommonMainDrawable0
 * and, if it is read from elsewhere, a Res.drawable property; without the field, that property's
 * getter has nothing to refer to and fails to compile.
 */
internal fun init_route_end(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:route_end",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/syvivio.composeapp.generated.resources/drawable/route_end.png", -1, -1),
    )
)
