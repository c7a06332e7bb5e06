package com.prinetec.petlib

/** Built-in pet animations. */
enum class PetAnimation(internal val id: Int) {
    /**
     * Ids are set explicitly, so reordering entries does not change them.
     */
    Idle(0),
    Walking(1)
}
