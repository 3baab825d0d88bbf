package com.branolix.textvoice.ui.screen

// Change handler for a read-only field; input is ignored.
internal object IgnoreString : (String) -> Unit {
    /**
     * Being an object, one stateless instance serves every read-only field.
     */
    override fun invoke(text: String) {

    }
}
