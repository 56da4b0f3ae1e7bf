// Stand-in for the myTarget (VK Ads) SDK error type (not available here).
package com.my.target.common.models

interface IAdLoadingError {
    val code: Int
    val message: String
}
