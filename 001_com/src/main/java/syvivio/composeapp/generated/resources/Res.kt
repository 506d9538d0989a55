/*
 * Namespace objects that the generated resource accessors, such as Res.font, extend.
 */
package syvivio.composeapp.generated.resources

internal object Res {
  public object drawable

  public object font
}
