/*
 * Content type function that returns null for every item, whatever its value.
 */
package com.prinetec.zalithlauncher.ui.components

object SimpleListNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
