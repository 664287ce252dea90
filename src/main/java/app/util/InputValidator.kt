package app.util

/**
 * Checks the sign-in form: a mainland mobile number and the SMS code sent to it.
 */
object InputValidator {

    private val MOBILE = Regex("1[3-9]\\d{9}")
    private val SMS_CODE = Regex("\\d{6}")

    fun isValidMobile(mobile: String?): Boolean = mobile != null && MOBILE.matches(mobile)

    fun isValidCode(code: String?): Boolean = code != null && SMS_CODE.matches(code)
}
