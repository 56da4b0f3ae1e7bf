/*
 * A MaxError made locally, code -1, so listeners receive an error of the usual MAX type.
 */
package ads2

import com.applovin.mediation.MaxError

/**
 * The load failure reported without asking AppLovin while its SDK is not initialized.
 */
class SdkNotInitializedError : MaxError {
    override val code = -1
    override val message = "AppLovin SDK is not initialized"

    override fun toString() = message
}
