/*
 * Pairs one picture URL with its selection flag and is Serializable.
 */
package com.altavio.android.tudodo.data.model

import java.io.Serializable

data class MultiPictureInfoModel(var url: String, var selected: Boolean) : Serializable
