/*
 * Serializable form line, named "tabs" for polymorphic decoding, holding an action, a selected
 * value and a string-to-string tab map.
 */
package com.daltelor.xs2awizard.form

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("tabs")
internal class TabsLineData(
    val action: String,
    val selected: String,
    val tabs: Map<String, String>
) : FormLineData()
