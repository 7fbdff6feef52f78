// Stands in for SmartRefreshLayout's SpinnerStyle (obfuscated as refreshconstant in the original
// build): how a header moves while the content is pulled.
package refreshconstant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
