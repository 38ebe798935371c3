// Stand-in for the one-tap sign-in service (not rebuilt): no sign-in page is ever open.
package cn.jiguang.verifysdk.api

object JVerificationInterface {
    fun dismissLoginAuthActivity() {}
}
