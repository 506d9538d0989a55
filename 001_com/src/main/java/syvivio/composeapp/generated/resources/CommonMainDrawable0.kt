/*
 * Holds one lazily built DrawableResource per image, each created by its matching init function
 * the first time it is read and then reused on every later read. Kotlin's default lazy is
 * synchronized, so concurrent first reads still run the init function only once. The Res.drawable
 * extension properties read the public entries here, which is the path from UI code down to the
 * init functions that name each image file.
 */
package syvivio.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
private val compose_multiplatform: DrawableResource by 
      lazy { init_compose_multiplatform() }

  /**
   * Because every field is lazy, loading this object does not build every resource at once; only
   * the fields actually read pay for their init call.
   */
  val cut: DrawableResource by 
      lazy { init_cut() }

  private val flag: DrawableResource by 
      lazy { init_flag() }

  val global_target: DrawableResource by 
      lazy { init_global_target() }

  val helmet: DrawableResource by 
      lazy { init_helmet() }

  val ic_flag: DrawableResource by 
      lazy { init_ic_flag() }

  val logo: DrawableResource by 
      lazy { init_logo() }

  private val minus_1: DrawableResource by 
      lazy { init_minus_1() }

  private val minus_15: DrawableResource by 
      lazy { init_minus_15() }

  private val minus_3: DrawableResource by 
      lazy { init_minus_3() }

  private val minus_45: DrawableResource by 
      lazy { init_minus_45() }

  private val minus_5: DrawableResource by 
      lazy { init_minus_5() }

  private val plus_1: DrawableResource by 
      lazy { init_plus_1() }

  private val plus_15: DrawableResource by 
      lazy { init_plus_15() }

  private val plus_3: DrawableResource by 
      lazy { init_plus_3() }

  private val plus_45: DrawableResource by 
      lazy { init_plus_45() }

  private val plus_5: DrawableResource by 
      lazy { init_plus_5() }

  val relative_target: DrawableResource by 
      lazy { init_relative_target() }

  val route_end: DrawableResource by 
      lazy { init_route_end() }

  val run_distance: DrawableResource by 
      lazy { init_run_distance() }

  val run_target: DrawableResource by 
      lazy { init_run_target() }

  val soft_cut: DrawableResource by 
      lazy { init_soft_cut() }

  private val spinner_ball: DrawableResource by 
      lazy { init_spinner_ball() }

  val spinner_ball_details: DrawableResource by 
      lazy { init_spinner_ball_details() }

  val spinner_ball_main: DrawableResource by 
      lazy { init_spinner_ball_main() }
}
